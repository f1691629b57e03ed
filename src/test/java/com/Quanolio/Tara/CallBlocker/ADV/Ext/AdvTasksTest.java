/*
 * Covers the advanced-task screens on a fresh database that holds contacts 11 (Ann) and 12 (Bob).
 * Adv_Task_List lists task3 rows of type 1 and opens Adv_Task_Edit3. The editor stores its target
 * in task3, with contacts in targetcontact. It stores its time, day and location picks as event
 * rows keyed by act_id, which the crosses delete. The time and location pickers refuse to delete a
 * row that an event still uses.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The advanced-task jobs, each started as the app starts its screen. */
@RunWith(RobolectricTestRunner.class)
public class AdvTasksTest {
	@Before
	public void setUp() throws Exception {
		freshDb();
		// Ann sorts first in the contact picker, so tickContact index 0 is Ann and index 1 is Bob.
		ins("insert into contact(_id,name,number) values(11,'Ann','111'),(12,'Bob','222')");
	}

	@Test
	public void emptyListOpensNewTaskWhoseContactsLandInTargetcontact() {
		Adv_Task_List list = start(Adv_Task_List.class, null);
		ActivityController<Adv_Task_Edit3> ec = nextCtl(list, Adv_Task_Edit3.class);
		Adv_Task_Edit3 edit = ec.get();
		// The editor opened for an empty list has already inserted a type-1 task3 row named
		// "temp".
		String id = one("select _id from task3 where type = 1 and name = 'temp'");

		click(edit, R.id.btn_select_target);
		pick(0);
		selectContact picker = pickFor(edit, selectContact.class, p -> {
			tickContact(p, 1); // Bob
			tickContact(p, 0); // Ann
			tickContact(p, 1); // Bob again: off
		});
		// The ticks toggle, so Bob ticked twice is off and only 11 remains.
		assertEquals("11", one("select group_concat(contact_id) from targetcontact where selection_id = ? and type = 1", id));
		assertEquals("Selected : 1 contact", text(picker, R.id.showcount));
		assertEquals("1|" + id, one("select targettype || '|' || target from task3 where _id = ?", id));
		assertEquals("1 contact(s)", text(edit, R.id.tv_target_row_name));

		((EditText) edit.findViewById(R.id.edt_selectTask_name)).setText("Office");
		ec.pause();
		// The name is saved on pause, not by a save button.
		assertEquals("Office", one("select name from task3 where _id = ?", id));
	}

	@Test
	public void rowTapEditsThatTaskSettingActionTimeAndLocationAndCrossesClearThem() {
		long task = ins("insert into task3(type,name) values(1,'Night')");
		long time = ins("insert into time_interval(name,start,end,mon,fri) values('Nights',1320,1439,1,1)");
		long loc = ins("insert into location(name,address) values('Home','Main St 1')");
		Adv_Task_List list = start(Adv_Task_List.class, null);
		tapRow(list, R.id.lv_tasklv_showTask, 0);
		Adv_Task_Edit3 edit = next(list, Adv_Task_Edit3.class);
		assertEquals("Night", text(edit, R.id.edt_selectTask_name));
		// Opening an existing task creates no extra row.
		assertEquals("1", one("select count(*) from task3"));

		click(edit, R.id.btn_selectTask_action);
		pick(4);
		// Option 4 stores actiontype 1 with action 5, shown as "SMS Block Only".
		assertEquals("1|5", one("select actiontype || '|' || action from task3 where _id = ?", task));
		assertEquals("SMS Block Only", text(edit, R.id.tv_action_row_name));

		click(edit, R.id.btn_select_time);
		DisplayTimeLv times = pickFor(edit, DisplayTimeLv.class, t -> tapRow(t, R.id.time_listview, 0));
		assertTrue(times.isFinishing());
		Intent picked = shadowOf(times).getResultIntent();
		// 1320 to 1439 formats as 10:00pm to 11:59pm. The mon and fri flags give "M, F, ", with a
		// trailing separator.
		assertEquals("10:00pm to 11:59pm|M, F, ", picked.getStringExtra("TimeIVRange") + "|" + picked.getStringExtra("TimeIVDays"));
		// The interval is stored as a type-1 event pointing at its id, and each ticked day as a
		// type-25 event.
		assertEquals("" + time, one("select event from event where type = 1 and act_id = ?", task));
		assertEquals("2,6", one("select group_concat(event) from event where type = 25 and act_id = ?", task));
		assertEquals("10:00pm to 11:59pm", text(edit, R.id.tv_time_row_time));

		click(edit, R.id.btn_selectTask_location);
		pickFor(edit, DisplayLocLv.class, l -> tapRow(l, R.id.loc_listview, 0));
		// The location is a type-5 event holding the location's id.
		assertEquals("" + loc, one("select event from event where type = 5 and act_id = ?", task));
		assertEquals("Main St 1", text(edit, R.id.tv_location_row_address));

		click(edit, R.id.imgbtn_action_row_cross);
		click(edit, R.id.imgbtn_time_row_cross);
		click(edit, R.id.imgbtn_location_row_cross);
		assertEquals("0|0", one("select actiontype || '|' || action from task3 where _id = ?", task));
		// The three crosses set action back to 0|0 and delete every event row of the task.
		assertEquals("0", one("select count(*) from event where act_id = ?", task));
	}

