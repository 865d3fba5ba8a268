/*
 * Checks Transaction.toXml, which builds the StartTransaction request from state held in the
 * CongoContext singleton and the saved user email, and the discount sums of
 * TransactionLineItemSummary. The XML test fills the company, settings, reward and payment first.
 * It then edits the reward and drops the payment, showing how the cobranded behavior type and the
 * Payment element follow them.
 */
package com.norsarel.conveniencego.model;

import static org.junit.Assert.assertEquals;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.CongoTest;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.poll.TransactionLineItemSummary;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.parser.CongoParserImpl;
import com.norsarel.conveniencego.demo.PollManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.standin.CongoServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {

    @Test
    public void theStartTransactionXmlCarriesTheSelectedCardsAndTheEmail() throws Exception {
        // Registration comes first, setting up the CongoContext that the rest of the test fills.
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        CongoContext context = CongoContext.getInstance();
        try (InputStream in = CongoServer.class.getResourceAsStream("company/FUELSHOP.json")) {
            context.setCompany(new CongoParserImpl().parseCompany(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        // The settings hold only the loyalty flag; the company file, the reward, the payment and
        // the email supply the rest of the XML.
        HashMap<String, String> settings = new HashMap<>();
        settings.put("LoyaltyEnabled", "YES");
        context.setSettings(settings);
        UserInformationManager.getInstance(RuntimeEnvironment.getApplication()).setEmail("pat@mail.example");
        RewardCard reward = new RewardCard();
        reward.setLoyaltyAccountId(10);
        reward.setLoyaltyIdentifierId(100);
        reward.setLoyaltyIdType("CardNumber");
        reward.setAccountNumber("6035000000000001");
        context.setSelectedReward(reward);
        PaymentCard card = new PaymentCard();
        card.setAccountNumber("4111111111111111");
        context.setSelectedPayment(card);

        // With identifier 100 the behavior type is 0, and the card is sent on its own in the
        // Payment element; elements come in the order Loyalty, Payment, Customer.
        assertEquals("<StartTransaction><Loyalty><LoyaltyCard><LoyaltyIDType>CardNumber</LoyaltyIDType>"
                + "<LoyaltyID>6035000000000001</LoyaltyID><CobrandedBehaviorType>0</CobrandedBehaviorType></LoyaltyCard></Loyalty>"
                + "<Payment><ACHPayment><PaymentAccountNumber>4111111111111111</PaymentAccountNumber></ACHPayment></Payment>"
                + "<Customer><EmailAddress>pat@mail.example</EmailAddress></Customer></StartTransaction>", Transaction.toXml());

        // an active cobranded reward that asks, with no other card, pays by itself
        reward.setLoyaltyIdentifierId(101);
        // The reward is edited in place without a new setSelectedReward, and toXml picks up the
        // change, since it reads the context on each call.
        reward.setActive(true);
        context.setSelectedPayment(null);
        assertEquals("<StartTransaction><Loyalty><LoyaltyCard><LoyaltyIDType>CardNumber</LoyaltyIDType>"
                + "<LoyaltyID>6035000000000001</LoyaltyID><CobrandedBehaviorType>2</CobrandedBehaviorType></LoyaltyCard></Loyalty>"
                + "<Customer><EmailAddress>pat@mail.example</EmailAddress></Customer></StartTransaction>", Transaction.toXml());
    }

    @Test
    public void aSummaryWithoutFuelDiscountsNothing() {
        // An empty list of lines still gives a total discount formatted to two decimals rather
        // than an error.
        TransactionLineItemSummary empty = new TransactionLineItemSummary();
        empty.setLineItems(new ArrayList<TransactionLineItemSummary.LineItem>());
        assertEquals("0.00", empty.getTotalDiscount());

        // a car wash and its discount, no fuel
        PollManager poll = PollManager.getInstance();
        TransactionLineItemSummary wash = new TransactionLineItemSummary();
        wash.setLineItems(Arrays.asList(
                poll.createLineItem(1, "Car Wash", 8.00, 8.00, 1, 0, TransactionLineItemSummary.ItemType.Carwash, "Carwash", 8.00, 1, true),
                poll.createLineItem(2, "Wash Discount", 1.00, 1.00, 1, 0, TransactionLineItemSummary.ItemType.Discount, "Discount", 1.00, 1, true)));
        // With no fuel line, getDiscountItems returns nothing, even though one of the two lines is
        // of type Discount.
        assertEquals(0, wash.getDiscountItems().size());
    }
}
