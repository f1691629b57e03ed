/*
 * Drives the super-private feature end to end under Robolectric, over a fake phone store
 * (PhoneData) and the app database. setUp seeds the phone with Ann and Bob, three SMS and two
 * calls, and gives Ann app-side contact and rule rows under her phone contact id. makePrivate
 * marks her rule and runs SmsUtils.HideAllSMS and callLogUtils.HideCall, which move her messages
 * and calls out of the phone tables into spsmslog and spcalllog. Each test then opens SpMainAct,
 * smsLog, callLog, PrivateLogTab or smsThread and checks what they show or write back. Every count
 * asserted below assumes exactly this seed.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CallSmsLogs.RdCallLogAct;
import com.Quanolio.Tara.CallBlocker.Utils.date_time;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.selectContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Proxy;
import java.math.BigInteger;

import host.PhoneData;

@RunWith(RobolectricTestRunner.class)
public class SuperPrivateJobsTest {
	Application app;
	/**
	 * Ann's phone contact id. It is also her _id in the app's contact and rule rows, so the
	 * private tables (c_id, cid) and the CID extra all key on it.
	 */
	long ann;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The seed follows reset, and every count the tests assert (two Ann SMS, one Ann call, one
		// of each for Bob) is relative to it.
		reset();
		ann = PhoneData.addContact("Ann", "5550101");
		PhoneData.addContact("Bob", "5550202");
		// The app rows reuse ann as their _id, so the phone contact and the app's contact and rule
		// rows share one id.
		exec("INSERT INTO contact(_id, number, name) VALUES (?, '5550101', 'Ann')", ann);
		exec("INSERT INTO rule(_id, number) VALUES (?, '5550101')", ann);
		// Ann has two messages (types 1 and 2, dated 1000 and 2000) and Bob has one. Hiding Ann's
		// leaves exactly one SMS in the phone.
		PhoneData.addSms("5550101", "hi Ann", 1, 1000);
		PhoneData.addSms("5550101", "hello", 2, 2000);
		PhoneData.addSms("5550202", "hi Bob", 1, 3000);
		// Ann's incoming call at 4000 is the one hidden and later restored with the same date.
		// Bob's missed call stays put.
		PhoneData.addCall("5550101", "Ann", CallLog.Calls.INCOMING_TYPE, 4000);
		PhoneData.addCall("5550202", "Bob", CallLog.Calls.MISSED_TYPE, 5000);
	}

	/** SmsManager.divideMessage asks the phone's SMS service which SIM sends; the host has none. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void phoneCanSendSms() throws Exception {
		// ISms is an internal interface, so it is loaded by name and implemented with a dynamic
		// proxy instead of a compiled class.
		Class iSms = Class.forName("com.android.internal.telephony.ISms");
		Binder binder = new Binder();
		// Every int-returning method answers 1 and every boolean method false. asBinder returns
		// the shared Binder and anything else returns null, so a question about which SIM sends
		// gets 1 instead of failing.
		Object service = Proxy.newProxyInstance(iSms.getClassLoader(), new Class[] { iSms }, (proxy, m, args) ->
				m.getReturnType() == int.class ? 1 : m.getReturnType() == boolean.class ? false : m.getName().equals("asBinder") ? binder : null);
		// Registering under "isms" makes the SmsManager lookup find this proxy where the host has
		// no service.
		ShadowServiceManager.addBinderService("isms", iSms, (IInterface) service);
	}

	/** What a picker does once a contact is chosen with sp (core.selectContact and the others). */
	void makePrivate() throws Exception {
		// sp = 1 is what puts Ann on SpMainAct's list. Removing her from that list is expected to
		// set it back to 0.
		exec("UPDATE rule SET sp = 1 WHERE _id = ?", ann);
		// One dbhelp serves SmsUtils and is closed after both steps; callLogUtils gets only the
		// context and id.
		dbhelp db = new dbhelp();
		new SmsUtils(db, app, ann).HideAllSMS();
		new callLogUtils(app, ann).HideCall();
		db.close();
	}

	@Test
	public void addingHidesTheContactsSmsAndCallsAndRemovingRestoresThem() throws Exception {
		SpMainAct sp = Robolectric.buildActivity(SpMainAct.class).setup().get();
		// black_button followed by choice 0 starts selectContact with the sp flag. That picker is
		// not driven here; makePrivate does its work directly.
		sp.findViewById(R.id.black_button).performClick();
		pick(0);
		Intent pick = shadowOf(app).getNextStartedActivity();
		assertEquals(selectContact.class.getName(), pick.getComponent().getClassName());
		assertEquals(true, pick.getBooleanExtra("sp", false));

		makePrivate();
		// After hiding, only Bob's SMS and Bob's call remain in the phone tables. Ann's two
		// messages and her call now sit in the private tables under her id.
		assertEquals("1", phone("SELECT COUNT(*) FROM sms"));
		assertEquals("1", phone("SELECT COUNT(*) FROM calls"));
		assertEquals("2", one("SELECT COUNT(*) FROM spsmslog WHERE c_id = ?", "" + ann));
		assertEquals("5550101", one("SELECT number FROM spcalllog WHERE cid = ?", "" + ann));

		// A fresh build makes the list read the rule table again after sp changed.
		sp = Robolectric.buildActivity(SpMainAct.class).setup().get();
		ListView lv = list(sp, android.R.id.list);
		assertEquals("Ann", ((TextView) lv.getChildAt(0).findViewById(R.id.black_text1)).getText().toString());
		// Unticking black_check undoes the hiding. Messages return with their body and type, the
		// call returns with its date, both private tables empty, and sp goes back to 0.
		lv.getChildAt(0).findViewById(R.id.black_check).performClick();

		assertEquals("2", phone("SELECT COUNT(*) FROM sms WHERE address = '5550101'"));
		assertEquals("1", phone("SELECT COUNT(*) FROM sms WHERE address = '5550101' AND body = 'hello' AND type = 2"));
		assertEquals("1", phone("SELECT COUNT(*) FROM calls WHERE number = '5550101' AND date = 4000"));
		assertEquals("0", one("SELECT COUNT(*) FROM spsmslog"));
		assertEquals("0", one("SELECT COUNT(*) FROM spcalllog"));
		assertEquals("0", one("SELECT sp FROM rule WHERE _id = ?", "" + ann));
		assertEquals(0, list(sp, android.R.id.list).getCount());
	}

	/** The phone's SMS store as Android serves it to an app that may not write SMS: inserts are dropped. */
	public static class SmsStoreRefusingWrites extends PhoneData {
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return uri.buildUpon().appendPath("0").build();
		}
	}

	@Test
	public void removingKeepsTheMessagesThePhoneDidNotTakeBack() throws Exception {
		makePrivate();
		// The refusing provider is installed only after makePrivate, so hiding runs against the
		// normal store and only restoring meets the refusal.
		Robolectric.setupContentProvider(SmsStoreRefusingWrites.class, "sms");
		SpMainAct sp = Robolectric.buildActivity(SpMainAct.class).setup().get();
		// Because no insert is accepted, Ann's two messages must stay in spsmslog rather than be
		// dropped on the way back.
		list(sp, android.R.id.list).getChildAt(0).findViewById(R.id.black_check).performClick();
		assertEquals("1", phone("SELECT COUNT(*) FROM sms"));
		assertEquals("2", one("SELECT COUNT(*) FROM spsmslog WHERE c_id = ?", "" + ann));
	}

	/** Taps an icon of the contact's row on the private list and starts the screen it asks for. */
	Activity openFromList(int icon) {
		SpMainAct sp = Robolectric.buildActivity(SpMainAct.class).setup().get();
		list(sp, android.R.id.list).getChildAt(0).findViewById(icon).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		// Both icons pass Ann's id as CID. show_splog leads to callLog and any other icon leads to
		// smsLog.
		assertEquals(ann, i.getLongExtra("CID", -1));
		assertEquals((icon == R.id.show_splog ? callLog.class : smsLog.class).getName(), i.getComponent().getClassName());
		// The captured intent itself starts the screen, so it reads exactly the extras the list
		// sent.
		return icon == R.id.show_splog ? Robolectric.buildActivity(callLog.class, i).setup().get()
				: Robolectric.buildActivity(smsLog.class, i).setup().get();
	}

	static String row(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(R.id.list);
		// populateItems creates the ListView's children without a real layout pass, which
		// getChildAt needs.
		shadowOf(lv).populateItems();
		// The last child is read, which holds the latest entry: "hello" (date 2000) over "hi Ann"
		// (1000), and later "see you".
		return ((TextView) lv.getChildAt(lv.getChildCount() - 1).findViewById(id)).getText().toString();
	}

	@Test
	public void privateCallLogShowsTheHiddenCalls() throws Exception {
		makePrivate();
		// 3725 s is 1 h 2 min 5 s. The screen shows this as "1 : 2 : 5", unpadded.
		exec("UPDATE spcalllog SET duration = 3725");
		Activity calls = openFromList(R.id.show_splog);
		assertEquals("Ann", ((TextView) calls.findViewById(R.id.header)).getText().toString());
		assertEquals("5550101", row(calls, R.id.address));
		// The expected date comes from date_time.mili_to_date itself, so the test does not fix a
		// format or time zone.
		assertEquals(date_time.mili_to_date(4000), row(calls, R.id.date));
		assertEquals("1 : 2 : 5", row(calls, R.id.msg));
	}

	@Test
	public void privateSmsLogSendsAndRecordsWhetherItWasSent() throws Exception {
		// Must run before any send; without the proxy SmsManager cannot divide the message.
		phoneCanSendSms();
		makePrivate();
		Activity sms = openFromList(R.id.show_splog_sms);
		assertEquals("hello", row(sms, R.id.msg));
		// An empty box sends and stores nothing.
		sms.findViewById(R.id.send_btn).performClick();
		// Nothing was sent, and spsmslog still holds only Ann's two hidden messages.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertEquals("2", one("SELECT COUNT(*) FROM spsmslog"));

		((TextView) sms.findViewById(R.id.txt_msg)).setText("see you");
		sms.findViewById(R.id.send_btn).performClick();
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("5550101", sent.getDestinationAddress());
		assertEquals("see you", sent.getParts().get(0));
		assertEquals("see you", row(sms, R.id.msg));
		// The sent text is stored as a type 2 row under Ann's id before any delivery result
		// arrives.
		String id = one("SELECT _id FROM spsmslog WHERE body = 'see you' AND type = 2 AND c_id = ?", "" + ann);

		// The first sent intent fires with RESULT_OK, and idle lets its receiver run. Since
		// RESULT_OK is -1, the row's status ends up holding that result code.
		sent.getSentIntents().get(0).send(app, Activity.RESULT_OK, null);
		idle();
		assertEquals("-1", one("SELECT status FROM spsmslog WHERE _id = ?", id));
	}

	@Test
	public void privateLogTabOpensTheContactsCallAndSmsLogs() throws Exception {
		makePrivate();
		// CID tells both tabs whose logs to show.
		PrivateLogTab tabs = Robolectric.buildActivity(PrivateLogTab.class,
				new Intent(app, PrivateLogTab.class).putExtra("CID", ann)).setup().get();
		Intent calls = tab(tabs, "Private Call Log");
		assertEquals(RdCallLogAct.class.getName(), calls.getComponent().getClassName());
		// The call tab is only built, to show RdCallLogAct starts from that intent.
		Robolectric.buildActivity(RdCallLogAct.class, calls).setup();

		smsLog sms = Robolectric.buildActivity(smsLog.class, tab(tabs, "Private SMS Log")).setup().get();
		assertEquals("Ann", ((TextView) sms.findViewById(R.id.header)).getText().toString());
		assertEquals("hello", row(sms, R.id.msg));
	}

	/** A received SMS reading "How are you?" (from +31641600986), stored as Ann's private message. */
	void receive() throws Exception {
		// The hex text is turned into bytes and parsed as a 3GPP PDU.
		SmsMessage in = SmsMessage.createFromPdu(new BigInteger(
				"07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16).toByteArray(), "3gpp");
		dbhelp db = new dbhelp();
		// writeSMStoDB gets the parsed message together with Ann's number and stores it as her
		// private message.
		new SmsUtils(db, app, ann).writeSMStoDB(in, "5550101");
		db.close();
	}

	@Test
	public void incomingPrivateSmsShowsInItsThreadAndTheSmsLog() throws Exception {
		makePrivate();
		receive();

		// Thread_id is passed as the contact id written as a string.
		smsThread thread = Robolectric.buildActivity(smsThread.class,
				new Intent(app, smsThread.class).putExtra("Thread_id", "" + ann)).setup().get();
		assertEquals(1, list(thread, android.R.id.list).getCount());
		smsLog sms = Robolectric.buildActivity(smsLog.class, new Intent(app, smsLog.class).putExtra("CID", ann)).setup().get();
		assertEquals("How are you?", row(sms, R.id.msg));
	}

	@Test
	public void tappingAThreadOpensTheThreadScreenForIt() throws Exception {
		exec("INSERT INTO spsmslog (_id, person) VALUES (41, 0)"); // an older row of someone else
		receive(); // its row's _id, 42, is not Ann's id
		smsThread threads = Robolectric.buildActivity(smsThread.class,
				new Intent(app, smsThread.class).putExtra("Thread_id", "" + ann)).setup().get();
		// The next smsThread finds the single message only if the tap passed Ann's id rather than
		// the row's own _id.
		tapRow(threads, android.R.id.list, 0);
		assertEquals(1, list(next(threads, smsThread.class), android.R.id.list).getCount());
	}
}
