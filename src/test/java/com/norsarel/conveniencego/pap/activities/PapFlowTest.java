/*
 * Drives the pay-at-pump screens end to end against a local CongoServer and the demo service,
 * playing the system's part. runUntil creates each service the code starts and destroys each one
 * it stops, and next builds each screen from the intent that started it. Tests share state through
 * CongoContext and the manager singletons, so each one registers its company first. setUp clears
 * saved preferences and publishes the server's address under congo.server, which tearDown clears
 * before stopping the server. Receipt amounts are checked against numbers worked from the fuel
 * price and the per-gallon discounts.
 */
package com.norsarel.conveniencego.pap.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.demo.DemoService;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.standin.CongoServer;
import com.norsarel.conveniencego.tasks.CongoGetCompanyTask;
import com.norsarel.conveniencego.util.PastPurchaseItem;
import com.norsarel.conveniencego.util.PreferencesUtils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The store lookup screen on its own, then the pay-at-pump flow screen by screen, playing the
 * system's part: each screen or service that the flow starts is created here. The demo package runs on Robolectric's clock, which the
 * test advances a second at a time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norsarel.conveniencego.demo")
public class PapFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CongoServer server;
    /**
     * Running services keyed by class name: one started again replaces its entry, and a stopped
     * one is looked up here to be destroyed.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    /**
     * The screen next built last, kept so it can be destroyed once it has finished.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() throws Exception {
        // Makes Robolectric check that every registerReceiver call states whether the receiver is
        // exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        server = new CongoServer();
        // Cleared in tearDown, so no later test sees this server's address.
        System.setProperty("congo.server", server.getBaseUrl());
        // Each test starts with no preferences saved by an earlier one.
        PreferencesUtils.getInstance(app).clearAll();
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
        System.clearProperty("congo.server");
        server.stop();
    }

    /** Registers for the company and sets the pump or the QR code as the PAP entry does. */
    private static CongoContext enter(String company, String store, String pump, String qrCode) throws Exception {
        // The context setters below act on the instance that registration leaves in place. A QR
        // code also yields a scanned URL built from it, with no store or pump needed.
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), company, "CONGO").build());
        CongoContext context = CongoContext.getInstance();
        context.setQrCodeScanned(qrCode != null);
        context.setStoreId(store);
        context.setPumpNumber(pump);
        context.setQrCode(qrCode);
        context.setScannedUrl(qrCode == null ? null : "https://qr.example/" + qrCode);
        context.setReady(true);
        return context;
    }

    /** Runs the lookup screen until it has handed on to the next screen. */
    private static WaitViewScan lookUp() throws InterruptedException {
        // The lookup screen finishes once it has handed on, so isFinishing marks the end. Up to
        // 500 rounds of a 10 ms sleep and a looper idle give its background work real time to run.
        WaitViewScan screen = Robolectric.buildActivity(WaitViewScan.class).setup().get();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever was posted in the round that saw the screen finish.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call reads the next one;
     * startedService does the same for services.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    /** Lets the flow run, creating the services that it starts and destroying those it stops, until it is done. */
    private void runUntil(BooleanSupplier done) throws Exception {
        // Each round first destroys stopped services, then creates started ones, so a service
        // stopped and started again within one round ends up running. The check follows, then 10
        // ms of real time and one second of looper time. The 1000 rounds allow about 16 minutes of
        // looper time before the timeout.
        for (int i = 0; i < 1000; i++) {
            for (Intent service; (service = shadowOf(app).getNextStoppedService()) != null; ) {
                ServiceController<?> running = services.remove(service.getComponent().getClassName());
                if (running != null) {
                    running.destroy();
                }
            }
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                // Each service is built with its own start intent, then created and started once,
                // as the system would.
                services.put(service.getComponent().getClassName(), Robolectric.buildService(
                        Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1));
            }
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        throw new AssertionError("timed out");
    }

    /** Creates the screen that the flow starts next, destroying the last one if it has finished. */
    private Activity next() throws Exception {
        // peek leaves the intent queued so it can be taken below.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The previous screen is destroyed only once the next one has been started, and only if it
        // finished; a screen still open is left as it is.
        if (screen != null && screen.get().isFinishing()) {
            screen.destroy();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        return screen.get();
    }

    /** From the PAP entry, with the store and pump typed unless scanned, to the screen that confirms the pump. */
    private VerifyPump verifyPump(Intent pap, String... storeAndPump) throws Exception {
        CongoPAPActivity entry = Robolectric.buildActivity(CongoPAPActivity.class, pap).setup().get();
        // An intent with a data URI carries the scanned QR code, so nothing is typed. Otherwise
        // the store and the pump come from the arguments in that order.
        if (pap.getData() == null) {
            ((EditText) entry.findViewById(R.id.storeNumber)).setText(storeAndPump[0]);
            ((EditText) entry.findViewById(R.id.pumpNumber)).setText(storeAndPump[1]);
            entry.findViewById(R.id.startButton).performClick();
        }
        next(); // the store lookup
        final VerifyPump verify = (VerifyPump) next();
        // The caller gets the pump screen only after its start button is enabled.
        runUntil(() -> verify.findViewById(R.id.startButton).isEnabled());
        return verify;
    }

    private static void click(Activity screen, int id) {
        // Fails unless the view is visible, so a click on a hidden button cannot pass unnoticed.
        assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The same whole-line match as in DemoServiceTest: label, spaces, then the value at the line's
     * end.
     */
    private static void assertRow(String receipt, String label, String value) {
        assertTrue(receipt, Pattern.compile("(?m)^" + Pattern.quote(label) + " +" + Pattern.quote(value) + "$")
                .matcher(receipt).find());
    }

    @Test
    public void aPumpLookupDownloadsTheStoreFilesAndGoesOnToVerifyThePump() throws Exception {
        CongoContext context = enter("FUELSHOP", "S7", "3", null);
        WaitViewScan screen = lookUp();
        // The lookup handed on to VerifyPump with no downloads left, stored the company and store
        // joined by a hyphen as StoreKey, and loaded two food items.
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        assertTrue(((TextView) screen.findViewById(R.id.title)).getText().toString().endsWith("\n0 remaining"));
        assertEquals("FUELSHOP-S7", context.getSettings().get("StoreKey"));
        assertEquals(2, context.getMenuData().getMenu("food").size());

        // An unknown company sends the flow back to the entry screen, carrying SiteNotFound, an
        // error dialog type and the finished flag.
        enter("NOSUCH", "S7", "3", null);
        lookUp();
        Intent next = started();
        assertEquals(CongoPAPActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ResultCode.SiteNotFound, next.getSerializableExtra("errorCode"));
        assertEquals("error", next.getStringExtra("dialogType"));
        assertTrue(next.getBooleanExtra("finished", false));
    }

    @Test
    public void aDemoStoreIsLookedUpOnceThenLoadedFromTheCache() throws Exception {
        enter("DEMO", null, null, "S1-2");
        lookUp();
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        // The first lookup reaches the server and starts the demo service.
        assertEquals(DemoService.class.getName(), startedService());

        // With the server stopped, the second lookup can only succeed from what the first one
        // cached.
        server.stop();
        CongoContext context = enter("DEMO", null, null, "S1-2");
        assertNull(context.getSettings().get("StoreName"));
        lookUp();
        assertEquals(VerifyPump.class.getName(), started().getComponent().getClassName());
        assertEquals("Demo Fuel Stop", context.getSettings().get("StoreName"));
        // The pump is taken from the QR code S1-2, the part after the hyphen.
        assertEquals("2", context.getSettings().get("Pump"));
        assertEquals(2, context.getMenuData().getMenu("food").size());
        assertTrue(context.isDemoMode());
        assertEquals(DemoService.class.getName(), startedService());
    }
    @Test
    public void twoDemoFuelingsInARowEachReachTheirReceiptAndAreKeptAsPastPurchases() throws Exception {
        CongoTest.register(new CongoConfig.Builder(app, "DEMO", "CONGO").build());
        // The first run enters by a scanned QR link for pump 4. The second types store S1 and pump
        // 7, once the first run has cached the demo store.
        demoFueling(verifyPump(Congo.Action.PAP.createIntent().setData(Uri.parse("https://qr.example/S1-4"))), "4");
        // the pump typed, with the demo store cached
        demoFueling(verifyPump(Congo.Action.PAP.createIntent(), "S1", "7"), "7");
    }

    /** Fuels $20 with the reward at the demo pump through to the receipt, which is kept as a past purchase. */
    private void demoFueling(final VerifyPump verify, String pump) throws Exception {
        assertEquals("Pump " + pump, text(verify, R.id.pump));
        // Ten seconds of looper uptime pass before starting; the status staying empty shows the
        // screen changes nothing meanwhile.
        long read = SystemClock.uptimeMillis() + 10000; // the user reads the screen before starting
        runUntil(() -> SystemClock.uptimeMillis() > read);
        assertEquals("", text(verify, R.id.status));
        ((EditText) verify.findViewById(R.id.fuelAmount)).setText("20");
        click(verify, R.id.startButton);

        runUntil(() -> verify.findViewById(R.id.answerButton).getVisibility() == View.VISIBLE);
        assertEquals("PLEASE ENTER SECURE ID NUMBER", text(verify, R.id.question));
        ((EditText) verify.findViewById(R.id.answer)).setText("1234");
        click(verify, R.id.answerButton);
        runUntil(() -> verify.findViewById(R.id.yesButton).getVisibility() == View.VISIBLE);
        click(verify, R.id.yesButton); // the $0.30 a gallon reward

        // After fueling, the discounts screen comes before the receipt.
        Activity rollback = next();
        assertEquals(RollbackDiscountActivity.class, rollback.getClass());
        String net = text(rollback, R.id.netFuelAmount);
        String discounts = text(rollback, R.id.discounts);
        click(rollback, R.id.continueButton);
        Activity receiptView = next();

        // $20 at 3.299 less the 0.40 a gallon of the two discounts fills 6.899 gallons in the
        // fill time. The pump's timer runs on its own thread and reads the clock after starting,
        // so the shared test clock may have moved on by a second then: 6.838 gallons.
        String receipt = text(receiptView, R.id.receiptText);
        assertRow(receipt, "PUMP NO.", "0" + pump);
        java.util.regex.Matcher gallons = Pattern.compile("(?m)^GALLONS +(\\S+)$").matcher(receipt);
        assertTrue(receipt, gallons.find());
        double fueled = Double.parseDouble(gallons.group(1));
        assertTrue(receipt, fueled == 6.899 || fueled == 6.838);
        // The fuel total is gallons times the net price: 6.899 × 2.899 gives $20.00, and 6.838 ×
        // 2.899 gives $19.82. The total amount equals it, since nothing else was bought.
        String total = String.format("$%.2f", fueled * 2.899);
        assertRow(receipt, "PRICE/GAL", "$2.899");
        assertRow(receipt, "FUEL TOTAL", total);
        assertRow(receipt, "TOTAL AMOUNT", total);
        // the rollback's net and discounts are the receipt's total and savings
        assertEquals("Fuel after discounts: " + total + "0", net);
        // Each discount is its per-gallon rate rounded to cents. For 6.899 gallons, 0.10 gives
        // 68.99 → 69 → $0.69, and 0.30 gives 206.97 → 207 → $2.07, saving $2.76.
        double payment = Math.round(fueled * 10) / 100.0;
        double loyalty = Math.round(fueled * 30) / 100.0;
        String saved = String.format("$%.2f", payment + loyalty);
        assertEquals(String.format("Payment Discount $%.2f\nLoyalty Discount $%.2f\nYour discounts: %s", payment,
                loyalty, saved), discounts);
        assertTrue(receipt, receipt.contains("You Saved " + saved + "."));
        // A demo purchase offers no email button.
        assertEquals(View.GONE, receiptView.findViewById(R.id.emailButton).getVisibility());
        // Index 0 has to be the fueling just finished, since on the second run the receipt
        // compared below names pump 07.
        PastPurchaseItem purchase = new PastPurchaseItem().loadPurchases(app.getFilesDir().getPath(), true).get(0);
        assertEquals(total, purchase.getAmount());
        assertEquals("Demo Fuel Stop", purchase.getAddresses()[0]);
        assertTrue(purchase.isDemo());
        assertEquals(receipt, purchase.getReceiptText());
    }

    @Test
    public void atTheSiteALoyaltyCardsDiscountIsShownBeforeTheReceipt() throws Exception {
        CongoTest.register(new CongoConfig.Builder(app, "FUELSHOP", "CONGO").build());
        // The company is fetched from the server and awaited with get before the card and the
        // reward are saved under its rules.
        new CongoGetCompanyTask().execute("FUELSHOP").get();
        PaymentCard card = new PaymentCard();
        card.setPaymentId(1);
        card.setAccountNumber("4111111111111111");
        PaymentManager.getInstance(app).addCard(card);
        RewardCard reward = new RewardCard();
        reward.setLoyaltyAccountId(10);
        reward.setLoyaltyIdentifierId(100);
        reward.setAccountNumber("6035000000000002");
        RewardManager.getInstance(app).addReward(reward);

        final VerifyPump verify = verifyPump(Congo.Action.PAP.createIntent(), "S7", "3");
        assertEquals("Fuel Shop Main Street\n100 Main Street\nSpringfield, IL 62701", text(verify, R.id.storeDetails));
        // Clicking position 0 of each list chooses the saved card and the saved reward for this
        // fueling.
        for (int list : new int[] {R.id.paymentCardList, R.id.rewardCardList}) {
            ListView cards = verify.findViewById(list);
            cards.performItemClick(null, 0, cards.getItemIdAtPosition(0));
        }
        ((EditText) verify.findViewById(R.id.fuelAmount)).setText("25");
        click(verify, R.id.startButton);

        // $25 at 3.299 is 7.578 gallons, less 0.10 a gallon for the card
        Activity rollback = next();
        assertEquals(RollbackDiscountActivity.class, rollback.getClass());
        // Only the loyalty discount applies: 7.578 × 0.10 = 0.7578, rounded to $0.76, and 25 −
        // 0.76 = 24.24, shown to three decimals.
        assertEquals("Fuel after discounts: $24.240", text(rollback, R.id.netFuelAmount));
        assertEquals("Loyalty discount $0.76\nYour discounts: $0.76", text(rollback, R.id.discounts));
        click(rollback, R.id.continueButton);
        Activity receiptView = next();
        // The site's receipt uses CRLF line ends and closes with a blank line after the total.
        assertTrue(text(receiptView, R.id.receiptText).endsWith("\r\nLOYALTY DISCOUNT -$0.76\r\nTOTAL $24.24\r\n\r\n"));
        // The saved purchase keeps the total after the discount.
        assertEquals("$24.24", new PastPurchaseItem().loadPurchases(app.getFilesDir().getPath(), true).get(0).getAmount());
    }

    /** Taps the menu's cell of that headline. */
    private static void tapCell(VerifyPump verify, String headline) throws Exception {
        ListView menu = verify.findViewById(R.id.menuList);
        for (int i = 0; i < menu.getCount(); i++) {
            // Menu cells are JSONObjects with a headline; the position also serves as the item id.
            if (((JSONObject) menu.getItemAtPosition(i)).getString("headline").equals(headline)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // A missing headline fails the test, with that headline as the message.
        throw new AssertionError(headline);
    }

    /** The cart's lines as shown, each name and price. */
    private static String cart(VerifyPump verify) {
        ListView cart = verify.findViewById(R.id.cartList);
        String lines = "";
        for (int i = 0; i < cart.getCount(); i++) {
            // Rows are rendered afresh through the adapter with no recycled view, so each one
            // reflects the data held now.
            View line = cart.getAdapter().getView(i, null, cart);
            lines += ((TextView) line.findViewById(R.id.itemText)).getText() + " " + ((TextView) line.findViewById(R.id.priceText)).getText() + "\n";
        }
        return lines;
    }

    /** Lets the screen take its answers, with no poll of the site. */
    private static void idleUntil(BooleanSupplier done) throws Exception {
        // Unlike runUntil, this only drains the main looper without moving its clock forward, so
        // timed work does not fire. It runs up to 500 rounds of 10 ms.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aCarWashSoldDuringADemoFuelingEndsOnTheReceiptWithItsWashCode() throws Exception {
        CongoTest.register(new CongoConfig.Builder(app, "DEMO", "CONGO").build());
        final VerifyPump verify = verifyPump(Congo.Action.PAP.createIntent().setData(Uri.parse("https://qr.example/S1-4")));
        ((EditText) verify.findViewById(R.id.fuelAmount)).setText("20");
        click(verify, R.id.startButton);
        runUntil(() -> verify.findViewById(R.id.answerButton).getVisibility() == View.VISIBLE);
        ((EditText) verify.findViewById(R.id.answer)).setText("1234");
        click(verify, R.id.answerButton);
        runUntil(() -> verify.findViewById(R.id.yesButton).getVisibility() == View.VISIBLE);
        click(verify, R.id.yesButton);
        // The wash is sold only once the status shows fueling under way.
        runUntil(() -> text(verify, R.id.status).startsWith("Fueling:"));

        tapCell(verify, "Deluxe wash");
        assertEquals("Deluxe wash $8.00\n", cart(verify));
        // Selling an item starts the expiry countdown shown on the pump screen.
        runUntil(() -> text(verify, R.id.expireText).startsWith("Items will expire in"));
        // The next screen is the discounts screen; continuing from it leads to the receipt.
        click(next(), R.id.continueButton); // the discounts
        Activity receiptView = next();
        String receipt = text(receiptView, R.id.receiptText);
        assertRow(receipt, "Deluxe wash", "$8.00");
        String washCode = text(receiptView, R.id.washCodes).replace("Wash code:", "").trim();
        // The wash code is whatever the demo hands out; only its length of five is fixed.
        assertEquals(5, washCode.length());
        assertRow(receipt, "Wash Code:", washCode);
    }

    @Test
    public void atTheSiteAnItemIsSoldAndRemovedARefusedOneShowsItsMessageAndUnboughtItemsExpire() throws Exception {
        CongoTest.register(new CongoConfig.Builder(app, "FUELSHOP", "CONGO").build());
        final VerifyPump verify = verifyPump(Congo.Action.PAP.createIntent(), "S7", "3");
        ((EditText) verify.findViewById(R.id.fuelAmount)).setText("25");
        click(verify, R.id.startButton);
        final CongoContext context = CongoContext.getInstance();
        // The menu, filled after the start, has three cells once loaded.
        idleUntil(() -> ((ListView) verify.findViewById(R.id.menuList)).getCount() == 3);

        tapCell(verify, "Coffee");
        assertEquals("Coffee $1.99\n", cart(verify));
        // The cart shows the coffee at once. The line counter reaching 2 marks the reply to the
        // sale, after which the line is unchanged.
        idleUntil(() -> context.getLineCounter() == 2);
        assertEquals("Coffee $1.99\n", cart(verify));
        ((ListView) verify.findViewById(R.id.cartList)).performItemClick(null, 0, 0);
        assertEquals("Removing item… …\n", cart(verify));
        idleUntil(() -> cart(verify).isEmpty());

        // Giving the donut an external id the site does not know makes it refuse the sale.
        context.getMenuData().getItem("2").put("ItemExternalID", "999999");
        tapCell(verify, "Donut");
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals("The item could not be found.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertEquals("", cart(verify));
        // A refused item shows its message in a dialog but leaves the cart empty and the screen
        // open.
        assertTrue(!verify.isFinishing());

        tapCell(verify, "Coffee");
        // The second coffee sale takes the counter to 4. The countdown then reads 29:5x, so it
        // runs for about 30 minutes.
        idleUntil(() -> context.getLineCounter() == 4);
        assertTrue(text(verify, R.id.expireText).startsWith("Items will expire in 29:5"));
        // Thirty minutes of looper time lets the countdown end, which empties the cart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("Your items have expired.", text(verify, R.id.expireText));
        assertEquals("", cart(verify));
    }

    @Test
    public void aWrongInputIsRefused() throws Exception {
        CongoTest.register(new CongoConfig.Builder(app, "FUELSHOP", "CONGO").build());
        CongoPAPActivity entry = Robolectric.buildActivity(CongoPAPActivity.class, Congo.Action.PAP.createIntent())
                .setup().get();
        ((EditText) entry.findViewById(R.id.storeNumber)).setText("S7");
        // With the pump left empty, the click flags the pump field with an error and starts no
        // screen.
        entry.findViewById(R.id.startButton).performClick();
        assertNotNull(((EditText) entry.findViewById(R.id.pumpNumber)).getError());
        assertNull(shadowOf(app).getNextStartedActivity());

        HashMap<String, String> question = new HashMap<>();
        question.put("QuestionText", "ENTER YOUR ZIP CODE");
        question.put("MinDigits", "5");
        question.put("MaxDigits", "5");
        question.put("QuestionID", "7");
        // A question that takes exactly five digits, held in the context as the flow would leave
        // it.
        CongoContext.getInstance().setNumericQuestion(question);
        VerifyPump verify = Robolectric.buildActivity(VerifyPump.class).setup().get();
        // Broadcasting this action makes the screen show the question held in the context.
        app.sendBroadcast(new Intent("asked numeric"));
        shadowOf(Looper.getMainLooper()).idle();
        // Four digits and six digits are each refused with the same message, and the question
        // stays shown.
        for (String answer : new String[] {"1234", "123456"}) {
            EditText field = verify.findViewById(R.id.answer);
            field.setText(answer);
            click(verify, R.id.answerButton);
            assertEquals("Please enter 5 to 5 digits.", field.getError().toString());
        }
        assertEquals("ENTER YOUR ZIP CODE", text(verify, R.id.question));
    }
}
