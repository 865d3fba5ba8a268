/*
 * Serializable payment card model for ICard, holding a card id, payment id and type, card and
 * holder names, account number and a secondary token. Identity rests on cardId alone: equals
 * compares it, hashCode hashes it and getCardToken returns it.
 */
package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

public class PaymentCard implements ICard, Serializable {
	/** The serial version uid */
	private static final long serialVersionUID = 2168665864905066135L;
	private long cardId;
	private int paymentId;
	private int paymentType;
	private String name;
	private String holderName;
	private String accountNumber;
	private String secondaryToken;


	@Override
	public boolean equals(Object obj) {

		if (obj instanceof PaymentCard) {
			return ((PaymentCard) obj).getCardId() == getCardId();
		}

		// Any argument that is not a PaymentCard falls back to Object identity, so a RewardCard
		// with the same id is not equal.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashing the same long that equals compares keeps equal cards in the same hash bucket.
		return new Long(getCardId()).hashCode();
	}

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
			// Keeps the last four characters, so "1234567890" gives "x7890"; a null account number
			// or one shorter than four characters throws, and the catch returns "xxxx".
			accountNo =  "x" + accountNumber.substring(accountNumber.length() - 4);
		} catch (Exception e) {
			accountNo = "xxxx";
		}

		return accountNo;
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

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public int getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getHolderName() {
		return holderName;
	}

	/**
	 * @param holderName
	 */
	public void setHolderName(String holderName) {
		this.holderName = holderName;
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

	@Override
	public String getSecondaryToken() {
		return secondaryToken;
	}

}
