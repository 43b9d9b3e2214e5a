/*
 * Parameterless callback fired when the target score changes.
 */
package com.sysabex.yds.listener;

public interface TargetScoreChangeListener {
	
	public void onTargetChange();
	

}
