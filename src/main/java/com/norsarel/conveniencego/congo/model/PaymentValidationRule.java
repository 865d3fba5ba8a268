package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;

/**
 * One ValidationRule of an accepted payment: the account length and the range that the leading
 * digits of a card number must fall in.
 */
public class PaymentValidationRule implements Serializable
{
    public String getRangeStart()
    {
        return rangeStart;
    }

    public String getRangeEnd()
    {
        return rangeEnd;
    }

    /**
     * The account length; 0 until setAccountLength is called.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Every rule is listed under AcceptedPayments, so a card in its range is accepted.
     */
    public boolean isAccepted()
    {
        // Always true here, so every rule counts as accepted unless a subclass overrides this.
        return true;
    }

    public void setAccountLength(int accountLength)
    {
        this.length = accountLength;
    }

    public void setAccountRangeStart(String accountRangeStart)
    {
        // Range bounds are kept as the strings given; null until set.
        this.rangeStart = accountRangeStart;
    }

    public void setAccountRangeEnd(String accountRangeEnd)
    {
        this.rangeEnd = accountRangeEnd;
    }

    public void setCanDisplayBarcode(boolean canDisplayBarcode)
    {
        this.canDisplayBarcode = canDisplayBarcode;
    }

    public void setMod10CheckRequired(boolean mod10CheckRequired)
    {
        this.mod10CheckRequired = mod10CheckRequired;
    }

    private int length;
    private String rangeStart;
    private String rangeEnd;
    private boolean canDisplayBarcode;
    private boolean mod10CheckRequired;

    /**
     * A fixed version keeps serialized rules readable while the fields keep their form.
     */
    private static final long serialVersionUID = 1L;
}
