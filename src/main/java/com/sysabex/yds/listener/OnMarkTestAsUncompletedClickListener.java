/*
 * Callback invoked with a long id when a test is marked uncompleted.
 */
package com.sysabex.yds.listener;

public interface OnMarkTestAsUncompletedClickListener {
	
	public void onMarkTestAsUncompletedClick(long id);

}
