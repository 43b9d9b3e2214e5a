package com.sysabex.yds.object;

import android.content.Context;
import android.content.Intent;

/**
 * Interface fields are implicitly public static final, so NAME and DESC are constants shared by
 * every implementation.
 */
public interface IDemoChart
{
	/**
	 * Key for a demo chart's name.
	 */
	static final String NAME = "name";
	
	/**
	 * Key for a demo chart's short description.
	 */
	static final String DESC = "desc";
	
	/**
	 * Returns the demo chart's name.
	 * 
	 * @return the demo chart's name
	 */
	String getName();
	
	/**
	 * Returns the demo chart's short description.
	 * 
	 * @return the demo chart's short description
	 */
	String getDesc();
	
	/**
	 * Executes the demo chart logic by creating an intent.
	 * 
	 * @param context the context
	 * @return the created intent
	 */
	Intent execute(Context context);
}
