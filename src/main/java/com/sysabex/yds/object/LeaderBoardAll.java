package com.sysabex.yds.object;

/**
 * Adds an overall rank as int and score as float to the inherited list; both are zero until set.
 */
public class LeaderBoardAll extends LeaderBoard
{	
	private int total_order;
	private float total_score;
	
	public int getTotal_order() {
		return total_order;
	}
	public void setTotal_order(int total_order) {
		this.total_order = total_order;
	}
	public float getTotal_score() {
		return total_score;
	}
	public void setTotal_score(float total_score) {
		this.total_score = total_score;
	}
}
