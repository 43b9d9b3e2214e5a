/*
 * Base for the menu-driven screens. onCreate sets a custom action bar, attaches a left sliding
 * menu whose list is filled by SlidingMenuAdapter, and prepares a progress dialog. Taps on a menu
 * row arrive in onItemClick, which maps the row position to a target activity, shows the progress
 * dialog and starts that activity. A tap on the action-bar slider icon toggles the menu. onPause
 * dismisses the progress dialog, and Adjust is told about each pause and resume.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.adjust.sdk.Adjust;
import com.bugsense.trace.BugSenseHandler;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysabex.yds.adapter.SlidingMenuAdapter;
import com.sysabex.yds.util.AlertDialogMG;

public class BaseActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	ListView lvSlidingMenu;

	SlidingMenu slidingMenu;

	ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BugSenseHandler.useProxy(true);
		BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);
		// the long overload routes the request through ActionBarSherlock
		this.requestWindowFeature((long) Window.FEATURE_ACTION_MODE_OVERLAY);

		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_basic);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The raw pixel size picks the menu offset below. getWidth and getHeight follow the
		// current orientation, so a 1280x800 tablet held in portrait reports 800x1280 and gets the
		// normal offset.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		slidingMenu = new SlidingMenu(this);
		if (slidingMenu != null) {
			slidingMenu.setMode(SlidingMenu.LEFT);
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			slidingMenu.setFadeDegree(0.5f);
			slidingMenu.setSlidingEnabled(true);
			// With SLIDING_WINDOW the menu wraps the whole window. That is why lvSlidingMenu,
			// inflated by setMenu, can be found through the activity's own findViewById below.
			slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
			slidingMenu.setMenu(R.layout.sliding_menu);
			slidingMenu.setShadowWidthRes(R.dimen.slidingmenuWidth);
			// 10-inch tablets get a wider offset
			if ((width == 1280 && height == 800)
					|| (width == 2560 && height == 1600))
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenuOffsetTabletTen);
			else
				slidingMenu.setBehindOffsetRes(R.dimen.slidingmenuOffset);
		}

		lvSlidingMenu = (ListView) findViewById(R.id.lvSlidingMenu);
		SlidingMenuAdapter adapter = new SlidingMenuAdapter(this);
		lvSlidingMenu.setAdapter(adapter);
		lvSlidingMenu.setOnItemClickListener(this);

		ImageView ivActionBarSlider = (ImageView)findViewById(R.id.ivActionbarSlider);
		ivActionBarSlider.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				slidingMenu.toggle();
			}
		});
		
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.please_wait_progress));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = null;
		switch (position) {
		case 0:
			// Each case skips navigation when the running screen already is the target. The intent
			// then stays null and only the menu closes. Home also finishes the current screen so
			// it is not left below the new HomeActivity; the other targets keep the current screen
			// on the back stack.
			if (!getClass().equals(HomeActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this, HomeActivity.class);
				finish();
			}
			break;
		case 1:
			if (!getClass().equals(WordGameMainActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this,
						WordGameMainActivity.class);
			}
			break;
		case 2:
			if (!getClass().equals(DictionaryActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this, DictionaryActivity.class);
			}
			break;
		case 3:
			if (!getClass().equals(SubjectTestsActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this,
						SubjectTestsActivity.class);
			}
			break;
		case 4:
			if (!getClass().equals(RealTestsActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this, RealTestsActivity.class);
			}
			break;
		case 5:
			if (!getClass().equals(CreateTestMainActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this,
						CreateTestMainActivity.class);
			}
			break;
		case 6:
			if (!getClass().equals(SettingsActivity.class)) {
				progress.show();
				intent = new Intent(BaseActivity.this, SettingsActivity.class);
			}
			break;
		// Quit only opens a confirmation dialog and starts no activity.
		case 7:
			AlertDialogMG.showQuitDialog(this);
			break;

		default:
			break;
		}
		// Clicks come from the open menu, so this toggle closes it before any new activity is
		// started.
		slidingMenu.toggle();
		if (intent != null)
			startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BugSenseHandler.closeSession(this);
	}

	@Override
	protected void onPause() {
		// Dismisses the progress dialog that onItemClick showed, once the started activity covers
		// this one.
		progress.dismiss();
		super.onPause();
		Adjust.onPause();
    }

    @Override
    protected void onResume() {
        // Together with onPause, this gives Adjust one resume and one pause for each visible
        // period of the screen.
        super.onResume();
        Adjust.onResume(this);
       
    }

  
}
