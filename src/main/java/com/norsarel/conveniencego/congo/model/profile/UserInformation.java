package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

/**
 * User identity for equals and hashCode is userId only; email and auto-email flag do not
 * affect equality.
 */
public class UserInformation implements Serializable {
	/** The serial version uid */
	private static final long serialVersionUID = -9154483072595853150L;
	private long userId;
	private String email;

	private boolean autoEmail;

	@Override
	public boolean equals(Object obj) {

		if (obj instanceof UserInformation) {
			return ((UserInformation) obj).getUserId() == getUserId();
		}

		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Same Long hash as the card classes, consistent with equals on userId.
		return new Long(getUserId()).hashCode();
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the autoEmail
	 */
	public boolean isAutoEmail() {
		return autoEmail;
	}

	/**
	 * @param autoEmail
	 *            the autoEmail to set
	 */
	public void setAutoEmail(boolean autoEmail) {
		this.autoEmail = autoEmail;
	}
}
