/*
 * Returns the player's statistics, as rows of fields with an optional header and footer, together
 * with the leaderboard name.
 */
package com.solbetor.finder.entities.queries.responses.payloads;

import com.solbetor.finder.entities.rewards.Row;

import java.util.List;

public class GamesUserStatisticsPayload extends BasePayload
{
	private Statistics statistics;
	private String leaderBoardName;

	public Statistics getStatistics()
	{
		return statistics;
	}

	public String getLeaderBoardName()
	{
		return leaderBoardName;
	}

	public void setLeaderBoardName(String leaderBoardName)
	{
		this.leaderBoardName = leaderBoardName;
	}

	/**
	 * The statistics rows of the signed-in player.
	 */
	public static class Statistics
	{
		/**
		 * Null when the reply has no rows key, so check it before iterating.
		 */
		private List<Row> rows;

		public List<Row> getRows()
		{
			return rows;
		}
	}
}
