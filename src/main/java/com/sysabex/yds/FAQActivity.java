/*
 * Shows the FAQ layout under a custom action bar header titled from the faq string. It opens a
 * BugSense crash-reporting session and records a screen with EightDigits, and onDestroy closes
 * both.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.eightdigits.sdk.EightDigitsClient;

public class FAQActivity extends SherlockActivity {

	EightDigitsClient eightDigitsClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The proxy setting is applied before the session starts.
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);

		setContentView(R.layout.faq_activity);
		eightDigitsClient = EightDigitsClient.getInstance();
		// getInstance may return null, so every EightDigits call is guarded.
		if (eightDigitsClient != null)
			eightDigitsClient.newScreen("SSSSayfasi", "ssssayfasi");
		
		getSupportActionBar().setDisplayOptions(
				android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_header_only);
		// tvActionbar belongs to the custom header set just above, so the lookup must come after
		// setCustomView.
		TextView tv = (TextView)findViewById(R.id.tvActionbar);
		tv.setText(getString(R.string.faq));
		

	}

	@Override
	protected void onDestroy() {
		BugSenseHandler.closeSession(this);
		if (eightDigitsClient != null)
			eightDigitsClient.endVisit();
		super.onDestroy();
	}

}
