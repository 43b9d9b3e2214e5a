/*
 * Drives the user-test screens end to end: a test is built from per-category counts set on ten
 * seek bars, listed, solved in order, and deleted, and a failed list request must close the
 * progress dialog. Each screen is opened from the one before through its recorded start intent,
 * and listed waits for the list screen's web calls before any assertion reads its rows.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateTestTest extends AppTest {

	/**
	 * The ten category bars of the create screen, in on-screen order; zeroing all of them must
	 * make the create button refuse with a toast.
	 */
	private static final int[] BARS = { R.id.sbCreateTestsStat1, R.id.sbCreateTestsStat2, R.id.sbCreateTestsStat3,
			R.id.sbCreateTestsStat4, R.id.sbCreateTestsStat5, R.id.sbCreateTestsStat6, R.id.sbCreateTestsStat7,
			R.id.sbCreateTestsStat8, R.id.sbCreateTestsStat9, R.id.sbCreateTestsStat10 };

	static CreateTestMainActivity listed(CreateTestMainActivity main) {
		// The create row gets its click listener only once the screen is ready, so its presence
		// marks the list as loaded; settle then lets the remaining calls finish.
		waitFor(() -> main.findViewById(R.id.llytCreateTest).hasOnClickListeners());
		settle();
		return main;
	}

	@Test
	public void aTestIsCreatedFromCategoryCountsSolvedAndDeleted() {
		// Row 5 of the sliding menu opens the test list, and a fresh user has no tests of their
		// own.
		CreateTestMainActivity main = listed(fromMenu(firstRun("70"), 5, CreateTestMainActivity.class).get());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.llytMyTests)).getChildCount());

		click(main, R.id.llytCreateTest);
		CreateTestActivity create = next(main, CreateTestActivity.class);
		assertEquals("Kelime Bilgisi | 7 SORU", text(create, R.id.tvCreateTestsStat1));
		for (int bar : BARS)
			((SeekBar) create.findViewById(bar)).setProgress(0);
		((TextView) create.findViewById(R.id.etTestName)).setText("Benim Testim");
		click(create, R.id.btnCreateTest);
		assertEquals("Lütfen kategori bazlı soru sayılarını seçiniz.", ShadowToast.getTextOfLatestToast());

		((SeekBar) create.findViewById(R.id.sbCreateTestsStat1)).setProgress(2);
		((SeekBar) create.findViewById(R.id.sbCreateTestsStat3)).setProgress(1);
		assertEquals("Cloze Test | 1 SORU", text(create, R.id.tvCreateTestsStat3));
		click(create, R.id.btnCreateTest);
		// Creating returns to a new list screen, which is waited on like the first.
		CreateTestMainActivity mine = listed(waitForNext(create, CreateTestMainActivity.class));
		assertEquals("Test oluşturuldu.", ShadowToast.getTextOfLatestToast());

		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.llytMyTests);
		assertEquals(1, rows.getChildCount());
		View row = rows.getChildAt(0);
		assertEquals("Benim Testim", ((CheckBox) row.findViewById(R.id.cbTestName)).getText().toString());

		row.performClick();
		SubjectQuestionsActivity questions = next(mine, SubjectQuestionsActivity.class);
		waitFor(() -> questions.findViewById(R.id.tvQuestion) != null);
		assertEquals(3, ((ListView) questions.findViewById(R.id.lvSlidingMenuQuestions)).getAdapter().getCount());
		assertTrue(text(questions, R.id.tvQuestion).startsWith("The committee decided"));
		// The test must be started before Next moves on; two Next clicks go from the first
		// question to the third, each followed by settle so the question can load.
		click(questions, R.id.btnTesteBasla);
		click(questions, R.id.tvQuestionNext);
		settle();
		click(questions, R.id.tvQuestionNext);
		settle();
		assertTrue(text(questions, R.id.tvQuestion).startsWith("Many animals migrate"));

		((CheckBox) row.findViewById(R.id.cbTestName)).setChecked(true);
		click(mine, R.id.btnDeleteTest);
		SubjectTestsTest.yes();
		waitFor(() -> ((ViewGroup) mine.findViewById(R.id.llytMyTests)).getChildCount() == 0);
		assertEquals("Seçtiğiniz testler sistemden silinmiştir.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedListRequestEndsTheSpinnerWithAnError() {
		firstRun("70");
		GlobalData.USER_ID = 987654; // the service answers an unknown user with an error
		CreateTestMainActivity main = Robolectric.buildActivity(CreateTestMainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		settle();
		// The dialog shown for the error must not leave the loading spinner open.
		assertFalse(main.progress.isShowing());
	}
}
