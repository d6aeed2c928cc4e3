/*
 * Base callback for reward ads; the hook is an empty no-op unless a subclass overrides it.
 */
package com.calralix.game.sdkcommon;

public abstract class AdvertiseListener {
    public void onRewardAdvertiseFinish(boolean bSuccess){

    }
}
