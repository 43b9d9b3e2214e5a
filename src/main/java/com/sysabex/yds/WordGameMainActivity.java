/*
 * Word-game home screen: it picks a layout by screen size, reports the screen to the analytics
 * client, and refreshes itself on every resume. Each resume reads the cached word list, posts the
 * user id and the last fetch date to the word-game questions endpoint, and waits in a progress
 * dialog. The success callback appends the returned words to the cached list and stores it. It
 * records today's date as the next from_date and hands the merged list to the application object,
 * where the result screen reads it back. It then fills the statistics from stored counters,
 * animates the success wheel and wires the four game panels to their activities.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.util.ProgressWheel;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WordGameMainActivity extends BaseActivity implements
		View.OnClickListener {

	private String wordList;
	private int progressPoint;
	EightDigitsClient eightDigitsClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screens of exactly 320x480 or 320x240 get the _t21 layout; every other size gets the
		// default layout.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if ((width == 320 && height == 480) || (width == 320 && height == 240)) {
			setContentView(R.layout.word_game_main_activity_t21);
		} else {
			setContentView(R.layout.word_game_main_activity);
		}
		
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
		eightDigitsClient.newScreen("KelimeOyunuAnasayfasi", "/kelimeoyunuanasayfasi");
		}
		
		// The action bar must already have a custom view containing tvActionbar, set up before
		// this point, or this lookup fails.
		TextView tvActionbarTitle = (TextView) getSupportActionBar()
				.getCustomView().findViewById(R.id.tvActionbar);
		tvActionbarTitle.setText(getString(R.string.label_wordgame));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.leaderboard_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onBackPressed() {
		Intent i = new Intent(WordGameMainActivity.this, HomeActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Only the leaderboard item is handled here; every other id falls through to the base
		// class.
		switch (item.getItemId()) {
		case R.id.action_leaderBoard: {
			Intent i = new Intent(WordGameMainActivity.this,
					LeaderBoardActivity.class);
			startActivity(i);
			result = true;
		}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onResume() {

		// Read before the request so the success callback can merge new words into this snapshot;
		// an empty string means nothing is cached yet.
		wordList = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_LIST, "");

		final ProgressDialog progressGetQuestions = new ProgressDialog(this);
		progressGetQuestions.setMessage(getString(R.string.please_wait_progress));

		WebService wsRequestUserWordGameQuestions = new WebService(
				EndPoints.GET_WORD_GAME_QUESTIONS) {

			@Override
			public void success(String result) {
				Gson gson = new Gson();
				ResultOfGetTests wsRequestWordGame = gson.fromJson(result,
						ResultOfGetTests.class);
				// When the response does not map to ResultOfGetTests, the word count and
				// application list are left untouched, but the statistics and panel listeners
				// below are still set up.
				if (wsRequestWordGame == null) {
					ServerError error = gson.fromJson(result, ServerError.class);
				} else {
					// Stored as dd.MM.yyyy and sent back as from_date on the next resume, so later
					// requests carry the date of the last successful fetch.
					SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
					String currentDate = sdf.format(new Date());
					GlobalData.SHARED_PREF_EDITOR.putString(
							StorageInfo.FROM_DATE, currentDate);

					JsonArray wordGameQuestions = wsRequestWordGame.getList();
					JsonArray userOldWords = new JsonArray();
					if (!wordList.equals("")) {
						JsonParser parser = new JsonParser();
						userOldWords = parser.parse(wordList).getAsJsonArray();
					}

					// New words are appended after the old ones without removing duplicates, and
					// the list is only rewritten when at least one word arrived.
					if (wordGameQuestions.size() > 0) {
						userOldWords.addAll(wordGameQuestions);
						GlobalData.SHARED_PREF_EDITOR.putString(
								StorageInfo.WORD_LIST,
								userOldWords.toString());
					}
					// A single commit persists both FROM_DATE and, when changed, WORD_LIST.
					GlobalData.SHARED_PREF_EDITOR.commit();

					((GlobalData) WordGameMainActivity.this.getApplication())
							.setUserNewWords(userOldWords);
					((TextView) findViewById(R.id.tvWordGameNewWords))
							.setText(Integer.toString(userOldWords.size()));
				}

				// Listeners are attached only inside this callback, so the panels get no click
				// handling from this activity until a response has been processed.
				LinearLayout llytStart = (LinearLayout) findViewById(R.id.llytWordGameStart);
				LinearLayout llytBigGame = (LinearLayout) findViewById(R.id.llytBigGameStart);
				LinearLayout llytReview = (LinearLayout) findViewById(R.id.llytWordGameReview);
				LinearLayout llytStartUnknowns = (LinearLayout) findViewById(R.id.llytWordGameUnknowns);

				llytStart.setOnClickListener(WordGameMainActivity.this);
				llytBigGame.setOnClickListener(WordGameMainActivity.this);
				llytReview.setOnClickListener(WordGameMainActivity.this);
				llytStartUnknowns
						.setOnClickListener(WordGameMainActivity.this);

				int trueCount = GlobalData.SHARED_PREF.getInt(
						StorageInfo.WORD_GAME_TRUE_COUNT, 0);
				int falseCount = GlobalData.SHARED_PREF.getInt(
						StorageInfo.WORD_GAME_FALSE_COUNT, 0);
				float successRate = 0;

				if (trueCount + falseCount > 0) {
					// Computed in int arithmetic before widening to float, so the fraction is
					// truncated: 2 right and 1 wrong gives 200 / 3 = 66, stored as 66.0.
					successRate = trueCount * 100 / (trueCount + falseCount);

					// The true count text is only overwritten when it is positive; otherwise the
					// layout's own text stays.
					if (trueCount > 0)
						((TextView) findViewById(R.id.tvWordGameTrueCount))
								.setText(Integer.toString(trueCount));

					// Any wrong answer reveals the review panel and first separator; with none,
					// both are hidden along with the unknowns panel.
					if (falseCount > 0) {
						((ImageView) findViewById(R.id.ivWordGameSeperator))
								.setVisibility(View.VISIBLE);
						llytReview.setVisibility(View.VISIBLE);

						// show llytStartUnknowns only when there are at least
						// 10 wrong answers
						if (falseCount < 10) {
							llytStartUnknowns.setVisibility(View.GONE);
							((ImageView) findViewById(R.id.ivWordGameSeperator2))
									.setVisibility(View.GONE);
						} else {
							llytStartUnknowns.setVisibility(View.VISIBLE);
							((ImageView) findViewById(R.id.ivWordGameSeperator2))
									.setVisibility(View.VISIBLE);
						}

						((TextView) findViewById(R.id.tvWordGameFalseCount))
								.setText(Integer.toString(falseCount));
						((TextView) findViewById(R.id.tv_word_game_unknowns_count))
								.setText(Integer.toString(falseCount) + " YANLI\u015e");

					} else {
						((ImageView) findViewById(R.id.ivWordGameSeperator))
								.setVisibility(View.GONE);
						llytReview.setVisibility(View.GONE);
						((ImageView) findViewById(R.id.ivWordGameSeperator2))
								.setVisibility(View.GONE);
						llytStartUnknowns.setVisibility(View.GONE);
					}
					((TextView) findViewById(R.id.tvWordGameAveragePoint))
							.setVisibility(View.INVISIBLE);

				} else {
					((TextView) findViewById(R.id.tvWordGameAveragePoint))
							.setVisibility(View.VISIBLE);
					((ImageView) findViewById(R.id.ivWordGameSeperator))
							.setVisibility(View.GONE);
					llytReview.setVisibility(View.GONE);
				}

				int averageTime = GlobalData.SHARED_PREF.getInt(
						StorageInfo.WORD_GAME_TOTAL_TIME, 0);

				// A stored total of 0 hides the time line entirely.
				if (averageTime == 0) {
					((TextView) findViewById(R.id.tvWordGameUserTime))
					.setVisibility(View.INVISIBLE);
				} else {
					int averageTimeInteger = 0;
					
					int i = trueCount + falseCount;
					try {
						// Total time divided by the number of answers, then by 100: 30000 over 10
						// answers gives 30000 / 10 / 100 = 30. With zero answers the division
						// throws, the exception is caught, and 0 is shown.
						averageTimeInteger = (averageTime / i / 100);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					((TextView) findViewById(R.id.tvWordGameUserTime))
							.setText("Kelimeleri ortalama "
									+ Integer.toString(averageTimeInteger)
									+ " saniyede cevaplad\u0131n\u0131z.");
					((TextView) findViewById(R.id.tvWordGameUserTime))
					.setVisibility(View.VISIBLE);
				}

				progressGetQuestions.dismiss();
				final ProgressWheel pwAverage = (ProgressWheel) findViewById(R.id.pwAverage);
				// Converts the percentage to degrees of the wheel, so 66.0 percent gives
				// round(237.6) = 238.
				final int targetRadius = Math.round(360 * successRate / 100);
				
				// Runs for targetRadius * 100 ms and ticks every 10 ms, adding one degree per
				// tick from 0. The target is reached well before the end, so onTick cancels the timer.
				progressPoint = 0;
				CountDownTimer cdt = new CountDownTimer(targetRadius * 100, 10) {

					@Override
					public void onTick(long millisUntilFinished) {
						progressPoint++;
						if (progressPoint < targetRadius) {
							pwAverage.setProgress(progressPoint);
							pwAverage.incrementProgressWithPercentage();
						}
						else {
							this.cancel();
						}
					}

					@Override
					public void onFinish() {
						// Runs only if the timer runs out without being cancelled. A zero
						// duration, as when there are no answers, finishes at once and sets the
						// wheel to 0.
						pwAverage.setProgress(targetRadius);
					}
					
				};
				cdt.start();
				
				// The base class success runs last, after all views above are filled.
				super.success(result);
			}
		};

		JSONObject getUserWordGameQuestions = new JSONObject();
		try {
			getUserWordGameQuestions.put("user_id", GlobalData.USER_ID);
			
			String fromDate = GlobalData.SHARED_PREF.getString(
					StorageInfo.FROM_DATE, "");

			// On the very first run no date is stored, so from_date is omitted from the request.
			if (fromDate != null && !fromDate.equals(""))
				getUserWordGameQuestions.put("from_date", fromDate);

			// The dialog is shown before the call and dismissed only inside the success callback.
			progressGetQuestions.show();
			wsRequestUserWordGameQuestions
					.callWebService(getUserWordGameQuestions.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each panel opens its own activity; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.llytWordGameStart:
			Intent intent = new Intent(WordGameMainActivity.this,
					WordGameTestActivity.class);
			startActivity(intent);
			break;
		case R.id.llytBigGameStart:
			Intent intentBigGame = new Intent(WordGameMainActivity.this,
					BigGameTestActivity.class);
			startActivity(intentBigGame);
			break;
		case R.id.llytWordGameReview:
			Intent intentReview = new Intent(WordGameMainActivity.this,
					WordGameReviewActivity.class);
			startActivity(intentReview);
			break;
		case R.id.llytWordGameUnknowns:
			Intent intentUnknowns = new Intent(WordGameMainActivity.this,
					WordGameTestUnknowns2.class);
			startActivity(intentUnknowns);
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
