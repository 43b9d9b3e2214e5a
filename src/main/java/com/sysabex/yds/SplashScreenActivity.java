package com.sysabex.yds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysabex.yds.util.StorageInfo;

/**
 * Launcher. Puts the saved user, target score and agreement back into GlobalData and opens Home
 * for a registered user, the job choice when only the agreement was accepted, else the agreement.
 */
public class SplashScreenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData.USER_ID = GlobalData.SHARED_PREF.getInt(StorageInfo.USER_ID, 0);
		GlobalData.TARGET_SCORE = GlobalData.SHARED_PREF.getInt(StorageInfo.TARGET_SCORE, 0);
		GlobalData.AGREMENT_CLICKED = GlobalData.SHARED_PREF.getString(StorageInfo.AGREMENTCLICKED, "");

		Class<?> next;
		if (GlobalData.USER_ID != 0)
			next = HomeActivity.class;
		else if (GlobalData.AGREMENT_CLICKED.equals("YES"))
			next = SelectJobActivity.class;
		else
			next = UserEngagementActivitySplash.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
