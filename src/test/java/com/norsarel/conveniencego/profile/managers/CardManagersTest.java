/*
 * Tests PaymentManager and RewardManager directly: adding, updating and deleting cards, keeping
 * them across a manager reset, and filtering them against the company's rules. Those rules are
 * payment type ids and number ranges for payment cards, and loyalty account ids and identifier
 * number ranges for rewards. Each test registers with the company through ProfileStorageTest and
 * resets both managers before and after, so every getInstance starts afresh. A reward marked
 * active also shows up among the payment manager's cards.
 */
package com.norsarel.conveniencego.profile.managers;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsarel.conveniencego.ProfileStorageTest;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PaymentManager and RewardManager over the SDK's own database, against the stand-in company's rules. */
@RunWith(RobolectricTestRunner.class)
public class CardManagersTest {

    private Application app;
    private CongoContext context;

    @Before
    public void setUp() throws Exception {
        ProfileStorageTest.registerWithCompany(false);
        // Resetting after registration means the managers are first created against this test's
        // registration.
        PaymentManager.reset();
        RewardManager.reset();
        app = RuntimeEnvironment.getApplication();
        context = CongoContext.getInstance();
    }

    @After
    public void tearDown() {
        PaymentManager.reset();
        RewardManager.reset();
    }

    private static PaymentCard payment(int type, String number) {
        PaymentCard card = new PaymentCard();
        card.setPaymentId(type);
        card.setAccountNumber(number);
        return card;
    }

    private static RewardCard reward(int account, int identifier, String number, boolean active) {
        RewardCard card = new RewardCard();
        card.setLoyaltyAccountId(account);
        card.setLoyaltyIdentifierId(identifier);
        card.setAccountNumber(number);
        card.setActive(active);
        return card;
    }

    /**
     * Keeps list order, so every assertion on these numbers checks order as well as content.
     */
    private static List<String> numbers(List<? extends ICard> cards) {
        List<String> numbers = new ArrayList<>();
        for (ICard card : cards) {
            numbers.add(card.getAccountNumber());
        }
        return numbers;
    }

    @Test
    public void paymentCardsAreStoredAndOnlyThoseTheCompanyAcceptsAreKept() {
        PaymentManager manager = PaymentManager.getInstance(app);
        manager.addCard(payment(1, "4111111111111111"));
        manager.addCard(payment(3, "4222222222222222")); // no such payment
        manager.addCard(payment(1, "3711111111111111")); // outside the credit ranges
        manager.addCard(payment(2, "7071000000000000001"));
        manager.addCard(payment(1, "5211111111111111"));
        // Validation drops the unknown type 3 and the out-of-range 3711 card but keeps the
        // remaining cards in the order they were added.
        assertEquals(asList("4111111111111111", "7071000000000000001", "5211111111111111"),
                numbers(manager.getValidCards(context)));

        // Index 0 replaces the first card; deleteCard(4) removes the fifth, 5211111111111111.
        manager.updateCard(0, payment(1, "5500000000000004"));
        manager.deleteCard(4);
        // Resetting and reloading shows the edits were stored, and getCards still returns the two
        // cards that validation rejected.
        PaymentManager.reset();
        manager = PaymentManager.getInstance(app);
        assertEquals(asList("5500000000000004", "4222222222222222", "3711111111111111", "7071000000000000001"),
                numbers(manager.getCards()));

        // Unlike getValidCards, this deletes rejected cards from storage, as the reload after the
        // next reset confirms.
        manager.removeInvalidCards(context);
        assertEquals(asList("5500000000000004", "7071000000000000001"), numbers(manager.getCards()));
        PaymentManager.reset();
        assertEquals(asList("5500000000000004", "7071000000000000001"),
                numbers(PaymentManager.getInstance(app).getCards()));
    }

    @Test
    public void rewardsAreStoredAndThoseTheCompanyNoLongerKnowsAreRemoved() throws Exception {
        RewardManager manager = RewardManager.getInstance(app);
        manager.addReward(reward(10, 101, "6036000000000001", false));
        manager.addReward(reward(10, 100, "6035000000000001", false));
        manager.addReward(reward(99, 100, "6035000000000002", false)); // no such loyalty account
        manager.addReward(reward(10, 100, "7000000000000000", false)); // outside the identifier's range
        manager.addReward(reward(10, 100, "6035000000000003", false));
        // Turning the first reward active makes it the only entry in the payment manager's card
        // list.
        manager.updateReward(0, reward(10, 101, "6036000000000002", true)); // now also pays
        assertEquals(asList("6036000000000002"), numbers(PaymentManager.getInstance(app).getCards()));
        // Index 4 is the last reward added, 6035000000000003, removed by object rather than by
        // position.
        manager.removeReward(manager.getRewards().get(4));

        RewardManager.reset();
        PaymentManager.reset();
        manager = RewardManager.getInstance(app);
        // After a reload, the unknown account 99 and the out-of-range 7000 number are deleted; the
        // survivors keep their order and their active flags.
        manager.removeInvalidRewards(context);
        assertEquals(asList("6036000000000002", "6035000000000001"), numbers(manager.getRewards()));
        assertTrue(manager.getRewards().get(0).isActive());
        assertFalse(manager.getRewards().get(1).isActive());
        RewardManager.reset();
        assertEquals(asList("6036000000000002", "6035000000000001"),
                numbers(RewardManager.getInstance(app).getRewards()));
    }

    @Test
    public void aRewardWhoseLoyaltyAccountIsGoneIsNotValid() throws Exception {
        RewardManager manager = RewardManager.getInstance(app);
        // Both rewards are active, but account 99 is unknown, so it is missing from both the valid
        // rewards and the valid payment cards.
        manager.addReward(reward(99, 101, "6036000000000001", true)); // no such loyalty account
        manager.addReward(reward(10, 101, "6036000000000002", true));
        assertEquals(asList("6036000000000002"), numbers(manager.getValidRewards(context)));
        assertEquals(asList("6036000000000002"), numbers(PaymentManager.getInstance(app).getValidCards(context)));
    }
}
