/*
 * Splash shown before the app proper. Pressing Next saves the installed version name and an
 * agreement flag to shared preferences, then opens job selection or the home screen depending on
 * the previously stored version name.
 */
package com.sysabex.yds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysabex.yds.util.StorageInfo;

public class UserEngagementActivitySplash extends Activity{

	String versionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_engagement_splash);
		
		final TextView btnNext = (TextView) findViewById(R.id.btnNext);

		// Defaults to "0" when no version was stored yet; the click handler compares against this
		// value.
		GlobalData.VERSION_NAME = GlobalData.SHARED_PREF.getString(StorageInfo.VERSION_NAME, "0");
		
		try {
			// If the package lookup fails, versionName stays null, and that null is what gets
			// saved on click.
			versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// no stored version means first launch: go to job selection
				if(GlobalData.VERSION_NAME == "0")
				{
					Intent i = new Intent(UserEngagementActivitySplash.this, SelectJobActivity.class);
					// Both branches write the same two preferences, committing after each put, and
					// differ only in the activity they start.
					GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.VERSION_NAME, versionName);
					GlobalData.SHARED_PREF_EDITOR.commit();
					GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.AGREMENTCLICKED, "YES");
					GlobalData.SHARED_PREF_EDITOR.commit();
					startActivity(i);
				}
				else
				{
					Intent i = new Intent(UserEngagementActivitySplash.this, HomeActivity.class);
					GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.VERSION_NAME, versionName);
					GlobalData.SHARED_PREF_EDITOR.commit();
					GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.AGREMENTCLICKED, "YES");
					GlobalData.SHARED_PREF_EDITOR.commit();
					startActivity(i);
				}
			};
		});
		
	}
}