	@Test
	public void targetChoicesStoreTheirTypeAndTargetAndCrossClears() {
		long family = ins("insert into tag(tag) values('Family')");
		Adv_Task_Edit3 edit = start(Adv_Task_Edit3.class, null);
		String id = one("select _id from task3");
		String sql = "select targettype || '|' || target from task3 where _id = ?";

		click(edit, R.id.btn_select_target);
		pick(1);
		pick(0);
		assertEquals("2|" + family, one(sql, id));
		assertEquals("Group : Family", text(edit, R.id.tv_target_row_name));
		// expect is indexed by option number; 0 and 1 are null because the group choice is checked
		// above. Options 2 to 4 store targettypes 3, 4 and 6, all with target 0.
		String[] expect = { null, null, "3|0", "4|0", "6|0" };
		for (int n = 2; n <= 4; n++) {
			click(edit, R.id.btn_select_target);
			pick(n);
			assertEquals(expect[n], one(sql, id));
		}
		// The last choice, option 4, is the one shown: "All Incoming".
		assertEquals("All Incoming", text(edit, R.id.tv_target_row_name));
		click(edit, R.id.imgbtn_target_row_cross);
		assertEquals("0|0", one(sql, id));
		// The cross resets the target to 0|0 and removes the target row view, so its text view is
		// gone.
		assertNull(edit.findViewById(R.id.tv_target_row_name));
	}

	@Test
	public void listTurnsAllOrOneOnOrOffAndDeletesATaskWithItsRows() {
		long a = ins("insert into task3(type,name) values(1,'A')");
		ins("insert into task3(type,name) values(1,'B')");
		long sys = ins("insert into task3(type,name) values(2,'S')");
		ins("insert into event(type,event,act_id) values(5,1,?)", a);
		ins("insert into targetcontact(selection_id,contact_id,type) values(?,11,1)", a);
		Adv_Task_List list = start(Adv_Task_List.class, null);
		ToggleButton all = (ToggleButton) list.findViewById(R.id.togbtn_tasklv_enableDis);
		// The master toggle starts checked because every task is enabled.
		assertTrue(all.isChecked());

		all.performClick();
		assertEquals("0", one("select sum(isenable) from task3 where type = 1"));
		// Turning all off touches only type-1 tasks; the type-2 task stays enabled.
		assertEquals("1", one("select isenable from task3 where _id = ?", sys));
		assertEquals("Enable All Task", text(list, R.id.tv_tasklv_disAllTsk));

		row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.togbtn_task_row_enadle).performClick();
		// Row 0 is task A, and its own toggle enables it alone again.
		assertEquals("1", one("select isenable from task3 where _id = ?", a));

