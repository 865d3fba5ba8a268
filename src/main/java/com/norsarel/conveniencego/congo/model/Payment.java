/*
 * Describes one payment method and checks card numbers against its list of validation rules. Each
 * check reads as many leading digits of the number as the rule's rangeStart has, parses them and
 * both bounds as longs, and takes the first rule whose range holds them. acceptsCard and
 * acceptsPaymentCard return that rule's accepted flag. matchesNumber also requires the number's
 * length to equal the rule's, and records the rule on success. Any exception is printed and yields
 * false.
 */
package com.norsarel.conveniencego.congo.model;

import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.PaymentCard;

import java.io.Serializable;
import java.util.List;

public class Payment implements Serializable
{   
    public boolean acceptsCard (ICard card)
    {
        boolean result = false;
        
        try
        {
            // A null rules list throws on iteration; the exception is caught, giving false.
            for (PaymentValidationRule rule : validationRules)
            {
                // Example: rangeStart "51", rangeEnd "55" and number "5412000000000000" give
                // candidate 54, which is in range, so the rule's accepted flag decides. A
                // non-digit prefix makes parseLong throw, and the result stays false.
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong (card.getAccountNumber().substring (0, len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The first matching rule decides.
                    result = rule.isAccepted();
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
    
    public int getId()
    {
        return id;
    }
    
    public int getMaxLength() 
    {        
        // Integer.MAX_VALUE stands for no limit when there are no rules; with rules of length 15
        // and 16 the result is 16.
        int result = Integer.MAX_VALUE;
        
        if (validationRules != null && !validationRules.isEmpty()) 
        {
            // Send length of the longest rule
            result = 0;
            
            for (PaymentValidationRule rule: validationRules) 
            {
                int max = rule.getLength();
                result = (max > result) ? max : result;
            }            
        }
        
        return result;
    }
    
    public String getName()
    {
        return name;
    }
    
    public int getPaymentType()
    {
        return digitCount;
    }
    
    public boolean matchesNumber (String accountNumber)
    {
        boolean result = false;
        
        try
        {
            for (PaymentValidationRule rule : validationRules)
            {
                // See if the Length matches first
                if (rule.getLength() != accountNumber.length())
                    continue;
                
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong (accountNumber.substring (0, len));                
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The prefix lies within this rule's min-max range.
                    result = true;
                    // Set only on a successful match, so it keeps the rule from an earlier call
                    // when this call finds none.
                    matchedRule = rule;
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
    
    public void setId (int paymentId)
    {
        this.id = paymentId;
    }
    
    public void setName (String paymentName)
    {
        this.name = paymentName;
    }
    
    public void setSecurityCodeLength(int securityCodeLength)
    {
        // The security code length is stored in sortOrder, and the required flag below is stored
        // in enabled.
        this.sortOrder = securityCodeLength;
    }
    
    public void setSecurityCodeRequired(boolean securityCodeRequired)
    {
        this.enabled = securityCodeRequired;
    }
    
    public void setPaymentType (int paymentType)
    {
        // Read back by getPaymentType.
        this.digitCount = paymentType;
    }
    
    public void setValidationRules(List<PaymentValidationRule> validationRules)
    {
        this.validationRules = validationRules;        
    }
    
    public boolean acceptsPaymentCard (PaymentCard card)
    {
        boolean result = false;
        
        try
        {
            for (PaymentValidationRule rule : validationRules)
            {
                // Same test as acceptsCard, for a PaymentCard argument.
                int len = rule.getRangeStart().length();
                long candidate = Long.parseLong (card.getAccountNumber().substring (0, len));
                long min = Long.parseLong (rule.getRangeStart());
                long max = Long.parseLong (rule.getRangeEnd());
                
                if (candidate >= min && candidate <= max)
                {
                    // The first matching rule decides.
                    result = rule.isAccepted();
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
    
    private int sortOrder;
    private boolean enabled;
    private String name;
    private int id;
    private int digitCount;
    private List<PaymentValidationRule> validationRules;    
    private PaymentValidationRule matchedRule;
    
    private static final long serialVersionUID = 2399295076484930831L;
}
