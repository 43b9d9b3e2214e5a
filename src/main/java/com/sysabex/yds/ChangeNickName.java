/*
 * Lets the user choose a nickname typed across three boxes, with focus moving from box to box as
 * text is entered. The button joins the three texts and posts them, with GlobalData.USER_ID and
 * GlobalData.MSISDN, to the update-user web service. A non-null reply stores the nickname in
 * GlobalData and closes the screen. A null reply clears the boxes for another try.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNickName extends SherlockActivity {

	EditText edt1;
	EditText edt2;
	EditText edt3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);
		setContentView(R.layout.change_nick_name);
		Button change = (Button) findViewById(R.id.change);
		edt1 = (EditText) findViewById(R.id.edt1);
		edt2 = (EditText) findViewById(R.id.edt2);
		edt3 = (EditText) findViewById(R.id.edt3);
		edt1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters just inserted, so a single typed character
				// moves focus to the second box. A paste of several characters leaves focus where
				// it is.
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

				// Unlike the first box, any change here moves focus to the third box, including a
				// deletion (count 0).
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

				// Example: "a", "" and "b" give "ab". Only all three boxes empty triggers the
				// prompt.
				final String nick = edt1.getText().toString()
						+ edt2.getText().toString() + edt3.getText().toString();
				if (!nick.equals("")) {
					changeNickWebService(nick);
				} else {
					Toast.makeText(ChangeNickName.this,
							"Lütfen kullanıcı adınızı giriniz!",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	protected void changeNickWebService(final String nick) {
		// success gets the raw response. null is treated as a rejected nickname and any other
		// string as acceptance; the content is never parsed.
		WebService wsUpdateUser = new WebService(EndPoints.UPDATE_USER) {
			@Override
			public void success(String result) {

				if (result != null) {
					Toast.makeText(ChangeNickName.this,
							"Kullanıcı ismi başarı ile eklendi.",
							Toast.LENGTH_LONG).show();
					GlobalData.NICK = nick;
					ChangeNickName.this.finish();

				} else {
					Toast.makeText(ChangeNickName.this,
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
		// Body keys are user_id, msisdn and nick. If building the JSON throws, nothing is sent and
		// the user sees no message.
		JSONObject updateUserPostData = new JSONObject();

		try {

			updateUserPostData.put("user_id", GlobalData.USER_ID);
			updateUserPostData.put("msisdn", GlobalData.MSISDN);
			updateUserPostData.put("nick", nick);
			wsUpdateUser.callWebService(updateUserPostData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		BugSenseHandler.closeSession(this);
		super.onDestroy();
	}
}
