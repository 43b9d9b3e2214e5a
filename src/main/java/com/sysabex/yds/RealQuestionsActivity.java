/*
 * Runs one timed real-exam session. It fetches a test's questions from the web service, shows them
 * one at a time in a question fragment, keeps a numbered question list in a right-hand sliding
 * menu, and counts down the remaining time. The service callback onQuestionResult builds the
 * shared answer map in GlobalData. For a new test it fills the map with empty answers; for an
 * unfinished one it restores them from shared preferences. Only then does it wire the navigation
 * buttons and start the timer. currentItem, allQuestions and timeWhenPaused are the state shared
 * by the button handlers, the sliding-menu callbacks and the pause logic, and the
 * isFinishTestClicked flag keeps onPause from locking the screen once the test is being finished
 * or left.
 */
package com.sysabex.yds;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
 * This class simulates a test and collects users answers as test continues.
 */
public class RealQuestionsActivity extends BaseActivity implements OnClickListener, OnQuestionSelectListener,
        OnQuestionUnselectListener, OnQuestionChangeListener, OnSlidingMenuFinishTestClickListener {

    private FragmentManager fragmentManager;
    private QuestionFragment questionFragment;
    private String testId;
    private String testName;
    private SlidingMenu menuSlidingRight;
    private QuestionsSlidingMenuFragment slidingMenuFragment;
    private TextView tvTimer;
    /**
     * Null until the questions load, which is why onPause checks it before cancelling; each resume
     * builds a new instance from timeWhenPaused instead of restarting the old one.
     */
    private CountDownTimer cdt;

    /**
     * Remaining time in units of 10 ms, rewritten on every tick; multiplying by 10 gives
     * milliseconds again when the timer resumes, and this raw count is what the question fragment
     * receives when the test is saved as uncompleted.
     */
    private long timeWhenPaused;

    private ProgressDialog progress;

    /**
     * Questions exactly as returned by the service, also published to
     * GlobalData.currentTestQuestions; an element is parsed into a Question only when it is about
     * to be shown.
     */
    private JsonArray allQuestions;

    /**
     * Intent extra that picks the branch in onQuestionResult: "uncompleted" restores saved
     * answers, "untouched" starts with empty ones.
     */
    private String tag;
    public Gson gson;

    /**
     * Zero-based index of the shown question, moved by the next and previous buttons and by
     * OnQuestionChange; the sliding menu's change calls use the same index, while the
     * empty-question list it receives is one-based.
     */
    private int currentItem;

    RelativeLayout toolTip;
    Button testeBasla;

    /**
     * Set once the test is ending or being left through the confirmation dialog, so onPause then
     * stops the timer without showing the pause overlay.
     */
    private boolean isFinishTestClicked;

    /**
     * Length of the first countdown in milliseconds, set by whichever branch of onQuestionResult
     * runs.
     */
    private long startTime;

    EightDigitsClient eightDigitsClient;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity);

        // The analytics client may be absent, so each use is null-checked; the visit reported here
        // is closed in onDestroy.
        eightDigitsClient = EightDigitsClient.getInstance();
        if (eightDigitsClient != null) {
            eightDigitsClient.newScreen("CikmisSorularSayfasi", "/cikmissorularsayfasi");
        }

        // Customize Actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_real_question);
        getSupportActionBar().setHomeButtonEnabled(true);

        tvTimer = (TextView) findViewById(R.id.tvTimer);

        // Test info popup is shown in first visit
        toolTip = (RelativeLayout) findViewById(R.id.include_relativeMenu);
        // The tooltip stays visible until the stored value equals "1"; a missing key reads as an
        // empty string and therefore shows it.
        SharedPreferences sp = getSharedPreferences(StorageInfo.TOOLTIP_CONTROL, Context.MODE_PRIVATE);
        if (!(sp.getString(StorageInfo.TOOLTIP_CONTROL, "").equals("1"))) {
            toolTip.setVisibility(View.VISIBLE);
        } else {
            toolTip.setVisibility(View.INVISIBLE);
        }
        testeBasla = (Button) findViewById(R.id.btnTesteBasla);
        testeBasla.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // ToolTip will not be shown anymore on next visits to app.
                SharedPreferences sp = getSharedPreferences(StorageInfo.TOOLTIP_CONTROL, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // commit writes synchronously, so the flag is stored before the tooltip disappears
                // and later visits skip it.
                edit.putString(StorageInfo.TOOLTIP_CONTROL, "1");
                edit.commit();
                toolTip.setVisibility(View.INVISIBLE);
            }
        });

        // One Gson instance parses every service response, stored answer and question element in
        // this activity.
        gson = new Gson();

        // Left sliding menu will not be used. It will be disabled.
        SlidingMenu menuSlidingLeft = super.slidingMenu;
        // Only swiping is turned off here; the actionbar icon below still toggles the menu by
        // calling toggle directly.
        menuSlidingLeft.setSlidingEnabled(false);

        // Left sliding menu button in actionbar
        ImageView ivSlider = (ImageView) findViewById(R.id.ivActionbarSlider);
        ivSlider.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                menuSlidingLeft.toggle();
            }
        });

        // Test name is shown on the pause screen
        testName = getIntent().getStringExtra("test_name");
        // The pause overlay label shows the test name passed in the intent.
        TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
        tvDisableScreen.setText(testName);

        fragmentManager = getSupportFragmentManager();

        /************* Questions sliding menu implementation **************/
        menuSlidingRight = new SlidingMenu(this);
        if (menuSlidingRight != null) {
            menuSlidingRight.setMode(SlidingMenu.RIGHT);
            menuSlidingRight.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            menuSlidingRight.setFadeDegree(0.5f);
            // With swiping off, this menu opens and closes only through the questions icon and the
            // toggle in OnQuestionChange.
            menuSlidingRight.setSlidingEnabled(false);
            menuSlidingRight.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            menuSlidingRight.setMenu(R.layout.sliding_tabs_menu);
            menuSlidingRight.setShadowWidthRes(R.dimen.slidingmenuWidth);
            menuSlidingRight.setBehindWidthRes(R.dimen.sliding_menu_questions_width);
        }

        ImageView ivQuestions = (ImageView) findViewById(R.id.ivActionbarQuestions);

        ivQuestions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                menuSlidingRight.toggle();
            }
        });
        /************* Questions sliding menu implementation **************/

        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.please_wait_progress));

        // Test id is needed to get questions and answers
        testId = getIntent().getStringExtra("test_id");
        // tag is read without a null check; a missing extra makes tag.equals throw inside
        // onQuestionResult, where the outer catch shows the error dialog and closes the activity.
        tag = getIntent().getStringExtra("tag");

        // Callback for the questions web service
        WebService wsGetQuestions = new WebService(EndPoints.GET_QUESTIONS) {

            @Override
            public void success(String result) {
                // Everything that depends on the question list, including the timer, the
                // navigation buttons and the pause controls, is set up from this callback.
                onQuestionResult(result);

            }
        };

        JSONObject getQuestionsRequest = new JSONObject();

        try {
            // The request body is a JSON string carrying the global user id and the intent's test
            // id.
            getQuestionsRequest.put("user_id", GlobalData.USER_ID);
            getQuestionsRequest.put("test_id", testId);

            // Test will be started with getting questions.
            // User can see questions numbers in sliding menu by clicking
            // "question" button at top
            wsGetQuestions.callWebService(getQuestionsRequest.toString());
            // onQuestionResult dismisses this dialog first thing; if building the JSON throws, the
            // service call is skipped and the dialog never appears.
            progress.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Finish Test button
        TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
        // The activity handles this click itself, in the tvFinishTest case of onClick.
        tvFinishTest.setOnClickListener(this);

    }

    /**
     * If test is being resumed after backpressed or leaving test, continue from
     * where user left. Else start from new.
     * 
     * @param result
     */
    private void onQuestionResult(String result) {

        // Dismissed before parsing so the spinner goes away whatever the outcome.
        if (progress.isShowing()) {
            progress.dismiss();
        }

        try {

            // A null result skips everything without a dialog: no answers, no timer and no button
            // listeners are set up.
            if (result != null) {

                ResultOfGetTests wsGetQuestionsResult = gson.fromJson(result, ResultOfGetTests.class);

                // A response that parses but has no list is treated as a server error and closes
                // the activity through the else branch below.
                if (wsGetQuestionsResult != null && wsGetQuestionsResult.getList() != null) {

                    // A new map replaces any answers left in GlobalData by an earlier test; keys
                    // are zero-based question indexes.
                    GlobalData.userResults = new HashMap<Integer, Answer>();

                    // Retrieve all questions for the test in a json array
                    allQuestions = wsGetQuestionsResult.getList();
                    GlobalData.currentTestQuestions = allQuestions;
                    // List of not answered questions will be used on sliding
                    // menu
                    ArrayList<Integer> emptyQuestionNumbers = new ArrayList<Integer>();

                    // Differentiate if test is resumed or not
                    if (tag.equals("uncompleted")) {// RESUME TEST

                        // read last answers from share pref and parse to
                        // entityclass
                        String test = GlobalData.SHARED_PREF.getString(testId, "");

                        // With no saved answers for this id, the user is told to retry and the
                        // activity is closed; nothing is loaded and no timer starts.
                        if (test.equals("")) { // Error
                            AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
                                    "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
                            return;
                        } else { // Retrieve data and show on ui
                            // The stored JSON holds the answers in question order and a time in 10
                            // ms units; the next steps multiply that time by 10 for the countdown,
                            // so a stored 360000 gives 3,600,000 ms, a 60-minute countdown.
                            InsertTestResult uncompletedTest = gson.fromJson(test, InsertTestResult.class);

                            JsonArray userQuestionResults = uncompletedTest.getQuestionResult();

                            // Convert stored time back to milliseconds
                            startTime = uncompletedTest.getSpentTime() * 10L;

                            // Each stored answer goes back into the map under its position;
                            // answers still marked "X" are listed one-based for the sliding menu,
                            // so an empty answer at index 4 appears as question 5.
                            for (int i = 0; i < userQuestionResults.size(); i++) {

                                Answer answer = gson.fromJson(userQuestionResults.get(i), Answer.class);

                                GlobalData.userResults.put(i, answer);

                                if (answer.getQuestionAnswer().equals("X")) {
                                    emptyQuestionNumbers.add(i + 1);
                                }
                            }

                            // User will continue from where user left.
                            currentItem = GlobalData.SHARED_PREF.getInt(testId + "_currentItem", 0);

                            // Right sliding menu for questions
                            slidingMenuFragment = new QuestionsSlidingMenuFragment();
                            // The sliding menu receives the question count and the one-based empty
                            // numbers through its arguments, the same shape as in the new-test
                            // branch.
                            Bundle argsSliding = new Bundle();
                            argsSliding.putInt("questionCount", allQuestions.size());
                            argsSliding.putIntegerArrayList("emptyQuestionNumbers", emptyQuestionNumbers);
                            slidingMenuFragment.setArguments(argsSliding);

                            FragmentTransaction slidingMenuFragmentTransaction = fragmentManager.beginTransaction();
                            slidingMenuFragmentTransaction.add(R.id.sliding_menu_container, slidingMenuFragment);
                            slidingMenuFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            // Pops every back-stack entry before this commit; the transaction
                            // itself is not added to the back stack, so no entry is left behind.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            slidingMenuFragmentTransaction.commit();
                            // Sliding Menu will be pushed at first load, but
                            // wont be shown
                        }
                    } else if (tag.equals("untouched")) {// START TEST FROM
                                                         // NEW

                        // Test timer initialization
                        tvTimer.setText("120 dk");
                        // 7,260,000 ms is 121 minutes; once the timer starts, the first tick
                        // replaces the "120 dk" label with the computed minute count.
                        startTime = 7260000L;

                        // Fill empty answers with "X"
                        for (int i = 0; i < allQuestions.size(); i++) {

                            // Every question starts with answer "X", result EMPTY and zero spent
                            // time, so the map holds one entry per question before anything is
                            // answered.
                            Answer emptyAnswer = new Answer();

                            emptyAnswer.setQuestionAnswer("X");
                            emptyAnswer.setQuestionAnswerResult("EMPTY");
                            emptyAnswer.setQuestionSpentTime(0);

                            // Each element is parsed twice, once for the question id and once for
                            // the category id.
                            emptyAnswer.setQuestionId(gson.fromJson(allQuestions.get(i), Question.class).getQuestionId());
                            emptyAnswer.setCategoryId(gson.fromJson(allQuestions.get(i), Question.class)
                                    .getCategoryId());

                            GlobalData.userResults.put(i, emptyAnswer);
                            // All numbers from 1 to size() start out empty; a 40-question test
                            // passes 1 through 40.
                            emptyQuestionNumbers.add(i + 1);

                        }

                        // A new test always opens on the first question.
                        currentItem = 0;

                        // Right sliding menu for questions
                        slidingMenuFragment = new QuestionsSlidingMenuFragment();
                        Bundle argsSliding = new Bundle();
                        argsSliding.putInt("questionCount", allQuestions.size());
                        argsSliding.putIntegerArrayList("emptyQuestionNumbers", emptyQuestionNumbers);
                        slidingMenuFragment.setArguments(argsSliding);

                        FragmentTransaction slidingMenuFragmentTransaction = fragmentManager.beginTransaction();
                        slidingMenuFragmentTransaction.add(R.id.sliding_menu_container, slidingMenuFragment);
                        slidingMenuFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        slidingMenuFragmentTransaction.commit();
                        // Sliding Menu will be pushed at first load, but
                        // wont be shown
                    }

                    // currentItem must be a valid index here. On resume it comes from preferences,
                    // and a stored value at or past size() would throw, and the outer catch shows
                    // the error.
                    Question question = gson.fromJson(allQuestions.get(currentItem), Question.class);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The first question fragment is added rather than replaced; later changes go
                    // through refreshQuestionView, which replaces it.
                    questionFragment = (QuestionFragment) Fragment.instantiate(this, QuestionFragment.class.getName());
                    Bundle args = new Bundle();
                    args.putSerializable("question", question);
                    // mNum is the zero-based index, stored with putInt here and as a serializable
                    // Integer in the bundles built by the navigation handlers.
                    args.putInt("mNum", currentItem);

                    args.putString("testId", testId);
                    args.putString("testName", testName);

                    // test type is used for detecting if test is real or not.
                    args.putString("test_type", "real");

                    questionFragment.setArguments(args);
                    fragmentTransaction.add(R.id.lytQuestion, questionFragment);
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction.commit();

                    /********************************************* Set fragment buttons **************************************************/
                    // If last question is reached, 'next' button is hidden;
                    // On last question,'finish test' button will be shown and
                    // pressing 'previous' button will not create a new
                    // fragment on top of current question
                    if (currentItem == allQuestions.size() - 1) { // Last
                        // question is
                        // reached
                        TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
                        // With 40 questions this branch runs for index 39, as when a resumed test
                        // was saved on its last question; a one-question test also lands here at
                        // index 0.
                        tvFinishTest.setVisibility(View.VISIBLE);
                        tvFinishTest = ((TextView) findViewById(R.id.tvQuestionNext));
                        tvFinishTest.setVisibility(View.INVISIBLE);
                        ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
                    } else {
                        TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
                        tvFinishTest.setVisibility(View.INVISIBLE);
                        ((TextView) findViewById(R.id.tvQuestionNext)).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
                    }

                    // Next question button
                    ((TextView) findViewById(R.id.tvQuestionNext)).setOnClickListener(new OnClickListener() {
                        // Visibility is decided before currentItem moves, hence the size()-2 test:
                        // with 40 questions, clicking next on index 38 leads to 39, the last one,
                        // so finish shows and next hides.
                        @Override
                        public void onClick(View v) {

                            // If next question is the last question
                            // ("Finish Test" button)
                            if (currentItem == allQuestions.size() - 2) { // Last
                                // question is
                                // reached
                                TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
                                tvFinishTest.setVisibility(View.VISIBLE);
                                tvFinishTest = ((TextView) findViewById(R.id.tvQuestionNext));
                                tvFinishTest.setVisibility(View.INVISIBLE);
                                ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
                            } else {
                                TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
                                tvFinishTest.setVisibility(View.INVISIBLE);
                                ((TextView) findViewById(R.id.tvQuestionNext)).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
                            }

                            // Keeps the index from passing the last question; on index size()-1
                            // the click only adjusts visibility and shows no new question.
                            if (currentItem < allQuestions.size() && currentItem != (allQuestions.size() - 1)) {

                                int fromQuestion = currentItem;
                                // The pre-increment moves currentItem before the element is read,
                                // so fromQuestion keeps the old index and toQuestion gets the new
                                // one.
                                Question question = gson.fromJson(allQuestions.get(++currentItem), Question.class);
                                int toQuestion = currentItem;
                                Bundle args = new Bundle();
                                args.putSerializable("question", question);
                                args.putSerializable("mNum", currentItem);
                                refreshQuestionView(question, args);

                                // Inform sliding menu about question change
                                try {
                                    // Any exception while updating the sliding menu is printed and
                                    // ignored, so the question change itself still completes.
                                    slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    // Previous question button
                    ((TextView) findViewById(R.id.tvQuestionPrevious)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going back can never land on the last question, so finish is hidden
                            // and next shown before the index check; on index 0 only this
                            // visibility change happens.
                            TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
                            tvFinishTest.setVisibility(View.INVISIBLE);
                            ((TextView) findViewById(R.id.tvQuestionNext)).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);

                            if (currentItem != 0) {

                                int fromQuestion = currentItem;
                                // The pre-decrement gives the menu both ends of the move: from
                                // index 5 it is told 5 to 4, and question 4 is shown.
                                int toQuestion = --currentItem;
                                Question question = gson.fromJson(allQuestions.get(currentItem), Question.class);

                                Bundle args = new Bundle();
                                args.putSerializable("question", question);
                                args.putSerializable("mNum", currentItem);

                                refreshQuestionView(question, args);

                                // Inform sliding menu about question change
                                try {
                                    slidingMenuFragment.OnQuestionChange(fromQuestion, toQuestion);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    /********************************************* Set fragment buttons **************************************************/

                } else {
                    // The parsed error object is not used further; only the dialog is shown, and
                    // the return keeps the timer from starting.
                    ServerError wsGetQuestionsError = gson.fromJson(result, ServerError.class);
                    AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
                            "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
                    return;
                }

                // Start Countdown Timer
                cdt = new CountDownTimer(startTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Minutes are truncated: 7,259,000 ms gives 7259 s and 120 minutes, and
                        // anything below 60,000 ms shows "0 dk".
                        int milis = ((int) (millisUntilFinished / 1000)) / 60;

                        tvTimer.setText(Integer.toString(milis) + " dk");
                        // Kept in 10 ms units, so 7,259,000 ms is stored as 725,900; pausing keeps
                        // the last value and resuming multiplies it back by 10.
                        timeWhenPaused = millisUntilFinished / 10;

                    }

                    // Finish test on time out
                    @Override
                    public void onFinish() {
                        // Running out of time finishes the test the same way the finish button
                        // does.
                        onFinishTestClick();

                    }

                };
                cdt.start();

                // The pause and lock listeners are attached only after a successful load, after
                // the timer they control exists.
                ImageView ivPause = (ImageView) findViewById(R.id.ivActionbarPause);
                ivPause.setOnClickListener(this);

                ImageView ivLock = (ImageView) findViewById(R.id.ivDisableScreen);
                ivLock.setOnClickListener(this);

            }
        } catch (Exception e1) {
            e1.printStackTrace();
            AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
                    "Bir hata oluştu. Lütfen daha sonra tekrar deneyin.");
        }

    }

    /**
     * Refresh current question fragment after next or previous buttons are
     * clicked
     * 
     * @param question
     * @param args
     */
    private void refreshQuestionView(Question question, Bundle args) {

        // Each question change builds a new fragment; callers put in the question and index, and
        // testId and testName are added here so every fragment gets them.
        questionFragment = new QuestionFragment();

        args.putString("testId", testId);
        args.putString("testName", testName);

        questionFragment.setArguments(args);

        ScrollView sv = (ScrollView) findViewById(R.id.scv);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.lytQuestion, questionFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // The scroll view jumps to the top so the new question is shown from its beginning.
        sv.fullScroll(ScrollView.FOCUS_UP);
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction.commit();

    }

    /**
     * super.onBackPressed is never called, so the back key only opens the leave-test dialog, and
     * "no" leaves the test running.
     */
    @Override
    public void onBackPressed() {
        // If user presses hardware back button, user is asked whether to
        // leave the test and save it as uncompleted.
        markTestAsUncompleted();
    }

    @Override
    public void onClick(View v) {

        // Shared handler for the pause/play icon, the finish button, the lock overlay and the
        // sliding-menu finish button.
        switch (v.getId()) {

        case R.id.ivActionbarPause:

            // The icon's tag holds its state: "pause" means the timer is running and a click stops
            // it; any other tag resumes.
            if (v.getTag().equals("pause")) {

                // Once cancelled, no further ticks arrive, so timeWhenPaused keeps the value from
                // the last tick.
                cdt.cancel();

                ImageView ivLock = (ImageView) findViewById(R.id.ivDisableScreen);
                ivLock.setVisibility(View.VISIBLE);
                TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
                tvDisableScreen.setVisibility(View.VISIBLE);

                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.play2x));
                v.setTag("play");

                findViewById(R.id.ivActionbarQuestions).setEnabled(true);

            } else {
                ImageView ivLock = (ImageView) findViewById(R.id.ivDisableScreen);
                ivLock.setVisibility(View.GONE);

                TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
                tvDisableScreen.setVisibility(View.GONE);

                // The remaining time is rebuilt in ms from the 10 ms count: 725,900 becomes
                // 7,259,000, so the countdown resumes within a second of where it stopped.
                long elaspedTime = timeWhenPaused * 10;
                cdt = new CountDownTimer(elaspedTime, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int milis = ((int) (millisUntilFinished / 1000)) / 60;
                        tvTimer.setText(Integer.toString(milis) + " dk");
                        timeWhenPaused = millisUntilFinished / 10;
                    }

                    @Override
                    public void onFinish() {
                        onFinishTestClick();
                    }

                };
                cdt.start();

                ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.pause2x));
                v.setTag("pause");

                // Both branches leave the questions icon enabled; only onPause disables it.
                findViewById(R.id.ivActionbarQuestions).setEnabled(true);

            }

            break;

        case R.id.tvFinishTest:
            onFinishTestClick();
            break;

        case R.id.ivDisableScreen:

            // Tapping the lock overlay resumes just like the play icon: the overlay hides, a timer
            // restarts from timeWhenPaused and the icon goes back to pause.
            ImageView ivLock = (ImageView) findViewById(R.id.ivDisableScreen);
            ivLock.setVisibility(View.GONE);

            TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
            tvDisableScreen.setVisibility(View.GONE);

            long elaspedTime = timeWhenPaused * 10;
            cdt = new CountDownTimer(elaspedTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    int milis = ((int) (millisUntilFinished / 1000)) / 60;
                    tvTimer.setText(Integer.toString(milis) + " dk");
                    timeWhenPaused = millisUntilFinished / 10;
                }

                @Override
                public void onFinish() {
                    onFinishTestClick();
                }

            };
            cdt.start();

            ((ImageView) findViewById(R.id.ivActionbarPause)).setImageDrawable(getResources().getDrawable(
                    R.drawable.pause2x));
            ((ImageView) findViewById(R.id.ivActionbarPause)).setTag("pause");

            (findViewById(R.id.ivActionbarQuestions)).setEnabled(true);

            break;

        // Passes timeWhenPaused, the remaining time in 10 ms units, straight to the question
        // fragment.
        case R.id.tvSlidingMenuFinishTest:
            // Finish test button from sliding menu

            questionFragment.onFinishTestClick(timeWhenPaused);

            break;

        default:
            break;
        }

    }

    @Override
    protected void onPause() {
        // The timer always stops when the activity leaves the foreground; only the play icon or
        // the lock overlay starts it again.
        if (cdt != null) {
            cdt.cancel();
        }

        // Unless the test is ending, the screen enters the paused state with the overlay shown,
        // the icon set to play and the questions icon disabled; the "play" tag makes the next icon
        // click resume.
        if (!isFinishTestClicked) {

            ImageView ivLock = (ImageView) findViewById(R.id.ivDisableScreen);
            ivLock.setVisibility(View.VISIBLE);

            TextView tvDisableScreen = (TextView) findViewById(R.id.tvDisableScreen);
            tvDisableScreen.setVisibility(View.VISIBLE);

            ((ImageView) findViewById(R.id.ivActionbarPause)).setImageDrawable(getResources().getDrawable(
                    R.drawable.play2x));
            ((ImageView) findViewById(R.id.ivActionbarPause)).setTag("play");

            (findViewById(R.id.ivActionbarQuestions)).setEnabled(false);
        }
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Item clicks pass through the leave-test confirmation before the base activity handles
        // them.
        goToBaseActivity(parent, v, position, id);
    }

    private void goToBaseActivity(final AdapterView<?> parent, final View v, final int position, final long id) {
        // If user confirms leaving from the left sliding menu, test is saved
        // as uncompleted.

        AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {

            @Override
            public void onDialogAnswerSelected(DialogInterface dialog, boolean answer) {

                if (answer == true) {
                    // Set only when the user leaves, so the onPause that follows skips the pause
                    // overlay; after "no" the test pauses as usual.
                    isFinishTestClicked = true;
                    questionFragment.onMarkTestAsUncompletedClick(timeWhenPaused);

                    // The base activity's handler runs only after the test has been saved as
                    // uncompleted with the current remaining time.
                    RealQuestionsActivity.super.onItemClick(parent, v, position, id);
                }

            }
        };

        AlertDialogMG.showWithButtonsYesNo(this, getString(R.string.leave_test_alert),
                getString(R.string.leave_test_body), selectorListener);

    }

    private void markTestAsUncompleted() {
        // If user confirms leaving, test is saved as uncompleted.

        AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {

            @Override
            public void onDialogAnswerSelected(DialogInterface dialog, boolean answer) {

                // On yes the fragment saves the test with the remaining time; on no nothing
                // changes, and the timer, which a dialog does not stop, keeps counting.
                if (answer == true) {
                    questionFragment.onMarkTestAsUncompletedClick(timeWhenPaused);
                }

            }
        };

        AlertDialogMG.showWithButtonsYesNo(this, getString(R.string.leave_test_alert),
                getString(R.string.leave_test_body), selectorListener);
    }

    @Override
    public void OnQuestionUnselect(int questionNo) {
        // slidingMenuFragment is null until onQuestionResult creates it, so this must not run
        // before the questions load.
        slidingMenuFragment.OnQuestionUnselect(questionNo);
    }

    @Override
    public void onFinishTestClick() {
        // The flag is set before cancelling so a following onPause skips the overlay. 726000 is
        // the new-test startTime in 10 ms units, so the fragment receives the elapsed count: with
        // timeWhenPaused at 600,000 it gets 126,000, which is 1,260 s or 21 minutes.
        isFinishTestClicked = true;
        // Stop Countdown timer
        cdt.cancel();

        // Finish test buttons on question fragment
        questionFragment.onFinishTestClick(726000L - timeWhenPaused);
    }

    @Override
    protected void onDestroy() {
        if (eightDigitsClient != null) {
            // Closes the analytics visit opened by the screen report in onCreate.
            eightDigitsClient.endVisit();
        }

        super.onDestroy();
    }

    @Override
    public void OnQuestionChange(int fromQuestion, int toQuestion) {
        // toQuestion becomes the shown index without a bounds check, so it must lie between 0 and
        // size()-1; fromQuestion is not used.
        currentItem = toQuestion;

        // If last question is reached, button 'next' will not be shown on last
        // question.
        // On last question,'finish test' button will be shown and pressing
        // 'previous' button will not create a new fragment on top of current
        // question
        if (currentItem == allQuestions.size() - 1) { // Last question is
            // reached
            TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
            tvFinishTest.setVisibility(View.VISIBLE);
            tvFinishTest = ((TextView) findViewById(R.id.tvQuestionNext));
            tvFinishTest.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
        } else {
            TextView tvFinishTest = (TextView) findViewById(R.id.tvFinishTest);
            tvFinishTest.setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.tvQuestionNext)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvQuestionPrevious)).setVisibility(View.VISIBLE);
        }

        Question question = gson.fromJson(allQuestions.get(currentItem), Question.class);
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putSerializable("mNum", currentItem);

        refreshQuestionView(question, args);

        // Toggles the right menu; when the choice came from the open menu, this closes it and the
        // new question is in view.
        menuSlidingRight.toggle();

    }

    @Override
    public void OnQuestionSelect(int questionNo) {
        // Forwards the number unchanged to the sliding menu, with the same requirement as
        // OnQuestionUnselect that the questions have loaded.
        slidingMenuFragment.OnQuestionSelect(questionNo);
    }

}
