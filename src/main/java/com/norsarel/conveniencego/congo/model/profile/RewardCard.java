/*
 * Serializable loyalty card model for ICard, with program and display names, loyalty account and
 * identifier ids, an ID type, account number, active flag and a token. As with the payment card,
 * cardId alone drives equals, hashCode and getCardToken. The ICard accessors map onto differently
 * named fields: getHolderName returns programName and getSecondaryToken returns token.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class RewardCard implements ICard, Serializable {
	/** The serial version uid */
	private static final long serialVersionUID = -6381675921549321761L;
	private long cardId;
	private String programName;
	private String name;
	private int loyaltyAccountId;
	private int loyaltyIdentifierId;
	private String loyaltyIdType;
	private String accountNumber;
	private boolean active;
	private String token;
	
	/**
	 * Codes are not contiguous: None is 0 and the others run from 2 to 4, so a lookup by code
	 * cannot use the ordinal.
	 */
	public enum CobrandedBehavior {

		None(0),
		ForceYes(2),
		DefaultPayment(3),
		Ask(4);
	
		private int code;

		CobrandedBehavior(int code) {
			this.code = code;
		}
		
		public int getCode() {
			return code;
		}
	};

	/**
	 * Gets the card name followed by the masked account number.
	 */
	@Override
	public String toString() {
		return name + " " + getMaskedNumber();
	}

	@Override
	public long getCardId() {
		return cardId;
	}

	@Override
	public String getMaskedNumber() {
		String accountNo;

		try {
			// Same masking as the payment card: "9876543210" yields "x3210", while a null number
			// or one under four characters yields "xxxx".
			accountNo = "x" + accountNumber.substring(accountNumber.length() - 4);
		} catch (Exception e) {
			accountNo = "xxxx";
		}

		return accountNo;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public long getCardToken() {
		return cardId;
	}

	/**
	 * @param cardId
	 */
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	@Override
	public String getHolderName() {
		// The holder name comes from programName, set through setProgramName, not from name.
		return programName;
	}

	/**
	 * @param programName
	 */
	public void setProgramName(String programName) {
		this.programName = programName;
	}

	/**
	 * getDisplayName and getName both return name.
	 */
	public String getDisplayName() {
		return name;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getLoyaltyAccountId() {
		return loyaltyAccountId;
	}

	public void setLoyaltyAccountId(int loyaltyAccountId) {
		this.loyaltyAccountId = loyaltyAccountId;
	}

	public int getLoyaltyIdentifierId() {
		return loyaltyIdentifierId;
	}

	public void setLoyaltyIdentifierId(int loyaltyIdentifierId) {
		this.loyaltyIdentifierId = loyaltyIdentifierId;
	}

	public String getLoyaltyIdType() {
		return loyaltyIdType;
	}

	public void setLoyaltyIdType(String loyaltyIdType) {
		this.loyaltyIdType = loyaltyIdType;
	}

	@Override
	public String getAccountNumber() {
		return accountNumber;
	}

	/**
	 * @param accountNumber
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof RewardCard) {
			return ((RewardCard) obj).getCardId() == getCardId();
		}

		// Arguments of other types fall back to Object identity.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return new Long(getCardId()).hashCode();
	}

	@Override
	public String getSecondaryToken() {
		return token;
	}
}
