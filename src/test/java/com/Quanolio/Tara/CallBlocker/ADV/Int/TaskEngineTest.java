/*
 * Tests eveManSer, which checks enabled task3 rows against their event rows (time interval,
 * weekday, location, battery level) and writes the chosen action into the rule and sms_rule
 * columns of rule and unknown. It puts a contact's own values back when a condition stops holding
 * or the service stops. setUp seeds two contacts with rule rows, and task() and event() add tasks
 * and conditions by raw SQL. engine() starts the service and idles until its first pass is done,
 * and each later broadcast makes it check again.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.receiverService;

import host.PhoneData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;

/** The task engine: tasks whose conditions hold write their action where RuleFinder reads. */
@RunWith(RobolectricTestRunner.class)
public class TaskEngineTest {
	/**
	 * Matches contact 7 and its rule row in setUp.
	 */
	static final String BOB = "5551234567";
	Application app;
	dbhelp db;
	/**
	 * Minutes since midnight, 0 to 1439; time_interval start and end use the same unit.
	 */
	int now;

	@Before
	public void setUp() throws Exception {
		noDb();
		PhoneData.install();
		app = RuntimeEnvironment.getApplication();
		db = new dbhelp(app);
		// contact 7 (Bob) has his own rule 2 (silent); unknown numbers are allowed
		db.query_raw2("insert into contact (_id, number, name, numindex) values (7, '" + BOB + "', 'Bob', 567)");
		// Contact 7 keeps its own call rule 2, which rule("rule", 7) reads as 20 whenever no task
		// applies.
		db.query_raw2("insert into rule (_id, rule, number, numindex) values (7, 2, '" + BOB + "', 567)");
		db.query_raw2("insert into contact (_id, number, name, numindex) values (8, '5550000111', 'Ann', 111)");
		db.query_raw2("insert into rule (_id, rule, number, numindex) values (8, 0, '5550000111', 111)");
		Calendar c = Calendar.getInstance();
		// For example 14:30 gives 14 * 60 + 30 = 870.
		now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	/** An enabled task on Bob with action, target type and time interval; returns its id. */
	long task(int targetType, int target, int action, int start, int end) {
		// Only target type, target and action vary; type, actiontype and isenable are always 1
		// here.
		db.query_raw2("insert into task3 (type, name, targettype, target, actiontype, action, isenable) values (1, 'T', " + targetType + ", " + target + ", 1, " + action + ", 1)");
		// The newest _id is taken as the row just inserted, which holds while only this test
		// writes to task3.
		Cursor c = db.query_raw("select max(_id) from task3");
		c.moveToFirst();
		long id = c.getLong(0);
		// Target type 1 links contact 7 through targetcontact with selection_id set to the task
		// id; callers then point task3.target at that id.
		if (targetType == 1)
			db.query_raw2("insert into targetcontact (selection_id, contact_id, type) values (" + id + ", 7, 1)");
		// A start of -1 means no time condition, and end is then unused.
		if (start != -1) {
			db.query_raw2("insert into time_interval (name, start, end) values ('I', " + start + ", " + end + ")");
			// The value is a subquery for the interval row just inserted, spliced into event.event
			// unquoted.
			event(id, 1, "(select max(_id) from time_interval)");
		}
		return id;
	}

	void event(long task, int type, String value) {
		// value goes into the SQL as written, so callers pass a literal or subquery, and text
		// would need its own quotes.
		db.query_raw2("insert into event (type, event, act_id) values (" + type + ", " + value + ", " + task + ")");
	}

	int rule(String table, int id) {
		Cursor c = db.query_raw("select rule, sms_rule from " + table + " where _id = " + id);
		c.moveToFirst();
		// Packs both columns into one number: rule 2 with sms_rule 1 gives 21. This stays
		// unambiguous only while sms_rule is 0 to 9.
		return c.getInt(0) * 10 + c.getInt(1);
	}

	ServiceController<eveManSer> engine() {
		// Idling runs the service's queued work so the first pass has written its rules before any
		// assertion.
		ServiceController<eveManSer> s = Robolectric.buildService(eveManSer.class).create().startCommand(0, 1);
		idle();
		return s;
	}

	void broadcast(Intent i) {
		app.sendBroadcast(i);
		idle();
	}

	int blocked() {
		// Counts blocked-log rows of type '1', the type the blocked log labels as dropped calls.
		return db.query_raw("select * from blockedlog where block_type = '1'").getCount();
	}

	void ring(String number) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing then idle stands for one call that rings and ends; the idle lets the receivers
		// handle both state changes.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
		idle();
	}

	@Test
	public void taskInItsIntervalBlocksTheCallUntilDisabled() {
		cbx().edit().putBoolean("newUser", false).putBoolean("isTestDone", true).commit();
		// The receiver service is what turns the ring into a blockedlog row; no other test starts
		// it.
		Robolectric.buildService(receiverService.class).create().startCommand(0, 1);
		// An interval from 0 to 1440 covers the whole day, so this task holds whatever `now` is.
		long id = task(1, 0, 1, 0, 1440);
		// Pointing target at the task's own id matches the selection_id that task() wrote into
		// targetcontact.
		db.query_raw2("update task3 set target = " + id + " where _id = " + id);
		ServiceController<eveManSer> s = engine();
		ring(BOB);
		assertEquals(1, blocked());

		// the task list's toggle, then its broadcast on leaving the list
		db.query_raw2("update task3 set isenable = 0 where _id = " + id);
		// After this broadcast the disabled task is dropped: the next ring is not logged, so the
		// count stays 1, and contact 7's own rule 2 is back.
		broadcast(new Intent("com.Quanolio.eve_E"));
		ring(BOB);
		assertEquals(1, blocked());
		assertEquals(20, rule("rule", 7));
		// Stops the engine so it does not outlive the test.
		s.destroy();
	}

