package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;

/** The README's start command, with messages whose answers come from outside screens, services,
 *  dialogs and a background thread. */
public class AppLauncherTest extends AppLauncher {
    /** The billing service answers slowly, as it would over a network. */
    @Override
    public void startGame() {
        super.startGame();
        Function<? super Runnable, ? extends Runnable> counted = RxJavaPlugins.getScheduleHandler();
        RxJavaPlugins.setScheduleHandler(work -> {
            Runnable slow = () -> {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                work.run();
            };
            return counted.apply(slow);
        });
    }

    @Test
    @Override
    public void run() throws Exception {
        System.setProperty("js", "[{'msg':'login','args':{}},"
                + "{'msg':'shareLink','args':{'title':'Join','link':'https://example.org/clan7'}},"
                + "{'msg':'openUrl','args':{'url':'https://example.org/news42'}},{'msg':'startRecord','args':{}},"
                + "{'msg':'createNotify','args':{'content':'Energy is full','id':3}},{'msg':'exitGame','args':{}},"
                + "{'msg':'androidRequestProducts','args':{'productIds':['gem_60','gem_300']}}]");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            super.run();
        } finally {
            System.setOut(out);
        }
        // What each message printed, in order.
        String[] answers = printed.toString().split("JS -> native: ");
        String[][] expected = {
                {"loginDone", "\"success\":true"},
                {"opening outside the app: android.intent.action.CHOOSER of android.intent.action.SEND",
                        "android.intent.extra.TEXT=https://example.org/clan7", "shareLinkComplete"},
                {"opening outside the app: android.intent.action.VIEW https://example.org/news42"},
                {"opening outside the app: com.android.systemui/.mediaprojection.permission.MediaProjectionPermissionActivity"},
                {"notification: YXASG: Energy is full"},
                {"dialog: Do you want to exit the game? [Exit] [Cancel]"},
                {"androidGetProducts"}};
        assertEquals(expected.length + 1, answers.length);
        for (int i = 0; i < expected.length; i++) {
            for (String line : expected[i]) {
                assertTrue(answers[i + 1], answers[i + 1].contains(line));
            }
        }
    }
}
