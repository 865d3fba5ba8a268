/*
 * Runs DemoService against a demo company held in CongoContext by broadcasting DemoModeMessages to
 * it and collecting the actions it broadcasts back. setUp fills the context and registers the
 * listener before the service starts, so no reply is missed. Each transaction test walks from
 * start to receipt, checking gallons and totals that follow from the seconds of fueling the test
 * lets pass on the looper clock. Two smaller tests cover DemoManager's cache and
 * PreferencesUtils.getInt on a key that holds a string set.
 */
package com.norsarel.conveniencego.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * Drives the demo pump as the SDK's screens do. The demo package is instrumented so that the
 * fueling timer's wall clock is Robolectric's clock, which the test advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norsarel.conveniencego.demo")
public class DemoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every action heard, in order of arrival. await only checks for presence, so a repeated
     * action is not told apart from its first arrival.
     */
    private final List<String> heard = new ArrayList<>();
    private CongoContext congo;
    private ServiceController<DemoService> service;

    @Before
    public void startDemoSite() {
        congo = CongoContext.getInstance();
        congo.init(app);
        congo.setCompany(new Company("DEMO", "Demo Fuel", "DEMO", null));
        // Copied into a HashMap because Map.of gives an immutable map.
        congo.setSettings(new HashMap<>(Map.of("StoreName", "Demo Store", "AddressLine1", "1 Main St",
                "City", "Springfield", "State", "IL", "Postal", "62701")));
        congo.setDemoMode(true);
        IntentFilter filter = new IntentFilter();
        // Only these actions reach the list; any other broadcast is ignored by the tests.
        for (String action : new String[] {"Transaction has started", "asked numeric", "asked YesNo", "Auth complete",
                "Fueling Status Update", "fueling complete", "show receipt", "Sell Item response", "Remove Item response",
                "congo failure"}) {
            filter.addAction(action);
        }
        // Registered with RECEIVER_NOT_EXPORTED, so only broadcasts sent from within the app, as
        // the service's are, reach it.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // startCommand(0, 1) passes no flags and start id 1; building the service last keeps its
        // first replies after the receiver is in place.
        service = Robolectric.buildService(DemoService.class).create().startCommand(0, 1);
    }

    @After
    public void stopDemoSite() {
        // Destroying the service and then draining the main looper lets its shutdown work run
        // before the next test.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras come as name, value pairs: send(X, "A", "1", "B", "2") puts A=1 and B=2. An odd count
     * throws ArrayIndexOutOfBoundsException on the last name.
     */
    private void send(DemoModeMessages message, String... extras) {
        Intent intent = new Intent(message.getFullName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
    }

    /**
     * Up to 500 rounds of a looper idle and a 10 ms sleep, about five seconds of real time for
     * replies made on other threads. On timeout, the message lists every action heard so far.
     */
    private void await(String action) throws InterruptedException {
        for (int i = 0; i < 500 && !heard.contains(action); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(action + " not heard in " + heard, heard.contains(action));
    }

    private String startTransaction(String preset) throws InterruptedException {
        send(DemoModeMessages.START_TRANSACTION, "PresetAmount", preset);
        await("Transaction has started");
        // Read from the context once the start has been heard, so the id is there to name the
        // transaction in later messages.
        return congo.getTransactionParams().get("TransactionNumber");
    }

    private String finalizeTransaction(String id) throws InterruptedException {
        send(DemoModeMessages.FINALIZE_TRANSACTION, "TransactionId", id);
        await("show receipt");
        assertFalse(heard.contains("congo failure"));
        return congo.getReceiptText();
    }

    private static void assertRow(String receipt, String label, String value) {
        // Matches a whole receipt line: the label, one or more spaces, then the value at the
        // line's end. Pattern.quote keeps "$", "." and "/" literal.
        assertTrue(receipt, Pattern.compile("(?m)^" + Pattern.quote(label) + " +" + Pattern.quote(value) + "$")
                .matcher(receipt).find());
    }

    @Test
    public void presetFuelingStoppedEarlyIsChargedForTheTimeFueled() throws Exception {
        String id = startTransaction("20");
        // The replies come in this order: a poll brings the numeric question, and its answer
        // brings the yes/no question.
        send(DemoModeMessages.POLLING);
        await("asked numeric");
        send(DemoModeMessages.ANSWER_NUMERIC, "Answer", "1234");
        await("asked YesNo");
        send(DemoModeMessages.ANSWER_YESNO, "TransactionId", id, "Answer", "true");
        await("Auth complete");
        await("Fueling Status Update");
        // $20 of a $42.19 tank takes 113 of its 240 s at 3.299 less 0.40 a gallon; stop after 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Stopped after 60 s, short of the preset: 3.663 gallons at $2.899 is $10.619, printed as
        // $10.62, so the charge follows the time fueled and not the $20 preset.
        send(DemoModeMessages.STOP_FUELING);
        await("fueling complete");

        String receipt = finalizeTransaction(id);
        assertRow(receipt, "GALLONS", "3.663");
        assertRow(receipt, "PRICE/GAL", "$2.899");
        assertRow(receipt, "FUEL TOTAL", "$10.62");
    }

    @Test
    public void soldItemsReachTheReceiptUnlessRemoved() throws Exception {
        String id = startTransaction("50");
        congo.addCartItem(new JSONObject("{mobileLineNumber:1,name:'Car Wash',price:800,sellCarWash:true}"));
        congo.addCartItem(new JSONObject("{mobileLineNumber:2,name:'Coffee',price:150,sellCarWash:false}"));
        send(DemoModeMessages.SELL_ITEM, "TransactionId", id, "MobileLineNumber", "1");
        await("Sell Item response");
        send(DemoModeMessages.SELL_ITEM, "TransactionId", id, "MobileLineNumber", "2");
        send(DemoModeMessages.REMOVE_ITEM, "TransactionId", id, "MobileLineNumber", "2");
        await("Remove Item response");
        congo.removeCartItem(2);

        // A $50 preset stops at the full $42.19 tank (240 s) at 3.299 less 0.10 a gallon, no loyalty.
        send(DemoModeMessages.ANSWER_YESNO, "TransactionId", id, "Answer", "false");
        await("Auth complete");
        // Five minutes is past the 240 s a full tank takes, so fueling ends without STOP_FUELING.
        // 13.188 gallons at 3.199 is $42.19, and with the $8.00 wash the total is $50.19.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        await("fueling complete");

        String receipt = finalizeTransaction(id);
        assertRow(receipt, "GALLONS", "13.188");
        assertRow(receipt, "FUEL TOTAL", "$42.19");
        assertRow(receipt, "Car Wash", "$8.00");
        assertRow(receipt, "Wash Code:", "00111");
        assertFalse(receipt, receipt.contains("Coffee"));
        assertRow(receipt, "TOTAL AMOUNT", "$50.19");
    }

    @Test
    public void theCacheGivesBackTheLastSavedCompanyAndLocation() throws Exception {
        // The reads between the two rounds of saves check that a value read once is not returned
        // in place of a later save.
        DemoManager cache = DemoManager.getInstance(app, "DEMO");
        cache.saveCompany(null, new Company("DEMO", "Demo Fuel", "DEMO", null));
        cache.saveLocation(null, new HashMap<>(Map.of("StoreName", "Demo Store")));
        cache.getCompany();
        cache.getLocation();
        cache.saveCompany(null, new Company("DEMO", "Demo Fuel Stop", "DEMO", null));
        cache.saveLocation(null, new HashMap<>(Map.of("StoreName", "Demo Fuel Stop")));
        assertEquals("Demo Fuel Stop", cache.getCompany().getName());
        assertEquals("Demo Fuel Stop", cache.getLocation().get("StoreName"));
    }

    @Test
    public void aQrCodeWhoseSetHoldsOnlyItsUrlHasNoPumpNumber() {
        PreferencesUtils prefs = PreferencesUtils.getInstance(app);
        // The set holds only a URL and nothing naming a pump, so getInt reports -1.
        prefs.putStringSet("S9-1", Collections.singleton("https://qr.example/S9-1"));
        assertEquals(-1, prefs.getInt("S9-1"));
    }
}
