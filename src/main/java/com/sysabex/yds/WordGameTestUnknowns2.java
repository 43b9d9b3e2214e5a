/*
 * Runs a timed review round over up to ten word questions the user got wrong before, then reports
 * the round and rewrites the stored queue of missed questions. onCreate loads the queue,
 * refreshQuestion shows the question at an index and wires the five option rows, and either an
 * option click or the ten-second timer running out sends the question to evaluateUserAnswer. That
 * method records an Answer, sorts the question into trues or falses and marks the rows. The next
 * button shows the following question, or after the last one posts all answers to the web service,
 * whose success callback requeues the missed questions, updates the stored counts and answers, and
 * opens the result screen. questionCounter, trues, falses, userAnswers and totalTimeSpent are
 * shared by all these steps.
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

/**
 * The activity holds one round; its lists and counters are created empty in onCreate and are only
 * read back when the next click after the last question submits them.
 */
public class WordGameTestUnknowns2 extends BaseActivity {

    private ArrayList<Question> falses;// Yanlis sorulari tutar
    private ArrayList<Question> trues;// Dogru sorulari tutar
    private ArrayList<Question> falsesQuestions;// test açýldýðýnda yanlýþ
    // bilinen sorularýn geldiði
    // liste
    private CountDownTimer cdt;
    private ImageView ivNext;
    /**
     * Index of the next question to show. refreshQuestion is always called with the post-increment
     * value, so the question on screen is at questionCounter - 1, and the round is over once it
     * equals the size of falsesQuestions.
     */
    private int questionCounter;
    /**
     * Tick or cross image made in the latest evaluation; it is attached to the row the user chose,
     * and the next button removes it from rlytUserAnswer before the following question.
     */
    private ImageView ivTickOrCross;
    /**
     * The whole stored queue as read at start, kept so the save step can copy the entries beyond
     * the first ten back unchanged.
     */
    JsonArray falsesJson;
    /**
     * Row the user tapped for the current question, or null after a timeout; it is cleared at the
     * start of each evaluation so only this question's images get removed.
     */
    private RelativeLayout rlytUserAnswer;
    /**
     * Row holding the correct option, set only when the answer was wrong or missing, so the blue
     * tick is removed only from where it was added.
     */
    private RelativeLayout rlytRealAnswer;
    private ImageView ivBlueTick;
    /**
     * Sum of spentTime over evaluated questions in seconds; a timed-out question adds 10. It feeds
     * both the stored total time and the average sent to the result screen.
     */
    private double totalTimeSpent;
    /**
     * Whole seconds elapsed on the current question, refreshed by every timer tick and passed in
     * when an option is clicked.
     */
    private double spentTime;
    /**
     * One serialized Answer per evaluated question, in question order; it is sent to the server,
     * appended to the stored answers and passed to the result screen.
     */
    private JsonArray userAnswers;
    /**
     * Client from getInstance; it can be null, so each use is guarded.
     */
    EightDigitsClient eightDigitsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_game_test_activity);
        eightDigitsClient = EightDigitsClient.getInstance();
        if(eightDigitsClient != null){
        	eightDigitsClient.newScreen("KelimeOyunuSorularSayfasi", "/kelimeoyunusorularsayfasi");
        }
        getSupportActionBar().setCustomView(R.layout.actionbar_wordgame);

        Gson gson = new Gson();// GSON objesi olusturuldu.

        // An intent extra with the queue takes priority over the stored copy; with neither, the
        // "[]" default yields an empty queue and no question is shown.
        if (getIntent().getStringExtra("falses") != null) {
            falsesJson = gson.fromJson(getIntent().getStringExtra("falses"),
                    JsonArray.class);
        } else {
            falsesJson = gson.fromJson(GlobalData.SHARED_PREF.getString(
                    StorageInfo.WORD_GAME_FALSE_QUESTIONS, "[]"), JsonArray.class);
        }

        // Liste Olusturulmasi
        falsesQuestions = new ArrayList<Question>();
        trues = new ArrayList<Question>();
        falses = new ArrayList<Question>();
        userAnswers = new JsonArray();

        // Only the first ten stored questions make up this test; the entries from index 10 on are
        // carried over untouched when the result is saved. A shorter queue gives a shorter test.
        for (int i = 0; i < 10 && i < falsesJson.size(); i++) {
            falsesQuestions.add(gson.fromJson(falsesJson.get(i),
                    Question.class));
        }

        // Activity üzerindeki elemanlar elde edildi.
        final ProgressWheel pwTime = (ProgressWheel) findViewById(R.id.pwWordGameTest);
        final TextView tvTime = (TextView) findViewById(R.id.tvWordGameProgress);

        ImageView ivActionbarSlider = (ImageView) findViewById(R.id.ivActionbarSlider);

        ivActionbarSlider.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                slidingMenu.toggle();

            }
        });

        // Listedeki ilk soru getirildi.
        if (falsesQuestions.size() > 0) {
            questionCounter = 0;
            // Shows question 0 and leaves questionCounter at 1, which the option listeners read
            // back as questionCounter - 1.
            refreshQuestion(questionCounter++);
        }

        ivNext = (ImageView) findViewById(R.id.iv_word_game_next);

        ivNext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The counter reaches the list size only after the last question has been shown,
                // so this click ends the round; with an empty queue 0 equals 0 and the first click
                // already submits.
                if (questionCounter == falsesQuestions.size()) {
                    final ProgressDialog progress = new ProgressDialog(
                            WordGameTestUnknowns2.this);
                    // Not cancelable, so the dialog stays until the success callback dismisses it.
                    progress.setCancelable(false);
                    progress.setMessage(getString(R.string.please_wait_progress));
                    progress.show();

                    WebServiceWordGame wsInsertTestResult = new WebServiceWordGame(
                            EndPoints.INSERT_WORD_GAME_QUESTION_RESULT) {

                        @Override
                        public void success(String result) {

                            Gson gson = new Gson();
                            // Only a non-null ResultOfInsertion leads to saving and the result
                            // screen; otherwise the dialog is dismissed and the user stays on the
                            // last question.
                            ResultOfInsertion data = gson.fromJson(result,
                                    ResultOfInsertion.class);
                            if (data != null) {

                                // New queue order is the stored entries beyond the first ten, then
                                // this round's missed questions, so correctly answered ones drop
                                // out and missed ones move to the back. For example a queue of 14
                                // with 3 missed becomes the 4 untouched entries followed by those
                                // 3.
                                JsonArray remainedQuestions = new JsonArray();

                                for (int i = 10; i < falsesJson.size(); i++) {
                                    remainedQuestions.add(falsesJson.get(i));
                                }

                                if (falses.size() > 0) {
                                    // Round-trips the missed questions through Gson so they are
                                    // stored in the same JSON shape as the entries copied from
                                    // falsesJson.
                                    JsonParser parser = new JsonParser();
                                    JsonElement tradeElement = parser.parse(gson
                                            .toJson(falses));
                                    JsonArray newFalses = tradeElement
                                            .getAsJsonArray();
                                    for (int a = 0; a < newFalses.size(); a++) {
                                        remainedQuestions.add(newFalses.get(a));
                                    }
                                }

                                ((GlobalData) getApplication())
                                        .setUnknownsWords(remainedQuestions);
                                // The new queue goes both to the application object and to
                                // preferences; the preference write only takes effect at the
                                // commit further down.
                                GlobalData.SHARED_PREF_EDITOR.putString(
                                        StorageInfo.WORD_GAME_FALSE_QUESTIONS,
                                        remainedQuestions.toString());

                                GlobalData.SHARED_PREF.getString(
                                        StorageInfo.WORD_GAME_FALSE_QUESTIONS,
                                        "");

                                GlobalData.SHARED_PREF.getString(
                                        StorageInfo.WORD_GAME_TRUE_QUESTIONS,
                                        "");

                                JsonParser parser = new JsonParser();
                                JsonElement tradeElement = parser.parse(gson
                                        .toJson(falses));
                                tradeElement.getAsJsonArray();
                                // Only correct answers change the counts: each moves one question
                                // from the false count to the true count, e.g. 12 false and 30
                                // true with 4 correct become 8 and 34.
                                JsonArray newTrues = parser.parse(
                                        gson.toJson(trues)).getAsJsonArray();

                                int oldFalseCount = GlobalData.SHARED_PREF
                                        .getInt(StorageInfo.WORD_GAME_FALSE_COUNT,
                                                0);
                                int oldTrueCount = GlobalData.SHARED_PREF.getInt(
                                        StorageInfo.WORD_GAME_TRUE_COUNT, 0);
                                int oldTotalTime = GlobalData.SHARED_PREF.getInt(
                                        StorageInfo.WORD_GAME_TOTAL_TIME, 0);

                                oldFalseCount = oldFalseCount
                                        - newTrues.size();
                                oldTrueCount = oldTrueCount
                                        + newTrues.size();
                                // The cast binds to totalTimeSpent before the multiplication, so
                                // 23.0 seconds adds 2300 to the stored total.
                                oldTotalTime = oldTotalTime
                                        + (int) totalTimeSpent * 100;

                                GlobalData.SHARED_PREF_EDITOR.putInt(
                                        StorageInfo.WORD_GAME_FALSE_COUNT,
                                        oldFalseCount);
                                GlobalData.SHARED_PREF_EDITOR.putInt(
                                        StorageInfo.WORD_GAME_TRUE_COUNT,
                                        oldTrueCount);
                                GlobalData.SHARED_PREF_EDITOR.putInt(
                                        StorageInfo.WORD_GAME_TOTAL_TIME,
                                        oldTotalTime);

                                // Kullanýcý cevaplarýný local'e yedekle
                                String answers = GlobalData.SHARED_PREF
                                        .getString(
                                                StorageInfo.WORD_GAME_USER_ANSWERS,
                                                "");

                                // Stored answers are a JSON array string; an empty or absent value
                                // starts a fresh array, and this round's answers are appended
                                // after the earlier ones.
                                JsonArray answersJson = new JsonArray();
                                if (!answers.equals("")) {
                                    answersJson = parser.parse(answers)
                                            .getAsJsonArray();
                                }

                                answersJson.addAll(userAnswers);

                                GlobalData.SHARED_PREF_EDITOR.putString(
                                        StorageInfo.WORD_GAME_USER_ANSWERS,
                                        answersJson.toString());

                                // commit writes the queue, the three counters and the answers
                                // together, synchronously, before the result screen is started.
                                GlobalData.SHARED_PREF_EDITOR.commit();

                                // The result screen receives the correct count, the missed
                                // questions as JSON, the answers and the average seconds per
                                // question, all as strings.
                                Intent resultIntent = new Intent(
                                        WordGameTestUnknowns2.this,
                                        WordGameResultActivity.class);
                                resultIntent.putExtra("trueCount",
                                        Integer.toString(trues.size()));
                                resultIntent.putExtra("falses",
                                        gson.toJson(falses));
                                resultIntent.putExtra("userAnswers",
                                        userAnswers.toString());
                                // Average is totalTimeSpent divided by the number of questions in
                                // this round, e.g. 23.0 over 10 gives "2.3"; with no questions it
                                // is 0.0/0 and reads "NaN".
                                resultIntent
                                        .putExtra(
                                                "averageTime",
                                                Double.toString(totalTimeSpent
                                                        / falsesQuestions
                                                        .size()));
                                // A retry is a word game round, so "start now" opens a new round.
                                resultIntent.putExtra("tag", "test");
                                startActivity(resultIntent);
                                // finish removes this round from the back stack so going back does
                                // not reopen the answered questions.
                                finish();
                            }
                            // The dialog is dismissed on both outcomes of the null check.
                            progress.dismiss();
                        }
                    };

                    // Request body has the user id and the answers; userAnswers is reparsed
                    // through its string form because the request is built with org.json, not
                    // Gson.
                    JSONObject insetWordGameResult = new JSONObject();

                    // A JSONException is only printed, and the call below still sends whatever the
                    // object holds.
                    try {
                        insetWordGameResult.put("user_id", GlobalData.USER_ID);
                        insetWordGameResult
                                .put("question_result", new JSONArray(userAnswers.toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    wsInsertTestResult
                            .callWebService(insetWordGameResult.toString());

                } else {
                    // Tik eklendiginden textview'del basýlan kýsmýn ortasýna
                    // tik geliyor. Bu ekleneleri kaldýrmak icin silme ameliyesi
                    // yapilmasi gerek.
                    if (rlytUserAnswer != null) {
                        // The views removed are the ones held from the previous evaluation; a null
                        // row means that image was never added there.
                        rlytUserAnswer.removeView(ivTickOrCross);
                    }
                    if (rlytRealAnswer != null) {
                        rlytRealAnswer.removeView(ivBlueTick);
                    }
                    // The timer restarts from ten seconds before the next question is shown;
                    // option clicks and expiry both cancel it, so only one run is live.
                    cdt.start();// sn sayacý 0dan baþladý
                    refreshQuestion(questionCounter++);// sonraki soru geliyor.
                }
            }
        });

        tvTime.setText("10");

        // Ten-second timer ticking every 100 ms. It is built after the first question is shown,
        // which works because the option listeners only read cdt when clicked.
        cdt = new CountDownTimer(10000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Maps the remaining time onto a 0 to 360 sweep: 10000 ms left gives 0, 5000 ms
                // gives 180, and onFinish sets 360.
                pwTime.setProgress(360 - (int) (3.6 * millisUntilFinished / 100.0));
                // The int cast applies to millisUntilFinished before the division, so this is
                // whole seconds: 7400 ms left gives 10 - 7 = 3 seconds spent.
                spentTime = 10 - (int) millisUntilFinished / 1000;
                // Shows seconds left rounded up: 7400 ms gives 8, 9900 ms gives 10.
                tvTime.setText(Integer.toString((int) millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                pwTime.setProgress(360); // dönmeyi bitti sonuna gelmiþ olacak.
                tvTime.setText("0");

                ivNext.setVisibility(View.VISIBLE); // Soruyu geçmeyi saðlar.
                setAnswersClickable(false); // Þýkkalarý kilitlrdik.
                // A timeout counts as an answer with no chosen row and the full 10 seconds, for
                // the question at questionCounter - 1.
                if (falsesQuestions.size() > 0) {
                    evaluateUserAnswer(null,
                            falsesQuestions.get(questionCounter - 1), 10);// Null
                    // cünkü
                    // cevap
                    // bilinmiyor
                    cdt.cancel();
                } else {
                    // With an empty queue there is nothing to evaluate, so only a message is
                    // shown; the next button is still made visible above.
                    Toast.makeText(getApplicationContext(),
                            "Tebrkler! Tüm kelime testlerini çözdünüz.",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
        cdt.start();
    }

    /**
     * Shows the question at questionNo with the next button hidden and the rows reset and enabled,
     * and rebinds all five option listeners, replacing those of the previous question. The caller
     * increments questionCounter afterwards, so the listeners use questionCounter - 1 to reach
     * this same question.
     */
    private void refreshQuestion(int questionNo) {

        ImageView ivNext = (ImageView) findViewById(R.id.iv_word_game_next);

        ivNext.setVisibility(View.INVISIBLE);
        // Cevaplarý sýfýrlama ve üzerine týklamayý tekrar aktif etme
        resetAnswerBackgrounds();
        setAnswersClickable(true);

        // activity actionbarýnda degiþecek olanlar bul
        TextView tvActionbar = (TextView) findViewById(R.id.tvActionbar);
        // activity uzerinde degiþtirilmesi gerekenler bul
        TextView tvQuestion = (TextView) findViewById(R.id.tv_word_game_test_question_word);
        TextView tvQuestionAnswerA = (TextView) findViewById(R.id.tv_word_game_text_answer_1);
        TextView tvQuestionAnswerB = (TextView) findViewById(R.id.tv_word_game_text_answer_2);
        TextView tvQuestionAnswerC = (TextView) findViewById(R.id.tv_word_game_text_answer_3);
        TextView tvQuestionAnswerD = (TextView) findViewById(R.id.tv_word_game_text_answer_4);
        TextView tvQuestionAnswerE = (TextView) findViewById(R.id.tv_word_game_text_answer_5);

        // Action bar shows a 1-based position, e.g. index 0 of 10 reads "1/10".
        tvActionbar.setText(Integer.toString(questionNo + 1) + "/"
                + Integer.toString(falsesQuestions.size()));
        Question question = falsesQuestions.get(questionNo);

        tvQuestion.setText(question.getQuestionText());
        tvQuestionAnswerA.setText(question.getQuestionOptionA());
        tvQuestionAnswerB.setText(question.getQuestionOptionB());
        tvQuestionAnswerC.setText(question.getQuestionOptionC());
        tvQuestionAnswerD.setText(question.getQuestionOptionD());
        tvQuestionAnswerE.setText(question.getQuestionOptionE());

        RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
        RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
        RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
        RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
        RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);

        // The five listeners are identical. Rows are reset before the chosen one turns white, the
        // timer is cancelled before evaluating so it cannot also record a timeout for this
        // question, and the rows are disabled afterwards so a second tap can't add another answer.
        rlytAnswer1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetAnswerBackgrounds();

                // This white highlight is replaced by the yellow one inside evaluateUserAnswer
                // when the choice is correct.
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
     * Restores every option row to the framed background with white text, undoing both the
     * selection highlight and the correct-answer highlight; it leaves added image views in place.
     */
    private void resetAnswerBackgrounds() {
        RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
        rlytAnswer1.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
        rlytAnswer2.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
        rlytAnswer3.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
        rlytAnswer4.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);
        rlytAnswer5.setBackgroundResource(R.drawable.kelime_bilemediklerin_mavi_cerceve2x);
        TextView tvAnswer1 = (TextView) findViewById(R.id.tv_word_game_text_answer_1);
        tvAnswer1.setTextColor(Color.WHITE);
        TextView tvAnswer2 = (TextView) findViewById(R.id.tv_word_game_text_answer_2);
        tvAnswer2.setTextColor(Color.WHITE);
        TextView tvAnswer3 = (TextView) findViewById(R.id.tv_word_game_text_answer_3);
        tvAnswer3.setTextColor(Color.WHITE);
        TextView tvAnswer4 = (TextView) findViewById(R.id.tv_word_game_text_answer_4);
        tvAnswer4.setTextColor(Color.WHITE);
        TextView tvAnswer5 = (TextView) findViewById(R.id.tv_word_game_text_answer_5);
        tvAnswer5.setTextColor(Color.WHITE);
    }

    /**
     * Enables or disables all five rows together; a disabled row does not deliver clicks, which
     * keeps each question to one answer.
     */
    private void setAnswersClickable(boolean clickable) {
        RelativeLayout rlytAnswer1 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_1);
        rlytAnswer1.setEnabled(clickable);
        RelativeLayout rlytAnswer2 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_2);
        rlytAnswer2.setEnabled(clickable);
        RelativeLayout rlytAnswer3 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_3);
        rlytAnswer3.setEnabled(clickable);
        RelativeLayout rlytAnswer4 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_4);
        rlytAnswer4.setEnabled(clickable);
        RelativeLayout rlytAnswer5 = (RelativeLayout) findViewById(R.id.rlyt_word_game_text_answer_5);
        rlytAnswer5.setEnabled(clickable);
    }

    /**
     * Records one answer: v is the tapped row or null on timeout, and spentTime is added to the
     * running total. It builds an Answer, sorts the question into trues or falses, highlights rows
     * and adds tick or cross images, then appends the Answer to userAnswers and refreshes the
     * on-screen counts.
     */
    private void evaluateUserAnswer(View v, Question question, double spentTime) {
        String tag;// Cevap anahtarýný dondurecek
        totalTimeSpent += spentTime;
        // Cleared so that the next button only removes images added by this evaluation.
        rlytRealAnswer = null;
        rlytUserAnswer = null;
        ivTickOrCross = new ImageView(this);
        Answer questionResult = new Answer();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Vertically centred layout params, used for both the tick-or-cross and the blue tick.
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // A timeout uses the empty tag and the result EMPTY; otherwise the row's tag is compared
        // with the question's answer letter.
        if (v == null) {
            tag = "";
            questionResult.setQuestionAnswerResult("EMPTY");
        } else {
            rlytUserAnswer = (RelativeLayout) v;
            tag = v.getTag().toString();
        }

        String realAnswer = question.getQuestionAnswer();

        questionResult.setQuestionAnswer(tag);
        questionResult.setQuestionId(question.getQuestionId());
        // The cast applies before the multiplication, so 3.0 seconds is stored as 300 and a
        // timeout as 1000.
        questionResult.setQuestionSpentTime((int) spentTime * 100);

        // On a correct choice the tapped row turns yellow and gets the tick image.
        if (tag.equals(realAnswer)) {
            questionResult.setQuestionAnswerResult("CORRECT");
            trues.add(question);
            ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bordo_tik2x));
            v.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.kelime_bilemediklerin_sari2x));

        } else {
            // Any non-matching tag, including the empty one of a timeout, counts as missed and
            // returns to the queue at save time.
            falses.add(question);
            // a timed-out question keeps its EMPTY result
            if (v != null)
                questionResult.setQuestionAnswerResult("WRONG");

            // The answer letter A to E picks the row to mark as correct; the lookup needs it to be
            // one of these five.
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
            rlytRealAnswer.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.kelime_bilemediklerin_sari2x));
            ((TextView) rlytRealAnswer.getChildAt(0)).setTextColor(Color.BLACK);
            ivTickOrCross.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.kelime_oyun_yanlis_carpi));

            ivBlueTick = new ImageView(this);
            ivBlueTick.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bordo_tik2x));
            ivBlueTick.setPadding(20, 10, 10, 10);
            ivBlueTick.setLayoutParams(params);

            // The blue tick sits on the correct row until the next button removes it through
            // ivBlueTick.
            rlytRealAnswer.addView(ivBlueTick);

        }

        ivTickOrCross.setPadding(20, 10, 10, 10);
        ivTickOrCross.setLayoutParams(params);

        // A timeout has no chosen row, so the cross is created but never added.
        if (rlytUserAnswer != null) {
            rlytUserAnswer.addView(ivTickOrCross);
        }
        Gson gson = new Gson();
        // Serialized with Gson so the answer can be sent and stored as JSON alongside the others.
        JsonElement jsonElement = gson.toJsonTree(questionResult, Answer.class);
        userAnswers.add(jsonElement);

        ((TextView) findViewById(R.id.tv_word_game_test_true_answer_count))
                .setText(Integer.toString(trues.size()));
        ((TextView) findViewById(R.id.tv_word_game_test_wrong_answer_count))
                .setText(Integer.toString(falses.size()));

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks don't run on the destroyed activity, then ends the
        // client's visit when a client exists.
        cdt.cancel();
        
        if(eightDigitsClient != null){
        	eightDigitsClient.endVisit();
        }
        
        super.onDestroy();
    }
}
