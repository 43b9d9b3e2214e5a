package com.sysabex.yds.object;

/**
 * Adds a weekly score as float and rank as int to the inherited list; both are zero until set.
 */
public class LeaderBoardWeek extends LeaderBoard
{
	private float week_score;
	private int week_order;
	
	public float getWeek_score() {
		return week_score;
	}
	public void setWeek_score(float week_score) {
		this.week_score = week_score;
	}
	public int getWeek_order() {
		return week_order;
	}
	public void setWeek_order(int week_order) {
		this.week_order = week_order;
	}
}
