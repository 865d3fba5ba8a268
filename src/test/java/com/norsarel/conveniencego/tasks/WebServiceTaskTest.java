/*
 * Exercises WebServiceTask against a local CongoServer and provides the static helpers that other
 * tests import: startSite, send and awaitBroadcast. send runs each command on the thread pool, and
 * the task reports replies as application broadcasts and as state in CongoContext. awaitBroadcast
 * pumps the main looper until the wanted action appears. The tests cover a store lookup filling
 * settings and payment options, a transaction whose replies arrive in turn up to a receipt, and
 * failure replies mapped to ResultCode values.
 */
package com.norsarel.conveniencego.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.model.WebServiceProtocol.Command;
import com.norsarel.conveniencego.model.WebServiceProtocol.CommandType;
import com.norsarel.conveniencego.standin.CongoServer;
import com.norsarel.conveniencego.util.PaymentOptionItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTaskTest {

    private CongoServer server;

    /** Starts the stand-in site server and registers the SDK against it. */
    public static CongoServer startSite() throws Exception {
        CongoServer server = new CongoServer();
        // Callers must later clear this property and stop the returned server, as each tearDown
        // here does.
        System.setProperty("congo.server", server.getBaseUrl());
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        return server;
    }

    /** Sends a site command as the SDK's screens do; name/value pairs follow the store key. */
    public static void send(Command command, String storeKey, String... params) {
        List<NameValuePair> pairs = new ArrayList<>();
        // params is read in pairs, so ("PresetAmount", "25.00") becomes one pair; an odd count
        // makes params[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
        }
        // Commands whose enum name begins with STORE, such as STORE_BY_QRCODE and STORE_BY_PUMP,
        // go out as lookups; every other command goes to the site.
        CommandType type = command.name().startsWith("STORE") ? CommandType.COMMAND_TYPE_LOOKUP : CommandType.COMMAND_TYPE_TO_SITE;
        // Each call builds a new task, and the thread pool lets it run while the test thread waits
        // in awaitBroadcast.
        new WebServiceTask(RuntimeEnvironment.getApplication(), CongoContext.getInstance())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, command.getValue(), type, storeKey, pairs);
    }

    /** Waits for a broadcast with that action, then forgets the broadcasts seen so far. */
    public static Intent awaitBroadcast(String action) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, before the wait fails
        // with an AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating over a copy keeps the loop apart from broadcasts sent while it runs.
            for (Intent intent : new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
                if (action.equals(intent.getAction())) {
                    // Every broadcast is cleared, including earlier non-matching ones, so a later
                    // wait for the same action, such as Next Poll, only matches a new one.
                    shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
                    return intent;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no broadcast " + action);
    }

    @Before
    public void setUp() throws Exception {
        server = startSite();
    }

    @After
    public void tearDown() {
        System.clearProperty("congo.server");
        server.stop();
    }

    @Test
    public void aStoreLookupFillsTheSettingsAndPaymentOptions() throws Exception {
        // The asserts below show QR code S7-3 resolving to store key FUELSHOP-S7 and pump 3.
        send(Command.STORE_BY_QRCODE, "NA", "QRCode", "S7-3", "Company", "FUELSHOP", "ScannedUrl", "https://qr.example/S7-3");
        awaitBroadcast("download graphics and files");

        CongoContext context = CongoContext.getInstance();
        assertEquals("FUELSHOP-S7", context.getSettings().get("StoreKey"));
        assertEquals("3", context.getSettings().get("Pump"));
        assertEquals("Fuel Shop Main Street", context.getSettings().get("StoreName"));
        assertFalse(context.isDemoMode());
        List<PaymentOptionItem> options = context.getPaymentOptions();
        assertEquals(2, options.size());
        assertEquals("Credit Card", options.get(0).getName());
        assertEquals(2, options.get(0).getValidationRules().size());
        assertEquals("7071", options.get(1).getValidationRules().get(0).get("AccountRangeStart"));
    }

    @Test
    public void aTransactionBroadcastsEachReplyInTurn() throws Exception {
        CongoContext context = CongoContext.getInstance();
        send(Command.START_TRANSACTION, "FUELSHOP-S7", "PresetAmount", "25.00");
        awaitBroadcast("Transaction has started");
        // Later commands need the transaction number that the start reply stored in CongoContext.
        String transaction = context.getTransactionParams().get("TransactionNumber");

        // The reply echoes MobileLineNumber back as the mobileLineNumber extra.
        send(Command.SELL_ITEM, "FUELSHOP-S7", "TransactionId", transaction, "MobileLineNumber", "1", "ItemExternalId", "100001");
        Intent sold = awaitBroadcast("Sell Item response");
        assertTrue(sold.getBooleanExtra("success", false));
        assertEquals(1, sold.getIntExtra("mobileLineNumber", 0));
        send(Command.SELL_ITEM, "FUELSHOP-S7", "TransactionId", transaction, "MobileLineNumber", "2", "ItemExternalId", "100002");
        awaitBroadcast("Sell Item response");
        send(Command.REMOVE_ITEM, "FUELSHOP-S7", "TransactionId", transaction, "MobileLineNumber", "2");
        assertTrue(awaitBroadcast("Remove Item response").getBooleanExtra("success", false));

        // Each poll brings the next step: auth, then fueling complete, then the receipt, and the
        // first two are each followed by Next Poll.
        send(Command.POLL, "FUELSHOP-S7", "TransactionId", transaction);
        awaitBroadcast("Auth complete");
        assertEquals("25.00", context.getTransactionParams().get("TotalAuthLimit"));
        awaitBroadcast("Next Poll");
        send(Command.POLL, "FUELSHOP-S7", "TransactionId", transaction);
        awaitBroadcast("fueling complete");
        // 2500 cents matches the 25.00 preset sent at the start.
        assertEquals("2500", context.getSaleData().get("TotalFuelInCents"));
        awaitBroadcast("Next Poll");
        send(Command.POLL, "FUELSHOP-S7", "TransactionId", transaction);
        awaitBroadcast("show receipt");
        // The total is the fuel preset plus the remaining item, 25.00 + 1.99 = 26.99, and every
        // line ends in CRLF.
        assertEquals("\r\nFUELSHOP-S7\r\nGALLONS 7.578\r\nFUEL $25.00\r\nCoffee $1.99\r\nTOTAL $26.99\r\n\r\n",
                context.getReceiptText());
    }

    @Test
    public void aFailureReplyBroadcastsCongoFailureWithItsResultCode() throws Exception {
        // NOSUCH is not a company the server knows, so the lookup fails with SiteNotFound.
        send(Command.STORE_BY_PUMP, "NA", "Company", "NOSUCH", "StoreExternalID", "S7", "PumpNumber", "3");
        Intent failure = awaitBroadcast("congo failure");
        assertTrue(failure.getBooleanExtra("isError", false));
        assertEquals(ResultCode.SiteNotFound, failure.getSerializableExtra("errorCode"));

        // the site refuses to print the receipt of a transaction that it does not know
        send(Command.PRINT_RECEIPT_AT_PUMP, "FUELSHOP-S7", "TransactionId", "999");
        assertEquals(ResultCode.FailedToPrintReceipt, awaitBroadcast("congo failure").getSerializableExtra("errorCode"));
    }
}
