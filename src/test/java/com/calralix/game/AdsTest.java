/*
 * Sends showRwdAds and adsIsReady messages as JS would, then checks which ad network played and
 * which finishRwdAds answer JS received, as compressed into a short string by shown(). The tests
 * cover the alternating order of the two networks, closing an ad early, running out of loaded ads,
 * an Audience Network ad left idle for an hour, an app with no AdvertiseImpl entry in its manifest
 * metadata, and destroying the activity while a reload is under way. The @After method sets both
 * networks back to watching to the end after each test.
 */
package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.utils.NativeCall;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Rewarded ads: AdvertiseImpl (Audience Network first, AdMob second) through NativeCall and SDKProxy. */
public class AdsTest extends GameTestBase {
    private static final String SHOW = "{\"msg\":\"showRwdAds\",\"args\":{\"adsId\":\"gift\"}}";
    private static final String READY = "{\"msg\":\"adsIsReady\",\"args\":{}}";

    @After
    public void watchToEnd() {
        // These flags are static, so restoring them keeps a test that turned them off from
        // affecting the next one.
        RewardedVideoAd.setWatchToEnd(true);
        RewardedVideoAdImpl.setWatchToEnd(true);
    }

    /**
     * Builds the exact script NativeCall should emit; for example, js("adsReady", true) gives
     * cc.native.callJs('{"msg":"adsReady","args":{"success":true}}');.
     */
    private static String js(String msg, boolean success) {
        return "cc.native.callJs('{\"msg\":\"" + msg + "\",\"args\":{\"success\":" + success + "}}');";
    }

    /** Which network played each ad, F(acebook) or A(dMob), then each finishRwdAds JS got (+ or -). */
    private String shown() {
        // All network letters come before all result signs, so "FA+-" means Audience Network then
        // AdMob played, and the first answer was true and the second false.
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MFSDKAdImpl")) {
            if (l.msg.contains("impression logged")) s.append('F');
            if (l.msg.contains("onRewardedVideoAdOpened")) s.append('A');
        }
        for (String j : js()) {
            if (j.equals(js("finishRwdAds", true))) s.append('+');
            if (j.equals(js("finishRwdAds", false))) s.append('-');
        }
        return s.toString();
    }

    @Test
    public void adsReadyOnceLoaded() {
        call(READY);
        assertEquals(js("adsReady", true), lastJs());
    }

    @Test
    public void rewardedOnceFacebookFirstThenAdMob() {
        call(SHOW);
        assertEquals("F+", shown());
        call(SHOW);
        // shown() covers everything since the test began, so FA++ still includes the first ad.
        assertEquals("FA++", shown());
    }

    @Test
    public void closeWithoutCompletionAnswersFalse() {
        RewardedVideoAd.setWatchToEnd(false);
        RewardedVideoAdImpl.setWatchToEnd(false);
        call(SHOW);
        call(SHOW);
        assertEquals("FA--", shown());
    }

    @Test
    public void nothingLoadedAnswersFalseAtOnceAndCloseReloads() {
        NativeCall.callNative(SHOW);
        NativeCall.callNative(SHOW);
        NativeCall.callNative(SHOW); // both consumed, no reload has run yet
        idle();
        // Three shows with only two loaded ads: the third answers false at once without playing
        // anything, which adds the trailing minus.
        assertEquals("FA++-", shown());
        call(SHOW); // AdMob loaded again at once, Facebook not yet
        // After five seconds of main-looper time the next show plays Audience Network again,
        // giving the AF in the final FAAF.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        call(SHOW);
        assertEquals("FAAF++-++", shown());
    }

    @Test
    public void invalidatedFacebookAdIsNotShownAndReloads() {
        // After an hour idle the loaded Audience Network ad is expected to be skipped, so AdMob
        // plays first and Audience Network only after its reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        call(SHOW);
        call(SHOW);
        assertEquals("AF++", shown());
    }

    @Test
    public void noAdvertiseWithoutImpl() {
        call("{\"msg\":\"getGameConfig\",\"args\":{}}");
        assertEquals(true, advertise());
        // Removing AdvertiseImpl, re-attaching SDKProxy and rebuilding the activity runs the app
        // as though no ad implementation were configured.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("AdvertiseImpl");
        SDKProxy.getInstance().onAppAttachBaseContext(app, app);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        call("{\"msg\":\"getGameConfig\",\"args\":{}}");
        assertEquals(false, advertise());
        call(READY);
        assertEquals(js("adsReady", false), lastJs());
        call(SHOW);
        // With no ad implementation, a show answers false and no network plays.
        assertEquals("-", shown());
    }

    @Test
    public void destroyedActivityReleasesAds() {
        ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
        NativeCall.callNative(SHOW);
        NativeCall.callNative(SHOW); // AdMob's reload is under way when the activity goes
        c.pause().stop().destroy();
        idle();
        assertEquals("FA++", shown());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MFSDKAdImpl");
        // The last ad log must be AdMob's failed load, so the reload that was in flight at destroy
        // ends in failure rather than in a loaded ad.
        assertTrue(logs.get(logs.size() - 1).msg.contains("onRewardedVideoAdFailedToLoad"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // Facebook's reload comes due
    }

    private boolean advertise() {
        // Reads the advertise flag from the last getGameConfig answer by plain substring match.
        return lastJs().contains("\"advertise\":true");
    }
}
