/*
 * Shows the user's own tests from the server as a checkable list, marking each row as completed
 * (with a percentage score), in progress ("Devam Et") or untouched, and lets the user open, create
 * or delete tests. On each resume, getUserTestResults fills completedTestPoints and then calls
 * refreshList from its reply, while onResume also calls refreshList directly. refreshList rebuilds
 * every row, the create-row listener and the delete-button listener from the latest GET_TESTS
 * reply. The in-progress and completed id lists come from the GlobalData application object, and
 * checkedTags stores row positions that index into tests.
 */
package com.sysabex.yds;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.sysabex.yds.listener.AlertDialogMGAnswerSelectListener;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.object.Test;
import com.sysabex.yds.object.TestResult;
import com.sysabex.yds.util.AlertDialogMG;
import com.sysabex.yds.util.ConfigureFont;
import com.sysabex.yds.util.ToastMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTestMainActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds only entries whose type is "USER", in server order, so the row at index i shows
	 * tests.get(i).
	 */
	private ArrayList<Test> tests;
	/**
	 * Test ids as strings, read again from GlobalData on every resume and compared with each test
	 * id to set a row's status.
	 */
	private ArrayList<String> completedTests, uncompletedTests;
	/**
	 * Names of the listed tests, passed to CreateTestActivity; it is replaced on every GET_TESTS
	 * reply.
	 */
	private ArrayList<String> testNames;
	/**
	 * Positions in tests of the checked rows, without duplicates; a fresh list is made on each
	 * rebuild, so old positions never point into a new list.
	 */
	private ArrayList<Integer> checkedTags;
	private Button btnDeleteTest;
	private static int CREATE_TEST_REQUEST = 88;
	/**
	 * Maps test name to its correct-answer count. Because it is keyed by name, a later result with
	 * the same name overwrites an earlier one, and entries stay for the life of the activity.
	 */
	private HashMap<String, Integer> completedTestPoints;
	EightDigitsClient eightDigitsClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_test_main_activity);

		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("OlusturulanTestleriListeleme", "/olusturulantestlerilisteleme");
		}

		completedTestPoints = new HashMap<String, Integer>();

		btnDeleteTest = (Button) findViewById(R.id.btnDeleteTest);

		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar))
				.setText(getString(R.string.label_create_test));
	}

	@Override
	protected void onPause() {
		if (progress.isShowing())
			progress.dismiss();

		super.onPause();
	}

	@Override
	protected void onResume() {
		// The results request runs first. Its reply calls refreshList again, so rows get their
		// scores once the points are known.
		getUserTestResults();

		// These lists are assigned before the GET_TESTS reply can arrive, because the reply
		// handler reads them when it classifies rows.
		uncompletedTests = ((GlobalData) getApplication()).getUncompletedTests();
		completedTests = ((GlobalData) getApplication()).getCompletedTests();

		refreshList();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llytCreateTest:
			Intent create_test = new Intent(this, CreateTestActivity.class);
			// The create row only gets this listener inside a GET_TESTS reply, so testNames is
			// already set when this runs.
			create_test.putStringArrayListExtra("testNames", testNames);
			startActivityForResult(create_test, CREATE_TEST_REQUEST);
			break;
		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity is not simply finished. CLEAR_TOP returns to an
		// existing HomeActivity and removes the activities above it.
		Intent goHomeIntent = new Intent(this, HomeActivity.class);
		goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goHomeIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reload happens only after a successful creation. onResume also runs on return and
		// sends its own requests.
		if (resultCode == RESULT_OK && requestCode == CREATE_TEST_REQUEST) {
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void refreshList() {
		WebService wsGetTests = new WebService(EndPoints.GET_TESTS) {

			@Override
			public void success(String result) {
				// Every reply ends the spinner; a null result is a failed request.
				if (progress.isShowing())
					progress.dismiss();
				try {
					if (result != null) {
						Gson gson = new Gson();
						// If the reply parses to null, it is read as a ServerError but nothing is
						// shown, and the previous rows stay on screen.
						ResultOfGetTests testResult = gson.fromJson(result, ResultOfGetTests.class);

						if (testResult == null) {
							ServerError e = gson.fromJson(result, ServerError.class);
							return;
						}

						JsonArray list = testResult.getList();

						// New lists on each reply keep entries from a previous fetch out of the
						// rows and the names.
						tests = new ArrayList<Test>();
						testNames = new ArrayList<String>();

						for (int i = 0; i < list.size(); i++) {

							Test test = gson.fromJson(list.get(i), Test.class);

							// Only USER tests are listed. A missing type would throw here, and the
							// outer catch only prints it.
							if (test.getTest_type().equals("USER")) {
								tests.add(test);
								testNames.add(test.getTestName());
							}

						}

						// The delete button is hidden when there is no user test to delete.
						if (tests.size() == 0)
							btnDeleteTest.setVisibility(View.INVISIBLE);
						else
							btnDeleteTest.setVisibility(View.VISIBLE);

						ConfigureFont.configure(CreateTestMainActivity.this, (TextView) findViewById(R.id.tvYourTests),
								"Roboto-Thin.ttf");
						ConfigureFont.configure(CreateTestMainActivity.this, (TextView) findViewById(R.id.createNewTest),
								"Roboto-Thin.ttf");
						((LinearLayout) findViewById(R.id.llytCreateTest)).setOnClickListener(CreateTestMainActivity.this);

						final LinearLayout llytMyTests = (LinearLayout) findViewById(R.id.llytMyTests);

						// Old rows are cleared first, otherwise each refresh would append a second
						// copy of the list.
						llytMyTests.removeAllViews();
						checkedTags = new ArrayList<Integer>();
						for (int i = 0; i < tests.size(); i++) {
							final int position = i;
							final RelativeLayout child = (RelativeLayout) getLayoutInflater().inflate(
									R.layout.create_test_list_adapter, null);
							TextView tvContinueTest = (TextView) child.findViewById(R.id.tvContinueTest);

							// The completed check comes first, so an id found in both lists is
							// treated as completed.
							if (completedTests.contains(Integer.toString(tests.get(position).getTestId()))) {

								// A score appears only when the results reply has an entry with
								// this exact name. Otherwise the label keeps its layout default.
								if (completedTestPoints.get(tests.get(i).getTestName()) != null) {
									int correctNumber = completedTestPoints.get(tests.get(i).getTestName());
									double doubleCorrectNumber = correctNumber;
									double totalQuestionNumber = tests.get(i).getQuestion_count();
									// The division is done in doubles to avoid integer truncation.
									// For example, 7 correct of 20 gives 35.0 and "35 Puan", and 2
									// of 3 gives 66.67, which rounds to 67.
									double doublePoint = doubleCorrectNumber / totalQuestionNumber * 100;
									int intPoint = (int) Math.round(doublePoint);

									tvContinueTest.setText(intPoint + " Puan");
								}

								// This tag decides which screen a click opens and is sent as the
								// "tag" extra.
								child.setTag("completed");

							} else if (uncompletedTests.contains(Integer.toString(tests.get(position).getTestId()))) {
								tvContinueTest.setText("Devam Et");
								child.setTag("uncompleted");
							} else {
								tvContinueTest.setText("");
								child.setTag("untouched");
							}

							CheckBox cbTestName = (CheckBox) child.findViewById(R.id.cbTestName);
							cbTestName.setText(tests.get(i).getTestName());
							cbTestName.setTag(i);

							cbTestName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									// Each check or uncheck of a row adds or removes its position,
									// so checkedTags always matches the ticked boxes.
									if (isChecked) {
										if (!checkedTags.contains(position)) {
											checkedTags.add(position);
										}
									} else {
										if (checkedTags.contains(position)) {
											// The cast to Integer makes this call remove(Object),
											// removing the value; remove(int) would remove by list
											// index.
											checkedTags.remove((Integer) position);
										}
									}
								}
							});

							child.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Completed tests open the result screen with "testId". All
									// other tests open the question screen with "test_id", the
									// name and the status tag.
									if (child.getTag().toString().equals("completed")) {
										Intent intent = new Intent(CreateTestMainActivity.this, TestResultActivityNew.class);
										intent.putExtra("testId", Integer.toString(tests.get(position).getTestId()));
										startActivity(intent);
									} else {
										Intent intent = new Intent(CreateTestMainActivity.this, SubjectQuestionsActivity.class);
										intent.putExtra("test_id", Integer.toString(tests.get(position).getTestId()));
										intent.putExtra("test_name", tests.get(position).getTestName());
										intent.putExtra("tag", child.getTag().toString());
										startActivity(intent);
									}
								}
							});

							// Adding at index i keeps the on-screen order the same as the order of
							// tests.
							llytMyTests.addView(child, i);
						}

						// The listener is replaced on each rebuild and reads tests and checkedTags
						// when clicked, so it always acts on the current list.
						btnDeleteTest.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// With nothing checked, only a toast is shown and no confirmation
								// dialog.
								if (checkedTags.size() > 0) {
									AlertDialogMGAnswerSelectListener selectorListener = new AlertDialogMGAnswerSelectListener() {
										@Override
										public void onDialogAnswerSelected(DialogInterface dialog, boolean isPositiveAnswer) {
											if (isPositiveAnswer) {

												WebService wsDeleteUserTests = new WebService(EndPoints.DELETE_USER_TESTS) {

													@Override
													public void success(String result) {
														// A null reply means the request failed. On success,
														// refreshList rebuilds the rows and empties the
														// selection.
														if (result == null) {
															AlertDialogMG
																	.showWithNeutralButtonOK(
																			CreateTestMainActivity.this,
																			"Hata!",
																			"Lütfen internet bağlantınızı kontrol edip tekrar deneyin.");
														} else {
															ToastMG.showCentralToast(
																	CreateTestMainActivity.this,
																	"Seçtiğiniz testler sistemden silinmiştir.");
															refreshList();
														}
													}
												};

												// The body has the form {"user_id":…,
												// "test_ids":[{"test_id":…},…]}, with each id taken
												// from tests at a checked position.
												JSONObject deleteUserTestsRequest = new JSONObject();
												try {
													deleteUserTestsRequest.put("user_id", GlobalData.USER_ID);
													JSONArray jsonArrayTestIds = new JSONArray();
													for (int j = 0; j < checkedTags.size(); j++) {
														JSONObject testObj = new JSONObject();
														testObj.put("test_id", tests.get(checkedTags.get(j)).getTestId());
														jsonArrayTestIds.put(testObj);
													}
													deleteUserTestsRequest.put("test_ids", jsonArrayTestIds);
													wsDeleteUserTests.callWebService(deleteUserTestsRequest.toString());

												} catch (JSONException e) {
													e.printStackTrace();
												}

											}
										}
									};
									AlertDialogMG.showWithButtonsYesNo(CreateTestMainActivity.this, "Uyarı",
											"Seçili testleri silmek istediğinizden emin misiniz?", selectorListener);

								} else {
									ToastMG.showCentralToast(CreateTestMainActivity.this,
											"Lütfen silmek istediğiniz testleri seçin.");
								}
							}
						});

					} else {
						AlertDialogMG.showWithNeutralButtonOK(CreateTestMainActivity.this, "Hata!",
								"Lütfen internet bağlantınızı kontrol edip tekrar deneyin.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		JSONObject getTestsRequest = new JSONObject();
		try {
			getTestsRequest.put("user_id", GlobalData.USER_ID);
			// The flag is sent as the string "true", not as a JSON boolean.
			getTestsRequest.put("is_user_test", "true");
			wsGetTests.callWebService(getTestsRequest.toString());
			// The spinner is shown only after the call is issued. A JSON error skips both the call
			// and the spinner.
			progress.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}

	private void getUserTestResults() {
		WebService wsGetTestResults = new WebService(EndPoints.GET_USER_TEST_RESULTS) {

			@Override
			public void success(String result) {
				// This reply and the GET_TESTS reply may both dismiss the same shared spinner; the
				// isShowing check makes a second dismiss a no-op.
				if (progress.isShowing())
					progress.dismiss();

				if (result != null) {
					try {
						Gson gson = new Gson();
						// Results come in the same list wrapper that GET_TESTS uses.
						ResultOfGetTests resultOfGetTestResults = gson.fromJson(result, ResultOfGetTests.class);
						if (resultOfGetTestResults == null) {
							ServerError e = gson.fromJson(result, ServerError.class);
						} else {
							JsonArray testResultList = resultOfGetTestResults.getList();

							if (testResultList != null && testResultList.size() > 0) {
								for (int i = 0; i < testResultList.size(); i++) {
									TestResult testResult = gson.fromJson(testResultList.get(i), TestResult.class);
									// Only USER results are recorded, keyed by test name.
									if (testResult.getTest_type().equals("USER")) {
										completedTestPoints.put(testResult.getTestName(),
												testResult.getTotal_correct_answer());
										System.out.println("name" + testResult.getTestName());
										System.out.println("correct" + testResult.getTotal_correct_answer());
									}
								}

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// refreshList runs whether the reply was null, failed to parse or succeeded, so
				// the list is always rebuilt after this request.
				refreshList();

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
}
