/*
 * Result screen shown after a word-game round. It reads the round's outcome from intent extras:
 * the true count as text, the wrong answers and user answers as JSON arrays, a tag, the average
 * time and an optional week order. It uses the word list that the home screen stores on the
 * application object. Without that list it finishes and restarts the splash screen; with it, it
 * fills the counts and wires the replay and review panels. A week order of 20 or less shows the
 * nickname dialog once, remembered through a preferences flag.
 */
package com.sysabex.yds;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.util.StorageInfo;

public class WordGameResultActivity extends BaseActivity implements
		View.OnClickListener {

	String tag;
	String weekOrder;
	private JsonArray falses;
	private JsonArray userAnswers;
	EightDigitsClient eightDigitsClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if ((width == 320 && height == 480) || (width == 320 && height == 240)) {
			setContentView(R.layout.word_game_result_activity_t21);
		} else {
			setContentView(R.layout.word_game_result_activity);
		}
		
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("KelimeOyunuSonuclariSayfasi", "/kelimeoyunusorularisayfasi");	
		}
		
		
		TextView tvTrueCount = (TextView) findViewById(R.id.tvWordGameResultTrueCount);
		TextView tvFalseCount = (TextView) findViewById(R.id.tvWordGameResultFalseCount);
		TextView tvAverageTime = (TextView) findViewById(R.id.tvWordGameResultAverageTime);
		TextView tvReviewFalses = (TextView) findViewById(R.id.tv_word_game_result_unknowns_count);
		
		Gson gson = new Gson();
		
		String trueCount = getIntent().getStringExtra("trueCount");
		// falses drives both the displayed wrong count and whether the review panel is offered; it
		// is also forwarded unchanged to the review screen.
		falses = gson.fromJson(getIntent().getStringExtra("falses"), JsonArray.class);
		userAnswers = gson.fromJson(getIntent().getStringExtra("userAnswers"), JsonArray.class);
		tag = getIntent().getStringExtra("tag");
		
		// This list is the one WordGameMainActivity stores with setUserNewWords after a successful
		// fetch.
		JsonArray wordList = ((GlobalData)this.getApplication()).getUserNewWords();
		if(wordList != null) {
					       
	        
	        LinearLayout llReview = (LinearLayout) findViewById(R.id.ll_word_game_result_unknowns);
	        LinearLayout llStartNewGame = (LinearLayout) findViewById(R.id.ll_word_game_result_start_now);
	        
	        // INVISIBLE rather than GONE, so the hidden panels keep their space in the layout.
	        if(falses.size()==0){
	        	llReview.setVisibility(View.INVISIBLE);
	        }
	        if(wordList.size()==0){
	        	llStartNewGame.setVisibility(View.INVISIBLE);
	        }
	        
	        tvTrueCount.setText(trueCount);
	        tvFalseCount.setText(Integer.toString(falses.size()));
	        tvReviewFalses.setText(Integer.toString(falses.size()) + " YANLI\u015e");
	        tvAverageTime.setText(getIntent().getStringExtra("averageTime"));
	        
	        ((LinearLayout)findViewById(R.id.ll_word_game_result_start_now)).
	        setOnClickListener(this);
	        
	        llReview.setOnClickListener(this);

		}else{
			Intent i = new Intent(WordGameResultActivity.this, SplashScreenActivity.class);
			// Finishes before starting the splash screen, so this result screen is not kept behind
			// it.
			finish();
			startActivity(i);
		}
		weekOrder = getIntent().getStringExtra("week_order");
		if (weekOrder != null) {
			// For example, "5" passes this check and "21" skips the dialog.
			if (Integer.parseInt(weekOrder) <= 20) {
				// The preferences file and the key inside it share the same name; mode 0 is
				// private mode.
				SharedPreferences sharedPreferences = getSharedPreferences(
						StorageInfo.SHOW_NICK_DIALOG, 0);
				if (!sharedPreferences.getString(StorageInfo.SHOW_NICK_DIALOG, "").equals("showed")){

				ChangeNickNameDialog dialog = new ChangeNickNameDialog();
				Bundle args = new Bundle();
				args.putString("week_order", weekOrder);
				dialog.setArguments(args);
				dialog.show(getSupportFragmentManager(), "ChangeNickNameDialog");
				
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// Written right after showing, so the dialog appears at most once while this flag
				// stays stored, whatever later rounds report.
				editor.putString(StorageInfo.SHOW_NICK_DIALOG, "showed");
				editor.commit();
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.ll_word_game_result_start_now:
			// Only the exact tag "test" replays the normal word test; any other tag replays the
			// big game.
			if(tag.equals("test")) {
				intent = new Intent(WordGameResultActivity.this, 
		        		WordGameTestActivity.class);
			} else {
				intent = new Intent(WordGameResultActivity.this, 
		        		BigGameTestActivity.class);
			}
			
	        startActivity(intent);
			break;
			
		case R.id.ll_word_game_result_unknowns:
	        intent = new Intent(WordGameResultActivity.this, 
	        		WordGameReviewActivity.class);
	        
	        
	        // Re-serialised to JSON strings under the same extra names this screen received them
	        // with.
	        intent.putExtra("falses", falses.toString());
	        intent.putExtra("userAnswers", userAnswers.toString());
	        
	        startActivity(intent);
			break;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The analytics visit is ended only if a client was obtained in onCreate.
		if (eightDigitsClient != null)
			eightDigitsClient.endVisit();
		super.onDestroy();
	}
}
