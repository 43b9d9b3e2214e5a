/*
 * Shows a form for building a custom test: ten sliders each set a question count for one category,
 * and a name field takes the test title. setDefaultQuestionNumber fills each slider's label, tag
 * and starting count from GlobalData.CATEGORY_LIST, and onProgressChanged keeps the labels in step
 * with the sliders. On submit, the handler checks the counts and the name, builds a
 * GenerateUserTest request with one {c_id, c_count} entry per slider, and posts it through
 * WebService. A successful reply opens CreateTestMainActivity and closes this screen.
 */
package com.sysabex.yds;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eightdigits.sdk.EightDigitsClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sysabex.yds.object.Category;
import com.sysabex.yds.object.GenerateUserTest;
import com.sysabex.yds.object.ResultOfGenerateUserTest;
import com.sysabex.yds.object.ServerError;
import com.sysabex.yds.util.ToastMG;
import com.sysabex.yds.webservice.EndPoints;
import com.sysabex.yds.webservice.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTestActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener{

	/**
	 * Category names read from CATEGORY_LIST, reused by onProgressChanged to rebuild each label as
	 * "<name> | <count> SORU".
	 */
	private String[] categoryHeaders;
	/**
	 * Slider ids in category order; index i pairs with textViewIds[i] and CATEGORY_LIST entry i.
	 */
	private int[] seekBarIds;
	/**
	 * Label ids in the same order as seekBarIds; each label's tag carries its category id.
	 */
	private int[] textViewIds;
	EightDigitsClient eightDigitsClient;
	/**
	 * Created in setDefaultQuestionNumber, then reused by the submit handler and the reply
	 * callback, so that method must run before any click.
	 */
	private Gson gson;
	/**
	 * Sent as the request's level after Integer.toString, for example 0 becomes "0".
	 */
	private int level;
	/**
	 * Existing test names passed in the launching intent, compared against the typed name to
	 * reject duplicates.
	 */
	private ArrayList<String> testNames;
	/**
	 * Set by ControlToTestName: 1 when the typed name matches an existing test, 0 otherwise.
	 */
	private int controlNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_test_activity);
		
		// getInstance can return null, so every use of the client below is guarded.
		eightDigitsClient = EightDigitsClient.getInstance();
		if (eightDigitsClient != null) {
			eightDigitsClient.newScreen("TestOlusturSayfasi",
					"/testolustursayfasi");
		}
		
		((TextView)getSupportActionBar().getCustomView().findViewById(R.id.tvActionbar)).setText(getString(R.string.label_create_test));

		// slidingMenu comes from BaseActivity; disabling it stops swipes from opening the menu
		// while the sliders are dragged.
		slidingMenu.setSlidingEnabled(false);

		int[] seekBarIds = { R.id.sbCreateTestsStat1,R.id.sbCreateTestsStat2,R.id.sbCreateTestsStat3,
				R.id.sbCreateTestsStat4,R.id.sbCreateTestsStat5,R.id.sbCreateTestsStat6,
				R.id.sbCreateTestsStat7,R.id.sbCreateTestsStat8,R.id.sbCreateTestsStat9,
				R.id.sbCreateTestsStat10 };
		int[] textViewIds = { R.id.tvCreateTestsStat1,R.id.tvCreateTestsStat2,R.id.tvCreateTestsStat3,
				R.id.tvCreateTestsStat4,R.id.tvCreateTestsStat5,R.id.tvCreateTestsStat6,
				R.id.tvCreateTestsStat7,R.id.tvCreateTestsStat8,R.id.tvCreateTestsStat9,
				R.id.tvCreateTestsStat10 };

		// The arrays are built as locals and then stored in fields, so the helper methods and
		// listeners can reach them.
		this.textViewIds = textViewIds;
		this.seekBarIds = seekBarIds;

		// The intent must carry "testNames", because size() is called on the result right away.
		testNames = getIntent().getStringArrayListExtra("testNames");
		int len = testNames.size();
		System.out.println(String.valueOf(len));
		for (int k = 0; k < testNames.size(); k++) {
			System.out.println(testNames.get(k));
		}

		// Without a category list the screen has nothing to show, so it finishes and returns
		// before any code reads the list.
		if (GlobalData.CATEGORY_LIST != null) {
			categoryHeaders = new String[GlobalData.CATEGORY_LIST.size()];
		} else {
			this.finish();
			return;
		}
		// One dialog is shared by the click handler, which shows it, and the reply callback, which
		// dismisses it.
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.please_wait_progress));

		setDefaultQuestionNumber();

		Button btnCreateTest = (Button) findViewById(R.id.btnCreateTest);
		btnCreateTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Must run before the checks below, because it refreshes controlNumber for the
				// name typed at this moment.
				ControlToTestName();

				String testName = ((EditText)findViewById(R.id.etTestName)).getText().toString();
				
				// Checks run in order: all counts zero, then an empty name, then a duplicate name.
				// The first failure shows its toast, and no request is sent.
				if(isTotalQuestionCountZero()){
					
					ToastMG.showCentralToast(CreateTestActivity.this, "Lütfen kategori bazlı soru sayılarını seçiniz.");					     
					
				}else if(testName.equals("")){
					
					ToastMG.showCentralToast(CreateTestActivity.this, "Lütfen test adını giriniz.");	
					
				}else if(controlNumber == 1){
					
					ToastMG.showCentralToast(CreateTestActivity.this, "Lütfen varolanlar dışında bir test adı giriniz. ");	
					
				}else {
				

				// Shown before the request starts and dismissed in the success callback.
				progress.show();

				GenerateUserTest generateUserTest = new GenerateUserTest();
				generateUserTest.setUserId(GlobalData.USER_ID);
				generateUserTest.setLevel(Integer.toString(level));
				generateUserTest.setTestName(testName);

				JsonArray categoryList = new JsonArray();
				JsonParser parser = new JsonParser();
				// One entry per slider, zero counts included. For example, a tag of 5 and a
				// progress of 7 produce {"c_id":5,"c_count":7}.
				for (int i = 0; i < seekBarIds.length; i++) {
					try {
						JSONObject category = new JSONObject();
						// The tag is the Integer category id set in setDefaultQuestionNumber.
						category.put("c_id", ((TextView)findViewById(textViewIds[i])).getTag());
						category.put("c_count", ((SeekBar)findViewById(seekBarIds[i])).getProgress());
	
						// Converts the org.json object into a Gson JsonElement by reparsing its
						// text, because the request holds a Gson JsonArray.
						categoryList.add(parser.parse(category.toString()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				generateUserTest.setCategoryData(categoryList);

				WebService wsGenerateUserTest = new WebService(
						EndPoints.GENERATE_USER_TEST) {

					@Override
					public void success(String result) {
						progress.dismiss();

						// A reply whose test field is non-null counts as success, and anything
						// else falls through to the error branch.
						ResultOfGenerateUserTest data = gson.fromJson(result,
								ResultOfGenerateUserTest.class);

						if (data != null && data.getTest() != null) {

							Intent createTestMain = new Intent(CreateTestActivity.this, CreateTestMainActivity.class);
							ToastMG.showCentralToast(CreateTestActivity.this, "Test oluşturuldu.");	
							// finish() after starting the next screen removes this form from the
							// back stack, so Back does not return to it.
							startActivity(createTestMain);
							finish();
						} else {
							// The reply is parsed as a ServerError, but the user sees the same
							// short error toast either way.
							ServerError e = gson.fromJson(result, ServerError.class);
							ToastMG.showCentralToast(CreateTestActivity.this, "Hata!");
						}
					}
				};

				// The request object is serialized with the shared Gson instance and sent to
				// GENERATE_USER_TEST.
				wsGenerateUserTest.callWebService(gson.toJson(generateUserTest));
			}
		}});

	}

	/**
	 * Matching is exact and case-sensitive through String.equals. Duplicate entries in testNames
	 * only set the flag to 1 again.
	 */
	private void ControlToTestName(){

		String testName = ((EditText)findViewById(R.id.etTestName)).getText().toString();
		controlNumber = 0;
		for(int i=0 ; i<testNames.size(); i++){
			if(testName.equals(testNames.get(i))){
				controlNumber=1;
			}
		}

	}

	/**
	 * Reads entries 0 through 9 of CATEGORY_LIST as JSON Category objects, so the list needs at
	 * least ten entries. Each slider gets its label, its id tag and its starting count. Its
	 * listener is attached after setProgress, so the starting value does not trigger
	 * onProgressChanged, and each label is written here directly instead.
	 */
	private void setDefaultQuestionNumber() {

		gson = new Gson();
		// Each entry is parsed twice, once for the name and once for the id. Both values come from
		// the same JSON string.
		categoryHeaders[0] = gson.fromJson(GlobalData.CATEGORY_LIST.get(0),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[0])).setText(categoryHeaders[0]
				+ " | 7 SORU");
		((TextView)findViewById(textViewIds[0])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(0), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[0])).setProgress(7);
		((SeekBar)findViewById(seekBarIds[0]))
		.setOnSeekBarChangeListener(this);

		// The same pattern repeats for the other categories with their own starting counts. For
		// example, slider 2 starts at 20 and its label reads "<name> | 20 SORU".
		categoryHeaders[1] = gson.fromJson(GlobalData.CATEGORY_LIST.get(1),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[1])).setText(categoryHeaders[1]
				+ " | 20 SORU");
		((TextView)findViewById(textViewIds[1])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(1), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[1])).setProgress(20);
		((SeekBar)findViewById(seekBarIds[1]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[2] = gson.fromJson(GlobalData.CATEGORY_LIST.get(2),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[2])).setText(categoryHeaders[2]
				+ " | 4 SORU");
		((TextView)findViewById(textViewIds[2])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(2), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[2])).setProgress(4);
		((SeekBar)findViewById(seekBarIds[2]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[3] = gson.fromJson(GlobalData.CATEGORY_LIST.get(3),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[3])).setText(categoryHeaders[3]
				+ " | 10 SORU");
		((TextView)findViewById(textViewIds[3])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(3), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[3])).setProgress(10);
		((SeekBar)findViewById(seekBarIds[3]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[4] = gson.fromJson(GlobalData.CATEGORY_LIST.get(4),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[4])).setText(categoryHeaders[4]
				+ " | 10 SORU");
		((TextView)findViewById(textViewIds[4])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(4), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[4])).setProgress(10);
		((SeekBar)findViewById(seekBarIds[4]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[5] = gson.fromJson(GlobalData.CATEGORY_LIST.get(5),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[5])).setText(categoryHeaders[5]
				+ " | 4 SORU");
		((TextView)findViewById(textViewIds[5])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(5), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[5])).setProgress(4);
		((SeekBar)findViewById(seekBarIds[5]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[6] = gson.fromJson(GlobalData.CATEGORY_LIST.get(6),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[6])).setText(categoryHeaders[6]
				+ " | 4 SORU");
		((TextView)findViewById(textViewIds[6])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(6), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[6])).setProgress(4);
		((SeekBar)findViewById(seekBarIds[6]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[7] = gson.fromJson(GlobalData.CATEGORY_LIST.get(7),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[7])).setText(categoryHeaders[7]
				+ " | 4 SORU");
		((TextView)findViewById(textViewIds[7])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(7), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[7])).setProgress(4);
		((SeekBar)findViewById(seekBarIds[7]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[8] = gson.fromJson(GlobalData.CATEGORY_LIST.get(8),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[8])).setText(categoryHeaders[8]
				+ " | 10 SORU");
		((TextView)findViewById(textViewIds[8])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(8), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[8])).setProgress(10);
		((SeekBar)findViewById(seekBarIds[8]))
		.setOnSeekBarChangeListener(this);

		categoryHeaders[9] = gson.fromJson(GlobalData.CATEGORY_LIST.get(9),
				Category.class).getCategoryName();
		((TextView)findViewById(textViewIds[9])).setText(categoryHeaders[9]
				+ " | 7 SORU");
		((TextView)findViewById(textViewIds[9])).setTag(Integer.valueOf(gson.fromJson(
				GlobalData.CATEGORY_LIST.get(9), Category.class).getId()));
		((SeekBar)findViewById(seekBarIds[9])).setProgress(7);
		((SeekBar)findViewById(seekBarIds[9]))
		.setOnSeekBarChangeListener(this);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Maps the slider that changed to its index. For example, moving sbCreateTestsStat3 to 15
		// rewrites label 2 as "<categoryHeaders[2]> | 15 SORU". Ids that are not listed are
		// ignored.
		switch (seekBar.getId()) {
		case R.id.sbCreateTestsStat1:
			((TextView)findViewById(textViewIds[0])).setText(categoryHeaders[0] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat2:
			((TextView)findViewById(textViewIds[1])).setText(categoryHeaders[1] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat3:
			((TextView)findViewById(textViewIds[2])).setText(categoryHeaders[2] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat4:
			((TextView)findViewById(textViewIds[3])).setText(categoryHeaders[3] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat5:
			((TextView)findViewById(textViewIds[4])).setText(categoryHeaders[4] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat6:
			((TextView)findViewById(textViewIds[5])).setText(categoryHeaders[5] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat7:
			((TextView)findViewById(textViewIds[6])).setText(categoryHeaders[6] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat8:
			((TextView)findViewById(textViewIds[7])).setText(categoryHeaders[7] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat9:
			((TextView)findViewById(textViewIds[8])).setText(categoryHeaders[8] + " | "
					+ progress + " SORU");
			break;
		case R.id.sbCreateTestsStat10:
			((TextView)findViewById(textViewIds[9])).setText(categoryHeaders[9] + " | "
					+ progress + " SORU");
			break;
		}
	}

	/**
	 * Only progress changes matter, so touch start and stop are left as no-ops required by the
	 * listener interface.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * 
	 * @return true if every category's question count is zero. 
	 */
	private boolean isTotalQuestionCountZero() {

		// Returns false at the first slider whose progress is not zero. For example, counts of
		// 0,0,3,0,… give false, and ten zeros give true.
		for (int i = 0; i < seekBarIds.length; i++) {
			if (((SeekBar)findViewById(seekBarIds[i])).getProgress() != 0)
				return false;
		}
		return true;

	}

	@Override
	protected void onDestroy() {
		// Ends the client visit before the superclass teardown, guarded because getInstance may
		// have returned null.
		if (eightDigitsClient != null) {
			eightDigitsClient.endVisit();
		}
		super.onDestroy();
	}
}
