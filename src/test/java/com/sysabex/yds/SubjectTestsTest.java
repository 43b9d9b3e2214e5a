/*
 * Robolectric tests of subject tests: opening a test from the list, choosing and clearing options,
 * the side lists and pause cover, leaving and resuming at the saved question, finishing with a
 * timed result and its review, and the list's scores and suggestions. The static helpers open the
 * list from the sliding menu, find or open a test row by name, and answer the latest confirmation
 * dialog. The test methods chain these helpers and check answers in GlobalData.userResults, where
 * a question with no answer reads "X".
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SubjectTestsTest extends AppTest {

	/** Opens the subject tests from the sliding menu's row 3. */
	static ActivityController<SubjectTestsActivity> subjectTests(BaseActivity from) {
		ActivityController<SubjectTestsActivity> list = fromMenu(from, 3, SubjectTestsActivity.class);
		// Rows load asynchronously; waiting for a named row means the returned controller is ready
		// for row and open.
		waitFor(() -> row(list.get(), "Dil Bilgisi 1") != null);
		return list;
	}

	static View row(Activity list, String testName) {
		return row(list, R.id.llytSubjectTests, testName);
	}

	static SubjectQuestionsActivity open(Activity list, String testName) {
		return openTest(list, R.id.llytSubjectTests, testName, SubjectQuestionsActivity.class);
	}

	/**
	 * Presses the positive button of the most recent dialog and then lets posted work run; the
	 * latest dialog shown must be an AlertDialog.
	 */
	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	/**
	 * Same for the negative button, which here leaves the test running.
	 */
	static void no() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}

	@Test
	public void aTestIsSolvedLeftAndResumedWhereItWasLeft() {
		ActivityController<SubjectTestsActivity> screen = subjectTests(firstRun("70"));
		SubjectTestsActivity list = screen.get();
		// The controller is kept so the test can later pause and resume the activity's lifecycle.
		ActivityController<SubjectQuestionsActivity> test = openedTest(list, R.id.llytSubjectTests, "Dil Bilgisi 1", SubjectQuestionsActivity.class);
		SubjectQuestionsActivity questions = test.get();
		click(questions, R.id.btnTesteBasla);
		assertEquals("SORU 1", text(questions, R.id.tvQuestionNo));
		click(questions, R.id.llOptionB);
		click(questions, R.id.tvQuestionNext);
		settle();
		assertEquals("SORU 2", text(questions, R.id.tvQuestionNo));
		click(questions, R.id.llOptionA);
		click(questions, R.id.llOptionB);
		click(questions, R.id.llOptionA); // back to A: A is the answer and B's mark goes
		// userResults is zero-based, so index 1 is question 2.
		assertEquals("A", GlobalData.userResults.get(1).getQuestionAnswer());
		// A deselected option's letter loses its background, so null means unmarked.
		assertNull(questions.findViewById(R.id.tvB).getBackground());
		click(questions, R.id.llOptionA); // a second tap clears the answer
		assertEquals("X", GlobalData.userResults.get(1).getQuestionAnswer());

		// the right-hand list: all three questions, and the two left empty
		click(questions, R.id.ivActionbarQuestions);
		ListView menu = (ListView) questions.findViewById(R.id.lvSlidingMenuQuestions);
		assertTrue(menu.isShown());
		click(questions, R.id.flytEmptyQuestions);
		assertEquals("Boş Sorular", text(questions, R.id.tvSlidingMenuQuestions));
		assertEquals(3, menu.getAdapter().getCount());
		// A second tap on the same icon closes the side list before the pause steps.
		click(questions, R.id.ivActionbarQuestions);

		// the pause cover
		click(questions, R.id.ivActionbarPause);
		assertTrue(questions.findViewById(R.id.ivDisableScreen).isShown());
		click(questions, R.id.ivDisableScreen);
		// Tapping the cover removes it again.
		assertFalse(questions.findViewById(R.id.ivDisableScreen).isShown());
		// a menu row answered "no" keeps the test, and leaving the app still pauses it
		click(questions, R.id.ivActionbarSlider);
		((ListView) questions.findViewById(R.id.lvSlidingMenu)).performItemClick(null, 0, 0);
		no();
		click(questions, R.id.ivActionbarSlider);
		// Pausing the lifecycle raises the same cover as the pause button.
		test.pause();
		assertTrue(questions.findViewById(R.id.ivDisableScreen).isShown());
		test.resume();
		// The cover is cleared so later taps reach the question.
		click(questions, R.id.ivDisableScreen);

		questions.onBackPressed();
		yes();
		// Confirming Back finishes the activity; the progress must survive for the resume below.
		assertTrue(questions.isFinishing());

		back(screen);
		// Back on the list, the row's label changes to "Devam Et" once the saved progress has been
		// read.
		waitFor(() -> ((TextView) row(list, "Dil Bilgisi 1").findViewById(R.id.tvContinueTest)).getText().toString().equals("Devam Et"));
		SubjectQuestionsActivity resumed = open(list, "Dil Bilgisi 1");
		// The resumed test opens at question 2, where it was left.
		assertEquals("SORU 2", text(resumed, R.id.tvQuestionNo));
		click(resumed, R.id.tvQuestionPrevious);
		settle();
		assertNotNull(resumed.findViewById(R.id.tvB).getBackground()); // the answer given before leaving
		click(resumed, R.id.llOptionB); // a tap on the restored answer clears it
		// Index 0 is question 1; clearing the restored answer writes "X" there.
		assertEquals("X", GlobalData.userResults.get(0).getQuestionAnswer());
		assertNull(resumed.findViewById(R.id.tvB).getBackground());
	}

	/** Dil Bilgisi 1 has three questions, answered B, C, B: this answers B (right), A (wrong), none. */
	static TestResultActivityNew solveAndFinish(SubjectTestsActivity list) {
		SubjectQuestionsActivity questions = open(list, "Dil Bilgisi 1");
		click(questions, R.id.btnTesteBasla);
		click(questions, R.id.llOptionB);
		click(questions, R.id.tvQuestionNext);
		settle();
		click(questions, R.id.llOptionA);
		click(questions, R.id.tvQuestionNext);
		settle();
		// Two nexts lead to question 3, which is left unanswered; the finish control is showing
		// there.
		assertTrue(questions.findViewById(R.id.tvFinishTest).isShown());
		// Idling 64 seconds advances the test clock; the timer label shows whole minutes, so it
		// reads "1 dk".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
		assertEquals("1 dk", text(questions, R.id.tvTimer));
		click(questions, R.id.tvFinishTest);
		return waitForNext(questions, TestResultActivityNew.class);
	}

	@Test
	public void aFinishedTestShowsItsResultAndReview() {
		// One right and one wrong out of three questions, with one left empty.
		TestResultActivityNew result = solveAndFinish(subjectTests(firstRun("70")).get());
		assertEquals("1", text(result, R.id.tvWordGameResultTrueCount));
		assertEquals("1", text(result, R.id.tvWordGameResultFalseCount));
		// One right out of three gives 33 points.
		assertEquals("33 Puan", text(result, R.id.tvTotalPoint));
		assertEquals("1 dk  5 sn", text(result, R.id.tvWordGameResultAverageTime));
		assertEquals("Dil Bilgisi\n1/3 Doğru", text(result, R.id.tvSubjectTestsStat1));

		click(result, R.id.llytTestResultReview);
		// The review opens at question 1, with B marked as its right option.
		QuestionsReviewActivity2 review = next(result, QuestionsReviewActivity2.class);
		waitFor(() -> review.findViewById(R.id.tvDetailedAnswer) != null);
		assertEquals("SORU 1", text(review, R.id.tvQuestionNo));
		assertTrue(review.findViewById(R.id.ivB).isShown());
		assertEquals("SORU 1 CEVAP: B", text(review, R.id.tvAnswerNo));
		assertTrue(text(review, R.id.tvDetailedAnswer).startsWith("İkinci tip koşul"));

		// the wrong answers list: questions 2 and 3; choosing 2 shows its cross and the right option
		ListView wrong = (ListView) review.findViewById(R.id.lvSlidingMenuQuestionsReview);
		assertEquals("Yanlış Cevaplar", text(review, R.id.tvSlidingMenuQuestions));
		// The list's click listener needs the row view, so it is built from the adapter; position
		// 1 selects question 2.
		wrong.performItemClick(wrong.getAdapter().getView(1, null, wrong), 1, 1);
		settle();
		assertEquals("SORU 2", text(review, R.id.tvQuestionNo));
		assertTrue(review.findViewById(R.id.ivA).isShown());
		assertTrue(review.findViewById(R.id.ivC).isShown());
		assertEquals("SORU 2 CEVAP: C", text(review, R.id.tvAnswerNo));
		// the older result screen measures the other topics' bar against their questions (none here)
		TestResultActivity older = Robolectric.buildActivity(TestResultActivity.class, new Intent().putExtra("testId", "4")).setup().get();
		waitFor(() -> text(older, R.id.tvSubjectTestsStat6).startsWith("DİĞER"));
		// A ProgressBar max of 0 means no questions fall under the other topics.
		assertEquals(0, ((ProgressBar) older.findViewById(R.id.pbSubjectTestsStat6)).getMax());

		// Start over opens the same test from question 1, with no mark left from the earlier
		// attempt.
		click(result, R.id.llytTestResultStartOver);
		SubjectQuestionsActivity again = next(result, SubjectQuestionsActivity.class);
		waitFor(() -> again.findViewById(R.id.tvQuestionNo) != null);
		assertEquals("SORU 1", text(again, R.id.tvQuestionNo));
		assertNull(again.findViewById(R.id.tvB).getBackground());
	}

	@Test
	public void theListShowsScoresFromTheServiceAndSuggestsTestsOfWeakCategories() {
		ActivityController<SubjectTestsActivity> screen = subjectTests(firstRun("70"));
		solveAndFinish(screen.get());
		// The first back returns to the list after the result, and the list fills in the finished
		// test's name.
		SubjectTestsActivity list = back(screen);
		waitFor(() -> text(list, R.id.tvTestName1).equals("Dil Bilgisi 1"));
		settle();
		back(screen); // the suggestions show the scores that the list had when the statistics came
		// The finished test's 33 points show in the first suggestion row, and the suggestion block
		// becomes visible.
		waitFor(() -> text(list, R.id.tvContinueTest1).equals("33 Puan"));
		assertTrue(list.findViewById(R.id.llOffer).isShown());
		assertEquals("Dil Bilgisi\n1/3 Dogru", text(list, R.id.tvSubjectTestsStat2));
	}
}
