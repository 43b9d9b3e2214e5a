package com.bugsense.trace;

import android.content.Context;

/**
 * Stand-in for the BugSense crash reporter: reports nothing.
 */
public class BugSenseHandler {

	public static void useProxy(boolean useProxy) {
	}

	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void closeSession(Context context) {
	}
}
