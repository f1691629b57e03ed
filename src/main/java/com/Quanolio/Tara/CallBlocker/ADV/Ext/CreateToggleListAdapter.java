/*
 * Shows one row per task with an on/off toggle, a delete button and a name that opens the task
 * editor, and writes each user action straight to the database. bindView puts the row id from the
 * cursor's first column into each widget's tag. The two listener methods read that tag back to
 * find the row they act on. After a delete the adapter requeries its cursor so the list redraws
 * without the removed task.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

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

public class CreateToggleListAdapter extends CursorAdapter implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	String TableTask = "task3";
	String TableEvent = "event";
	String TableSelection = "targetcontact" ;
	long id;
	String tag = "toggleListAddapter";
	Context cxt ;
	/**
	 * Reused for every toggle and cleared first, so each update sets only the isenable column.
	 */
	ContentValues cv = new ContentValues();
	Cursor c;
	int indexIsenable ;
	dbhelp db ;

	public CreateToggleListAdapter(Context context,Cursor cursor,dbhelp db) {
		super(context, cursor);
		c = cursor;
		cxt= context;
		this.db = db;
		// Looked up once here, so every cursor this adapter binds must keep the same column
		// layout.
		indexIsenable = c.getColumnIndex("isenable");
	}


	public void bindView(View v,Context cxt,Cursor c)
	{

		// The first column is used as the row id. It is the only link between a widget and its
		// database row once it reaches a listener.
		long id = c.getLong(0);
		ToggleButton togBtn= (ToggleButton) v.findViewById(R.id.togbtn_task_row_enadle);
		ImageButton delB= (ImageButton) v.findViewById(R.id.btn_task_row_cross);

		// detach the listener so restoring the state does not write back to the database
		togBtn.setOnCheckedChangeListener(null);
		togBtn.setChecked(c.getInt(indexIsenable) !=0);

		togBtn.setTag(id);
		togBtn.setOnCheckedChangeListener(this);
		delB.setTag(id);
		delB.setOnClickListener(this);

		TextView tvName = (TextView) v.findViewById(R.id.tv_task_row_name);
		tvName.setOnClickListener(this);
		tvName.setTag(id);
		tvName.setText(c.getString(2));


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent) ;
	}


	public View newView(Context context, Cursor c, ViewGroup parent)
	{

		// Inflates with the constructor's context rather than the one passed in, and with no
		// parent.
		return View.inflate(cxt,  R.layout.adv2_task_row, null);
	}


	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		cv.clear();
		cv.put("isenable",isChecked);
		// Only the task table changes; the toggle already shows the new state, so no requery is
		// needed.
		db.myDataBase.update(TableTask, cv, "_id="+btn.getTag(), null);
		Log.i(tag, "10 -->" + btn.getTag()+" "+isChecked);
	}


	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.btn_task_row_cross)
			{
				// Removes the task together with its event rows (matched on act_id) and its
				// contact selections (matched on selection_id), so none of them are left pointing
				// at a missing task.
				db.myDataBase.delete(TableTask, "_id="+v.getTag() , null) ;
				db.myDataBase.delete(TableEvent, "act_id="+v.getTag(), null);
				db.myDataBase.delete(TableSelection, "selection_id = "+v.getTag(), null);
				// Refreshes the list so the deleted row disappears.
				c.requery();
			}
			else if(v.getId() == R.id.tv_task_row_name)
			{

				// The editor gets the id as a string extra, built from the Long tag.
				Intent intent = new Intent(cxt , Adv_Task_Edit3.class);
				intent.setAction("Edit");
				intent.putExtra("id", ""+v.getTag());
				cxt.startActivity(intent);
			}


		} catch (Exception e) {
			// Any failure in a delete or in starting the editor is printed and otherwise ignored.
			e.printStackTrace();
		}

	}

}
