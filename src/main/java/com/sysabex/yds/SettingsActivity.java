package com.sysabex.yds;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.listener.AlertDialogMGAnswerSelectListener;
import com.sysabex.yds.listener.TargetScoreChangeListener;
import com.sysabex.yds.object.ResetUserStat;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.util.ToastMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, TargetScoreChangeListener {

    private static int CREATE_TEST_REQUEST = 88;
    /**
     * eight digits
     */
    EightDigitsClient eightDigitsClient;
    private ArrayList<Integer> checkedTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // The analytics client may be null, so it is checked here and in onDestroy.
        eightDigitsClient = EightDigitsClient.getInstance();

        if (eightDigitsClient != null) {
            eightDigitsClient.newScreen("AyarlarSayfasi", "/ayarlarsayfasi");

            checkedTags = new ArrayList<Integer>();
        }

        TextView tvHeader = (TextView) findViewById(R.id.tvActionbar);
        tvHeader.setText(getString(R.string.settings));

        TextView tvSettingsTargetScore = (TextView) findViewById(R.id.tvSettingsTargetScore);
        // onTargetChange later rewrites this label from the same global.
        tvSettingsTargetScore.setText(Integer.toString(GlobalData.TARGET_SCORE));

        LinearLayout lytSettingsTargetScore = (LinearLayout) findViewById(R.id.lytSettingsTargetScore);
        // Every row uses this activity as its listener, so each id here needs a case in onClick; a
        // row without one does nothing when tapped.
        lytSettingsTargetScore.setOnClickListener(this);

        LinearLayout lytSettingsFaq = (LinearLayout) findViewById(R.id.lytSettingsFaq);
        lytSettingsFaq.setOnClickListener(this);

        LinearLayout lytSettingsResetStatistics = (LinearLayout) findViewById(R.id.lytSettingsResetStatistics);
        lytSettingsResetStatistics.setOnClickListener(this);

        LinearLayout lytSettingsAbout = (LinearLayout) findViewById(R.id.lytSettingsAbout);
        lytSettingsAbout.setOnClickListener(this);

        LinearLayout lytSettingsUserEngagement = (LinearLayout) findViewById(R.id.lytSettingsUserEngagement);
        lytSettingsUserEngagement.setOnClickListener(this);

        LinearLayout lytCopyRight = (LinearLayout) findViewById(R.id.lytCopyRight);
        lytCopyRight.setOnClickListener(this);

        LinearLayout lytChangeNick = (LinearLayout) findViewById(R.id.lytChangeNickName);
        lytChangeNick.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.lytSettingsTargetScore:
                ChangeTargetScoreDialog dialog = new ChangeTargetScoreDialog();
                dialog.show(getSupportFragmentManager(), "ChangeTargetScoreDialog");
                break;
            case R.id.lytSettingsFaq:
                // launch FAQ activity
                Intent faqActivity = new Intent(this, FAQActivity.class);
                startActivity(faqActivity);
                break;

            case R.id.lytSettingsResetStatistics:
                /* ask for resetting after confirming */
                // answer select listener
                AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {

                    @Override
                    public void onDialogAnswerSelected(DialogInterface dialog,
                                                       boolean answer) {
                        if (answer) {
                            /* update variables and shared preference where are needed */
                            SharedPreferences mPrefs = getSharedPreferences(StorageInfo.SHOW_NICK_DIALOG, Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mPrefs.edit();
                            mEditor.putString(StorageInfo.SHOW_NICK_DIALOG, "");
                            mEditor.commit();
                            GlobalData.NICK = null;
                            GlobalData.USER_STATS = null;

                            // reset tooltip control
                            SharedPreferences mPrefsControl = getSharedPreferences(StorageInfo.TOOLTIP_CONTROL, Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditorControll = mPrefsControl.edit();
                            // The tooltip flag lives in its own preference file, apart from the
                            // shared editor used below.
                            mEditorControll.putString(StorageInfo.TOOLTIP_CONTROL, "0");
                            mEditorControll.commit();

                            // The shared application editor blanks the test progress lists, the
                            // from date, the stats and every word game counter and list, then
                            // saves them all in one commit below.
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.COMPLETED_TESTS, "");
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.FROM_DATE, "");
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.UNCOMPLETED_TESTS, "");
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.USER_STATS, "");

                            GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_FALSE_COUNT, 0);
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_FALSE_QUESTIONS, "");
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_STATISTICS, "");
                            GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TRUE_COUNT, 0);
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_TRUE_QUESTIONS, "");
                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_GAME_USER_ANSWERS, "");

                            GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.WORD_LIST, "");
                            GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TOTAL_TIME, 0);
                            GlobalData.SHARED_PREF_EDITOR.commit();

                            // Server-side stats are deleted separately. The local reset above is
                            // already committed, whatever this call returns.
                            WebService wsUpdateUser = new WebService(
                                    EndPoints.DELETE_USER_STATS) {

                                @Override
                                public void success(String result) {

                                    if (result != null) {
                                        try {
                                            Gson gson = new Gson();
                                            ResetUserStat resetUserStat = gson.fromJson(result, ResetUserStat.class);
                                            // When the reply parses to null, it is read as a
                                            // ServerError and that error's text is shown, falling
                                            // back to the generic error string.
                                            if (resetUserStat == null) {
                                                ServerError serverError = gson.fromJson(result, ServerError.class);
                                                if (serverError != null) {
                                                    // show server error content
                                                    ToastMG.showCentralToast(SettingsActivity.this, serverError.getErrorContext());
                                                } else {
                                                    ToastMG.showCentralToast(SettingsActivity.this, getString(R.string.error_body));
                                                }
                                            } else {
                                                if (progress.isShowing()) {
                                                    progress.dismiss();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    } else {
                                        AlertDialogMG
                                                .showMessageAndFinishActivity(
                                                        SettingsActivity.this,
                                                        getString(R.string.error),
                                                        getString(R.string.error_body));
                                    }

                                    // Dismissed again here so the dialog closes on every path,
                                    // including the error ones above.
                                    if (progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            };

                            JSONObject resetUserData = new JSONObject();
                            try {
                                resetUserData.put("user_id",
                                        GlobalData.USER_ID);
                                wsUpdateUser.callWebService(resetUserData
                                        .toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Both requests are sent back to back and TargetScoreActivity starts
                            // at once, without waiting for either reply; this screen is not
                            // finished.
                            deleteUserTest();
                            Intent i = new Intent(SettingsActivity.this, TargetScoreActivity.class);
                            startActivity(i);
                        }
                    }
                };
                AlertDialogMG
                        .showWithButtonsYesNo(
                                SettingsActivity.this,
                                "İstatistikleri Sıfırla",
                                "Tüm sınav sonuçlarınız sıfırlanacaktır. Devam etmek istiyor musunuz?",
                                selectorListener);
                break;

            case R.id.lytSettingsAbout:
                // launch about activity
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.lytSettingsUserEngagement:
                // launch user engagement activity
                Intent engagementIntent = new Intent(this,
                        UserEngagementActivity.class);
                startActivity(engagementIntent);
                break;

            case R.id.lytCopyRight:
                // launch copyright activity
                Intent copyRightIntent = new Intent(this, CopyRightActivity.class);
                startActivity(copyRightIntent);
                break;

            case R.id.lytChangeNickName:
                // launch change nick name activity
                Intent intentNick = new Intent(this, ChangeNickName.class);
                startActivity(intentNick);
                break;
        }
    }

    @Override
    public void onTargetChange() {
        // Called through TargetScoreChangeListener. It takes no value and rereads
        // GlobalData.TARGET_SCORE, so that global must already hold the new target.
        TextView tvSettingsTargetScore = (TextView) findViewById(R.id.tvSettingsTargetScore);
        tvSettingsTargetScore.setText(Integer
                .toString(GlobalData.TARGET_SCORE));
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP returns to an existing HomeActivity and closes the activities above it; super
        // is not called, so the default back action is skipped.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (eightDigitsClient != null) {
            // Closes the analytics visit opened in onCreate.
            eightDigitsClient.endVisit();
        }
        super.onDestroy();
    }

    /**
     * delete user test to reset statistics
     */
    private void deleteUserTest() {
        // Fetches the tests with is_user_test set and keeps those of type USER. When at least one
        // is found, it sends all their ids in one delete request and ignores that request's reply.
        WebService wsGetTests = new WebService(EndPoints.GET_TESTS) {
            @Override
            public void success(String result) {
                try {
                    if (result != null) {
                        Gson gson = new Gson();
                        ResultOfGetTests resultOfGetTests = gson.fromJson(result,
                                ResultOfGetTests.class);
                        if (resultOfGetTests == null) {
                            // check error object type
                            ServerError error = gson.fromJson(result, ServerError.class);
                        } else {
                            JsonArray list = resultOfGetTests.getList();
                            ArrayList<Test> tests = new ArrayList<Test>();
                            // filter user test
                            for (int i = 0; i < list.size(); i++) {
                                Test test = gson.fromJson(list.get(i), Test.class);
                                if (test.getTest_type().equals("USER")) {
                                    tests.add(test);
                                }
                            }

                            // This method dismisses the progress dialog only when user tests
                            // exist; with none, closing it is left to the stats reset callback.
                            if (tests.size() > 0) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                // callback at success
                                WebService wsDeleteUserTests = new WebService(EndPoints.DELETE_USER_TESTS) {
                                    @Override
                                    public void success(String result) {

                                    }
                                };
                                JSONObject deleteUserTestsRequest = new JSONObject();
                                try {
                                    deleteUserTestsRequest.put("user_id", GlobalData.USER_ID);
                                    // For example, user tests 5 and 9 give a body of the user id
                                    // plus test_ids [{"test_id": 5}, {"test_id": 9}].
                                    JSONArray testIds = new JSONArray();
                                    for (int c = 0; c < tests.size(); c++) {
                                        JSONObject testId = new JSONObject();
                                        testId.put("test_id", tests.get(c).getTestId());
                                        testIds.put(testId);
                                    }
                                    deleteUserTestsRequest.put("test_ids", testIds);
                                    wsDeleteUserTests.callWebService(deleteUserTestsRequest.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        JSONObject getTestsRequest = new JSONObject();
        try {
            getTestsRequest.put("user_id", GlobalData.USER_ID);
            // The flag is sent as the string "true", not as a JSON boolean.
            getTestsRequest.put("is_user_test", "true");
            wsGetTests.callWebService(getTestsRequest.toString());

            // The dialog is shown after the request has been issued.
            progress.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label shows the nick, and nothing once it has been cleared (null).
        TextView tvSettingsNick = (TextView) findViewById(R.id.settingsNick);
        tvSettingsNick.setText(GlobalData.NICK);
    }
}
