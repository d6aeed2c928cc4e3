package com.calralix.game.sdkcommon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * What a channel SDK offers the game. SDKImplBase gives defaults for all but init, login, logout
 * and pay.
 */
public interface ISDKImpl {

    public void onAppAttachBaseContext(Application application, Context base);

    public void onAppCreate(Application application);

    public void init(Activity activity, SDKInitListener listener);

    public void login(Activity activity, Object extraData, SDKLoginListener listener);

    public void logout(Activity activity);

    public void pay(Activity activity, int price, int count, String productId, String payInfo, SDKPayListener listener);

    public void onEnterGame(Activity activity, String serverId, String serverName, int rank, int level, String roleName);

    public void onCreateRole(Activity activity, String serverId, String serverName, int rank, int level, String roleName);

    public void onLevelUp(Activity activity, String serverId, String serverName, int rank, int level, String roleName);

    public void statistic(Activity activity, int eventId, JSONObject data);

    public void requestProductInfo(Activity activity, String[] pids, SDKReqProductInfoListener listener);

    public void showExitDialog(Activity activity, SDKExitListener listener);

    public void openChannelCenter(Activity activity);

    public void shareByParam(Activity activity, JSONObject param, SDKShareListener listener);

    public void shareLink(Activity activity, String description, String link, SDKShareListener listener);

    public void shareImage(Activity activity, int scene, String message, String imagePath, SDKShareListener listener);

    public void shareUrl(Activity activity, int scene, String title, String description, String link, SDKShareListener listener);

    public void shareVideo(Activity activity, Uri videoUri, SDKShareListener listener);

    public void platformAchieveDone(Activity activity, JSONObject achieve);

    public void openPlatformAchieveView(Activity activity);

    public void onStart(Activity activity);

    public void onRestart(Activity activity);

    public void onResume(Activity activity);

    public void onPause(Activity activity);

    public void onStop(Activity activity);

    public void onDestroyBeforeSuper(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    public void onSaveInstanceState(Activity activity, Bundle outState);

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params);

    public void onWindowFocusChanged(Activity activity, boolean focus);

    /**
     * True when the SDK consumed the result.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
