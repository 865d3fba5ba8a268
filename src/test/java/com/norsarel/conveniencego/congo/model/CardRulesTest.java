/*
 * Parses the company JSON resource shipped with the tests and checks the card rules it yields:
 * which payment accepts a card by its leading digits and length, and which loyalty identifier
 * matches a number. It also checks that malformed company replies are refused, and the bank-card
 * checks of PCIValidator, which need no company.
 */
package com.norsarel.conveniencego.congo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norsarel.conveniencego.congo.error.CongoException;

import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.parser.CongoParserImpl;
import com.norsarel.conveniencego.util.PCIValidator;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** The card rules as the stand-in server's company file sets them. */
public class CardRulesTest {

    /**
     * Reads the resource afresh on each call, pulls all its bytes, decodes them as UTF-8 and
     * parses them with CongoParserImpl; try-with-resources closes the stream.
     */
    public static Company company() throws Exception {
        try (InputStream in = CardRulesTest.class.getResourceAsStream(
                "/com/norsarel/conveniencego/standin/company/FUELSHOP.json")) {
            return new CongoParserImpl().parseCompany(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static PaymentCard card(String number) {
        PaymentCard card = new PaymentCard();
        card.setAccountNumber(number);
        return card;
    }

    @Test
    public void paymentAcceptsByRangeAndMatchesByLength() throws Exception {
        // Payment 1 accepts numbers starting 4 and 52 but not 37. matchesNumber also weighs
        // length: 16 digits match, 12 do not, in line with its maximum of 16, while payment 2
        // allows up to 19.
        Payment credit = company().findPaymentById(1);
        assertTrue(credit.acceptsCard(card("4111111111111111")));
        assertTrue(credit.acceptsCard(card("5211111111111111")));
        assertFalse(credit.acceptsCard(card("3711111111111111")));
        assertTrue(credit.matchesNumber("4111111111111111"));
        assertFalse(credit.matchesNumber("411111111111"));
        assertEquals(16, credit.getMaxLength());
        assertEquals(19, company().findPaymentById(2).getMaxLength());
    }

    @Test
    public void loyaltyIdentifierNeedsACobrandedRuleToPay() throws Exception {
        LoyaltyAccount account = company().findLoyaltyAccountById(10);
        // For identifier 100, the same 16-digit number matches with the flag false but not with it
        // true, and an 11-digit number fails. With the flag true, findMatchingIdentifier picks
        // identifier 101 for a number starting 6036.
        assertTrue(account.findIdentifierById(100).matchesNumber("6035000000000001", false));
        assertFalse(account.findIdentifierById(100).matchesNumber("6035000000000001", true));
        assertFalse(account.findIdentifierById(100).matchesNumber("60350000001", false));
        assertEquals(101, account.findMatchingIdentifier("6036000000000001", true).getId());
    }

    @Test
    public void aCompanyReplyThatDoesNotParseIsRefused() {
        // An HTML error page, and well-formed JSON whose AcceptedPayments list is empty, both end
        // in CongoException rather than a Company.
        assertThrows(CongoException.class, () -> new CongoParserImpl().parseCompany("<html>Bad Gateway</html>"));
        assertThrows(CongoException.class, () -> new CongoParserImpl().parseCompany(
                "{\"CompanyCode\":\"FUELSHOP\",\"Brand\":\"CONGO\",\"DemoMode\":\"No\",\"AcceptedPayments\":[]}"));
    }

    @Test
    public void pciValidatorKnowsBankCardRangesAndLengths() {
        // Range and length must both hold: the same leading 4 with only 15 digits fails, and a
        // 6035 number, matched above as a loyalty card, is not a valid bank card.
        assertTrue(PCIValidator.isValid("4111111111111111"));
        assertFalse(PCIValidator.isValid("411111111111111"));
        assertFalse(PCIValidator.isValid("6035000000000001"));
    }
}
