package com.calralix.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.utils.Util;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.reactivex.plugins.RxJavaPlugins;

/** Starts the app as Android would and hands it JS messages, e.g. mvn -q test -Dtest=AppLauncher
 *  -Djs='[{"msg":"getLocale","args":{}}]' (-Dlog=true shows the app's logs; -Dassets=DIR puts DIR's files
 *  where the game's downloaded files live). */
public class AppLauncher extends GameTestBase {
    private int printed;
    private int toasts;
    /** The services Android has created, by class name, and how many starts they were given. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int starts;
    /** The notifications and dialogs printed so far. */
    private final Set<Object> shown = new HashSet<>();
    /** Work handed to a background thread (or back to the main thread) that has not run yet. */
    private final AtomicInteger pending = new AtomicInteger();

    /** As the base, but the game starts from the splash below. */
    @Override
    public void startGame() {
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        prepareDevice();
        // The user allows storage, so login can go ahead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RxJavaPlugins.setScheduleHandler(work -> {
            pending.incrementAndGet();
            return () -> {
                try {
                    work.run();
                } finally {
                    pending.decrementAndGet();
                }
            };
        });
    }

    @Test
    public void run() throws Exception {
        String assets = System.getProperty("assets");
        if (assets != null) {
            Path dir = Paths.get(assets);
            List<Path> files;
            try (Stream<Path> walk = Files.walk(dir)) {
                files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            }
            for (Path f : files) {
                Util.copyToFile(Files.newInputStream(f), new File(app.getFilesDir(), "yxasg-remote-asset/" + dir.relativize(f)));
            }
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity = startNext(AppActivity.class);
        System.out.println("started " + activity.getClass().getName());
        settle();
        JSONArray messages = new JSONArray(System.getProperty("js", "[]"));
        for (int i = 0; i < messages.length(); i++) {
            System.out.println("JS -> native: " + messages.get(i));
            call(messages.get(i).toString());
            settle();
        }
    }

    /** Plays Android's part after a message: starts what the app asked for, waits a bounded time for
     *  answers from background threads, and prints what the user would see. */
    private void settle() throws Exception {
        Intent n;
        while ((n = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName c = n.getComponent();
            if (c == null || !c.getPackageName().equals(app.getPackageName())) {
                System.out.println("opening outside the app: " + describe(n));
                continue;
            }
            Class<? extends Activity> type = Class.forName(c.getClassName()).asSubclass(Activity.class);
            System.out.println("starting " + type.getName());
            Robolectric.buildActivity(type, n).setup();
            idle();
        }
        while ((n = shadowOf(app).getNextStartedService()) != null) {
            String name = n.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                System.out.println("starting service " + name);
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), n).create();
                services.put(name, service);
            }
            service.withIntent(n).startCommand(0, ++starts);
            idle();
        }
        for (int i = 0; i < 300 && pending.get() > 0; i++) {
            Thread.sleep(10);
            idle();
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification note : shadowOf(nm).getAllNotifications()) {
            if (shown.add(note)) {
                System.out.println("notification: " + shadowOf(note).getContentTitle() + ": " + shadowOf(note).getContentText());
            }
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && shown.add(d)) {
                StringBuilder s = new StringBuilder("dialog: ").append(shadowOf((AlertDialog) d).getMessage());
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button button = ((AlertDialog) d).getButton(which);
                    if (button != null && button.getVisibility() == View.VISIBLE) {
                        s.append(" [").append(button.getText()).append(']');
                    }
                }
                System.out.println(s);
            }
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            // Robolectric keeps a toast's text in its shadow only.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shownToasts.get(toasts)), "text"));
        }
        List<String> scripts = js();
        for (; printed < scripts.size(); printed++) {
            System.out.println("native -> JS: " + scripts.get(printed));
        }
    }

    /** What Android would open for an intent the app does not handle itself: its action, screen and
     *  data, and for a chooser what is shared. */
    private static String describe(Intent n) {
        StringBuilder s = new StringBuilder();
        if (n.getAction() != null) {
            s.append(' ').append(n.getAction());
        }
        if (n.getComponent() != null) {
            s.append(' ').append(n.getComponent().flattenToShortString());
        }
        if (n.getData() != null) {
            s.append(' ').append(n.getData());
        }
        Intent inner = n.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) {
            s.append(" of ").append(inner.getAction());
            Bundle extras = inner.getExtras();
            for (String key : extras == null ? new HashSet<String>() : extras.keySet()) {
                s.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return s.toString().trim();
    }
}
