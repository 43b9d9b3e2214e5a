/*
 * Asks for a target score in a dialog and saves it on the server and locally. The button checks
 * the typed value, shows a progress dialog, and posts the user id, target, MSISDN and app version
 * to the update-user service. The reply is parsed with Gson. On success, the returned user's id
 * and target go into GlobalData and the shared-preferences editor, the host is notified through
 * TargetScoreChangeListener, the editor is committed and the dialog closes. Error replies appear
 * as toasts, and a null reply goes through AlertDialogMG.showMessageAndFinishActivity.
 */
package com.sysabex.yds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.sysabex.yds.listener.TargetScoreChangeListener;
import com.sysabex.yds.object.ResultOfRegister;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.User;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.CryptoService;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.util.ToastMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTargetScoreDialog extends DialogFragment {

	/**
	 * Read once when the dialog is built and sent as "version". It stays null if the package
	 * lookup fails.
	 */
	String versionName;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.change_target_score_activity, null);

		try {
			versionName = getActivity()
					.getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();

		Button btnSetTarget = (Button) dialogView
				.findViewById(R.id.btnTargetScoreContinue);
		final EditText etTargetScore = (EditText) dialogView
				.findViewById(R.id.etTargetScore);

		final InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// show the keyboard once the dialog view is laid out
		etTargetScore.postDelayed(new Runnable() {
			@Override
			public void run() {
				etTargetScore.requestFocus();
				imm.showSoftInput(etTargetScore, 0);
			}
		}, 100);

		btnSetTarget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Example: "" shows the empty-score toast. "150" is above 100, so a toast shows
				// and the box is cleared. "85" is sent as target 85.
				if (etTargetScore.getText() != null
						&& !etTargetScore.getText().toString().equals("")) {

					if (Integer
							.parseInt(etTargetScore.getText().toString()) > 100) {
						ToastMG.showCentralToast(getActivity(),
								getString(R.string.target_score_high));
						etTargetScore.setText("");
					} else {
						final ProgressDialog progress = new ProgressDialog(
								getActivity());
						progress.setMessage(getString(R.string.please_wait_progress));
						progress.setCancelable(false);
						progress.show();
						final int newTargetScore = Integer
								.parseInt(etTargetScore.getText().toString());
						WebService wsUpdateUser = new WebService(
								EndPoints.UPDATE_USER) {
							@Override
							public void success(String result) {
								if (result != null) {
									try {
										Gson gson = new Gson();
										ResultOfRegister data = gson.fromJson(
												result,
												ResultOfRegister.class);
										// When Gson yields no ResultOfRegister, the same text is
										// read as a ServerError to show its message. Either way
										// the dialog closes and nothing is saved.
										if (data == null) {
											ServerError error = gson
													.fromJson(
															result,
															ServerError.class);
											if (error != null) {
												ToastMG.showCentralToast(
														getActivity(),
														error.getErrorContext());
												dialog.dismiss();
											} else {
												ToastMG.showCentralToast(
														getActivity(),
														getString(R.string.error_body));
												dialog.dismiss();
											}

										} else {
											// The stored values come from the user the server
											// returned, not from newTargetScore, so GlobalData
											// follows what the server saved.
											User user = data.getUser();
											GlobalData.USER_ID = user.getId();
											// putInt only stages each value. Nothing reaches
											// storage until the commit below, which runs after the
											// listener.
											GlobalData.SHARED_PREF_EDITOR
													.putInt(StorageInfo.USER_ID,
															GlobalData.USER_ID);
											GlobalData.TARGET_SCORE = user
													.getTarget();
											GlobalData.SHARED_PREF_EDITOR
													.putInt(StorageInfo.TARGET_SCORE,
															GlobalData.TARGET_SCORE);
											// The host activity must implement
											// TargetScoreChangeListener. A ClassCastException is
											// caught below, which skips the commit and the
											// dismiss and shows the error.
											TargetScoreChangeListener listener = (TargetScoreChangeListener) getActivity();
											listener.onTargetChange();
											GlobalData.SHARED_PREF_EDITOR
													.commit();

											if (progress.isShowing())
												progress.dismiss();

											dialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
										ToastMG.showCentralToast(
												getActivity(),
												getString(R.string.error_body));
									}

								} else {
									// A null reply shows an error message through AlertDialogMG,
									// which by its name also finishes the host activity.
									AlertDialogMG
											.showMessageAndFinishActivity(
													getActivity(),
													getString(R.string.error),
													getString(R.string.error_body));
								}
								// Reached on every path through success, so the progress dialog
								// does not outlive the reply.
								if (progress.isShowing())
									progress.dismiss();
							}

						};
						JSONObject updateUserPostData = new JSONObject();
						new CryptoService();
						try {
							updateUserPostData.put("user_id",
									GlobalData.USER_ID);
							updateUserPostData.put("target", newTargetScore);
							updateUserPostData.put("msisdn", GlobalData.MSISDN);
							updateUserPostData.put("version", versionName);
							wsUpdateUser.callWebService(updateUserPostData
									.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else {
					ToastMG.showCentralToast(getActivity(),
							getString(R.string.target_score_empty));
				}
			}
		});

		return dialog;
	}
}
