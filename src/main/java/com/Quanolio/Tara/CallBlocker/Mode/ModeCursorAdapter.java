/*
 * A CursorAdapter that binds each task row. Column 0 is the row id, column 2 the name, and the
 * "isenable" column sets the toggle. The toggle, delete button and name label are each tagged with
 * the row id and routed to this adapter's click and check listeners, so a handler can tell which
 * task a view belongs to.
 */
package com.Quanolio.Tara.CallBlocker.Mode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

/***
 * 
 * Adapter for the list of task rows, each with an enable toggle, a delete button and a name.
 *
 */
public class  ModeCursorAdapter extends CursorAdapter 
													implements
														View.OnClickListener,
														CompoundButton.OnCheckedChangeListener{
	Context cxt;
	Cursor c;
	dbhelp db;
	int indexIsenable;
	String tag="toggleListAddapter";
	long id;
	ContentValues cv=new ContentValues();
	String TableTask="task3";
	String TableEvent="event";
	String TableSelection="targetcontact";
	
	/**
	 * The toggle's column index is looked up once, so the cursor passed in must contain an
	 * "isenable" column.
	 */
	public ModeCursorAdapter(Context context, Cursor cursor,dbhelp d) {
		super(context, cursor);
		c = cursor;
		cxt = context;
		db=d;
		indexIsenable = c.getColumnIndex("isenable");
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		long id = cursor.getLong(0);
		ToggleButton tButton = (ToggleButton) view.findViewById(R.id.togbtn_task_row_enadle);
		ImageButton delButton = (ImageButton) view.findViewById(R.id.btn_task_row_cross);
		// The listener is cleared before setChecked, so rebinding a recycled row does not report a
		// check change, and is attached again afterwards.
		tButton.setOnCheckedChangeListener(null);
		tButton.setChecked(cursor.getInt(indexIsenable) != 0);
		tButton.setTag(id);
		tButton.setOnCheckedChangeListener(this);
		delButton.setTag(id);
		delButton.setOnClickListener(this);
		
		TextView tvName = (TextView) view.findViewById(R.id.tv_task_row_name);
		tvName.setOnClickListener(this);
		tvName.setTag(id);
		tvName.setText(cursor.getString(2));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	/**
	 * Inflates without a parent; bindView then fills the view for the current row.
	 */
	@Override
	public View newView(Context context, Cursor curs, ViewGroup parent) {
		 return View.inflate(cxt, R.layout.mode_row, null);
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		
	}
}
