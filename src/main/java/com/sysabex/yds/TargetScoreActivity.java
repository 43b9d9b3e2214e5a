/*
 * Collects a target score, saves it, and registers the device with the server before opening
 * HomeActivity. The button handler validates the entry, stores it in GlobalData and shared
 * preferences, and posts REGISTER_USER. When that reply carries a user, the handler stores the
 * user id, posts UPDATE_USER with the same target and profile fields, and then starts HomeActivity
 * without waiting for the update reply. Both request bodies share the push notification id, the
 * intent's job extra and the version name read in onCreate. A non-cancelable progress dialog stays
 * up until a callback dismisses it.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bugsense.trace.BugSenseHandler;
import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.sysabex.yds.listener.TargetScoreChangeListener;
import com.sysabex.yds.object.ResultOfRegister;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.User;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.util.ToastMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetScoreActivity extends SherlockActivity implements TargetScoreChangeListener {

  /**
   * Analytics client. It is null-checked before each use here and in onDestroy.
   */
  EightDigitsClient eightDigitsClient;

  /**
   * Taken from the "job" intent extra and sent in both request bodies. It stays null when the
   * extra is absent.
   */
  String job = null;
  /**
   * Stays null if the package lookup below fails, and is then sent as null in both requests.
   */
  String versionName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.target_score_activity);

    // The BugSense session opened here is closed in onDestroy.
    BugSenseHandler.useProxy(true);
    BugSenseHandler.initAndStartSession(this, GlobalData.BUGSENCE_API_KEY);

    eightDigitsClient = EightDigitsClient.getInstance();
    if (eightDigitsClient != null) {
      eightDigitsClient.newScreen("HedefPuanSayfasi", "/hedefpuansayfasi");
    }

    try {
      versionName =
          getPackageManager().getPackageInfo(
              getPackageName(), 0)
              .versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // get job from the intent
    Intent intent = getIntent();
    // getStringExtra returns null when the intent has no "job" extra.
    job = intent.getStringExtra("job");

    final EditText etTargetScore = (EditText) this.findViewById(R.id.etTargetScore);

    ScrollView scrolltarget = (ScrollView) this.findViewById(R.id.scrolltarget);
    // Starts the form scrolled to its top.
    scrolltarget.fullScroll(View.FOCUS_UP);
    Button btnTargetScoreContinue = (Button) this.findViewById(R.id.btnTargetScoreContinue);

    // Read once when the screen is created, with an empty-string default. Marking it final lets
    // both anonymous callbacks capture it.
    final String pushNotificationId =
        GlobalData.SHARED_PREF.getString(StorageInfo.PUSH_NOTIFICATION_ID, "");

    btnTargetScoreContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only two cases are rejected before sending: an empty field, and a value above 100, which
        // also clears the field. For example, "120" shows target_score_high and empties the box,
        // while "85" passes.
        if (etTargetScore.getText() == null || etTargetScore.getText().toString().equals("")) {
          // show msg if target score is empty
          ToastMG.showCentralToast(TargetScoreActivity.this,
              getString(R.string.target_score_empty));
          return;
        } else if (Integer.parseInt(etTargetScore.getText().toString()) > 100) {
          // show msg if target score is higher than 100
          ToastMG.showCentralToast(TargetScoreActivity.this,
              getString(R.string.target_score_high));
          etTargetScore.setText("");
          return;
        }

        // Because the dialog cannot be cancelled, every callback branch has to dismiss it.
        final ProgressDialog progress = new ProgressDialog(TargetScoreActivity.this);
        progress.setMessage(getString(R.string.please_wait_progress));
        progress.setCancelable(false);
        progress.show();

        // The target is written to GlobalData and committed to preferences before any request is
        // made. It is therefore kept even if registration later fails.
        GlobalData.TARGET_SCORE = Integer.parseInt(etTargetScore.getText().toString());

        GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.TARGET_SCORE, GlobalData.TARGET_SCORE);
        GlobalData.SHARED_PREF_EDITOR.commit();

        // Parses the reply as ResultOfRegister. When that yields null, it reads the same text as a
        // ServerError and shows the error in a dialog that finishes this activity.
        WebService wsRegisterUser = new WebService(EndPoints.REGISTER_USER) {

          @Override
          public void success(String result) {
            if (result != null) {
              try {
                Gson gson = new Gson();
                ResultOfRegister data = gson.fromJson(result.toString(), ResultOfRegister.class);
                if (data == null) {

                  ServerError error = gson.fromJson(result.toString(), ServerError.class);
                  if (error != null) {
                    AlertDialogMG.showMessageAndFinishActivity(TargetScoreActivity.this,
                        error.getErrorText(), error.getErrorContext());
                  } else {
                    AlertDialogMG.showMessageAndFinishActivity(TargetScoreActivity.this,
                        TargetScoreActivity.this.getString(R.string.error),
                        TargetScoreActivity.this.getString(R.string.error_body));
                  }
                } else {
                  // The returned user id becomes the shared id that the following update request
                  // sends.
                  User user = data.getUser();
                  GlobalData.USER_ID = user.getId();

                  GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.USER_ID, GlobalData.USER_ID);
                  GlobalData.SHARED_PREF_EDITOR.commit();

                  // Unlike registration, errors from the update reply only show a toast and do not
                  // finish the screen. On success the server's stored target replaces the local
                  // one.
                  WebService wsUpdateUser = new WebService(EndPoints.UPDATE_USER) {

                    @Override
                    public void success(String result) {
                      if (result != null) {
                        try {
                          Gson gson = new Gson();
                          ResultOfRegister data =
                              gson.fromJson(result.toString(), ResultOfRegister.class);
                          if (data == null) {

                            ServerError error =
                                gson.fromJson(result.toString(), ServerError.class);
                            if (error != null) {
                              ToastMG.showCentralToast(TargetScoreActivity.this,
                                  error.getErrorContext());
                            } else {
                              ToastMG.showCentralToast(TargetScoreActivity.this,
                                  TargetScoreActivity.this.getString(R.string.error_body));
                            }
                          } else {
                            User user = data.getUser();
                            GlobalData.USER_ID = user.getId();

                            GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.USER_ID,
                                GlobalData.USER_ID);

                            // The target is overwritten with the server's value, so whatever the
                            // server stores becomes the value kept in preferences.
                            int targetscore = user.getTarget();
                            GlobalData.TARGET_SCORE = targetscore;
                            GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.TARGET_SCORE,
                                GlobalData.TARGET_SCORE);

                            // This activity implements the listener itself, and its onTargetChange
                            // does nothing.
                            TargetScoreChangeListener listener =
                                (TargetScoreChangeListener) TargetScoreActivity.this;
                            listener.onTargetChange();

                            // This one commit saves both the user id and the target put above.
                            GlobalData.SHARED_PREF_EDITOR.commit();

                            if (progress.isShowing()) {
                              progress.dismiss();
                            }
                          }

                        } catch (Exception e) {
                          // A parse failure is only printed, and the dismiss after the if/else
                          // still runs.
                          e.printStackTrace();
                        }

                      } else {
                        AlertDialogMG.showMessageAndFinishActivity(TargetScoreActivity.this,
                            TargetScoreActivity.this.getString(R.string.error),
                            TargetScoreActivity.this.getString(R.string.error_body));
                      }
                      if (progress.isShowing()) {
                        progress.dismiss();
                      }
                    }
                  };

                  JSONObject updateUserPostData = new JSONObject();
                  try {
                    updateUserPostData.put("user_id", GlobalData.USER_ID);
                    updateUserPostData.put("target", GlobalData.TARGET_SCORE);
                    updateUserPostData.put("msisdn", GlobalData.MSISDN);
                    updateUserPostData.put("version", versionName);
                    updateUserPostData.put("job", job);
                    updateUserPostData.put("push_notification_id", pushNotificationId);
                    wsUpdateUser.callWebService(updateUserPostData.toString());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }

                  // HomeActivity starts right after the update request is sent, so the update
                  // callback can arrive after this activity has finished.
                  Intent i = new Intent(TargetScoreActivity.this, HomeActivity.class);
                  TargetScoreActivity.this.finish();
                  TargetScoreActivity.this.startActivity(i);

                  if (progress.isShowing()) {
                    progress.dismiss();
                  }

                }

              } catch (Exception e) {
                e.printStackTrace();
              }

            } else {
              AlertDialogMG.showMessageAndFinishActivity(TargetScoreActivity.this,
                  TargetScoreActivity.this.getString(R.string.error),
                  TargetScoreActivity.this.getString(R.string.error_body));
            }
            // Runs after every branch, including caught exceptions, so the dialog is always
            // dismissed.
            if (progress.isShowing()) {
              progress.dismiss();
            }
          }
        };

        TelephonyManager myTelephonyManager =
            (TelephonyManager) TargetScoreActivity.this.getSystemService(
                Context.TELEPHONY_SERVICE);
        // The subscriber id forms the base of the device_id sent on registration.
        String imsi = myTelephonyManager.getSubscriberId();

        // append a random number (below 3000) to the IMSI before sending it to the server
        int random = 0;
        // Each pass overwrites random, so only the last draw is used: an int from 0 to 2999, since
        // Math.random returns a value in [0, 1).
        for (int i = 0; i < 10; i++) {
          random = (int) (3000 * Math.random());
        }
        String strRandom = Integer.toString(random);
        // The number's digits are appended as text. For a draw of 42, "…" becomes "…42".
        imsi = imsi + strRandom;

        // The register body carries the target, msisdn, version, job and push id, plus the device
        // id and the fixed type "ANDROID".
        JSONObject registerUserPostData = new JSONObject();

        try {
          registerUserPostData.put("device_id", imsi);
          registerUserPostData.put("device_type", "ANDROID");
          registerUserPostData.put("push_notification_id", pushNotificationId);
          registerUserPostData.put("target", GlobalData.TARGET_SCORE);
          registerUserPostData.put("msisdn", GlobalData.MSISDN);
          registerUserPostData.put("version", versionName);
          registerUserPostData.put("job", job);
          wsRegisterUser.callWebService(registerUserPostData.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }

      }
    });

  }

  /** Nothing on this screen shows the target once it is sent. */
  @Override
  public void onTargetChange() {
  }

  /**
   * Closes the crash-report session opened in onCreate and ends the analytics visit.
   */
  @Override
  protected void onDestroy() {
    // bugsence end session
    BugSenseHandler.closeSession(TargetScoreActivity.this);
    if (eightDigitsClient != null) {
      eightDigitsClient.endVisit();
    }
    super.onDestroy();
  }
}
