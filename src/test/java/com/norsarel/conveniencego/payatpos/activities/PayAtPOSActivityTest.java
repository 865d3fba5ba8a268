/*
 * Checks the pay-at-POS card screen opened by the PAR action, first with no cards and then with a
 * mix of accepted and rejected ones. Each test registers against a local CongoServer through
 * CongoProfileActivityTest.registerWithServer and tears it down with
 * CongoProfileActivityTest.stop, which also resets both card managers. With nothing stored, the
 * screen must show the no-cards dialog and finish when its positive button is pressed. With cards
 * stored, the payment and reward lists must show only the cards the company accepts, as type plus
 * masked number.
 */
package com.norsarel.conveniencego.payatpos.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.norsarel.conveniencego.Congo;
import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.activities.CongoProfileActivityTest;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.standin.CongoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayAtPOSActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another's server.
     */
    private CongoServer server;

    @Before
    public void setUp() throws Exception {
        server = CongoProfileActivityTest.registerWithServer();
    }

    @After
    public void tearDown() {
        CongoProfileActivityTest.stop(server);
    }

    /**
     * The type argument goes into the payment id, which picks the company's payment kind whose
     * number rules apply.
     */
    private static PaymentCard payment(String name, int type, String number) {
        PaymentCard card = new PaymentCard();
        card.setName(name);
        card.setPaymentId(type);
        card.setAccountNumber(number);
        return card;
    }

    @Test
    public void listsTheValidCardsOrSaysNoneIsSetUp() throws Exception {
        final PayAtPOSActivity empty = Robolectric.buildActivity(PayAtPOSActivity.class,
                Congo.Action.PAR.createIntent()).setup().get();
        // The dialog appears only after the screen's asynchronous fetch, so the test polls the
        // main looper rather than checking at once.
        CongoProfileActivityTest.await(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals(empty.getString(R.string.congo_no_cards_configure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the click, so the finish has taken effect before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        PaymentManager.getInstance(app).addCard(payment("Credit Card", 1, "4111111111111111"));
        // Stored like the others, but expected to be left out of the list below.
        PaymentManager.getInstance(app).addCard(payment("Credit Card", 1, "3711111111111111")); // outside its ranges
        PaymentManager.getInstance(app).addCard(payment("Fleet Card", 2, "7071000000000000001"));
        RewardCard reward = new RewardCard();
        reward.setName("Fuel Rewards");
        reward.setLoyaltyAccountId(10);
        reward.setLoyaltyIdentifierId(100);
        reward.setAccountNumber("6035000000000001");
        RewardManager.getInstance(app).addReward(reward);

        final PayAtPOSActivity activity = Robolectric.buildActivity(PayAtPOSActivity.class,
                Congo.Action.PAR.createIntent()).setup().get();
        final ListView payments = activity.findViewById(R.id.paymentCardList);
        // The adapter is set only once the screen's data has arrived, so the list is polled until
        // it has one.
        CongoProfileActivityTest.await(() -> payments.getAdapter() != null);
        // Masking keeps the last four digits: 4111111111111111 becomes "xxxx 1111" and
        // 7071000000000000001 becomes "xxxx 0001"; the 3711 card is absent.
        assertEquals(asList("Credit Card xxxx 1111", "Fleet Card xxxx 0001"), CongoProfileActivityTest.shown(payments));
        assertEquals(asList("Fuel Rewards xxxx 0001"),
                CongoProfileActivityTest.shown((ListView) activity.findViewById(R.id.rewardCardList)));
    }
}
