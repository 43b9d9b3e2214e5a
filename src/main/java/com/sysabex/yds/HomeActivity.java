/*
 * Drives the home screen: it picks a layout by screen size, starts analytics and push
 * registration, requests the user's profile once, and requests the user's test results on every
 * resume. The profile reply fills GlobalData (target score, nick, dictionary version, statistics,
 * categories, average point), saves statistics and categories to shared preferences, and sets up
 * the exam countdown panel. The target score is drawn as a ProgressWheel arc plus a marker label
 * placed on the circle, and calculateTargetPointPosition and onTargetChange keep both in step with
 * GlobalData.TARGET_SCORE. Test results are averaged over REAL tests and animated onto a second
 * wheel. One ProgressDialog is shared by both requests, and each reply dismisses it if it is
 * showing.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.listener.TargetScoreChangeListener;
import com.sysabex.yds.object.ConfigurationList;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ResultOfGetUser;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.TestResult;
import com.sysabex.yds.object.User;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.ConfigureFont;
import com.sysabex.yds.util.ProgressWheel;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.almedor.pushnotificationsdk.NotificationManager;
import tr.com.almedor.pushnotificationsdk.NotificationSettings;
import tr.com.almedor.pushnotificationsdk.RegistrationResult;

public class HomeActivity extends BaseActivity implements TargetScoreChangeListener {
	private static final String TAG = "HomeActivity";
	/**
	 * Shared by the GET_USER and GET_USER_TEST_RESULTS requests; it is shown before or after each
	 * call and dismissed by whichever reply arrives first.
	 */
	ProgressDialog progress;
	/**
	 * Progress value the average wheel animates toward, set from each test-results reply.
	 */
	int targetRadius;
	EightDigitsClient eightDigitsClient;

	/**
	 * Tick counter for the average-wheel animation; it is reset to 0 before each new timer starts.
	 */
	private int progressPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID",
				"YOUR_CONVERSION_LABEL", "0.00", false);

		// check screen size
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Only these exact pixel sizes get the t21 layout; any other size, including a rotated
		// 480x320, falls back to the default layout.
		if ((width == 320 && height == 480) || (width == 320 && height == 240)) // t21
			setContentView(R.layout.home_activity_t21);
		else
			setContentView(R.layout.home_activity);

		// The screen is reported only when getInstance returns non-null, and onDestroy ends the
		// visit under the same check.
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("AcilisSayfasi", "/acilissayfasi");

		}
		// start push
		NotificationSettings notificationSettings = new NotificationSettings();
		// Id, key and sender come from GlobalData and must be set before init reads the settings.
		notificationSettings.setApplicationId(GlobalData.DEFAULT_APP_ID);
		notificationSettings.setSecretKey(GlobalData.DEFAULT_SECRET_KEY);
		notificationSettings.setSenderId(GlobalData.DEFAULT_SENDER_ID);
		// init must run before register below; an init failure is only logged, but register is
		// still attempted and its failure is shown as a toast.
		try {
			NotificationManager.getInstance().init(this, notificationSettings);
			System.out.println("notificationSettings" + notificationSettings.getRegistrationId());
		} catch (Exception e1) {
			Log.e(TAG, "NotificationManager init failed", e1);
		}

		try {
			NotificationManager.getInstance().register(registrationResultCallback);
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
		}
		// end push

		configureFonts();

		GlobalData.SHARED_PREF.getString(StorageInfo.PUSH_NOTIFICATION_ID, "");

		ProgressWheel pwBaseBackground = (ProgressWheel) findViewById(R.id.pwBase);
		// 360 is a full circle, so the base wheel is always drawn as a complete ring.
		pwBaseBackground.setProgress(360);

		TextView tvTarget = (TextView) findViewById(R.id.tvHomeTarget);
		tvTarget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangeTargetScoreDialog dialog = new ChangeTargetScoreDialog();
				dialog.show(getSupportFragmentManager(), "ChangeTargetScoreDialog");
			}
		});

		// Created before either request so both success handlers can dismiss it.
		progress = new ProgressDialog(HomeActivity.this);
		progress.setMessage(getString(R.string.please_wait_progress));
		WebService ws = new WebService(EndPoints.GET_USER) {
			@Override
			public void success(String result) {
				// Dismissed before parsing, so the dialog closes even if parsing later throws.
				if (progress.isShowing())
					progress.dismiss();

				try {
					if (result != null) {
						Gson gson = new Gson();
						ResultOfGetUser resultOfUserService = gson.fromJson(result, ResultOfGetUser.class);
						// A reply with no user is treated as an error; the same JSON is parsed
						// again as ServerError and the activity is finished after the message.
						if (resultOfUserService.getUser() == null) {
							ServerError error = gson.fromJson(result, ServerError.class);
							if (error != null) {
								AlertDialogMG.showMessageAndFinishActivity(HomeActivity.this, error.getErrorText(),
										error.getErrorContext());
							} else
								AlertDialogMG.showMessageAndFinishActivity(HomeActivity.this,
										getString(R.string.error), getString(R.string.error_body));
						} else {
							User user = resultOfUserService.getUser();

							// Globals must be set first because calculateTargetPointPosition reads
							// GlobalData.TARGET_SCORE.
							GlobalData.TARGET_SCORE = user.getTarget();
							GlobalData.NICK = user.getNick();

							calculateTargetPointPosition(); // target point

							((TextView) findViewById(R.id.tvHomeTarget)).setText(Integer
									.toString(user.getTarget()) + " Puan");

							// Geri sayım çalıştı mı?
							ConfigurationList configurationList = resultOfUserService.getConfigurationList();

							// dictonary version bilgisini aldi
							GlobalData.DICTIONARY_VERSION = configurationList.getVOCABULARY_VERSION();

							// Three cases: days left gives a "SON n GÜN SINAVA" countdown; both
							// application dates give "start >> end"; otherwise the countdown panel
							// is hidden and a note is shown instead.
							if (configurationList.getSonSinavKalanGun() != null
									&& !configurationList.getSonSinavKalanGun().equals("")) {
								((TextView) findViewById(R.id.tvMainApplicationDate)).setVisibility(View.GONE);
								((TextView) findViewById(R.id.tvMainCountdownLast)).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tvMainCountdownLast)).setText("SON");
								((TextView) findViewById(R.id.tvMainCountdownDays)).setText("GÜN");
								((TextView) findViewById(R.id.tvMainExam)).setText("SINAVA");
								((TextView) findViewById(R.id.tvMainCountdownDayNo)).setTextSize(40);
								((TextView) findViewById(R.id.tvMainCountdownDayNo)).setText(configurationList
										.getSonSinavKalanGun());
								((TextView) findViewById(R.id.tvMainCountdownDays)).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tvMainExam)).setVisibility(View.VISIBLE);
							} else if (configurationList.getSonSinavBasvuruTarihiBaslangic() != null
									&& !configurationList.getSonSinavBasvuruTarihiBaslangic().equals("")
									&& configurationList.getSonSinavBasvuruTarihiBitis() != null
									&& !configurationList.getSonSinavBasvuruTarihiBitis().equals("")) {
								((TextView) findViewById(R.id.tvMainApplicationDate)).setTextSize(26);
								((TextView) findViewById(R.id.tvMainApplicationDate)).setVisibility(View.GONE);
								((TextView) findViewById(R.id.tvMainCountdownLast)).setText(configurationList
										.getSonSinavBasvuruTarihiBaslangic());
								((TextView) findViewById(R.id.tvMainCountdownDayNo)).setTextSize(20);
								((TextView) findViewById(R.id.tvMainCountdownDayNo)).setText(" >> ");
								((TextView) findViewById(R.id.tvMainCountdownDays)).setText(configurationList
										.getSonSinavBasvuruTarihiBitis());
								((TextView) findViewById(R.id.tvMainExam)).setText("BAŞVURU TARİHİ");

							} else {
								((TextView) findViewById(R.id.tvMainApplicationDate)).setTextSize(16);
								((TextView) findViewById(R.id.tvMainApplicationDate))
										.setText("Başvuru tarihi açıklandığında bu ekranda görebilirsiniz.");
								((TextView) findViewById(R.id.tvMainApplicationDate)).setVisibility(View.VISIBLE);
								((RelativeLayout) findViewById(R.id.rlytMainCountdown)).setVisibility(View.GONE);
							}

							JsonArray userStats = resultOfUserService.getUserStatistics();
							// Statistics are stored only when the reply has them; commit writes
							// them synchronously so the stored copy matches GlobalData.USER_STATS.
							if (userStats != null) {
								GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.USER_STATS, userStats.toString());
								GlobalData.SHARED_PREF_EDITOR.commit();
								GlobalData.USER_STATS = userStats;
							}

							JsonArray categoryList = resultOfUserService.getCategoryList();
							GlobalData.SHARED_PREF_EDITOR.putString(StorageInfo.CATEGORY_LIST,
									categoryList.toString());
							GlobalData.SHARED_PREF_EDITOR.commit();
							GlobalData.CATEGORY_LIST = categoryList;

							// get tests averages
							GlobalData.SUBJECT_TESTS_AVERAGE_POINT = resultOfUserService.getAveragePoint();

							ProgressWheel pwTargetPoint = (ProgressWheel) findViewById(R.id.pwTarget);
							// Maps a 0–100 score onto 0–360 degrees of the wheel, e.g. target 75
							// gives 270.
							pwTargetPoint.setProgress(Math.round((360 * GlobalData.TARGET_SCORE) / 100f));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		JSONObject requestGetUser = new JSONObject();
		try {
			// The request sends user_id plus is_stat as the string "true", which asks for the
			// statistics read at 177.
			progress.show();
			requestGetUser.put("user_id", GlobalData.USER_ID);
			requestGetUser.put("is_stat", "true");
			ws.callWebService(requestGetUser.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Every outcome is only logged; registration success or failure does not change the screen.
	 */
	private NotificationManager.RegistrationResultCallback registrationResultCallback = new NotificationManager.RegistrationResultCallback() {

		@Override
		public void onSuccess(RegistrationResult result) {
			Log.v(TAG, "Registration success");
		}

		@Override
		public void onFailed(Boolean connectionError, Exception e) {
			Log.v(TAG, "Registration failed:" + e.toString());
		}

		@Override
		public void onAlreadyRegistered() {
			Log.v(TAG, "Application already registered");
		}
	};

	@Override
	protected void onResume() {
		// Runs on every resume, including the first one right after onCreate, so both requests can
		// be in flight at once.
		getUserTestResults();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back always asks through the quit dialog instead of finishing the activity directly.
		AlertDialogMG.showQuitDialog(this);
	}

	private void calculateTargetPointPosition() {
		float targetPoint = GlobalData.TARGET_SCORE;
		// The score maps clockwise from the top of the circle: 0 gives 0 degrees, 25 gives 90 and
		// 50 gives 180.
		float degree = (float) Math.toRadians((targetPoint / 100.0) * 360.0);
		float cosx = (float) Math.cos(degree);
		float sinx = (float) Math.sin(degree);

		ProgressWheel pwBase = (ProgressWheel) findViewById(R.id.pwBase);
		// The radius comes from the laid-out height of pwBase; before layout the height is 0, so
		// every margin comes out 0.
		int radius = pwBase.getHeight() / 2;

		int x1 = (int) (radius - radius * cosx);
		// For radius r and target 25 (cos 0, sin 1): x1 = r and y1 = 2r, which places the marker
		// at the right middle of the circle.
		int y1 = 2 * radius - (int) (radius - radius * sinx);

		TextView tvTargetScore = (TextView) findViewById(R.id.tvTargetScore);
		tvTargetScore.setText(Integer.toString(GlobalData.TARGET_SCORE));

		FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// setMargins takes left then top, so y1 is the horizontal offset and x1 the vertical one;
		// target 0 gives left r, top 0, the top centre.
		buttonLayoutParams.setMargins(y1, x1, 0, 0);
		tvTargetScore.setLayoutParams(buttonLayoutParams);
	}

	@Override
	public void onTargetChange() {
		((TextView) findViewById(R.id.tvHomeTarget)).setText(Integer.toString(GlobalData.TARGET_SCORE) + " Puan");
		((ProgressWheel) findViewById(R.id.pwTarget)).setProgress(Math.round((360 * GlobalData.TARGET_SCORE) / 100f));
		// The marker is moved after the label and wheel are updated so all three show the same
		// score.
		calculateTargetPointPosition(); // target point
	}

	private void configureFonts() {
		// Fonts are applied once in onCreate after setContentView, so both layouts must contain
		// these views.
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvHomeTarget), "Roboto-Thin.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvAveragePoint), "Roboto-Light.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvMainCountdownDayNo), "Roboto-Thin.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvMainApplicationDate), "Roboto-Thin.ttf");
		ConfigureFont.configure(this, (TextView) findViewById(R.id.tvMainExam), "Roboto-Thin.ttf");
	}

	/**
	 * get tests statics
	 */
	private void getUserTestResults() {
		// Each call builds a new request, so the average wheel re-animates from 0 on every resume.
		WebService wsGetTestResults = new WebService(EndPoints.GET_USER_TEST_RESULTS) {
			@Override
			public void success(String result) {
				if (progress.isShowing())
					progress.dismiss();

				if (result != null) {
					try {
						Gson gson = new Gson();
						ResultOfGetTests resultOfGetTestResults = gson.fromJson(result, ResultOfGetTests.class);
						if (resultOfGetTestResults == null) { // json parse
																// error
							ServerError error = gson.fromJson(result, ServerError.class);
						} else {
							JsonArray getUserTestResults = resultOfGetTestResults.getList();
							double totalRealCorrect = 0;
							double realCounter = 0;

							// Each item is decoded to TestResult, and only REAL tests count toward
							// the average.
							if (getUserTestResults.size() > 0) {
								for (int i = 0; i < getUserTestResults.size(); i++) {
									TestResult testResult = gson.fromJson(getUserTestResults.get(i), TestResult.class);
									if (testResult.getTest_type().equals("REAL")) { // gerçek
																					// sınav
																					// sonucuysa
										totalRealCorrect += testResult.getTotal_correct_answer();
										realCounter++;
									}
								}

								// E.g. REAL results of 60 and 40 correct answers give 100 / 2 =
								// 50.
								totalRealCorrect /= realCounter; // toplam doğru
																	// sayısını
																	// gerçek
																	// sınav
																	// sayısına
																	// böler
																	// (ortalama
																	// puanı
																	// bulur)
							}

							// With no REAL results the label stays visible; it is hidden while the
							// wheel shows an average.
							if (realCounter == 0) { // Hiç real test sonucu yoksa
								((TextView) findViewById(R.id.tvAveragePoint)).setVisibility(View.VISIBLE);
							} else {
								((TextView) findViewById(R.id.tvAveragePoint)).setVisibility(View.INVISIBLE); // ortalama
																												// yazısı
																												// burada
								final ProgressWheel pwAverage = (ProgressWheel) findViewById(R.id.pwAverage);
								// Scales the average correct count to wheel progress. For example,
								// an average of 50 gives 225, and all 80 right the full 360.
								targetRadius = (int) Math.round(4.5 * totalRealCorrect);
								System.out.println("target" + targetRadius);

								// Runs for targetRadius × 100 ms and ticks every 10 ms, adding 1
								// to the wheel per tick from 0. cancel() stops it once targetRadius
								// is reached, and that also skips onFinish.
								progressPoint = 0;
								// With targetRadius 225 the timer's span is 22.5 s, but cancel
								// fires at the 225th tick, about 2.25 s in.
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
										pwAverage.setProgress(targetRadius);
										pwAverage.incrementProgress();
									}
								};
								cdt.start();
							}
						}
					} catch (Exception e) {
						// Any parse or view error shows the average label, as in the no-results
						// case.
						e.printStackTrace();
						((TextView) findViewById(R.id.tvAveragePoint)).setVisibility(View.VISIBLE);
					}
				}
			}
		};

		JSONObject getTestResultsRequest = new JSONObject();
		try {
			getTestResultsRequest.put("user_id", GlobalData.USER_ID);
			wsGetTestResults.callWebService(getTestResultsRequest.toString());
			// Shown after the call is issued; an earlier reply may already have dismissed the
			// dialog.
			progress.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		if (eightDigitsClient != null) {
			// Ends the visit that the newScreen call in onCreate reported.
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}

}
