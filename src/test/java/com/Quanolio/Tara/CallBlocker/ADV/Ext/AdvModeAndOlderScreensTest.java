/*
 * Covers the mode screens and the older task editors (Adv_Task_Create, Create2, Create3) by
 * starting them directly on a fresh database. Each case drives clicks, dialog picks and picker
 * screens through the host helpers. It then reads the stored rows back with one(), mostly as
 * values joined with "|". Adv_Task_Create writes to the task table, while Create2 and Create3
 * write to task3.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.EditText;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.SystemTask.SystemTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mode screens and the older task editors, which the manifest declares but nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class AdvModeAndOlderScreensTest {

	@Before
	public void setUp() throws Exception {
		// Each case starts from a newly created database, so row ids and counts begin the same
		// every time.
		freshDb();
	}

	@Test
	public void modesAreListedCreatedEditedAndDeleted() {
		Adv_DisplayMode modes = start(Adv_DisplayMode.class, null);
		click(modes, R.id.btn_mode_addmod);
		ActivityController<Adv_CreateMode> cc = nextCtl(modes, Adv_CreateMode.class);
		Adv_CreateMode create = cc.get();
		cc.pause().stop().restart().start().resume(); // away and back: a picked time is still stored
		((EditText) create.findViewById(R.id.edt_mode_name)).setText("Meeting");
		click(create, R.id.cb_mode_manually);
		click(create, R.id.btn_mode_startTime);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 9:05 is stored without zero padding, as the text '9:5' in time_point.
		d.updateTime(9, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(create, R.id.btn_mode_save);
		// The mode's start_time holds the id of that time_point row, not the time itself.
		String start = one("select _id from time_point where timep = '9:5'");
		assertEquals("Meeting|1|" + start, one("select name || '|' || auto || '|' || start_time from mode"));

		// A fresh list shows the saved mode, and tapping its row opens the editor loaded with it.
		modes = start(Adv_DisplayMode.class, null);
		tapRow(modes, R.id.lv_mode, 0);
		Adv_CreateMode edit = next(modes, Adv_CreateMode.class);
		assertEquals("9:5", text(edit, R.id.btn_mode_startTime));
		((EditText) edit.findViewById(R.id.edt_mode_name)).setText("Meet");
		click(edit, R.id.btn_mode_save);
		// Saving an opened mode updates that same row: the name changes and start_time keeps its
		// id.
		assertEquals("Meet|1|" + start, one("select name || '|' || auto || '|' || start_time from mode"));

		// The cross on a row deletes that mode at once.
		row(modes, R.id.lv_mode, 0).findViewById(R.id.cb_mode_cross).performClick();
		assertEquals("0", one("select count(*) from mode"));
	}

	@Test
	public void create2ConditionsAndActionsDoWhatTheyWire() {
		// A sticky battery broadcast at level 15 of scale 100 is what Adv_Battery reads back as
		// 15%.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
		Adv_Task_Create2 task = start(Adv_Task_Create2.class, null);
		click(task, R.id.btn_select_Condition);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_roaming).performClick();
		// The roaming condition only shows a toast; it opens no screen.
		assertEquals("Now You are in Home Network", ShadowToast.getTextOfLatestToast());
		click(task, R.id.btn_select_Condition);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_battery).performClick();
		Adv_Battery battery = next(task, Adv_Battery.class);
		assertEquals("Battery : 15%", text(battery, R.id.tv_battery_Name));
		click(battery, R.id.layout_battery_below);
		// The "below" choice opens SystemTask.
		next(battery, SystemTask.class);
		click(task, R.id.btn_select_Condition);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_mode).performClick();
		next(task, Adv_DisplayMode.class);
		click(task, R.id.btn_selectTask_action);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_Actiondialog_notifi).performClick();
		assertEquals("notification Call", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderEditorsSetTheirTaskTarget() {
		long family = ins("insert into tag(tag) values('Family')");
		ins("insert into contact(_id,name,number) values(11,'Ann','111')");
		ins("insert into task(_id,name) values(9,'Older')");
		Adv_Task_Create old = start(Adv_Task_Create.class, null);
		// Opening Adv_Task_Create inserts its own task row, so max(_id) finds it above the preset
		// row 9.
		String oldId = one("select max(_id) from task");
		click(old, R.id.btn_select_target);
		pick(0);
		pickFor(old, selectContact.class, p -> tickContact(p, 0));
		assertEquals("11", one("select contact_id from targetcontact where selection_id = ?", oldId));
		// For a contact target, targettype is 1 and target is the task's own id, under which its
		// contacts sit in targetcontact.
		assertEquals("1|" + oldId, one("select targettype || '|' || target from task where _id = ?", oldId));
		click(old, R.id.btn_select_target);
		pick(2);
		// Option 2 of the target list stores targettype 5.
		assertEquals("5", one("select targettype from task where _id = ?", oldId));

		Adv_Task_Create3 three = start(Adv_Task_Create3.class, null);
		click(three, R.id.btn_select_target);
		pick(2);
		assertEquals("my Phone (Silent)", text(three, R.id.tv_target_row_name));

		Adv_Task_Create2 two = start(Adv_Task_Create2.class, null);
		// Create2 makes its row in task3, not task.
		String twoId = one("select max(_id) from task3");
		click(two, R.id.btn_select_target);
		pick(1);
		pick(0);
		// pick(1) opens the group list and pick(0) chooses its first tag, Family.
		assertEquals("2|" + family, one("select targettype || '|' || target from task3 where _id = ?", twoId));
		assertEquals("Group : Family", text(two, R.id.tv_target_row_name));
		click(two, R.id.btn_select_target);
		pick(0);
		pickFor(two, selectContact.class, p -> tickContact(p, 0));
		assertEquals("11", one("select contact_id from targetcontact where selection_id = ?", twoId));
		assertEquals("1|" + twoId, one("select targettype || '|' || target from task3 where _id = ?", twoId));
	}

	@Test
	public void olderEditorsStorePickedTimeAndLocationAndKeepTheirRow() {
		long family = ins("insert into tag(tag) values('Family')");
		// Interval bounds are minutes of the day: 1320 to 1439 is 10:00pm to 11:59pm and 480 to
		// 1020 is 8:00am to 5:00pm.
		long nights = ins("insert into time_interval(name,start,end) values('Nights',1320,1439)");
		long days = ins("insert into time_interval(name,start,end) values('Days',480,1020)");
		long home = ins("insert into location(name,address) values('Home','Main St 1')");
		String sql = "select type || '|' || name || '|' || targettype || '|' || target || '|' || shd_id || '|' || loc_id from ";
		Adv_Task_Create old = start(Adv_Task_Create.class, null);
		click(old, R.id.btn_select_time);
		// Row 1 of the time list is expected to give the Days interval, as the shd_id check below
		// confirms.
		pickFor(old, DisplayTimeLv.class, t -> tapRow(t, R.id.time_listview, 1));
		click(old, R.id.btn_selectTask_location);
		pickFor(old, DisplayLocLv.class, l -> tapRow(l, R.id.loc_listview, 0));
		click(old, R.id.btn_select_target);
		pick(1);
		pick(0);
		// A new task row has type 1 and the name "temp" until a name is stored.
		assertEquals("1|temp|2|" + family + "|" + days + "|" + home, one(sql + "task"));

		ActivityController<Adv_Task_Create2> tc = ctl(Adv_Task_Create2.class, null);
		Adv_Task_Create2 two = tc.get();
		((EditText) two.findViewById(R.id.edt_selectTask_name)).setText("Office");
		for (int n = 1; n >= 0; n--) { // a second pick replaces the first
			final int row = n;
			click(two, R.id.btn_select_time);
			pickFor(two, DisplayTimeLv.class, t -> tapRow(t, R.id.time_listview, row));
		}
		click(two, R.id.btn_selectTask_location);
		pickFor(two, DisplayLocLv.class, l -> tapRow(l, R.id.loc_listview, 0));
		click(two, R.id.btn_select_target);
		pick(2);
		// The typed name "Office" reaches task3 when the editor pauses.
		tc.pause();
		// Option 2 stores targettype 5 with target 0, and the second time pick (row 0, Nights)
		// replaced the first.
		assertEquals("1|Office|5|0|" + nights + "|" + home, one(sql + "task3"));
	}

	@Test
	public void create3GroupPickedAfterLeavingAndComingBackIsStored() {
		long family = ins("insert into tag(tag) values('Family')");
		ActivityController<Adv_Task_Create3> tc = ctl(Adv_Task_Create3.class, null);
		click(tc.get(), R.id.btn_select_target);
		pick(1);
		// The screen leaves and returns between opening the group list and picking from it, and
		// the pick must still be stored.
		tc.pause().stop().restart().start().resume();
		pick(0);
		assertEquals("2|" + family, one("select targettype || '|' || target from task3"));
		assertEquals("Group : Family", text(tc.get(), R.id.tv_target_row_name));
	}
}
