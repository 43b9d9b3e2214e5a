/*
 * Callback that receives the number of a question that was unselected.
 */
package com.sysabex.yds.listener;

public interface OnQuestionUnselectListener {
	
	public void OnQuestionUnselect(int questionNumber);
}
