/*
 * Works the settings screen against the services: the target score dialog, a nick change where a
 * taken nick is refused, the statistics reset, and the rows that open static pages. Each change is
 * checked both on screen and by reading it back from the service with call, for the user that
 * firstRun registers and whose id GlobalData.USER_ID then holds.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sysabex.yds.object.ResultOfGetTests;
import com.sysabex.yds.object.ResultOfGetUser;
import com.sysabex.yds.object.UserStatistic;
import com.sysabex.yds.util.StorageInfo;
import com.sysabex.yds.webservice.EndPoints;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

	/**
	 * Row 6 of the sliding menu opens settings.
	 */
	static ActivityController<SettingsActivity> settings(String target) {
		return fromMenu(firstRun(target), 6, SettingsActivity.class);
	}

	/**
	 * Puts one letter into each of the three nick fields, so letters needs at least three
	 * characters, then submits.
	 */
	static void nick(Activity screen, String letters) {
		for (int i = 0; i < 3; i++)
			((TextView) screen.findViewById(new int[] { R.id.edt1, R.id.edt2, R.id.edt3 }[i])).setText(letters.substring(i, i + 1));
		click(screen, R.id.change);
	}

	@Test
	public void theTargetScoreAndTheNickChangeAtTheService() {
		ActivityController<SettingsActivity> screen = settings("70");
		SettingsActivity settings = screen.get();
		assertEquals("70", text(settings, R.id.tvSettingsTargetScore));
		click(settings, R.id.lytSettingsTargetScore);
		// Idling the looper lets the dialog opened by the click show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etTargetScore)).setText("80");
		dialog.findViewById(R.id.btnTargetScoreContinue).performClick();
		waitFor(() -> text(settings, R.id.tvSettingsTargetScore).equals("80"));

		// a nick another user has is refused
		String other = call(EndPoints.REGISTER_USER, "{\"device_id\":\"other\",\"target\":50}");
		int otherId = new Gson().fromJson(other, ResultOfGetUser.class).getUser().getId();
		assertNotNull(call(EndPoints.UPDATE_USER, "{\"user_id\":" + otherId + ",\"nick\":\"QRS\"}"));
		click(settings, R.id.lytChangeNickName);
		ChangeNickName change = next(settings, ChangeNickName.class);
		nick(change, "QRS");
		waitFor(() -> "Lütfen geçerli bir kullanıcı ismi giriniz!".equals(ShadowToast.getTextOfLatestToast()));
		// A refused nick clears the fields and keeps the screen open.
		assertEquals("", text(change, R.id.edt1));
		assertFalse(change.isFinishing());

		nick(change, "AYB");
		waitFor(change::isFinishing);
		assertEquals("Kullanıcı ismi başarı ile eklendi.", ShadowToast.getTextOfLatestToast());
		// Settings shows the new nick once it comes back to the front.
		back(screen);
		assertEquals("AYB", text(settings, R.id.settingsNick));
		ResultOfGetUser user = new Gson().fromJson(call(EndPoints.GET_USER, "{\"user_id\":" + GlobalData.USER_ID + "}"), ResultOfGetUser.class);
		assertEquals("AYB", user.getUser().getNick());
		assertEquals(80, user.getUser().getTarget());
	}

	@Test
	public void aResetLeavesNoStatisticsNoUserTestsAndNoWordGameCounts() {
		SettingsActivity settings = settings("70").get();
		// Left unclosed so each call below appends its own fields and the closing brace.
		String user = "{\"user_id\":" + GlobalData.USER_ID;
		// A user test, a stored result and a word-game count of 7 give the reset something to
		// clear.
		assertNotNull(call(EndPoints.GENERATE_USER_TEST, user + ",\"test_name\":\"T\",\"category_data\":[{\"c_id\":1,\"c_count\":1}]}"));
		assertNotNull(call(EndPoints.INSERT_TEST_RESULT, user + ",\"test_id\":4,\"spent_time\":100,"
				+ "\"question_result\":[{\"question_id\":7,\"question_answer\":\"B\"}]}"));
		GlobalData.SHARED_PREF_EDITOR.putInt(StorageInfo.WORD_GAME_TRUE_COUNT, 7).commit();

		click(settings, R.id.lytSettingsResetStatistics);
		SubjectTestsTest.yes();
		// The reset ends on the target score screen, as on a first run.
		waitForNext(settings, TargetScoreActivity.class);
		// The user test list is polled until the deletion has reached the service.
		waitFor(() -> new Gson().fromJson(call(EndPoints.GET_TESTS, user + ",\"is_user_test\":\"true\"}"),
				ResultOfGetTests.class).getList().size() == 0);

		// The default of -1 tells a missing key apart from a count reset to 0.
		assertEquals(0, GlobalData.SHARED_PREF.getInt(StorageInfo.WORD_GAME_TRUE_COUNT, -1));
		ResultOfGetUser stats = new Gson().fromJson(call(EndPoints.GET_USER, user + "}"), ResultOfGetUser.class);
		// Every category statistic must be back to zero questions.
		for (JsonElement statistic : stats.getUserStatistics())
			assertEquals(0, new Gson().fromJson(statistic, UserStatistic.class).getTotalQuestion());
	}

	@Test
	public void thePageRowsOpenTheirPages() {
		SettingsActivity settings = settings("70").get();
		click(settings, R.id.lytSettingsFaq);
		assertEquals("Sıkça Sorulan Sorular", text(next(settings, FAQActivity.class), R.id.tvActionbar));
		click(settings, R.id.lytSettingsAbout);
		assertEquals("Sürüm 1.0", text(next(settings, AboutActivity.class), R.id.tvAboutVersionName));
		click(settings, R.id.lytSettingsUserEngagement);
		assertEquals("Kullanıcı Sözleşmesi", text(next(settings, UserEngagementActivity.class), R.id.tvActionbar));
		click(settings, R.id.lytCopyRight);
		assertEquals("Telif Hakkı", text(next(settings, CopyRightActivity.class), R.id.tvActionbar));
	}
}
