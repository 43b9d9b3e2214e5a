package com.sysabex.yds.listener;

import android.content.DialogInterface;

public interface AlertDialogMGAnswerSelectListener {

	/**
	 * Called with the dialog and whether the selected answer was correct.
	 */
	public void onDialogAnswerSelected(DialogInterface dialog, boolean isCorrect);
}
