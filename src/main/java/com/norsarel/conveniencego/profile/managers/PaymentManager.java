/*
 * Keeps one shared in-memory list of the user's cards: every stored payment card plus each active
 * reward card, loaded once from the DAOs with account numbers decrypted when the payment DAO
 * reports encryption. Add, update and delete write through the payment DAO, encrypting the number
 * only for the write, then put the plain number back in memory and notify the single adaptor built
 * over that same list. Validity against the current company's payments and loyalty accounts is
 * worked out on demand. reset drops the instance so the next getInstance reloads from storage.
 */
package com.norsarel.conveniencego.profile.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.Payment;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.PaymentDAO;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton to hold all payment card related data.
 */
public class PaymentManager {
    /**
     * Created lazily by getInstance and cleared by reset, so a later getInstance builds a fresh
     * manager and calls loadCards again.
     */
    private static PaymentManager instance;

    private PaymentDAO paymentDao;
    private RewardDAO rewardDao;
    private PaymentCardAdaptor adaptor;
    private ArrayAdapter<String> typeAdapter;
    private Context appContext;
    /**
     * Holds plain account numbers and is the list the shared adaptor shows, so index-based calls
     * such as deleteCard and updateCard assume the adaptor's indexes match this list.
     */
    private List<ICard> cards;
    private List<String> typeNames;
    private CongoContext congoContext;
    /**
     * Replaced by a new list on each getValidCards call rather than kept in step with cards.
     */
    private List<ICard> validCards;

    /**
     * The DAOs are created before loadCards runs because loading reads from both of them.
     */
    private PaymentManager(Context context) {
        appContext = context.getApplicationContext();
        congoContext = CongoContext.getInstance();
        paymentDao = DAOFactory.createPaymentDAO(context);
        rewardDao = DAOFactory.createRewardDAO(context);
        loadCards();
    }

