/*
 * Runs a timed multiple-choice word quiz over up to 25 distinct words drawn at random from the
 * application's stored word list, giving each question ten seconds on a CountDownTimer. Tapping an
 * answer row and letting the timer run out both go through evaluateUserAnswer, which marks the
 * rows, appends a serialized Answer to userAnswers and adds the question to trues or falses. Once
 * the first question is shown, questionCounter points one past the question on screen, so the
 * handlers read questions.get(questionCounter - 1). Tapping next after the last question posts the
 * encrypted results to a web service. On success, the used words are dropped from the stored list,
 * counts, time and answer history are merged into shared preferences, and then a nickname dialog
 * or the leaderboard is opened.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.object.ResultOfInsertionBigGame;
import com.sysabex.yds.util.CryptoService;
import com.sysabex.yds.util.ProgressWheel;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebServiceWordGame;

import java.util.ArrayList;
import java.util.List;

public class BigGameTestActivity extends BaseActivity {

	/**
	 * Questions drawn for this session, in display order; their indices in the word list are kept
	 * in remainedQuestionsList.
	 */
	private ArrayList<Question> questions;
	/**
	 * Index of the next question to show; refreshQuestion receives its value before it is
	 * incremented.
	 */
	private int questionCounter;
	/**
	 * Questions answered correctly this session; the size is shown as the correct count and the
	 * list is appended to the stored true-question history on submit.
	 */
	private ArrayList<Question> trues;
	/**
	 * Questions answered wrongly or left unanswered on timeout; they are stored the same way as
	 * trues.
	 */
	private ArrayList<Question> falses;
	/**
	 * Row the user tapped for the current question, or null after a timeout; the next tap removes
	 * ivTickOrCross from it.
	 */
	private RelativeLayout rlytUserAnswer;
	/**
	 * Row holding the correct answer when the user missed it; ivBlueTick is removed from it on the
	 * next tap.
	 */
	private RelativeLayout rlytRealAnswer;
	private ImageView ivTickOrCross;
	private ImageView ivBlueTick;
	private ImageView ivNext;
	/**
	 * One serialized Answer per evaluated question, sent as question_result and appended to the
	 * stored answer history.
	 */
	private JsonArray userAnswers;
	private CountDownTimer cdt;
	/**
	 * Whole seconds elapsed on the current question, updated on every tick and passed on when a
	 * row is tapped.
	 */
	private double spentTime;
	/**
	 * Sum of per-question seconds for the session; a timeout adds the full 10.
	 */
	private double totalTimeSpent;
	EightDigitsClient eightDigitsClient;
	/**
	 * Word-list indices drawn for this session; the success handler keeps only the words whose
	 * index is absent from this list.
	 */
	List<Integer> remainedQuestionsList = new ArrayList<Integer>();

	/**
	 * Week order returned by the server, parsed as an integer to choose between the nickname
	 * dialog and the leaderboard.
	 */
	String weekOrder;

	/**
	 * Builds the question set, wires the menu and next buttons, shows the first question and
	 * starts the 10-second timer.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_game_test_activity);
		
		eightDigitsClient = EightDigitsClient.getInstance();
		
		if(eightDigitsClient != null) {
			eightDigitsClient.newScreen("KelimeOyunuYarışmaSayfasi", "/kelimeoyunuyarismasayfasi");
		}

		getSupportActionBar().setCustomView(R.layout.actionbar_wordgame);

		Gson gson = new Gson();
		final JsonArray wordList = ((GlobalData) getApplication())
				.getUserNewWords();
		questions = new ArrayList<Question>();
		trues = new ArrayList<Question>();
		falses = new ArrayList<Question>();
		userAnswers = new JsonArray();
		ArrayList<Integer> randomArray = new ArrayList<Integer>();
		// Draws up to 25 distinct random words. With a null or empty word list, no question is
		// built and the word game main screen is opened once instead of this one.
		for (int i = 0; i < 25; i++) {
			if (wordList != null && wordList.size() > 0) {
				// every word has already been picked; no unique index is left
				if (randomArray.size() >= wordList.size()) {
					break;
				}
				// Math.random() is in [0,1), so a list of 40 words yields an index from 0 to 39;
				// the loop retries until it finds an unused index, and the break above ensures
				// that at least one remains.
				int random = (int) (wordList.size() * Math.random());
				while(randomArray.contains(random)) {
					random = (int) (wordList.size() * Math.random());
					
				}
				randomArray.add(random);
				if (wordList.size() > 0) {
					questions.add(gson.fromJson(wordList.get(random),
							Question.class));
				}
				// Recorded so the drawn word can be removed from the stored list after a
				// successful submit.
				remainedQuestionsList.add(random);
			} else {
				Intent in = new Intent(BigGameTestActivity.this,
						WordGameMainActivity.class);
				startActivity(in);
				finish();
				break;
			}
		}

		final ProgressWheel pwTime = (ProgressWheel) this
				.findViewById(R.id.pwWordGameTest);
		final TextView tvTime = (TextView) findViewById(R.id.tvWordGameProgress);

		ImageView ivActionbarSlider = (ImageView) findViewById(R.id.ivActionbarSlider);

		ivActionbarSlider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BigGameTestActivity.this.slidingMenu.toggle();
			}
		});

		// Shows the first question and moves the counter to 1; with no questions nothing is shown,
		// and the timer's finish handler shows a toast instead.
		if (questions.size() > 0) {
			questionCounter = 0;
			refreshQuestion(questionCounter++);
		}

		ivNext = (ImageView) findViewById(R.id.iv_word_game_next);

		ivNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After the last question has been shown the counter equals the size, e.g. 25 of
				// 25, so this tap submits the session instead of advancing.
				if (questionCounter == questions.size()) {

					final ProgressDialog progress = new ProgressDialog(
							BigGameTestActivity.this);
					// Not cancelable, so the user cannot act until the response arrives; the
					// dialog is dismissed at the end of success.
					progress.setCancelable(false);
					progress.setMessage(BigGameTestActivity.this
							.getString(R.string.please_wait_progress));
					progress.show();
					WebServiceWordGame wsInsertTestResult = new WebServiceWordGame(
							EndPoints.INSERT_WORD_GAME_QUESTION_RESULT_FOR_COMPETITION) {

						@Override
						public void success(String result) {
							Gson gson = new Gson();
							ResultOfInsertionBigGame data = gson.fromJson(
									result, ResultOfInsertionBigGame.class);
							// With a null parse result nothing is saved and no screen is opened;
							// only the progress dialog is dismissed.
							if (data != null) {
								weekOrder = data.getWeek_order();
								
								// Rebuilds the word list without the drawn words, keeping their
								// original order; for example, 30 words with indices {2, 7} drawn
								// leave 28, so the next session draws from the rest.
								JsonArray remainedQuestions = new JsonArray();
								for (int i = 0; i < wordList.size(); i++) {
									if(!remainedQuestionsList.contains(Integer.valueOf(i))) {
										remainedQuestions.add(wordList.get(i));
									}
								}
								((GlobalData) BigGameTestActivity.this.getApplication()).setUserNewWords(remainedQuestions);
								// Editor writes are held until the single commit below.
								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_LIST,
										remainedQuestions.toString());
								// An empty-string default means there is no stored history yet, so
								// parsing is done only for a non-empty value.
								String oldFalses = GlobalData.SHARED_PREF.getString(
										StorageInfo.WORD_GAME_FALSE_QUESTIONS,
										"");
								String oldTrues = GlobalData.SHARED_PREF.getString(
										StorageInfo.WORD_GAME_TRUE_QUESTIONS,
										"");

								JsonParser parser = new JsonParser();
								JsonElement tradeElement;
								JsonArray newFalses;
								JsonArray newTrues;
								// Serializes this session's falses with Gson, then appends them to
								// any stored array or stores them alone.
								tradeElement=parser.parse(gson.toJson(falses));
								newFalses=tradeElement.getAsJsonArray();
								if (!oldFalses.equals("")) {
									JsonArray newFalsesJson = (JsonArray) parser
											.parse(oldFalses).getAsJsonArray();
									newFalsesJson.addAll(newFalses);
									GlobalData.SHARED_PREF_EDITOR
											.putString(
													StorageInfo.WORD_GAME_FALSE_QUESTIONS,
													newFalsesJson.toString());
								} else {
									GlobalData.SHARED_PREF_EDITOR.putString(
											StorageInfo.WORD_GAME_FALSE_QUESTIONS,
											newFalses.toString());
								}
								// Same merge as for falses, applied to the correctly answered
								// questions.
								newTrues = parser.parse(gson.toJson(trues)).getAsJsonArray();
								if (!oldTrues.equals("")) {
									JsonArray newTruesJson = (JsonArray) parser
											.parse(oldTrues).getAsJsonArray();
									newTruesJson.addAll(newTrues);
									GlobalData.SHARED_PREF_EDITOR.putString(
											StorageInfo.WORD_GAME_TRUE_QUESTIONS,
											newTruesJson.toString());
								} else {
									GlobalData.SHARED_PREF_EDITOR.putString(
											StorageInfo.WORD_GAME_TRUE_QUESTIONS,
											newTrues.toString());
								}
								// Cumulative counters start at 0 when absent and grow by this
								// session's list sizes.
								int oldFalseCount = GlobalData.SHARED_PREF.getInt(
										StorageInfo.WORD_GAME_FALSE_COUNT, 0);
								int oldTrueCount = GlobalData.SHARED_PREF.getInt(
										StorageInfo.WORD_GAME_TRUE_COUNT, 0);
								int oldTotalTime = GlobalData.SHARED_PREF.getInt(
										StorageInfo.WORD_GAME_TOTAL_TIME, 0);

								oldFalseCount = oldFalseCount + newFalses.size();
								oldTrueCount = oldTrueCount + newTrues.size();
								// Seconds are cast to int and scaled by 100, the same scale as
								// per-question time; 37 seconds adds 3700.
								oldTotalTime = oldTotalTime + ((int) totalTimeSpent)
										* 100;

								GlobalData.SHARED_PREF_EDITOR.putInt(
										StorageInfo.WORD_GAME_FALSE_COUNT,
										oldFalseCount);
								GlobalData.SHARED_PREF_EDITOR.putInt(
										StorageInfo.WORD_GAME_TRUE_COUNT,
										oldTrueCount);
								GlobalData.SHARED_PREF_EDITOR.putInt(
										StorageInfo.WORD_GAME_TOTAL_TIME,
										oldTotalTime);

								// The stored answer array is read, or a new one is started, and
								// this session's answers are appended.
								String answers = GlobalData.SHARED_PREF.getString(
										StorageInfo.WORD_GAME_USER_ANSWERS, "");
								JsonArray answersJson = new JsonArray();
								if (!answers.equals("")) {
									answersJson = (JsonArray) parser.parse(
											answers).getAsJsonArray();
								}
								answersJson.addAll(userAnswers);
								GlobalData.SHARED_PREF_EDITOR.putString(
										StorageInfo.WORD_GAME_USER_ANSWERS,
										answersJson.toString());

								// Persists all the edits above at once.
								GlobalData.SHARED_PREF_EDITOR.commit();

								// A week order of 20 or less shows the nickname dialog only the
								// first time; in every other case, and once it has been shown,
								// this screen closes and the leaderboard opens.
								if (weekOrder != null
										&& Integer.parseInt(weekOrder) <= 20) {
									// The "showed" marker is kept in its own preferences file
									// named by SHOW_NICK_DIALOG, separate from
									// GlobalData.SHARED_PREF.
									SharedPreferences sharedPreferences = BigGameTestActivity.this.getSharedPreferences(
											StorageInfo.SHOW_NICK_DIALOG, MODE_PRIVATE);
									String showedString = sharedPreferences.getString(
											StorageInfo.SHOW_NICK_DIALOG, "");
									if (!showedString.equals("showed")) {
										ChangeNickNameDialog dialog = new ChangeNickNameDialog();

										Bundle args = new Bundle();
										args.putString("week_order", weekOrder);
										dialog.setArguments(args);

										dialog.show(BigGameTestActivity.this.getSupportFragmentManager(),
												"ChangeNickNameDialog");

										// Written right after the dialog is shown, so later
										// qualifying submissions go straight to the leaderboard.
										SharedPreferences.Editor editor = sharedPreferences.edit();
										editor.putString(StorageInfo.SHOW_NICK_DIALOG,
												"showed");
										editor.commit();
									} else {
										BigGameTestActivity.this.finish();
										Intent i = new Intent(
												BigGameTestActivity.this,
												LeaderBoardActivity.class);
										BigGameTestActivity.this.startActivity(i);
									}
								} else {
									BigGameTestActivity.this.finish();
									Intent i = new Intent(
											BigGameTestActivity.this,
											LeaderBoardActivity.class);
									BigGameTestActivity.this.startActivity(i);
								}
							}
							progress.dismiss();
						}
					};

					// Request body holds user_id and the question_result array and is encrypted
					// with CryptoService before the call.
					JsonObject insetWordGameResult = new JsonObject();
					CryptoService cryptoService = new CryptoService();
					try {
						insetWordGameResult.addProperty("user_id", Integer.valueOf(GlobalData.USER_ID));
						insetWordGameResult.add("question_result", userAnswers);
					} catch (Exception e) {
						e.printStackTrace();
					}
					insetWordGameResult.toString();
					wsInsertTestResult.callWebService(cryptoService
							.encrypt(insetWordGameResult.toString()));
					System.out.println("deneme: "
							+ cryptoService.encrypt(insetWordGameResult
									.toString()));

				} else {
					// Removes the markers that evaluateUserAnswer attached to the previous
					// question's rows; otherwise they would stay on the same rows for the next
					// question.
					if (rlytUserAnswer != null)
						rlytUserAnswer.removeView(ivTickOrCross);
					if (rlytRealAnswer != null)
						rlytRealAnswer.removeView(ivBlueTick);
					// start() runs the timer again from the full 10 seconds for the new question.
					cdt.start();
					refreshQuestion(questionCounter++);
				}
			}
		});

		tvTime.setText("10");
		// Ten seconds in total, with a tick every 100 ms driving the wheel, the label and
		// spentTime.
		cdt = new CountDownTimer(10000L, 100L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Converts the remaining milliseconds into degrees left and subtracts them from
				// 360; with 7500 ms left, 270 degrees remain, so the progress is 90.
				pwTime.setProgress(360 - (int) (3.6 * millisUntilFinished / 100.0));
				// With 7500 ms left, the integer division gives 7, so spentTime is 3.
				spentTime = 10 - ((int) millisUntilFinished / 1000);
				// The label rounds up, so 7500 ms shows 8 and 900 ms shows 1.
				tvTime.setText(Integer.toString((int) millisUntilFinished / 1000 + 1));
			}

			@Override
			public void onFinish() {
				pwTime.setProgress(360);
				tvTime.setText("0");
				ivNext.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
				// A timeout counts as unanswered, so the current question is evaluated with no
				// view and the full 10 seconds.
				if (questions.size() > 0) {
					evaluateUserAnswer(null, questions.get(questionCounter - 1),
							10);
					// Timer is stopped here; only a tap on next starts it again.
					cdt.cancel();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Tebrkler! Tüm kelime testlerini çözdünüz.",
							Toast.LENGTH_LONG).show();
				}
			}
		};
		cdt.start();

	}

	/**
	 * Shows the question at index questionNo, hides next, restores and enables all five rows, sets
	 * the "n/total" header, and registers the five row listeners again.
	 */
	private void refreshQuestion(int questionNo) {
		((ImageView) findViewById(R.id.iv_word_game_next))
				.setVisibility(View.INVISIBLE);
		resetAnswerBackgrounds();
		setAnswersClickable(true);
		((TextView) findViewById(R.id.tvActionbar)).setText(Integer
				.toString(questionNo + 1) + "/" + Integer.toString(questions.size()));
		Question question = questions.get(questionNo);
		((TextView) findViewById(R.id.tv_word_game_test_question_word))
				.setText(question.getQuestionText());
		((TextView) findViewById(R.id.tv_word_game_text_answer_1))
				.setText(question.getQuestionOptionA());
		((TextView) findViewById(R.id.tv_word_game_text_answer_2))
				.setText(question.getQuestionOptionB());
		((TextView) findViewById(R.id.tv_word_game_text_answer_3))
				.setText(question.getQuestionOptionC());
		((TextView) findViewById(R.id.tv_word_game_text_answer_4))
				.setText(question.getQuestionOptionD());
		((TextView) findViewById(R.id.tv_word_game_text_answer_5))
				.setText(question.getQuestionOptionE());

		RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
		RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
		RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
		RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
		RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

		// The five row listeners are identical: they highlight the tapped row in white with black
		// text, stop the timer, evaluate the answer, show next and disable the rows.
		rlytAnswer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				// Cancelled before evaluating, so onFinish cannot evaluate the same question a
				// second time.
				cdt.cancel();
				evaluateUserAnswer(v, questions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				// Disabling the rows stops a second tap from recording another answer for this
				// question.
				setAnswersClickable(false);
			}
		});

		rlytAnswer2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				// Same handling as the first row; the tapped view's tag is the answer that is
				// recorded.
				evaluateUserAnswer(v, questions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				// Same handling as the first row.
				evaluateUserAnswer(v, questions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				// Same handling as the first row.
				evaluateUserAnswer(v, questions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				// Same handling as the first row.
				evaluateUserAnswer(v, questions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

	}

	/**
	 * Restores the blue frame and white text on all five rows, so that at most one row shows the
	 * tapped highlight.
	 */
	private void resetAnswerBackgrounds() {
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1))
				.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2))
				.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3))
				.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4))
				.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5))
				.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);

		((TextView) findViewById(R.id.tv_word_game_text_answer_1))
				.setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_word_game_text_answer_2))
				.setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_word_game_text_answer_3))
				.setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_word_game_text_answer_4))
				.setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_word_game_text_answer_5))
				.setTextColor(Color.WHITE);
	}

	/**
	 * Enables or disables all five answer rows together; disabled rows ignore taps until the next
	 * refreshQuestion.
	 */
	private void setAnswersClickable(boolean clickable) {
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1))
				.setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2))
				.setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3))
				.setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4))
				.setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5))
				.setEnabled(clickable);
	}

	/**
	 * Scores one answer: a null view means a timeout. It marks the tapped and correct rows,
	 * records an Answer and updates the counters on screen.
	 */
	private void evaluateUserAnswer(View v, Question question, double spentTime) {
		totalTimeSpent += spentTime;
		Gson gson = new Gson();
		// Cleared so the next tap removes markers only from this question's rows.
		rlytRealAnswer = null;
		rlytUserAnswer = null;
		ivTickOrCross = new ImageView(this);
		Answer questionResult = new Answer();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		String userAnswer;
		if (v == null) {
			userAnswer = "";
			// A timeout keeps EMPTY; the comparison below sets WRONG only for a chosen row.
			questionResult.setQuestionAnswerResult("EMPTY");
		} else {
			rlytUserAnswer = (RelativeLayout) v;
			// The row's tag is compared as a string with getQuestionAnswer(), whose letters A to E
			// map to rows 1 to 5 below.
			userAnswer = v.getTag().toString();
		}
		String realAnswer = question.getQuestionAnswer();
		questionResult.setQuestionAnswer(userAnswer);
		questionResult.setQuestionId(question.getQuestionId());
		// The cast applies before the multiplication, so 3 seconds is stored as 300.
		questionResult.setQuestionSpentTime((int) spentTime * 100);
		if (userAnswer.equals(realAnswer)) {
			questionResult.setQuestionAnswerResult("CORRECT");
			trues.add(question);
			ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bordo_tik2x));
			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kelime_bilemediklerin_sari2x));
		} else {
			// A timed-out question is also counted here, but its result stays EMPTY rather than
			// WRONG.
			falses.add(question);
			if (v != null)
				questionResult.setQuestionAnswerResult("WRONG");
			// Selects the correct row so it can be highlighted in yellow and given a tick.
			if (realAnswer.equals("A")) {
				rlytRealAnswer = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
			} else if (realAnswer.equals("B")) {
				rlytRealAnswer = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
			} else if (realAnswer.equals("C")) {
				rlytRealAnswer = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
			} else if (realAnswer.equals("D")) {
				rlytRealAnswer = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
			} else if (realAnswer.equals("E")) {
				rlytRealAnswer = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);
			}
			rlytRealAnswer
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.kelime_bilemediklerin_sari2x));
			((TextView) rlytRealAnswer.getChildAt(0)).setTextColor(Color.BLACK);
			ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kelime_oyun_yanlis_carpi));

			// A fresh tick image is created for each miss, because the next tap removes the
			// previous one from its row.
			ivBlueTick = new ImageView(this);
			ivBlueTick.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bordo_tik2x));
			ivBlueTick.setPadding(20, 10, 10, 10);
			ivBlueTick.setLayoutParams(params);
			rlytRealAnswer.addView(ivBlueTick);
		}
		ivTickOrCross.setPadding(20, 10, 10, 10);
		ivTickOrCross.setLayoutParams(params);

		// After a timeout no row was chosen, so the cross is not attached to any row.
		if (rlytUserAnswer != null)
			rlytUserAnswer.addView(ivTickOrCross);

		JsonElement jsonElement = gson.toJsonTree(questionResult, Answer.class);

		// Appended in answer order; this array is what is sent and stored on submit.
		userAnswers.add(jsonElement);

		((TextView) findViewById(R.id.tv_word_game_test_true_answer_count))
				.setText(Integer.toString(trues.size()));
		((TextView) findViewById(R.id.tv_word_game_test_wrong_answer_count))
				.setText(Integer.toString(falses.size()));

	}

	/**
	 * Cancels the timer so no more ticks update this screen's views, and ends the visit on the
	 * EightDigitsClient when one exists.
	 */
	@Override
	protected void onDestroy() {
		cdt.cancel();
		if(eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}
}
