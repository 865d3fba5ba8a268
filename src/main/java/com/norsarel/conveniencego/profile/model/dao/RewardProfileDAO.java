/*
 * Serves reward cards from the inherited profile object rather than a database. Save and update
 * return null without changing the profile, and delete does nothing, matching the null a database
 * DAO returns after a failed write.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward Profile DAO
 */
public class RewardProfileDAO extends CongoProfileGenericDAO implements RewardDAO {
    @Override
    public RewardCard saveRewardCard(RewardCard rewardCard) {
        return null;
    }

    @Override
    public void deleteRewardCard(RewardCard rewardCard) {
    }

    @Override
    public RewardCard updateRewardCard(RewardCard rewardCard) {
        return null;
    }

    @Override
    public List<RewardCard> getAllRewardCards() {
        List<RewardCard> rewardCards = new ArrayList<RewardCard>();
        // Cards from profile.getRewardCards that are not RewardCard instances are left out of the
        // list.
        for (ICard rewardCard : profile.getRewardCards() ) {
            if (rewardCard instanceof RewardCard) {
                rewardCards.add((RewardCard)rewardCard);
            }
        }
        return rewardCards;
    }

    @Override
    public RewardCard getRewardCard(Long rewardCardToken) {
        RewardCard rewardCardReturn = null;
        for (ICard rewardCard : profile.getRewardCards() ) {
            // Returns the first card whose token matches, cast to RewardCard; null when none
            // matches.
            if (rewardCard.getCardToken() == rewardCardToken) {
                rewardCardReturn = (RewardCard)rewardCard;
                break;
            }
        }
        return rewardCardReturn;
    }

    @Override
    public boolean isDatabase() {
        return false;
    }
}
