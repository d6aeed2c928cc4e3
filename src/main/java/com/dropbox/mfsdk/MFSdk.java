/*
 * Public entry point of the SDK, kept as a lazily created singleton. AppInit starts analytics and
 * network settings. MFInit then stores the app credentials, picks a float-button host, and starts
 * billing and polling. Login, guest login, logout and payment calls go to ApiClient. Login and
 * logout results pass through mfContext.listener into messageHandler, which updates the shared
 * static MFContext state (loggedIn, username, uuid), shows or hides the float button, and forwards
 * the result to the game's listener. Status 2 means login and 4 means logout. Login, Logout and
 * OpenPayCenter check mContext and refuse to run until MFInit has set it.
 */
package com.dropbox.mfsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.a.a.c.d;
import com.a.a.i;
import com.a.a.j;
import com.a.a.m;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.dropbox.mfsdk.analytics.AnalyticsManager;
import com.dropbox.mfsdk.asset.AssetReader;
import com.dropbox.mfsdk.bean.LoginResult;
import com.dropbox.mfsdk.bean.OrderInfo;
import com.dropbox.mfsdk.bean.SdkConfig;
import com.dropbox.mfsdk.bean.UserInfo;
import com.dropbox.mfsdk.callback.ResultCallback;
import com.dropbox.mfsdk.callback.StringCallback;
import com.dropbox.mfsdk.fcm.FcmPush;
import com.dropbox.mfsdk.floatview.FloatWindowManager;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.google.GoogleBilling;
import com.dropbox.mfsdk.log.Logger2;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.request.RequestConfig;
import com.dropbox.mfsdk.utils.AppUtils;
import com.dropbox.mfsdk.utils.BeanConverter;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.utils.DebugLog;
import com.dropbox.mfsdk.utils.DeviceUtils;
import com.dropbox.mfsdk.utils.LoginRecorder;
import com.dropbox.mfsdk.utils.MetaDataReader;
import com.dropbox.mfsdk.utils.PackageUtils;
import com.dropbox.mfsdk.utils.PermissionHelper;
import com.dropbox.mfsdk.utils.PrefsUtils;
import com.dropbox.mfsdk.utils.RequestParams;
import com.dropbox.mfsdk.utils.ResourceUtils;
import com.dropbox.mfsdk.view.ForceUpdateDialog;
import com.dropbox.mfsdk.view.LoadingDialog;
import com.dropbox.mfsdk.view.MFActivity;
import com.dropbox.mfsdk.view.UpdateDialogListener;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.billing.v3.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-process SDK state, partly in static fields and partly in the singleton, so every
 * caller shares one login session and one float-button host.
 */
public class MFSdk {
    /**
     * The game's callback, set by MFInit. messageHandler forwards every success and failure to it,
     * so MFInit must run before any result can arrive.
     */
    private static IMFListenter listener;
    /**
     * Set only by MFInit. Login, Logout and OpenPayCenter treat null as "not initialized" and show
     * a toast instead of proceeding.
     */
    public static Context mContext;
    /**
     * Shared context. The constructor replaces its listener with one that posts every result to
     * messageHandler.
     */
    public static MFContext mfContext = new MFContext();
    /**
     * Recreated by MFInit, Login and OpenPayCenter with the calling context. messageHandler
     * dismisses it on any result if it is showing, and onDestory drops the reference.
     */
    public static LoadingDialog mProgressDialog;

