package com.norsarel.conveniencego.congo.model.profile;

/**
 * A stored payment or reward card.
 */
public interface ICard {

    long getCardId();

    String getMaskedNumber();

    long getCardToken();

    String getName();

    String getHolderName();

    String getAccountNumber();

    String getSecondaryToken();

    /**
     * A card's type is its name.
     */
    default String getCardType() {
        return getName();
    }

    default String getMask() {
        return "xxxx";
    }

    /**
     * The digits after the "x" of the masked number.
     */
    default String getLastFour() {
        // Expects one "x" before the digits, e.g. "x1234" gives "1234"; an empty masked number
        // throws.
        return getMaskedNumber().substring(1);
    }
}
