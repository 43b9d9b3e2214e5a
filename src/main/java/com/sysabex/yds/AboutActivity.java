/*
 * Shows the About screen. It starts a crash-reporting session, reports the screen view to the
 * analytics client and puts the about title in a header-only custom action bar. It also fills in
 * the installed version name, which it reads from the package manager. onDestroy ends the
 * analytics visit and closes the crash session that onCreate opened.
 */
package com.sysabex.yds;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.eightdigits.sdk.EightDigitsClient;

public class AboutActivity extends SherlockActivity {

	private static final String TAG = "HomeActivity";
	EightDigitsClient eightDigitsClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);
		setContentView(R.layout.about_activity);
		eightDigitsClient = EightDigitsClient.getInstance();
		// getInstance can return null, so both the screen report here and the matching endVisit in
		// onDestroy are guarded.
		if (eightDigitsClient != null)
			eightDigitsClient.newScreen("HakkindaSayfasi",
					"/hakkindasayfasi");

		// actionbar oluşturuluyor
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_header_only);

		TextView tvActionbar = (TextView) findViewById(R.id.tvActionbar);
		tvActionbar.setText(getString(R.string.about));

		// The lookup is for this app's own package, so NameNotFoundException is only logged and
		// the version TextView keeps its layout text. Otherwise a versionName of "2.1" is shown as
		// "Sürüm 2.1".
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			String version = pInfo.versionName;
			TextView tvVersionName = (TextView) findViewById(R.id.tvAboutVersionName);
			tvVersionName.setText("Sürüm " + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (eightDigitsClient != null)
			eightDigitsClient.endVisit();

		BugSenseHandler.closeSession(this);
		super.onDestroy();
	}
}
