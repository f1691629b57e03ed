/*
 * Binds each system task row to a toggle, a delete button and a name label, and acts as the
 * listener for all three; each view's tag holds the row's id from column 0. Toggling writes
 * isenable for that one row; delete removes the task3 row along with its event and targetcontact
 * rows, then requeries the shared cursor; tapping the name opens SystemTask in Edit mode. The
 * dbhelp instance comes from SystemTaskList, which closes it in onDestroy.
 */
package com.Quanolio.Tara.CallBlocker.SystemTask;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class SystemTaskToggleCursorAdapter extends CursorAdapter
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	long id;
	int indexIsenable;
	Cursor c;
	Context cxt;
	dbhelp db;
	String TableTask = "task3";
	String TableEvent = "event";
	String TableSelection = "targetcontact";
	String tag = "toggleListAddapter";
	/**
	 * One ContentValues is reused and cleared before each update.
	 */
	ContentValues cv = new ContentValues();

	public SystemTaskToggleCursorAdapter(Context context,
			Cursor cursor, dbhelp db) {
		super(context, cursor);
		c = cursor;
		cxt = context;
		this.db = db;
		// Looked up once, since every cursor passed in comes from select * on task3.
		indexIsenable = c.getColumnIndex("isenable");

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Column 0 is taken as the row id; the tag holds it boxed as a Long, so "_id=" + tag
		// builds a clause such as "_id=7".
		long id = cursor.getLong(0);
		ToggleButton tButton = (ToggleButton) view
				.findViewById(R.id.togbtn_task_row_enadle);
		ImageButton delButton = (ImageButton) view
				.findViewById(R.id.btn_task_row_cross);

		// Detach the listener so setChecked does not write to the database
		tButton.setOnCheckedChangeListener(null);
		tButton.setChecked(cursor.getInt(indexIsenable) != 0);
		tButton.setTag(id);
		tButton.setOnCheckedChangeListener(this);
		delButton.setTag(id);
		delButton.setOnClickListener(this);

		TextView tvName = (TextView) view.findViewById(R.id.tv_task_row_name);
		tvName.setOnClickListener(this);
		tvName.setTag(id);

		// Column 2 is the text shown as the row's name.
		tvName.setText(cursor.getString(2));
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		return super.getView(position, view, parent);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)

	{
		return View.inflate(cxt, R.layout.adv2_task_row, null);
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		cv.clear();
		cv.put("isenable", isChecked);

		// With tag 7 the clause is "_id=7", which updates only that task.
		db.myDataBase.update(TableTask, cv, "_id="
				+ btn.getTag(), null);
		Log.i(tag, "10 -->" + btn.getTag() + " " + isChecked);

	}

	@Override
	public void onClick(View v) {

		try {
			if (v.getId() == R.id.btn_task_row_cross) {
				// Delete the task together with its events and selections
				db.myDataBase.delete(TableTask, "_id="
						+ v.getTag(), null);
				// Events link to the task through act_id and selections through selection_id; both
				// hold the task's id. The requery below then removes the row from the list.
				db.myDataBase.delete(TableEvent, "act_id="
						+ v.getTag(), null);
				db.myDataBase.delete(TableSelection,
						"selection_id = " + v.getTag(), null);
				c.requery();

			} else if (v.getId() == R.id.tv_task_row_name) {
				Intent intent = new Intent(cxt,
						SystemTask.class);
				intent.setAction("Edit");
				intent.putExtra("id", "" + v.getTag());
				// Only this path sets isupdate; the row click in SystemTaskList sends id and
				// action alone.
				intent.putExtra("isupdate", true);
				Log.i(tag, "cursorAdapter   id >>>>>>>>>>>>>>.." + v.getTag());

				intent.setAction("Edit");
				cxt.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
