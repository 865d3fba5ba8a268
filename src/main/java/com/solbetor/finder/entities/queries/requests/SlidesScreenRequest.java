/*
 * Asks for the slides of one screen, chosen by screenId. It adds an account number, two passwords,
 * the display width and height, and a display type. Each is a plain field set on its own. The
 * context goes up to SlidesHomeRequest, and the cached versions come from that class.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class SlidesScreenRequest extends SlidesHomeRequest
{
	private int screenId;
	private String accountNumber;
	private String password;
	private String password2;
	private int width;
	private int height;
	private int displayType;

	public SlidesScreenRequest(Context context)
	{
		super(context);
	}

	public int getScreenId()
	{
		return screenId;
	}

	public void setScreenId(int screenId)
	{
		this.screenId = screenId;
	}

	public void setAccountNumber(String accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPassword2(String password2)
	{
		this.password2 = password2;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public void setDisplayType(int displayType)
	{
		this.displayType = displayType;
	}
}
