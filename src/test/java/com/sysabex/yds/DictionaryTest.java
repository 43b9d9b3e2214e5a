/*
 * Covers the dictionary screen: the first visit downloads the word list and stores it in the
 * database, searches fill the word, meaning and equivalent fields, a picked suggestion does the
 * same, and later visits read from the database. A download that fails is retried on the next
 * visit, and a search with no match blanks the fields and shows a toast. The adapter appearing on
 * the search field marks each visit as ready.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.sysabex.yds.util.DatabaseHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DictionaryTest extends AppTest {

	/**
	 * Types the text into the search field and fires the keyboard's search action, with the field
	 * focused as a user would leave it; settle runs in between so the pending work from the typed
	 * text ends before the search.
	 */
	private static AutoCompleteTextView search(DictionaryActivity dictionary, String text) {
		AutoCompleteTextView words = (AutoCompleteTextView) dictionary.findViewById(R.id.tvWords);
		words.requestFocus();
		shadowOf(dictionary).setCurrentFocus(words);
		words.setText(text);
		settle();
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return words;
	}

	@Test
	public void theDictionaryIsDownloadedOnceAndFindsWords() {
		DictionaryActivity dictionary = fromMenu(firstRun("70"), 2, DictionaryActivity.class).get();
		AutoCompleteTextView words = (AutoCompleteTextView) dictionary.findViewById(R.id.tvWords);
		// The adapter is set once the words are available, so it marks the end of the download.
		waitFor(() -> words.getAdapter() != null);
		assertEquals("Sözlük yüklendi.", ShadowToast.getTextOfLatestToast());

		search(dictionary, "abandon");
		assertEquals("verb", text(dictionary, R.id.tvWordInfo));
		assertEquals("terk etmek\nvazgeçmek", text(dictionary, R.id.tvTurkishWord));
		assertEquals("leave\ndesert", text(dictionary, R.id.tvEquivalent));
		// The result frame is shown only while a word is displayed; the cross hides it again.
		assertTrue(dictionary.findViewById(R.id.frameRl).isShown());

		// a suggestion picked from the list
		words.setText("bene");
		// Filtering does not finish at once, so the test waits until "bene" leaves exactly one
		// suggestion.
		ListAdapter suggestions = words.getAdapter();
		waitFor(() -> suggestions.getCount() == 1);
		// The item listener is handed a list holding the suggestions as its parent, as the
		// drop-down would pass it; position 0 is the single suggestion.
		ListView list = new ListView(dictionary);
		list.setAdapter(suggestions);
		words.getOnItemClickListener().onItemClick(list, null, 0, 0);
		assertEquals("fayda\nyarar", text(dictionary, R.id.tvTurkishWord));

		// the switch hides and shows the suggestions, the cross clears the search
		((Switch) dictionary.findViewById(R.id.togbtnControl)).setChecked(false);
		// Switch off gives a drop-down height of 0 and switch on gives 400, so the suggestions are
		// hidden without removing the adapter.
		assertEquals(0, words.getDropDownHeight());
		((Switch) dictionary.findViewById(R.id.togbtnControl)).setChecked(true);
		assertEquals(400, words.getDropDownHeight());
		click(dictionary, R.id.cross);
		assertEquals("", words.getText().toString());
		assertFalse(dictionary.findViewById(R.id.frameRl).isShown());

		// a second visit reads the words from the database without downloading them
		DictionaryActivity again = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		assertNotNull(((AutoCompleteTextView) again.findViewById(R.id.tvWords)).getAdapter());
		search(again, "obtain");
		assertEquals("elde etmek", text(again, R.id.tvTurkishWord));
	}

	@Test
	public void aFailedDownloadIsTriedAgainOnTheNextVisit() {
		firstRun("70");
		int user = GlobalData.USER_ID;
		GlobalData.USER_ID = 987654; // the service answers an unknown user with an error
		// With the unknown user the download fails, but the screen still sets an adapter, which is
		// waited for before the real user is put back.
		DictionaryActivity failed = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		waitFor(() -> ((AutoCompleteTextView) failed.findViewById(R.id.tvWords)).getAdapter() != null);

		GlobalData.USER_ID = user;
		DictionaryActivity again = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		waitFor(() -> ((AutoCompleteTextView) again.findViewById(R.id.tvWords)).getAdapter() != null);
		assertEquals("Sözlük yüklendi.", ShadowToast.getTextOfLatestToast());
		search(again, "abandon");
		assertEquals("verb", text(again, R.id.tvWordInfo));
		assertNull(new DatabaseHandler(again).getList("abandonment"));
	}

	@Test
	public void aWordThatIsNotInTheDictionaryClearsTheResult() {
		firstRun("70");
		DictionaryActivity dictionary = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
		waitFor(() -> ((AutoCompleteTextView) dictionary.findViewById(R.id.tvWords)).getAdapter() != null);
		search(dictionary, "abandon");
		// Clearing the toasts makes sure the one checked below comes from the unmatched search.
		ShadowToast.reset();
		// "over" is suggested for "take over", but no word starts with it
		search(dictionary, "over");
		// The unmatched search sets both fields to a single space.
		assertEquals(" ", text(dictionary, R.id.tvWordInfo));
		assertEquals(" ", text(dictionary, R.id.tvTurkishWord));
		assertEquals("Aradığınız kelime bulunamadı.", ShadowToast.getTextOfLatestToast());
	}
}
