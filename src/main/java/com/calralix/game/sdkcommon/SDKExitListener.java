package com.calralix.game.sdkcommon;

public abstract class SDKExitListener {
    public void onExitSuccess() {
    }

    public void onExitFail() {
    }

    /**
     * The channel shows no exit dialog of its own, so the game asks the user itself.
     */
    public void onExitWithoutSDKHandled() {
    }
}
