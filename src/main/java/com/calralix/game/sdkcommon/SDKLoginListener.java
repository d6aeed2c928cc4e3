package com.calralix.game.sdkcommon;

public abstract class SDKLoginListener {
    public void onLoginSuccess(SDKUser user) {
    }

    public void onLoginFail(String msg) {
    }
}
