/*
 * Robolectric tests for the SMS responder tabs (Contacts, Group, Manage, Unknown) and for
 * LiveStatus. A reply is a smsresponder row whose _id is the contact or unknown id and whose
 * smsres_id points into smsresmsg. Groups keep their reply in tag.sms_responder. tab() builds the
 * SmsResponder host, checks that the named tab's intent targets the expected class, and starts
 * that class on its own. setUp resets the state and adds contact 7, Ann.
 */
package com.Quanolio.Tara.CallBlocker.SMSResponder;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ResponderJobsTest {

	@Before
	public void setUp() throws Exception {
		reset();
		// Contact 7 is the id that smsresponder rows are looked up by below.
		exec("INSERT INTO contact(_id, number, name) VALUES (7, '5550101', 'Ann')");
	}

	/**
	 * Opens the responder (FirstAct's layout_responder) and starts the activity of one of its tabs
	 * with the intent the tab holds (the host runs no activity inside a tab).
	 */
	static <T extends Activity> T tab(String tag, Class<T> tabActivity) {
		SmsResponder r = Robolectric.buildActivity(SmsResponder.class).setup().get();
		Intent i = AppTest.tab(r, tag);
		assertEquals(tabActivity.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(tabActivity, i).setup().get();
	}

	/**
	 * Reads a row through getChildAt, so the row must already be laid out as a child of the list.
	 */
	static String text(ListView lv, int row, int id) {
		return ((TextView) lv.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void contactTabPicksAddsAndRemovesTheReply() {
		Activity contacts = tab("Contacts", Contact.class);
		ListView lv = list(contacts, R.id.myListView);
		// " -- " is shown for a contact with no reply.
		assertEquals(" -- ", text(lv, 0, R.id.cnumber));

		shadowOf(lv).performItemClick(0);
		// Item 1 stores reply 2, whose label the refreshed list shows.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("2", one("SELECT smsres_id FROM smsresponder WHERE _id = 7"));
		lv = list(contacts, R.id.myListView);
		assertEquals("My Location", text(lv, 0, R.id.cnumber));

		// The positive button opens an edit box for a new text; the second positive saves it as a
		// message and assigns it to contact 7.
		press(DialogInterface.BUTTON_POSITIVE);
		((TextView) dialog().findViewById(R.id.edit)).setText("In a meeting");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("In a meeting", one("SELECT m.msg FROM smsresponder r JOIN smsresmsg m ON m._id = r.smsres_id WHERE r._id = 7"));

		shadowOf(lv).performItemClick(0);
		// The neutral button deletes the contact's smsresponder row, so the lookup returns null.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(one("SELECT smsres_id FROM smsresponder WHERE _id = 7"));
	}

	@Test
	public void groupTabSetsTheReplyOnTheGroupAndItsMembers() {
		exec("INSERT INTO tag(_id, tag) VALUES (3, 'Family')");
		exec("INSERT INTO tag_contact(_id, t_id) VALUES (7, 3)");
		ListView lv = list(tab("Group", Group.class), R.id.myListView);
		assertEquals("Family", text(lv, 0, R.id.cname));

		shadowOf(lv).performItemClick(0);
		// Item 0 stores reply 1 on the group and on its member 7.
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("1", one("SELECT sms_responder FROM tag WHERE _id = 3"));
		assertEquals("1", one("SELECT smsres_id FROM smsresponder WHERE _id = 7"));

		press(DialogInterface.BUTTON_NEUTRAL);
		assertNull(one("SELECT sms_responder FROM tag WHERE _id = 3"));
		assertNull(one("SELECT smsres_id FROM smsresponder WHERE _id = 7"));
	}

	@Test
	public void manageTabAddsEditsAndDeletesMessagesButKeepsThePresets() {
		Manage manage = tab("Manage", Manage.class);
		manage.findViewById(R.id.btn_add).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Call you back");
		press(DialogInterface.BUTTON_POSITIVE);
		ListView lv = list(manage, R.id.lv_manageGroup);
		assertEquals(1, lv.getCount());
		assertEquals("Call you back", text(lv, 0, R.id.tv_message));

		lv.getChildAt(0).findViewById(R.id.iv_edite).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Driving");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Driving", one("SELECT msg FROM smsresmsg WHERE _id = 4"));

		list(manage, R.id.lv_manageGroup).getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// Deleting the added message leaves the three presets in smsresmsg.
		assertEquals("3", one("SELECT COUNT(*) FROM smsresmsg"));
	}

	@Test
	public void unknownTabSetsRepliesForUnknownNumbers() {
		exec("INSERT INTO unknown(name, number, rule) VALUES ('Unknown', '5550199', 1)");
		ListView lv = list(tab("Unknown", UnknownResponder.class), R.id.myListView);
		// Row 0 is the default reply for other unknown callers and row 1 is the inserted number,
		// which received _id 5000002.
		assertEquals("5550199", text(lv, 1, R.id.cname));

		shadowOf(lv).performItemClick(1);
		press(DialogInterface.BUTTON_POSITIVE);
		((TextView) dialog().findViewById(R.id.edit)).setText("Who is this?");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Who is this?", one("SELECT m.msg FROM smsresponder r JOIN smsresmsg m ON m._id = r.smsres_id WHERE r._id = 5000002"));

		// The default reply for every other unknown caller, set after a new message was added.
		shadowOf(lv).performItemClick(0);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("1", one("SELECT smsres_id FROM smsresponder WHERE _id = 5000001"));
	}

	@Test
	public void liveStatusAddsEditsDeletesAndChoosesTheText() {
		LiveStatus live = Robolectric.buildActivity(LiveStatus.class).setup().get();
		for (String msg : new String[] {"In a meeting", "Busy"}) {
			((EditText) live.findViewById(R.id.edt_magAdd)).setText(msg);
			live.findViewById(R.id.btn_addInLv).performClick();
		}
		ListView lv = list(live, R.id.lv_lisveStaus);
		assertEquals(2, lv.getCount());
		// Deleting row 1 drops "Busy", so the remaining row is "In a meeting" until it is edited.
		lv.getChildAt(1).findViewById(R.id.iv_delete).performClick();
		lv = list(live, R.id.lv_lisveStaus);
		assertEquals(1, lv.getCount());

		lv.getChildAt(0).findViewById(R.id.iv_edite).performClick();
		((EditText) shadowOf(dialog()).getView()).setText("Driving");
		press(DialogInterface.BUTTON_POSITIVE);
		// Tapping a message stores its text as LiveStatusMsg, turns isLiveStatusOn on and closes
		// the screen.
		shadowOf(list(live, R.id.lv_lisveStaus)).performItemClick(0);

		SharedPreferences cbx = cbx();
		assertEquals("Driving", cbx.getString("LiveStatusMsg", null));
		assertTrue(cbx.getBoolean("isLiveStatusOn", false));
		assertTrue(live.isFinishing());
	}
}
