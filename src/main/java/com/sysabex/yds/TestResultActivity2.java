/*
 * Shows the outcome of a finished test and the user's per-category statistics. onCreate reads the
 * saved test result as JSON from shared preferences, using the "testId" extra as the key, and
 * fills in the counts and the elapsed time. It also wires two buttons: one reviews the questions
 * and one restarts the same test. On every resume a user request is sent to the web service. Its
 * reply is stored globally and in preferences, then drawn into six progress bars by
 * setUserStatistics.
 */
package com.sysabex.yds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.Category;
import com.sysabex.yds.object.InsertTestResult;
import com.sysabex.yds.object.ResultOfGetUser;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.object.UserStatistic;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestResultActivity2 extends BaseActivity
{
	/**
	 * Analytics client used to open a screen in onCreate and close the visit in onDestroy; both
	 * calls are skipped when getInstance returns null.
	 */
	EightDigitsClient eightDigitsClient;
	private ArrayList<Test> tests;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result_activity);

		eightDigitsClient = EightDigitsClient.getInstance();

		if (eightDigitsClient != null)
			eightDigitsClient.newScreen("TestSonuclariSayfasi", "/testsonuclarisayfasi");

		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar)).setText(getString(R.string.label_result_page));

		// get passed extras
		final String testId = getIntent().getStringExtra("testId");
		final String testName = getIntent().getStringExtra("testName");
		// The completed test is stored as a JSON string under its id; an empty default means
		// nothing was saved, which shows an error dialog and finishes the activity instead of
		// building the page.
		String test = GlobalData.SHARED_PREF.getString(testId, "");
		if (test.equals(""))
			AlertDialogMG.showMessageAndFinishActivity(this, "Hata!", "Bir hata olu\u015ftu. L\u00fctfen daha sonra tekrar deneyin.");
		else
		{
			// use test object
			Gson gson = new Gson();
			InsertTestResult completedTest = gson.fromJson(test, InsertTestResult.class);
			// Multiplying by 10 gives milliseconds, so the stored value is in hundredths of a
			// second; e.g. 9050 becomes 90500 ms.
			long spentTime = completedTest.getSpentTime() * 10;
			int minutes = (int) (spentTime / 60000);
			// Seconds are what remains after whole minutes: for 90500 ms, minutes = 1 and seconds
			// = 90 - 60 = 30, shown as "1 dk  30 sn".
			int seconds = (int) ((spentTime / 1000) - (minutes * 60));
			int totalCorrect = completedTest.getTotal_correct_answer();
			int totalWrong = completedTest.getTotal_wrong_answer();
			completedTest.getTotal_question();

			((TextView) findViewById(R.id.tvWordGameResultTrueCount)).setText(Integer.toString(totalCorrect));
			((TextView) findViewById(R.id.tvWordGameResultFalseCount)).setText(Integer.toString(totalWrong));
			((TextView) findViewById(R.id.tvWordGameResultAverageTime)).setText(Integer.toString(minutes) + " dk " + " " + Integer.toString(seconds) + " sn");

			((LinearLayout) findViewById(R.id.llytTestResultReview)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{

					Intent reviewIntent = new Intent(TestResultActivity2.this, QuestionsReviewActivity2.class);
					reviewIntent.putExtra("testId", testId);
					reviewIntent.putExtra("testName", testName);
					// setFlags replaces any existing flags, so it must come before addFlags or the
					// clear-top flag would be lost.
					reviewIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TASK);
					reviewIntent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(reviewIntent);


				}
			});

			// re build same test
			((LinearLayout) findViewById(R.id.llytTestResultStartOver)).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The restart screen is passed keys with underscores ("test_id", "test_name"),
					// unlike the review screen's "testId" and "testName", plus a fixed "untouched"
					// tag.
					Intent startOverIntent = new Intent(TestResultActivity2.this, RealQuestionsActivity.class);
					startOverIntent.putExtra("test_id", testId);
					startOverIntent.putExtra("tag", "untouched");
					startOverIntent.putExtra("test_name", testName);
					startActivity(startOverIntent);
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		// Ends the analytics visit before the superclass tears the activity down.
		if (eightDigitsClient != null)
			eightDigitsClient.endVisit();
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// The anonymous WebService only overrides success; the progress indicator shown below is
		// dismissed there, and only if it is still showing.
		WebService ws = new WebService(EndPoints.GET_USER)
		{

			@Override
			public void success(String result)
			{
				if (progress.isShowing())
					progress.dismiss();

				if (result != null)
				{
					try
					{
						Gson gson = new Gson();
						ResultOfGetUser resultOfUserService = gson.fromJson(result, ResultOfGetUser.class);

						// A reply without a user is parsed as a server error object instead, and
						// nothing on screen is updated.
						if (resultOfUserService.getUser() == null)
						{
							ServerError e = gson.fromJson(result, ServerError.class);

						}
						else
						{

							JsonArray userStatistics = resultOfUserService.getUserStatistics();

							// Statistics are cached in preferences and in GlobalData only when
							// present, so an older cached value survives a reply that lacks them.
							if (userStatistics != null)
							{
								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.USER_STATS, userStatistics.toString());
								GlobalData.SHARED_PREF_EDITOR.commit();
								GlobalData.USER_STATS = userStatistics;
							}

							// The category list is replaced on every successful reply, even when
							// null, and setUserStatistics reads it from GlobalData, so it must be
							// assigned before that call.
							JsonArray categoryList = resultOfUserService.getCategoryList();
							GlobalData.CATEGORY_LIST = categoryList;

							setUserStatistics(userStatistics);

						}

					}
					catch (Exception e)
					{
						// Any parsing or view error is only logged, leaving the bars as they were.
						e.printStackTrace();
					}
				}
			}

		};

		// The request body asks for user data with statistics included, keyed by the id held in
		// GlobalData.
		JSONObject requestGetUser = new JSONObject();

		try
		{
			// The indicator is shown before the call so the success callback can dismiss it.
			progress.show();

			requestGetUser.put("user_id", GlobalData.USER_ID);
			requestGetUser.put("is_stat", "true");

			ws.callWebService(requestGetUser.toString());

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		// The superclass onResume runs after the request has been sent rather than before.
		super.onResume();
	}

	/**
	 * Fills six progress bars: the first five statistics entries each get their own bar and label,
	 * and every entry from index 5 onward is summed into the sixth. The target score is first
	 * drawn as secondary progress on all six bars. When the statistics are null only that step
	 * runs; otherwise at least five entries and a loaded category list are required.
	 */
	private void setUserStatistics(JsonArray userStatistics)
	{
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setSecondaryProgress(GlobalData.TARGET_SCORE);
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setSecondaryProgress(GlobalData.TARGET_SCORE);
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setSecondaryProgress(GlobalData.TARGET_SCORE);
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setSecondaryProgress(GlobalData.TARGET_SCORE);
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setSecondaryProgress(GlobalData.TARGET_SCORE);
		((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setSecondaryProgress(GlobalData.TARGET_SCORE);

		Gson gson = new Gson();
		JsonArray categoryList = GlobalData.CATEGORY_LIST;
		int totalCorrectCount;
		int totalQuestionCount;

		if (userStatistics != null)
		{

			// Each entry is decoded separately from the JSON array into a UserStatistic.
			UserStatistic stat = gson.fromJson(userStatistics.get(0), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			// Category ids are used as 1-based positions in the category list, so id 3 reads
			// element 2 for its name.
			Category category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setMax(totalQuestionCount);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setProgress(totalCorrectCount);
			((TextView) findViewById(R.id.tvSubjectTestsStat1)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
			        + " Do\u011fru");
			if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion())
				;

			stat = gson.fromJson(userStatistics.get(1), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setMax(totalQuestionCount);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setProgress(totalCorrectCount);
			((TextView) findViewById(R.id.tvSubjectTestsStat2)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
			        + " Do\u011fru");
			if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion())
				;

			stat = gson.fromJson(userStatistics.get(2), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat3)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
			        + " Do\u011fru");
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setMax(totalQuestionCount);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setProgress(totalCorrectCount);
			if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion())
				;

			stat = gson.fromJson(userStatistics.get(3), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat4)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
			        + " Do\u011fru");
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setMax(totalQuestionCount);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setProgress(totalCorrectCount);
			if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion())
				;

			stat = gson.fromJson(userStatistics.get(4), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat5)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
			        + " Do\u011fru");
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setMax(totalQuestionCount);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setProgress(totalCorrectCount);
			if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion())
				;

			// Correct answers and question counts of every remaining category are gathered here;
			// with six entries only index 5 is added, and with exactly five both totals stay 0.
			int totalDiger = 0;
			int totalQuestionDiger = 0;

			// sum up all remaining categories as "other topics"
			for (int i = 5; i < userStatistics.size(); i++)
			{
				// The loop reuses stat; the per-category values above are already drawn, so
				// overwriting it is harmless.
				stat = gson.fromJson(userStatistics.get(i), UserStatistic.class);
				totalDiger += stat.getTotalCorrectAnswer();
				totalQuestionDiger += stat.getTotalQuestion();
			}

			((TextView) findViewById(R.id.tvSubjectTestsStat6)).setText("D\u0130\u011eER KONULAR\n" + Integer.toString(totalDiger) + "/" + Integer.toString(totalQuestionDiger)
			        + " Do\u011fru");
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setMax(totalQuestionDiger);
			((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setProgress(totalDiger);

		}
	}

}
