/*
 * Shows the past real exam tests with each one's status, plus a dial marking the user's target
 * score and an animated dial of the user's average result. The data comes from two web service
 * calls. onCreate fetches the tests once and keeps only those of type REAL in tests. onResume
 * fetches the user's results into completedTestPoints and reloads the completed and uncompleted id
 * lists from the application object. refreshTestList joins these three sources into rows; it runs
 * after each fetch, and on resume unless the test fetch is still pending. Tapping a row opens the
 * result screen or the question screen, depending on the row's tag.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.object.TestResult;
import com.sysabex.yds.util.ConfigureFont;
import com.sysabex.yds.util.ProgressWheel;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealTestsActivity extends BaseActivity {

    /**
     * local
     */
    private ArrayList<Test> tests;
    /**
     * Test ids as decimal strings, read from the application object in onResume. refreshTestList
     * calls contains on both lists, so they must be set before it runs. A test id found in both
     * counts as uncompleted, because that check comes first.
     */
    private ArrayList<String> completedTests;
    private ArrayList<String> uncompletedTests;
    // hold completed test name and correct answer count
    private HashMap<String, Integer> completedTestPoints;
    /**
     * True from the moment the test request is sent until its success callback starts. While it is
     * set, onResume skips refreshTestList, since tests may still be unset and the callback
     * refreshes the list itself.
     */
    private boolean isGetTestsRunning;
    /**
     * Step counter for the average dial animation. It is a field because the anonymous
     * CountDownTimer must change it on every tick, and it is set back to 0 before each animation
     * starts.
     */
    private int progressPoint;
    /**
     * eight digits
     */
    EightDigitsClient eightDigitsClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_tests_activity);
        // The analytics client may be null, so every use is guarded; the visit opened here is
        // ended in onDestroy.
        eightDigitsClient = EightDigitsClient.getInstance();
        if (eightDigitsClient != null) {
            eightDigitsClient.newScreen("CikmisSorulariListeleme", "/cikmissorularilisteleme");
        }

        ProgressWheel pw = (ProgressWheel) findViewById(R.id.pwBase);
        // The base dial is drawn as a full wheel of 360 units; the target and average dials use
        // the same 360 range.
        pw.setProgress(360);

        // actionbar set center title
        TextView tvActionbarTitle = (TextView) (getSupportActionBar().getCustomView()).findViewById(R.id.tvActionbar);
        tvActionbarTitle.setText(getString(R.string.label_real_tests));

        TextView tvTitle = (TextView) findViewById(R.id.tvRealTests);
        ConfigureFont.configure(this, tvTitle, "Roboto-Thin.ttf");

        // Created before any fetch, because the results callback in getUserTestResults writes into
        // it and refreshTestList reads it.
        completedTestPoints = new HashMap<String, Integer>();

        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.please_wait_progress));

        // callback at success
        WebService wsGetTests = new WebService(EndPoints.GET_TESTS) {
            @Override
            public void success(String result) {
                // Cleared first, so a later onResume redraws the list even if the parsing below
                // fails.
                isGetTestsRunning = false;
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        ResultOfGetTests resultOfGetTests = gson.fromJson(result, ResultOfGetTests.class);
                        if (resultOfGetTests != null && resultOfGetTests.getList() != null) {
                            JsonArray list = resultOfGetTests.getList();
                            tests = new ArrayList<Test>();

                            int realCounter = 0;
                            // filter real tests
                            for (int i = 0; i < list.size(); i++) {
                                Test test = gson.fromJson(list.get(i), Test.class);
                                // Only tests whose type is exactly REAL are kept. The list is
                                // rebuilt from scratch on each response, so repeated calls do not
                                // duplicate rows.
                                if (test.getTest_type().equals("REAL")) {
                                    tests.add(test);
                                    realCounter++;
                                }
                            }
                            // With no REAL tests the layout keeps whatever the last refresh drew.
                            if (tests.size() > 0) {
                                refreshTestList();
                            }
                            ProgressWheel pwRealTest = (ProgressWheel) findViewById(R.id.pwTarget);

                            // calculate target point for sweep angle
                            pwRealTest.setProgress(Math.round(GlobalData.TARGET_SCORE * 360.0f / 100.0f));

                            // change position for target score
                            calculateTargetPointPosition();
                        } else {
                            ServerError error = gson.fromJson(result, ServerError.class);
                        }
                    } catch (Exception ex) {
                        // Any parsing failure, including a test with no type, is only logged, and
                        // the list and dials keep their previous state.
                        ex.printStackTrace();
                    }
                }
            }
        };
        JSONObject getTestsRequest = new JSONObject();
        try {
            getTestsRequest.put("user_id", GlobalData.USER_ID);
            wsGetTests.callWebService(getTestsRequest.toString());

            // The flag is set and the dialog shown after the call is issued; success clears the
            // flag and dismisses the dialog.
            isGetTestsRunning = true;
            progress.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // The results fetch starts on every resume, so the scores and the average reflect the
        // server's data each time the screen returns. Its callback also rebuilds the list.
        getUserTestResults();
        // refresh tests status
        uncompletedTests = ((GlobalData) getApplication()).getUncompletedTests();
        completedTests = ((GlobalData) getApplication()).getCompletedTests();
        // refresh test list if test request isn't running
        if (!isGetTestsRunning) {
            refreshTestList();
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP returns to an existing HomeActivity in the task and closes the activities
        // above it, including this one. The default back behaviour is skipped because super is not
        // called.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * dynamically  add test name to list
     */
    private void refreshTestList() {
        // refresh test list
        final LinearLayout llytRealTests = (LinearLayout) findViewById(R.id.llytRealTests);
        // All rows are removed and rebuilt, so the method can run any number of times.
        llytRealTests.removeAllViews();

        if (tests != null) {
            for (int i = 0; i < tests.size(); i++) {
                final Test test = tests.get(i);
                final RelativeLayout child = (RelativeLayout) getLayoutInflater().inflate(R.layout.test_list_adapter, null);

                TextView tvTestName = (TextView) child.findViewById(R.id.tvTestName);
                tvTestName.setText(tests.get(i).getTestName());
                tvTestName.setTextColor(getResources().getColor(R.color.blue_new_words_count));

                TextView tvContinueTest = (TextView) child.findViewById(R.id.tvContinueTest);
                // Status is matched by test id as a string, but points are looked up by test name.
                // A completed test therefore shows no score when no result with that exact name
                // was loaded.
                if (uncompletedTests.contains(Integer.toString(test.getTestId()))) {
                    tvContinueTest.setText("Devam Et");

                    // set tag
                    child.setTag("uncompleted");
                } else if (completedTests.contains(Integer.toString(test.getTestId()))) {
                    if(completedTestPoints.get(test.getTestName()) != null) {
                        int correctNumber = completedTestPoints.get(test.getTestName());
                        // Each correct answer is worth 1.25 points, so 80 correct answers make
                        // 100. For example, 37 correct gives 46.25, which rounds to 46 and shows
                        // as 46 Puan.
                        double doublePoint = correctNumber * 1.25;
                        int intPoint = (int) Math.round(doublePoint);
                        tvContinueTest.setText(intPoint + " Puan");
                    }
                    // set tag
                    child.setTag("completed");
                } else {
                    tvContinueTest.setText("");
                    // set tag
                    child.setTag("untouched");
                }

                // The listener reads the tag at click time, so it acts on the status this row was
                // given above.
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The tag picks the target. A completed test opens the result screen with
                        // extras "testId" and "test_type". Any other test opens the question screen with "test_id",
                        // the name and the tag.
                        if (child.getTag().toString().equals("completed")) {
                            // launch test result activity
                            Intent testResultIntent = new Intent(RealTestsActivity.this, TestResultActivityNew.class);
                            testResultIntent.putExtra("testId", Integer.toString(test.getTestId()));
                            testResultIntent.putExtra("test_type", "real");
                            startActivity(testResultIntent);
                        } else {
                            // launch real questions activity
                            Intent questionsIntent = new Intent(RealTestsActivity.this, RealQuestionsActivity.class);
                            questionsIntent.putExtra("test_id", Integer.toString(test.getTestId()));
                            questionsIntent.putExtra("test_name", test.getTestName());
                            questionsIntent.putExtra("tag", child.getTag().toString());
                            startActivity(questionsIntent);
                        }
                    }
                });

                // Inserting at index i keeps the rows in the order of tests.
                llytRealTests.addView(child, i);
            }
        }
    }

    /**
     * change target score position according to dial
     */
    private void calculateTargetPointPosition() {

        float targetPoint = GlobalData.TARGET_SCORE;
        // The target percentage becomes an angle measured clockwise from the top of the dial. The
        // label's left margin comes from yPosition and its top margin from xPosition. Traced with
        // a dial 200 px high (midPoint 100): target 0 gives cos 1 and sin 0, so left 100 and top 0
        // (top centre). Target 25 gives 90 degrees, so left 200 and top 100 (right edge). Target
        // 50 gives left 100 and top 200 (bottom centre).
        float radian = (float) Math.toRadians((targetPoint / 100.0) * 360.0);
        float cosx = (float) Math.cos(radian);
        float sinx = (float) Math.sin(radian);

        ProgressWheel pwRealTest = (ProgressWheel) findViewById(R.id.pwBase);

        int midPoint = pwRealTest.getHeight() / 2;
        int xPosition = (int) (midPoint - (midPoint * cosx));
        int yPosition = (midPoint * 2) - (int) (midPoint - (midPoint * sinx));

        TextView tvTargetScore = (TextView) findViewById(R.id.tvTargetScore);
        tvTargetScore.setText(Integer.toString(GlobalData.TARGET_SCORE));

        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(

                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(yPosition, xPosition, 0, 0);
        tvTargetScore.setLayoutParams(buttonLayoutParams);
    }

    /**
     * get user test results
     */
    private void getUserTestResults() {
        // Results request. Its callback fills completedTestPoints, animates the average dial and
        // ends by rebuilding the list.
        WebService wsGetTestResults = new WebService(EndPoints.GET_USER_TEST_RESULTS) {
            @Override
            public void success(String result) {
                // Dismisses the progress dialog shown when the request was sent, whatever the
                // outcome.
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        ResultOfGetTests resultOfGetTestResults = gson.fromJson(result, ResultOfGetTests.class);
                        if (resultOfGetTestResults != null && resultOfGetTestResults.getList() != null) {
                            JsonArray list = resultOfGetTestResults.getList();
                            double averagePoint = 0;

                            // A double, so the average below is a floating division; for example,
                            // REAL results of 40 and 50 correct give 90 / 2 = 45.
                            double realCounter = 0;
                            if (list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    TestResult testResult = gson.fromJson(list.get(i), TestResult.class);
                                    if (testResult.getTest_type().equals("REAL")) {
                                        // Only REAL results count toward the average. Results with
                                        // the same test name share one map key, so the last one
                                        // listed sets the row's score, while every one of them
                                        // adds to the average.
                                        averagePoint += testResult.getTotal_correct_answer();

                                        // hold completed test names and correct answer number
                                        completedTestPoints.put(testResult.getTestName(), testResult.getTotal_correct_answer());
                                        realCounter++;
                                    }

                                }

                                // calculate average point
                                averagePoint /= realCounter;
                            }

                            // If the list held no REAL results, the division above was 0 / 0 and
                            // left NaN, but this branch shows the no-results message and never
                            // uses that value. An empty list skips the division entirely.
                            if (realCounter == 0) {
                                // show no execution message
                                TextView tvNoExecution = (TextView) findViewById(R.id.tvAveragePoint);
                                tvNoExecution.setVisibility(View.VISIBLE);
                            } else {
                                // show animation of average point
                                TextView tvNoExecution = (TextView) findViewById(R.id.tvAveragePoint);
                                tvNoExecution.setVisibility(View.INVISIBLE);
                                // set progress for average point
                                final ProgressWheel pwAverage = (ProgressWheel) findViewById(R.id.pwAverage);

                                // scale average point to progress wheel units: all 80 right is 360
                                final int targetRadius = (int) Math.round((float) averagePoint * 4.5);
                                // animate progress from 0
                                progressPoint = 0;
                                // The timer runs for targetRadius * 100 ms with 10 ms ticks, far
                                // longer than the roughly targetRadius ticks the animation needs.
                                // Normally onTick reaches the target and cancels the timer, and a
                                // cancelled timer does not call onFinish. For example, an average
                                // of 40 gives targetRadius 180, an 18 second timer and about 1.8
                                // seconds of animation.
                                CountDownTimer cdt = new CountDownTimer(targetRadius * 100, 10) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        progressPoint++;
                                        if (progressPoint < targetRadius) {
                                            pwAverage.setProgress(progressPoint);
                                            pwAverage.incrementProgress();
                                        } else {
                                            cancel();
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // set finish value
                                        pwAverage.setProgress(targetRadius);
                                        pwAverage.incrementProgress();
                                    }
                                };
                                cdt.start();
                            }
                        } else {
                            ServerError error = gson.fromJson(result, ServerError.class);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // show no execution message
                        TextView tvNoExecution = (TextView) findViewById(R.id.tvAveragePoint);
                        // On any parse failure the no-results message is shown instead of an
                        // average.
                        tvNoExecution.setVisibility(View.VISIBLE);
                    }
                }

                // Runs even when result is null or parsing failed, so the list is redrawn with
                // whatever points were collected.
                refreshTestList();
            }
        };
        JSONObject getTestResultsRequest = new JSONObject();
        try {
            getTestResultsRequest.put("user_id", GlobalData.USER_ID);
            wsGetTestResults.callWebService(getTestResultsRequest.toString());
            progress.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (eightDigitsClient != null) {
            // Closes the analytics visit opened in onCreate.
            eightDigitsClient.endVisit();
        }
        super.onDestroy();
    }
}
