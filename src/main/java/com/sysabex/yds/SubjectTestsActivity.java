/*
 * Shows a screen of subject tests. It fetches the user's NORMAL-type tests, statistics and past
 * results from web services, then fills three offered tests, six statistics bars and a list of the
 * remaining tests. onResume first starts the tests request and then the user request, whose
 * success callback stores statistics and calls setUserStatistics before asking for results;
 * results are also requested directly, and each results callback calls refreshTestList. The fields
 * tests, completedTests, uncompletedTests and completedTestPoints are shared by the rendering
 * methods, and offer1 to offer3 hold indexes into tests that the offer click handlers read at tap
 * time.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.Category;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ResultOfGetUser;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.object.TestResult;
import com.sysabex.yds.object.UserStatistic;
import com.sysabex.yds.util.ConfigureFont;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectTestsActivity extends BaseActivity {

	/**
	 * Tests of type NORMAL from the last GET_TESTS response, in server order. It is null until the
	 * first response and is replaced by a new list on each successful one; offer1 to offer3,
	 * ustArray and altArray refer to its entries.
	 */
	private ArrayList<Test> tests;
	/**
	 * Test ids as strings, read from shared preferences by setCompletedAndUncompletedTests;
	 * membership gives the "Devam Et" label and the "uncompleted" tag.
	 */
	private ArrayList<String> uncompletedTests;
	/**
	 * Test ids as strings from shared preferences; membership gives the score label and the
	 * "completed" tag, which opens the result screen instead of the questions.
	 */
	private ArrayList<String> completedTests;
	/**
	 * Correct-answer counts keyed by test name, filled by the results callback. Nothing here
	 * clears it, so an entry stays until a result with the same name overwrites it.
	 */
	private HashMap<String, Integer> completedTestPoints;
	/**
	 * Statistics entries whose total point lies in [0, TARGET_SCORE); the offer test lists are
	 * built only when it holds at least one entry.
	 */
	ArrayList<UserStatistic> offerArray;

	int position;
	/**
	 * Ranking state of setUserStatistics: the three highest wrong-answer counts with their
	 * category ids, plus offer1 to offer3, the indexes in tests picked for the three offer slots.
	 */
	int firstPoint, secondPoint, thirdPoint,firstCategory,secondCategory,thirdCategory,offer1,offer2,offer3;

	/**
	 * Analytics client; each use is guarded by a null check.
	 */
	EightDigitsClient eightDigitsClient;
	
	/**
	 * The three offered tests, appended by setUserStatistics; onResume does not clear it, unlike
	 * altArray.
	 */
	List<Test> ustArray;
	/**
	 * Tests for the lower list: a copy of tests without the offered ones, or a full copy of tests
	 * when refreshTestList finds it empty.
	 */
	List<Test> altArray;
	/**
	 * True from a sent GET_TESTS request until its success callback runs; while set, onResume
	 * skips its own refreshTestList.
	 */
	private boolean isGetTestsRunning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_tests_activity);

		// The client is checked for null before the screen is reported here and before the visit
		// is ended in onDestroy.
		eightDigitsClient = EightDigitsClient.getInstance();

		if (eightDigitsClient != null) {

			eightDigitsClient.newScreen("KonuKavramaSorulariListeleme", "/konukavramasorularilisteleme");
		}

		// Created once per activity instance, so onResume can clear and refill them on every
		// return to the screen.
		ustArray=new ArrayList<Test>();
		altArray=new ArrayList<Test>();
		completedTestPoints = new HashMap<String, Integer>();

		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar)).setText(getString(R.string.label_subject_tests));

		configureFonts();

		ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.please_wait_progress));

	}

	/**
	 * Rendering depends on which data has arrived: refreshTestList runs here only when no tests
	 * request is pending, and again from each results callback.
	 */
	@Override
	protected void onResume() {
		// Clear the lists before loading them again
		if (tests != null && tests.size() > 0) {
			// Cleared only when tests holds entries; altArray is emptied with it so
			// setUserStatistics rebuilds it instead of adding every test a second time.
			tests.clear();
			altArray.clear();
		}

		// Get the tests from the server
		getTestWebService();

		WebService ws = new WebService(EndPoints.GET_USER) {

			@Override
			public void success(String result) {
				// The same progress dialog is shown by the tests, user and results requests, so
				// whichever callback runs first dismisses it.
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if (result != null) {
					try {
						Gson gson = new Gson();
						// A response without a user is parsed as a ServerError and otherwise
						// ignored, so statistics and offers are left as they were.
						ResultOfGetUser resultOfUserService = gson.fromJson(result, ResultOfGetUser.class);
						if (resultOfUserService.getUser() == null) {
							@SuppressWarnings("unused")
							ServerError e = gson.fromJson(result, ServerError.class);
						} else {
							JsonArray userStatistics = resultOfUserService.getUserStatistics();
							if (userStatistics != null) {
								// Statistics are cached both in shared preferences and in
								// GlobalData; commit writes the preference synchronously.
								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.USER_STATS, userStatistics.toString());
								GlobalData.SHARED_PREF_EDITOR.commit();
								GlobalData.USER_STATS = userStatistics;
							}
							JsonArray categoryList = resultOfUserService.getCategoryList();
							// The category list is stored even when null; setUserStatistics reads
							// it from GlobalData, not from this response.
							GlobalData.CATEGORY_LIST = categoryList;

							// Called even when statistics are null, which takes the zero-count
							// branch of setUserStatistics.
							setUserStatistics(userStatistics);
						}
					} catch (Exception e) {
						// Any failure in parsing or in setUserStatistics is only printed, and the
						// results request below is still issued.
						e.printStackTrace();
					}

					// After user stats have been loaded - go get results

					getUserTestResults();
				}
			}

		};

		JSONObject requestGetUser = new JSONObject();

		try {
			// The dialog is shown before the request is sent.
			progress.show();

			requestGetUser.put("user_id", GlobalData.USER_ID);
			// is_stat goes as the string "true", not a JSON boolean.
			requestGetUser.put("is_stat", "true");

			ws.callWebService(requestGetUser.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A second results request, separate from the one made in the user callback; both
		// callbacks fill the same map and redraw the list.
		getUserTestResults();

		// Set the completed and uncompleted test lists
		try {
			// Rebuilt on each resume, so ids saved in preferences while this screen was hidden are
			// picked up.
			setCompletedAndUncompletedTests();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Refresh the list unless the tests are still being fetched
		if (!isGetTestsRunning) {
			// While the tests request is pending, tests may be null or empty here, so drawing
			// waits for a results callback.
			refreshTestList();
		}
		super.onResume();
	}


	/**
	 * Builds the three offered tests and the statistics bars. Offers rank categories by wrong
	 * answers (total questions minus correct answers). Only categories with 0 <= total point <
	 * TARGET_SCORE take part. The first five statistics entries get their own bars, and the
	 * entries from index 5 on are summed into the sixth.
	 */
	private void setUserStatistics(JsonArray userStatistics) {
		
		// Rankings restart at zero on every call; comparisons are strict, so a category enters the
		// top three only with a wrong-answer count above zero.
		firstPoint=0;
		firstCategory=0;
		secondPoint=0;
		secondCategory=0;
		thirdPoint=0;
		thirdCategory=0;

		Gson gson = new Gson();

		// Categories are looked up by categoryId - 1, so category id 1 maps to index 0 of this
		// array.
		JsonArray categoryList = GlobalData.CATEGORY_LIST;

		int totalCorrectCount;
		int totalQuestionCount;

		if (userStatistics != null) {

			// Needs at least five entries here.
			UserStatistic stat = gson.fromJson(userStatistics.get(0), UserStatistic.class);
			// The first statistic is read here but drawn only after the offers are set up.
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			Category category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			offerArray = new ArrayList<UserStatistic>();

			for (int i = 0; i < userStatistics.size(); i++) {
				UserStatistic statOffer = gson.fromJson(userStatistics.get(i), UserStatistic.class);
				// toplam is questions minus correct answers; for example 20 questions with 14
				// correct gives 6.
				int toplam=statOffer.getTotalQuestion()-statOffer.getTotalCorrectAnswer();
				if (statOffer.getTotalPoint() >= 0 && statOffer.getTotalPoint() < GlobalData.TARGET_SCORE) {

					offerArray.add(statOffer);
					// Example with wrong counts 5, 9, 7 in that order: 5 becomes first; 9 pushes 5
					// to second; 7 lies between and becomes second, pushing 5 to third, giving 9,
					// 7, 5. A count equal to an existing rank matches no branch and is dropped.
					if(toplam > firstPoint){

						thirdPoint=secondPoint;
						thirdCategory=secondCategory;
						
						secondPoint=firstPoint;
						secondCategory=firstCategory;

						firstPoint=toplam;
						firstCategory=statOffer.getCategoryId();
						
					}else if(toplam<firstPoint && toplam>secondPoint){

						thirdPoint=secondPoint;
						thirdCategory=secondCategory;

						secondPoint=toplam;
						secondCategory=statOffer.getCategoryId();
						
					}else if(toplam<firstPoint && toplam<secondPoint && toplam>thirdPoint ){
						
						thirdPoint=toplam;
						thirdCategory=statOffer.getCategoryId();
						
					}
					

				} 

			}

			LinearLayout llOffer = (LinearLayout) findViewById(R.id.llOffer);
			llOffer.setVisibility(LinearLayout.VISIBLE);

			// Which slots get which category depends on how many ranks are non-zero; missing slots
			// fall back to category 1. When firstPoint is 0 no slot is filled and offer1 to offer3
			// keep their earlier values.
			if(firstPoint>0 && secondPoint >0 && thirdPoint>0){

				setOfferData1(firstCategory, false);
				setOfferData2(secondCategory,false);
				setOfferData3(thirdCategory,false,false);

			}else if(firstPoint>0 && secondPoint>0 && thirdPoint==0){

				// Category 1 already holds a slot, so slot 3 takes the entry after the first
				// category-1 test.
				if(firstCategory==1 || secondCategory==1){

					setOfferData1(firstCategory, false);
					setOfferData2(secondCategory,false);
					setOfferData3(1,true,false);

				}else{

					setOfferData1(firstCategory, false);
					setOfferData2(secondCategory,false);
					setOfferData3(1,false,false);

				}

			}else if(firstPoint>0 && secondPoint==0 && thirdPoint==0){

				// Slots 2 and 3 take the entries one and two places after the first category-1
				// test in tests, whatever their category, so those entries must exist.
				if(firstCategory==1){

					setOfferData1(firstCategory, false);
					setOfferData2(1,true);
					setOfferData3(1,true,true);

				}else{

					setOfferData1(firstCategory, false);
					setOfferData2(1,false);
					setOfferData3(1,true,false);

				}

			}

			// With an empty offerArray no slot lists are built, and refreshTestList later falls
			// back to showing all tests.
			if(offerArray.size()!=0){

				ustArray.add(tests.get(offer1));
				ustArray.add(tests.get(offer2));
				ustArray.add(tests.get(offer3));
				

				// altArray starts as a copy of tests. Each offered test is then removed by object,
				// when the loop index over tests equals its position there.
				for(int i=0; i<tests.size(); i++){

					altArray.add(tests.get(i));

				}

				// remove(Object) drops only the first matching element, so when two slots share an
				// index just one entry leaves altArray.
				for(int i=0; i<tests.size(); i++){

					if(i==offer1 ){

						altArray.remove(tests.get(offer1));

					}

					if(i==offer2 ){

						altArray.remove(tests.get(offer2));

					}

					if(i==offer3 ){

						altArray.remove(tests.get(offer3));

					}

				}


			}

			// Bars 1 and 3 also get a secondary progress 8 above the correct count; the other bars
			// do not.
			ProgressBar pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat1);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);
			pb.setSecondaryProgress(totalCorrectCount + 8);

			((TextView) findViewById(R.id.tvSubjectTestsStat1)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
					+ " Dogru");

			// Each bar's maximum is the question count and its progress the correct count; for
			// example 14 of 20 fills 70% of the bar.
			stat = gson.fromJson(userStatistics.get(1), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat2);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);

			((TextView) findViewById(R.id.tvSubjectTestsStat2)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
					+ " Dogru");

			stat = gson.fromJson(userStatistics.get(2), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat3)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
					+ " Dogru");

			pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat3);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);
			pb.setSecondaryProgress(totalCorrectCount + 8);

			stat = gson.fromJson(userStatistics.get(3), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat4)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
					+ " Dogru");

			pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat4);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);

			stat = gson.fromJson(userStatistics.get(4), UserStatistic.class);
			totalCorrectCount = stat.getTotalCorrectAnswer();
			totalQuestionCount = stat.getTotalQuestion();
			category = gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);

			((TextView) findViewById(R.id.tvSubjectTestsStat5)).setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount)
					+ " Dogru");
			pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat5);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);

			// The counters are reused for the sixth bar; with five or fewer entries the loop adds
			// nothing and the bar shows 0/0.
			totalCorrectCount = 0;
			totalQuestionCount = 0;

			// Sums every statistics entry after the first five.
			for (int i = 5; i < userStatistics.size(); i++) {
				stat = gson.fromJson(userStatistics.get(i), UserStatistic.class);
				totalCorrectCount = totalCorrectCount + stat.getTotalCorrectAnswer();
				totalQuestionCount = totalQuestionCount + stat.getTotalQuestion();
			}

			((TextView) findViewById(R.id.tvSubjectTestsStat6)).setText("DIGER KONULAR\n" + Integer.toString(totalCorrectCount) + "/" + Integer.toString(totalQuestionCount) + " Dogru");
			pb = (ProgressBar) findViewById(R.id.pbSubjectTestsStat6);
			pb.setMax(totalQuestionCount);
			pb.setProgress(totalCorrectCount);

		} else {

			// Without statistics no offers are built, the progress bars are left untouched, and
			// the six labels show the first six categories with 0/0, so at least six categories
			// must be present.
			Category category = gson.fromJson(GlobalData.CATEGORY_LIST.get(0), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat1)).setText(category.getCategoryName() + "\n0/0 Dogru");

			category = gson.fromJson(GlobalData.CATEGORY_LIST.get(1), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat2)).setText(category.getCategoryName() + "\n0/0 Dogru");

			category = gson.fromJson(GlobalData.CATEGORY_LIST.get(2), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat3)).setText(category.getCategoryName() + "\n0/0 Dogru");

			category = gson.fromJson(GlobalData.CATEGORY_LIST.get(3), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat4)).setText(category.getCategoryName() + "\n0/0 Dogru");

			category = gson.fromJson(GlobalData.CATEGORY_LIST.get(4), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat5)).setText(category.getCategoryName() + "\n0/0 Dogru");

			category = gson.fromJson(GlobalData.CATEGORY_LIST.get(5), Category.class);
			((TextView) findViewById(R.id.tvSubjectTestsStat6)).setText(category.getCategoryName() + "\n0/0 Dogru");
		}

	}

	/**
	 * Applies the same light typeface to the average label and the six statistics labels; it is
	 * called once from onCreate after the layout is set.
	 */
	private void configureFonts() {
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsAverage), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat1), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat2), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat3), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat4), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat5), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvSubjectTestsStat6), "Roboto-Light.ttf");
	}

	/**
	 * Turns each JSON array element into its string form, so numeric ids become strings such as
	 * "42" that match the Integer.toString lookups elsewhere. Both lists are recreated on each
	 * call; a string that fails to parse leaves its list empty.
	 */
	private void setCompletedAndUncompletedTests() {

		// Get the test id 's from shared prefs

		String uncompleted = GlobalData.SHARED_PREF.getString(StorageInfo.UNCOMPLETED_TESTS, "");
		String completed = GlobalData.SHARED_PREF.getString(StorageInfo.COMPLETED_TESTS, "");

		// Create lists

		uncompletedTests = new ArrayList<String>();

		completedTests = new ArrayList<String>();

		// Set the lists if there is any saved data

		if (uncompleted != null && !uncompleted.equals("")) {

			// Create a json array from the string shared pref

			try {
				JSONArray jsonUncompletedTests = new JSONArray(uncompleted);

				// Get the id's from the json array and set the list

				for (int i = 0; i < jsonUncompletedTests.length(); i++) {
					uncompletedTests.add(jsonUncompletedTests.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (completed != null && !completed.equals("")) {

			// Create a json array from the saved string

			try {
				JSONArray jsonCompletedTests = new JSONArray(completed);

				// Get the ids one by one and set the list

				for (int i = 0; i < jsonCompletedTests.length(); i++) {
					completedTests.add(jsonCompletedTests.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills offer slot 1 with the first test of categoryId in tests order. If no test matches,
	 * offer1 keeps its previous value. skipFirstTest is not read here.
	 */
	private void setOfferData1(final int categoryId,final boolean skipFirstTest) {

		final TextView tvTestName1 = (TextView) findViewById(R.id.tvTestName1);
		TextView tvContinueTest1 = (TextView) findViewById(R.id.tvContinueTest1);
		TextView tvQuestionCount1 = (TextView) findViewById(R.id.tvQuestionCount1);
		RelativeLayout offerRL1 = (RelativeLayout) findViewById(R.id.offerRL1);


		if (!completedTests.isEmpty()) {
			System.out.println("completedTests: "+completedTests.get(0)+"");
		}

		// While tests is null the slot keeps its previous text and listener. The uncompleted check
		// comes before the completed one, so an id found in both lists is shown as uncompleted.
		if (tests != null) {

			//categoryid ilk konu 
			for(int j=0; j<tests.size();j++){
				// The loop stops at the first match, so offer1 is the lowest index in tests with
				// this category.
				if (tests.get(j).getCategory_id()==categoryId){
					offer1=j;
					tvTestName1.setText(tests.get(j).getTestName());
					break;
				}
			}
			// If it is a uncompleted test
			if (uncompletedTests.contains(Integer.toString(tests.get(offer1).getTestId()))) {
				// Every matching j writes the same values taken from offer1, so repeating them per
				// match gives the same result as writing them once.
				for(int j=0; j<tests.size();j++){
					if (tests.get(j).getCategory_id()==categoryId){
						tvContinueTest1.setText("Devam Et");
						tvQuestionCount1.setText(tests.get(offer1).getQuestion_count() + " Soru");
						tvTestName1.setTag("uncompleted");
					}
				}
				
			}
			// If test has been completed before
			else if (completedTests.contains(Integer.toString(tests.get(offer1).getTestId()))) {

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						// Scores are keyed by test name, so tests with the same name show the same
						// score. Only the offered test's score is shown. Example: 7 correct of 20
						// questions gives 35.0, shown as "35 Puan".
						if (completedTestPoints.get(tests.get(offer1).getTestName()) != null) {
							// total correct answers
							int correctNumber = completedTestPoints.get(tests.get(offer1).getTestName());
							double doubleCorrectNumber = Double.valueOf(correctNumber);

							// total questions
							double totalQuestionNumber = tests.get(offer1).getQuestion_count();
							// get the percentage
							double doublePoint = (doubleCorrectNumber / totalQuestionNumber) * 100;
							// round it
							int intPoint = (int) Math.round(doublePoint);
							tvContinueTest1.setText(intPoint + " Puan");
						}

					}

				}

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						// The tag is read by the click listener below to choose between the result
						// screen and the questions.
						tvQuestionCount1.setText(tests.get(offer1).getQuestion_count() + " Soru");
						// recognition info about uncompleted or completed or not touched which is
						// used in the onClickListener of the offer
						tvTestName1.setTag("completed");
					}

				}

			} else {

				for(int j=0; j<tests.size();j++){
					if (tests.get(j).getCategory_id()==categoryId){
						tvContinueTest1.setText("");
						tvQuestionCount1.setText(tests.get(offer1).getQuestion_count() + " Soru");
						// recognition info about uncompleted or completed or not touched
						tvTestName1.setTag("untouched");

					}

				}

			}

			// The listener reads offer1 and the tag when tapped, not when it is set, so a later
			// call that changes offer1 changes which test opens.
			offerRL1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Only "completed" opens the result screen; "uncompleted" and "untouched" both
					// open the questions and pass the tag along.
					if (tvTestName1.getTag().toString().equals("completed")) {
						// that means it is a completed test
						Intent testResultIntent = new Intent(SubjectTestsActivity.this, TestResultActivityNew.class);
						// The result screen takes the id under the key testId, while the question
						// screen takes it under test_id.
						testResultIntent.putExtra("testId", Integer.toString(tests.get(offer1).getTestId()));
						startActivity(testResultIntent);
					}
					else {

						// that means either it is a not touched or uncompleted test
						Intent questionsIntent = new Intent(SubjectTestsActivity.this, SubjectQuestionsActivity.class);
						questionsIntent.putExtra("test_id", Integer.toString(tests.get(offer1).getTestId()));
						questionsIntent.putExtra("test_name",tests.get(offer1).getTestName());
						questionsIntent.putExtra("tag", tvTestName1.getTag().toString());

						startActivity(questionsIntent);
					}
				}
			});

		}

	}
	
	/**
	 * Fills offer slot 2. With skipFirstTest true it takes the entry right after the first test
	 * of categoryId, which requires that entry to exist in tests.
	 */
	private void setOfferData2(final int categoryId, final boolean skipFirstTest) {

		TextView tvTestName2 = (TextView) findViewById(R.id.tvTestName2);
		TextView tvContinueTest2 = (TextView) findViewById(R.id.tvContinueTest2);
		TextView tvQuestionCount2 = (TextView) findViewById(R.id.tvQuestionCount2);
		RelativeLayout offerRL2 = (RelativeLayout) findViewById(R.id.offerRL2);

		if (tests != null) {


			// offer2 is the first category match, or the index right after it when skipFirstTest
			// is set; that next entry may belong to another category.
			for(int j=0; j<tests.size();j++){


				if (tests.get(j).getCategory_id()==categoryId){

					if(skipFirstTest==false){

						tvTestName2.setText(tests.get(j).getTestName());
						offer2=j;
						break;

					}else if(skipFirstTest==true){

						tvTestName2.setText(tests.get(j+1).getTestName());
						offer2=j+1;
						break;
					}

				}

			}

			// If it is a uncompleted test
			if (uncompletedTests.contains(Integer.toString(tests.get(offer2).getTestId()))) {

				// Same three-way state check as slot 1, with uncompleted checked first and all
				// values taken from offer2.
				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						tvContinueTest2.setText("Devam Et");
						tvQuestionCount2.setText(tests.get(offer2).getQuestion_count() + " Soru");
						tvTestName2.setTag("uncompleted");

					}

				}


			}
			// If test has been completed before
			else if (completedTests.contains(Integer.toString(tests.get(offer2).getTestId()))) {

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						// Uses offer2 for the score, so only the offered test's score is shown.
						if (completedTestPoints.get(tests.get(offer2).getTestName()) != null) {
							// total correct answers
							int correctNumber = completedTestPoints.get(tests.get(offer2).getTestName());
							// Example: 18 correct out of 25 questions gives 72.0 and the label "72
							// Puan"; Math.round rounds halves up, so 12.5 becomes 13.
							double doubleCorrectNumber = Double.valueOf(correctNumber);

							// total questions
							double totalQuestionNumber = tests.get(offer2).getQuestion_count();
							// get the percentage
							double doublePoint = (doubleCorrectNumber / totalQuestionNumber) * 100;
							// round it
							int intPoint = (int) Math.round(doublePoint);
							tvContinueTest2.setText(intPoint + " Puan");
						}

					}

				}

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						tvQuestionCount2.setText(tests.get(offer2).getQuestion_count() + " Soru");

						tvTestName2.setTag("completed");
					}

				}

			}else {

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){
						tvContinueTest2.setText("");

						tvQuestionCount2.setText(tests.get(offer2).getQuestion_count() + " Soru");

						tvTestName2.setTag("untouched");
					}
				}

			}


			// Reads offer2 and the tag at tap time, like the slot 1 listener.
			offerRL2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (tvTestName2.getTag().toString().equals("completed")) {
						// that means it is a completed test
						Intent testResultIntent = new Intent(SubjectTestsActivity.this, TestResultActivityNew.class);
						testResultIntent.putExtra("testId", Integer.toString(tests.get(offer2).getTestId()));
						startActivity(testResultIntent);
					}
					else {

						// that means either it is a not touched or uncompleted test
						Intent questionsIntent = new Intent(SubjectTestsActivity.this, SubjectQuestionsActivity.class);
						questionsIntent.putExtra("test_id", Integer.toString(tests.get(offer2).getTestId()));
						questionsIntent.putExtra("test_name",tests.get(offer2).getTestName());
						questionsIntent.putExtra("tag", tvTestName2.getTag().toString());

						startActivity(questionsIntent);
					}
				}
			});

		}

	}

	/**
	 * Fills offer slot 3. With skipFirstTest true it skips one entry after the first test of
	 * categoryId; with both flags true it skips two.
	 */
	private void setOfferData3(final int categoryId, final boolean skipFirstTest, final boolean skipSecondTest) {

		TextView tvTestName3 = (TextView) findViewById(R.id.tvTestName3);
		TextView tvContinueTest3 = (TextView) findViewById(R.id.tvContinueTest3);
		TextView tvQuestionCount3 = (TextView) findViewById(R.id.tvQuestionCount3);
		RelativeLayout offerRL3 = (RelativeLayout) findViewById(R.id.offerRL3);

		if (tests != null) {

			//categoryid ilk konu 
			for(int j=0; j<tests.size();j++){

				if (tests.get(j).getCategory_id()==categoryId){


					if(skipFirstTest==false){

						tvTestName3.setText(tests.get(j).getTestName());
						offer3=j;

						break;	
					}

					else if(skipFirstTest==true && skipSecondTest==false){

						tvTestName3.setText(tests.get(j+1).getTestName());
						offer3=j+1;

						break;	
					}

					else if(skipFirstTest==true && skipSecondTest==true){

						tvTestName3.setText(tests.get(j+2).getTestName());
						offer3=j+2;

						break;	
					}



				}

			}

			// If it is a uncompleted test
			if (uncompletedTests.contains(Integer.toString(tests.get(offer3).getTestId()))) {

				// Uncompleted is checked before completed, and every value is taken from offer3
				// rather than from j.
				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						tvContinueTest3.setText("Devam Et");
						tvQuestionCount3.setText(tests.get(offer3).getQuestion_count() + " Soru");
						tvTestName3.setTag("uncompleted");

					}

				}


			}
			// If test has been completed before
			else if (completedTests.contains(Integer.toString(tests.get(offer3).getTestId()))) {

				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						if (completedTestPoints.get(tests.get(offer3).getTestName()) != null) {
							// total correct answers
							int correctNumber = completedTestPoints.get(tests.get(offer3).getTestName());
							double doubleCorrectNumber = Double.valueOf(correctNumber);

							// total questions
							double totalQuestionNumber = tests.get(offer3).getQuestion_count();
							// get the percentage
							double doublePoint = (doubleCorrectNumber / totalQuestionNumber) * 100;
							// round it
							int intPoint = (int) Math.round(doublePoint);
							tvContinueTest3.setText(intPoint + " Puan");
						}

					}

				}
				for(int j=0; j<tests.size();j++){

					if (tests.get(j).getCategory_id()==categoryId){

						tvQuestionCount3.setText(tests.get(offer3).getQuestion_count() + " Soru");

						tvTestName3.setTag("completed");
					}

				}
			}
			else {

				for(int j=0; j<tests.size();j++){
					if (tests.get(j).getCategory_id()==categoryId){
						tvContinueTest3.setText("");

						tvQuestionCount3.setText(tests.get(offer3).getQuestion_count() + " Soru");

						tvTestName3.setTag("untouched");

					}
				}
			}


			// Reads offer3 and the tag at tap time, so it opens whatever test offer3 points to
			// then.
			offerRL3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (tvTestName3.getTag().toString().equals("completed")) {
						// that means it is a completed test
						Intent testResultIntent = new Intent(SubjectTestsActivity.this, TestResultActivityNew.class);
						testResultIntent.putExtra("testId", Integer.toString(tests.get(offer3).getTestId()));
						startActivity(testResultIntent);
					}
					else {

						// that means either it is a not touched or uncompleted test
						Intent questionsIntent = new Intent(SubjectTestsActivity.this, SubjectQuestionsActivity.class);
						questionsIntent.putExtra("test_id", Integer.toString(tests.get(offer3).getTestId()));
						questionsIntent.putExtra("test_name",tests.get(offer3).getTestName());
						questionsIntent.putExtra("tag", tvTestName3.getTag().toString());

						startActivity(questionsIntent);
					}
				}
			});

		}

	}


	/**
	 * Rebuilds the lower list from altArray: one inflated row per test, labelled by its saved
	 * state and score, each with a click listener bound to its row index.
	 */
	private void refreshTestList() {
		// Get the linear layout
		LinearLayout llytPreparedTests = (LinearLayout) findViewById(R.id.llytSubjectTests);
		// Old rows are removed first, since this runs from onResume and from each results
		// callback.
		llytPreparedTests.removeAllViews();

		if (altArray != null) {
			
			// When nothing was split out, the full test list is shown, from a copy so that
			// setUserStatistics never appends to the list it reads.
			if(altArray.size()==0){
				// This copy needs tests to be non-null; it is not updated if tests is replaced
				// later.
				altArray=new ArrayList<Test>(tests);
				
			}
			
			for (int i = 0; i < altArray.size(); i++) {

				// position captures i, so each listener opens its own row's test, looked up in
				// altArray at tap time.
				final int position = i;
				final RelativeLayout child = (RelativeLayout) getLayoutInflater().inflate(R.layout.test_list_adapter, null);
				TextView tvTestName = (TextView) child.findViewById(R.id.tvTestName);
				tvTestName.setText(altArray.get(i).getTestName());
				tvTestName.setTextColor(getResources().getColor(R.color.blue_new_words_count));
				TextView tvContinueTest = (TextView) child.findViewById(R.id.tvContinueTest);
				TextView tvQuestionCount = (TextView) child.findViewById(R.id.tvQuestionCount);
				tvQuestionCount.setTextColor(getResources().getColor(R.color.gray_home_suggestion_list_item));

				// If it is a uncompleted test
				if (uncompletedTests.contains(Integer.toString(altArray.get(position).getTestId()))) {
					tvContinueTest.setText("Devam Et");

					tvQuestionCount.setText(altArray.get(i).getQuestion_count() + " Soru");
					child.setTag("uncompleted");

				}
				// If test has been completed before
				else if (completedTests.contains(Integer.toString(altArray.get(position).getTestId()))) {

					// A completed test with no result stored under its name shows no score, only
					// its question count.
					if (completedTestPoints.get(altArray.get(i).getTestName()) != null) {
						// total correct answers
						double doubleCorrectNumber = Double.valueOf(completedTestPoints.get(altArray.get(i).getTestName()));
						// total questions
						double totalQuestionNumber = altArray.get(i).getQuestion_count();
						// get the percentage
						double doublePoint = (doubleCorrectNumber / totalQuestionNumber) * 100;
						// round it
						int intPoint = (int) Math.round(doublePoint);

						tvContinueTest.setText(intPoint + " Puan");
					}
					tvQuestionCount.setText(altArray.get(i).getQuestion_count() + " Soru");
					child.setTag("completed");

				} else {

					tvContinueTest.setText("");
					tvQuestionCount.setText(altArray.get(i).getQuestion_count() + " Soru");
					// recognition info about uncompleted or completed or not touched
					child.setTag("untouched");

				}

				child.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The row's own tag, set above, picks the result screen or the question
						// screen.
						if (child.getTag().toString().equals("completed")) {
							// that means it is a completed test
							Intent testResultIntent = new Intent(SubjectTestsActivity.this, TestResultActivityNew.class);
							testResultIntent.putExtra("testId", Integer.toString(altArray.get(position).getTestId()));
							startActivity(testResultIntent);
						}

						else {

							// that means either it is a not touched or uncompleted test
							Intent questionsIntent = new Intent(SubjectTestsActivity.this, SubjectQuestionsActivity.class);
							questionsIntent.putExtra("test_id", Integer.toString(altArray.get(position).getTestId()));
							questionsIntent.putExtra("test_name",altArray.get(position).getTestName());
							questionsIntent.putExtra("tag", child.getTag().toString());

							startActivity(questionsIntent);
						}

					}
				});

				// Index i keeps the rows in altArray order.
				llytPreparedTests.addView(child, i);
			}

		}

	}

	/**
	 * Ends the analytics visit when the activity is destroyed, guarded for a null client as in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {

		if (eightDigitsClient != null) {

			eightDigitsClient.endVisit();
		}

		super.onDestroy();
	}


	// Web service for getting the normal tests
	public void getTestWebService() {
		// Requests the user's tests and keeps only those of type NORMAL, replacing tests with a
		// new list on each successful response.
		WebService ws = new WebService(EndPoints.GET_TESTS) {

			@Override
			public void success(String result) {
				// Reset first, so the flag is cleared even when parsing below fails.
				isGetTestsRunning = false;
				if (progress.isShowing()) {
					progress.dismiss();
				}
				try {
					if (result != null) {
						Gson gson = new Gson();
						ResultOfGetTests resultOfWebService = gson.fromJson(result, ResultOfGetTests.class);
						if (resultOfWebService != null && resultOfWebService.getList() != null) {
							JsonArray list = resultOfWebService.getList();
							// A new list replaces the old one, so offer1 to offer3 refer to the
							// previous response's indexes until setUserStatistics runs again.
							tests = new ArrayList<Test>();


							for (int i = 0; i < list.size(); i++) {
								Test test = gson.fromJson(list.get(i), Test.class);

								// A test with a null type throws here; the catch below then leaves
								// tests holding only the entries added before it.
								if(test.getTest_type().equals("NORMAL")){

									tests.add(test);


								}
							}
						} else {
							@SuppressWarnings("unused")
							ServerError e = gson.fromJson(result, ServerError.class);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		JSONObject getTestsRequest = new JSONObject();
		try {
			getTestsRequest.put("user_id", GlobalData.USER_ID);
			ws.callWebService(getTestsRequest.toString());
			// Set only after the request was built and sent; a JSONException leaves the flag
			// false, so onResume still draws the list.
			isGetTestsRunning = true;
			progress.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Gets user's test results from server

	private void getUserTestResults() {

		// Fetches past results, records correct-answer counts for NORMAL tests by name, then
		// redraws the list.
		WebService wsGetTestResults = new WebService(EndPoints.GET_USER_TEST_RESULTS) {

			@Override
			public void success(String result) {
				if (progress.isShowing()) {
					progress.dismiss();
				}
				if (result != null) {
					try {
						Gson gson = new Gson();

						// The outer response is read with the same shape as the tests response,
						// and each element is read as a TestResult.
						ResultOfGetTests resultOfGetTestResults = gson.fromJson(result, ResultOfGetTests.class);

						if (resultOfGetTestResults != null && resultOfGetTestResults.getList() != null) {
							JsonArray list = resultOfGetTestResults.getList();

							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									TestResult testss = gson.fromJson(list.get(i), TestResult.class);
									if (testss.getTest_type().equals("NORMAL")) {

										// Keyed by test name, so a later result with the same name
										// overwrites an earlier one.
										completedTestPoints.put(testss.getTestName(), testss.getTotal_correct_answer());
										System.out.println("name" + testss.getTestName());
										System.out.println("correct" + testss.getTotal_correct_answer());

									}
								}
							}

						} else {
							@SuppressWarnings("unused")
							ServerError e = gson.fromJson(result, ServerError.class);
						}

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
				// Runs whether or not parsing succeeded, even for a null result, so the list is
				// drawn with whatever scores are known.
				refreshTestList();
			}
		};
		JSONObject getTestResultsRequest = new JSONObject();
		try {
			getTestResultsRequest.put("user_id", GlobalData.USER_ID);
			wsGetTestResults.callWebService(getTestResultsRequest.toString());
			// Shown after the request is sent; the callback dismisses it if it is still showing.
			progress.show();
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
}
