/*
 * Drives the channel login SDK, analytics events, the exit dialog, game config and payment through
 * JS messages, and checks the scripts NativeCall sends back. Login asks for storage permission
 * first; once it is granted, a first login opens MFActivity, later logins reuse the token kept in
 * PrefsUtils, and an unknown token fails and falls back to the login screen. lastArgs parses the
 * last sent script, and implField reads private fields of the implementation SDKProxy holds. Two
 * tests remove manifest metadata entries and re-attach SDKProxy to run the app without a channel
 * SDK.
 */
package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.sdkcommon.SDKImplBase;
import com.calralix.game.sdkcommon.SDKUser;
import com.calralix.game.utils.NativeCall;
import com.dropbox.mfsdk.MFContext;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.utils.PrefsUtils;
import com.dropbox.mfsdk.view.MFActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The channel SDK (SDKProxy -> SDKImpl -> MFSdk) as JS reaches it through NativeCall. */
public class ChannelSdkTest extends GameTestBase {
    private static final String LOGIN = "{\"msg\":\"login\",\"args\":{}}";

    private JSONObject lastArgs(String msg) throws Exception {
        String s = lastJs();
        // Takes the JSON between the first "('" and the last "')" of a script such as
        // cc.native.callJs('{...}');, then checks msg before returning args.
        JSONObject m = new JSONObject(s.substring(s.indexOf("('") + 2, s.lastIndexOf("')")));
        assertEquals(msg, m.getString("msg"));
        return m.getJSONObject("args");
    }

    private ApplicationInfo appInfo() {
        // The package's mutable ApplicationInfo, whose metaData the tests edit to drop keys or to
        // remove the bundle entirely.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
    }

    private void grant() {
        // Grants the storage permissions that login asks for, so a test can skip the permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Object implField(String name) throws Exception {
        // impl is found on SDKProxy, but its fields are looked up on SDKImplBase, so they must be
        // declared in that base class.
        Field f = SDKProxy.class.getDeclaredField("impl");
        f.setAccessible(true);
        Field g = SDKImplBase.class.getDeclaredField(name);
        g.setAccessible(true);
        return g.get(f.get(SDKProxy.getInstance()));
    }

