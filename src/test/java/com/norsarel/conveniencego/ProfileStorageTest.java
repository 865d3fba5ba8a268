/*
 * Robolectric tests of the payment, reward and user storage that DAOFactory returns, and of how
 * the required-profile flag changes it. registerWithCompany registers the SDK and then puts a
 * fixed company in the context. Without a required profile the factory gives database storage,
 * kept apart per company id, where cards and user details are saved, updated, read and deleted.
 * With a required profile it gives storage that answers from the user profile in the context,
 * fills in card details from the company, and returns null when asked to save a new card.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.CardRulesTest;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.PaymentDAO;
import com.norsarel.conveniencego.profile.model.dao.PaymentDatabaseDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDatabaseDAO;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDatabaseDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card and user storage that DAOFactory picks from the config. */
@RunWith(RobolectricTestRunner.class)
public class ProfileStorageTest {

    /** Registers as a host does, then gives the SDK the stand-in server's company. */
    public static void registerWithCompany(boolean profileRequired) throws Exception {
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO")
                .setUserProfileRequired(profileRequired).build());
        // The company is set after registration, so it replaces the company that registration put
        // in the context.
        CongoContext.getInstance().setCompany(CardRulesTest.company());
    }

    @Test
    public void theDatabaseKeepsEachCompanysCardsAndUserInformation() throws Exception {
        registerWithCompany(false);
        Application app = RuntimeEnvironment.getApplication();
        PaymentDAO payments = DAOFactory.createPaymentDAO(app);
        RewardDAO rewards = DAOFactory.createRewardDAO(app);
        UserInformationDatabaseDAO users = (UserInformationDatabaseDAO) DAOFactory.createUserInformationDAO(app);
        assertTrue(payments.isDatabase() && rewards.isDatabase());
        assertFalse(payments.isEncryptionEnabled());

        PaymentCard card = new PaymentCard();
        card.setPaymentId(2);
        card.setHolderName("Van");
        card.setAccountNumber("7071000000000000001");
        payments.savePaymentCard(card);
        card.setHolderName("Truck");
        payments.updatePaymentCard(card);
        // The card is read back by the id returned from getCardId after saving, and shows the
        // updated holder name Truck with its payment id and account number unchanged.
        PaymentCard readCard = payments.getPaymentCard(card.getCardId());
        assertEquals("Truck 2 7071000000000000001",
                readCard.getHolderName() + " " + readCard.getPaymentId() + " " + readCard.getAccountNumber());

        RewardCard reward = new RewardCard();
        reward.setProgramName("Club");
        reward.setLoyaltyAccountId(10);
        reward.setLoyaltyIdentifierId(101);
        reward.setAccountNumber("6036000000000001");
        reward.setActive(true);
        rewards.saveRewardCard(reward);
        reward.setActive(false);
        rewards.updateRewardCard(reward);
        RewardCard readReward = rewards.getAllRewardCards().get(0);
        // The reward's holder name reads back as its program name, Club, and active reads false
        // after the update.
        assertEquals("Club 10 101 false 6036000000000001", readReward.getHolderName() + " " + readReward.getLoyaltyAccountId()
                + " " + readReward.getLoyaltyIdentifierId() + " " + readReward.isActive() + " " + readReward.getAccountNumber());

        UserInformation user = new UserInformation();
        user.setEmail("me@example.com");
        users.saveInformation(user);
        user.setAutoEmail(true);
        users.updateInformation(user);
        // The user's id is narrowed to int for getInformation; the read returns the email and the
        // auto-email flag set by the update.
        UserInformation readUser = users.getInformation((int) user.getUserId());
        assertEquals("me@example.com", readUser.getEmail());
        assertTrue(readUser.isAutoEmail());

        // Storage opened for another company id, OTHER, sees none of FUELSHOP's rows, which shows
        // that each company's data is kept apart.
        assertTrue(new PaymentDatabaseDAO(app, "OTHER").getAllPaymentCards().isEmpty());
        assertTrue(new RewardDatabaseDAO(app, "OTHER").getAllRewardCards().isEmpty());
        assertTrue(new UserInformationDatabaseDAO(app, "OTHER").getAllInformations().isEmpty());

        payments.deletePaymentCard(readCard);
        rewards.deleteRewardCard(readReward);
        users.deleteInformation(readUser);
        // Each list held one row, so empty lists show that each delete removed its row.
        assertTrue(payments.getAllPaymentCards().isEmpty());
        assertTrue(rewards.getAllRewardCards().isEmpty());
        assertTrue(users.getAllInformations().isEmpty());
    }

    @Test
    public void aRequiredProfileSuppliesTheCardsAndUserAfterTheCompanyFiltersThem() throws Exception {
        registerWithCompany(true);
        Application app = RuntimeEnvironment.getApplication();
        CongoUserProfileImpl profile = new CongoUserProfileImpl();
        profile.profileId = "me@example.com";
        profile.registered = true;
        PaymentCard fleet = new PaymentCard();
        fleet.setCardId(7);
        fleet.setAccountNumber("7071000000000000001");
        profile.paymentCards.add(fleet);
        RewardCard reward = new RewardCard();
        reward.setAccountNumber("6035000000000001");
        profile.rewardCards.add(reward);
        CongoContext.getInstance().setUserProfile(profile);
        // refreshCards is called only after setUserProfile, so the company now in the context is
        // the one that fills in the cards checked below.
        profile.refreshCards();

        PaymentDAO payments = DAOFactory.createPaymentDAO(app);
        assertFalse(payments.isDatabase());
        // The card was given only an id and an account number; the name Fleet Card is not set here
        // and is filled in from the company.
        assertEquals("Fleet Card", payments.getPaymentCard(7L).getName());
        // Storage backed by a profile returns null when asked to save a new card.
        assertNull(payments.savePaymentCard(new PaymentCard()));
        RewardCard readReward = DAOFactory.createRewardDAO(app).getAllRewardCards().get(0);
        // Loyalty account 10 and identifier 100 were never set on the reward either; they are
        // filled in through the company as well.
        assertEquals(10, readReward.getLoyaltyAccountId());
        assertEquals(100, readReward.getLoyaltyIdentifierId());
        UserInformation user = DAOFactory.createUserInformationDAO(app).getAllInformations().get(0);
        assertEquals("me@example.com", user.getEmail());
        // The user comes from the profile: its profileId reads as the email, and auto email reads
        // true although the test never sets it.
        assertTrue(user.isAutoEmail());
    }
}
