/*
 * Carries a new leaderboard name, set through setNewName, beside the common request fields.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

public class GamesSetLeaderBoardNameRequest extends BaseRequest
{
	private String newName;

	public GamesSetLeaderBoardNameRequest(Context context)
	{
	}

	public void setNewName(String newName)
	{
		this.newName = newName;
	}
}
