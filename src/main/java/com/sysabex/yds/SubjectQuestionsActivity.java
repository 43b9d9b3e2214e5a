/*
 * Runs one timed subject test. It fetches the test's questions from the web service and builds an
 * answer map in GlobalData.userResults, either from a saved partial attempt or with one empty
 * answer per question. It then shows one QuestionFragmentSubject at a time, next to a right-hand
 * sliding menu that lists the questions. currentItem, the zero-based index of the shown question,
 * is shared by the Next and Previous buttons and by OnQuestionChange; each move replaces the
 * question fragment and updates the Finish, Next and Previous buttons. Elapsed time is counted up
 * in timeWhenPaused by a CountDownTimer that pausing, leaving the screen and resuming cancel and
 * recreate. Finishing and saving are passed to the question fragment with the elapsed time divided
 * by ten.
 */
package com.sysabex.yds;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysabex.yds.listener.AlertDialogMGAnswerSelectListener;
import com.sysabex.yds.listener.OnQuestionChangeListener;
import com.sysabex.yds.listener.OnQuestionSelectListener;
import com.sysabex.yds.listener.OnQuestionUnselectListener;
import com.sysabex.yds.listener.OnSlidingMenuFinishTestClickListener;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.InsertTestResult;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the pause icon, the overlay and both Finish buttons. It also
 * implements the question select, unselect, change and sliding-menu finish callbacks, which it
 * passes on to slidingMenuFragment or answers by moving to another question.
 */
