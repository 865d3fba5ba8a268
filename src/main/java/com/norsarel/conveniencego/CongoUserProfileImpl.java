/*
 * Profile that prunes its payment and reward cards against the company held by CongoContext.
 * refreshCards filters payments first, then rewards. Each pass first clears the selected card if
 * nothing in the company accepts it. It then walks the stored list, removes cards that no payment
 * or loyalty account accepts, and stamps each kept card with data from the first one that accepts
 * it. A card whose account number passes PCIValidator.isValid is never kept. When the company has
 * no payments or loyalty accounts, the list becomes empty and the selection is cleared.
 * CongoContext must already hold a company.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.Company;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.util.PCIValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CongoUserProfileImpl extends CongoUserProfile {

    private static final long serialVersionUID = 8360000432168534772L;

    /**
     * Both sync times start at zero.
     */
    protected CongoUserProfileImpl() {
        super();

        lastPaymentSync = 0;
        lastRewardSync = 0;

    }

    @Override
    public String getProfileId() {
        return this.profileId;
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    public void refreshCards() {
        filterPaymentCards();
        filterRewardCards();
    }

    /**
     * The company comes from CongoContext and must be non-null.
     */
    private void filterPaymentCards() {

        CongoContext congoContext = CongoContext.getInstance();
        Company company = congoContext.getCompany();
        List<ICard> result;

        if (company.getPayments() != null) {
            if (paymentCard != null) {
                boolean foundMatch = false;
                for (Payment payment : company.getPayments()) {
                    // The loop stops at the first accepting payment, so foundMatch reflects only
                    // that payment or the last one checked.
                    foundMatch = payment.acceptsCard(paymentCard) && !PCIValidator.isValid(paymentCard.getAccountNumber());
                    if (foundMatch) {
                        break;
                    }
                }

                if (!foundMatch) {
                    paymentCard = null;
                }
            }

            result = new ArrayList<ICard>();
            // Removing through the iterator also shrinks the old list in place. result collects
            // the same survivors and replaces the list afterwards. Every element must be a
            // PaymentCard, or the cast throws.
            Iterator<ICard> iterator = paymentCards.iterator();
            while (iterator.hasNext()) {
                PaymentCard card = (PaymentCard) iterator.next();
                boolean foundMatch = false;
                for (Payment payment : company.getPayments()) {
                    foundMatch = payment.acceptsCard(card) && !PCIValidator.isValid(card.getAccountNumber());
                    if (foundMatch) {
                        // A matching card takes its payment type, payment id and name from the first
                        // accepting payment, so the order of company payments decides ties.
                        card.setPaymentType(payment.getPaymentType());
                        card.setPaymentId(payment.getId());
                        card.setName(payment.getName());
                        result.add(card);
                        break;
                    }
                }
                if (!foundMatch) {
                    iterator.remove();
                }
            }

            paymentCards = result;
        } else {
            result = new ArrayList<ICard>();
            paymentCards = result;
            paymentCard = null;
        }
    }

    /**
     * Same shape as filterPaymentCards, but it uses loyalty accounts and identifiers, and the
     * company must be non-null.
     */
    private void filterRewardCards() {
        CongoContext congoContext = CongoContext.getInstance();
        Company company = congoContext.getCompany();
        List<ICard> result;

        if (company.getLoyaltyAccounts() != null) {

            if (rewardCard != null) {
                boolean foundMatch = false;

                // Unlike the payment check, this loop does not break, so any one matching account
                // keeps the selected card.
                for (LoyaltyAccount account : company.getLoyaltyAccounts()) {
                    if (account.findMatchingIdentifier(rewardCard.getAccountNumber(), ((RewardCard) rewardCard).isActive()) != null &&
                            !PCIValidator.isValid(rewardCard.getAccountNumber())) {
                        foundMatch = true;
                    }
                }

                if (!foundMatch) {
                    rewardCard = null;
                }
            }

            result = new ArrayList<ICard>();
            Iterator<ICard> iterator = rewardCards.iterator();
            while (iterator.hasNext()) {
                RewardCard card = (RewardCard) iterator.next();

                boolean foundMatch = false;
                for (LoyaltyAccount account : company.getLoyaltyAccounts()) {
                    // The match uses the account number and the card's active flag. The first
                    // account that yields an identifier gives the card its name, account id,
                    // identifier id and id type.
                    LoyaltyIdentifier id = account.findMatchingIdentifier(card.getAccountNumber(), card.isActive());
                    if (id != null && !PCIValidator.isValid(card.getAccountNumber())) {
                        card.setName(account.getName());
                        card.setLoyaltyAccountId(account.getId());
                        card.setLoyaltyIdentifierId(id.getId());
                        card.setLoyaltyIdType(id.getLoyaltyIdType());
                        result.add(card);
                        foundMatch = true;
                        break;
                    }
                }

                if (!foundMatch) {
                    iterator.remove();
                }
            }

            rewardCards = result;
        } else {
            result = new ArrayList<ICard>();
            rewardCards = result;
            rewardCard = null;
        }

    }

    public ICard getPaymentCard() {
        return this.paymentCard;
    }

    public ICard getRewardCard() {
        return this.rewardCard;
    }

    /**
     * Selected cards; filtering sets either one to null when the company no longer accepts it.
     */
    private ICard paymentCard;
    private ICard rewardCard;

    private long lastPaymentSync;
    private long lastRewardSync;
}
