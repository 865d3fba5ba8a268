package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.unsorted.SocialMedia;

import java.util.List;

public class InitPayload extends BasePayload
{
	private List<SocialMedia> socialMedia;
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
