package com.calralix.game.sdkcommon;

public abstract class SDKPayListener {
    public void onPaySuccess(SDKPayResult payResult) {
    }

    public void onPayFail(String msg) {
    }
}
