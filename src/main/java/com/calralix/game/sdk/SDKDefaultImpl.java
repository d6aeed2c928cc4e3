/*
 * Channel SDK with no backend behind it. init and login report success at once on the caller's
 * thread, and login flags the user as an account login. pay always fails with a fixed message,
 * while the channel center and logout do nothing.
 */
package com.calralix.game.sdk;

import android.app.Activity;

import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKUser;

public class SDKDefaultImpl extends SDKImplBase implements ISDKImpl {

    @Override
    public void init(Activity context, SDKInitListener listener) {
        listener.onInitSuccess();
    }

    @Override
    public void openChannelCenter(Activity context) { }

    @Override
    public void logout(Activity context) {
    }

    @Override
    public void login(Activity context, Object extraData, SDKLoginListener listener) {
        // Only accountLogin is set; every other SDKUser field keeps its default value.
        SDKUser user = new SDKUser();
        user.accountLogin = true;
        listener.onLoginSuccess(user);
    }

    @Override
    public void pay(Activity context, int price, int count, String productId, String payInfo, SDKPayListener listener) {
        listener.onPayFail("In-app Purchase not available now");
    }
}
