/*
 * Holds two public static strings shared process-wide for GCM settings.
 */
package com.sysabex.yds.object;

public class Constant
{
	public static String GCM_API_KEY = "YOUR_GCM_API_KEY";
	public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
}
