package com.calralix.game.sdkcommon;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayResult {
    public String pid;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pid", pid);
        return json;
    }
}
