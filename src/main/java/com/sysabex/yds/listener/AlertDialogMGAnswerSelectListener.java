package com.sysabex.yds.listener;

import android.content.DialogInterface;

public interface AlertDialogMGAnswerSelectListener {

	/**
	 * Called with the dialog and whether the answer was yes.
	 */
	public void onDialogAnswerSelected(DialogInterface dialog, boolean isPositiveAnswer);
}
