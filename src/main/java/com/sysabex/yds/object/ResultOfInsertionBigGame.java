package com.sysabex.yds.object;

/**
 * Extends ResultOfInsertion with week_order stored as a String, though LeaderBoardWeek keeps it as
 * int.
 */
public class ResultOfInsertionBigGame extends ResultOfInsertion{

	private String week_order;

	public String getWeek_order() {
		return week_order;
	}

	public void setWeek_order(String week_order) {
		this.week_order = week_order;
	}
}
