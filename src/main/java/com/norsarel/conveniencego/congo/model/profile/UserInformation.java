package com.norsarel.conveniencego.congo.model.profile;

import java.io.Serializable;

/**
 * User identity for equals and hashCode is userId only; display name and enabled flag do not
 * affect equality.
 */
public class UserInformation implements Serializable {
	/** The serial version uid */
	private static final long serialVersionUID = -9154483072595853150L;
	private long userId;
	private String displayName;

	private boolean enabled;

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
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the enabled
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled
	 *            the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
