package com.sysabex.yds;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.sysabex.yds.webservice.WebService;

import stub.StubServers;

/**
 * Runs the app under Robolectric against the stand-in servers of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServers() throws Exception {
		StubServers.start();
	}

	/** Runs the main looper until the condition holds; the web calls finish on background threads. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the pending web calls of the screen finish. */
	static void settle() {
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the screen that the activity started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		return started(from, expected).get();
	}

	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		if (!intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	/** The screen comes back to the front after the one above it closed. */
	static <T extends Activity> T back(ActivityController<T> screen) {
		return screen.pause().stop().restart().start().resume().get();
	}

	/** Waits for the screen to start the next one, then opens it. */
	static <T extends Activity> T waitForNext(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
	}

	/** Opens a screen from the sliding menu's row. */
	static <T extends Activity> ActivityController<T> fromMenu(Activity from, int row, Class<T> screen) {
		click(from, R.id.ivActionbarSlider);
		((ListView) from.findViewById(R.id.lvSlidingMenu)).performItemClick(null, row, row);
		return started(from, screen);
	}

	/** The row of a test list (the rows under rowsId) that shows the test's name. */
	static View row(Activity list, int rowsId, String testName) {
		ViewGroup rows = (ViewGroup) list.findViewById(rowsId);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.tvTestName)).getText().toString().equals(testName))
				return rows.getChildAt(i);
		return null;
	}

	/** Opens the test of the list's row and waits for its first question. */
	static <T extends Activity> T openTest(Activity list, int rowsId, String testName, Class<T> screen) {
		return openedTest(list, rowsId, testName, screen).get();
	}

	/** The same, as the screen's controller, to pause and resume it. */
	static <T extends Activity> ActivityController<T> openedTest(Activity list, int rowsId, String testName, Class<T> screen) {
		row(list, rowsId, testName).performClick();
		ActivityController<T> questions = started(list, screen);
		waitFor(() -> questions.get().findViewById(R.id.tvQuestionNo) != null);
		return questions;
	}

	/** Calls a service the way the app does and returns its reply (null for an error reply). */
	static String call(String endPoint, String request) {
		final String[] reply = new String[2];
		new WebService(endPoint) {
			@Override
			public void success(String result) {
				reply[0] = result;
				reply[1] = "done";
			}
		}.callWebService(request);
		waitFor(() -> reply[1] != null);
		return reply[0];
	}

	/** The first run: agreement, job, target score, registration; ends on Home. */
	static HomeActivity firstRun(String target) {
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		UserEngagementActivitySplash agreement = next(splash, UserEngagementActivitySplash.class);
		click(agreement, R.id.btnNext);
		SelectJobActivity job = next(agreement, SelectJobActivity.class);
		click(job, R.id.select_job1);
		TargetScoreActivity targetScore = next(job, TargetScoreActivity.class);
		((TextView) targetScore.findViewById(R.id.etTargetScore)).setText(target);
		click(targetScore, R.id.btnTargetScoreContinue);
		HomeActivity home = waitForNext(targetScore, HomeActivity.class);
		waitFor(() -> text(home, R.id.tvHomeTarget).endsWith(" Puan"));
		return home;
	}
}
