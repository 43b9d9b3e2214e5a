/*
 * Shows the user agreement screen under a custom action bar title. A crash-reporting session is
 * opened in onCreate and closed in onDestroy, and the screen is registered with the analytics
 * client.
 */
package com.sysabex.yds;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.eightdigits.sdk.EightDigitsClient;

public class UserEngagementActivity extends SherlockActivity {

	EightDigitsClient eightDigitsClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);
		
		setContentView(R.layout.user_engagement);
		
		eightDigitsClient = EightDigitsClient.getInstance();
		if(eightDigitsClient != null){
			eightDigitsClient.newScreen("KullaniciSozlesmesiSayfasi", "/kullanicisozlesmesisayfasi");
		}
		
		// The tvActionbar title view comes from this custom header layout, so it must be set
		// before the text is assigned.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_header_only);
		
		((TextView)findViewById(R.id.tvActionbar)).setText(getString(R.string.engagement));
		
	}
	
	@Override
    protected void onDestroy() {
		// Pairs with initAndStartSession in onCreate, closing the session before super.onDestroy.
		BugSenseHandler.closeSession(this);
		if(eightDigitsClient != null){
			eightDigitsClient.endVisit();
		}
    	super.onDestroy();  
    }
	
}
