package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust attribution SDK: tracks nothing.
 */
public class Adjust {

	public static void onResume(Context context) {
	}

	public static void onPause() {
	}
}
