package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.styledviewdata.MobileAppConfigurations;
import com.solbetor.finder.entities.unsorted.SocialMedia;

import java.util.List;

/**
 * The init reply: the social media, the request token and the configurations asked for.
 */
public class InitPayload extends MobileAppConfigurations
{
	/**
	 * Null unless the reply carries social media.
	 */
	private List<SocialMedia> socialMedia;
	/**
	 * This class has a setter for the token but no getter.
	 */
	private String requestToken;

	public List<SocialMedia> getSocialMedia()
	{
		return socialMedia;
	}

	public void setRequestToken(String requestToken)
	{
		this.requestToken = requestToken;
	}
}
