/*
 * Application subclass that holds app-wide static values read and written by other screens. Its
 * onCreate opens a private preferences file, keeps the file and one shared editor in static
 * fields, and starts JarURLMonitor. Completed and uncompleted test ids persist there as JSON array
 * strings: each getter parses the string into a new list and each setter serialises and commits
 * the whole list. The test-list accessors depend on onCreate having set SHARED_PREF and its
 * editor.
 */
package com.sysabex.yds;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sysabex.yds.object.Answer;
import com.sysabex.yds.util.JarURLMonitor;
import com.sysabex.yds.util.StorageInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class GlobalData extends Application {

	public static String DEFAULT_SENDER_ID = "YOUR_SENDER_ID";
	public static String DEFAULT_SECRET_KEY = "YOUR_SECRET_KEY";
	public static String DEFAULT_APP_ID = "YOUR_APP_ID";

	public static String BUGSENCE_API_KEY = "YOUR_BUGSENSE_API_KEY";

	public static String VERSION_NAME = "0";
	
	/**
	 * Compared by DictionaryActivity with its stored dictionary version and written there after an
	 * import; nothing here assigns it.
	 */
	public static String DICTIONARY_VERSION;

	public static boolean showAgreement;

	public static int TARGET_SCORE = 0;
	public static String SUBJECT_TESTS_AVERAGE_POINT;

	public static String NICK;

	/**
	 * One editor is shared by both list setters, and each setter commits right after its put.
	 */
	public static SharedPreferences SHARED_PREF;
	public static SharedPreferences.Editor SHARED_PREF_EDITOR;
	public static JsonArray CATEGORY_LIST;
	public static JsonArray USER_STATS;
	public static String MSISDN;
	public static String AGREMENT_CLICKED;
	public static String PUSH_NOTIFICATION_ID;
	public static int USER_ID;
	public static HashMap<Integer, Answer> userResults;

	public static JsonArray currentTestQuestions;
	public static SlidingMenu slidingMenu;

	private JsonArray userNewWords;
	public ArrayList<String> completedTests;
	public ArrayList<String> uncompletedTests;
	private JsonArray unknownsWords;

	/**
	 * Unknown words and new words live only in this instance, not in preferences, so they are lost
	 * when the process ends.
	 */
	public JsonArray getUnknownsWords() {
		return unknownsWords;
	}

	public void setUnknownsWords(JsonArray unknowns) {
		unknownsWords = unknowns;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SHARED_PREF = getSharedPreferences(StorageInfo.VERSION_NAME,
				Context.MODE_PRIVATE);
		SHARED_PREF_EDITOR = SHARED_PREF.edit();

		JarURLMonitor.start(getApplicationContext());

	}

	public JsonArray getUserNewWords() {
		return userNewWords;
	}

	public void setUserNewWords(JsonArray userNewWords) {
		this.userNewWords = userNewWords;
	}

	/**
	 * Parses the stored string into a fresh list and replaces the field with it. For example, the
	 * stored text ["12","15"] gives the list "12", "15", and a number element 12 also becomes "12"
	 * through toString. Malformed text makes the JSONArray constructor throw before the loop, so
	 * an empty list is returned.
	 */
	public ArrayList<String> getUncompletedTests() {
		String uncompleteTestsSTR = SHARED_PREF.getString(
				StorageInfo.UNCOMPLETED_TESTS, "");

		uncompletedTests = new ArrayList<String>();
		if (uncompleteTestsSTR != null && !uncompleteTestsSTR.equals("")) {
			try {

				JSONArray jsonUncompletedTests = new JSONArray(
						uncompleteTestsSTR);
				for (int i = 0; i < jsonUncompletedTests.length(); i++) {
					uncompletedTests.add(jsonUncompletedTests.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return uncompletedTests;
	}

	/**
	 * Writes the whole list as a JSON array and commits synchronously; an empty list stores "[]",
	 * which reads back as an empty list. The given list becomes the field until the next get
	 * replaces it.
	 */
	public void setUncompletedTests(ArrayList<String> uncompletedTests) {

		JSONArray uncompletedTestJson = new JSONArray();
		for (int i = 0; i < uncompletedTests.size(); i++) {
			uncompletedTestJson.put(uncompletedTests.get(i));
		}
		SHARED_PREF_EDITOR.putString(
				StorageInfo.UNCOMPLETED_TESTS,
				uncompletedTestJson.toString());
		SHARED_PREF_EDITOR.commit();
		this.uncompletedTests = uncompletedTests;
	}

	/**
	 * Same parsing as getUncompletedTests, under the COMPLETED_TESTS key.
	 */
	public ArrayList<String> getCompletedTests() {

		String completeTestsSTR = SHARED_PREF.getString(
				StorageInfo.COMPLETED_TESTS, "");

		completedTests = new ArrayList<String>();
		if (completeTestsSTR != null && !completeTestsSTR.equals("")) {
			try {

				JSONArray jsonCompletedTests = new JSONArray(completeTestsSTR);
				for (int i = 0; i < jsonCompletedTests.length(); i++) {
					completedTests.add(jsonCompletedTests.get(i).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return completedTests;
	}

	/**
	 * Same storage as setUncompletedTests, under the COMPLETED_TESTS key.
	 */
	public void setCompletedTests(ArrayList<String> completedTests) {
		JSONArray completedTestJson = new JSONArray();
		for (int i = 0; i < completedTests.size(); i++) {
			completedTestJson.put(completedTests.get(i));
		}
		SHARED_PREF_EDITOR.putString(
				StorageInfo.COMPLETED_TESTS,
				completedTestJson.toString());
		SHARED_PREF_EDITOR.commit();
		this.completedTests = completedTests;
	}

}
