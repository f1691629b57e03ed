/*
 * Drives the "Other" screen by clicking each of its rows and checks what each click launches. Rows
 * that open app screens are checked by the next started activity's class name. Rows that open web
 * or store pages are checked by a VIEW intent's URI. A separate case only builds two activities
 * through setup, so any exception while they start fails it.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.Quanolio.Tara.CallBlocker.CBX.helpExpList;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.PasswordSet;
import com.Quanolio.Tara.CallLocation.CLocMainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherJobsTest {

	@Test
	public void otherOpensEachOfItsScreensAndPages() {
		Application app = RuntimeEnvironment.getApplication();
		Other other = Robolectric.buildActivity(Other.class).setup().get();
		// The rows and screens arrays are parallel: the click on rows[i] must launch screens[i].
		int[] rows = { R.id.layout_help, R.id.layout_password, R.id.layout_setting, R.id.layout_developer };
		Class<?>[] screens = { helpExpList.class, PasswordSet.class, NotificationPreference.class, Email.class };
		for (int i = 0; i < rows.length; i++) {
			other.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted());
		}
		int[] pages = { R.id.layout_review, R.id.layout_site, R.id.layout_buy };
		// The review and buy pages point at the store listing of this app's package and of
		// CoreData.PaidAppPkg.
		String[] uris = { "market://details?id=" + app.getPackageName(), "http://app-site.example/home",
				"market://details?id=" + CoreData.PaidAppPkg };
		for (int i = 0; i < pages.length; i++) {
			other.findViewById(pages[i]).performClick();
			Intent view = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(uris[i], view.getDataString());
		}
		// Each click started exactly one activity, so nothing may be left queued after the last
		// one.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void screensNothingOpensYetStartWithoutError() {
		Robolectric.buildActivity(SystemTask1.class).setup();
		Robolectric.buildActivity(CLocMainAct.class).setup();
	}
}
