package com.norsarel.conveniencego;

import com.norsarel.conveniencego.congo.model.profile.ICard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user profile that a host app hands to the SDK (intent extra "Congo Profile") when the
 * config requires one; its cards take the place of the SDK's own card storage.
 */
public abstract class CongoUserProfile implements Serializable {

    /**
     * A fixed version keeps serialized profiles readable while the fields keep their form.
     */
    private static final long serialVersionUID = 1L;

    protected String profileId;
    protected boolean registered;
    /**
     * Both lists start empty, not null. The getters return these lists themselves, so changes made
     * by callers are seen here.
     */
    protected List<ICard> paymentCards = new ArrayList<ICard>();
    protected List<ICard> rewardCards = new ArrayList<ICard>();

    public abstract String getProfileId();

    public abstract boolean isRegistered();

    public List<ICard> getPaymentCards() {
        return paymentCards;
    }

    public List<ICard> getRewardCards() {
        return rewardCards;
    }
}
