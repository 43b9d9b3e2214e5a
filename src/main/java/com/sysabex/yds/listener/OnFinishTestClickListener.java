/*
 * Callback invoked with a long id when a finish-test click occurs.
 */
package com.sysabex.yds.listener;

public interface OnFinishTestClickListener {
	
	public void onFinishTestClick(long id);

}
