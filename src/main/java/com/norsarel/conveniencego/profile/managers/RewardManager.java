/*
 * Keeps the user's reward cards in memory and shows them through one shared adaptor, decrypting
 * account numbers on load when the reward DAO encrypts. Adding, updating and removing a reward
 * writes through the DAO and also keeps PaymentManager's card list in step, so that list holds
 * exactly the active rewards alongside payment cards. removeInvalidRewards checks each reward
 * against the current company's loyalty accounts and identifiers, then either deletes it or
 * deactivates it. Exceptions from these cross-manager steps are caught, leaving a null result or
 * nothing changed.
 */
package com.norsarel.conveniencego.profile.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyAccount;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.profile.adaptors.PaymentCardAdaptor;
import com.norsarel.conveniencego.profile.adaptors.RewardCardAdaptor;
import com.norsarel.conveniencego.profile.model.dao.DAOFactory;
import com.norsarel.conveniencego.profile.model.dao.RewardDAO;
import com.norsarel.conveniencego.util.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

public class RewardManager {

    private final String tag = "RewardManager";

    /**
     * Cleared by reset. The next getInstance creates a new manager that reloads rewards from the
     * DAO.
     */
    private static RewardManager instance;

    private RewardDAO rewardDao;
    private RewardCardAdaptor adaptor;
    private ArrayAdapter<String> typeAdapter;
    private Context appContext;
    /**
     * The DAO's list is kept as is and wrapped by the adaptor, so index-based updates assume
     * adaptor order matches this list.
     */
    private List<RewardCard> rewards;
    /**
     * Replaced by a new list on every getValidRewards call.
     */
    private List<ICard> validRewardCards;
    private List<String> typeNames;

    private RewardManager(Context context) throws Exception {
        appContext = context.getApplicationContext();
        rewardDao = DAOFactory.createRewardDAO(context);
        loadRewards();
    }

