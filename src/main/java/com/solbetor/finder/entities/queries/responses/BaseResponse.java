package com.solbetor.finder.entities.queries.responses;

import com.solbetor.finder.entities.queries.requests.BaseRequest;
import com.solbetor.finder.entities.queries.responses.payloads.BasePayload;

/**
 * The web API's reply: response code 1 is success; otherwise the error code and message say why.
 * The request and the raw reply are attached on this side and are not part of the JSON.
 */
public class BaseResponse<P extends BasePayload>
{
	/**
	 * getValue is the number compared with errorCode; for example 3 is
	 * INVALID_REQUEST_SIGNAL_HASH.
	 */
	public enum ErrorCodes
	{
		INVALID_REQUEST_SIGNAL_HASH(3);

		private final int value;

		ErrorCodes(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Ints default to 0 when the reply lacks the key, so a missing responseCode never reads as
	 * success (1).
	 */
	private int responseCode;
	private int errorCode;
	private String message;
	private String messageTitle;
	/**
	 * Null when the reply carries no payload.
	 */
	private P payload;
	/**
	 * transient keeps Gson from reading or writing these two, so they never come from the JSON.
	 */
	private transient BaseRequest request;
	private transient String rawResponse;

	public int getResponseCode()
	{
		return responseCode;
	}

	public void setResponseCode(int responseCode)
	{
		this.responseCode = responseCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getMessageTitle()
	{
		return messageTitle;
	}

	public P getPayload()
	{
		return payload;
	}

	public void setPayload(P payload)
	{
		this.payload = payload;
	}

	public BaseRequest getRequest()
	{
		return request;
	}

	public void setRequest(BaseRequest request)
	{
		this.request = request;
	}

	public void setRawResponse(String rawResponse)
	{
		this.rawResponse = rawResponse;
	}
}
