/*
 * Exercises the launch path: SplashActivity is built directly with a chosen intent action and
 * task-root flag, and the SDK's onNewIntent is replaced so every intent it is handed is recorded.
 * The main looper is then advanced one second at a time to run the game start that the splash
 * screen posts with a delay. startGame is overridden so no AppActivity exists unless a test asks
 * for one, and only backKeyReachesJs calls the base version to get it.
 */
package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calralix.game.activity.SplashActivity;
import com.calralix.game.fragment.SplashFragment;
import com.calralix.game.sdk.SDKDefaultImpl;
import com.calralix.game.sdk.SDKProxy;
import com.calralix.game.yxasg.R;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LaunchTest extends GameTestBase {
    /**
     * Filled by the replacement onNewIntent in the order the splash screens hand their intents on;
     * JUnit builds a new test instance per test, so each test starts with an empty list.
     */
    private final List<Intent> sdkIntents = new ArrayList<>();

    /** The splash comes before the game: AppActivity is built only where a test asks for it. */
    @Override
    public void startGame() {
        // The base prepareDevice is skipped here, so app has to be set directly.
        app = RuntimeEnvironment.getApplication();
        // The same reset the base prepareDevice does, run before any splash screen is built.
        SplashActivity.killMe();
    }

    /**
     * The private impl field of the SDKProxy singleton is swapped by reflection before the
     * activity is created, so calls made during its create step are already caught; every call to
     * launch installs a new override, and all of them add to the same list.
     */
    private SplashActivity launch(String action, boolean taskRoot) {
        // SDKImpl.onNewIntent shows nothing, so record what the SDK is handed.
        ReflectionHelpers.setField(SDKProxy.getInstance(), "impl", new SDKDefaultImpl() {
            @Override
            public void onNewIntent(Activity a, Intent intent) {
                sdkIntents.add(intent);
            }
        });
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, new Intent(action));
        // The shadow flag is set before setup, so it already holds while the lifecycle runs
        // through create, start and resume.
        shadowOf(c.get()).setIsTaskRoot(taskRoot);
        return c.setup().get();
    }

    private void second() {
        // idleFor runs every main-looper task due within the next second;
        // launchShowsSplashThenStartsGame shows that one second is enough to reach the delayed
        // game start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(View root) {
        // Expects a ViewGroup whose first child is a TextView; any other layout fails the test
        // with a ClassCastException.
        return ((TextView) ((ViewGroup) root).getChildAt(0)).getText().toString();
    }

    private String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // With no entries under the tag, size() - 1 is -1 and get throws, which fails the test.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void launchShowsSplashThenStartsGame() {
        SplashActivity s = launch(Intent.ACTION_MAIN, true);
        View content = ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.app_name), text(content));
        assertEquals("launchActInit", lastLog("SDKProxy"));
        assertEquals(Arrays.asList(s.getIntent()), sdkIntents);
        // Nothing is started right away, so the game start has to be one of the looper tasks that
        // only second() releases.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(s.isFinishing());
        second();
        assertEquals(AppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void secondLaunchOnlyHandsIntentToSdk() {
        SplashActivity notRoot = launch("a", false);
        second();
        // A launch that is not the task root finishes straight away and never starts the game.
        assertNull(shadowOf(app).getNextStartedActivity());
        SplashActivity first = launch("b", true);
        SplashActivity again = launch("c", true);
        assertTrue(notRoot.isFinishing() && again.isFinishing());
        // Only the first root launch keeps its splash screen; a later one, while that start is
        // still pending, finishes like the non-root one.
        assertFalse(first.isFinishing());
        assertEquals(Arrays.asList(notRoot.getIntent(), first.getIntent(), again.getIntent()), sdkIntents);
        second();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // getNextStartedActivity consumes each intent, so a null on the second read means only one
        // AppActivity start came from the two root launches.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onShowLoadingClosesSplashOnce() {
        SplashActivity s = launch(Intent.ACTION_MAIN, true);
        call("{\"msg\":\"onShowLoading\",\"args\":{}}");
        assertTrue(s.isFinishing());
        SplashActivity.killMe();
        // The second killMe finds the splash screen already closed by onShowLoading and only logs
        // this message; the tag includes its trailing colon.
        assertEquals(" has killed once!", lastLog("SplashActivity:"));
    }

    @Test
    public void splashFragmentInflatesSplashLayout() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SplashFragment f = new SplashFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        assertEquals(app.getString(R.string.app_name), text(f.getView()));
    }

    @Test
    public void backKeyReachesJs() {
        // The base startGame runs prepareDevice and builds AppActivity for this test only.
        super.startGame();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("cc.native.callJsSys('{\"msg\":\"onBackPressed\"}');", lastJs());
        // Back is sent to JS as a script and the activity keeps running, so the key does not close
        // the game.
        assertFalse(activity.isFinishing());
    }
}
