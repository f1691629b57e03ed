package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.core.DBhelper;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The advanced-task jobs, each started as the app starts its screen. Helpers are shared with the other task tests. */
@RunWith(RobolectricTestRunner.class)
public class AdvTasksTest {
	public static final String DIR = "/data/data/com.Pelmedex.Tara.CBX.BlackList/databases/";
	public static dbhelp db;

	/** A clean database built from the shipped schema. */
	public static void freshDb() throws Exception {
		new File(DIR + "DB_adv3").delete();
		new File(DIR + "DB_adv3-journal").delete();
		new DBhelper(RuntimeEnvironment.getApplication(), DIR, "DB_adv3").createDataBase();
		db = new dbhelp();
	}

	/** First column of the first row, or null. */
	public static String q(String sql, Object... args) {
		String[] a = new String[args.length];
		for (int i = 0; i < a.length; i++) a[i] = "" + args[i];
		android.database.Cursor c = db.myDataBase.rawQuery(sql, a);
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	public static long ins(String sql, Object... args) {
		db.myDataBase.execSQL(sql, args);
		return Long.parseLong(q("select last_insert_rowid()"));
	}

	public static <T extends Activity> ActivityController<T> ctl(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup();
	}

	public static <T extends Activity> T start(Class<T> c, Intent i) {
		return ctl(c, i).get();
	}

	/** The screen `from` started last, checked to be `c`, started with its intent. */
	public static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return ctl(c, i);
	}

	public static <T extends Activity> T next(Activity from, Class<T> c) {
		return nextCtl(from, c).get();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Taps item n of the dialog on top. */
	public static void pick(int n) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static View row(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 1600);
		return lv.getChildAt(pos);
	}

	public static void tapRow(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(row(a, listId, pos), pos, lv.getItemIdAtPosition(pos));
	}