    private static MFSdk instance;
    /**
     * Set when the bound FloatViewService connects and cleared when it disconnects. It is only
     * used outside single-activity mode.
     */
    private FloatViewService floatService;
    /**
     * Created at the end of MFInit. The login-success branch of messageHandler uses it to start
     * unread-message polling.
     */
    private TaskHandler taskHandler;
    /**
     * Set only in single-activity mode, where no service is bound.
     */
    private FloatWindowManager floatWindow;
    /**
     * Bound in MFInit and unbound in onDestory, both only when singleActivity is false.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because FloatViewService returns its LocalBinder, which means
            // the service runs in this process.
            floatService = ((FloatViewService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatService = null;
            Logger2.log("--------------disconnect");

        }
    };

    /**
     * Stays 0 until setResId is called. The getters below return these ids to whoever draws the
     * login icons.
     */
    private int fbIconResId = 0;
    private int visiterIconResId = 0;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static MFSdk getInstance() {
        if (instance == null) {
            instance = new MFSdk();
        }
        return instance;
    }

    /**
     * messageHandler is an anonymous Handler that holds a reference to this object. The annotation
     * silences the lint warning about that.
     */
    @SuppressLint("HandlerLeak")
    private MFSdk() {

        // Every internal result is routed through messageHandler so it is handled on that
        // handler's thread. A success is posted with arg2 set to 0. A failure puts its error code
        // in arg2, so failures need a nonzero code. Example: onFaild(2, 204, msg) gives arg1=2 and
        // arg2=204, which takes the failure branch.
        mfContext.listener = new IMFListenter() {

            @Override
            public void onSuccess(int arg, String data) {
                Message msg = new Message();
                msg.arg1 = arg;
                msg.arg2 = 0;
                msg.obj = data;
                // messageHandler is a field initializer, so it already exists when this
                // constructor body runs, even though it is declared further down.
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onFaild(int arg0, int arg1, String data) {
                Message msg = new Message();
                msg.arg1 = arg0;
                msg.arg2 = arg1;
                msg.obj = data;
                messageHandler.sendMessage(msg);
            }
        };
    }

    /**
     * The analytics setup runs only if statisticsEnabled is true at this moment. Call
     * setStatistics or setTwCkeck before AppInit if they are meant to affect it.
     */
    public void AppInit(Context context,String channel) {
        AppUtils.init(context);
        FcmPush.init(context);
        if (MFContext.statisticsEnabled) {
            AppsFlyerLib.getInstance().setDebugLog(true);
            // Appsflyer以这个为线索统计
            String android_id = DeviceUtils.getAndroidId(context);
            AppsFlyerLib.getInstance().setAndroidIdData(android_id);
            // 统计启动
            AppsFlyerLib.getInstance().startTracking((Application) context.getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY");
            // Firebase 统计启动
            AnalyticsManager.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        // Reads the Facebook app id from manifest meta-data. LogEvent later uses it to create its
        // event logger.
        MFContext.fbAppId = MetaDataReader.readString(context, "com.facebook.sdk.ApplicationId");
        Logger2.log("fb_id:" + MFContext.fbAppId);
        // The caller's channel goes into SdkConfig. This is separate from mfContext.channel, which
        // MFInit reads through PackageUtils.
        SdkConfig.channel = channel;

        // 网络请求框架初始化：超时10秒，关闭缓存和Cookie存储，重试3次
        m.a(i.a(context).a(10000).b(10000).a(new com.a.a.b.d(context).a(false)).a(new d(context).a(false)).c(3).a());

        j.a(false);
        j.a("MFSDK");
    }

    /**
     * The context must be an Activity, because the permission request started at the end casts it.
     * setSingleActivity must be called before this, since it decides whether a service is bound or
     * FloatWindowManager is used.
     */
    public void MFInit(final Context context, String appId, String appKey, IMFListenter listener) {
        mContext = context;
        mfContext.appId = appId;
        mfContext.appKey = appKey;
        mfContext.channel = PackageUtils.getChannel(context);
        MFSdk.listener = listener;

        mProgressDialog = LoadingDialog.create(context);

        MFContext.prefs = PrefsUtils.getInstance(context);


        // The contents of the payway.txt asset are kept in MFContext.payWay.
        MFContext.payWay = AssetReader.readAsset(mContext, "payway.txt");

        if (!MFContext.singleActivity) {
            Intent serviceIntent = new Intent(mContext, FloatViewService.class);
            // The service is started as well as bound. It therefore keeps running after an unbind
            // until onDestory calls stopService.
            mContext.startService(serviceIntent);
            mContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            floatWindow = FloatWindowManager.getInstance();
        }

        // Billing receives the game's listener directly, not mfContext.listener, so its results
        // skip messageHandler.
        GoogleBilling.init(context, listener);

        context.startService(new Intent(context, PollingService.class));

        ApiClient.init();

        requestAuthPermission(context);
        // Created last. A login success handled before this point would find taskHandler null.
        taskHandler = new TaskHandler(this);
    }

    // 权限询问，取消继续使用SDK
    private void requestAuthPermission(final Context context) {
        // Both outcomes enable requests. Denying storage access only skips the grant, and the SDK
        // keeps working.
        requestPermissionsWithDialog(context, ResourceUtils.getString(context, "auth_notice_msg"), new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                RequestConfig.setRequestEnabled(true);
            }

            @Override
            public void onPermissionDenied() {
                RequestConfig.setRequestEnabled(true);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void setDebug(boolean isDebug) {
        RemoteRequestUrl.setDebug(isDebug);
    }

    /**
     * The three Facebook logging behaviors are added whatever isDebug is. Only the debug flags
     * themselves follow the argument.
     */
    public void setDebugLog(boolean isDebug) {
        j.a(isDebug);
        j.a("MFSDK");
        DebugLog.setEnabled(isDebug);
        FacebookSdk.setIsDebugEnabled(isDebug);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
    }

    /**
     * Passing true also turns statistics off. Passing false leaves statisticsEnabled unchanged
     * rather than turning it back on.
     */
    public void setTwCkeck(boolean status) {
        RemoteRequestUrl.setTwCheck(status);
        if (status) {
            MFContext.statisticsEnabled = false;//不需要appsflyer统计数值
        }
    }

    public void setKoLocal(boolean status) {
        RemoteRequestUrl.setKoLocal(status);
    }

    /**
     * Email and phone are stored locally before the request, whatever its outcome. Phone is not
     * sent to the server. The password flag is sent as "1" or "0".
     */
    public void updateUserInfo(String nickname, String email, String phone, boolean isChangePwd) {
        MFContext.email = email;
        MFContext.phone = phone;
        ApiClient.updateUserInfo(MFContext.username, nickname, email, isChangePwd ? "1" : "0");
    }

    //设置允许统计
    public void setStatistics(boolean statistics) {
        // Read by AppInit when it decides whether to start analytics, and by LogEvent on every
        // call.
        MFContext.statisticsEnabled = statistics;
    }

    /**
     * 是否需要隐藏屏幕上的虚拟导航
     **/
    @Deprecated
    public void setIsNeedHideNav(boolean isNeedHideNav) {
        // Read by hideNav, which does nothing unless this is true.
        MFContext.hideNav = isNeedHideNav;
    }

    /**
     * showFloat does nothing until login succeeds. Owned purchases are reloaded from Google Play
     * on every resume while billing is initialized.
     */
    public void onResume(Context context) {
        showFloat();
        if (GoogleBilling.getInstance() != null) {
            GoogleBilling.getInstance().billingClient.loadOwnedPurchasesFromGoogle();
        }
    }

    /**
     * Hides the float button on both hosts, whether or not the user is logged in.
     */
    public void onPause(Context context) {
        hideFloat();
    }

    public void onDestory(final Context context) {
        // Only the reference is dropped. A dialog that is still open is not dismissed here.
        mProgressDialog = null;
        // Exceptions are swallowed, for example unbindService throwing when the service was never
        // bound, so teardown never crashes the host.
        try {
            context.stopService(new Intent(context, FloatViewService.class));
            // MFInit binds the float service only outside single-activity mode.
            if (!MFContext.singleActivity) {
                context.unbindService(serviceConnection);
            }
            if (GoogleBilling.getInstance() != null) {
                GoogleBilling.getInstance().billingClient.release();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the saved token and asks the server for the user. The user is turned into a map and
     * re-signed with the token included, then sent as status 2 through mfContext.listener.
     * messageHandler then marks the session logged in. Any failure goes to LoginFail and also to
     * the caller's onError.
     */
    public void AutoLogin(Context context, final IAutoLoginListener listener) {

        final String token = PrefsUtils.getInstance(context).getString("token");
        if (token != null) {
            ApiClient.autoLogin(token, new ResultCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo obj) {
                    try {
                        Map<String, Object> data = BeanConverter.toMap(obj);
                        // The old signature is removed before signing and the token is added, so
                        // the new signature covers the token but not a stale signature.
                        data.remove("signature");
                        data.put("token", token);
                        data.put("signature", Crypto.sign(data));
                        mfContext.listener.onSuccess(2, JSON.toJSONString(data));
                    } catch (Exception e) {
                        // LoginFail does not forward the code: the game sees error 204 with this
                        // reason text, not -12. This also runs the caller's onError.
                        onFaild(-12, "signature fail" + e);
                    }
                }

                @Override
                public void onFaild(int code, String reason) {
                    LoginFail(code, reason);
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        } else {
            // With no saved token, onError runs immediately. Login uses that to open the login
            // screen.
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * The steps run in order: analytics start, the init check, a forced update when updateUrl is
     * non-empty and forceUpdate is set, the storage-permission prompt, then AutoLogin. If no valid
     * token exists, AutoLogin falls back to the login activity. A denial does nothing.
     */
    public void Login(final Context context) {
        AnalyticsManager.getInstance().trackLoginStart();
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // updateUrl must not be null, because equals is called on it.
        if (!SdkConfig.updateUrl.equals("")) {
            if (MFContext.forceUpdate) {
                ForceUpdate(context);
                return;
            }
        }

        // Rebound to this context so messageHandler dismisses the dialog that belongs to the
        // screen that started the login.
        mProgressDialog = LoadingDialog.create(context);
        requestPermissionsWithDialog(context, ResourceUtils.getString(context, "auth_notice_msg"), new OnPermissionListener() {
            @Override
            public void onPermissionGranted() {
                AutoLogin(context, new IAutoLoginListener() {
                    @Override
                    public void onError() {
                        startLoginActivity(context);
                    }
                });
            }

            @Override
            public void onPermissionDenied() {

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //启动事件统计
    public void ActiveApp(Context context, String openType) {
        AnalyticsManager.getInstance().trackActive(context, openType);
    }

    public void LogEvent(Context context, String type) {

        // When statistics are off, nothing is sent, including the SDK server event below.
        if (!MFContext.statisticsEnabled) {
            return;
        }
        // Facebook
        AppEventsLogger.newLogger(context, MFContext.fbAppId).logEvent(type);
        // AppsFlyer
        AppsFlyerLib.getInstance().trackEvent(context, type, null);
        // uuid is whatever the last login stored. Before the first login it may be empty.
        ApiClient.logEvent(null, type, MFContext.uuid, null, null);
    }

    public void tutorialCompletionEvent(Context context) {
        AnalyticsManager.getInstance().trackTutorialCompletion(context);
    }

    private void startLoginActivity(Context context) {
        // NEW_TASK lets this start from a non-Activity context such as the one MFInit stored.
        Intent intent = new Intent(context, MFActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("V", 101);
        context.startActivity(intent);
    }

    /**
     * Exactly one method is called per request outcome. Some paths call neither (see below).
     */
    public interface OnPermissionListener {

        void onPermissionGranted();

        void onPermissionDenied();
    }

    /**
     * On denial, an explanation dialog is shown. OK calls this method again, so the user can keep
     * retrying until they grant or press cancel. Cancel reports the denial. Because the dialog is
     * cancelable, dismissing it with back or an outside tap calls neither callback.
     */
    public void requestPermissionsWithDialog(final Context context, final String message, final OnPermissionListener listener, final String... permissions) {
        requestPermissions(context, new OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        listener.onPermissionGranted();
                    }

                    @Override
                    public void onPermissionDenied() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(ResourceUtils.getString(context, "auth_notice"));
                        builder.setMessage(message);
                        builder.setCancelable(true);
                        builder.setPositiveButton(ResourceUtils.getString(context, "auth_ok"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissionsWithDialog(context, message, listener, permissions);
                            }
                        });
                        builder.setNegativeButton(ResourceUtils.getString(context, "auth_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                listener.onPermissionDenied();
                            }
                        });
                        builder.create().show();
                    }
                }, permissions
        );
    }

    /**
     * The host Activity forwards its permission results here so PermissionHelper.handleResult sees
     * them. requestPermissions uses request code 1002.
     */
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public void requestPermissions(final Context context, final OnPermissionListener onPermissionListener, final String... permissions) {
        final Activity activity = (Activity) context;
        PermissionHelper.request(context, 1002, permissions, new PermissionHelper.Callback() {
            @Override
            public void onPermissionGranted() {
                onPermissionListener.onPermissionGranted();
            }

            @Override
            public void onPermissionDenied(String[] permissions, boolean onceAgree) {
                // When onceAgree is true, the app's system settings page is opened with request
                // code 1002. The listener gets neither callback at that point.
                if (onceAgree) {
                    //到设置界面授权
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 1002);

                } else {
                    //拒绝授权
                    onPermissionListener.onPermissionDenied();
                }
            }
        });
    }

    public void Login3(final Context context) {
        tryLogin(context);
    }

    /**
     * Guest login stores the returned username with a fixed password marker and saves the token.
     * It tracks a new user when new_ is 1, then runs AutoLogin, which reports status 2.
     * AutoLogin's onError is empty here, but a failure still reaches the game through LoginFail.
     */
    public void tryLogin(final Context context) {
        try {
            ApiClient.guestLogin(RequestParams.build(context), new ResultCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    LoginRecorder.save(context, result.username, "TRY_LOGIN_PASSWORD");

                    // The concatenation turns the token into a String before it is saved.
                    PrefsUtils.getInstance(context).putString("token", result.token + "");
                    if (result.new_ == 1) {
                        AnalyticsManager.getInstance().trackNewUser(context);
                    }
                    AutoLogin(context, new IAutoLoginListener() {
                        @Override
                        public void onError() {
                        }
                    });
                }

                @Override
                public void onFaild(int code, String reason) {
                    LoginFail(code, reason);
                }
            });
        } catch (Exception e) {
            // Exceptions from building params or starting the request are only logged. The game
            // receives no failure callback for them.
            Logger2.log(e.getMessage());
        }
    }

    /**
     * Removing the token means the next Login cannot auto-login and goes to the login screen.
     * Status 4 makes messageHandler clear loggedIn.
     */
    public void Logout(Context context) {
        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        PrefsUtils.getInstance(context).remove("token");
        hideFloat();

        Log.e("TAG", "remove cookie");
        // CookieSyncManager has to be created before CookieManager is used on older platform
        // versions. Clearing cookies drops any WebView session.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        mfContext.listener.onSuccess(4, "success");
    }


    /**
     * 官方支付回调接口
     */
    public interface OnSkuPriceInfoCallback {
        /**
         * @param priceInfos 本地化价格回调
         */
        void onSuccess(Map<String, String> priceInfos);

        /**
         * @param throwable 错误回调
         */
        void onField(Throwable throwable);
    }

    /**
     * 支持分批多次获取，即批量获取
     */
    public void getManageSkuPriceInfoTotal(@NonNull Context context, @NonNull ArrayList<String> itemSkuIds, @NonNull OnSkuPriceInfoCallback onSkuPriceInfoCallback) {
        final int total = itemSkuIds.size();
        final int step = 12;
        int batchCount = (total + step - 1) / step;
        for (int i = 0; i < batchCount; i++) {
            // The end index is clamped to total. The slice is copied because subList is only a
            // view of the caller's list.
            getManageSkuPriceInfo(context, new ArrayList<String>(itemSkuIds.subList(step * i, (i + 1) * step >= total ? total : (i + 1) * step)), onSkuPriceInfoCallback);
        }
    }

    /**
     * 官方支付本地化价格接口
     *
     * @param itemSkuIds             填写官方
     */
    public void getManageSkuPriceInfo(@NonNull Context context, @NonNull final ArrayList<String> itemSkuIds, @NonNull final OnSkuPriceInfoCallback onSkuPriceInfoCallback) {

        // Without an initialized billing client, the method toasts and returns. The callback is
        // never called.
        if (GoogleBilling.getInstance() == null || GoogleBilling.getInstance().billingClient == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The query runs on an io thread and the result is delivered on the main thread. A null
        // list becomes an onField error.
        Observable.create(new ObservableOnSubscribe<List<SkuDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SkuDetails>> e) {
                List<SkuDetails> skuDetails = GoogleBilling.getInstance().billingClient.getSkuDetails(itemSkuIds, "inapp");
                if (skuDetails != null) {
                    e.onNext(skuDetails);
                } else {
                    e.onError(new Exception("Failed to retrieve info"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkuDetails>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SkuDetails> o) {
                        Map<String, String> result = new HashMap<String, String>();
                        if (o != null) {
                            for (SkuDetails skuDetail : o) {
                                // Keys are product ids and values are the localized price text. An
                                // id the store does not return is simply absent from the map.
                                result.put(skuDetail.productId, skuDetail.priceText);
                            }
                            onSkuPriceInfoCallback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSkuPriceInfoCallback.onField(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 官方支付本地化价格接口
     *
     * @param itemSkuIds             填写官方
     */
    public void getSubscripSkuPriceInfo(@NonNull Context context, @NonNull final ArrayList<String> itemSkuIds, @NonNull final OnSkuPriceInfoCallback onSkuPriceInfoCallback) {

        // Same shape as getManageSkuPriceInfo, with the same "inapp" query type.
        if (GoogleBilling.getInstance() == null || GoogleBilling.getInstance().billingClient == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<SkuDetails>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SkuDetails>> e) {
                e.onNext(GoogleBilling.getInstance().billingClient.getSkuDetails(itemSkuIds, "inapp"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SkuDetails>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<SkuDetails> o) {
                        Map<String, String> result = new HashMap<String, String>();
                        if (o != null) {
                            for (SkuDetails skuDetail : o) {
                                result.put(skuDetail.productId, skuDetail.priceText);
                            }
                            onSkuPriceInfoCallback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSkuPriceInfoCallback.onField(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    public void OpenPayCenter(Context context, String itemName, String payment_method, final int amount, final String Remark) {
        OpenPayCenter(context, itemName, payment_method, amount, Remark, 0);
    }

    public void OpenPayCenterToAWS(Context context, String itemName, String payment_method, final int amount, final String Remark) {
        OpenPayCenter(context, itemName, payment_method, amount, Remark, 2);
    }

    public void OpenPayCenterToOneStore(Context context, String itemName, String payment_method, final int amount, final String Remark) {
        OpenPayCenter(context, itemName, payment_method, amount, Remark, 3);
    }

    /**
     * Requires init and a logged-in uuid. It records payment_method in MFContext.payCenter and
     * then continues with GooglePay.
     */
    public void OpenPayCenter(Context context, String itemName, String payment_method, final int amount, final String Remark, int payType) {

        if (mContext == null) {
            Toast.makeText(context, "Please init first!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(MFContext.uuid)) {
            Toast.makeText(context, "Please login first!", Toast.LENGTH_SHORT).show();
            return;
        }
        MFContext.payCenter = payment_method;
        mProgressDialog = LoadingDialog.create(context);
        GooglePay(context, MFContext.uuid, itemName, Remark);

    }

    public void GooglePay(final Context context, final String uuid, final String itemName, final String Remark) {
        // The server order is created with the saved token. Its order_id is passed to
        // GPBridgeActivity as extraData together with the sku.
        ApiClient.createOrder(uuid, itemName, PrefsUtils.getInstance(context).getString("token"), Remark, new ResultCallback<OrderInfo>() {
            @Override
            public void onSuccess(OrderInfo obj) {
                Intent intent = new Intent(context, GPBridgeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("sku", itemName);
                intent.putExtra("extraData", obj.order_id);
                context.startActivity(intent);
            }

            @Override
            public void onFaild(int code, String reason) {
                // A failed order is only logged. The game listener is not called and the loading
                // dialog is left as it is.
                DebugLog.error("GOOGLE_PAY_FAILED", code + reason);
            }
        });
    }

    /**
     * Always reports action 2 with code 204 through mfContext.listener. errcode is not forwarded,
     * only msg.
     */
    public void LoginFail(int errcode, String msg) {
        mfContext.listener.onFaild(2, 204, msg);
    }

    public void ForceUpdate(Context context) {


        // The update listener gets mContext from MFInit, not the context passed here.
        final ForceUpdateDialog updateDialog = ForceUpdateDialog.create(context);
        updateDialog.setUpdateListener(new UpdateDialogListener(mContext, updateDialog));
        Window window = updateDialog.getWindow();
        assert window != null;
        WindowManager.LayoutParams attr = window.getAttributes();
        // The dialog window is fullscreen and centered, with 10-pixel side padding.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(10, 0, 10, 0);
        attr.gravity = Gravity.CENTER;
        window.setAttributes(attr);
    }

    public void openFeedback(Context context) {
        // The bound service is preferred and the float window is the fallback. Nothing happens
        // before login. The same rule holds for openUserCenter and openFs.
        if (floatService != null && MFContext.loggedIn) {
            floatService.openFeedback();
        } else if (floatWindow != null && MFContext.loggedIn) {
            floatWindow.openFeedback();
        }
    }

    public void openUserCenter() {
        if (floatService != null && MFContext.loggedIn) {
            floatService.openUserCenter();
        } else if (floatWindow != null && MFContext.loggedIn) {
            floatWindow.openUserCenter();
        }
    }

    public void openFs(Context context) {
        if (floatService != null && MFContext.loggedIn) {
            floatService.openFs();
        } else if (floatWindow != null && MFContext.loggedIn) {
            floatWindow.openFs();
        }
    }


    public void setResId(int fbResId, int visiterResId) {
        fbIconResId = fbResId;
        visiterIconResId = visiterResId;
    }

    public void setLogo(int resId) {
        MFContext.logoResId = resId;
    }

    /**
     * Call this before MFInit, which uses it to choose the float host. TaskHandler and onDestory
     * read it too.
     */
    public void setSingleActivity(boolean singleActivity) {
        MFContext.singleActivity = singleActivity;
    }

    public void setChessClass(boolean chessClass) {
        RemoteRequestUrl.setChessClass(chessClass);
    }

    public int getFbIconResId() {
        return fbIconResId;
    }

    public int getVisiterIconResId() {
        return visiterIconResId;
    }

    public void showFloat() {

        // hideFloatButton suppresses both hosts, even while logged in.
        if(MFContext.hideFloatButton){
            return;
        }

        // The hosts are checked independently. Normally only one is set, depending on
        // singleActivity.
        if (floatService != null && MFContext.loggedIn) {
            Logger2.log("show");
            floatService.showFloat();
        }

        if (floatWindow != null && MFContext.loggedIn) {
            floatWindow.showFloat();
        }

    }


    /**
     * There is no login check here, so logout and onPause hide the button on both hosts.
     */
    public void hideFloat() {
        if (floatService != null) {
            floatService.hideFloat();
        }
        if (floatWindow != null) {
            floatWindow.hideFloat();
        }
    }

    public void setIsNeedHideFloatButton(boolean isNeedHideFloatButton) {
        MFContext.hideFloatButton = isNeedHideFloatButton;


    }

    /**
     * 隐藏导航栏
     */
    public void hideNav(Context context) {
        // The flags are applied only when hideNav was enabled, and only to the window of an
        // Activity context.
        if (!MFContext.hideNav) {
            return;
        }
        try {
            // IMMERSIVE_STICKY exists only from KitKat on. Older versions get LOW_PROFILE in its
            // place with the same hide flags.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(flag);
        } catch (Exception e) {
        }
    }

    public String getSdkVersionName() {
        return MFContext.sdkVersionName;
    }

    /**
     * arg2 == 0 selects the success branch. Both branches dismiss the loading dialog, forward to
     * the game listener, then reapply hideNav to mContext.
     */
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 0) {
                int status = msg.arg1;
                String data = (String) msg.obj;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Login success marks the session logged in and shows the button. It stores
                // username and uuid from the JSON, starts unread polling after 1 second, and tags
                // AppsFlyer and Facebook events with the uuid.
                if (status == 2) {
                    MFContext.loggedIn = true;
                    showFloat();
                    Map<String, Object> user = JSONObject.parseObject(data);
                    MFContext.username = (String) user.get("username");
                    MFContext.uuid = (String) user.get("uuid");
                    taskHandler.sendEmptyMessageDelayed(TaskHandler.MSG_UNREAD, 1000);
                    AppsFlyerProperties.getInstance().getString("AppUserId");
                    AppsFlyerLib.getInstance().setCustomerUserId(MFContext.uuid);
                    AppEventsLogger.setUserID(MFContext.uuid);
                    AnalyticsManager.getInstance().trackLoginSuccess();
                }
                // Logout clears loggedIn, so showFloat and the open* methods do nothing until the
                // next login.
                if (status == 4) {
                    MFContext.loggedIn = false;
                    hideFloat();
                }

                listener.onSuccess(status, data);
                hideNav(mContext);
            } else {
                int status = msg.arg1;
                int errorCode = msg.arg2;
                String data = (String) msg.obj;
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                listener.onFaild(status, errorCode, data);
                hideNav(mContext);
            }

        }

    };

    /**
     * Static, with a WeakReference, so pending delayed messages do not keep the SDK instance
     * reachable.
     */
    private static final class TaskHandler extends Handler {
        private static final int MSG_UNREAD = 1516;
        WeakReference<MFSdk> sdkRef;

        TaskHandler(MFSdk sdk) {
            sdkRef = new WeakReference<MFSdk>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Expects JSON such as {"data":{"msg":3}}. Any nonzero count shows the unread dot, so
            // 3 calls showDot(true). Parse errors are logged and the dot is left as it was.
            if (msg.what == MSG_UNREAD) {
                ApiClient.fetchUnread(new StringCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            final JSONObject jsonObject = JSONObject.parseObject(data);
                            JSONObject object = jsonObject.getJSONObject("data");
                            final int num = object.getInteger("msg");
                            // Single-activity mode uses FloatWindowManager. Otherwise the bound
                            // service draws the dot.
                            if (MFContext.singleActivity) {
                                FloatWindowManager.getInstance().showDot(num != 0);
                            } else {
                                sdkRef.get().floatService.showDot(num != 0);
                            }
                        } catch (Exception e) {
                            Logger2.log(e.getMessage());
                        }

                    }
                });
                // The next poll is scheduled 300000 ms (5 minutes) later, right after the request
                // starts, whatever its outcome.
                sdkRef.get().taskHandler.sendEmptyMessageDelayed(MSG_UNREAD, 300000);
            }
        }
    }


}
