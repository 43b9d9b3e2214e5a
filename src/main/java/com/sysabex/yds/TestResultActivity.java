/*
 * Shows the result of a finished test along with the user's per-category statistics. onCreate
 * reads the test's stored JSON from shared preferences, keyed by the testId extra. From it,
 * onCreate fills the correct and wrong counts, the elapsed time, a percent score and the target,
 * and wires review and start-over buttons. Each onResume shows the inherited progress dialog and
 * posts GET_USER with statistics requested. The reply caches statistics in preferences and
 * GlobalData, replaces GlobalData.CATEGORY_LIST, and then calls setUserStatistics. That method
 * fills six bars: five from the first five statistic entries and a sixth summing the rest.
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

public class TestResultActivity extends BaseActivity {

  private ArrayList<Test> tests;
  /**
   * Analytics client. It is null-checked in onCreate and onDestroy.
   */
  EightDigitsClient eightDigitsClient;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_result_activity);

    eightDigitsClient = EightDigitsClient.getInstance();
    TextView tvTotalPoint = (TextView) this.findViewById(R.id.tvTotalPoint);

    if (eightDigitsClient != null) {
      eightDigitsClient.newScreen("TestSonuclariSayfasi", "/testsonuclarisayfasi");
    }

    // The action bar's custom view must contain a tvActionbar TextView, or this lookup fails.
    View customView = getSupportActionBar().getCustomView();
    TextView tvActionbar = (TextView) customView.findViewById(R.id.tvActionbar);
    tvActionbar.setText(getString(R.string.label_result_page));

    // get incoming intent
    Intent intent = getIntent();
    final String testId = intent.getStringExtra("testId");
    final String testName = intent.getStringExtra("testName");

    // The completed test is stored as JSON under its own id. A missing entry returns the empty
    // default, which leads to the error dialog.
    String test = GlobalData.SHARED_PREF.getString(testId, "");

    if (test.equals("")) {

      // show error message and finish activity
      AlertDialogMG.showMessageAndFinishActivity(this, "Hata!",
          "Bir hata olu\u015ftu. L\u00fctfen daha sonra tekrar deneyin.");

    } else {

      Gson gson = new Gson();

      InsertTestResult completedTest = gson.fromJson(test, InsertTestResult.class);
      // spentTime is multiplied by 10 to get milliseconds. Note that (int) applies to spentTime
      // before the division. For a stored 9050: 90500 ms gives minute 1 and second (90500 − 60000)
      // / 1000 = 30.
      long spentTime = completedTest.getSpentTime() * 10L;
      int minute = (int) spentTime / 60000;
      int second = (int) (spentTime - 60000 * minute) / 1000;
      int totalCorrect = completedTest.getTotal_correct_answer();
      int totalWrong = completedTest.getTotal_wrong_answer();
      int total_question = completedTest.getTotal_question();

      // set result values to the labels
      ((TextView) findViewById(R.id.tvWordGameResultTrueCount)).setText(Integer
          .toString(totalCorrect));
      ((TextView) findViewById(R.id.tvWordGameResultFalseCount)).setText(Integer
          .toString(totalWrong));
      ((TextView) findViewById(R.id.tvWordGameResultAverageTime)).setText(Integer
          .toString(minute) + " dk" + "  " + Integer.toString(second) + " sn");

      // get percent point of test
      // (correct_answer/total_question)*100

      double doubleCorrectNumber = totalCorrect;
      // The score is a rounded percent of questions answered correctly. 7 of 20 gives 35.0, shown
      // as "35 Puan". A test with 0 questions and 0 correct gives NaN, which Math.round turns into
      // 0.
      double totalQuestionNumber = total_question;
      double doublePoint = (doubleCorrectNumber / totalQuestionNumber) * 100;
      int intPoint = (int) Math.round(doublePoint);
      tvTotalPoint.setText(intPoint + " Puan");

      // show target point
      ((TextView) findViewById(R.id.tvHomeTarget)).setText(Integer.toString(GlobalData.TARGET_SCORE)
          + " Puan");

      // Review receives the test id and name under the camelCase keys "testId" and "testName".
      LinearLayout llytTestResultReview = (LinearLayout) findViewById(R.id.llytTestResultReview);
      llytTestResultReview.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intentQuestionsReview = new Intent(TestResultActivity.this,
              QuestionsReviewActivity2.class);
          intentQuestionsReview.putExtra("testId", testId);
          intentQuestionsReview.putExtra("testName", testName);

          intentQuestionsReview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
          intentQuestionsReview.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intentQuestionsReview);
        }
      });

      LinearLayout llytTestResultStartOver =
          (LinearLayout) findViewById(R.id.llytTestResultStartOver);
      // Start-over uses different extra keys ("test_id", "test_name") plus tag "untouched",
      // matching what SubjectQuestionsActivity reads.
      llytTestResultStartOver.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          Intent intentQuestionsReview = new Intent(TestResultActivity.this,
              SubjectQuestionsActivity.class);
          intentQuestionsReview.putExtra("test_id", testId);
          intentQuestionsReview.putExtra("tag", "untouched");
          intentQuestionsReview.putExtra("test_name", testName);
          startActivity(intentQuestionsReview);
        }
      });
    }
  }

  @Override
  protected void onResume() {
    // The request is rebuilt on every resume, so the statistics refresh each time the screen
    // returns to the foreground.
    WebService ws = new WebService(EndPoints.GET_USER) {

      @Override
      public void success(String result) {
        // The dialog is dismissed before parsing, so a parse failure cannot leave it showing.
        if (TestResultActivity.this.progress.isShowing()) {
          TestResultActivity.this.progress.dismiss();
        }
        if (result != null) {
          try {
            Gson gson = new Gson();
            ResultOfGetUser resultOfUserService = gson.fromJson(result, ResultOfGetUser.class);

            // A reply without a user is read as a ServerError, and nothing on screen changes.
            if (resultOfUserService.getUser() == null) {
              ServerError e = gson.fromJson(result, ServerError.class);
            } else {
              JsonArray userStatistics = resultOfUserService.getUserStatistics();
              // Statistics are cached only when present. setUserStatistics skips all bar updates
              // when they are null.
              if (userStatistics != null) {
                GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.USER_STATS,
                    userStatistics.toString());
                GlobalData.SHARED_PREF_EDITOR.commit();
                GlobalData.USER_STATS = userStatistics;
              }

              JsonArray categoryList = resultOfUserService.getCategoryList();
              // This must run before setUserStatistics, which reads category names from
              // GlobalData.CATEGORY_LIST rather than from a parameter.
              GlobalData.CATEGORY_LIST = categoryList;
              setUserStatistics(userStatistics);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };

    JSONObject requestGetUser = new JSONObject();
    try {
      // The dialog is shown before the request. super.onResume runs last, after the call is
      // issued.
      progress.show();
      requestGetUser.put("user_id", GlobalData.USER_ID);
      requestGetUser.put("is_stat", "true");
      ws.callWebService(requestGetUser.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    super.onResume();
  }

  /**
   * Each bar's secondary progress is the raw target score. setMax later sets the scale to that
   * category's question count.
   */
  private void setUserStatistics(JsonArray userStatistics) {
    // show target score as secondary progress
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setSecondaryProgress(GlobalData.TARGET_SCORE);
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setSecondaryProgress(GlobalData.TARGET_SCORE);
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setSecondaryProgress(GlobalData.TARGET_SCORE);
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setSecondaryProgress(GlobalData.TARGET_SCORE);
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setSecondaryProgress(GlobalData.TARGET_SCORE);
    ((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setSecondaryProgress(GlobalData.TARGET_SCORE);

    Gson gson = new Gson();
    JsonArray categoryList = GlobalData.CATEGORY_LIST;

    // The first five entries are read by fixed index, so the array needs at least five items.
    // Category ids are 1-based positions in the category list: id 3 reads categoryList.get(2).
    if (userStatistics != null) {
      UserStatistic stat;
      int totalCorrectCount = 0;
      int totalQuestionCount = 0;

      // first part
      stat = gson.fromJson(userStatistics.get(0), UserStatistic.class);
      totalCorrectCount = stat.getTotalCorrectAnswer();
      totalQuestionCount = stat.getTotalQuestion();

      Category category =
          gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat1)).setProgress(totalCorrectCount);
      ((TextView) findViewById(R.id.tvSubjectTestsStat1))
          .setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion()) {
      }

      // second part
      stat = gson.fromJson(userStatistics.get(1), UserStatistic.class);
      totalCorrectCount = stat.getTotalCorrectAnswer();
      totalQuestionCount = stat.getTotalQuestion();
      category =
          gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat2)).setProgress(totalCorrectCount);
      ((TextView) findViewById(R.id.tvSubjectTestsStat2))
          .setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion()) {
      }

      // third part
      stat = gson.fromJson(userStatistics.get(2), UserStatistic.class);
      totalCorrectCount = stat.getTotalCorrectAnswer();
      totalQuestionCount = stat.getTotalQuestion();
      category =
          gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);
      ((TextView) findViewById(R.id.tvSubjectTestsStat3))
          .setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat3)).setProgress(totalCorrectCount);
      if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion()) {
      }

      // fourth part
      stat = gson.fromJson(userStatistics.get(3), UserStatistic.class);
      totalCorrectCount = stat.getTotalCorrectAnswer();
      totalQuestionCount = stat.getTotalQuestion();
      category =
          gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);
      ((TextView) findViewById(R.id.tvSubjectTestsStat4))
          .setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat4)).setProgress(totalCorrectCount);
      if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion()) {
      }

      // fifth part
      stat = gson.fromJson(userStatistics.get(4), UserStatistic.class);
      totalCorrectCount = stat.getTotalCorrectAnswer();
      totalQuestionCount = stat.getTotalQuestion();
      category =
          gson.fromJson(categoryList.get(stat.getCategoryId() - 1), Category.class);
      ((TextView) findViewById(R.id.tvSubjectTestsStat5))
          .setText(category.getCategoryName() + "\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat5)).setProgress(totalCorrectCount);
      if (stat.getTotalEmptyAnswer() != stat.getTotalQuestion()) {
      }

      // sixth part: sum of the remaining categories
      totalCorrectCount = 0;
      totalQuestionCount = 0;
      for (int i = 5; i < userStatistics.size(); i++) {
        stat = gson.fromJson(userStatistics.get(i), UserStatistic.class);
        totalCorrectCount += stat.getTotalCorrectAnswer();
        totalQuestionCount += stat.getTotalQuestion();

      }
      ((TextView) findViewById(R.id.tvSubjectTestsStat6))
          .setText("D\u0130\u011eER KONULAR\n" + Integer.toString(totalCorrectCount) + "/"
              + Integer.toString(totalQuestionCount) + " Do\u011fru");
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setMax(totalQuestionCount);
      ((ProgressBar) findViewById(R.id.pbSubjectTestsStat6)).setProgress(totalCorrectCount);
    }
  }

  /**
   * Ends the analytics visit started when this screen registered itself in onCreate.
   */
  @Override
  protected void onDestroy() {
    if (eightDigitsClient != null) {
      eightDigitsClient.endVisit();
    }
    super.onDestroy();
  }
}