	/** Runs the picker `c` that `from` started for a result; `tick` works it, then its result goes back. */
	public static <T extends Activity> T pickFor(Activity from, Class<T> c, java.util.function.Consumer<T> tick) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		T child = start(c, i);
		tick.accept(child);
		shadowOf(from).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return child;
	}

	/** Ticks row n of the contact picker. */
	public static void tickContact(Activity picker, int n) {
		((CheckBox) row(picker, R.id.myListView3, n).findViewById(R.id.listcb1)).performClick();
	}

	@Before
	public void setUp() throws Exception {
		freshDb();
		ins("insert into contact(_id,name,number) values(11,'Ann','111'),(12,'Bob','222')");
	}

	@After
	public void tearDown() {
		db.close();
	}

	@Test
	public void emptyListOpensNewTaskWhoseContactsLandInTargetcontact() {
		Adv_Task_List list = start(Adv_Task_List.class, null);
		ActivityController<Adv_Task_Edit3> ec = nextCtl(list, Adv_Task_Edit3.class);
		Adv_Task_Edit3 edit = ec.get();
		String id = q("select _id from task3 where type = 1 and name = 'temp'");

		click(edit, R.id.btn_select_target);
		pick(0);
		selectContact picker = pickFor(edit, selectContact.class, p -> {
			tickContact(p, 1); // Bob
			tickContact(p, 0); // Ann
			tickContact(p, 1); // Bob again: off
		});
		assertEquals("11", q("select group_concat(contact_id) from targetcontact where selection_id = ? and type = 1", id));
		assertEquals("Selected : 1 contact", text(picker, R.id.showcount));
		assertEquals("1|" + id, q("select targettype || '|' || target from task3 where _id = ?", id));
		assertEquals("1 contact(s)", text(edit, R.id.tv_target_row_name));

		((EditText) edit.findViewById(R.id.edt_selectTask_name)).setText("Office");
		ec.pause();
		assertEquals("Office", q("select name from task3 where _id = ?", id));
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
		assertEquals("1", q("select count(*) from task3"));

		click(edit, R.id.btn_selectTask_action);
		pick(4);
		assertEquals("1|5", q("select actiontype || '|' || action from task3 where _id = ?", task));
		assertEquals("SMS Block Only", text(edit, R.id.tv_action_row_name));

		click(edit, R.id.btn_select_time);
		DisplayTimeLv times = pickFor(edit, DisplayTimeLv.class, t -> tapRow(t, R.id.time_listview, 0));
		assertTrue(times.isFinishing());
		assertEquals("" + time, q("select event from event where type = 1 and act_id = ?", task));
		assertEquals("2,6", q("select group_concat(event) from event where type = 25 and act_id = ?", task));
		assertEquals("10:00pm to 11:59pm", text(edit, R.id.tv_time_row_time));

		click(edit, R.id.btn_selectTask_location);
		pickFor(edit, DisplayLocLv.class, l -> tapRow(l, R.id.loc_listview, 0));
		assertEquals("" + loc, q("select event from event where type = 5 and act_id = ?", task));
		assertEquals("Main St 1", text(edit, R.id.tv_location_row_address));

		click(edit, R.id.imgbtn_action_row_cross);
		click(edit, R.id.imgbtn_time_row_cross);
		click(edit, R.id.imgbtn_location_row_cross);
		assertEquals("0|0", q("select actiontype || '|' || action from task3 where _id = ?", task));
		assertEquals("0", q("select count(*) from event where act_id = ?", task));
	}

	@Test
	public void targetChoicesStoreTheirTypeAndTargetAndCrossClears() {
		long family = ins("insert into tag(tag) values('Family')");
		Adv_Task_Edit3 edit = start(Adv_Task_Edit3.class, null);
		String id = q("select _id from task3");
		String sql = "select targettype || '|' || target from task3 where _id = ?";

		click(edit, R.id.btn_select_target);
		pick(1);
		pick(0);
		assertEquals("2|" + family, q(sql, id));
		assertEquals("Group : Family", text(edit, R.id.tv_target_row_name));
		String[] expect = { null, null, "3|0", "4|0", "6|0" };
		for (int n = 2; n <= 4; n++) {
			click(edit, R.id.btn_select_target);
			pick(n);
			assertEquals(expect[n], q(sql, id));
		}
		assertEquals("All Incoming", text(edit, R.id.tv_target_row_name));
		click(edit, R.id.imgbtn_target_row_cross);
		assertEquals("0|0", q(sql, id));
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
		assertTrue(all.isChecked());

		all.performClick();
		assertEquals("0", q("select sum(isenable) from task3 where type = 1"));
		assertEquals("1", q("select isenable from task3 where _id = ?", sys));
		assertEquals("Enable All Task", text(list, R.id.tv_tasklv_disAllTsk));

		row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.togbtn_task_row_enadle).performClick();
		assertEquals("1", q("select isenable from task3 where _id = ?", a));

		row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.btn_task_row_cross).performClick();
		assertEquals("B", q("select group_concat(name) from task3 where type = 1"));
		assertEquals("0", q("select (select count(*) from event) + (select count(*) from targetcontact)"));
	}

	@Test
	public void timeIntervalCreatedFromEmptyPickerAndEditedByLongPress() {
		DisplayTimeLv times = start(DisplayTimeLv.class, null);
		TimeIntervalCreateActivity create = next(times, TimeIntervalCreateActivity.class);
		((EditText) create.findViewById(R.id.et_time_name)).setText("Work");
		click(create, R.id.cb_time_mon);
		click(create, R.id.btn_time_save);
		assertTrue(create.isFinishing());
		assertEquals("Work|0|1439|1|0", q("select name||'|'||start||'|'||end||'|'||mon||'|'||tue from time_interval"));

		times = start(DisplayTimeLv.class, null);
		ListView lv = (ListView) times.findViewById(R.id.time_listview);
		View r = row(times, R.id.time_listview, 0);
		assertEquals("Work", ((TextView) r.findViewById(R.id.time_tvname)).getText().toString());
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, r, 0, lv.getItemIdAtPosition(0)));
		ActivityController<TimeIntervalCreateActivity> ec = nextCtl(times, TimeIntervalCreateActivity.class);
		TimeIntervalCreateActivity edit = ec.get();
		assertEquals("Work", text(edit, R.id.et_time_name));
		assertTrue(((CheckBox) edit.findViewById(R.id.cb_time_mon)).isChecked());
		ec.pause().stop().restart().start().resume(); // away and back: Save still saves
		((EditText) edit.findViewById(R.id.et_time_name)).setText("Office");
		click(edit, R.id.btn_time_save);
		assertEquals("Office|1", q("select name||'|'||count(*) from time_interval"));
	}

	@Test
	public void intervalOrLocationInUseIsNotDeletedAnotherIs() {
		long used = ins("insert into time_interval(name,start,end) values('Used',0,60)");
		ins("insert into time_interval(name,start,end) values('Free',0,60)");
		long home = ins("insert into location(name,address) values('Home','a')");
		ins("insert into location(name,address) values('Park','b')");
		ins("insert into event(type,event,act_id) values(1,?,1),(5,?,1)", used, home);

		DisplayTimeLv times = start(DisplayTimeLv.class, null);
		row(times, R.id.time_listview, 0).findViewById(R.id.cb_time_cross).performClick();
		assertEquals("This Time is in use, Delete related task 1st.", ShadowToast.getTextOfLatestToast());
		row(times, R.id.time_listview, 1).findViewById(R.id.cb_time_cross).performClick();
		assertEquals("Used", q("select group_concat(name) from time_interval"));
		assertTrue(!((CheckBox) row(times, R.id.time_listview, 0).findViewById(R.id.cb_time_cross)).isChecked());

		DisplayLocLv locs = start(DisplayLocLv.class, null);
		row(locs, R.id.loc_listview, 0).findViewById(R.id.cb_loc_cross).performClick();
		assertEquals("This Location is in use, Delete related task 1st.", ShadowToast.getTextOfLatestToast());
		row(locs, R.id.loc_listview, 1).findViewById(R.id.cb_loc_cross).performClick();
		assertEquals("Home", q("select group_concat(name) from location"));
	}

	@Test
	public void listMenuOpensItsScreens() {
		Adv_Task_List list = start(Adv_Task_List.class, null);
		shadowOf(list).getNextStartedActivity(); // the editor an empty list opens
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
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
