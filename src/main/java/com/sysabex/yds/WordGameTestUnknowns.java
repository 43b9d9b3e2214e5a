/*
 * Runs a timed multiple-choice round over word-game questions read as a JSON array, taken from the
 * "falses" intent extra or else from stored preferences. Each question gets a ten-second
 * CountDownTimer; a tap on one of five answer rows, or the timer running out, sends the question
 * to evaluateUserAnswer, which marks the rows, sorts the question into trues or falses and appends
 * an Answer record to userAnswers. questionCounter always points one past the question on screen,
 * so handlers read index questionCounter - 1. When the next button is tapped after the last
 * question, the answers are posted to a web service, and on a parsed reply the stored lists and
 * counters are updated before the result screen opens.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.object.Question;
import com.sysabex.yds.object.ResultOfInsertion;
import com.sysabex.yds.util.ProgressWheel;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebServiceWordGame;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordGameTestUnknowns extends BaseActivity {

	/**
	 * falsesQuestions is the round's question list in display order; trues and falses collect the
	 * same Question objects split by the result of this round.
	 */
	private ArrayList<Question> falsesQuestions, trues, falses;
	private ImageView ivNext, ivTickOrCross, ivBlueTick;
	/**
	 * Index of the next question to show, so it runs one ahead of the question currently on
	 * screen.
	 */
	private int questionCounter;

	private CountDownTimer cdt;
	/**
	 * spentTime is whole seconds used on the current question, set by the timer on each tick;
	 * totalTimeSpent sums the time passed to every evaluation in the round.
	 */
	private double spentTime, totalTimeSpent;
	/**
	 * One serialized Answer per evaluated question, in answer order; it is both posted to the
	 * server and appended to stored answers.
	 */
	private JsonArray userAnswers;
	JsonArray falsesJson;
	EightDigitsClient eightDigitsClient;

	/**
	 * Rows that received marker images for the current question, kept so the next tap can remove
	 * those images before reusing the rows.
	 */
	private RelativeLayout rlytUserAnswer, rlytRealAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_game_test_activity);
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("KelimeOyunuSorularSayfasi",
					"/kelimeoyunusorularsayfasi");
		}

		getSupportActionBar().setCustomView(R.layout.actionbar_wordgame);

		Gson gson = new Gson();
		// An explicit extra takes priority; otherwise the stored list is used, and the "[]"
		// default gives an empty round instead of a parse of a missing value.
		if (getIntent().getStringExtra("falses") != null) {
			falsesJson = gson.fromJson(getIntent().getStringExtra("falses"),
					JsonArray.class);
		} else {
			falsesJson = gson.fromJson(GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, "[]"), JsonArray.class);
		}
		falsesQuestions = new ArrayList<Question>();
		trues = new ArrayList<Question>();
		falses = new ArrayList<Question>();
		userAnswers = new JsonArray();
		for (int i = 0; i < falsesJson.size(); i++) {
			falsesQuestions.add(gson.fromJson(falsesJson.get(i), Question.class));
		}
		final ProgressWheel pwTime = (ProgressWheel) findViewById(R.id.pwWordGameTest);

		final TextView tvTime = (TextView) findViewById(R.id.tvWordGameProgress);

		ImageView ivSlider = (ImageView) findViewById(R.id.ivActionbarSlider);
		ivSlider.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// slidingMenu is inherited from the base activity.
				slidingMenu.toggle();
			}
		});

		// With no questions, nothing is rendered and no answer listeners are attached; only the
		// timer runs, and its finish shows a toast. After this call questionCounter is 1.
		if (falsesQuestions.size() > 0) {
			questionCounter = 0;
			refreshQuestion(questionCounter++);
		}

		ivNext = (ImageView) findViewById(R.id.iv_word_game_next);
		ivNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reached only when the next button is visible, i.e. after the last question has
				// been answered or timed out.
				if (questionCounter == falsesQuestions.size()) {
					final ProgressDialog progress = new ProgressDialog(WordGameTestUnknowns.this);
					// Non-cancelable so the user cannot interact while the result is being sent.
					progress.setCancelable(false);
					progress.setMessage(getString(R.string.please_wait_progress));
					progress.show();

					WebServiceWordGame wsInsertTestResult = new WebServiceWordGame(
							EndPoints.INSERT_WORD_GAME_QUESTION_RESULT) {

						@Override
						public void success(String result) {
							Gson gson = new Gson();
							ResultOfInsertion data = gson.fromJson(result,
									ResultOfInsertion.class);
							// If the reply does not parse to an object, nothing is stored, the
							// dialog is dismissed and the user stays on this screen.
							if (data != null) {

								String falsesFromShared = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, "");
								String truesFromShared = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, "");

								JsonParser parser = new JsonParser();

								// The list is serialized and reparsed to get a JsonArray; the
								// stored false list is then replaced with only this round's
								// misses, so when the round came from that stored list, questions
								// answered right this time leave it.
								JsonElement temp = parser.parse(gson.toJson(falses));
								JsonArray newFalses = temp.getAsJsonArray();

								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, newFalses.toString());

								temp = parser.parse(gson.toJson(trues));
								JsonArray newTrues = temp.getAsJsonArray();
								// This round's right answers are added to the stored ones.
								JsonArray allTrues = truesFromShared.equals("") ? new JsonArray() : parser.parse(truesFromShared).getAsJsonArray();
								allTrues.addAll(newTrues);
								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, allTrues.toString());

								// Missing counters default to 0, so a first round starts from
								// zero.
								int oldFalseCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_FALSE_COUNT, 0);
								int oldTrueCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TRUE_COUNT, 0);
								int oldTotalTime = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TOTAL_TIME, 0);

								int newFalseCount = oldFalseCount + newFalses.size();
								oldTrueCount += newTrues.size();
								// The cast applies to totalTimeSpent before the multiply, so 23.0
								// seconds adds 2300.
								oldTotalTime += (int) totalTimeSpent * 100;

								GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_FALSE_COUNT,newFalses.size());
								GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TRUE_COUNT, oldTrueCount);
								GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TOTAL_TIME, oldTotalTime);


								String answers = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_USER_ANSWERS, "");

								JsonArray answersJson = new JsonArray();
								// An empty string means nothing was stored yet; parsing it would
								// not give an array, so a new empty array is kept.
								if (!answers.equals("")) {
									answersJson = parser.parse(answers).getAsJsonArray();
								}

								answersJson.addAll(userAnswers);

								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_USER_ANSWERS, answersJson.toString());

								// All preference edits above are written together here.
								GlobalData.SHARED_PREF_EDITOR.commit();

								Intent resultIntent = new Intent(
										WordGameTestUnknowns.this,
										WordGameResultActivity.class);
								resultIntent.putExtra("trueCount",
										Integer.toString(trues.size()));
								resultIntent.putExtra("falses",
										gson.toJson(falses));
								resultIntent.putExtra("userAnswers", userAnswers.toString());
								// Average seconds per question, for example 23.0 over 5 questions
								// gives 4.6.
								resultIntent.putExtra("averageTime", Double.toString(totalTimeSpent / falsesQuestions.size()));
								startActivity(resultIntent);
								// Finishing keeps back navigation from returning to the completed
								// round.
								finish();
							}
							progress.dismiss();
						}
					};

					JSONObject insetWordGameResult = new JSONObject();
					try {
						insetWordGameResult.put("user_id", GlobalData.USER_ID);
						// The Gson array is turned into an org.json array by reparsing its text so
						// it nests as an array, not a string, in the request body.
						insetWordGameResult.put("question_result", new JSONArray(userAnswers.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					wsInsertTestResult.callWebService(insetWordGameResult
							.toString());

				} else {
					// Both fields are null when evaluateUserAnswer added no marker to that row,
					// for example the user row after a timeout.
					if (rlytUserAnswer != null) {
						rlytUserAnswer.removeView(ivTickOrCross);
					}
					if (rlytRealAnswer != null) {
						rlytRealAnswer.removeView(ivBlueTick);
					}
					// start() begins a fresh ten-second countdown for the next question after the
					// cancel done on answer or finish.
					cdt.start();
					refreshQuestion(questionCounter++);
				}

			}
		});

		// Shown until the first tick replaces it.
		tvTime.setText("10");

		// Ten seconds total with a tick every 100 ms; the wheel fills over 360 degrees as time
		// runs out.
		cdt = new CountDownTimer(10000, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				// For 7350 ms left, 3.6 * 7350 / 100 is 264.6, cast to 264, so progress is 96.
				pwTime.setProgress(360 - (int) (3.6 * millisUntilFinished / 100));
				// The long is cast to int before dividing, giving whole seconds left; 7350 ms
				// gives 7, so spentTime is 3.
				spentTime = 10 - (int) millisUntilFinished / 1000;
				// Displays seconds left rounded up: 7350 ms shows 8, and the last second shows 1
				// rather than 0.
				tvTime.setText(Integer.toString((int) millisUntilFinished / 1000 + 1));

			}

			@Override
			public void onFinish() {
				pwTime.setProgress(360);
				tvTime.setText("0");
				ivNext.setVisibility(View.VISIBLE);
				// Answers are locked so a tap after timeout cannot record a second answer.
				setAnswersClickable(false);
				if (falsesQuestions.size() > 0) {
					// A null view marks the question as unanswered and charges the full 10
					// seconds.
					evaluateUserAnswer(null, falsesQuestions.get(questionCounter - 1), 10);
					cdt.cancel();
				} else {
					Toast.makeText(getApplicationContext(),"Tebrkler! Tüm kelime testlerini çözdünüz.", Toast.LENGTH_LONG).show();
				}

			}
		};
		cdt.start();
	}

	/**
	 * Resets the board for question index questionNo, fills the header as "n/total" and the five
	 * option texts, and attaches new click listeners to the five rows, replacing the previous
	 * question's listeners.
	 */
	private void refreshQuestion(int questionNo) {
		((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.INVISIBLE);
		resetAnswerBackgrounds();
		setAnswersClickable(true);
		((TextView) findViewById(R.id.tvActionbar)).setText(Integer.toString(questionNo + 1) + "/" + Integer.toString(falsesQuestions.size()));
		Question question = falsesQuestions.get(questionNo);
		((TextView) findViewById(R.id.tv_word_game_test_question_word)).setText(question.getQuestionText());
		((TextView) findViewById(R.id.tv_word_game_text_answer_1)).setText(question.getQuestionOptionA());
		((TextView) findViewById(R.id.tv_word_game_text_answer_2)).setText(question.getQuestionOptionB());
		((TextView) findViewById(R.id.tv_word_game_text_answer_3)).setText(question.getQuestionOptionC());
		((TextView) findViewById(R.id.tv_word_game_text_answer_4)).setText(question.getQuestionOptionD());
		((TextView) findViewById(R.id.tv_word_game_text_answer_5)).setText(question.getQuestionOptionE());
		RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
		RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
		RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
		RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
		RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

		rlytAnswer1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any earlier highlight, then shows the tapped row white with black text.
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				// Cancelling before evaluation keeps onFinish from evaluating the same question a
				// second time.
				cdt.cancel();
				evaluateUserAnswer(v, falsesQuestions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				// Disabling the rows limits each question to one recorded answer; refreshQuestion
				// enables them again.
				setAnswersClickable(false);
			}
		});

		rlytAnswer2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				evaluateUserAnswer(v, falsesQuestions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				evaluateUserAnswer(v, falsesQuestions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				evaluateUserAnswer(v, falsesQuestions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

		rlytAnswer5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				resetAnswerBackgrounds();
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.kelime_bilemediklerin_beyaz2x));
				((TextView) ((RelativeLayout) v).getChildAt(0))
						.setTextColor(Color.BLACK);
				cdt.cancel();
				evaluateUserAnswer(v, falsesQuestions.get(questionCounter - 1),
						spentTime);
				((ImageView) findViewById(R.id.iv_word_game_next))
						.setVisibility(View.VISIBLE);
				setAnswersClickable(false);
			}
		});

	}

	/**
	 * Restores all five rows to the blue frame with white text, undoing the yellow, white and
	 * black styling left by a previous answer.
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
	 * Uses setEnabled, so disabled rows ignore clicks while keeping their current styling.
	 */
	private void setAnswersClickable(boolean clickable) {
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1)).setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2)).setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3)).setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4)).setEnabled(clickable);
		((RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5)).setEnabled(clickable);
	}

	/**
	 * Records one answer for the given question: a null view means a timeout. The chosen row's tag
	 * is compared with the question's answer string; a match goes to trues, anything else to
	 * falses, with the correct row found by the letters A to E.
	 */
	private void evaluateUserAnswer(View v, Question question, double spentTime) {

		// Accumulated here so both tapped and timed-out questions count toward the round's total
		// time.
		totalTimeSpent += spentTime;
		// Reset so the next-button handler only removes markers added by this evaluation.
		rlytRealAnswer = null;
		rlytUserAnswer = null;
		ivTickOrCross = new ImageView(WordGameTestUnknowns.this);
		Answer questionResult = new Answer();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);

		String userAnswer = "";
		if (v == null) {
			userAnswer = "";
			questionResult.setQuestionAnswerResult("EMPTY");
		} else {
			rlytUserAnswer = (RelativeLayout) v;
			userAnswer = v.getTag().toString();
		}
		String realAnswer = question.getQuestionAnswer();
		questionResult.setQuestionAnswer(userAnswer);
		questionResult.setQuestionId(question.getQuestionId());
		// The cast applies before the multiply, so 3 seconds is stored as 300.
		questionResult.setQuestionSpentTime((int)spentTime * 100);
		if (userAnswer.equals(realAnswer)) {
			questionResult.setQuestionAnswerResult("CORRECT");
			trues.add(question);

			ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bordo_tik2x)); // bordo tik

			v.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kelime_bilemediklerin_sari2x));
		} else {
			falses.add(question);
			// a timed-out question keeps its EMPTY result
			if (v != null)
				questionResult.setQuestionAnswerResult("WRONG");
			// Letters A to E map to answer rows 1 to 5.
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

			// The correct row is highlighted yellow with black text so the user sees the right
			// answer next to their own choice.
			rlytRealAnswer.setBackgroundDrawable(getResources().getDrawable(R.drawable.kelime_bilemediklerin_sari2x));

			((TextView) rlytRealAnswer.getChildAt(0))
					.setTextColor(Color.BLACK);

			ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.kelime_oyun_yanlis_carpi));

			// A new tick is created each time because the previous one is removed from its row on
			// the next tap.
			ivBlueTick = new ImageView(WordGameTestUnknowns.this);
			ivBlueTick.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bordo_tik2x));
			ivBlueTick.setPadding(20, 10, 10, 10);
			ivBlueTick.setLayoutParams(params);
			rlytRealAnswer.addView(ivBlueTick);
		}

		ivTickOrCross.setPadding(20, 10, 10, 10);
		ivTickOrCross.setLayoutParams(params);
		// Only a tapped row gets the tick or cross; a timeout leaves every row except the correct
		// one unmarked.
		if (rlytUserAnswer != null) {
			rlytUserAnswer.addView(ivTickOrCross);
		}

		Gson gson = new Gson();
		JsonElement jsonElement = gson.toJsonTree(questionResult, Answer.class);

		// The score labels are refreshed after every evaluation from the sizes of trues and
		// falses.
		userAnswers.add(jsonElement);
		((TextView) findViewById(R.id.tv_word_game_test_true_answer_count))
				.setText(Integer.toString(trues.size()));
		((TextView) findViewById(R.id.tv_word_game_test_wrong_answer_count))
				.setText(Integer.toString(falses.size()));
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks do not update views after the activity is gone.
		cdt.cancel();
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}
}
