/*
 * Bridges a Cocos2d-x JavaScript game and the Android side with JSON messages shaped as {"msg":
 * name, "args": {...}}. Inbound, callNative parses a message and switches on its name to a private
 * handler, which drives the SDK proxy, the audio managers, the screen recorder, the notification
 * service or a system intent. Outbound, callJs and callJsSys wrap a JSON string in a cc.native
 * call and evaluate it on the GL thread. Many handlers reply later from SDK listener callbacks,
 * each with its own reply name. The activity every handler uses is held by one lazily created
 * instance, and initNativeCall must set it before any message is dispatched or sent.
 */
package com.calralix.game.utils;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.audio.MusicMgr;
import com.calralix.game.audio.SoundMgr;
import com.calralix.game.receivers.NotificationService;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.AdvertiseListener;
import com.calralix.game.sdkcommon.SDKExitListener;
import com.calralix.game.sdkcommon.SDKLoginListener;
import com.calralix.game.sdkcommon.SDKPayListener;
import com.calralix.game.sdkcommon.SDKPayResult;
import com.calralix.game.sdkcommon.SDKReqProductInfoListener;
import com.calralix.game.sdkcommon.SDKShareListener;
import com.calralix.game.sdkcommon.SDKUser;
import com.calralix.game.yxasg.R;
import com.calralix.sdks.talkingdata.TD;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * native调js工具类
 */
public class NativeCall {

    /**
     * Log tag passed to every Logger call in this class, including those made from the anonymous
     * listeners.
     */
    private static String TAG = "NativeCall";
    private long _mLastPressBackTime = 0;
    /**
     * Activity that supplies the GL thread, the package manager, resources and the context for SDK
     * and system calls; it stays null until initNativeCall runs, and any handler or callJs call
     * before that fails with a NullPointerException.
     */
    private AppActivity _mContext;
    /**
     * Single shared instance; the static callNative entry point reaches all instance state through
     * it.
     */
    private static NativeCall _instance;

    /**
     * Synchronized so that two threads making the first call cannot each build an instance and end
     * up holding different activity references.
     */
    public static synchronized NativeCall getInstance() {
        if (_instance == null) {
            _instance = new NativeCall();
        }
        return _instance;
    }

    /**
     * Must run before any message is sent or received; a later call replaces the activity for
     * every handler, including listeners that have not fired yet, since they read the field when
     * they run.
     */
    public void initNativeCall(AppActivity activity) {
        _mContext = activity;
    }

