/*
 * Describes one kind of loyalty identifier and decides, from a list of validation rules, whether
 * an account number or reward card belongs to it. Each rule check takes as many leading digits of
 * the number as the rule's rangeStart has, parses them and both bounds as longs, and tests min <=
 * candidate <= max. Rules are tried in list order, and the first in-range rule settles the answer.
 * Every checking method catches any exception, prints it and returns the result held at that
 * point, which is false unless a match was already found.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.RewardCard;

import java.io.Serializable;
import java.util.List;

public class LoyaltyIdentifier implements Serializable
{   
    /**
     * Each constant carries an int from getValue; the values here are 0, 2, 3 and 4, with no
     * constant for 1.
     */
    public static enum CobrandedBehavior 
    {
        None(0),        
        ForceYes(2), 
        DefaultPayment(3), 
        Ask(4);
        
        private int value;
        CobrandedBehavior (int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
    }

    /**
     * Values 0 to 2, where 1 is ForceNo.
     */
    public static enum SiteCobrandedBehavior 
    {
        None(0),        
        ForceNo(1), 
        ForceYes(2);
        
        private int value;
        SiteCobrandedBehavior (int value)
        {
            this.value = value;
        }
        
        public int getValue()
        {
            return value;
        }
    }
    
    public LoyaltyIdentifier()
    {
    }
    
    public LoyaltyIdentifier(String loyaltyIdType, String label, int cobrandedBehavior, boolean mop, boolean alwaysMop)
    {
        // Parameters go into differently named fields: loyaltyIdType into displayName, label into
        // code, cobrandedBehavior into digitCount, mop into required and alwaysMop into enabled.
        // The getters read the same fields back.
        this.displayName = loyaltyIdType;
        this.code = label;
        this.digitCount = cobrandedBehavior;
        this.required = mop;
        this.enabled = alwaysMop;
    }
    
    public boolean isRewardCardAccepted (RewardCard card)
    {
        boolean result = false;
        
        try
        {
            for (LoyaltyIdentifierValidationRule rule : validationRules)
            {
                // Example: rangeStart "6000", rangeEnd "6099" and card number "6012345678" give
                // candidate 6012, which is in range, so that rule's cobranded flag is returned. A
                // number shorter than rangeStart throws in substring, and the result stays false.
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong (card.getAccountNumber().substring (0, len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The first matching rule decides.
                    result = rule.isCobrandedSupported();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    public boolean isRewardCardDefault (RewardCard card)
    {
        boolean result = false;
        
        try
        {
            // Same prefix and range test as isRewardCardAccepted, but the result is the first
            // in-range rule's default flag.
            for (LoyaltyIdentifierValidationRule rule : validationRules)
            {
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong (card.getAccountNumber().substring (0, len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The first matching rule decides.
                    result = rule.isDefault();
                    break;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    public int getCobrandedBehavior()
    {
        return digitCount;
    }
    
    public String getLabel()
    {
        return code;
    }
    
    public int getId()
    {
        return id;
    }
    
    public String getLoyaltyIdType()
    {
        return displayName;
    }
    
    public int getMaxLength() 
    {        
        // With no rules the length is unbounded, shown as Integer.MAX_VALUE; otherwise it is the
        // largest rule length, so lengths 16 and 19 give 19.
        int result = Integer.MAX_VALUE;        
        if (validationRules != null && !validationRules.isEmpty()) 
        {
            // Send length of the longest rule
            result = 0;            
            for (LoyaltyIdentifierValidationRule rule: validationRules) 
            {
                int max = rule.getLength();
                result = (max > result) ? max : result;
            }            
        }
        
        return result;
    }
    
    public boolean isAlwaysMop()
    {
        return enabled;
    }
    
    public boolean isMop()
    {
        return required;
    }
    
    /**
     * A rule is considered only if its length equals the number's length exactly. With
     * asPayment false, any in-range rule matches. With asPayment true, the first in-range
     * rule's cobranded flag is the result. Parse errors or a null list give false.
     */
    public boolean matchesNumber (String accountNumber, boolean asPayment)
    {        
        boolean result = false;
        try
        {
            for (LoyaltyIdentifierValidationRule rule : validationRules)
            {
                // See if the Length matches first
                if (rule.getLength() != accountNumber.length())
                    continue;
                
                // Set for every rule whose length fits, before the range test. After the call it
                // holds the last length-matching rule examined, whether or not the number matched.
                matchedRule = rule;
                                
                int len = rule.getRangeStart().length();
                // The length check ensures the number has rule.getLength() characters, but
                // substring still throws if rangeStart is longer than that, and the exception
                // leaves result false.
                long candidate = Long.parseLong (accountNumber.substring(0, len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The prefix lies within this rule's min-max range.
                    if(!asPayment)
                    {
                        result = true;
                        break;
                    }
                    else 
                    {
                        // The first in-range rule ends the loop even when its cobranded flag is
                        // false, so later rules are never tried.
                        result = rule.isCobrandedSupported();
                        break;
                    }
                }
            }            
        }
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
        
        return result;
    }    
    
    public void setId (int loyaltyIdentifierId)
    {
        this.id = loyaltyIdentifierId;
    }
    
    public void setValidationRules (List<LoyaltyIdentifierValidationRule> validationRules)
    {
        this.validationRules = validationRules;        
    }
    
    public boolean matchesRewardCardRange (RewardCard card)
    {
        boolean result = false;
        
        try
        {
            // Unlike matchesNumber, no length filter applies here: any rule whose range holds the
            // card's prefix gives true.
            for(LoyaltyIdentifierValidationRule rule : validationRules)
            {
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong(card.getAccountNumber().substring (0,len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                                                            
                if (candidate >= min && candidate <= max)
                {
                    // The prefix lies within this rule's min-max range.
                    result = true;
                    break;
                }
            }            
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        return result;
    }
    
    private String displayName;
    private boolean enabled;
    private String code;
    private int id;
    private int digitCount;
    private boolean required;
    private List<LoyaltyIdentifierValidationRule> validationRules;
    private LoyaltyIdentifierValidationRule matchedRule;
       
    private static final long serialVersionUID = 2604547910349198360L;
}
