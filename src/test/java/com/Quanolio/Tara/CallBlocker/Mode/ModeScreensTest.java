/*
 * Robolectric tests for CreateMode1 and CreateMode. Opening CreateMode1 adds a task3 row of type
 * 2, and its id links the event row for the battery level with the target and action chosen from
 * pick dialogs. The database is rebuilt by freshDb before each test, so that task3 row is the only
 * one of type 2.
 */
package com.Quanolio.Tara.CallBlocker.Mode;

import static host.AppTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.SeekBar;

import com.Pelmedex.Tara.CBX.BlackList.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mode.CreateMode and CreateMode1 on their shared layout createmode. */
@RunWith(RobolectricTestRunner.class)
public class ModeScreensTest {

	@Before
	public void setUp() throws Exception {
		freshDb();
	}

	@Test
	public void createMode1SetsLevelTargetAndActionOfItsTaskAndCreateModeOpens() {
		CreateMode1 m = start(CreateMode1.class, null);
		// The row CreateMode1 made on start. Every later query keys on this _id, in task3 and as
		// act_id in event.
		String id = one("select _id from task3 where type = 2");
		((SeekBar) m.findViewById(R.id.seekbar_battery)).setProgress(40);
		// The seek bar's progress is stored as is in event, with type 7, for this task.
		assertEquals("40", one("select event from event where type = 7 and act_id = ?", id));
		click(m, R.id.btn_select_target);
		pick(3);
		click(m, R.id.btn_selectTask_action);
		pick(2);
		// Picking target 3 and action 2 stores targettype 4, target 0, actiontype 1 and action 3
		// on the task row.
		assertEquals("4|0|1|3", one("select targettype||'|'||target||'|'||actiontype||'|'||action from task3 where _id = ?", id));
		assertEquals("All Contact", text(m, R.id.tv_target_row_name));

		CreateMode mode = start(CreateMode.class, null);
		assertNotNull(mode.findViewById(R.id.edt_modeName));
	}

	@Test
	public void createMode1ReopenedShowsTheActionPicked() {
		CreateMode1 m = start(CreateMode1.class, null);
		String id = one("select _id from task3 where type = 2");
		click(m, R.id.btn_selectTask_action);
		pick(0);
		assertEquals("Call Block", text(m, R.id.tv_action_row_name));
		// Starting again with an "Edit" intent carrying the id reloads the task, so the label
		// shows the stored action.
		m = start(CreateMode1.class, new Intent("Edit").putExtra("id", id));
		assertEquals("Call Block", text(m, R.id.tv_action_row_name));
	}
}
