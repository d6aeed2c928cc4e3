package com.calralix.game.sdkcommon;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUser {
    public boolean accountLogin;
    public String channelUserID;
    public String token;
    public String userType;
    public String loginChannel;
    public String tdChannelID;

    /**
     * Null fields are left out of the JSON.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("accountLogin", accountLogin);
        json.put("channelUserID", channelUserID);
        json.put("token", token);
        json.put("userType", userType);
        json.put("loginChannel", loginChannel);
        json.put("tdChannelID", tdChannelID);
        return json;
    }
}
