/*
 * Callback that receives a dialog together with the index of the chosen list entry.
 */
package com.sysabex.yds.listener;

import android.content.DialogInterface;

public interface AlertDialogMGListItemSelectListener {
	
	public void onDialogListItemSelected(DialogInterface dialog, int which);

}
