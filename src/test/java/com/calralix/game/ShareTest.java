/*
 * Checks the share messages. Each message is written as JSON with single quotes that q turns into
 * double quotes. A share shows up either as an ACTION_CHOOSER wrapping an ACTION_SEND or as an
 * activity started for a result. Files to share are created in the app's files directory and are
 * expected back as FileProvider content URIs under PROVIDER, and success or failure is read from
 * the last script sent to JS.
 */
package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.calralix.game.yxasg.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

public class ShareTest extends GameTestBase {
    /**
     * The content URI of the files-directory root; a relative path appended to it gives the URI
     * expected for a file.
     */
    private static final String PROVIDER = "content://com.gamemorefun.yy.jgsg.fileprovider/files/";

    // FileProvider caches each authority's roots statically, but every test gets a new files dir.
    @Before
    public void clearFileProviderCache() {
        // Without clearing, a later test would get URIs built from an earlier test's files
        // directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    // JSON written with ' for "
    private static String q(String json) {
        // Every single quote is swapped and none escaped, so values written this way cannot
        // contain one.
        return json.replace('\'', '"');
    }

    private void send(String msg, String args) {
        call(q("{'msg':'" + msg + "','args':{" + args + "}}"));
    }

    private void assertJs(String msg, boolean success) {
        // contains rather than equals, since the script wraps the message in a call.
        assertTrue(lastJs(), lastJs().contains(q("{'msg':'" + msg + "','args':{'success':" + success + "}}")));
    }

    // The ACTION_SEND intent inside the chooser the app started last.
    private Intent shared() {
        // getNextStartedActivity consumes the intent, so each call to shared reads the next one
        // started.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private void touch(String path) throws Exception {
        File f = new File(app.getFilesDir(), path);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
    }

    @Test
    public void shareByParamReportsFacebookResultThroughActivityResult() {
        login();
        // Runs after login; in each round the share is started for a result, and the result code
        // alone decides the reported success: OK gives true and CANCELED gives false.
        for (int code : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            send("shareByParam", "'url':'https://g.example/p'");
            IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("https://g.example/p", send.getStringExtra(Intent.EXTRA_TEXT));
            // The result carries no data Intent; only the code is read.
            shadowOf(activity).receiveResult(started.intent, code, null);
            idle();
            assertJs("shareByParam", code == Activity.RESULT_OK);
        }
    }

    @Test
    public void shareLinkOpensShareSheetWithLink() {
        send("shareLink", "'title':'Join','link':'https://g.example'");
        Intent send = shared();
        assertEquals("text/plain", send.getType());
        assertEquals("https://g.example", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertJs("shareLinkComplete", true);
    }

    @Test
    public void shareImageSendsDownloadedFileThroughFileProvider() throws Exception {
        touch("yxasg-remote-asset/img/a.png");
        send("shareImage", "'message':'Look','assetPath':'img/a.png','shareType':1");
        Intent send = shared();
        // assetPath is looked up under yxasg-remote-asset in the files directory, and that full
        // path shows up in the URI.
        assertEquals(Uri.parse(PROVIDER + "yxasg-remote-asset/img/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Look", send.getStringExtra(Intent.EXTRA_TEXT));
        assertJs("shareImageComplete", true);

        // neither downloaded nor in the APK's assets: nothing shared, failure reported
        send("shareImage", "'message':'Look','assetPath':'none.png','shareType':1");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertJs("shareImageComplete", false);
    }

    @Test
    public void shareApp2WechatSendsShareInfoToJs() {
        send("shareApp2Wechat", "'title':'T','description':'D','url':'g.example','scene':2");
        // The shared text is the description and url joined by a newline, and JS receives all four
        // args back under the same msg.
        assertEquals("D\ng.example", shared().getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(lastJs(), lastJs().contains(
                q("{'msg':'shareApp2Wechat','args':{'title':'T','description':'D','url':'g.example','scene':2}}")));
    }

    @Test
    public void shareVideoSharesRecentRecordingElseToasts() throws Exception {
        send("shareVideo", "");
        // With no recording yet, the toast is shown and nothing is started.
        assertEquals(app.getString(R.string.record_not_support), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        touch("record/100.mp4");
        send("shareVideo", "");
        Intent send = shared();
        assertEquals("video/*", send.getType());
        assertEquals(Uri.parse(PROVIDER + "record/100.mp4"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // no app can take the share sheet
        shadowOf(app).checkActivities(true);
        send("shareVideo", "");
        // When no app can take the share, only the share_fail toast follows; js() is empty across
        // the whole test, so shareVideo sends no script in any of these cases.
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(js().isEmpty());
    }

    @Test
    public void missingFieldSharesNothing() {
        // Each message lacks a field its handler needs: url, link, shareType or scene, so none
        // starts an activity or sends a script.
        send("shareByParam", "");
        send("shareLink", "'title':'Join'");
        send("shareImage", "'message':'Look','assetPath':'a.png'");
        send("shareApp2Wechat", "'title':'T','description':'D','url':'u'");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(js().isEmpty());
    }
}
