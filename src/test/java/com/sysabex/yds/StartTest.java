/*
 * Robolectric tests of app start-up: a first run with a chosen target score lands on home, and a
 * restart goes straight to home with the saved user. Invalid target scores are rejected with
 * toasts and do not navigate, home can change the target at the service and read it back, and Back
 * on home asks before finishing. The tests read and reset GlobalData statics between steps, so a
 * value is checked only after the service work that sets it has finished.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the screens through the helpers inherited from AppTest (firstRun, text, click, waitFor,
 * settle, next).
 */
public class StartTest extends AppTest {

	@Test
	public void firstRunRegistersAndOpensHome() {
		HomeActivity home = firstRun("70");
		assertEquals("70 Puan", text(home, R.id.tvHomeTarget));
		assertTrue(GlobalData.USER_ID > 0);
		// The expected countdown is computed from today to a fixed day in the same way, so the
		// assertion holds on any run day.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2027, 4, 4));
		assertEquals(Long.toString(days), text(home, R.id.tvMainCountdownDayNo));
		// Ten categories must already be in GlobalData when home opens.
		assertEquals(10, GlobalData.CATEGORY_LIST.size());
		// the push SDK registered the device at the push stand-in and kept its id
		waitFor(() -> !home.getSharedPreferences("PushNotificationSDK", Context.MODE_PRIVATE)
				.getString("registrationId", "").isEmpty());
	}

	@Test
	public void aRestartGoesStraightHomeWithTheSavedUser() {
		firstRun("55");
		int userId = GlobalData.USER_ID;
		// Zeroing the in-memory user and target makes the restarted splash restore them from
		// storage instead of finding them already set.
		GlobalData.USER_ID = 0;
		GlobalData.TARGET_SCORE = 0;

		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		HomeActivity home = next(splash, HomeActivity.class);
		assertEquals(userId, GlobalData.USER_ID);
		// The target arrives asynchronously, so the label is polled rather than read once.
		waitFor(() -> text(home, R.id.tvHomeTarget).equals("55 Puan"));
	}

	@Test
	public void targetScoreMistakesShowTheirMessages() {
		TargetScoreActivity targetScore = Robolectric.buildActivity(TargetScoreActivity.class).setup().get();
		click(targetScore, R.id.btnTargetScoreContinue);
		assertEquals(targetScore.getString(R.string.target_score_empty), ShadowToast.getTextOfLatestToast());

		((TextView) targetScore.findViewById(R.id.etTargetScore)).setText("101");
		click(targetScore, R.id.btnTargetScoreContinue);
		// A value over the limit (101 here) gets its own message.
		assertEquals(targetScore.getString(R.string.target_score_high), ShadowToast.getTextOfLatestToast());
		// The rejected value is also cleared from the field.
		assertEquals("", text(targetScore, R.id.etTargetScore));
		// settle lets any posted navigation run, so a null next activity proves the screen stayed
		// put.
		settle();
		assertNull(shadowOf(targetScore).getNextStartedActivity());
	}

	@Test
	public void homeChangesTheTargetScoreAtTheService() {
		HomeActivity home = firstRun("60");
		click(home, R.id.tvHomeTarget);
		// Idling the main looper lets the click's dialog show before getLatestDialog reads it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etTargetScore)).setText("85");
		dialog.findViewById(R.id.btnTargetScoreContinue).performClick();
		waitFor(() -> text(home, R.id.tvHomeTarget).equals("85 Puan"));
		// The home label and the target field both show the new value.
		assertEquals("85", text(home, R.id.tvTargetScore));

		// Home reads the new target back from the service
		GlobalData.TARGET_SCORE = 0;
		// With the cached target zeroed, a freshly built HomeActivity can only show 85 by fetching
		// it from the service.
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor(() -> text(again, R.id.tvHomeTarget).equals("85 Puan"));
	}

	@Test
	public void backOnHomeAsksBeforeQuitting() {
		HomeActivity home = firstRun("40");
		home.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Uygulamadan çıkmak istiyor musunuz?", shadowOf(dialog).getMessage().toString());
		// The positive button finishes home, but only once the looper has run the click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
