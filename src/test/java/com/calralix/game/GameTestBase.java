package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.utils.NativeCall;
import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.view.MFActivity;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game's activity as Android would and reads what JS receives. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected Application app;
    protected AppActivity activity;

    @Before
    public void startGame() {
        prepareDevice();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** What the game finds on the device before its first activity starts. */
    protected void prepareDevice() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // Android creates the SDK's float window service and hands its binder to the caller.
        Intent floatIntent = new Intent(app, FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(floatIntent,
                new ComponentName(app, FloatViewService.class),
                Robolectric.buildService(FloatViewService.class, floatIntent).create().get().onBind(floatIntent));
        SplashActivity.killMe();
    }

    /** Hands one message from JS to the native side and lets the main looper run. */
    protected boolean call(String json) {
        boolean dispatched = NativeCall.callNative(json);
        idle();
        return dispatched;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every script that JS has received, in order. */
    protected List<String> js() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JSBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    protected String lastJs() {
        List<String> scripts = js();
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /** Starts the activity the app asked for last, as Android would, checking which one it is. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return started;
    }

    /** A first login: the storage permissions are granted and the guest signs in on the login screen. */
    protected void login() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        call("{\"msg\":\"login\",\"args\":{}}");
        startNext(MFActivity.class);
    }
}