public class SubjectQuestionsActivity extends BaseActivity implements
		OnClickListener, OnQuestionSelectListener, OnQuestionChangeListener,
		OnQuestionUnselectListener, OnSlidingMenuFinishTestClickListener {
	/**
	 * Zero-based index into allQuestions of the question on screen, also saved under the
	 * "_currentItem" preference; the empty-question list given to the sliding menu is one-based
	 * instead.
	 */
	private int currentItem;
	public Gson gson;
	public static HashMap<Integer, Answer> userResults;
	/**
	 * Raw question JSON from the server, kept unparsed; an element is turned into a Question with
	 * gson only when it is shown or when empty answers are built.
	 */
	private JsonArray allQuestions;
	private String testId;
	private SlidingMenu menuSlidingRight;
	private ProgressDialog progress;
	private TextView tvTimer;
	private CountDownTimer cdt;
	/**
	 * Elapsed test time in milliseconds, counted up by 1000 on every timer tick; it survives
	 * pauses because each new timer adds to it rather than starting over.
	 */
	private long timeWhenPaused;
	private String testName;
	private FragmentManager fragmentManager;
	/**
	 * Set once the test is finished or the user confirms leaving through the menu, so that onPause
	 * skips showing the pause overlay.
	 */
	private boolean isFinishTestClicked;
	private QuestionsSlidingMenuFragment slidingMenuFragment;
	/**
	 * Intent extra that chooses how answers are set up: "uncompleted" resumes a saved attempt and
	 * "untouched" starts fresh.
	 */
	private String tag;
	private QuestionFragmentSubject questionFragment;
	RelativeLayout toolTip;
	Button testeBasla;
	EightDigitsClient eightDigitsClient;

	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("KonuKavramaSorulariSayfasi",
					"/konukavramasorularisayfasi");
		}

		// TEST ÇÖZERKEN İLK DEFA AÇILIYOR MU?
		// Tool Tip kontrolü yapan bölüm (sadece bir kere gösterilmesi için)
		toolTip = (RelativeLayout) findViewById(R.id.include_relativeMenu);
		// Mode 0 is Context.MODE_PRIVATE. The tooltip stays visible until the stored value is "1",
		// and that includes the first run, when nothing is stored yet.
		SharedPreferences sharedPreferences = getSharedPreferences(
				StorageInfo.TOOLTIP_CONTROL, 0);
		if (!sharedPreferences.getString(StorageInfo.TOOLTIP_CONTROL, "")
				.equals("1")) {
			toolTip.setVisibility(View.VISIBLE);
		} else {
			toolTip.setVisibility(View.INVISIBLE);
		}

		testeBasla = (Button) findViewById(R.id.btnTesteBasla);
		testeBasla.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = getSharedPreferences(
						StorageInfo.TOOLTIP_CONTROL, 0);

				Editor editor = sharedPreferences.edit();
				// Storing "1" is what hides the tooltip in every later test; commit writes
				// synchronously.
				editor.putString(StorageInfo.TOOLTIP_CONTROL, "1");
				editor.commit();

				toolTip.setVisibility(View.INVISIBLE);
			}
		});

		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.actionbar_real_question);
		getSupportActionBar().setHomeButtonEnabled(true);
		timeWhenPaused = 0;

		gson = new Gson();
		tvTimer = (TextView) findViewById(R.id.tvTimer);
		// slidingMenu is the left menu from the superclass; swiping is turned off, so it opens
		// only through the action bar icon.
		SlidingMenu menuSlidingLeft = slidingMenu;
		menuSlidingLeft.setSlidingEnabled(false);

		ImageView categorySlide = (ImageView) findViewById(R.id.ivActionbarSlider);
		categorySlide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuSlidingLeft.toggle();

			}
		});

		testName = getIntent().getStringExtra("test_name");
		TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
		tvDisableScreen.setText(testName);

		fragmentManager = getSupportFragmentManager();

		// A second, right-hand menu holds the question list; swiping is off here too, so only
		// ivActionbarQuestions toggles it.
		menuSlidingRight = new SlidingMenu(this);
		if (menuSlidingRight != null) {
			menuSlidingRight.setMode(SlidingMenu.RIGHT);
			menuSlidingRight.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			menuSlidingRight.setFadeDegree(0.5f);
			menuSlidingRight.setSlidingEnabled(false);
			menuSlidingRight.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);

			menuSlidingRight.setMenu(R.layout.sliding_tabs_menu);
			menuSlidingRight.setShadowWidthRes(R.dimen.slidingmenuWidth);
			menuSlidingRight
					.setBehindWidthRes(R.dimen.sliding_menu_questions_width);

		}
		ImageView ivActionbarQuestions = (ImageView) findViewById(R.id.ivActionbarQuestions);
		ivActionbarQuestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuSlidingRight.toggle();

			}
		});

		// Shown once the request is sent and dismissed at the start of onQuestionsResult.
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.please_wait_progress));
		testId = getIntent().getStringExtra("test_id");
		tag = getIntent().getStringExtra("tag");

		// On success the raw response text goes to onQuestionsResult, which builds the whole test
		// screen.
		final WebService wsGetQuestions = new WebService(
				EndPoints.GET_QUESTIONS) {

			@Override
			public void success(String result) {
				SubjectQuestionsActivity.this.onQuestionsResult(result);
			}
		};

		JSONObject getQuestionsRequest = new JSONObject();

		try {
			getQuestionsRequest.put("user_id", GlobalData.USER_ID);
			getQuestionsRequest.put("test_id", testId);
			// progress.show comes after the call, so if building the JSON throws, neither the
			// request nor the dialog happens.
			wsGetQuestions.callWebService(getQuestionsRequest.toString());
			progress.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
		tvFinishTest.setOnClickListener(this);

	}

	/**
	 * Builds the test screen from the questions response. A null result only dismisses the dialog.
	 * A response without a question list, or any exception while building, shows an error dialog
	 * that finishes the activity. The timer and pause controls are set up only after a question is
	 * shown.
	 */
	private void onQuestionsResult(String result) {
		if (progress.isShowing()) {
			progress.dismiss();
		}
		try {
			if (result != null) {
				ResultOfGetTests wsGetQuestionsResult = gson.fromJson(result,
						ResultOfGetTests.class);
				if (wsGetQuestionsResult != null
						&& wsGetQuestionsResult.getList() != null) {
					// A new map replaces any answers from an earlier test; its keys are zero-based
					// question indices.
					GlobalData.userResults = new HashMap<Integer, Answer>();
					allQuestions = wsGetQuestionsResult.getList();
					TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
					ArrayList<Integer> emptyQuestionNumbers = new ArrayList<Integer>();

					if (tag.equals("uncompleted")) // Bu test daha önce yapılmış
													// ise
					{
						// The saved attempt is stored under the test id as an InsertTestResult
						// JSON string.
						String test = GlobalData.SHARED_PREF.getString(testId,
								"");
						if (test.equals("")) {
							AlertDialogMG
									.showMessageAndFinishActivity(
											this,
											"Hata!",
											"Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
							// nothing to resume: no question is shown and no timer starts
							return;
						} else {
							InsertTestResult uncompletedTest = gson.fromJson(
									test, InsertTestResult.class);
							JsonArray userQuestionResults = uncompletedTest
									.getQuestionResult();
							// Spent time is saved as elapsed milliseconds divided by ten (see
							// onFinishTestClick), so multiplying by ten restores milliseconds: a
							// saved 12000 becomes 120000 ms, and the label shows "2 dk".
							timeWhenPaused = uncompletedTest.getSpentTime() * 10L;
							tvTimer.setText(Long.toString(timeWhenPaused
									/ 60000) + " dk");
							// Each saved answer is keyed by its position in the saved array. An
							// answer of "X" marks an unanswered question, which is recorded
							// one-based for the menu; for example, an empty third answer adds 3.
							for (int i = 0; i < userQuestionResults.size(); i++) {

								Answer answer = gson.fromJson(
										userQuestionResults.get(i),
										Answer.class);

								GlobalData.userResults.put(i, answer);
								if (answer.getQuestionAnswer().equals("X")) {
									emptyQuestionNumbers.add(i + 1);
								}
							}
							// Restores the question the user was on, or the first one when none
							// was saved.
							currentItem = GlobalData.SHARED_PREF.getInt(testId
									+ "_currentItem", 0);

							slidingMenuFragment = new QuestionsSlidingMenuFragment();
							Bundle argsSliding = new Bundle();
							argsSliding.putInt("questionCount",
									allQuestions.size());
							argsSliding.putIntegerArrayList("emptyQuestionNumbers",
									emptyQuestionNumbers);
							slidingMenuFragment.setArguments(argsSliding);
							FragmentTransaction slidingMenuFragmentTransaction = fragmentManager
									.beginTransaction();
							slidingMenuFragmentTransaction.add(R.id.sliding_menu_container, slidingMenuFragment);
							slidingMenuFragmentTransaction.setTransition(0);
							fragmentManager.popBackStack(null,
									FragmentManager.POP_BACK_STACK_INCLUSIVE);
							slidingMenuFragmentTransaction.commit();

						}
					}

					else if (tag.equals("untouched")) // ilk defa teste başlıyor
														// ise
					{

						tvTimer.setText("0 dk");

						// Every question starts with answer "X", result "EMPTY" and zero time,
						// plus the question and category ids parsed from its JSON. With 3
						// questions the empty list is therefore [1, 2, 3].
						for (int i = 0; i < allQuestions.size(); i++) {
							Answer emptyAnswer = new Answer();
							emptyAnswer.setQuestionAnswer("X");
							emptyAnswer.setQuestionAnswerResult("EMPTY");
							emptyAnswer.setQuestionSpentTime(0);
							emptyAnswer.setQuestionId(gson.fromJson(
									allQuestions.get(i), Question.class)
									.getQuestionId());
							emptyAnswer.setCategoryId(gson.fromJson(
									allQuestions.get(i), Question.class)
									.getCategoryId());
							GlobalData.userResults.put(i, emptyAnswer);
							emptyQuestionNumbers.add(i + 1);
						}

						currentItem = 0;

						slidingMenuFragment = new QuestionsSlidingMenuFragment();
						Bundle argsSliding = new Bundle();
						argsSliding.putInt("questionCount",
								allQuestions.size());
						argsSliding.putIntegerArrayList("emptyQuestionNumbers",
								emptyQuestionNumbers);
						slidingMenuFragment.setArguments(argsSliding);
						FragmentTransaction slidingMenuFragmentTransaction = fragmentManager
								.beginTransaction();
						slidingMenuFragmentTransaction.add(R.id.sliding_menu_container, slidingMenuFragment);
						slidingMenuFragmentTransaction.setTransition(0);
						fragmentManager
								.popBackStack(null,
										FragmentManager.POP_BACK_STACK_INCLUSIVE);
						slidingMenuFragmentTransaction.commit();
					}

					// currentItem must be a valid index into allQuestions here. A saved position
					// past the end of a shorter list throws, and the outer catch shows the error.
					Question question = gson.fromJson(
							allQuestions.get(currentItem), Question.class);
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// Only this first question fragment is added; later moves replace it in
					// refreshQuestionView.
					questionFragment = (QuestionFragmentSubject) Fragment
							.instantiate(this,
									QuestionFragmentSubject.class.getName());
					Bundle args = new Bundle();
					args.putSerializable("question", question);
					args.putInt("mNum", currentItem);
					args.putString("testId", testId);
					args.putString("testName", testName);
					args.putString("test_type", "subject");
					questionFragment.setArguments(args);
					fragmentTransaction.add(R.id.lytQuestion, questionFragment);
					fragmentManager.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					fragmentTransaction.commit();
					// On the last question Finish takes the place of Next; otherwise Finish is
					// hidden. With a single question, index 0 is also the last, so Finish shows at
					// once.
					if (currentItem == allQuestions.size() - 1) {
						tvFinishTest.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tvQuestionNext))
								.setVisibility(View.INVISIBLE);
						((TextView) findViewById(R.id.tvQuestionPrevious))
								.setVisibility(View.VISIBLE);
					} else {
						tvFinishTest.setVisibility(View.INVISIBLE);
						((TextView) findViewById(R.id.tvQuestionNext))
								.setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.tvQuestionPrevious))
								.setVisibility(View.VISIBLE);
					}

					((TextView) findViewById(R.id.tvQuestionNext))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Visibility is decided from the index before advancing, so
									// size-2 means the move lands on the last question. With 10
									// questions, currentItem 8 shows Finish and hides Next, and
									// the index then becomes 9.
									if (currentItem == allQuestions.size() - 2) {
										((TextView) findViewById(R.id.tvFinishTest))
												.setVisibility(View.VISIBLE);
										((TextView) findViewById(R.id.tvQuestionNext))
												.setVisibility(View.INVISIBLE);
										((TextView) findViewById(R.id.tvQuestionPrevious))
												.setVisibility(View.VISIBLE);
									} else {
										((TextView) findViewById(R.id.tvFinishTest))
												.setVisibility(View.INVISIBLE);
										((TextView) findViewById(R.id.tvQuestionNext))
												.setVisibility(View.VISIBLE);
										((TextView) findViewById(R.id.tvQuestionPrevious))
												.setVisibility(View.VISIBLE);
									}
									// Advances only when not already on the last question; the
									// pre-increment updates currentItem before the element is
									// read.
									if (currentItem < (allQuestions.size())
											&& (currentItem != (allQuestions
													.size() - 1))) {
										int fromQuestion = currentItem;
										Question question = gson.fromJson(
												allQuestions.get(++currentItem),
												Question.class);
										int toQuestion = currentItem;

										Bundle args = new Bundle();
										args.putSerializable("question",
												question);
										args.putSerializable("mNum",
												currentItem);
										refreshQuestionView(question, args);
										// The menu update is guarded so that a failure there is
										// only logged; the question view has already changed.
										try
									    {
									      slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
									    }
									    catch (Exception e)
									    {
									      e.printStackTrace();
									      Log.i("slidingMenuFragment", "slidingMenuFragment");
									      
									    }

									}
								}
							});

					((TextView) findViewById(R.id.tvQuestionPrevious))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									((TextView) findViewById(R.id.tvFinishTest))
											.setVisibility(View.INVISIBLE);
									((TextView) findViewById(R.id.tvQuestionNext))
											.setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.tvQuestionPrevious))
											.setVisibility(View.VISIBLE);
									// Previous always restores Next and hides Finish, because
									// stepping back always leaves the last question; at index 0
									// nothing moves.
									if (currentItem != 0) {
										int fromQuestion = currentItem;
										currentItem--;
										int toQuestion = currentItem;
										Question question = gson.fromJson(
												allQuestions.get(currentItem),
												Question.class);
										Bundle args = new Bundle();
										args.putSerializable("question",
												question);
										args.putSerializable("mNum",
												currentItem);
										refreshQuestionView(question, args);
										try
									    {
									      slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
									    }
									    catch (Exception e)
									    {
									      e.printStackTrace();
									    }

									}
								}
							});

				} else {
					// Returning here means neither the timer nor the pause controls are set up.
					ServerError err = gson.fromJson(result, ServerError.class);
					AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
							"Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
					return;
				}

				// CountDownTimer only counts down, so it is used as a one-second ticker:
				// timeWhenPaused grows by 1000 per tick, and the label shows whole minutes, e.g.
				// 125000 ms shows "2 dk". After 17,200,000 ms (4 h 46 min 40 s) of a single run,
				// onFinish ends the test.
				cdt = new CountDownTimer(17200000L, 1000) {
					public void onTick(long millisUntilFinished) {
						timeWhenPaused += 1000;
						tvTimer.setText(Long.toString(timeWhenPaused / 60000)
								+ " dk");
					}

					public void onFinish() {
						onFinishTestClick();
					}
				};

				cdt.start();

				// Pause and overlay controls are wired only after a successful load.
				ImageView ivActionbarPause = (ImageView) findViewById(R.id.ivActionbarPause);
				ivActionbarPause.setOnClickListener(this);
				ImageView ivDisableScreen = (ImageView) findViewById(R.id.ivDisableScreen);
				ivDisableScreen.setOnClickListener(this);

			}
		} catch (Exception e) {
			e.printStackTrace();
			AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
					"Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
		}
	}

	/**
	 * Each move builds a fresh QuestionFragmentSubject, adds testId and testName to the caller's
	 * question and mNum, replaces the fragment in lytQuestion, and scrolls to the top so that the
	 * new question starts at its beginning.
	 */
	private void refreshQuestionView(Question question, Bundle args) {

		questionFragment = new QuestionFragmentSubject();
		args.putString("testId", testId);
		args.putString("testName", testName);
		questionFragment.setArguments(args);
		ScrollView sv = (ScrollView) findViewById(R.id.scv);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.lytQuestion, questionFragment);
		fragmentTransaction.setTransition(0);
		sv.fullScroll(ScrollView.FOCUS_UP);
		fragmentManager.popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fragmentTransaction.commit();

	}

	@Override
	public void onBackPressed() {

		// Back never closes the screen directly: super is not called, and confirming only asks the
		// question fragment to save the attempt with the elapsed time.
		markTestAsUncompleted();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivActionbarPause:
			// The icon's tag holds its state, and "pause" means the timer is running. Pausing
			// cancels the timer and covers the question with the overlay, which shows the test
			// name.
			if (v.getTag().equals("pause")) {
				cdt.cancel();
				ImageView ivDisableScreen = (ImageView) findViewById(R.id.ivDisableScreen);
				ivDisableScreen.setVisibility(View.VISIBLE);
				TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
				tvDisableScreen.setVisibility(View.VISIBLE);
				((ImageView) v).setImageDrawable(getResources().getDrawable(
						R.drawable.play2x));
				v.setTag("play");
				ImageView ivActionbarQuestions = (ImageView) findViewById(R.id.ivActionbarQuestions);
				ivActionbarQuestions.setEnabled(true);

			} else {
				// Resuming builds a new timer, because CountDownTimer has no resume and a new one
				// starts from its full length; timeWhenPaused keeps the running total.
				ImageView ivDisableScreen = (ImageView) findViewById(R.id.ivDisableScreen);
				ivDisableScreen.setVisibility(View.GONE);
				TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
				tvDisableScreen.setVisibility(View.GONE);
				cdt = new CountDownTimer(17200000L, 1000) {
					public void onTick(long millisUntilFinished) {
						timeWhenPaused += 1000;
						tvTimer.setText(Long.toString(timeWhenPaused / 60000)
								+ " dk");
					}

					public void onFinish() {
						onFinishTestClick();
					}
				};

				cdt.start();
				((ImageView) v).setImageDrawable(getResources().getDrawable(
						R.drawable.pause2x));
				v.setTag("pause");
				ImageView ivActionbarQuestions = (ImageView) findViewById(R.id.ivActionbarQuestions);
				ivActionbarQuestions.setEnabled(true);

			}

			break;

		case R.id.tvFinishTest:
			onFinishTestClick();
			break;

		case R.id.ivDisableScreen:

			// Tapping the overlay resumes in the same way as the play icon and also puts the pause
			// icon back into its "pause" state.
			ImageView ivDisableScreen = (ImageView) findViewById(R.id.ivDisableScreen);
			ivDisableScreen.setVisibility(View.GONE);
			TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
			tvDisableScreen.setVisibility(View.GONE);
			cdt = new CountDownTimer(17200000L, 1000) {
				public void onTick(long millisUntilFinished) {
					timeWhenPaused += 1000;
					tvTimer.setText(Long.toString(timeWhenPaused / 60000)
							+ " dk");
				}

				public void onFinish() {
					onFinishTestClick();
				}
			};

			cdt.start();
			((ImageView) findViewById(R.id.ivActionbarPause))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.pause2x));
			((ImageView) findViewById(R.id.ivActionbarPause)).setTag("pause");
			ImageView ivActionbarQuestions = (ImageView) findViewById(R.id.ivActionbarQuestions);
			ivActionbarQuestions.setEnabled(true);
			break;

		case R.id.tvSlidingMenuFinishTest:
			onFinishTestClick();
			break;

		}

	}

	@Override
	protected void onPause() {

		// Leaving the screen stops the clock. Unless the test was finished or left on purpose, the
		// overlay and play icon are shown and the question-list icon is disabled. The user must
		// then tap play or the overlay to resume, and both paths enable the icon again.
		if (cdt != null) {
			cdt.cancel();
		}
		if (!isFinishTestClicked) {
			ImageView ivDisableScreen = (ImageView) findViewById(R.id.ivDisableScreen);
			ivDisableScreen.setVisibility(View.VISIBLE);
			TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
			tvDisableScreen.setVisibility(View.VISIBLE);

			((ImageView) findViewById(R.id.ivActionbarPause))
					.setImageDrawable(getResources().getDrawable(
							R.drawable.play2x));
			((ImageView) findViewById(R.id.ivActionbarPause)).setTag("play");
			((ImageView) findViewById(R.id.ivActionbarQuestions))
					.setEnabled(false);
		}
		super.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			final long id) {

		// Menu item clicks that the superclass would handle are intercepted so that the user
		// confirms leaving first.
		goToBaseActivity(parent, v, position, id);

	}

	private void goToBaseActivity(final AdapterView<?> parent, final View v,
			final int position, final long id) {

		AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {

			@Override
			public void onDialogAnswerSelected(DialogInterface dialog,
					boolean answer) {
				if (answer) {
					// Set only when the user leaves, so the onPause that follows navigation does
					// not show the pause overlay; after "no" the test pauses as usual.
					isFinishTestClicked = true;
					// Saves the attempt through the question fragment before the superclass
					// handles the menu item.
					questionFragment
							.onMarkTestAsUncompletedClick(timeWhenPaused / 10);
					SubjectQuestionsActivity.super.onItemClick(parent, v,
							position, id);
				}
			}
		};
		AlertDialogMG.showWithButtonsYesNo(SubjectQuestionsActivity.this,
				getString(R.string.leave_test_alert),
				getString(R.string.leave_test_body), selectorListener);
	}

	private void markTestAsUncompleted() {
		AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {

			@Override
			public void onDialogAnswerSelected(DialogInterface dialog,
					boolean answer) {
				if (answer) {
					// Confirming saves the elapsed time in the same divided-by-ten form as
					// onFinishTestClick; refusing leaves the test running.
					questionFragment
							.onMarkTestAsUncompletedClick(timeWhenPaused / 10);

				}

			}
		};
		AlertDialogMG.showWithButtonsYesNo(SubjectQuestionsActivity.this,
				getString(R.string.leave_test_alert),
				getString(R.string.leave_test_body), selectorListener);
	}

	@Override
	public void onFinishTestClick() {

		// The flag is set first so that a following onPause leaves the overlay off. cdt exists
		// only after the questions have loaded. Time is passed as milliseconds divided by ten,
		// e.g. 95000 ms becomes 9500, which matches the times-ten restore in onQuestionsResult.
		isFinishTestClicked = true;
		cdt.cancel();
		questionFragment.onFinishTestClick(timeWhenPaused / 10);

	}

	@Override
	protected void onDestroy() {

		// Closes the analytics visit opened in onCreate.
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}

		super.onDestroy();
	}

	@Override
	public void OnQuestionSelect(int questionNo) {
		// slidingMenuFragment exists only after onQuestionsResult has set up a test, so this
		// method and OnQuestionUnselect expect a loaded test.
		slidingMenuFragment.OnQuestionSelect(questionNo);

	}

	@Override
	public void OnQuestionChange(int fromQuestion, int toQuestion) {
		// Jumps straight to toQuestion and sets the buttons the same way as the initial load. It
		// then toggles the right menu, which closes it when the jump was made from the open menu.
		currentItem = toQuestion;
		if (currentItem == allQuestions.size() - 1) {
			((TextView) findViewById(R.id.tvFinishTest))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvQuestionNext))
					.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tvQuestionPrevious))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.tvFinishTest))
					.setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tvQuestionNext))
					.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvQuestionPrevious))
					.setVisibility(View.VISIBLE);
		}

		Question question = gson.fromJson(allQuestions.get(currentItem),
				Question.class);

		Bundle args = new Bundle();
		args.putSerializable("question", question);
		args.putSerializable("mNum", currentItem);
		refreshQuestionView(question, args);
		menuSlidingRight.toggle();
	}

	@Override
	public void OnQuestionUnselect(int questionNo) {
		slidingMenuFragment.OnQuestionUnselect(questionNo);

	}

}
