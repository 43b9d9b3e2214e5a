/*
 * Builds AlertDialogs with Turkish button labels. Each method shows its dialog at once and returns
 * before the user answers, so any choice reaches the caller only through click handlers. The quit
 * question reuses the yes/no dialog with a listener of its own.
 */
package com.sysabex.yds.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sysabex.yds.listener.AlertDialogMGAnswerSelectListener;

/**
 * The app's message dialogs.
 */
public class AlertDialogMG {

	/**
	 * Shows the message; its button closes the activity.
	 */
	public static void showMessageAndFinishActivity(final Activity activity, String title, String message) {
		// Not cancelable, so back or a tap outside cannot close the dialog without also finishing
		// the activity.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
				.setNeutralButton("Tamam", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dismissing first means the dialog is not left attached to a finishing
						// activity.
						activity.finish();
					}
				}).show();
	}

	/**
	 * Asks a yes/no question and hands the answer to the listener.
	 */
	public static void showWithButtonsYesNo(Context context, String title, String message,
			final AlertDialogMGAnswerSelectListener listener) {
		// Cancelable, unlike the message above: back or a tap outside closes it without calling
		// the listener.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogAnswerSelected(dialog, true);
					}
				}).setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onDialogAnswerSelected(dialog, false);
					}
				}).show();
	}

	public static void showWithNeutralButtonOK(Context context, String title, String message) {
		// With a null listener, tapping the button still closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNeutralButton("Tamam", null).show();
	}

	/**
	 * Asks before quitting; yes closes every screen of the app.
	 */
	public static void showQuitDialog(final Activity activity) {
		showWithButtonsYesNo(activity, "Çıkış", "Uygulamadan çıkmak istiyor musunuz?",
				new AlertDialogMGAnswerSelectListener() {
					@Override
					public void onDialogAnswerSelected(DialogInterface dialog, boolean isPositiveAnswer) {
						// "No" only closes the dialog. "Yes" finishes this activity and those
						// below it in the task that share its affinity.
						if (isPositiveAnswer)
							activity.finishAffinity();
					}
				});
	}
}
