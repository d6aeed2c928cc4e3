package com.calralix.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calralix.game.activity.SplashActivity;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Starts the app as Android would and hands it JS messages, e.g. mvn -q test -Dtest=AppLauncher
 *  -Djs='[{"msg":"getLocale","args":{}}]' (-Dlog=true shows the app's logs). */
public class AppLauncher extends GameTestBase {
    private int printed;

    /** As the base, but the game starts from the splash below. */
    @Override
    public void startGame() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        prepareDevice();
        // The user allows storage, so login can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void run() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity = startNext(AppActivity.class);
        System.out.println("started " + activity.getClass().getName());
        printJs();
        JSONArray messages = new JSONArray(System.getProperty("js", "[]"));
        for (int i = 0; i < messages.length(); i++) {
            System.out.println("JS -> native: " + messages.get(i));
            call(messages.get(i).toString());
            Intent n;
            while ((n = shadowOf(app).getNextStartedActivity()) != null) {
                Class<? extends Activity> type = Class.forName(n.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println("starting " + type.getName());
                Robolectric.buildActivity(type, n).setup();
                idle();
            }
            printJs();
        }
    }

    private void printJs() {
        List<String> scripts = js();
        for (; printed < scripts.size(); printed++) {
            System.out.println("native -> JS: " + scripts.get(printed));
        }
    }
}
