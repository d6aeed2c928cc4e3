package com.calralix.game.sdkcommon;

import org.json.JSONObject;

public abstract class SDKReqProductInfoListener {
    /**
     * info maps each product id to its price text.
     */
    public void onGetProductInfoSuccess(JSONObject info) {
    }

    public void onGetProductInfoFail() {
    }
}
