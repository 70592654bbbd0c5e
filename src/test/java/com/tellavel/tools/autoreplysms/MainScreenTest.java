/*
 * Builds the main activity on a fresh install and checks that it lists exactly two profiles,
 * Driving then Meeting, before pressing a main button.
 */
package com.tellavel.tools.autoreplysms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellavel.tools.autoreplysms.adapter.MainListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void newInstallListsTheDefaultProfilesAndExitCloses() {
		AutoreplySMS main = Robolectric.buildActivity(AutoreplySMS.class).setup().get();
		MainListAdapter list = (MainListAdapter) main.getListAdapter();
		assertEquals(2, list.getCount());
		assertEquals("Driving", list.getData(0).getName());
		assertEquals("Meeting", list.getData(1).getName());

		// Position 2 of the main button grid is the third button, and pressing it must finish the
		// activity.
		ProfilesTest.press(main, R.id.grid_main_buttons, 2);
		assertTrue(main.isFinishing());
	}
}
