package com.calralix.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.IAdvertiseImpl;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKReqProductInfoListener;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.utils.Logger;
import com.calralix.game.utils.NativeCall;

import org.json.JSONObject;

/**
 * The game's single entry to the channel SDK and the advertising, both picked from the manifest's
 * meta-data ("SDKImpl", "AdvertiseImpl") when the Application attaches.
 */
public class SDKProxy {

    private static final String TAG = "SDKProxy";
    private static SDKProxy _instance;

    private SDKImplBase impl = new SDKDefaultImpl();
    private IAdvertiseImpl advertise = null;

    public static synchronized SDKProxy getInstance() {
        if (_instance == null) {
            _instance = new SDKProxy();
        }
        return _instance;
    }

    // null when the key is missing or the class can't be loaded or made
    private static Object _newFromMetaData(Context base, String key) {
        try {
            Bundle metaData = base.getPackageManager().getApplicationInfo(base.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return Class.forName(metaData.getString(key)).newInstance();
        } catch (Exception e) {
            Logger.error(TAG, "no " + key + ": " + e);
            return null;
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        Object sdk = _newFromMetaData(base, "SDKImpl");
        impl = sdk instanceof SDKImplBase ? (SDKImplBase) sdk : new SDKDefaultImpl();
        Object ad = _newFromMetaData(base, "AdvertiseImpl");
        advertise = ad instanceof IAdvertiseImpl ? (IAdvertiseImpl) ad : null;
        Logger.debug(TAG, "sdk: " + impl.getClass().getName() + ", advertise: " + advertise);

        impl._logoutLsn = new SDKImplBase.LogoutListener() {
            @Override
            public void onLogoutDone() {
                NativeCall.getInstance().logoutPositive();
            }
        };
        impl.onAppAttachBaseContext(application, base);
    }

    public void onAppCreate(Application application) {
        impl.onAppCreate(application);
    }

    public void launchActInit(Activity activity) {
        Logger.debug(TAG, "launchActInit");
    }

    public void onLaunchActNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    public void init(Activity activity) {
        impl.init(activity, new SDKInitListener() {
            @Override
            public void onInitSuccess() {
                super.onInitSuccess();
                Logger.debug(TAG, "sdk init success");
            }

            @Override
            public void onInitFail() {
                super.onInitFail();
                Logger.error(TAG, "sdk init fail");
            }
        });
        if (advertise != null) {
            advertise.initImpl(activity);
        }
    }

    public void onResume(Activity activity) {
        impl.onResume(activity);
        if (advertise != null) {
            advertise.onResume();
        }
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
        if (advertise != null) {
            advertise.onPause();
        }
    }

    public void onDestroy(Activity activity) {
        impl.onDestroyBeforeSuper(activity);
        if (advertise != null) {
            advertise.onDestroy();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        impl.onNewIntent(activity, intent);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public boolean isAdvertiseOpen() {
        return advertise != null;
    }

    public boolean isAdvertiseReady() {
        return isAdvertiseOpen() && advertise.isAdsReady();
    }

    public void showRewardAds(String scene, AdvertiseListener listener) {
        if (advertise == null) {
            listener.onRewardAdvertiseFinish(false);
            return;
        }
        advertise.showRewardAds(scene, listener);
    }

    public void login(Activity activity, Object extraData, SDKLoginListener listener) {
        impl.login(activity, extraData, listener);
    }

    public void logout(Activity activity) {
        impl.logout(activity);
    }

    // JS gives no rank; the user id is kept in the impl (SDKImpl puts it into the pay extra data).
    public void onEnterGame(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        impl._userId = userId;
        impl.onEnterGame(activity, String.valueOf(serverId), serverName, 0, level, userName);
    }

    public void onCreateRole(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        impl._userId = userId;
        impl.onCreateRole(activity, String.valueOf(serverId), serverName, 0, level, userName);
    }

    public void onLevelUp(Activity activity, String userId, String userName, int level, int serverId, String serverName) {
        impl._userId = userId;
        impl.onLevelUp(activity, String.valueOf(serverId), serverName, 0, level, userName);
    }

    public void pay(Activity activity, int price, int count, String productId, String payInfo, SDKPayListener listener) {
        impl.pay(activity, price, count, productId, payInfo, listener);
    }

    public void requestProductInfo(Activity activity, String[] pids, SDKReqProductInfoListener listener) {
        impl.requestProductInfo(activity, pids, listener);
    }

    public void statistic(Activity activity, int eventId, JSONObject data) {
        impl.statistic(activity, eventId, data);
    }

    public void shareByParam(Activity activity, JSONObject param, SDKShareListener listener) {
        impl.shareByParam(activity, param, listener);
    }

    public void shareLink(Activity activity, String description, String link, SDKShareListener listener) {
        impl.shareLink(activity, description, link, listener);
    }

    public void shareImage(Activity activity, int scene, String message, String imagePath, SDKShareListener listener) {
        impl.shareImage(activity, scene, message, imagePath, listener);
    }

    public void shareUrl(Activity activity, int scene, String title, String description, String link, SDKShareListener listener) {
        impl.shareUrl(activity, scene, title, description, link, listener);
    }

    public void shareVideo(Activity activity, Uri videoUri, SDKShareListener listener) {
        impl.shareVideo(activity, videoUri, listener);
    }

    public void showExitDialog(Activity activity, SDKExitListener listener) {
        impl.showExitDialog(activity, listener);
    }

    public void platformAchieveDone(Activity activity, JSONObject achieve) {
        impl.platformAchieveDone(activity, achieve);
    }

    public void openPlatformAchieveView(Activity activity) {
        impl.openPlatformAchieveView(activity);
    }
}
