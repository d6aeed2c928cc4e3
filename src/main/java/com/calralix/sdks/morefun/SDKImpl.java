/*
 * Connects the game's SDK interface to MFSdk for login, payment, product prices, event tracking
 * and activity lifecycle, and adds Facebook link sharing and AppsFlyer events. init reports
 * success at once. MFSdk itself is started by the first login through _initSDK, which reads the
 * app id and key from manifest meta-data. init, login and pay keep their listeners in fields. The
 * single imfListenter sends each MFSdk result back by its type code: 1 init, 2 login, 3 pay, 4
 * logout. A pay success is reported with lastProductId, the product of the latest pay call.
 */
package com.calralix.sdks.morefun;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.IMFListenter;
import com.dropbox.mfsdk.MFSdk;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.calralix.game.sdkcommon.ISDKImpl;
import com.calralix.game.sdkcommon.SDKConst;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKInitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKReqProductInfoListener;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.sdkcommon.SDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl extends SDKImplBase implements ISDKImpl {

    private String TAG = "MFSDKImpl";

    /**
     * Product id from the latest pay call. The type-3 success handler copies it into SDKPayResult
     * because it reads no product from detail.
     */
    private String lastProductId = "";
    /**
     * Set in _initSDK just before MFInit. In practice it is the wrapper from login that goes on to
     * _doLogin.
     */
    private SDKInitListener initLsn = null;
    /**
     * Each login and pay call overwrites its field, so only the latest caller gets the result.
     */
    private SDKLoginListener loginLsn = null;
    private SDKPayListener payLsn = null;

    /**
     * The uuid from the latest login success, sent as af_customer_user_id in _afTraceEvent. It
     * stays empty until a login succeeds.
     */
    private String openId = "";

    /**
     * Created in _initSDK; statistic builds a separate logger for its Facebook event.
     */
    private AppEventsLogger fbLogger = null;
    /**
     * Stays null until _initSDK runs on the first login. shareByParam registers with it and
     * onActivityResult feeds it.
     */
    private CallbackManager callbackManager = null;

    /**
     * Set to true by either init outcome, so a failed init is not retried and later logins go
     * straight to _doLogin.
     */
    private boolean inited = false;

    /**
     * Reads MFAPPID and MFAPPKEY from the application meta-data and starts MFSdk. The result
     * arrives asynchronously as type 1 in imfListenter.
     */
    private void _initSDK(Activity activity, SDKInitListener initLsn){

        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String appid =  appInfo.metaData.getString("MFAPPID");
            String appkey = appInfo.metaData.getString("MFAPPKEY");

            // Stored before MFInit so that a type-1 callback, even one fired during MFInit, finds
            // the listener.
            this.initLsn = initLsn;
            MFSdk.getInstance().MFInit(activity, appid, appkey, imfListenter);

            // The Facebook logger and callback manager are created only if MFInit returns without
            // throwing.
            fbLogger = AppEventsLogger.newLogger(activity);
            callbackManager = CallbackManager.Factory.create();

        } catch (Exception e){
            e.printStackTrace();
            // Any exception, such as a missing package or absent meta-data, is reported to the
            // passed listener. login treats this the same as success.
            initLsn.onInitFail();
        }


    }

    @Override
    public void onAppCreate(Application application) {
        //currency:货币信息，币种格式参考如下， 美元：USD ， 泰铢：THB。
        MFSdk.getInstance().setChessClass(false);//是否是棋牌类游戏，paysdk支付界面提示country信息，这里设置地区
        MFSdk.getInstance().setStatistics(true);//是否需要数据统计上报（sdk方，游戏方，都会上报同样的游戏统计）
        MFSdk.getInstance().setDebug(false);//设置其他兼容sdk是否开启debug（先不用管，有需求的时候才会设置true）
        MFSdk.getInstance().setTwCkeck(false);//是否开启台湾检测-自动切换中文接口，台湾地区默认使用中文首先（switch insert hub）（先不用管，有需求的时候才会设置true）
        MFSdk.getInstance().setIsNeedHideNav(true);//开启沉浸式

        // The setters above run before AppInit, which gets the application and the currency code
        // USD.
        MFSdk.getInstance().AppInit(application, "USD");
    }

    @Override
    public void onAppAttachBaseContext(Application base, Context context) {
    }

    /**
     * Does not contact MFSdk; the activity is unused and success is reported synchronously.
     */
    @Override
    public void init(Activity activity, SDKInitListener initLsn) {
        // the SDK itself is initialized lazily on first login
        initLsn.onInitSuccess();
    }

    @Override
    public void login(Activity activity, Object userData, SDKLoginListener lsn) {

        // On the first call the SDK starts before logging in. Both init outcomes mark inited and
        // go on to _doLogin, so a login is tried even after a failed init.
        if(inited) {
            _doLogin(activity, userData, lsn);
        } else {
            _initSDK(activity, new SDKInitListener() {
                @Override
                public void onInitSuccess() {
                    inited = true;
                    _doLogin(activity, userData, lsn);
                }

                @Override
                public void onInitFail() {
                    inited = true;
                    _doLogin(activity, userData, lsn);
                }
            });

        }
    }

    @Override
    public void logout(Activity activity) {
        // A type-4 success in imfListenter is the path that reaches _logoutLsn.
        MFSdk.getInstance().Logout(activity);
    }

    /**
     * Stores the listener, then runs MFSdk Login on the UI thread. The outcome returns later as
     * type 2 in imfListenter.
     */
    private void _doLogin(Activity context, Object userData, SDKLoginListener loginLsn) {

        this.loginLsn = loginLsn;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MFSdk.getInstance().Login(context);
            }
        });

    }

    /**
     * total is divided by 100 and printed with two decimals in the US locale, so 499 becomes
     * "4.99" with a dot separator whatever the device locale. payInfo must be JSON with orderId. A
     * missing key or malformed text goes to onPayFail with the parser message.
     */
    @Override
    public void pay(final Activity context, final int total, int count, final String pid, String payInfo, SDKPayListener payLsn) {

        try {
            // Both fields are updated before parsing, so they change even when parsing then fails.
            lastProductId = pid;
            this.payLsn = payLsn;

            JSONObject json = new JSONObject(payInfo);

            // The extra data sent to the pay center is the order id and _userId joined by an
            // underscore, for example order A1 and user 42 give "A1_42".
            final String ext = String.format("%s_%s", json.getString("orderId"), _userId);

            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MFSdk.getInstance().OpenPayCenter(context, pid, String.format(Locale.US, "%.2f", total / 100.0), _level, ext);
                }
            });


        }
        catch (JSONException e)
        {
            e.printStackTrace();
            payLsn.onPayFail(e.getLocalizedMessage());
        }
    }

    @Override
    public void onEnterGame(Activity activity,String serverId,String serverName,int rank,int level, String roleName) {
        super.onEnterGame(activity, serverId, serverName, rank, level, roleName);
        // Sends the level as a decimal string with the role and server names; serverId and rank
        // are not passed to MFSdk.
        MFSdk.getInstance().updateUserInfo(String.format("%d", level),roleName,serverName,false);
    }

    @Override
    public void onCreateRole(Activity activity,String serverId,String serverName,int rank,int level, String roleName) {
        super.onCreateRole(activity, serverId, serverName, rank, level, roleName);
    }

    @Override
    public void onLevelUp(Activity activity,String serverId,String serverName,int rank,int level, String roleName) {
        super.onLevelUp(activity, serverId, serverName, rank, level, roleName);
    }

    /**
     * Builds an AppsFlyer event map that holds the event name keyed to itself plus openId as
     * af_customer_user_id.
     */
    private void _afTraceEvent(Activity activity, String name) {
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(name,name);
        values.put("af_customer_user_id", openId);
        AppsFlyerLib.getInstance().trackEvent(activity, name, values);
    }

    @Override
    public void statistic(Activity activity, int eventId, JSONObject data)
    {

        // Each event id is mapped to an MFSdk event name below; ids not listed are only logged
        // here.
        Log.d(TAG, String.format("statistic %d", eventId));


        if (eventId == SDKConst.CHECK_VERSION_BEGIN) { //开始检测是否是新用户
            MFSdk.getInstance().LogEvent(activity, "CheckVersionBegin"); //打点结束对接上报

        } else if (eventId == SDKConst.CHECK_VERSION_SUCCESS) { //详细检测上报 （版本更新OR新用户）
            MFSdk.getInstance().LogEvent(activity, "CheckVersionBaseSuccess");

        } else if (eventId == SDKConst.CHECK_VERSION_FAIL) { //老用户开始，新用户登录成功
            MFSdk.getInstance().LogEvent(activity, "CheckVersionBaseFailure");

        } else if (eventId == SDKConst.SELECT_TEAM) { //选择阵营
            MFSdk.getInstance().LogEvent(activity, "SelectTeam");

        } else if (eventId == SDKConst.GUIDE_CLEAR) { //完成新手引导
            MFSdk.getInstance().LogEvent(activity, "tutorial");
            // Tutorial completion is the one event also sent to Facebook and AppsFlyer.
            AppEventsLogger.newLogger(activity).logEvent("fb_mobile_tutorial_completion");

            AppsFlyerLib.getInstance().trackEvent(activity, "af_tutorial_completion", null);

        } else if (eventId == SDKConst.BUY_MONTHCARD) { //第一次购买月卡
            MFSdk.getInstance().LogEvent(activity, "MonthlyCard");

        } else if (eventId == SDKConst.RANK_UP) { //等级提升：0=草民、1=白身、2=士兵、3=斗将、4=门神、5=虎将、6=魔将、7=儒将、8=仙将、9=霸王
            try {
                // Only ranks 3 to 9 produce an event; 0 to 2 and any other value log nothing. A
                // missing teamLevel is logged as an error.
                int rank = data.getInt("teamLevel");
                switch (rank) {
                    case 3:
                        MFSdk.getInstance().LogEvent(activity, "Journeyman");
                        break;
                    case 4:
                        MFSdk.getInstance().LogEvent(activity, "Expert");
                        break;
                    case 5:
                        MFSdk.getInstance().LogEvent(activity, "Artisan");
                        break;
                    case 6:
                        MFSdk.getInstance().LogEvent(activity, "Master");
                        break;
                    case 7:
                        MFSdk.getInstance().LogEvent(activity, "GrandMaster");
                        break;
                    case 8:
                        MFSdk.getInstance().LogEvent(activity, "ZenMaster");
                        break;
                    case 9:
                        MFSdk.getInstance().LogEvent(activity, "Champion");
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }

        } else if (eventId == SDKConst.ADVERT_FREE_SPEEDUP) { //免费加速广告（主动观看、游戏触发）
            try {
                String t = data.getString("t");
                // "click" maps to speed_free; any other value of t maps to ad_speed.
                String eventName = t.equals("click") ? "speed_free" : "ad_speed";
                MFSdk.getInstance().LogEvent(activity, eventName);

            } catch (JSONException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }

        } else if (eventId == SDKConst.ADVERT_GEM1) { //获得钻石广告（主动观看1~5）
            _reportAdvertGemEvent(activity, "gem1", data);

        } else if (eventId == SDKConst.ADVERT_GEM2) { //获得钻石广告（主动观看1~5）
            _reportAdvertGemEvent(activity, "gem2", data);

        } else if (eventId == SDKConst.ADVERT_GEM3) { //获得钻石广告（主动观看1~5）
            _reportAdvertGemEvent(activity, "gem3", data);

        } else if (eventId == SDKConst.ADVERT_GEM4) { //获得钻石广告（主动观看1~5）
            _reportAdvertGemEvent(activity, "gem4", data);

        } else if (eventId == SDKConst.ADVERT_GEM5) { //获得钻石广告（主动观看1~5）
            _reportAdvertGemEvent(activity, "gem5", data);

        }

    }

    /**
     * Prefixes "ad_" only when t is "reward": gem3 with t "reward" logs "ad_gem3", and any other t
     * logs "gem3". A missing t logs an error and sends no event.
     */
    private void _reportAdvertGemEvent(Activity activity, String eventName, JSONObject data) {

        try {
            String t = data.getString("t");
            if (t.equals("reward")) {
                eventName = "ad_" + eventName;
            }
            MFSdk.getInstance().LogEvent(activity, eventName);
        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }


    @Override
    public void shareByParam(final Activity activity, JSONObject param, final SDKShareListener lsn) {

        try {
            // A missing url is only logged, and the share listener is never called.
            String url = param.getString("url");

            ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .build();
            ShareDialog shareDialog = new ShareDialog(activity);

            // Share results come through callbackManager, which onActivityResult feeds. Success
            // reports true; cancel and error both report false, always with a null second
            // argument.
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.i(TAG, "facebook share success");
                    lsn.onShareCompleted(true, null);
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "facebook share cancel");
                    lsn.onShareCompleted(false, null);
                }

                @Override
                public void onError(FacebookException error) {
                    Log.i(TAG, "facebook share error");
                    lsn.onShareCompleted(false, null);
                }
            });

            shareDialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);

        } catch (JSONException e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void requestProductInfo(Activity activity, String[] pids, final SDKReqProductInfoListener lsn) {
        // Copies the ids into a list for MFSdk. An empty array passes an empty list.
        ArrayList<String> productIds = new ArrayList<String>();
        for (int idx = 0; idx < pids.length; idx++) {
            productIds.add(pids[idx]);
        }

        MFSdk.getInstance().getManageSkuPriceInfo(activity, productIds, new MFSdk.OnSkuPriceInfoCallback()
        {
            @Override
            public void onSuccess(Map<String, String> map)
            {

                try {

                    JSONObject productInfos = new JSONObject();

                    // Each map entry becomes a string property of the JSON object under the same
                    // key.
                    for (Map.Entry<String, String> e : map.entrySet()) {
                        productInfos.put(e.getKey(), e.getValue());
                    }

                    lsn.onGetProductInfoSuccess(productInfos);

                } catch (JSONException e) {
                    Log.e(TAG, e.getLocalizedMessage(), e);
                    lsn.onGetProductInfoFail();
                }

            }

            @Override
            public void onField(Throwable throwable)
            {
                lsn.onGetProductInfoFail();
            }
        });
    }

    @Override
    public void showExitDialog(Activity activity, SDKExitListener listener)
    {
        // This SDK shows no exit dialog, so the listener is told the exit was not handled.
        listener.onExitWithoutSDKHandled();
    }

    /**
     * Chooses the listener by type. Type 1 calls initLsn without a null check and relies on
     * _initSDK having set it. A JSONException while parsing login details is only printed, and
     * loginLsn is then not called.
     */
    private IMFListenter imfListenter = new IMFListenter() {
        @Override
        public void onSuccess(int type, String detail)
        {
            try {
                if (type == 1) {
                    Log.d(TAG, "IMFListenter onSuccess INIT");
                    initLsn.onInitSuccess();
                } else if (type == 2) {
                    if (loginLsn != null) {
                        // detail must be JSON with uuid, signature and from. They become the
                        // channel user id, token and user type of the SDKUser.
                        JSONObject jsonObject = new JSONObject(detail);
                        String uuid = jsonObject.getString("uuid");
                        String sign = jsonObject.getString("signature");
                        String utype = jsonObject.getString("from");

                        SDKUser user = new SDKUser();
                        user.channelUserID = uuid;
                        user.token = sign;
                        user.userType = utype;
                        user.loginChannel = "morefun";

                        // openId is recorded before the listener runs, so AppsFlyer events sent
                        // from inside onLoginSuccess already carry it.
                        openId = uuid;
                        loginLsn.onLoginSuccess(user);
                    }
                } else if (type == 3) {
                    if (payLsn != null) {
                        SDKPayResult result = new SDKPayResult();
                        result.pid = lastProductId;
                        payLsn.onPaySuccess(result);
                    }
                } else if (type == 4) {
                    _logoutLsn.onLogoutDone();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFaild(int type, int errorCode, String errorMsg) {
            if (type == 1) {
                Log.d(TAG, "IMFListenter onFaild INIT");
                initLsn.onInitFail();
            } else if (type == 2) {
                if(loginLsn != null) loginLsn.onLoginFail("");
            } else if (type == 3) {
                if(payLsn != null) payLsn.onPayFail(errorMsg);
            }
        }
    };

    @Override
    public void onDestroyBeforeSuper(Activity activity) {
        // MFSdk is told of the destroy before the base class handles it.
        MFSdk.getInstance().onDestory(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Resume and pause are forwarded only to MFSdk.
        MFSdk.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MFSdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean focus) {

    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Delivers Facebook share results to the callback registered in shareByParam before the
        // base class handles the result. callbackManager is made when the SDK starts at the first
        // login.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // MFSdk sees the permission result before the base class.
        MFSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
