package com.norsarel.conveniencego.congo.model;

/**
 * One ValidationRule of a loyalty identifier: a payment rule's length and range, plus whether a
 * card in it may also pay (cobranded).
 */
public class LoyaltyIdentifierValidationRule extends PaymentValidationRule
{
    /**
     * canDisplayBarcode keeps its default of false; this constructor does not set it.
     */
    public LoyaltyIdentifierValidationRule(int accountLength, String rangeStart, String rangeEnd,
                                           boolean mod10CheckRequired, boolean cobrandedSupported)
    {
        setAccountLength(accountLength);
        setAccountRangeStart(rangeStart);
        setAccountRangeEnd(rangeEnd);
        setMod10CheckRequired(mod10CheckRequired);
        this.cobrandedSupported = cobrandedSupported;
    }

    /**
     * A card used as payment needs a rule that supports cobranding.
     */
    public boolean isCobrandedSupported()
    {
        return cobrandedSupported;
    }

    /**
     * Every rule of an identifier takes the reward cards in its range.
     */
    public boolean isDefault()
    {
        // True whenever isAccepted is, which PaymentValidationRule makes every rule.
        return isAccepted();
    }

    private boolean cobrandedSupported;

    private static final long serialVersionUID = 1L;
}
