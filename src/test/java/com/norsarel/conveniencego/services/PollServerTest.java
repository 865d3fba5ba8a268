/*
 * Drives PollServer against a local CongoServer and checks its timing: nothing is broadcast in the
 * first 999 ms, then one poll runs per second with each reply broadcast. The polling goes on until
 * a receipt or a failure makes the service stop itself. setUp points the SDK at the server and
 * puts the store key FUELSHOP-S7 into CongoContext's settings, which the polls read. The broadcast
 * helpers come from WebServiceTaskTest, and awaitBroadcast clears what it has seen, so each wait
 * only matches intents that arrived after the previous match.
 */
package com.norsarel.conveniencego.services;

import static com.norsarel.conveniencego.tasks.WebServiceTaskTest.awaitBroadcast;
import static com.norsarel.conveniencego.tasks.WebServiceTaskTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.standin.CongoServer;
import com.norsarel.conveniencego.tasks.WebServiceTaskTest;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PollServerTest {

    private CongoServer server;

    @Before
    public void setUp() throws Exception {
        // Android 14 refuses a receiver registered without saying whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        server = WebServiceTaskTest.startSite();
        HashMap<String, String> settings = new HashMap<>();
        settings.put("StoreKey", "FUELSHOP-S7");
        CongoContext.getInstance().setSettings(settings);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        // startSite set this property; clearing it keeps later tests from inheriting this server's
        // URL.
        System.clearProperty("congo.server");
        server.stop();
    }

    /** Lets the looper's clock run for a second once the service has scheduled its next poll. */
    private static void waitOneSecond() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop waits until the main looper holds a scheduled task, or gives up after 500
        // rounds of 10 ms, before the clock moves. This way the second is counted from the
        // scheduled poll rather than from an empty queue.
        for (int i = 0; i < 500 && looper.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(10);
            looper.idle();
        }
        looper.idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pollsOnceASecondUntilTheReceipt() throws Exception {
        // A transaction is started through the server first, so CongoContext holds a transaction
        // number for the polls to send.
        send(Command.START_TRANSACTION, "FUELSHOP-S7", "PresetAmount", "25.00");
        awaitBroadcast("Transaction has started");
        PollServer service = Robolectric.buildService(PollServer.class).create().get();

        // After 999 ms of looper time plus 300 ms of real waiting, no broadcast may exist yet; the
        // 1 ms step below reaches the one-second mark, and the first poll's replies follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        awaitBroadcast("Auth complete");
        awaitBroadcast("Next Poll");
        waitOneSecond();
        awaitBroadcast("fueling complete");
        awaitBroadcast("Next Poll");
        // After fueling complete the service is still running; only the receipt reply ends it.
        assertFalse(shadowOf(service).isStoppedBySelf());
        waitOneSecond();
        awaitBroadcast("show receipt");
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailureStopsThePolling() throws Exception {
        // Transaction 999 is not one the server started, so the first poll comes back as a
        // BadParameter failure.
        HashMap<String, String> transaction = new HashMap<>();
        transaction.put("TransactionNumber", "999");
        transaction.put("CustomerId", "C999");
        CongoContext.getInstance().setTransactionParams(transaction);
        PollServer service = Robolectric.buildService(PollServer.class).create().get();

        // No transaction was started through the server here, so the poll sends the params set
        // above.
        waitOneSecond();
        Intent failure = awaitBroadcast("congo failure");
        assertEquals(ResultCode.BadParameter, failure.getSerializableExtra("errorCode"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