    public synchronized static RewardManager getInstance(Context context)
            throws Exception {
        if (instance == null) {
            if (context instanceof Application) {
                instance = new RewardManager(context);
            } else if (context instanceof Activity) {
                instance = new RewardManager(context.getApplicationContext());
            } else
                throw new RuntimeException("Context must be Application or Activity");
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private void createTypeAdapter() {
        // Reads the company's loyalty account names. A null result leaves typeAdapter null, so the
        // next getTypeAdapter call tries again.
        typeNames = CongoContext.getInstance().getCompany().getLoyaltyAccountNames();
        if (typeNames != null)
            typeAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1,
                    typeNames);
    }

    private void loadRewards() {
        // Every reward is loaded, active or not, unlike PaymentManager, which keeps only the
        // active ones.
        rewards = rewardDao.getAllRewardCards();
        if (rewardDao.isEncryptionEnabled())
            for (RewardCard r : rewards)
                r.setAccountNumber(CryptoUtil.decrypt(r.getAccountNumber()));
        // The adaptor wraps the same rewards list, so changes to it appear after
        // notifyDataSetChanged.
        adaptor = new RewardCardAdaptor(appContext, rewards);
    }

    /**
     * validRewardCards is rebuilt on every call. A reward is kept only if its loyalty identifier
     * exists and treats the card as the default.
     */
    public List<ICard> getValidRewards(CongoContext context) {
        validRewardCards = new ArrayList<>();
        for (RewardCard reward : getRewards()) {
            // A missing account gives a null identifier, so the reward is skipped rather than
            // throwing.
            LoyaltyAccount account = context.getCompany().findLoyaltyAccountById(reward.getLoyaltyAccountId());
            LoyaltyIdentifier identifier = account == null ? null : account.findIdentifierById(reward.getLoyaltyIdentifierId());
            if (identifier != null) {
                if (identifier.isRewardCardDefault(reward)) {
                    validRewardCards.add(reward);
                }

            }

        }
        return validRewardCards;
    }

    /**
     * A reward is deleted when its loyalty account is missing, its loyalty identifier is
     * missing, or its number falls outside the identifier's range. It is deactivated instead when
     * it is active and its identifier's cobranded behavior is None, or when the identifier does not
     * accept it.
     */
    public void removeInvalidRewards(CongoContext context) {
        List<RewardCard> cards = getRewards();
        // Runs from the end because removeReward removes from this same list. Deleting at i then
        // leaves the unvisited lower indexes in place.
        for (int i = cards.size() - 1; i >= 0; i--) {
            RewardCard rc = cards.get(i);
            LoyaltyAccount account = context.getCompany().findLoyaltyAccountById(rc.getLoyaltyAccountId());
            if (account == null) {
                removeReward(rc);
                continue;
            }

            LoyaltyIdentifier identifier = account.findIdentifierById(rc.getLoyaltyIdentifierId());
            if (identifier == null) {
                removeReward(rc);
            } else if (!identifier.matchesRewardCardRange(rc)) {
                removeReward(rc);
            } else if ((rc.isActive() && identifier.getCobrandedBehavior() == RewardCard.CobrandedBehavior.None
                    .getCode()) || !identifier.isRewardCardAccepted(rc)) {
                // instead of removing this active rc, set to inactive
                rc.setActive(false);
                // Saves the deactivation through the adaptor index i. If the adaptor's item at i
                // is rc itself, updateReward leaves an encrypted number on it when encryption is
                // on, and the next step decrypts it back.
                updateReward(i, rc);
                if (rewardDao.isEncryptionEnabled())
                    rc.setAccountNumber(CryptoUtil.decrypt(rc.getAccountNumber()));
                adaptor.notifyDataSetChanged();
                // also remove it from the master card list
                PaymentManager pmgr = PaymentManager.getInstance(appContext);
                if (pmgr.containsCard(rc))
                    pmgr.removeCard(rc);
            }
        }
    }

    public boolean hasActiveRewards() {
        // Returns true at the first active reward. A null or empty list gives false.
        if (rewards != null && !rewards.isEmpty()) {
            for (int i = 0; i < rewards.size(); i++)
                if (rewards.get(i).isActive())
                    return true;
        }
        return false;
    }

    public List<RewardCard> getRewards() {
        return rewards;
    }

    public boolean hasValidRewards(CongoContext context) {
        // Each call rebuilds the valid list from scratch against the given context.
        return !getValidRewards(context).isEmpty();
    }

    public PaymentCardAdaptor createCardAdapter(CongoContext context) {
        // A new adaptor over a snapshot of the valid rewards, separate from the shared one.
        return new PaymentCardAdaptor(appContext, getValidRewards(context));
    }

    public RewardCardAdaptor getDetailedAdapter() {
        // Both view getters return the same adaptor object, so the last view type set applies to
        // every holder.
        adaptor.setViewType(RewardCardAdaptor.RewardViewType.DETAILED);
        return adaptor;
    }

    public RewardCardAdaptor getSimpleAdapter() {
        adaptor.setViewType(RewardCardAdaptor.RewardViewType.SIMPLE);
        return adaptor;
    }

    public ArrayAdapter<String> getTypeAdapter() {
        if (typeAdapter == null)
            createTypeAdapter();
        return typeAdapter;
    }

    public RewardCard getRewardById(long rewardId) {
        // Decrypts the DAO's object when encryption is on. This is a separate instance from the
        // one in rewards.
        RewardCard r = rewardDao.getRewardCard(rewardId);
        if (r != null) {
            if (rewardDao.isEncryptionEnabled())
                r.setAccountNumber(CryptoUtil.decrypt(r.getAccountNumber()));
        }

        return r;
    }

    public RewardCard addReward(RewardCard card) {
        try {
            PaymentManager pmgr = PaymentManager.getInstance(appContext);
            String accNum = card.getAccountNumber();
            // When encryption is off the number is saved unchanged. When it is on, it is encrypted
            // only for the save and then restored at the next step, so memory holds plaintext.
            if (rewardDao.isEncryptionEnabled())
                card.setAccountNumber(CryptoUtil.encrypt(accNum));
            rewardDao.saveRewardCard(card);
            rewards.add(card);
            card.setAccountNumber(accNum);
            adaptor.notifyDataSetChanged();
            // Only active rewards join the payment list, matching what PaymentManager's load puts
            // in it.
            if (card.isActive()) {
                pmgr.getCards().add(card);
                pmgr.getDetailedAdapter().notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure, including from PaymentManager.getInstance or the DAO, makes the method
            // return null even if the reward was already saved.
            card = null;
        }

        return card;
    }

    public RewardCard updateReward(int index, RewardCard modified) {
        // get old card
        RewardCard oldCard = null;
        try {
            // Updates the adaptor's object in place instead of saving the given one, so the list
            // entry and the saved record stay the same instance.
            oldCard = (RewardCard) adaptor.getItem(index);
            oldCard.setProgramName(modified.getHolderName());
            oldCard.setLoyaltyAccountId(modified.getLoyaltyAccountId());
            oldCard.setLoyaltyIdentifierId(modified.getLoyaltyIdentifierId());
            oldCard.setLoyaltyIdType(modified.getLoyaltyIdType());
            if (rewardDao.isEncryptionEnabled())
                oldCard.setAccountNumber(CryptoUtil.encrypt(modified.getAccountNumber()));
            else
                oldCard.setAccountNumber(modified.getAccountNumber());
            // The old active flag is captured before it is overwritten so the payment-list change
            // below can tell which way the flag flipped.
            boolean wasActive = oldCard.isActive();
            oldCard.setActive(modified.isActive());
            rewardDao.updateRewardCard(oldCard);
            oldCard.setAccountNumber(modified.getAccountNumber());
            adaptor.notifyDataSetChanged();
            // find the corresponding card in the payment card list and remove it
            // if was previously active and now not
            PaymentManager pmgr = PaymentManager.getInstance(appContext);
            // Active to inactive removes the entry whose card id matches. Inactive to active
            // appends the in-memory card. No change leaves the payment list alone.
            if (wasActive && !modified.isActive()) {
                List<ICard> paymentCards = pmgr.getCards();
                for (ICard c : paymentCards) {
                    if (c instanceof RewardCard) {
                        if (c.getCardId() == oldCard.getCardId()) {
                            pmgr.getCards().remove(c);
                            break;
                        }
                    }
                }
            } else if (!wasActive && modified.isActive()) {
                // add it to payment card list if it was not active, and now active
                pmgr.getCards().add(oldCard);
            }
            pmgr.getDetailedAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception gives null, even after the DAO update may have been written.
            oldCard = null;
        }
        return oldCard;
    }

    public void removeReward(RewardCard rc) {
        rewardDao.deleteRewardCard(rc);
        // Removes by equals from the in-memory list. The DAO delete above runs first regardless of
        // whether a match is found.
        rewards.remove(rc);
        adaptor.notifyDataSetChanged();
        // If the payment card was active then remove it from the
        // list of the selectable payments
        try {
            PaymentManager pmgr = PaymentManager.getInstance(appContext);
            // Only active rewards sit in PaymentManager's list, so inactive ones need no second
            // removal. Failures here are swallowed after the local delete has already taken
            // effect.
            if (rc.isActive()) {
                List<ICard> paymentCards = pmgr.getCards();
                for (ICard card : paymentCards) {
                    if (card instanceof RewardCard) {
                        if (card.getCardId() == rc.getCardId()) {
                            pmgr.getCards().remove(card);
                            pmgr.getDetailedAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
