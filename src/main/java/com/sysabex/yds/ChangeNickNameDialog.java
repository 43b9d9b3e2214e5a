/*
 * Same three-box nickname entry as ChangeNickName, hosted in a DialogFragment. The button joins
 * the boxes and posts the user id, MSISDN and nickname to the update-user service. A non-null
 * reply stores the nickname, dismisses the dialog, finishes the host activity and opens
 * LeaderBoardActivity. A null reply clears the boxes and puts focus back on the first one.
 */
package com.sysabex.yds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickNameDialog extends DialogFragment {

	/**
	 * Kept as fields so the text watchers and the web-service callback can reach the boxes and the
	 * dialog after onCreateDialog has returned.
	 */
	EditText edt1;
	EditText edt2;
	EditText edt3;
	AlertDialog dialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		getArguments().getString("week_order");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.change_nick, null);
		builder.setView(dialogView);
		
		InputMethodManager im = (InputMethodManager)getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		im.showSoftInput(dialogView, 0);
		
		dialog = builder.create();
		dialog.setCancelable(false);
		Button change = (Button) dialogView.findViewById(R.id.change);
		edt1 = (EditText) dialogView.findViewById(R.id.edt1);
		edt2 = (EditText) dialogView.findViewById(R.id.edt2);
		edt3 = (EditText) dialogView.findViewById(R.id.edt3);
		// Same focus rule as ChangeNickName. One inserted character advances focus from the first
		// box, and any change in the second box advances to the third.
		edt1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count == 1) {
					edt2.setFocusableInTouchMode(true);
					edt2.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				edt3.setFocusableInTouchMode(true);
				edt3.requestFocus();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String nick = edt1.getText().toString()
						+ edt2.getText().toString() + edt3.getText().toString();
				// The joined text is empty only when all three boxes are empty.
				if (!nick.equals("")) {
					changeNickWebService(nick);
				} else {
					Toast.makeText(getActivity(),
							"Lütfen kullanıcı adınızı giriniz!",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		return dialog;
	}

	protected void changeNickWebService(final String nick) {
		WebService wsUpdateUser = new WebService(EndPoints.UPDATE_USER) {
			@Override
			public void success(String result) {

				// Any non-null reply counts as success; its content is not read.
				if (result != null) {
					Toast.makeText(getActivity(),
							"Kullanıcı ismi başarı ile eklendi.",
							Toast.LENGTH_LONG).show();
					GlobalData.NICK = nick;
					// The dialog is dismissed and the host finished before the leaderboard starts.
					// As a result, Back from the leaderboard does not return to the screen that
					// opened this dialog.
					dialog.dismiss();
					Intent i = new Intent(getActivity(),LeaderBoardActivity.class);
					getActivity().finish();
					startActivity(i);

				} else {
					Toast.makeText(getActivity(),
							"Lütfen geçerli bir kullanıcı ismi giriniz!",
							Toast.LENGTH_LONG).show();
					edt1.setText("");
					edt2.setText("");
					edt3.setText("");
					edt1.setFocusableInTouchMode(true);
					edt1.requestFocus();
				}
			}

		};
		JSONObject updateUserPostData = new JSONObject();

		try {

			// Built after the callback is defined. A JSONException means no request is sent and no
			// message is shown.
			updateUserPostData.put("user_id", GlobalData.USER_ID);
			updateUserPostData.put("msisdn", GlobalData.MSISDN);
			updateUserPostData.put("nick", nick);
			wsUpdateUser.callWebService(updateUserPostData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
