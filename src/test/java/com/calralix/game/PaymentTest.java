/*
 * Runs the purchase flow end to end: login through MFActivity, onEnterGame with the player's data,
 * startPay, and then the GPBridgeActivity purchase screen started as Android would.
 * BillingClient's static controls, setPaid and registerProduct, decide what the purchase and the
 * price lookup return, and the results are checked in the last JS script and in the MFSDK and
 * BillingClient logs. The static state is reset around each test: MFContext.uuid before and the
 * paid flag after.
 */
package com.calralix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dropbox.mfsdk.MFContext;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.google.billing.v3.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

public class PaymentTest extends GameTestBase {
    private static final String PAY = "{\"msg\":\"startPay\",\"args\":{\"productId\":\"gem1\",\"price\":499,\"count\":1%s}}";

    @Before
    public void freshSession() {
        MFContext.uuid = null; // a new process has no MF session yet
    }

    @After
    public void resetBilling() {
        // setPaid is static, so without this reset a paid purchase would carry into later tests.
        BillingClient.setPaid(false);
    }

    /** Logs in, enters the game as user u42 at level 7 and pays order A100; returns the purchase screen's intent. */
    private Intent pay() {
        login();
        call("{\"msg\":\"onEnterGame\",\"args\":{\"userId\":\"u42\",\"userName\":\"n\",\"level\":7,\"serverId\":1,\"serverName\":\"s\"}}");
        // PAY's %s is where extra fields are added; here it adds orderId A100.
        call(String.format(PAY, ",\"orderId\":\"A100\""));
        // startNext asserts that the next started activity is GPBridgeActivity and takes it
        // through its whole lifecycle, so the purchase has already completed when pay returns.
        return startNext(GPBridgeActivity.class).getIntent();
    }

    @Test
    public void unpaidPurchaseFinishesPayWithFailure() {
        Locale.setDefault(Locale.GERMANY); // a comma locale still sends a point
        Intent i = pay();
        // The price 499 arrives as "4.99", a hundredth of the value written with a point even
        // under the German default locale.
        assertEquals("4.99", MFContext.payCenter);
        String order = i.getStringExtra("extraData");
        assertEquals("gem1", i.getStringExtra("sku"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MFSDK");
        // The line carries the order from extraData, the session uuid, the sku and A100_u42, which
        // joins orderId and userId; matches treats it as a regex, so order and uuid are inserted
        // without quoting.
        assertTrue(logs.get(logs.size() - 1).msg.matches("order " + order + " by " + MFContext.uuid + ": gem1 \\(A100_u42\\)"));
        assertEquals("cc.native.callJs('{\"msg\":\"finishPay\",\"args\":{\"success\":false}}');", lastJs());
    }

    @Test
    public void paidPurchaseFinishesPayAndIsOwnedOnResume() {
        BillingClient.setPaid(true);
        pay();
        assertEquals("cc.native.callJs('{\"msg\":\"finishPay\",\"args\":{\"success\":true,\"payResult\":{\"pid\":\"gem1\"}}}');", lastJs());
        // Resuming the activity makes it look up owned purchases, and gem1 is listed once the paid
        // purchase has gone through.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BillingClient");
        assertEquals("owned purchases: [gem1]", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void payOpensNothingWithoutLoginOrWithAMissingField() {
        call("{\"msg\":\"login\",\"args\":{}}");
        // Every started activity is drained without being run, so sign-in never completes.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the SDK starts and asks to sign in, but the player never does
        }
        call(String.format(PAY, ",\"orderId\":\"A100\""));
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
        // Without a login, startPay only shows the toast and starts no purchase screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        login();
        int before = js().size();
        // An empty %s drops orderId; then no screen starts and no script reaches JS.
        call(String.format(PAY, ""));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, js().size());
    }

    /** Asks for prices and waits for the io thread's answer on the main thread. */
    private String products() throws InterruptedException {
        int before = js().size();
        // call returns false at once; the answer comes from the io thread and is posted to the
        // main thread.
        assertFalse(call("{\"msg\":\"androidRequestProducts\",\"args\":{\"productIds\":[\"p2\",\"zz\",\"p1\"]}}"));
        // Polls up to 300 times at 10 ms, about three seconds, idling the main looper each time so
        // the posted answer can run.
        for (int n = 0; n < 300 && js().size() == before; n++) {
            Thread.sleep(10);
            idle();
        }
        // If no answer came in time this returns the previous script, and the caller's assertion
        // fails on its content.
        return lastJs();
    }

    @Test
    public void productPricesInRequestOrder() throws InterruptedException {
        BillingClient.registerProduct("p1", "$0.99");
        BillingClient.registerProduct("p2", "$1.99");
        login();
        // The answer keeps the requested order p2, zz, p1; the unregistered zz gets empty strings
        // rather than being dropped.
        assertEquals("cc.native.callJs('{\"msg\":\"androidGetProducts\",\"args\":{\"success\":true,\"info\":"
                + "[[\"p2\",\"\",\"$1.99\"],[\"zz\",\"\",\"\"],[\"p1\",\"\",\"$0.99\"]]}}');", products());
    }

    @Test
    public void lookUpFailsOnceTheActivityIsDestroyed() throws InterruptedException {
        login();
        // Once the activity is destroyed, the lookup reports success false.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertEquals("cc.native.callJs('{\"msg\":\"androidGetProducts\",\"args\":{\"success\":false}}');", products());
    }
}
