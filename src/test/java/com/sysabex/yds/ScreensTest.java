/*
 * Checks two plain screens: the about page's version and title, and the sliding menu opened from
 * settings, whose rows start their screens.
 */
package com.sysabex.yds;

import static org.junit.Assert.*;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

	@Test
	public void aboutShowsTheInstalledVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Sürüm 1.0", text(about, R.id.tvAboutVersionName));
		assertEquals("Hakkında", text(about, R.id.tvActionbar));
	}

	@Test
	public void sliderOpensTheMenuAndARowStartsItsScreen() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView menu = (ListView) settings.findViewById(R.id.lvSlidingMenu);
		// The menu stays hidden until the slider icon is clicked, and picking a row hides it
		// again.
		assertFalse(menu.isShown());

		click(settings, R.id.ivActionbarSlider);
		assertTrue(menu.isShown());
		// Eight rows, of which row 2 is the dictionary; the other tests also open screens by row
		// position.
		assertEquals(8, menu.getAdapter().getCount());
		assertEquals("SÖZLÜK", menu.getAdapter().getItem(2));

		menu.performItemClick(null, 2, 2);
		assertFalse(menu.isShown());
		next(settings, DictionaryActivity.class);
	}
}
