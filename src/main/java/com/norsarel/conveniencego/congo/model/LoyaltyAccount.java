/*
 * A named loyalty account that owns a list of LoyaltyIdentifier entries, with lookups that scan
 * that list in order and return the first hit. findMatchingIdentifier hands number matching to
 * each identifier's matchesNumber, passing its asPayment flag through unchanged.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;
import java.util.List;

public class LoyaltyAccount implements Serializable 
{   
    public LoyaltyAccount()
    {
    }
    
    public LoyaltyAccount (int id, String name)
    {
        this.id = id;
        this.name = name;
    }
    
    public int getId()
    {
        return id;
    }
    
    public LoyaltyIdentifier findMatchingIdentifier (String accountNumber, boolean asPayment)
    {
        LoyaltyIdentifier result = null;
        // Returns the first identifier whose rules accept the number, or null. The identifiers
        // must be set, because iterating a null list throws NullPointerException.
        for(LoyaltyIdentifier iden : identifiers)
        {
            if (iden.matchesNumber (accountNumber, asPayment))
            {
                result = iden;
                break;
            }
        }
        
        return result;
    }
    
    public List<LoyaltyIdentifier> getIdentifiers()
    {
        return identifiers;
    }
    
    public LoyaltyIdentifier findIdentifierById (int loyaltyIdentifierId)
    {
        LoyaltyIdentifier result = null;
        for (LoyaltyIdentifier identifier : identifiers)
        {
            if (identifier.getId() == loyaltyIdentifierId)
            {
                result = identifier;
                break;
            }
        }
        
        return result;
    }
    
    public int indexOfIdentifierById (int identifierId)
    {
        // Zero-based position of the first identifier with the id, or -1 when none matches. For
        // ids 4, 8, searching for 8 gives 1.
        int result = -1;
        int index = 0;
        
        for (LoyaltyIdentifier iden : identifiers)
        {
            if (iden.getId() == identifierId)
            {
                result = index;
                break;
            }
            
            index++;
        }
        
        return result;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setIdentifiers (List<LoyaltyIdentifier> identifiers)
    {
        this.identifiers = identifiers;       
    }
    
    private int id;
    private String name;
    private List<LoyaltyIdentifier> identifiers;

    private static final long serialVersionUID = 5421195115769538624L;
}
