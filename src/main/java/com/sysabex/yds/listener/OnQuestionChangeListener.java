/*
 * Callback that receives the previous and current item positions when the question changes.
 */
package com.sysabex.yds.listener;

public interface OnQuestionChangeListener {
	
	public void OnQuestionChange(int previousItem, int currentItem);
	
}
