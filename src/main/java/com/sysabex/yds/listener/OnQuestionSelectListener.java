/*
 * Callback that receives the number of a question that was selected.
 */
package com.sysabex.yds.listener;

public interface OnQuestionSelectListener {
	
	public void OnQuestionSelect(int questionNumber);
}
