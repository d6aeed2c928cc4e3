/*
 * Sends JSON messages through the base call helper, which passes them to NativeCall.callNative and
 * then runs the main looper, and checks what each message causes: started services and activities,
 * posted notifications, lines logged under analytics and layout tags, and the last script sent to
 * JS. Every test starts from a new AppActivity built by the base class. The value call returns is
 * read as whether the message was dispatched: unknown names, malformed JSON, a missing args object
 * and the product request all give false.
 */
package com.calralix.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;

import com.calralix.game.receivers.NotificationService;
import com.calralix.game.utils.Consts;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class MessagesTest extends GameTestBase {

    /**
     * Collects, in order, the messages logged under the analytics tag; each entry names the
     * reported call and its fields.
     */
    private List<String> td() {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("TalkingData")) l.add(i.msg);
        return l;
    }

    @Test
    public void createNotifyPostsOneOpeningGameAndRemoveNotifyClears() {
        assertTrue(call("{\"msg\":\"createNotify\",\"args\":{\"content\":\"Energy full\",\"id\":7}}"));
        // createNotify posts nothing itself: it starts NotificationService with the content in an
        // extra, so the test has to run that service itself.
        Intent si = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), si.getComponent().getClassName());
        assertEquals("Energy full", si.getStringExtra(Consts.NOTIFICATION_CONTENT));
        // startCommand(0, 1) means flags 0 and start id 1, which is enough for the service to
        // build and post the notification.
        Robolectric.buildService(NotificationService.class, si).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 7 from the message becomes the notification id.
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals(Consts.NOTIFICATION_CHANNEL_ID, n.getChannelId());
        assertNotNull(nm.getNotificationChannel(Consts.NOTIFICATION_CHANNEL_ID));
        assertEquals(app.getString(com.calralix.game.yxasg.R.string.app_name), shadowOf(n).getContentTitle());
        assertEquals("Energy full", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        // Equality rather than a mask check, so the intent carries exactly these two flags and no
        // others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());

        assertTrue(call("{\"msg\":\"removeNotify\",\"args\":{}}"));
        // removeNotify takes no id and clears every notification the manager holds.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void getLocaleSendsCountryAndLanguage() {
        assertTrue(call("{\"msg\":\"getLocale\",\"args\":{}}"));
        // The fr-rCA qualifier sets the locale to French in Canada, so country CA and language fr
        // come back under the same msg name through callJs.
        assertEquals("cc.native.callJs('{\"msg\":\"getLocale\",\"args\":{\"country\":\"CA\",\"language\":\"fr\"}}');", lastJs());
    }

    @Test
    public void openUrlStartsViewerInNewTaskOrFailsWithoutOne() {
        String m = "{\"msg\":\"openUrl\",\"args\":{\"url\":\"https://example.com/a\"}}";
        assertTrue(call(m));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://example.com/a", i.getDataString());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // and the handler then reports false instead of true.
        shadowOf(app).checkActivities(true);
        assertFalse(call(m));
    }

    @Test
    public void tdMessagesReachTalkingDataAndMissingFieldReportsNothing() {
        call("{\"msg\":\"td_Account\",\"args\":{\"accountId\":\"u1\"}}");
        call("{\"msg\":\"td_onMissionBegin\",\"args\":{\"missionId\":\"m1\"}}");
        call("{\"msg\":\"td_onMissionCompleted\",\"args\":{\"missionId\":\"m1\"}}");
        call("{\"msg\":\"td_onMissionFailed\",\"args\":{\"missionId\":\"m2\",\"cause\":\"boss\"}}");
        call("{\"msg\":\"td_setLevel\",\"args\":{\"level\":5}}");
        call("{\"msg\":\"td_onItemPurchase\",\"args\":{\"item\":\"gem\",\"number\":3,\"price\":1.5}}");
        call("{\"msg\":\"td_onItemUse\",\"args\":{\"item\":\"gem\",\"number\":2}}");
        List<String> l = td();
        assertEquals(7, l.size());
        assertEquals("setAccount accountId=u1", l.get(0));
        assertEquals("onBegin missionId=m1", l.get(1));
        assertEquals("onCompleted missionId=m1", l.get(2));
        assertEquals("onFailed missionId=m2 cause=boss", l.get(3));
        // setLevel also reports the account u1 set by td_Account earlier, so the account id
        // persists between messages.
        assertEquals("setLevel accountId=u1 level=5", l.get(4));
        assertEquals("onPurchase item=gem number=3 price=1.5", l.get(5));
        assertEquals("onUse item=gem number=2", l.get(6));

        // With cause missing the message still counts as dispatched, but nothing is reported, so
        // the count stays at 7.
        assertTrue(call("{\"msg\":\"td_onMissionFailed\",\"args\":{\"missionId\":\"m3\"}}"));
        assertEquals(7, td().size());
    }

    @Test
    public void callNativeRefusesUnknownMalformedArglessAndProducts() {
        assertFalse(call("{\"msg\":\"noSuchMessage\",\"args\":{}}"));
        // The JSON breaks off after "args": so parsing fails and nothing is dispatched.
        assertFalse(call("{\"msg\":\"getLocale\",\"args\":"));
        assertFalse(call("{\"msg\":\"getLocale\"}"));
        // The product request gives false even when well formed; PaymentTest shows its answer
        // reaching JS later from another thread.
        assertFalse(call("{\"msg\":\"androidRequestProducts\",\"args\":{\"productIds\":[\"p1\"]}}"));
    }

    @Test
    public void getGameConfigSendsMarginsOnlyOnNotchedPhone() throws Exception {
        call("{\"msg\":\"getGameConfig\",\"args\":{}}");
        assertTrue(lastJs().contains("getGameConfig") && !lastJs().contains("Margin"));
        // Turning on this system feature is what makes the second getGameConfig carry the margins,
        // here 48 at the top and 0 at the bottom.
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        call("{\"msg\":\"getGameConfig\",\"args\":{}}");
        assertTrue(lastJs(), lastJs().contains("\"topMargin\":48,\"bottomMargin\":0"));
    }
}
