/*
 * Shows a long toast centred on the screen rather than at the default bottom position.
 */
package com.sysabex.yds.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastMG {

	public static void showCentralToast(Context context, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
