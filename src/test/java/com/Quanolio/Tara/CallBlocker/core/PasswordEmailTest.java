/*
 * Drives three screens with Robolectric: the password screen, the launcher's password check and
 * the feedback mail screen. Results are read from the app's "CBX" preferences and from the intents
 * the application records. Each test builds its activity and clicks buttons by view id. It fills
 * any dialog that opens through answer, then asserts on stored keys or on the next started
 * activity.
 */
package com.Quanolio.Tara.CallBlocker.core;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.Pelmedex.Tara.CBX.BlackList.FirstActX;
import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordEmailTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * The tests read preferences directly rather than through the screens, so each assertion sees
	 * exactly the isPasswdSet and Passwd values the screens committed.
	 */
	SharedPreferences cbx = cbx();

	/** Types the texts into the fields of the PasswordSet dialog on top, then presses Ok. */
	void answer(int[] fields, String... texts) {
		// Only the latest dialog is used, so answer must come right after the click that opens it,
		// before any other dialog appears.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < texts.length; i++)
			((EditText) (fields == null ? shadowOf(d).getView() : d.findViewById(fields[i]))).setText(texts[i]);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets any work that the Ok press posted run before the caller checks the preferences.
		idle();
	}

	@Test
	public void passwordIsSetChangedAndRemovedOnlyWithTheCurrentOne() {
		PasswordSet set = Robolectric.buildActivity(PasswordSet.class).setup().get();
		// fresh takes a new password and its repeat. change takes the current password, the new
		// one and its repeat, in that order.
		int[] fresh = { R.id.edt_newPassword, R.id.edt_newPasswordRepite };
		int[] change = { R.id.edt_oldPassword, R.id.edt_changedPassword, R.id.edt_changedPasswordRepite };

		set.findViewById(R.id.btn_crtNewPassword).performClick();
		// The repeat does not match the new password, so the test expects nothing to be stored.
		answer(fresh, "1234", "4321");
		assertFalse(cbx.getBoolean("isPasswdSet", false));
		set.findViewById(R.id.btn_crtNewPassword).performClick();
		answer(fresh, "1234", "1234");
		assertTrue(cbx.getBoolean("isPasswdSet", false));
		assertEquals("1234", cbx.getString("Passwd", null));

		// A wrong current password (0000 while 1234 is stored) must leave the stored password
		// unchanged.
		set.findViewById(R.id.btn_chengedPassword).performClick();
		answer(change, "0000", "5678", "5678");
		assertEquals("1234", cbx.getString("Passwd", null));
		set.findViewById(R.id.btn_chengedPassword).performClick();
		answer(change, "1234", "5678", "5678");
		assertEquals("5678", cbx.getString("Passwd", null));

		// Removal needs the current password: the old 1234 no longer works, but 5678 clears the
		// flag. The last read defaults to true, so the key must actually be written as false for
		// the check to pass.
		set.findViewById(R.id.btn_removePassword).performClick();
		answer(null, "1234");
		assertTrue(cbx.getBoolean("isPasswdSet", false));
		set.findViewById(R.id.btn_removePassword).performClick();
		answer(null, "5678");
		assertFalse(cbx.getBoolean("isPasswdSet", true));
	}

	@Test
	public void launcherAsksForTheSetPasswordAndRejectsAWrongOne() {
		// The keys are written as the password screen stores them, so the launcher finds a
		// password of 1234 before it is created.
		cbx.edit().putBoolean("isPasswdSet", true).putString("Passwd", "1234").commit();
		FirstActX start = Robolectric.buildActivity(FirstActX.class).setup().get();
		((EditText) start.findViewById(R.id.edt_password)).setText("9999");
		start.findViewById(R.id.btn_Submit).performClick();
		// A wrong code must show the try-again text and start no activity; a null from
		// getNextStartedActivity confirms that nothing was started.
		assertEquals(View.VISIBLE, start.findViewById(R.id.tv_tryAgin).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void emailHandsTheTypedMessageToTheMailApp() {
		Email mail = Robolectric.buildActivity(Email.class).setup().get();
		((EditText) mail.findViewById(R.id.sub_edite)).setText("Blocked calls");
		((EditText) mail.findViewById(R.id.text_edite)).setText("Thanks for the app");
		mail.findViewById(R.id.send_btn).performClick();

		// The send button must start one intent. Its mailto address comes from the
		// responder_developer_mail string resource, and its extras carry the typed subject and
		// body.
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		assertEquals("mailto:" + app.getString(R.string.responder_developer_mail), sent.getDataString());
		assertEquals("Blocked calls", sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Thanks for the app", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
