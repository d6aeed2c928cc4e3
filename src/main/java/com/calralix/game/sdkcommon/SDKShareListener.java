package com.calralix.game.sdkcommon;

import org.json.JSONObject;

public abstract class SDKShareListener {
    public void onShareCompleted(boolean success, JSONObject shareInfo) {
    }
}
