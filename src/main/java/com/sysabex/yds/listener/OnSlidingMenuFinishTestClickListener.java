/*
 * Parameterless callback fired by a finish-test click in the sliding menu.
 */
package com.sysabex.yds.listener;

public interface OnSlidingMenuFinishTestClickListener {
	
	public void onFinishTestClick();

}
