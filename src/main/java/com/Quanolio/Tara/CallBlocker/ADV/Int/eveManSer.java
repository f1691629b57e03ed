/*
 * Keeps the rule and unknown tables in step with the enabled tasks. Every check first restores the
 * saved values from taskrule and empties it, then re-applies each task whose conditions hold. All
 * of this runs in one transaction, so a failure rolls every step back. holds decides a task from
 * its event rows plus the battery level kept here and the fix kept by NWw. apply copies the target
 * rows' old values into taskrule before overwriting them.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.BatteryManager;
import android.os.IBinder;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;

import java.util.Calendar;

/**
 * The task engine. Each enabled task3 row whose conditions hold (its event rows: type 1 a
 * time_interval, 25 the weekdays 1 = Sunday .. 7 = Saturday, 5 a location within RANGE metres of
 * the last network fix, 7 a battery level at or below the percent; a type 2 task needs its battery
 * event) has its action written into the rule and unknown rows of its target, where RuleFinder
 * reads them. The user's own values wait in taskrule and are written back on each check before
 * the tasks that still hold apply again, and when the service stops. Checks run on start, on the
 * task screens' broadcasts (com.Quanolio.User, eve_E, TimeChange; nwClr and NWw send the last two
 * for the clock and the location) and on each battery change.
 */
public class eveManSer extends Service {
	static final int RANGE = 1000;
	/**
	 * Battery percent, 100 until the first battery broadcast arrives; a sticky broadcast is
	 * delivered as soon as the receiver is registered.
	 */
	int battery = 100;

	BroadcastReceiver eve = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
				battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			check(true);
		}
	};

	/** Starts the task engine (nwClr, NWw and this) while blocking is on and a task is enabled. */
	public static void start(Context cxt) {
		try {
			dbhelp db = new dbhelp();
			// Only type 1 and 2 tasks count; with none enabled, no service is started.
			Cursor c = db.query_raw("select _id from task3 where type in (1, 2) and isenable = 1");
			if (CoreData.ServiceEnabled && c.getCount() > 0) {
				cxt.startService(new Intent(cxt, nwClr.class));
				cxt.startService(new Intent(cxt, NWw.class));
				cxt.startService(new Intent(cxt, eveManSer.class));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter f = new IntentFilter("com.Quanolio.User");
		f.addAction("com.Quanolio.eve_E");
		f.addAction("com.Quanolio.TimeChange");
		f.addAction(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(eve, f);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		check(true);
		// START_STICKY has the system recreate a killed service, and the check above then puts the
		// tasks back into force.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(eve);
		// With on false the loop applies nothing, so this final check only gives back the user's
		// own values.
		check(false);
		super.onDestroy();
	}

	/** Gives back the user's own rules, then (when on) applies every task that holds now. */
	void check(boolean on) {
		try {
			dbhelp db = new dbhelp();
			SQLiteDatabase d = db.myDataBase;
			d.beginTransaction();
			try {
				for (String table : new String[] { "rule", "unknown" })
					d.execSQL("update " + table + " set rule = (select rule from taskrule t where t._id = " + table + "._id), sms_rule = (select sms_rule from taskrule t where t._id = " + table + "._id) where _id in (select _id from taskrule)");
				// Emptied before reapplying, so apply saves values afresh and a task that no
				// longer holds leaves nothing behind.
				d.delete("taskrule", null, null);
				Cursor c = d.rawQuery("select _id, type, targettype, target, action from task3 where isenable = 1 and actiontype = 1", null);
				while (on && c.moveToNext())
					if (holds(d, c.getString(0), c.getInt(1)))
						apply(d, c.getInt(2), c.getString(3), c.getInt(4));
				c.close();
				d.setTransactionSuccessful();
			} finally {
				d.endTransaction();
			}
			// voice mail goes through the contacts' own flag, as act1 has it pushed
			Cursor v = db.query("voichange");
			if (v.getCount() > 0)
				startService(new Intent(this, setVoiSevice.class));
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean holds(SQLiteDatabase d, String taskId, int type) {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, compared directly with the interval's start and end; 14:30 gives
		// 870.
		int min = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// ok gathers the time and location events, which must all hold. bat holds the battery
		// event. days and today cover the weekday events, where any one listed day is enough.
		boolean ok = true, bat = type != 2, days = false, today = false;
		Cursor events = d.rawQuery("select type, event from event where act_id = ?", new String[] { taskId });
		while (events.moveToNext()) {
			int ev = events.getInt(1);
			switch (events.getInt(0)) {
			case 1:
				Cursor t = d.rawQuery("select start, end from time_interval where _id = ?", new String[] { "" + ev });
				if (t.moveToFirst()) {
					int start = t.getInt(0), end = t.getInt(1);
					// an interval past midnight (start after end) holds from start to end next day
					ok &= start <= end ? start <= min && min < end : start <= min || min < end;
				} else
					ok = false;
				t.close();
				break;
			case 25:
				days = true;
				today |= ev == now.get(Calendar.DAY_OF_WEEK);
				break;
			case 5:
				Cursor l = d.rawQuery("select lat, lng from location where _id = ?", new String[] { "" + ev });
				float[] distance = new float[1];
				// Without a fix from NWw, no location task can hold.
				if (NWw.loc != null && l.moveToFirst()) {
					Location.distanceBetween(l.getDouble(0), l.getDouble(1), NWw.loc.getLatitude(), NWw.loc.getLongitude(), distance);
					ok &= distance[0] <= RANGE;
				} else
					ok = false;
				l.close();
				break;
			case 7:
				// Assigned rather than combined, so with several battery events the last one read
				// decides.
				bat = battery <= ev;
				break;
			}
		}
		events.close();
		// A task with no weekday events holds on any day.
		return ok && bat && (today || !days);
	}

	/**
	 * Target types: 1 the task's contacts in targetcontact, 2 a group's members (tag_contact), 3
	 * all unknown numbers, 4 all contacts, 6 all incoming. Actions: 1 block, 2 silent, 3 voice
	 * mail, 4 call and SMS block, 5 SMS block only.
	 */
	void apply(SQLiteDatabase d, int targetType, String target, int action) {
		// Types 2 and 4 touch only the rule table, 3 only unknown, and 1 and 6 both. Type 1
		// matches unknown rows by the same targetcontact ids.
		boolean toRule = targetType == 1 || targetType == 2 || targetType == 4 || targetType == 6;
		boolean toUnknown = targetType == 1 || targetType == 3 || targetType == 6;
		// Types 3, 4 and 6 keep sel "1", which matches every row of the table.
		String sel = "1";
		String[] args = new String[0];
		if (targetType == 1 || targetType == 2) {
			sel = targetType == 1 ? "_id in (select contact_id from targetcontact where selection_id = ?)" : "_id in (select _id from tag_contact where t_id = ?)";
			args = new String[] { target };
		}
		ContentValues cv = new ContentValues();
		// Action 4 writes call rule 1 plus the SMS flag; action 5 leaves rule as it is and sets
		// only sms_rule.
		if (action <= 4)
			cv.put("rule", action == 4 ? 1 : action);
		if (action >= 4)
			cv.put("sms_rule", 1);
		for (String table : new String[] { "rule", "unknown" }) {
			if (table.equals("rule") ? !toRule : !toUnknown)
				continue;
			// The old values are copied before the update so check can give them back.
			d.execSQL("insert or ignore into taskrule select _id, rule, sms_rule from " + table + " where " + sel, args);
			d.update(table, cv, sel, args);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