    /** Event names an analytics stand-in logged. */
    private List<String> events(String tag, String prefix) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) {
            // Keeps the first word after the prefix; for example, "logEvent tutorial extra" with
            // prefix "logEvent " yields "tutorial".
            if (i.msg.startsWith(prefix)) names.add(i.msg.substring(prefix.length()).split(" ")[0]);
        }
        return names;
    }

    private void stat(int type, String param) {
        // param is spliced in as raw JSON, so callers pass an object literal such as {} rather
        // than a quoted string.
        call("{\"msg\":\"sdkStatistic\",\"args\":{\"type\":" + type + ",\"param\":" + param + "}}");
    }

    private String role(String msg, int level, String last) {
        // The last argument is appended inside args, so "" leaves serverName out;
        // role("onLevelUp", 14, "") yields userId u14, level 14 and serverId 3.
        return "{\"msg\":\"" + msg + "\",\"args\":{\"userId\":\"u" + level + "\",\"userName\":\"Hero\",\"level\":"
                + level + ",\"serverId\":3" + last + "}}";
    }

    @Test
    public void firstLoginAsksStorageThenSignsInOnLoginScreen() throws Exception {
        call(LOGIN);
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(req.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // only Android's permission screen, no login screen yet
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        // Nothing else was started: the login screen waits for the permission result.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).grantPermissions(req.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, so both requested permissions are reported as
        // granted.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{0, 0});
        idle();
        // Runs the login screen, after which the loginDone answer is expected.
        startNext(MFActivity.class);
        JSONObject a = lastArgs("loginDone");
        assertTrue(a.getBoolean("success"));
        JSONObject u = a.getJSONObject("info");
        assertEquals(MFContext.uuid, u.getString("channelUserID"));
        assertFalse(u.getString("token").isEmpty());
        assertEquals("guest", u.getString("userType"));
        assertEquals("morefun", u.getString("loginChannel"));
        assertEquals("GooglePlay", u.getString("tdChannelID"));
    }

    @Test
    public void nextLoginUsesSavedTokenWithoutLoginScreen() throws Exception {
        login();
        String uuid = MFContext.uuid;
        call(LOGIN);
        // The saved token is reused, so no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        JSONObject a = lastArgs("loginDone");
        assertTrue(a.getBoolean("success"));
        assertEquals(uuid, a.getJSONObject("info").getString("channelUserID"));
    }

    @Test
    public void unknownSavedTokenFailsLogin() throws Exception {
        // A token the SDK does not recognise, written where a previous login would have saved one.
        PrefsUtils.getInstance(app).putString("token", "unknown");
        grant();
        call(LOGIN);
        assertFalse(lastArgs("loginDone").getBoolean("success"));
        // then the login screen opens
        assertEquals(MFActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedSdkInitStillGoesOnToLogin() {
        MFSdk.mContext = null; // MFSdk not started yet
        appInfo().metaData = null; // _initSDK throws on the missing bundle
        grant();
        call(LOGIN);
        assertEquals("Please init first!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutRemovesTokenAndTellsJs() {
        login();
        call("{\"msg\":\"logout\",\"args\":{}}");
        assertEquals("cc.native.callJsSys('{\"msg\":\"logout\",\"args\":{\"success\":true}}');", lastJs());
        assertNull(PrefsUtils.getInstance(app).getString("token"));
        assertFalse(MFContext.loggedIn); // so the float button stays hidden on resume
    }

    @Test
    public void roleMessagesReachImplAndEnterGameUpdatesMfUser() throws Exception {
        login();
        call(role("onEnterGame", 12, ",\"serverName\":\"S3\""));
        assertTrue(ShadowLog.getLogsForTag("MFSDK").toString().contains("user " + MFContext.username + " updated: 12, Hero"));
        call(role("onCreateRole", 13, ",\"serverName\":\"S3\""));
        assertEquals(13, implField("_level"));
        call(role("onLevelUp", 14, ",\"serverName\":\"S3\""));
        // Without serverName this level-up is expected to be ignored, so the implementation keeps
        // level 14 and userId u14.
        call(role("onLevelUp", 20, ""));
        assertEquals(14, implField("_level"));
        assertEquals("u14", implField("_userId"));
        // Exactly one "updated:" log across all four role messages, so only onEnterGame updates
        // the MFSdk user.
        assertEquals(1, ShadowLog.getLogsForTag("MFSDK").toString().split(" updated: ").length - 1);
    }

    @Test
    public void statisticsSendTheirEventNames() {
        stat(1, "{}");
        stat(5, "{}");
        // Team levels 3 to 9 map in order to the seven rank events from Journeyman to Champion.
        for (int rank = 3; rank <= 9; rank++) stat(7, "{\"teamLevel\":" + rank + "}");
        // Type 13 picks its event from t: click gives speed_free and auto gives ad_speed, while
        // type 8 with reward gives ad_gem1 and type 12 with click gives gem5.
        stat(13, "{\"t\":\"click\"}");
        stat(13, "{\"t\":\"auto\"}");
        stat(8, "{\"t\":\"reward\"}");
        stat(12, "{\"t\":\"click\"}");
        String ranks = "Journeyman, Expert, Artisan, Master, GrandMaster, ZenMaster, Champion, speed_free, ad_speed, ad_gem1, gem5]";
        // Both analytics logs receive the same names, except the tutorial completion event, which
        // each names its own way.
        assertEquals("[CheckVersionBegin, tutorial, fb_mobile_tutorial_completion, " + ranks, events("AppEventsLogger", "logEvent ").toString());
        assertEquals("[CheckVersionBegin, tutorial, af_tutorial_completion, " + ranks, events("AppsFlyer", "trackEvent ").toString());
    }

    @Test
    public void unknownStatisticOrNoTeamLevelSendsNothing() {
        stat(99, "{}");
        stat(7, "{}");
        // teamLevel 2 is below the first ranked level, 3, so no event is sent.
        stat(7, "{\"teamLevel\":2}");
        assertTrue(events("AppEventsLogger", "logEvent ").isEmpty());
        assertTrue(events("AppsFlyer", "trackEvent ").isEmpty());
    }

    @Test
    public void exitDialogConfirmTellsJsCancelDoesNot() {
        call("{\"msg\":\"exitGame\",\"args\":{}}");
        int sent = js().size();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel sends nothing, shown by the unchanged count of sent scripts.
        assertEquals(sent, js().size());
        call("{\"msg\":\"exitGame\",\"args\":{}}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The exitGame answer, like logout's, goes through callJsSys rather than callJs.
        assertEquals("cc.native.callJsSys('{\"msg\":\"exitGame\",\"args\":{\"success\":true}}');", lastJs());
    }

    @Test
    public void gameConfigFromManifestAndChannel() throws Exception {
        call("{\"msg\":\"getGameConfig\",\"args\":{}}");
        JSONObject a = lastArgs("getGameConfig");
        // channel, subChannel and tdChannel are joined so that one comparison checks all three.
        assertEquals("iclock_morefun/googleplay/GooglePlay",
                a.getString("channel") + "/" + a.getString("subChannel") + "/" + a.getString("tdChannel"));
        JSONObject f = a.getJSONObject("supportFunc");
        assertTrue(f.getBoolean("advertise") && f.getBoolean("fbShare"));
        // Unsupported functions are reported as false, and the margins are absent rather than
        // zero.
        assertFalse(f.getBoolean("wechatShare") || a.has("topMargin") || a.has("bottomMargin"));
    }

    @Test
    public void withoutChannelSdkLoginSucceedsAtOnceAndPayFails() {
        appInfo().metaData.remove("SDKImpl");
        appInfo().metaData.remove("AdvertiseImpl");
        // Re-attaching after the metadata edit is how SDKProxy picks up the change; a fresh
        // AppActivity is then built on top of it.
        SDKProxy.getInstance().onAppAttachBaseContext(app, app);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        call(LOGIN);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Without a channel SDK, login succeeds at once with only accountLogin and tdChannelID in
        // info.
        assertEquals("cc.native.callJs('{\"msg\":\"loginDone\",\"args\":{\"success\":true,"
                + "\"info\":{\"accountLogin\":true,\"tdChannelID\":\"GooglePlay\"}}}');", lastJs());
        call("{\"msg\":\"startPay\",\"args\":{\"productId\":\"p1\",\"price\":499,\"count\":1,\"orderId\":\"A1\"}}");
        // With no channel SDK, payment answers false.
        assertEquals("cc.native.callJs('{\"msg\":\"finishPay\",\"args\":{\"success\":false}}');", lastJs());
    }

    @Test
    public void reportUserInfoSendsUserJson() {
        SDKUser u = new SDKUser();
        u.channelUserID = "c1";
        u.loginChannel = "morefun";
        NativeCall.getInstance().reportUserInfo(u);
        // The script appears only after the main looper idles, so reportUserInfo posts its reply
        // rather than sending it inline.
        idle();
        // Only the fields set above appear, besides accountLogin, which is false here.
        assertEquals("cc.native.callJs('{\"msg\":\"reportUserInfo\",\"args\":{\"info\":{\"accountLogin\":false,"
                + "\"channelUserID\":\"c1\",\"loginChannel\":\"morefun\"}}}');", lastJs());
    }
}
