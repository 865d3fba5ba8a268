/*
 * Storage contract for reward cards: save, update and lookup by id return a RewardCard, and two
 * flags tell callers whether storage is a database and whether numbers are encrypted.
 */
package com.norsarel.conveniencego.profile.model.dao;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.util.List;

/**
 * Storage of the user's reward cards.
 */
public interface RewardDAO {

    RewardCard saveRewardCard(RewardCard rewardCard);

    void deleteRewardCard(RewardCard rewardCard);

    RewardCard updateRewardCard(RewardCard rewardCard);

    List<RewardCard> getAllRewardCards();

    RewardCard getRewardCard(Long rewardCardId);

    boolean isDatabase();

    boolean isEncryptionEnabled();
}