		row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.btn_task_row_cross).performClick();
		assertEquals("B", one("select group_concat(name) from task3 where type = 1"));
		// Deleting A also deletes its event and targetcontact rows.
		assertEquals("0", one("select (select count(*) from event) + (select count(*) from targetcontact)"));
	}

	@Test
	public void timeIntervalCreatedFromEmptyPickerAndEditedByLongPress() {
		DisplayTimeLv times = start(DisplayTimeLv.class, null);
		// An empty interval list opens the create screen at once.
		TimeIntervalCreateActivity create = next(times, TimeIntervalCreateActivity.class);
		((EditText) create.findViewById(R.id.et_time_name)).setText("Work");
		click(create, R.id.cb_time_mon);
		click(create, R.id.btn_time_save);
		assertTrue(create.isFinishing());
		// With no times picked, the interval spans the whole day, 0 to 1439.
		assertEquals("Work|0|1439|1|0", one("select name||'|'||start||'|'||end||'|'||mon||'|'||tue from time_interval"));

		times = start(DisplayTimeLv.class, null);
		ListView lv = (ListView) times.findViewById(R.id.time_listview);
		View r = row(times, R.id.time_listview, 0);
		assertEquals("Work", ((TextView) r.findViewById(R.id.time_tvname)).getText().toString());
		// The long press returns true, which means it was handled, and opens the editor for that
		// interval.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, r, 0, lv.getItemIdAtPosition(0)));
		ActivityController<TimeIntervalCreateActivity> ec = nextCtl(times, TimeIntervalCreateActivity.class);
		TimeIntervalCreateActivity edit = ec.get();
		assertEquals("Work", text(edit, R.id.et_time_name));
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_time_mon)).isChecked());
		ec.pause().stop().restart().start().resume(); // away and back: Save still saves
		((EditText) edit.findViewById(R.id.et_time_name)).setText("Office");
		click(edit, R.id.btn_time_save);
		// Saving an opened interval updates its row, so there is still one row.
		assertEquals("Office|1", one("select name||'|'||count(*) from time_interval"));
	}

	@Test
	public void everyDayTextKeepsItsSizeWhenShownAgain() {
		ins("insert into time_interval(name,start,end) values('Always',0,1439)");
		ActivityController<DisplayTimeLv> tc = ctl(DisplayTimeLv.class, null);
		float size = dayText(row(tc.get(), R.id.time_listview, 0), R.id.tv_displayTime_day);
		tc.pause().resume(); // the list requeries and binds the row again
		assertEquals(size, dayText(row(tc.get(), R.id.time_listview, 0), R.id.tv_displayTime_day), 0);

		Adv_Task_Edit3 edit = start(Adv_Task_Edit3.class, null);
		float[] sizes = new float[2];
		for (int n = 0; n < 2; n++) {
			click(edit, R.id.btn_select_time);
			pickFor(edit, DisplayTimeLv.class, t -> tapRow(t, R.id.time_listview, 0));
			// The size is read from the editor's window, where the picked interval's day text is
			// shown.
			sizes[n] = dayText(edit.getWindow().getDecorView(), R.id.tv_time_row_day);
		}
		assertEquals(" Every day ", text(edit, R.id.tv_time_row_day));
		// Picking the same interval twice must not change the day text's size.
		assertEquals(sizes[0], sizes[1], 0);
	}

	/**
	 * The text size in pixels of the TextView with the given id inside v.
	 */
	static float dayText(View v, int id) {
		return ((TextView) v.findViewById(id)).getTextSize();
	}

	@Test
	public void intervalOrLocationInUseIsNotDeletedAnotherIs() {
		long used = ins("insert into time_interval(name,start,end) values('Used',0,60)");
		ins("insert into time_interval(name,start,end) values('Free',0,60)");
		long home = ins("insert into location(name,address) values('Home','a')");
		ins("insert into location(name,address) values('Park','b')");
		// Both events belong to act 1 and reference the Used interval and the Home location, so
		// those two are in use.
		ins("insert into event(type,event,act_id) values(1,?,1),(5,?,1)", used, home);

		DisplayTimeLv times = start(DisplayTimeLv.class, null);
		row(times, R.id.time_listview, 0).findViewById(R.id.cb_time_cross).performClick();
		// Row 0 (Used) is refused with a toast, while row 1 (Free) is deleted.
		assertEquals("This Time is in use, Delete related task 1st.", ShadowToast.getTextOfLatestToast());
		row(times, R.id.time_listview, 1).findViewById(R.id.cb_time_cross).performClick();
		assertEquals("Used", one("select group_concat(name) from time_interval"));
		// The refused cross is shown unchecked again.
		assertTrue(!((CheckBox) row(times, R.id.time_listview, 0).findViewById(R.id.cb_time_cross)).isChecked());

		DisplayLocLv locs = start(DisplayLocLv.class, null);
		row(locs, R.id.loc_listview, 0).findViewById(R.id.cb_loc_cross).performClick();
		assertEquals("This Location is in use, Delete related task 1st.", ShadowToast.getTextOfLatestToast());
		row(locs, R.id.loc_listview, 1).findViewById(R.id.cb_loc_cross).performClick();
		// As with the intervals, only the unused location, Park, is deleted.
		assertEquals("Home", one("select group_concat(name) from location"));
	}

	@Test
	public void listMenuOpensItsScreens() {
		Adv_Task_List list = start(Adv_Task_List.class, null);
		shadowOf(list).getNextStartedActivity(); // the editor an empty list opens
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		// Menu item ids 1 to 6 map to expect[n - 1]. A class is compared with the started
		// component, a string with the intent's data URI.
		Object[] expect = { DisplayLocLv.class, DisplayTimeLv.class, addContactTag.class, NotificationPreference.class,
				"market://details?id=com.example.CBX.Adv", "market://details?id=com.Pelmedex.Tara.CBX.BlackList" };
		for (int n = 1; n <= 6; n++) {
			list.onOptionsItemSelected(menu.findItem(n));
			Intent i = shadowOf(list).getNextStartedActivity();
			assertEquals(expect[n - 1] instanceof Class ? ((Class<?>) expect[n - 1]).getName() : expect[n - 1],
					expect[n - 1] instanceof Class ? i.getComponent().getClassName() : i.getDataString());
		}
	}
}