    // escapes the message so it stays inside the single-quoted JS string literal
    private static String escapeForJs(String msg) {
        // Backslashes are doubled before quotes are escaped; reversing the order would double the
        // backslash just added to each quote. Example: a'b\c becomes a\'b\\c, which survives the
        // trip through the JS string literal unchanged.
        return msg.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Queues the evaluation on the Cocos2d-x GL thread instead of evaluating on the caller's
     * thread, which may be the UI thread or an SDK callback thread; the message arrives in JS
     * later, not before this method returns. The game's normal replies, such as loginDone or
     * finishPay, go through this channel.
     */
    public void callJs(final String msg) {
        _mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.native.callJs('" + escapeForJs(msg) + "');");
            }
        });
    }

    /**
     * Same as callJs but targets cc.native.callJsSys; this class uses it only for system-level
     * events: logout, exitGame and onBackPressed.
     */
    public void callJsSys(final String msg) {
        _mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.native.callJsSys('" + escapeForJs(msg) + "');");
            }
        });
    }

    /**
     * Sends {"msg":"logout","args":{"success":true}} on the system channel so JS learns of a
     * logout that it did not start itself.
     */
    public void logoutPositive() {
        try {
            JSONObject message = new JSONObject();
            message.put("msg", "logout");
            JSONObject arg = new JSONObject();
            arg.put("success", true);
            message.put("args", arg);
            callJsSys(message.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Pushes the user's JSON under args.info with the msg reportUserInfo, unprompted by any JS
     * request.
     */
    public void reportUserInfo(SDKUser user) {
        try {
            JSONObject message = new JSONObject();
            message.put("msg", "reportUserInfo");
            JSONObject arg = new JSONObject();
            arg.put("info", user.toJson());
            message.put("args", arg);
            callJs(message.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Entry point called from JS with one JSON message. It returns true once a known name has been
     * handed to its handler, even when that handler later logs a failure. It returns false for an
     * unknown name, for androidRequestProducts, or when parsing or dispatch throws. Example:
     * {"msg":"stopMusic","args":{}} returns true, while {"msg":"stopMusic"} returns false because
     * args is missing.
     */
    public static boolean callNative(String msg) {
        Logger.debug(TAG, msg);
        NativeCall nativeCall = NativeCall.getInstance();

        try {
            JSONObject root = new JSONObject(msg);
            String method = root.getString("msg");
            // Every message must carry an args object, including names whose handler ignores it;
            // without one, getJSONObject throws and nothing is dispatched.
            JSONObject args = root.getJSONObject("args");

            // Handlers that reply to JS do so through callJs or callJsSys. The boolean returned
            // here only reports whether dispatch happened.
            switch (method) {
                case "onShowLoading":
                    nativeCall._handleOnShowLoading();
                    break;

                case "getGameConfig":
                    nativeCall._handleGetGameConfig();
                    break;

                case "login":
                    nativeCall._handleLogin(args);
                    break;

                case "logout":
                    // Nothing is sent back here; any reply depends on what the SDK proxy does
                    // after logging out.
                    SDKProxy.getInstance().logout(nativeCall._mContext);
                    break;

                // These three names share one handler, which receives the name and uses it to pick
                // the matching SDK proxy call.
                case "onEnterGame":
                case "onCreateRole":
                case "onLevelUp":
                    nativeCall._handleUpdateUserInfo(method, args);
                    break;

                case "getLocale":
                    nativeCall._handleLocale();
                    break;

                case "startPay":
                    nativeCall._handlePayment(args);
                    break;

                case "td_Account":
                    // The td_ cases pass the args object to TD unchanged; any field checks happen
                    // inside TD.
                    TD.setAccount(args);
                    break;

                case "td_onMissionBegin":
                    TD.onMissionBegin(args);
                    break;

                case "td_onMissionCompleted":
                    TD.onMissionCompleted(args);
                    break;

                case "td_onMissionFailed":
                    TD.onMissionFailed(args);
                    break;

                case "td_setLevel":
                    TD.setLevel(args);
                    break;

                case "td_onItemPurchase":
                    TD.onItemPurchase(args);
                    break;

                case "td_onItemUse":
                    TD.onItemUse(args);
                    break;

                case "startRecord":
                    nativeCall._handleRecordScreen(true);
                    break;

                case "stopRecord":
                    nativeCall._handleRecordScreen(false);
                    break;

                case "saveToPhoto":
                    nativeCall._handleSaveRecordToPhoto();
                    break;

                case "shareVideo":
                    nativeCall._handleShareRecentVideo();
                    break;

                case "shareLink":
                    nativeCall._handleShareLink(args);
                    break;

                case "createNotify":
                    nativeCall._handleCreateNotify(args);
                    break;

                case "removeNotify":
                    nativeCall._handleRemoveNotify();
                    break;

                case "exitGame":
                    nativeCall._handleExitGame();
                    break;

                case "playSound":
                    nativeCall._handlePlaySound(args);
                    break;

                case "stopSound":
                    nativeCall._handleStopSound(args);
                    break;

                case "playMusic":
                    nativeCall._handlePlayMusic(args);
                    break;

                case "stopMusic":
                    nativeCall._handleStopMusic();
                    break;

                case "setMusicVolume":
                    nativeCall._handleSetMusicVolume(args);
                    break;

                case "releaseAllSound":
                    nativeCall._handleReleaseAllSound();
                    break;

                case "shareImage":
                    nativeCall._handleShareImage(args);
                    break;

                case "sdkStatistic":
                    nativeCall._handleSdkStatistic(args);
                    break;

                case "platformAchieveDone":
                    SDKProxy.getInstance().platformAchieveDone(nativeCall._mContext, args);
                    break;

                case "showGameCenterAchievement":
                    SDKProxy.getInstance().openPlatformAchieveView(nativeCall._mContext);
                    break;


                // The share result is reported back under the same name, shareByParam, with only
                // the success flag. The shareInfo the SDK provides is not forwarded.
                case "shareByParam":
                    SDKProxy.getInstance().shareByParam(nativeCall._mContext, args,
                            new SDKShareListener() {
                                @Override
                                public void onShareCompleted(boolean success, JSONObject shareInfo) {
                                    super.onShareCompleted(success, shareInfo);

                                    try {
                                        JSONObject message = new JSONObject();
                                        message.put("msg", "shareByParam");
                                        JSONObject arg = new JSONObject();
                                        arg.put("success", success);
                                        message.put("args", arg);
                                        String info = message.toString();
                                        Logger.debug(TAG, "share result: " + info);
                                        nativeCall.callJs(info);
                                    } catch (JSONException e) {
                                        Logger.exception(TAG, e);
                                    }
                                }
                            });
                    break;

                case "shareApp2Wechat":
                    nativeCall._handleShareApp2Wechat(args);
                    break;

                case "adsIsReady":
                    nativeCall._handleIsAdsReady();
                    break;

                case "showRwdAds":
                    nativeCall._handleShowRewardAds(args);
                    break;

                case "openUrl":
                    nativeCall._handleOpenUrl(args);
                    break;

                case "androidRequestProducts":
                    nativeCall._handleGetProductInfo(args);
                    return false; // the result is delivered later through callJs

                // Unknown names are ignored silently apart from the debug log written at entry.
                default:
                    return false;
            }

            // Reached by every handled case that breaks out of the switch.
            return true;
        } catch (JSONException e) {
            Logger.exception(TAG, e);
            return false;
        } catch (Exception e) {
            Logger.exception(TAG, e);
            return false;
        }
    }

    /**
     * Closes the splash screen once JS reports that its loading view is showing; no reply is sent.
     */
    private void _handleOnShowLoading() {
        SplashActivity.killMe();
    }

    /**
     * Replies with getGameConfig carrying the channel values from manifest meta-data, optional
     * notch margins and the list of supported native functions. If the metadata bundle is null or
     * the package lookup fails, the generic catch logs it and JS gets no reply at all.
     */
    private void _handleGetGameConfig() {
        try {
            JSONObject message = new JSONObject();
            message.put("msg", "getGameConfig");
            JSONObject gameConfig = new JSONObject();
            // GET_META_DATA is required; without it metaData is not filled in.
            ApplicationInfo appInfo = _mContext.getPackageManager().getApplicationInfo(_mContext.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("channel");
            gameConfig.put("channel", channel);
            String subChannel = appInfo.metaData.getString("subChannel");
            gameConfig.put("subChannel", subChannel);
            String tdChannel = appInfo.metaData.getString("tdChannelID");
            gameConfig.put("tdChannel", tdChannel);
            // The margin keys are present only on devices this check reports as notched, so JS
            // must treat them as optional and fall back to its own defaults when absent.
            if (Notch.hasNotchInMainAndroidPhone(_mContext)) {
                gameConfig.put("topMargin", 48);
                gameConfig.put("bottomMargin", 0);
            }
            // The function list is chosen by the channel read above; a null channel is passed
            // through as is.
            gameConfig.put("supportFunc", GlobalConfig.getInstance().getNativeFuncs(_mContext, channel));
            message.put("args", gameConfig);
            String info = message.toString();
            Logger.debug(TAG, "getGameConfig: " + info);
            callJs(info);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Starts an SDK login and answers with a loginDone message on either outcome, with success
     * true plus user info, or success false plus a reason.
     */
    private void _handleLogin(JSONObject args) {
        SDKProxy.getInstance().login(_mContext, args, new SDKLoginListener() {
            @Override
            public void onLoginSuccess(SDKUser user) {
                super.onLoginSuccess(user);
                try {
                    // Stamps the TD channel id from the manifest onto the user before serializing
                    // it, so the loginDone info includes it. A failed lookup here is caught by the
                    // broad catch below, and then no reply is sent.
                    ApplicationInfo appInfo = _mContext.getPackageManager().getApplicationInfo(_mContext.getPackageName(), PackageManager.GET_META_DATA);
                    String tdChannel = appInfo.metaData.getString("tdChannelID");
                    user.tdChannelID = tdChannel;

                    JSONObject message = new JSONObject();
                    message.put("msg", "loginDone");
                    JSONObject arg = new JSONObject();
                    arg.put("success", true);
                    arg.put("info", user.toJson());
                    message.put("args", arg);
                    String info = message.toString();
                    Logger.debug(TAG, "login result: " + info);
                    callJs(info);
                } catch (Exception e) {
                    Logger.exception(TAG, e);
                }
            }

            // The fail path serializes only the SDK's reason string and does not touch the package
            // manager, so JSONException is the only exception it catches.
            @Override
            public void onLoginFail(String msg) {
                super.onLoginFail(msg);
                try {
                    JSONObject message = new JSONObject();
                    message.put("msg", "loginDone");
                    JSONObject arg = new JSONObject();
                    arg.put("success", false);
                    arg.put("reason", msg);
                    message.put("args", arg);
                    String info = message.toString();
                    Logger.debug(TAG, "login result: " + info);
                    callJs(info);
                } catch (JSONException e) {
                    Logger.exception(TAG, e);
                }
            }
        });
    }

    /**
     * The five fields are read before the name is checked, so a message missing any of them
     * reaches no SDK call at all. getInt also accepts a numeric string such as "12", because
     * org.json converts it.
     */
    private void _handleUpdateUserInfo(String msg, JSONObject args) {
        try {
            String userId = args.getString("userId");
            String userName = args.getString("userName");
            int userLevel = args.getInt("level");
            int serverId = args.getInt("serverId");
            String serverName = args.getString("serverName");

            // The name is always one of the three routed here by callNative, so exactly one branch
            // runs.
            if (msg.equals("onEnterGame")) {
                SDKProxy.getInstance().onEnterGame(_mContext, userId, userName, userLevel, serverId, serverName);
            } else if (msg.equals("onCreateRole")) {
                SDKProxy.getInstance().onCreateRole(_mContext, userId, userName, userLevel, serverId, serverName);
            } else if (msg.equals("onLevelUp")) {
                SDKProxy.getInstance().onLevelUp(_mContext, userId, userName, userLevel, serverId, serverName);
            }

        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Replies with getLocale carrying the current configuration's country and language codes.
     */
    private void _handleLocale() {
        try {
            // getCountry returns an empty string for a locale with no region, so JS can receive an
            // empty country, for example with a bare "en" locale.
            String country = _mContext.getResources().getConfiguration().locale.getCountry();
            String language = _mContext.getResources().getConfiguration().locale.getLanguage();
            JSONObject message = new JSONObject();
            message.put("msg", "getLocale");
            JSONObject arg = new JSONObject();
            arg.put("country", country);
            arg.put("language", language);
            message.put("args", arg);
            String info = message.toString();
            Logger.debug(TAG, "locale: " + info);
            callJs(info);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Reads the order fields, starts an SDK payment and replies finishPay with either the pay
     * result or a bare failure flag.
     */
    private void _handlePayment(JSONObject args) {
        try {
            // productId, price, count and orderId must all be present; any missing one throws
            // before pay is called, so no payment starts and no finishPay reply is sent.
            String productId = args.getString("productId");
            int price = args.getInt("price");
            int amount =  args.getInt("count");
            String orderId = args.getString("orderId");
            // The whole args object is serialized and passed as the final string argument, so
            // fields such as orderId travel with the payment without being listed separately.
            SDKProxy.getInstance().pay(_mContext, price, amount, productId, args.toString(), new SDKPayListener() {
                @Override
                public void onPaySuccess(SDKPayResult payResult) {
                    super.onPaySuccess(payResult);
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "finishPay");
                        JSONObject arg = new JSONObject();
                        arg.put("success", true);
                        arg.put("payResult", payResult.toJson());
                        message.put("args", arg);
                        String info = message.toString();
                        Logger.debug(TAG, "pay result: " + info);
                        callJs(info);
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }

                @Override
                public void onPayFail(String msg) {
                    super.onPayFail(msg);
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "finishPay");
                        JSONObject arg = new JSONObject();
                        arg.put("success", false);
                        message.put("args", arg);
                        String info = message.toString();
                        Logger.debug(TAG, "pay result: " + info);
                        callJs(info);
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or stops screen recording; when no recorder instance exists, both requests do nothing
     * and JS gets no reply.
     */
    private void _handleRecordScreen(boolean isStart) {
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        if (recorder != null) {
            if (isStart) {
                // StartRecordListener is an inner class of the recorder, so it is created through
                // the recorder instance. Its callback replies startRecordComplete with the
                // outcome.
                recorder.startRecord(recorder.new StartRecordListener() {
                    @Override
                    public void onComplete(boolean success) {
                        super.onComplete(success);
                        try {
                            JSONObject message = new JSONObject();
                            message.put("msg", "startRecordComplete");
                            JSONObject arg = new JSONObject();
                            arg.put("success", success);
                            message.put("args", arg);
                            String info = message.toString();
                            Logger.debug(TAG, "start record result: " + info);
                            callJs(info);
                        } catch (JSONException e) {
                            Logger.exception(TAG, e);
                        }
                    }
                });
            } else {
                // Stopping sends nothing back to JS.
                recorder.stopRecord();
            }
        }
    }

    /**
     * Saves the recording through the recorder; no reply is sent either way.
     */
    private void _handleSaveRecordToPhoto() {
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        if (recorder != null) {
            recorder.saveToPhoto();
        }
    }

    /**
     * Shares the most recent recording through the SDK. All feedback is a toast, and nothing is
     * sent to JS.
     */
    private void _handleShareRecentVideo() {
        ScreenRecorder recorder = ScreenRecorder.getInstance();
        if (recorder != null) {
            Uri videoUri = recorder.getRecentVideoUri();
            // A null uri means there is no recording to share; the user sees the not-supported
            // toast and the share is skipped.
            if (videoUri == null) {
                Util.ToastShort(_mContext, R.string.record_not_support);
                return;
            }
            Logger.debug(TAG, videoUri.toString());
            SDKProxy.getInstance().shareVideo(_mContext, videoUri, new SDKShareListener() {
                    @Override
                    public void onShareCompleted(boolean success, JSONObject shareInfo) {
                        // Only failure is shown to the user; a successful share produces no
                        // feedback.
                        if (!success) {
                            Util.ToastShort(_mContext, R.string.share_fail);
                        }
                    }
                });
        }
    }

    /**
     * Shares a link through the SDK and replies shareLinkComplete with the success flag.
     */
    private void _handleShareLink(JSONObject args) {
        try {
            // The JS field title is used as the share description.
            String description = args.getString("title");
            String link = args.getString("link");
            SDKProxy.getInstance().shareLink(_mContext, description, link, new SDKShareListener() {
                @Override
                public void onShareCompleted(boolean success, JSONObject shareInfo) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "shareLinkComplete");
                        JSONObject arg = new JSONObject();
                        arg.put("success", success);
                        message.put("args", arg);
                        callJs(message.toString());
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Passes the content text and numeric id from args to NotificationService as intent extras,
     * then starts the service; a missing field means the service is never started.
     */
    private void _handleCreateNotify(JSONObject args) {
        try {
            Intent intent = new Intent(_mContext, NotificationService.class);
            intent.putExtra(Consts.NOTIFICATION_CONTENT, args.getString("content"));
            intent.putExtra(Consts.NOTIFICATION_ID_KEY, args.getInt("id"));
            _mContext.startService(intent);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Cancels every notification this app has posted, not only those made through createNotify;
     * the call also takes args but reads nothing from them.
     */
    private void _handleRemoveNotify() {
        ((NotificationManager) _mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Asks the SDK to run its exit flow. Success and failure are reported as exitGame on the
     * system channel, and when the SDK does not handle exit, the app's own confirmation dialog is
     * shown instead.
     */
    private void _handleExitGame() {
        SDKProxy.getInstance().showExitDialog(_mContext, new SDKExitListener() {
            @Override
            public void onExitSuccess() {
                super.onExitSuccess();

                try {
                    JSONObject message = new JSONObject();
                    message.put("msg", "exitGame");
                    JSONObject arg = new JSONObject();
                    arg.put("success", true);
                    message.put("args", arg);
                    callJsSys(message.toString());
                } catch (JSONException e) {
                    Logger.exception(TAG, e);
                }
            }

            @Override
            public void onExitFail() {
                super.onExitFail();
                try {
                    JSONObject message = new JSONObject();
                    message.put("msg", "exitGame");
                    JSONObject arg = new JSONObject();
                    arg.put("success", false);
                    message.put("args", arg);
                    callJsSys(message.toString());
                } catch (JSONException e) {
                    Logger.exception(TAG, e);
                }
            }

            // Falls back to the local dialog so that an exit confirmation is shown even when the
            // SDK provides none.
            @Override
            public void onExitWithoutSDKHandled() {
                super.onExitWithoutSDKHandled();
                showExitDialog();
            }
        });
    }

    /**
     * Shows a confirm or cancel dialog built on the stored activity. Only confirming sends
     * exitGame with success true on the system channel; cancelling just dismisses it and sends
     * nothing.
     */
    public void showExitDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(_mContext);

        dialog.setPositiveButton(R.string.exit_dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    JSONObject message = new JSONObject();
                    message.put("msg", "exitGame");
                    JSONObject arg = new JSONObject();
                    arg.put("success", true);
                    message.put("args", arg);
                    callJsSys(message.toString());
                } catch (JSONException e) {
                    Logger.exception(TAG, e);
                }
            }
        });

        // The empty handler makes the cancel button close the dialog with no other effect.
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        dialog.setMessage(R.string.exit_dialog_hint);

        AlertDialog altDlg = dialog.create();
        altDlg.show();
    }

    /**
     * Forwards a back press to JS on the system channel. The message has no args key, so its
     * receiver must not expect one.
     */
    public void onBackPressed() {
        try {
            JSONObject message = new JSONObject();
            message.put("msg", "onBackPressed");
            callJsSys(message.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Starts background music named by sound at the given volume; the final true argument is
     * always passed, so JS cannot choose it.
     */
    private void _handlePlayMusic(JSONObject args) {
        try {
            String name = args.getString("sound");
            float volume = (float) args.getDouble("volume");
            // The JSON number is read as a double and narrowed to float, so 0.5 stays 0.5 and fine
            // fractions may lose precision.
            MusicMgr.getInstance().playMusic(_mContext, name, volume, true);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    private void _handleStopMusic() {
        MusicMgr.getInstance().stopMusic();
    }

    /**
     * Plays a sound effect. sound, volume and cache are all required, and a missing one means
     * nothing plays.
     */
    private void _handlePlaySound(JSONObject args) {
        try {
            String name = args.getString("sound");
            float volume = (float) args.getDouble("volume");
            boolean cache = args.getBoolean("cache");

            SoundMgr.getInstance().playSound(_mContext, name, volume, cache);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Stops the sound effect with the given name in the sound manager.
     */
    private void _handleStopSound(JSONObject args) {
        try {
            String name = args.getString("sound");
            SoundMgr.getInstance().stopSound(name);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Only the volume field is read; a missing or non-numeric value is logged and the volume stays
     * unchanged.
     */
    private void _handleSetMusicVolume(JSONObject args) {
        try {
            MusicMgr.getInstance().setMusicVolume((float) args.getDouble("volume"));
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Releases all sounds held by the sound manager; args are ignored.
     */
    private void _handleReleaseAllSound() {
        SoundMgr.getInstance().releaseAllSound();
    }

    /**
     * Shares an image through the SDK, passing shareType as the scene and assetPath as the image
     * path, then replies shareImageComplete with the success flag.
     */
    private void _handleShareImage(JSONObject args) {
        try {
            String message = args.getString("message");
            String imagePath = args.getString("assetPath");
            int scene = args.getInt("shareType");

            SDKProxy.getInstance().shareImage(_mContext, scene, message, imagePath,
                    new SDKShareListener() {
                        @Override
                        public void onShareCompleted(boolean success, JSONObject shareInfo) {
                            try {
                                // This local message shadows the outer message string inside the
                                // callback; the outer one has already been passed to the SDK.
                                JSONObject message = new JSONObject();
                                message.put("msg", "shareImageComplete");
                                JSONObject arg = new JSONObject();
                                arg.put("success", success);
                                message.put("args", arg);
                                callJs(message.toString());
                            } catch (JSONException e) {
                                Logger.exception(TAG, e);
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Shares a URL with title, description and scene through the SDK and replies shareApp2Wechat.
     */
    private void _handleShareApp2Wechat(JSONObject args) {
        try {
            String title = args.getString("title");
            String description = args.getString("description");
            String link = args.getString("url");
            int scene = args.getInt("scene");

            SDKProxy.getInstance().shareUrl(_mContext, scene, title, description, link,
                    new SDKShareListener() {
                        @Override
                        public void onShareCompleted(boolean success, JSONObject shareInfo) {
                            try {
                                JSONObject message = new JSONObject();
                                message.put("msg", "shareApp2Wechat");
                                // The SDK's shareInfo is forwarded as args unchanged. If it is
                                // null, org.json drops the key, so the reply then has no args at
                                // all.
                                message.put("args", shareInfo);
                                callJs(message.toString());
                            } catch (JSONException e) {
                                Logger.exception(TAG, e);
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Passes a numeric event type and its param object to the SDK's statistic call; both fields
     * are required.
     */
    private void _handleSdkStatistic(JSONObject args) {
        try {
            int eventId = args.getInt("type");
            JSONObject param = args.getJSONObject("param");
            SDKProxy.getInstance().statistic(_mContext, eventId, param);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Answers at once with adsReady, using the SDK's readiness at the moment of the call; the
     * answer goes out through the GL-thread queue.
     */
    private void _handleIsAdsReady() {
        try {
            JSONObject message = new JSONObject();
            message.put("msg", "adsReady");
            JSONObject arg = new JSONObject();
            arg.put("success", SDKProxy.getInstance().isAdvertiseReady());
            message.put("args", arg);
            callJs(message.toString());
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Shows the rewarded ad named by adsId and replies finishRwdAds with whether the ad completed
     * successfully.
     */
    private void _handleShowRewardAds(JSONObject args) {
        try {
            final String adsId = args.getString("adsId");
            SDKProxy.getInstance().showRewardAds(adsId, new AdvertiseListener() {
                @Override
                public void onRewardAdvertiseFinish(boolean isSuccess) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "finishRwdAds");
                        JSONObject arg = new JSONObject();
                        arg.put("success", isSuccess);
                        message.put("args", arg);
                        callJs(message.toString());
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Opens the URL in whatever activity the system chooses for ACTION_VIEW. If no activity can
     * handle it, startActivity throws, and callNative's generic catch returns false.
     */
    private void _handleOpenUrl(JSONObject args) {
        try {
            final String url = args.getString("url");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the viewer start as its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _mContext.startActivity(intent);
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Requests prices for the given product ids and replies androidGetProducts with success and a
     * list of [id, name, price] triples, or with success false.
     */
    private void _handleGetProductInfo(JSONObject args) {
        try {
            final JSONArray productIds = args.getJSONArray("productIds");
            final String[] pids = new String[productIds.length()];
            // Copies the JSON array into a fixed String array that the callback below reads, so
            // every reply entry follows the order the ids were requested in; a non-string element
            // is converted to a string.
            for (int i = 0; i < productIds.length(); i++) {
                pids[i] = productIds.getString(i);
            }

            SDKProxy.getInstance().requestProductInfo(_mContext, pids, new SDKReqProductInfoListener() {
                @Override
                public void onGetProductInfoSuccess(JSONObject info) {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "androidGetProducts");
                        JSONObject arg = new JSONObject();
                        arg.put("success", true);
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < pids.length; i++) {
                            final String pid = pids[i];
                            // optString returns an empty string when info has no such key, so each
                            // requested id gets an entry. Example: ids ["a","b"] with info
                            // {"a":"0.99"} give [["a","","0.99"],["b","",""]].
                            String price = info.optString(pid);
                            if (price != null) {
                                JSONArray product = new JSONArray();
                                product.put(pid);
                                product.put(""); // product name is left empty
                                product.put(price);
                                array.put(product);
                            }
                        }
                        arg.put("info", array);
                        message.put("args", arg);
                        callJs(message.toString());
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }

                @Override
                public void onGetProductInfoFail() {
                    try {
                        JSONObject message = new JSONObject();
                        message.put("msg", "androidGetProducts");
                        JSONObject arg = new JSONObject();
                        arg.put("success", false);
                        message.put("args", arg);
                        callJs(message.toString());
                    } catch (JSONException e) {
                        Logger.exception(TAG, e);
                    }
                }
            });
        } catch (JSONException e) {
            Logger.exception(TAG, e);
        }
    }
}