    public synchronized static PaymentManager getInstance(Context context) {
        if (instance == null) {
            // An Application is used as given, while an Activity is swapped for its application
            // context. Any other Context type throws, even though the constructor calls
            // getApplicationContext again.
            if (context instanceof Application) {
                instance = new PaymentManager(context);
            } else if (context instanceof Activity) {
                instance = new PaymentManager(context.getApplicationContext());
            } else
                throw new RuntimeException("Context must be Application or Activity");
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private void createTypeAdapter() {
        // Reads the current company's payment names. If they are null, typeAdapter stays null and
        // getTypeAdapter tries again on its next call.
        typeNames = CongoContext.getInstance().getCompany().getPaymentNames();
        if (typeNames != null)
            typeAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1,
                    typeNames);
    }

    public boolean hasValidCards() {
        // Rebuilds the valid list against the stored CongoContext, so the result follows the
        // company loaded in it at call time.
        return !getValidCards(congoContext).isEmpty();
    }

    /**
     * Payment cards are always added, but reward cards only when active. The reward numbers are
     * decrypted using the payment DAO's encryption flag, not the reward DAO's.
     */
    private void loadCards() {
        cards = new ArrayList<>();
        for (PaymentCard pc : paymentDao.getAllPaymentCards()) {
            if (paymentDao.isEncryptionEnabled())
                pc.setAccountNumber(CryptoUtil.decrypt(pc.getAccountNumber()));
            cards.add(pc);
        }
        for (RewardCard rc : rewardDao.getAllRewardCards()) {
            if (rc.isActive()) {
                if (paymentDao.isEncryptionEnabled())
                    rc.setAccountNumber(CryptoUtil.decrypt(rc.getAccountNumber()));
                cards.add(rc);
            }
        }
        // The adaptor wraps this same list object, so later adds and removes on cards show up
        // after notifyDataSetChanged.
        adaptor = new PaymentCardAdaptor(appContext, cards);
    }

    /**
     * validCards is rebuilt on every call. A payment card is kept only if the company payment for
     * its type accepts it. A reward card is kept only if its loyalty identifier exists and
     * treats the card as the default.
     */
    public List<ICard> getValidCards(CongoContext context) {
        validCards = new ArrayList<>();
        for (ICard card : getCards())
            if (card instanceof PaymentCard) {
                // A card whose payment id has no match in the company gives null and is skipped.
                Payment payment = context.getCompany().findPaymentById(((
                        PaymentCard) card).getPaymentId());
                if (payment != null && payment.acceptsCard(card))
                    validCards.add(card);
            } else if (card instanceof RewardCard) {
                LoyaltyAccount account = context.getCompany().findLoyaltyAccountById(
                        ((RewardCard) card).getLoyaltyAccountId());
                LoyaltyIdentifier identifier = account == null ? null : account.findIdentifierById(((RewardCard) card)
                        .getLoyaltyIdentifierId());
                if (identifier != null) {
                    if (identifier.isRewardCardDefault((RewardCard) card)) {
                        validCards.add(card);
                    }
                }
            }
        return validCards;
    }

    public void removeInvalidCards(CongoContext context) {
        // Works on fresh DAO objects, not on the in-memory cards, so each number is decrypted here
        // before acceptsCard checks it.
        List<PaymentCard> pcs = paymentDao.getAllPaymentCards();
        for (int i = 0; i < pcs.size(); i++) {
            PaymentCard pc = pcs.get(i);
            Payment payment = context.getCompany().findPaymentById(pc.getPaymentId());
            if (paymentDao.isEncryptionEnabled())
                pc.setAccountNumber(CryptoUtil.decrypt(pc.getAccountNumber()));
            // A card is deleted when its payment is gone or no longer accepts it.
            if (payment == null || !payment.acceptsCard(pcs.get(i))) {
                paymentDao.deletePaymentCard(pc);
                //if the payment entity has an entry in the cards list we should
                //also remove it from the cards list
                getCards().remove(pc);
                adaptor.notifyDataSetChanged();
            }
        }
    }

    /**
     * Payment entries are compared after decrypting their account number (when the DAO encrypts),
     * while reward entries are compared as stored. The loop stops at the first match.
     */
    public boolean containsCard(RewardCard card) {
        boolean result = false;
        // Both branches compare the whole account number with equals, so a null number on the
        // given card throws NullPointerException.
        for (ICard rc : getCards()) {
            if (rc instanceof PaymentCard) {
                if (card.getAccountNumber().equals(paymentDao.isEncryptionEnabled()
                        ? CryptoUtil.decrypt(rc.getAccountNumber()) : rc.getAccountNumber())) {
                    result = true;
                    break;
                }
            } else if (rc instanceof RewardCard && rc.getAccountNumber().equals(card.getAccountNumber())) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void removeCard(ICard c) {
        List<ICard> cards = getCards();
        for (int i = 0; i < cards.size(); i++) {
            // Matching is by account number, not by identity, so only the first card with the same
            // number is removed.
            if (cards.get(i).getAccountNumber().equals(c.getAccountNumber())) {
                cards.remove(i);
                break;
            }
        }
        ICard current = congoContext.getSelectedPayment();
        if (current != null && current.getAccountNumber().equals(c.getAccountNumber()))
            congoContext.setSelectedPayment(null);
        // After any removal, the first remaining card becomes the selection, whether or not the
        // removed card was selected. With an empty list the selection stays as set above.
        List<ICard> mCards = getCards();
        if (null != mCards && !mCards.isEmpty())
            congoContext.setSelectedPayment(mCards.get(0));

    }

    public PaymentCardAdaptor createCardAdapter() {
        // Returns a new adaptor over a fresh valid-card list, so it does not change when cards
        // change later, unlike the shared adaptor.
        return new PaymentCardAdaptor(appContext, getValidCards(congoContext));
    }

    public PaymentCardAdaptor getDetailedAdapter() {
        // The detailed and simple getters return the same adaptor object, so switching the view
        // type here also changes it for anyone holding the simple one.
        adaptor.setViewType(PaymentCardAdaptor.PaymentViewType.DETAILED);
        return adaptor;
    }

    public PaymentCardAdaptor getSimpleAdapter() {
        adaptor.setViewType(PaymentCardAdaptor.PaymentViewType.SIMPLE);
        return adaptor;
    }

    public ArrayAdapter<String> getTypeAdapter() {
        if (typeAdapter == null)
            createTypeAdapter();
        return typeAdapter;
    }

    public List<ICard> getCards() {
        return cards;
    }

    public PaymentCard getCardById(long id) {
        // The DAO object comes back encrypted when encryption is on and is decrypted before
        // returning. It is not the instance held in cards.
        PaymentCard card = paymentDao.getPaymentCard(id);
        if (card != null) {
            if (paymentDao.isEncryptionEnabled())
                card.setAccountNumber(CryptoUtil.decrypt(card.getAccountNumber()));
        }
        return card;
    }

    public PaymentCard addCard(PaymentCard card) {
        // The number is encrypted only for the save, then restored at the next step, so the stored
        // copy is encrypted and the in-memory list holds plaintext.
        String accNum = card.getAccountNumber();
        if (paymentDao.isEncryptionEnabled())
            card.setAccountNumber(CryptoUtil.encrypt(accNum));
        else
            card.setAccountNumber(accNum);
        paymentDao.savePaymentCard(card);
        cards.add(card);
        card.setAccountNumber(accNum);
        adaptor.notifyDataSetChanged();
        return card;
    }

    public PaymentCard updateCard(int index, PaymentCard card) {
        // The item at index must be a PaymentCard. A reward card at that position makes the cast
        // throw ClassCastException.
        PaymentCard old = (PaymentCard) adaptor.getItem(index);
        if (paymentDao.isEncryptionEnabled())
            old.setAccountNumber(CryptoUtil.encrypt(card.getAccountNumber()));
        else
            old.setAccountNumber(card.getAccountNumber());
        old.setName(card.getName());
        old.setHolderName(card.getHolderName());
        old.setPaymentId(card.getPaymentId());
        old.setPaymentType(card.getPaymentType());
        paymentDao.updatePaymentCard(old);
        // Puts the plain number back on the in-memory object after the encrypted update has been
        // written.
        old.setAccountNumber(card.getAccountNumber());
        adaptor.notifyDataSetChanged();

        return old;
    }

    public void deleteCard(int index) {
        PaymentCard card = (PaymentCard) adaptor.getItem(index);
        paymentDao.deletePaymentCard(card);
        // Removes by index, relying on the adaptor's item order matching cards.
        cards.remove(index);
        adaptor.notifyDataSetChanged();
    }
}
