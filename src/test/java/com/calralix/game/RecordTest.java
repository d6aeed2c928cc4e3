/*
 * Covers the screen recording messages and the storage-permission sessions of PermissionMgr. A
 * permission request is answered by building the result Intent Android would deliver and calling
 * Activity's hidden dispatchRequestPermissionsResult through reflection, so the activity's own
 * result handling runs. Rationale and settings dialogs are driven through the latest AlertDialog,
 * and outcomes records what each session's listener reports.
 */
package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import com.calralix.game.permission.PermissionListener;
import com.calralix.game.permission.PermissionMgr;
import com.calralix.game.yxasg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecordTest extends GameTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Holds "granted" or "denied" for each listener call; tests compare its toString, so
     * "[granted]" means exactly one grant and nothing else.
     */
    private final List<String> outcomes = new ArrayList<>();

    private void send(String msg) {
        call("{\"msg\":\"" + msg + "\",\"args\":{}}");
    }

    // Answers the last permission request as Android does, which also ends the request.
    private void answer(int result) {
        // Fails with a NullPointerException if no request was made; the check below pins the
        // request to WRITE alone.
        PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, r.requestedPermissions);
        // Names and results are parallel arrays: the single result belongs to the single requested
        // name.
        dispatch(r, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    // Hands the result to the activity; null data, as for an interrupted request, gives empty arrays.
    private void dispatch(PermissionsRequest r, Intent data) {
        // The request code is taken from the original request, so the activity can route the
        // result back to the session that asked.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, r.requestCode), ClassParameter.from(Intent.class, data));
        idle();
    }

    // A session for WRITE as AppActivity's PermissionMgr builds it; outcomes records what it reports.
    private void ask() {
        // The rationale text is what the dialog shows when a denial comes with the rationale flag
        // set.
        PermissionMgr.getInstance().buildPermissionRequestSession(new String[]{WRITE})
                .setRationaleText(R.string.permission_storage_rationale)
                .onPermission(new PermissionListener() {
                    public void onPermissionGranted() { outcomes.add("granted"); }
                    public void onPermissionDenied() { outcomes.add("denied"); }
                }).start();
        idle();
    }

    private void click(int button) {
        // Clicks a button on the dialog shown last, then runs the looper so the click's follow-up
        // work happens before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void startRecordAsksForScreenCaptureAndReportsRefusal() {
        // before login, so before SDKImpl has made its callbackManager
        for (int code : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            send("startRecord");
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // Only the component is compared, against the one in the system's own screen capture
            // intent.
            assertEquals(app.getSystemService(android.media.projection.MediaProjectionManager.class)
                    .createScreenCaptureIntent().getComponent(), started.intent.getComponent());
            // Robolectric gives no MediaProjection even on consent
            shadowOf(activity).receiveResult(started.intent, code, new Intent());
            idle();
            assertTrue(lastJs(), lastJs().contains("{\"msg\":\"startRecordComplete\",\"args\":{\"success\":false}}"));
        }
    }

    @Test
    public void stopRecordWithoutRecordingOnlyLogs() {
        send("stopRecord");
        // The first line under the recorder's tag is this message, and neither a script nor an
        // activity follows.
        assertEquals("stopRecord: no recording running", ShadowLog.getLogsForTag("ScreenRecorder").get(0).msg);
        assertTrue(js().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void saveToPhotoCopiesVideoToMoviesAfterGrant() throws Exception {
        // A recording is an .mp4 file under files/record; here it is named 7.mp4.
        File video = new File(app.getFilesDir(), "record/7.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        send("saveToPhoto");
        // The grant is set before answering, so a permission check made after the result also sees
        // it granted.
        shadowOf(app).grantPermissions(WRITE);
        answer(PackageManager.PERMISSION_GRANTED);
        // The video is copied under the same name into the public Movies directory, and its path
        // is handed to the media scanner.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "7.mp4");
        assertTrue(saved.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
    }

    @Test
    public void grantedPermissionIsReportedWithoutAsking() {
        shadowOf(app).grantPermissions(WRITE);
        ask();
        assertEquals("[granted]", outcomes.toString());
        // An already granted permission is reported at once and never requested, so no request is
        // recorded.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedWithRationaleOffersRetry() {
        // With the rationale flag on, a denial reports nothing yet and shows a dialog instead; its
        // positive button asks again, which is a new request object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        ask();
        answer(PackageManager.PERMISSION_DENIED);
        assertTrue(outcomes.isEmpty());
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        click(AlertDialog.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).grantPermissions(WRITE);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("[granted]", outcomes.toString());

        // The rationale flag is still on, so this denial again shows the dialog; its negative
        // button reports the denial.
        shadowOf(app).denyPermissions(WRITE);
        outcomes.clear();
        ask();
        answer(PackageManager.PERMISSION_DENIED);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[denied]", outcomes.toString());
    }

    @Test
    public void interruptedRequestIsDenied() {
        ask();
        // null data reaches the activity as empty name and result arrays, which the session
        // reports as a denial.
        dispatch(shadowOf(activity).getLastRequestedPermission(), null);
        assertEquals("[denied]", outcomes.toString());
    }

    @Test
    public void deniedForGoodOpensAppSettings() {
        // Without the rationale flag a denial is reported at once, and a dialog follows whose
        // positive button opens the app's details page in the system settings.
        ask();
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("[denied]", outcomes.toString());
        click(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.gamemorefun.yy.jgsg"), settings.getData());
    }
}
