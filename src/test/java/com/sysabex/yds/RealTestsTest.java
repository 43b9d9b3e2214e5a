/*
 * Plays a full real exam through its screens: the list of real exams, the question screen with its
 * timer, pause overlay and answer marks, and the result screen, then checks that the list and home
 * screens show the average drawn from stored results. Leaving mid-exam keeps the position, answers
 * and time, so opening the row again resumes; finishing stores a result that the list row then
 * shows as points. The second test opens a resume with nothing saved and expects an error dialog
 * and no new screen.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.sysabex.yds.webservice.EndPoints;

public class RealTestsTest extends AppTest {

	/**
	 * Rows of the real-exam list are looked up under its own container.
	 */
	static View row(Activity list, String testName) {
		return row(list, R.id.llytRealTests, testName);
	}

	static RealQuestionsActivity open(Activity list, String testName) {
		return openTest(list, R.id.llytRealTests, testName, RealQuestionsActivity.class);
	}

	/** The degrees of the screen's average wheel after five seconds of turning. */
	static int average(Activity screen) {
		// Five seconds of looper time let the wheel's animation reach its value before the private
		// progress field is read by reflection.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return ReflectionHelpers.getField(screen.findViewById(R.id.pwAverage), "progress");
	}

	/** The spring exam has 80 questions; the answers of the first, second and tenth are A, B and C. */
	@Test
	public void aRealExamIsSolvedResumedFinishedAndStartedOverAsARealExam() {
		ActivityController<RealTestsActivity> screen = fromMenu(firstRun("70"), 4, RealTestsActivity.class);
		RealTestsActivity list = screen.get();
		// The rows appear once the list's web call returns.
		waitFor(() -> row(list, "2025 İlkbahar YDS") != null);
		assertNotNull(row(list, "2025 Sonbahar YDS"));
		assertEquals("70", text(list, R.id.tvTargetScore));
		assertTrue(list.findViewById(R.id.tvAveragePoint).isShown());

		ActivityController<RealQuestionsActivity> exam = openedTest(list, R.id.llytRealTests, "2025 İlkbahar YDS", RealQuestionsActivity.class);
		RealQuestionsActivity questions = exam.get();
		// Before the start button is pressed the timer shows the exam's full time.
		assertEquals("120 dk", text(questions, R.id.tvTimer));
		click(questions, R.id.btnTesteBasla);
		click(questions, R.id.llOptionA);
		click(questions, R.id.llOptionB);
		click(questions, R.id.llOptionA); // back to A: A is the answer and B's mark goes
		assertEquals("A", GlobalData.userResults.get(0).getQuestionAnswer());
		assertNull(questions.findViewById(R.id.tvB).getBackground());
		click(questions, R.id.tvQuestionNext);
		settle();
		click(questions, R.id.llOptionB);
		click(questions, R.id.ivActionbarQuestions);
		// The question menu has one row per question, here all 80.
		assertEquals(80, ((ListView) questions.findViewById(R.id.lvSlidingMenuQuestions)).getAdapter().getCount());
		click(questions, R.id.ivActionbarQuestions);
		// a menu row answered "no" keeps the exam, and leaving the app still pauses it
		click(questions, R.id.ivActionbarSlider);
		((ListView) questions.findViewById(R.id.lvSlidingMenu)).performItemClick(null, 1, 1);
		SubjectTestsTest.no();
		click(questions, R.id.ivActionbarSlider);
		// Pausing the activity shows the overlay; after resume, tapping its image dismisses it.
		exam.pause();
		assertTrue(questions.findViewById(R.id.tvDisableScreen).isShown());
		exam.resume();
		click(questions, R.id.ivDisableScreen);
		// The pause button toggles the same overlay on and off.
		click(questions, R.id.ivActionbarPause);
		assertTrue(questions.findViewById(R.id.tvDisableScreen).isShown());
		click(questions, R.id.ivActionbarPause);
		assertFalse(questions.findViewById(R.id.tvDisableScreen).isShown());
		// After 150 seconds of looper time the timer reads 118 minutes, which the resumed exam
		// must show unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
		assertEquals("118 dk", text(questions, R.id.tvTimer));
		// Confirming the back press finishes the exam with its state kept for resuming.
		questions.onBackPressed();
		SubjectTestsTest.yes();
		assertTrue(questions.isFinishing());

		// Bringing the list back to the front reloads it, and the row's label then marks the exam
		// as unfinished.
		back(screen);
		waitFor(() -> ((TextView) row(list, "2025 İlkbahar YDS").findViewById(R.id.tvContinueTest)).getText().toString().equals("Devam Et"));
		RealQuestionsActivity resumed = open(list, "2025 İlkbahar YDS");
		// The exam resumes at the second question, the one that was current when it was left.
		assertEquals("SORU 2", text(resumed, R.id.tvQuestionNo));
		assertEquals("118 dk", text(resumed, R.id.tvTimer));
		// Eight Next clicks, for i from 2 to 9, move from question 2 to question 10.
		for (int i = 2; i < 10; i++) {
			click(resumed, R.id.tvQuestionNext);
			settle();
		}
		assertEquals("SORU 10", text(resumed, R.id.tvQuestionNo));
		click(resumed, R.id.llOptionC);
		click(resumed, R.id.tvFinishTest);
		TestResultActivityNew result = waitForNext(resumed, TestResultActivityNew.class);
		// Answers A, B and C on questions 1, 2 and 10 are the three right ones, which the screen
		// scores as 4 points.
		assertEquals("3", text(result, R.id.tvWordGameResultTrueCount));
		assertEquals("4 Puan", text(result, R.id.tvTotalPoint));
		assertTrue(text(result, R.id.tvWordGameResultAverageTime).startsWith("2 dk  "));

		// Starting over opens a new exam with the full 120 minutes.
		click(result, R.id.llytTestResultStartOver);
		RealQuestionsActivity again = next(result, RealQuestionsActivity.class);
		waitFor(() -> again.findViewById(R.id.tvQuestionNo) != null);
		assertEquals("120 dk", text(again, R.id.tvTimer));

		// the list and its average follow the stored result: 3 right answers of 80 are 4 points
		back(screen);
		waitFor(() -> ((TextView) row(list, "2025 İlkbahar YDS").findViewById(R.id.tvContinueTest)).getText().toString().equals("4 Puan"));
		// Once a result is stored the average text is hidden and the wheel turns above zero, and
		// the home screen's wheel must reach the same degrees.
		assertFalse(list.findViewById(R.id.tvAveragePoint).isShown());
		waitFor(() -> average(list) > 0);
		int before = average(list);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> average(home.get()) == before);
		// both wheels go down with the average: a second exam with no right answer halves it
		assertNotNull(call(EndPoints.INSERT_TEST_RESULT, "{\"user_id\":" + GlobalData.USER_ID
				+ ",\"test_id\":14,\"spent_time\":100,\"question_result\":[]}"));
		// Both screens reload on coming back, so their wheels pick up the new average.
		back(home);
		back(screen);
		waitFor(() -> average(home.get()) > 0 && average(home.get()) < before);
		waitFor(() -> average(list) == average(home.get()));

		// the stored result opened from the list starts over as a real exam too
		row(list, "2025 İlkbahar YDS").performClick();
		TestResultActivityNew stored = next(list, TestResultActivityNew.class);
		assertEquals("4 Puan", text(stored, R.id.tvTotalPoint));
		click(stored, R.id.llytTestResultStartOver);
		next(stored, RealQuestionsActivity.class);
	}

	@Test
	public void resumingAnExamWithNoSavedAnswersShowsTheErrorAndSendsNothing() {
		firstRun("70");
		// The resume intent names test 14, for which this user has nothing saved.
		Intent resume = new Intent().putExtra("test_id", "14").putExtra("test_name", "2025 Sonbahar YDS").putExtra("tag", "uncompleted");
		RealQuestionsActivity questions = Robolectric.buildActivity(RealQuestionsActivity.class, resume).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		settle();
		// No question is drawn and no screen is started once the error dialog appears.
		assertNull(questions.findViewById(R.id.tvQuestionNo));
		assertNull(shadowOf(questions).getNextStartedActivity());
	}
}
