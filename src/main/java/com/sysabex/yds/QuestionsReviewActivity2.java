/*
 * Shows a finished test again for review. It posts the user id and test id to the questions
 * endpoint. On success it pairs each returned question with the answer stored in shared
 * preferences under the test id, and splits the stored answers into 1-based wrong and correct
 * question numbers for a right-hand menu fragment. The 0-based currentItem index is shared by the
 * next and previous buttons and by OnQuestionSelect from the menu. Each change rebuilds the
 * question and detail fragments through refreshQuestionView from one argument bundle, and
 * navigation listeners are only attached once the question list has loaded.
 */
package com.sysabex.yds;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sysabex.yds.listener.OnQuestionSelectListener;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.InsertTestResult;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsReviewActivity2 extends BaseActivity implements View.OnClickListener, OnQuestionSelectListener {

	public Gson gson;
	/**
	 * Stored answers keyed by 0-based position in the saved result list; the same key is used to
	 * index allQuestions, so both lists are assumed to be in the same order.
	 */
	public HashMap<Integer, Answer> userResults;
	private FragmentManager fragmentManager;
	private FragmentManager fragmentManager2;
	private String testName;
	/**
	 * 0-based index of the question on screen; it starts at 0, so the first question in the server
	 * list is shown first.
	 */
	private int currentItem;
	private String testId;
	private QuestionsReviewSlidingMenuFragment slidingMenuFragment;
	/**
	 * 1-based question numbers built in the success callback and passed to the menu fragment as
	 * arguments.
	 */
	private ArrayList<Integer> correctAnswerNumbers;
	private ArrayList<Integer> wrongAnswerNumbers;
	private JsonArray allQuestions;
	private SlidingMenu menuSlidingRight;
	private ProgressDialog progress;
	EightDigitsClient eightDigitsClient;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.question_detail_activity);

		// The client returned here may be null, so each use below is guarded.
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("TestiTekrarCozmeSayfasi", "/testitekrarcozmesayfasi");
		}

		SlidingUpPanelLayout slidingUp = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingUp.setPanelHeight(110);

		// 16 = DISPLAY_SHOW_CUSTOM
		getSupportActionBar().setDisplayOptions(16);
		getSupportActionBar().setCustomView(R.layout.actionbar_question_review);
		getSupportActionBar().setHomeButtonEnabled(true);
		this.gson = new Gson();

		// The inherited left menu is then opened only through the action bar slider icon.
		slidingMenu.setSlidingEnabled(false);

		final SlidingMenu menuSlidingLeft = this.slidingMenu;
		ImageView ivToggleSlidingMenu = (ImageView) findViewById(R.id.ivActionbarSlider);
		ivToggleSlidingMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menuSlidingLeft.toggle();
			}
		});

		this.testName = getIntent().getStringExtra("testName");

		TextView tvDisableScreen = (TextView) this.findViewById(R.id.tvDisableScreen);
		tvDisableScreen.setText(this.testName);
		this.fragmentManager = this.getSupportFragmentManager();
		this.fragmentManager2 = this.getSupportFragmentManager();

		// Second menu on the right; sliding is disabled so it opens and closes only through the
		// questions icon or OnQuestionSelect.
		this.menuSlidingRight = new SlidingMenu(this);
		if (this.menuSlidingRight != null) {
			this.menuSlidingRight.setMode(SlidingMenu.RIGHT);
			this.menuSlidingRight.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			this.menuSlidingRight.setFadeDegree((float) 0.50);
			this.menuSlidingRight.setSlidingEnabled(false);

			this.menuSlidingRight.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
			this.menuSlidingRight.setMenu(R.layout.sliding_tabs_menu);
			this.menuSlidingRight.setShadowWidthRes(R.dimen.slidingmenuWidth);
			this.menuSlidingRight.setBehindWidthRes(R.dimen.sliding_menu_questions_width);
		}

		ImageView ivSlidingMenuRight = (ImageView) findViewById(R.id.ivActionbarQuestions);
		ivSlidingMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QuestionsReviewActivity2.this.menuSlidingRight.toggle();
			}
		});

		// Shown right after the request is handed off and dismissed first thing in success, before
		// any parsing that could throw.
		this.progress = new ProgressDialog(this);
		this.progress.setMessage(QuestionsReviewActivity2.this.getString(R.string.please_wait_progress));

		this.testId = getIntent().getStringExtra("testId");

		WebService wsGetQuestions = new WebService(EndPoints.GET_QUESTIONS) {
			@Override
			public void success(String result) {
				if (QuestionsReviewActivity2.this.progress.isShowing()) {
					QuestionsReviewActivity2.this.progress.dismiss();
				}
				try {
					// A null result skips all setup, so no fragments or navigation listeners are
					// attached.
					if (result != null) {
						ResultOfGetTests wsGetQuestionsResult = gson.fromJson(result, ResultOfGetTests.class);
						if (wsGetQuestionsResult != null && wsGetQuestionsResult.getList() != null) {
							allQuestions = wsGetQuestionsResult.getList();
							wrongAnswerNumbers = new ArrayList<Integer>();
							correctAnswerNumbers = new ArrayList<Integer>();
							userResults = new HashMap<Integer, Answer>();
							// When nothing is stored under this test id, the activity shows an
							// error dialog and finishes instead of building fragments.
							String test = GlobalData.SHARED_PREF.getString(QuestionsReviewActivity2.this.testId, "");
							if (test.equals("")) {
								AlertDialogMG.showMessageAndFinishActivity(QuestionsReviewActivity2.this, "Hata!", "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
								// nothing to review: no question is shown
								return;
							} else {
								JsonArray userQuestionResults = gson.fromJson(test, InsertTestResult.class).getQuestionResult();
								userResults = new HashMap<Integer, Answer>();
								Answer answer;
								// Example: stored results WRONG, RIGHT, EMPTY at indexes 0 to 2
								// give wrongAnswerNumbers [1, 3] and correctAnswerNumbers [2]; any
								// value other than WRONG or EMPTY counts as correct.
								for (int i = 0; i < userQuestionResults.size(); i++) {
									answer = gson.fromJson(userQuestionResults.get(i), Answer.class);
									userResults.put(i, answer);
									if (answer.getQuestionAnswerResult().equals("WRONG") || answer.getQuestionAnswerResult().equals("EMPTY")) {
										wrongAnswerNumbers.add(i + 1);
									} else {
										correctAnswerNumbers.add(i + 1);
									}
								}
								slidingMenuFragment = new QuestionsReviewSlidingMenuFragment();
								Bundle argsSliding = new Bundle();
								// The menu's question count is the server list size, not the
								// number of stored answers.
								argsSliding.putInt("questionCount", allQuestions.size());
								argsSliding.putIntegerArrayList("correctAnswerNumbers", correctAnswerNumbers);
								argsSliding.putIntegerArrayList("wrongAnswerNumbers", wrongAnswerNumbers);
								slidingMenuFragment.setArguments(argsSliding);
								FragmentTransaction slidingMenuFragmentTransaction = fragmentManager.beginTransaction();
								slidingMenuFragmentTransaction.add(R.id.sliding_menu_container, slidingMenuFragment);
								slidingMenuFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
								// Clearing the back stack before committing keeps navigation from
								// stacking old fragment states.
								fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
								slidingMenuFragmentTransaction.commit();
							}

							// currentItem is still 0 here, and the same args bundle is given to
							// both the question and detail fragments so they agree on question,
							// answer and index.
							Question question = gson.fromJson(allQuestions.get(currentItem), Question.class);
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							QuestionReviewFragment2 fragment = (QuestionReviewFragment2) Fragment.instantiate(QuestionsReviewActivity2.this,
									QuestionReviewFragment2.class.getName());
							Bundle args = new Bundle();
							args.putSerializable("question", question);
							args.putSerializable("answer", userResults.get(currentItem));
							args.putInt("mNum", currentItem);
							fragment.setArguments(args);

							fragmentTransaction.add(R.id.lytQuestion, fragment);
							fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);

							// Commit the transaction
							fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							fragmentTransaction.commit();
							FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();
							QuestionDetailReviewFragment2 fragment2 = (QuestionDetailReviewFragment2) Fragment.instantiate(
									QuestionsReviewActivity2.this, QuestionDetailReviewFragment2.class.getName());
							fragment2.setArguments(args);
							fragmentTransaction2.add(R.id.lytAnswer, fragment2);

							fragmentTransaction2.setTransition(FragmentTransaction.TRANSIT_NONE);
							fragmentManager2.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
							fragmentTransaction2.commit();
							TextView tvQuestionNext = (TextView) QuestionsReviewActivity2.this.findViewById(R.id.tvQuestionNext);
							tvQuestionNext.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Advances only while currentItem is below the last index;
									// with 20 questions, a tap at index 19 does nothing. The
									// pre-increment moves currentItem before the next question is
									// read.
									if (currentItem < allQuestions.size() && currentItem != allQuestions.size() - 1) {
										int fromQuestion = currentItem;
										Question question = gson.fromJson(allQuestions.get(++currentItem), Question.class);
										int toQuestion = currentItem;
										Bundle args = new Bundle();
										args.putSerializable("question", question);
										args.putSerializable("answer", userResults.get(currentItem));
										args.putInt("mNum", currentItem);

										refreshQuestionView(question, args);

										try {
											// Tells the menu which index is now current so its
											// list redraws; a failure here is only logged and the
											// move stands.
											slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
							});
							TextView tvQuestionPrevious = (TextView) QuestionsReviewActivity2.this.findViewById(R.id.tvQuestionPrevious);
							tvQuestionPrevious.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Stops at index 0, so going back from the first question does
									// nothing.
									if (currentItem != 0) {
										int fromQuestion = currentItem;
										currentItem--;
										int toQuestion = currentItem;
										Question question = gson.fromJson(allQuestions.get(currentItem), Question.class);
										Bundle args = new Bundle();
										args.putSerializable("question", question);
										args.putSerializable("answer", userResults.get(currentItem));
										args.putInt("mNum", currentItem);
										refreshQuestionView(question, args);
										try {
											slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
						} else {
							// Reached when the parsed result or its list is null; the user sees
							// the error dialog and the activity finishes.
							ServerError error = gson.fromJson(result, ServerError.class);
							AlertDialogMG.showMessageAndFinishActivity(QuestionsReviewActivity2.this, "Hata!", "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
							return;
						}
						((ImageView) QuestionsReviewActivity2.this.findViewById(R.id.ivActionbarPause)).setOnClickListener(QuestionsReviewActivity2.this);
						((ImageView) QuestionsReviewActivity2.this.findViewById(R.id.ivDisableScreen)).setOnClickListener(QuestionsReviewActivity2.this);
						// Marks question 0 in the menu once the fragments and listeners are in
						// place; an empty stored test returned earlier and never gets here.
						slidingMenuFragment.OnQuestionChange(0, 0);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The request body is a JSON object with user_id and test_id; a JSONException skips both
		// the call and the progress dialog.
		JSONObject getQuestionsRequest = new JSONObject();
		try {
			getQuestionsRequest.put("user_id", GlobalData.USER_ID);
			getQuestionsRequest.put("test_id", testId);
			wsGetQuestions.callWebService(getQuestionsRequest.toString());
			this.progress.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
		tvFinishTest.setOnClickListener(this);
	}

	/**
	 * Replaces both panes with new fragment instances built from args; the question and detail
	 * fragments share one bundle, and the back stack is cleared before each commit.
	 */
	private void refreshQuestionView(Question question, Bundle args) {

		QuestionReviewFragment2 fragment = new QuestionReviewFragment2();
		fragment.setArguments(args);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.lytQuestion, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentTransaction.commit();
		QuestionDetailReviewFragment2 fragment2 = new QuestionDetailReviewFragment2();
		fragment2.setArguments(args);
		FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
		fragmentTransaction2.replace(R.id.lytAnswer, fragment2);
		fragmentTransaction2.setTransition(FragmentTransaction.TRANSIT_NONE);
		fragmentManager2.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentTransaction2.commit();
	}

	/**
	 * Only the ivDisableScreen case acts: it hides the cover image and test title, sets the pause
	 * icon and its "pause" tag, and enables the questions icon.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivDisableScreen:
				ImageView ivDisableScreen = (ImageView) this.findViewById(R.id.ivDisableScreen);
				ivDisableScreen.setVisibility(View.GONE);
				TextView tvDisableScreen = (TextView) this.findViewById(R.id.tvDisableScreen);
				tvDisableScreen.setVisibility(View.GONE);
				ImageView ivActionbarPause = (ImageView) this.findViewById(R.id.ivActionbarPause);
				ivActionbarPause.setImageDrawable(getResources().getDrawable(R.drawable.pause2x));
				ivActionbarPause.setTag("pause");
				ImageView ivActionbarQuestions = (ImageView) this.findViewById(R.id.ivActionbarQuestions);
				ivActionbarQuestions.setEnabled(true);
				break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void OnQuestionSelect(int questionNo) {
		this.currentItem = questionNo;
		Question question = gson.fromJson(allQuestions.get(questionNo), Question.class);
		Bundle args = new Bundle();
		args.putSerializable("question", question);
		args.putSerializable("answer", userResults.get(currentItem));
		args.putInt("mNum", currentItem);
		refreshQuestionView(question, args);
		menuSlidingRight.toggle();
	}

	@Override
	protected void onDestroy() {
		// Ends the visit on the client, and dismisses a still-showing progress dialog so it does
		// not outlive the activity.
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		if (progress.isShowing()) {
			progress.dismiss();
		}

		super.onDestroy();
	}
}
