/*
 * Builds the StartTransaction XML request from the current CongoContext selections and the stored
 * user information. The loyalty, payment and customer sections are appended in that order. Each
 * builder returns an empty string when its section does not apply, and every value taken from the
 * user's data is escaped. Whether the reward card or the payment card pays is decided in two
 * places. buildPaymentXml drops the payment section when the reward's cobranded rules let the
 * reward card pay, and buildLoyaltyXml writes the matching CobrandedBehaviorType.
 */
package com.norsarel.conveniencego.model;

import android.util.Log;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.model.LoyaltyIdentifier;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.congo.model.profile.RewardCard;
import com.norsarel.conveniencego.congo.model.profile.UserInformation;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;

public class Transaction {
	private final static String TAG = Transaction.class.getSimpleName();
	
	/**
	 * With loyalty disabled, no payment card and no stored email, the result is just
	 * "<StartTransaction></StartTransaction>".
	 */
	public static String toXml()  {
		String xml = "";
		
		xml += "<StartTransaction>";
		xml += buildLoyaltyXml();
		xml += buildPaymentXml();
		xml += buildCustomerXml();
		xml += "</StartTransaction>";
		
		return xml;
	}
	
	
	/**
	 * Replaces the five XML special characters one character at a time, so "A&B<1" becomes
	 * "A&amp;B&lt;1". String.valueOf turns a null value into the text "null".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * For an active reward, the reward's loyalty identifier decides first. ForceYes drops the
	 * payment section, and Ask drops it when no card is chosen or the card has the reward's own
	 * account number. The lookup results are used without null checks, so the reward's account and
	 * identifier must exist in the company.
	 */
	private static String buildPaymentXml() {
		String xml = "";
		CongoContext context = CongoContext.getInstance();
        ICard card = context.getSelectedPayment();
        RewardCard reward = context.getSelectedReward();
        if (reward != null && reward.isActive()) {
        	LoyaltyIdentifier loyaltyIdentifier = context.getCompany().findLoyaltyAccountById(reward.getLoyaltyAccountId()).findIdentifierById(reward.getLoyaltyIdentifierId());
        	if (loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue()) {
        		return "";
        	} else if (loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue()) {
        		if (card == null || card.getAccountNumber().equals(reward.getAccountNumber())) {
        			return "";
        		}
        	}
        }
        
        
		// An applied reward also suppresses the payment section.
		if (card != null && !context.isRewardApplied()) {	// if we have a payment method and reward is not applied

			xml += "<Payment>";
			xml += "<ACHPayment>";
			xml += "<PaymentAccountNumber>";
			xml += escapeXml(card.getAccountNumber());
			xml += "</PaymentAccountNumber>";
			
			// The secure id element is written only when the card has a secondary token.
			if(card.getSecondaryToken() != null)
			{
				xml += "<PaymentSecureID>";
				xml += escapeXml(card.getSecondaryToken());
				xml += "</PaymentSecureID>";
			}
			
			xml += "</ACHPayment>";
			xml += "</Payment>";
		}
		
		return xml;
	}
	
	/**
	 * Loyalty is on unless the LoyaltyEnabled setting is missing or exactly "NO". The test is
	 * case-sensitive, so "no" counts as enabled. With no selected reward the section is empty, and
	 * unlike in buildPaymentXml, the reward need not be active to be written.
	 */
	private static String buildLoyaltyXml() {
		String xml;
		CongoContext context = CongoContext.getInstance();
		String loyalty = context.getSettings().get("LoyaltyEnabled");
		
		if (loyalty == null || loyalty.equals("NO")) {												// loyalty not enabled
			xml = "";
		} else {
			xml = "";
			RewardCard reward = context.getSelectedReward();
			if (reward != null) {
				LoyaltyIdentifier loyaltyIdentifier = context.getCompany().findLoyaltyAccountById(reward.getLoyaltyAccountId()).findIdentifierById(reward.getLoyaltyIdentifierId());
				if (reward != null) {																						// reward						
					xml += "<Loyalty>";
					xml += "<LoyaltyCard>";
					xml += "<LoyaltyIDType>";
					xml += escapeXml(reward.getLoyaltyIdType());
					xml += "</LoyaltyIDType>";
					xml += "<LoyaltyID>";
					xml += escapeXml(reward.getAccountNumber());
					xml += "</LoyaltyID>";
					
					ICard card = context.getSelectedPayment();
					// An applied reward always sends ForceNo.
					if (context.isRewardApplied()) {
						xml += "<CobrandedBehaviorType>";
						xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
						xml += "</CobrandedBehaviorType>";
					} else {
						// For Ask or DefaultPayment, ForceYes is sent only when the reward is
						// active and either no card is chosen or the card is the reward's own
						// account. For example, a card with a different account number gives
						// ForceNo.
						if (loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.Ask.getValue() ||
								loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.CobrandedBehavior.DefaultPayment.getValue()) {
							if (reward.isActive() && (card == null || (card.getAccountNumber().equals(reward.getAccountNumber())))) {
								xml += "<CobrandedBehaviorType>";
								xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue();
								xml += "</CobrandedBehaviorType>";
							} else {
								xml += "<CobrandedBehaviorType>";
								xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
								xml += "</CobrandedBehaviorType>";
							}
						} else if (loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceYes.getValue()) {
							xml += "<CobrandedBehaviorType>";
							xml += LoyaltyIdentifier.CobrandedBehavior.ForceYes.getValue();
							xml += "</CobrandedBehaviorType>";
						} else if (loyaltyIdentifier.getCobrandedBehavior() == LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue()) {
							xml += "<CobrandedBehaviorType>";
							xml += LoyaltyIdentifier.SiteCobrandedBehavior.ForceNo.getValue();
							xml += "</CobrandedBehaviorType>";
						} else {
							xml += "<CobrandedBehaviorType>";
							xml += LoyaltyIdentifier.SiteCobrandedBehavior.None.getValue();
							xml += "</CobrandedBehaviorType>";
						}
					}					
							
					xml += "</LoyaltyCard>";
					xml += "</Loyalty>";
				}				
			}
		}

		return xml;	
	}
	
	/**
	 * Adds a Customer element only for a non-empty stored email. Unlike the other two builders, it
	 * catches and logs any exception and returns an empty section, so a failed user-information
	 * lookup leaves the request without a customer.
	 */
	private static String buildCustomerXml() {
		String xml = "";
		try {
        	UserInformation userinfo = UserInformationManager.getInstance(CongoContext.getInstance().getContext()).getUserInformation();
             
	    	if (userinfo != null && userinfo.getEmail() != null && !userinfo.getEmail().equals("")) {
	    		xml = "<Customer><EmailAddress>" + escapeXml(userinfo.getEmail()) + "</EmailAddress></Customer>"; 
	    	}
		} catch (Exception ex) {
			Log.e(TAG, "error", ex);
		}
		
		return xml;
	}
	
}
