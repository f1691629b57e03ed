/*
 * Checks the low-battery system task screens against the app database, starting from a fresh
 * database with contact Ann (_id 11). Opening SystemTask from SystemTaskList creates a task3 row
 * of type 2 at once. The threshold is written to an event row of type 7 keyed by act_id, target
 * and action choices go to task3, and the name is saved only when the screen stops. The second
 * test drives the list's master toggle, a row toggle and a row delete.
 */
package com.Quanolio.Tara.CallBlocker.SystemTask;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.ADV.Ext.selectContact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The low-battery task jobs, started from SystemTaskList as FirstAct's tile starts it. */
@RunWith(RobolectricTestRunner.class)
public class SystemTaskJobsTest {

	@Before
	public void setUp() throws Exception {
		freshDb();
		ins("insert into contact(_id,name,number) values(11,'Ann','111')");
	}

	@Test
	public void lowBatteryTaskCreatedThenReopenedFromItsRow() {
		SystemTaskList list = start(SystemTaskList.class, null);
		ActivityController<SystemTask> sc = nextCtl(list, SystemTask.class);
		SystemTask task = sc.get();
		// The row is read right after the screen opens, so it must exist before anything is
		// entered.
		String id = one("select _id from task3 where type = 2");

		((SeekBar) task.findViewById(R.id.seekbar_battery)).setProgress(15);
		// The seek bar writes through at once: progress 15 becomes event "15", shown as "15%".
		assertEquals("15", one("select event from event where type = 7 and act_id = ?", id));
		assertEquals("15%", text(task, R.id.tv_battery_percentage));
		click(task, R.id.btn_select_target);
		pick(0);
		pickFor(task, selectContact.class, p -> tickContact(p, 0));
		// With a contact target (type 1), target holds the task's own _id rather than a contact
		// id.
		assertEquals("1|" + id, one("select targettype || '|' || target from task3 where _id = ?", id));
		click(task, R.id.btn_selectTask_action);
		pick(0);
		// Action choice 0 stores actiontype 1 and action 1, which the reopened screen shows as
		// "Call Block".
		assertEquals("1|1", one("select actiontype || '|' || action from task3 where _id = ?", id));
		((EditText) task.findViewById(R.id.edt_systemTask_name)).setText("Low");
		// The name reaches task3 only when the screen pauses and stops, so the assertion must come
		// after.
		sc.pause().stop();
		assertEquals("Low", one("select name from task3 where _id = ?", id));

		list = start(SystemTaskList.class, null);
		tapRow(list, R.id.lv_tasklv_showTask, 0);
		task = next(list, SystemTask.class);
		// Reopening from the row edits the same task; no second row is made.
		assertEquals("1", one("select count(*) from task3"));
		assertEquals("Low", text(task, R.id.edt_systemTask_name));
		assertEquals(15, ((SeekBar) task.findViewById(R.id.seekbar_battery)).getProgress());
		assertEquals("1 contact(s)", text(task, R.id.tv_target_row_name));
		assertEquals("Call Block", text(task, R.id.tv_action_row_name));
	}

	@Test
	public void listTurnsSystemTasksOnOrOffAndDeletesOne() {
		long s = ins("insert into task3(type,name,isenable) values(2,'S',0)");
		long adv = ins("insert into task3(type,name,isenable) values(1,'A',0)");
		ins("insert into event(type,event,act_id) values(7,20,?)", s);
		SystemTaskList list = start(SystemTaskList.class, null);
		click(list, R.id.togbtn_tasklv_enableDis);
		// The master toggle enables only the type 2 task. The type 1 task stays at 0.
		assertEquals("1|0", one("select (select isenable from task3 where _id = ?) || '|' || (select isenable from task3 where _id = ?)", s, adv));
		assertEquals("Disable All Task", text(list, R.id.tv_tasklv_disAllTsk));

		ToggleButton one = (ToggleButton) row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.togbtn_task_row_enadle);
		one.performClick();
		assertEquals("0", one("select isenable from task3 where _id = ?", s));
		// Deleting the system row also removes its event row, leaving only task A.
		row(list, R.id.lv_tasklv_showTask, 0).findViewById(R.id.btn_task_row_cross).performClick();
		assertEquals("A", one("select group_concat(name) from task3"));
		assertEquals("0", one("select count(*) from event"));
	}
}
