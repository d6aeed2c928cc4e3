package com.calralix.game.sdkcommon;

public abstract class SDKInitListener {
    public void onInitSuccess() {
    }

    public void onInitFail() {
    }
}
