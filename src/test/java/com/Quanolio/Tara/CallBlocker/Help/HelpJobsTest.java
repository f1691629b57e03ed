/*
 * Robolectric test of the help screens. HelpMainPage's numbered button starts helpviewswitcher
 * with that number in the "ID" extra. The flipper opens on page ID−1 of six, and back and next
 * move one page, wrapping from the last page to the first.
 */
package com.Quanolio.Tara.CallBlocker.Help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ViewFlipper;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

	@Test
	public void helpButtonOpensItsPageAndBackAndNextTurnPages() {
		HelpMainPage menu = Robolectric.buildActivity(HelpMainPage.class).setup().get();
		menu.findViewById(R.id.button6).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// button6 sends ID 6, shown as child index 5 because children count from 0.
		assertEquals(6, page.getIntExtra("ID", 0));

		helpviewswitcher help = Robolectric.buildActivity(helpviewswitcher.class, page).setup().get();
		ViewFlipper pages = (ViewFlipper) help.findViewById(R.id.viewSwitcher1);
		assertEquals(6, pages.getChildCount());
		assertEquals(5, pages.getDisplayedChild());
		help.findViewById(R.id.back).performClick();
		assertEquals(4, pages.getDisplayedChild());
		help.findViewById(R.id.next).performClick();
		help.findViewById(R.id.next).performClick();
		// From page 4, the first next goes to 5 and the second wraps round to 0.
		assertEquals(0, pages.getDisplayedChild());
	}
}