	@Test
	public void timeIntervalAndWeekdays() {
		// Starts an hour ahead, so the interval never covers `now`; target type 4 covers all
		// contacts.
		long out = task(4, 0, 1, (now + 60) % 1440, (now + 120) % 1440);
		// start is after end, so the interval wraps past midnight and covers all but one minute.
		// At now = 600 it runs from 602 to 1440 and 0 to 601, which includes 600.
		long wrap = task(3, 0, 1, (now + 2) % 1440, (now + 1) % 1440);
		engine();
		assertEquals("all contacts: interval not now", 20, rule("rule", 7));
		// The default unknown row 5000001 gets action 1 as rule 1, sms_rule 0, which packs to 10.
		assertEquals("unknown: interval past midnight holds", 10, rule("unknown", 5000001));

		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// today % 7 + 1 is tomorrow's Calendar weekday (Saturday 7 wraps to Sunday 1), so with
		// only that weekday the task stops holding.
		event(wrap, 25, "" + (today % 7 + 1));
		broadcast(new Intent("com.Quanolio.TimeChange"));
		assertEquals("not on today's weekday", 0, rule("unknown", 5000001));
		// With today also listed, the task holds again, so the weekday events act as any-of.
		event(wrap, 25, "" + today);
		// This broadcast also makes the engine check again, like TimeChange.
		broadcast(new Intent("com.Quanolio.User"));
		assertEquals(10, rule("unknown", 5000001));
		// The task is left with no event rows. The test expects such a task to hold, so its
		// all-contacts target reaches contacts 7 and 8.
		db.query_raw2("delete from event where act_id = " + out);
		broadcast(new Intent("com.Quanolio.TimeChange"));
		assertEquals("no condition left", 10, rule("rule", 7));
		assertEquals(10, rule("rule", 8));
	}

	@Test
	public void locationTaskHoldsNearThePlace() {
		db.query_raw2("insert into location (name, address, lat, lng) values ('Office', 'x', 12.9716, 77.5946)");
		// Action 4 with no time interval; the only condition is the location event added next.
		long id = task(1, 0, 4, -1, 0);
		db.query_raw2("update task3 set target = " + id + " where _id = " + id);
		event(id, 5, "(select max(_id) from location)");
		// NWw feeds location fixes to the engine, so it is created before the engine starts.
		ServiceController<NWw> nw = Robolectric.buildService(NWw.class).create();
		engine();
		assertEquals("no fix yet", 20, rule("rule", 7));

		// This fix is 0.0034 degrees of latitude north of the saved place, about 0.0034 * 111 km ≈
		// 380 m. Action 4 writes rule 1 and sms_rule 1 (11) on the targeted contact only.
		fix(12.9750, 77.5946);
		assertEquals("about 400 m away", 11, rule("rule", 7));
		assertEquals(0, rule("rule", 8));

		// NWw asks for a fix at most every 5 minutes
		idle(5 * 60 * 1000);
		// About 2.7 degrees of longitude from the saved place, hundreds of kilometres, well
		// outside any nearby radius.
		fix(13.0827, 80.2707);
		assertEquals("far away: Bob's own rule is back", 20, rule("rule", 7));
		nw.destroy();
	}

	@Test
	public void batteryTaskAndRestoringOnStop() {
		// A type 2 task added by raw SQL, with target type 6 and action 5; its id is read back
		// through last().
		db.query_raw2("insert into task3 (type, name, targettype, target, actiontype, action, isenable) values (2, 'B', 6, 0, 1, 5, 1)");
		long bat = last();
		// This task has no level event, and the assertions at 50% and 15% show it never changes
		// contact 7's row.
		db.query_raw2("insert into task3 (type, name, targettype, target, actiontype, action, isenable) values (2, 'NoLevel', 4, 0, 1, 3, 1)");
		// A level event of 20: the task holds at 15 but not at 50.
		event(bat, 7, "20");
		ServiceController<eveManSer> s = engine();
		battery(50);
		assertEquals(20, rule("rule", 7));
		battery(15);
		// Action 5 sets only sms_rule, so contact 7 packs to 21 and the unknown default row to 1.
		assertEquals("SMS block only keeps the call rule", 21, rule("rule", 7));
		assertEquals(1, rule("unknown", 5000001));

		// Stopping the engine must put back every value it changed and leave taskrule empty.
		s.destroy();
		assertEquals(20, rule("rule", 7));
		assertEquals(0, rule("unknown", 5000001));
		assertEquals(0, db.query_raw("select * from taskrule").getCount());
	}

	/**
	 * Same newest-_id read-back as task(), for tasks inserted directly.
	 */
	long last() {
		Cursor c = db.query_raw("select max(_id) from task3");
		c.moveToFirst();
		return c.getLong(0);
	}

	void battery(int level) {
		// A scale of 100 makes the level a plain percentage.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}
}
