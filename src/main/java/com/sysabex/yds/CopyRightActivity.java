package com.sysabex.yds;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.eightdigits.sdk.EightDigitsClient;

public class CopyRightActivity extends SherlockActivity{
	
	EightDigitsClient eightDigitsClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super .onCreate(savedInstanceState);
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this,GlobalData.BUGSENCE_API_KEY);
		setContentView(R.layout.copyright);
		eightDigitsClient = EightDigitsClient.getInstance();
		// getInstance can return null, so the screen report and the endVisit in onDestroy are both
		// guarded.
		if (eightDigitsClient != null)
			eightDigitsClient.newScreen("TelifHakkiSayfasi",
					"/telifhakkisayfasi");
		
		// actionbar oluşturuluyor
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_header_only);

		TextView tvActionbar = (TextView) findViewById(R.id.tvActionbar);
		tvActionbar.setText(getString(R.string.copyright));
	}
	@Override
	protected void onDestroy() {
		BugSenseHandler.closeSession(this);
		if (eightDigitsClient != null)
			eightDigitsClient.endVisit();
		super.onDestroy();
	}
}
