/*
 * Runs a timed multiple-choice quiz over up to ten words drawn at random from the application's
 * new-word list, then submits the results and stores running totals. onCreate picks the questions,
 * wires the Next button and starts a ten-second CountDownTimer. refreshQuestion shows one question
 * and binds the five answer rows. An answer click or the timer running out calls
 * evaluateUserAnswer, which scores the question, marks the rows and appends an Answer to
 * userAnswers. After the last question, Next posts the answers to the web service; on a parsed
 * reply it stores the unasked words, true and false questions, counts, time and answers in shared
 * preferences, then opens WordGameResultActivity.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordGameTestActivity extends BaseActivity {

    /**
     * questions holds the picked questions in display order. trues and falses collect each
     * evaluated question by outcome, so together they count every evaluated question and feed the
     * on-screen counters and the stored totals.
     */
    private ArrayList<Question> questions, trues, falses;
    /**
     * One serialized Answer per evaluated question, in order. It is sent to the server as
     * question_result, appended to the stored answer history and passed to the result screen.
     */
    private JsonArray userAnswers;
    private CountDownTimer cdt;
    /**
     * Index of the next question to show. After refreshQuestion(questionCounter++) it equals the
     * shown index plus one, which is why handlers read questions.get(questionCounter - 1);
     * reaching questions.size() makes Next submit instead of advancing.
     */
    private int questionCounter;
    /**
     * ivTickOrCross and ivBlueTick are image views that evaluateUserAnswer adds into answer rows;
     * Next removes them before the rows are reused for the next question.
     */
    private ImageView ivNext, ivBlueTick, ivTickOrCross;
    /**
     * The rows that received those overlays for the latest evaluation; a null row means nothing
     * was added to it.
     */
    private RelativeLayout rlytUserAnswer, rlytRealAnswer;
    /**
     * spentTime is the whole seconds elapsed on the current question as of the last tick.
     * totalTimeSpent sums the value passed to each evaluateUserAnswer call, 10 for a timeout.
     */
    private double spentTime, totalTimeSpent;
    /**
     * Holds the indices into wordList of the words picked as questions; on a successful submit
     * every word whose index is not here becomes the new word list.
     */
    List<Integer> remainedQuestionsList = new ArrayList<Integer>();
    EightDigitsClient eightDigitsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.word_game_test_activity);

        // getInstance may return null, so each use of the client is guarded.
        eightDigitsClient = EightDigitsClient.getInstance();

        if (eightDigitsClient != null) {
            eightDigitsClient.newScreen("KelimeOyunuSorularSayfasi", "/kelimeoyunusorularsayfasi");
        }


        getSupportActionBar().setCustomView(com.sysabex.yds.R.layout.actionbar_wordgame);

        final Gson gson = new Gson();
        // The word list is read once here and captured by the submit callback, which rebuilds the
        // stored list from it by index.
        final JsonArray wordList = ((GlobalData) this.getApplication()).getUserNewWords();
        questions = new ArrayList<Question>();
        trues = new ArrayList<Question>();
        falses = new ArrayList<Question>();
        userAnswers = new JsonArray();

        /****************************
         * I want to print 10 question randomly.
         ****************************/
        ArrayList<Integer> randomArray = new ArrayList<Integer>();
        // Draws up to ten distinct random indices: with 4 words the size check breaks after four
        // picks, and with 25 words ten distinct indices are chosen by retrying any repeat.
        for (int i = 0; i < 10; i++) {
            // A null or empty list sends the user to WordGameMainActivity and finishes this
            // activity, but the rest of onCreate still runs with no questions.
            if (wordList != null && wordList.size() > 0) {
                // fewer words than questions: stop once every word is picked
                if (randomArray.size() >= wordList.size())
                    break;
                // Math.random is in [0,1), so the product truncates to an index from 0 to size -
                // 1.
                int random = (int) (wordList.size() * Math.random());
                // The retry loop ends because the size check above guarantees at least one unused
                // index remains.
                while (randomArray.contains(random))
                    random = (int) (wordList.size() * Math.random());
                randomArray.add(random);
                if (wordList.size() > 0)
                    questions.add(gson.fromJson((wordList.get(random)), Question.class));
                remainedQuestionsList.add(random);
            } else {
                Intent in = new Intent(this, WordGameMainActivity.class);
                startActivity(in);
                finish();
                break;
            }
        }

        final ProgressWheel pwTime = (ProgressWheel) findViewById(R.id.pwWordGameTest);
        final TextView tvTime = (TextView) findViewById(R.id.tvWordGameProgress);

        ImageView imageViewLogo = (ImageView) findViewById(R.id.ivActionbarSlider);
        imageViewLogo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                slidingMenu.toggle();
            }
        });
        // With no questions nothing is shown; the screen is already finishing and onDestroy
        // cancels the timer.
        if (questions.size() > 0) {
            questionCounter = 0;
            // Shows question 0 and leaves questionCounter at 1.
            refreshQuestion(questionCounter++);
        }
        ivNext = (ImageView) findViewById(R.id.iv_word_game_next);
        ivNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next only becomes visible after an answer or a timeout, so equality here means
                // the last question has been evaluated and the round is submitted.
                if (questionCounter == questions.size()) {

                    final ProgressDialog progress = new ProgressDialog(
                            WordGameTestActivity.this);
                    // The dialog cannot be cancelled while the request runs; success dismisses it.
                    progress.setCancelable(false);
                    progress.setMessage(WordGameTestActivity.this
                            .getString(R.string.please_wait_progress));
                    progress.show();

                    //define webservice
                    WebServiceWordGame wsInsertTestResult = new WebServiceWordGame(EndPoints.INSERT_WORD_GAME_QUESTION_RESULT) {
                        @Override
                        public void success(String result) {
                            Gson gson = new Gson();
                            ResultOfInsertion data = gson.fromJson(result, ResultOfInsertion.class);
                            if (data != null) {

                                JsonArray remainedQuestions = new JsonArray();

                                // Keeps the words not asked this round in their original order.
                                // For example, with 12 words where every index except 3 and 8 was
                                // picked, words 3 and 8 remain.
                                for (int i = 0; i < wordList.size(); i++) {
                                    if (!remainedQuestionsList.contains(i)) {
                                        remainedQuestions.add(wordList.get(i));
                                    }
                                }
                                ((GlobalData) WordGameTestActivity.this.getApplication()).setUserNewWords(remainedQuestions);
                                // This is only staged on the editor; nothing is persisted until
                                // the single commit below, which writes all keys together.
                                GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_LIST, remainedQuestions.toString());

                                /***
                                 * trues&falses questions
                                 */
                                String oldFalses = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, "");
                                String oldTrues = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, "");
                                JsonParser parser = new JsonParser();

                                // Serializes this round's wrong questions and appends them after
                                // any stored array, so the stored list grows across rounds. An
                                // empty stored string means nothing has been saved yet.
                                JsonElement tradeElement = parser.parse(gson.toJson(falses));
                                JsonArray newFalses = tradeElement.getAsJsonArray();
                                if (!oldFalses.equals("")) {
                                    JsonArray newFalsesJson = parser.parse(oldFalses).getAsJsonArray();

                                    newFalsesJson.addAll(newFalses);
                                    GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, newFalsesJson.toString());
                                } else {
                                    GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, newFalses.toString());
                                }


                                // Correct questions follow the same append rule as the wrong ones
                                // above.
                                JsonArray newTrues = parser.parse(gson.toJson(trues)).getAsJsonArray();

                                if (!oldTrues.equals("")) {
                                    JsonArray newTruesJson = parser.parse(oldTrues).getAsJsonArray();
                                    newTruesJson.addAll(newTrues);

                                    GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, newTruesJson.toString());
                                } else {
                                    GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, newTrues.toString());
                                }
                                /***
                                 * Question counts and total time
                                 */
                                int oldFalseCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_FALSE_COUNT, 0);
                                int oldTrueCount = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TRUE_COUNT, 0);
                                int oldTotalTime = GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TOTAL_TIME, 0);

                                // Running totals add this round's counts; for example, 14 stored
                                // wrong answers plus 3 now gives 17.
                                oldFalseCount += newFalses.size();
                                oldTrueCount += newTrues.size();
                                // The cast applies to totalTimeSpent before the multiply, so a
                                // total of 23.0 seconds adds 2300.
                                oldTotalTime += (int) totalTimeSpent * 100;

                                GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_FALSE_COUNT, oldFalseCount);
                                GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TRUE_COUNT, oldTrueCount);
                                GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TOTAL_TIME, oldTotalTime);
                                /***
                                 * Add userAnswers of wordGame to List.
                                 */

                                String answers = GlobalData.SHARED_PREF.getString(StorageInfo.WORD_GAME_USER_ANSWERS, "");
                                JsonArray answersJson = new JsonArray();
                                if (!answers.equals("")) {
                                    answersJson = parser.parse(answers).getAsJsonArray();
                                }
                                answersJson.addAll(userAnswers);
                                GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_USER_ANSWERS, answersJson.toString());
                                // Commits every preference write staged above in one step.
                                GlobalData.SHARED_PREF_EDITOR.commit();
                                Intent resultIntent = new Intent(WordGameTestActivity.this, WordGameResultActivity.class);
                                // All extras are strings. averageTime divides the total seconds by
                                // the question count, so 23 seconds over 10 questions gives "2.3".
                                resultIntent.putExtra("trueCount", Integer.toString(trues.size()));
                                resultIntent.putExtra("falses", gson.toJson(falses));
                                resultIntent.putExtra("userAnswers", userAnswers.toString());
                                resultIntent.putExtra("averageTime", Double.toString(totalTimeSpent / (double) questions.size()));
                                resultIntent.putExtra("tag", "test");
                                startActivity(resultIntent);
                                finish();
                            }
                            // Runs whether or not the response parsed, so a null result still
                            // closes the dialog.
                            progress.dismiss();
                        }
                    };
                    // call webservice
                    JSONObject insetWordGameResult = new JSONObject();
                    try {
                        insetWordGameResult.put("user_id", GlobalData.USER_ID);
                        insetWordGameResult.put("question_result", new JSONArray(userAnswers.toString()));

                    } catch (JSONException e) {
                        // If building the body throws, the trace is printed and the call still
                        // goes out with whatever fields were set.
                        e.printStackTrace();
                    }
                    wsInsertTestResult.callWebService(insetWordGameResult.toString());

                } else {
                    // Removes the tick or cross overlays from the previous question's rows before
                    // refreshQuestion reuses them; a null row means no overlay was added there.
                    if (rlytUserAnswer != null)
                        rlytUserAnswer.removeView(ivTickOrCross);
                    if (rlytRealAnswer != null)
                        rlytRealAnswer.removeView(ivBlueTick);

                    // Restarting gives the next question a fresh ten-second count.
                    cdt.start();
                    refreshQuestion(questionCounter++);
                }
            }
        });
        // Initial label shown before the first tick.
        tvTime.setText("10");

        // Each question gets ten seconds with a tick every 100 ms; the same timer instance is
        // restarted for every question.
        cdt = new CountDownTimer(10000, 100) {

            public void onTick(long millisUntilFinished) {
                // Maps the remaining time to a 0–360 sweep; with 7500 ms left, 3.6 * 7500 / 100 =
                // 270, so progress is 90.
                pwTime.setProgress(360 - (int) ((3.6 * millisUntilFinished) / 100));
                // The cast applies to millisUntilFinished before the integer division, so 7500 ms
                // gives 7 whole seconds left and spentTime 3, and the label shows 7 + 1 = 8.
                spentTime = (10 - ((int) millisUntilFinished / 1000));
                tvTime.setText(Integer.toString(((int) millisUntilFinished / 1000) + 1));
            }

            // On timeout the current question is scored as unanswered with the full 10 seconds, by
            // passing a null view.
            public void onFinish() {
                pwTime.setProgress(360);
                tvTime.setText("0");
                ivNext.setVisibility(View.VISIBLE);
                setAnswersClickable(false);
                // questions is non-empty whenever refreshQuestion has run; otherwise only a long
                // toast is shown.
                if (questions.size() > 0) {
                    evaluateUserAnswer(null, questions.get(questionCounter - 1), 10);
                    cdt.cancel();
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Tebrkler! Tüm kelime testlerini çözdünüz.", Toast.LENGTH_LONG)
                            .show();
                }
            }
        };
        cdt.start();

    }

    /**
     * Fills the header and the six text views from questions.get(questionNo); for example, index 2
     * of 10 shows "3/10". It hides Next, resets the rows to unselected and enabled, and sets new
     * click listeners on all five rows, replacing the previous ones.
     */
    private void refreshQuestion(int questionNo) {
        (findViewById(R.id.iv_word_game_next)).setVisibility(View.INVISIBLE);
        resetAnswerBackgrounds();
        setAnswersClickable(true);

        ((TextView) findViewById(R.id.tvActionbar)).setText(Integer.toString(questionNo + 1)
                + "/" + Integer.toString(questions.size()));
        Question question = questions.get(questionNo);

        ((TextView) findViewById(R.id.tv_word_game_test_question_word)).setText(question
                .getQuestionText());
        ((TextView) findViewById(R.id.tv_word_game_text_answer_1)).setText(question
                .getQuestionOptionA());
        ((TextView) findViewById(R.id.tv_word_game_text_answer_2)).setText(question
                .getQuestionOptionB());
        ((TextView) findViewById(R.id.tv_word_game_text_answer_3)).setText(question
                .getQuestionOptionC());
        ((TextView) findViewById(R.id.tv_word_game_text_answer_4)).setText(question
                .getQuestionOptionD());
        ((TextView) findViewById(R.id.tv_word_game_text_answer_5)).setText(question
                .getQuestionOptionE());

        RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
        RelativeLayout rlytAnswer1, rlytAnswer3, rlytAnswer4, rlytAnswer5;
        rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
        rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
        rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
        rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

        // All five row listeners follow the same steps: highlight the chosen row white with black
        // text, stop the timer, score using the seconds from the last tick, show Next, and disable
        // the rows so a question cannot be answered twice.
        rlytAnswer1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();
                v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_beyaz2x));
                ((TextView) ((RelativeLayout) v).getChildAt(0))
                        .setTextColor(Color.BLACK);
                // Cancelling before scoring keeps onFinish from also scoring this question as a
                // timeout.
                cdt.cancel();

                // The clicked view's tag supplies the chosen answer that evaluateUserAnswer
                // compares with the question's answer.
                evaluateUserAnswer(v, questions.get(questionCounter - 1), spentTime);
                ((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.VISIBLE);
                setAnswersClickable(false);
            }
        });

        rlytAnswer2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();
                v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_beyaz2x));
                ((TextView) ((RelativeLayout) v).getChildAt(0))
                        .setTextColor(Color.BLACK);
                cdt.cancel();

                evaluateUserAnswer(v, questions.get(questionCounter - 1), spentTime);
                ((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.VISIBLE);
                setAnswersClickable(false);
            }
        });

        rlytAnswer3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();
                v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_beyaz2x));
                ((TextView) ((RelativeLayout) v).getChildAt(0))
                        .setTextColor(Color.BLACK);
                cdt.cancel();

                evaluateUserAnswer(v, questions.get(questionCounter - 1), spentTime);
                ((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.VISIBLE);
                setAnswersClickable(false);
            }
        });

        rlytAnswer4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();
                v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_beyaz2x));
                ((TextView) ((RelativeLayout) v).getChildAt(0))
                        .setTextColor(Color.BLACK);
                cdt.cancel();

                evaluateUserAnswer(v, questions.get(questionCounter - 1), spentTime);
                ((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.VISIBLE);
                setAnswersClickable(false);
            }
        });
        rlytAnswer5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();
                v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_beyaz2x));
                ((TextView) ((RelativeLayout) v).getChildAt(0))
                        .setTextColor(Color.BLACK);
                cdt.cancel();

                evaluateUserAnswer(v, questions.get(questionCounter - 1), spentTime);
                ((ImageView) findViewById(R.id.iv_word_game_next)).setVisibility(View.VISIBLE);
                setAnswersClickable(false);
            }
        });

    }

    /**
     * Restores every row to the blue-frame background and white text, undoing both the selection
     * highlight and the correct-answer highlight.
     */
    private void resetAnswerBackgrounds() {
        findViewById(R.id.rlyt_word_game_text_answer_1).setBackgroundResource(
                R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        findViewById(R.id.rlyt_word_game_text_answer_2).setBackgroundResource(
                R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        findViewById(R.id.rlyt_word_game_text_answer_3).setBackgroundResource(
                R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        findViewById(R.id.rlyt_word_game_text_answer_4).setBackgroundResource(
                R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        findViewById(R.id.rlyt_word_game_text_answer_5).setBackgroundResource(
                R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        // set text colors to default
        ((TextView) findViewById(R.id.tv_word_game_text_answer_1)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_word_game_text_answer_2)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_word_game_text_answer_3)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_word_game_text_answer_4)).setTextColor(Color.WHITE);
        ((TextView) findViewById(R.id.tv_word_game_text_answer_5)).setTextColor(Color.WHITE);
    }

    /**
     * Disabled after an answer or a timeout and re-enabled only in refreshQuestion, so each
     * question is evaluated once.
     */
    private void setAnswersClickable(boolean clickable) {
        findViewById(R.id.rlyt_word_game_text_answer_1).setEnabled(clickable);
        findViewById(R.id.rlyt_word_game_text_answer_2).setEnabled(clickable);
        findViewById(R.id.rlyt_word_game_text_answer_3).setEnabled(clickable);
        findViewById(R.id.rlyt_word_game_text_answer_4).setEnabled(clickable);
        findViewById(R.id.rlyt_word_game_text_answer_5).setEnabled(clickable);
    }

    /**
     * Scores one question; v is the chosen row, or null on timeout. It compares the row's tag with
     * getQuestionAnswer and adds the question to trues or falses. It puts a tick or cross on the
     * chosen row and, on a miss, highlights the correct row, then appends a serialized Answer and
     * refreshes the two counters.
     */
    private void evaluateUserAnswer(View v, Question question, double spentTime) {
        // Accumulates the seconds passed in; the total later gives the stored time and the average
        // sent to the result screen.
        totalTimeSpent += spentTime;

        // Clearing both rows first means Next removes only overlays from this evaluation.
        rlytRealAnswer = null;
        rlytUserAnswer = null;
        ivTickOrCross = new ImageView(this);
        String userAnswer;
        String realAnswer;
        Answer questionResult = new Answer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);


        // A timeout records an empty answer with result EMPTY and adds no overlay to any chosen
        // row.
        if (v == null) {
            userAnswer = "";
            questionResult.setQuestionAnswerResult("EMPTY");
        } else {
            rlytUserAnswer = (RelativeLayout) v;
            userAnswer = v.getTag().toString();
        }
        realAnswer = question.getQuestionAnswer();

        questionResult.setQuestionAnswer(userAnswer);
        questionResult.setQuestionId(question.getQuestionId());
        // The cast applies before the multiply, so 3.0 seconds is stored as 300.
        questionResult.setQuestionSpentTime((int) spentTime * 100);

        if (userAnswer.equals(realAnswer)) {
            questionResult.setQuestionAnswerResult("CORRECT");
            trues.add(question);
            ivTickOrCross.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable((R.drawable.bordo_tik2x)));
            v.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_sari2x));
            // else if user's answer is wrong...
        } else {
            // Wrong and timed-out questions both go to falses, so the wrong-answer counter
            // includes timeouts.
            falses.add(question);
            // a timed-out question keeps its EMPTY result
            if (v != null)
                questionResult.setQuestionAnswerResult("WRONG");
            // Real answers A to E select rows 1 to 5 for the correct-answer highlight and tick.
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
                    .setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_bilemediklerin_sari2x));
            ((TextView) rlytRealAnswer.getChildAt(0))
                    .setTextColor(Color.BLACK);
            ivTickOrCross.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.kelime_oyun_yanlis_carpi));
            // A new tick view is built for each miss, and ivBlueTick keeps it so Next can remove
            // it from rlytRealAnswer.
            ivBlueTick = new ImageView(this);
            ivBlueTick.setBackgroundDrawable(WordGameTestActivity.this.getResources().getDrawable(R.drawable.bordo_tik2x));
            ivBlueTick.setPadding(20, 10, 10, 10);
            ivBlueTick.setLayoutParams(params);
            rlytRealAnswer.addView(ivBlueTick);
        }

        ivTickOrCross.setPadding(20, 10, 10, 10);
        ivTickOrCross.setLayoutParams(params);
        // On timeout there is no chosen row, so the cross is built but never shown.
        if (rlytUserAnswer != null) {
            rlytUserAnswer.addView(ivTickOrCross);
        }

        // Add questionResult List
        Gson gson = new Gson();
        // toJsonTree yields a JsonElement that can be added to userAnswers directly.
        JsonElement jsonElement = gson.toJsonTree(questionResult, Answer.class);
        userAnswers.add(jsonElement);

        // Refresh counter textViews
        ((TextView) findViewById(R.id.tv_word_game_test_true_answer_count)).setText(Integer
                .toString(trues.size()));
        ((TextView) findViewById(R.id.tv_word_game_test_wrong_answer_count)).setText(Integer
                .toString(falses.size()));
    }

    @Override
    protected void onDestroy() {

        // Cancelling stops further onTick and onFinish calls once the activity is going away.
        cdt.cancel();

        // release resources.
        if (eightDigitsClient != null) {
            // Matches the newScreen call in onCreate and is skipped when getInstance returned
            // null.
            eightDigitsClient.endVisit();
        }
        super.onDestroy();

    }
}
