/*
 * Holds a company's identity plus its payment methods and loyalty accounts, and answers lookups
 * over them. The find and indexOf methods scan the lists set through setPayments and
 * setLoyaltyAccounts, matching on the int id each element reports. The name lists are built lazily
 * from those same lists on first request and kept in separate fields. They stay in step with the
 * lists only if they are reset through their setters.
 */
package com.norsarel.conveniencego.congo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Company implements Serializable 
{
    public Company()
    {
    }
    
    public Company (String id)
    {
        this.id = id;
    }
    
    public Company (String id, String name, String brand, String demoMode)
    {
        this.id = id;
        this.name = name;
        // The brand argument is stored in code, which getBrand returns; demoMode is kept in
        // description.
        this.code = brand;
        this.description = demoMode;
    }
    
    public String getBrand()
    {
        return code;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getName()
    {
        return name;
    }
    
    public LoyaltyAccount findLoyaltyAccountById (int loyaltyAccountId)
    {
        LoyaltyAccount result = null;
        // Linear scan that returns the first account with a matching id, or null if there is none.
        // The list must be set first, because iterating a null list throws NullPointerException.
        for (LoyaltyAccount account : loyaltyAccounts)
        {
            if (account.getId() == loyaltyAccountId)
            {
                result = account;
                break;
            }
        }
        
        return result;
    }
    
    public List<String> getLoyaltyAccountNames()
    {
        if (loyaltyAccounts != null && !loyaltyAccounts.isEmpty())
        {
            // Built once and cached, so later changes to loyaltyAccounts are not reflected until
            // setLoyaltyAccountNames(null) clears the cache. Null or empty accounts give null, not
            // an empty list.
            if (loyaltyAccountNames == null) 
            {
                loyaltyAccountNames = new ArrayList<>();
                for (LoyaltyAccount account : loyaltyAccounts)
                {
                    loyaltyAccountNames.add(account.getName());
                }
            }
            
            return loyaltyAccountNames;
        }
        
        return null;
    }
    
    public int indexOfLoyaltyAccountById (int loyaltyAccountId)
    {
        // Zero-based position of the first account with the id, or -1 when none matches. For ids
        // 7, 3, 9, searching for 9 gives 2.
        int result = -1;
        int index = 0;
        for (LoyaltyAccount account : loyaltyAccounts)
        {
            if (account.getId() == loyaltyAccountId)
            {
                result = index;
                break;
            }
            
            index++;
        }
    
        return result;
    }
    
    public List<LoyaltyAccount> getLoyaltyAccounts() {
        return loyaltyAccounts;
    }
    
    public Payment findPaymentById (int paymentId)
    {
        Payment result = null;
        // Same first-match scan as findLoyaltyAccountById, run over payments.
        for (Payment payment : payments)
        {
            if (payment.getId() == paymentId)
            {
                result = payment;
                break;
            }
        }
        
        return result;
    }
    
    public List<String> getPaymentNames()
    {
        if (payments != null && !payments.isEmpty())
        {
            // Cached like the loyalty account names; setPaymentNames(null) forces a rebuild on the
            // next call.
            if (paymentNames == null) 
            {
                paymentNames = new ArrayList<>();
                for (Payment payment : payments)
                {
                    paymentNames.add(payment.getName());
                }
            }
            
            return paymentNames;
        }
        
        return null;
    }

    public List<Payment> getPayments() {
        return payments;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
     
    public void setLoyaltyAccountNames(List<String> loyaltyAccountNames)
    {
        this.loyaltyAccountNames = loyaltyAccountNames;
    }
    
    public void setLoyaltyAccounts (List<LoyaltyAccount> loyaltyAccounts)
    {
        this.loyaltyAccounts = loyaltyAccounts;
    }
    
    public void setPaymentNames(List<String> paymentNames)
    {
        this.paymentNames = paymentNames;
    }
    
    public void setPayments (List<Payment> payments) {
        this.payments = payments;
    }

    private String id;
    private String name;
    private String code;  
    private String description;
    private List<Payment> payments;
    private List<String> paymentNames;    
    private List<LoyaltyAccount> loyaltyAccounts;
    private List<String> loyaltyAccountNames;
    
    private static final long serialVersionUID = 4618490034697749813L;
}
