/*
 * Lists mode rows, each with a name and a checkbox that deletes its row as soon as it is ticked.
 * The cursor is then requeried so the list drops that row. The caller supplies the database
 * connection, and the adapter never closes it.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class Adv_ModeCursorAdapter extends CursorAdapter implements
		CompoundButton.OnCheckedChangeListener {

	int indexIsenable;
	dbhelp db;

	CheckBox cb;
	ContentValues cv = new ContentValues();
	String TableMode = "mode";
	String tag = "Adv_ModeCursorAdapter";
	long id;
	Context cxt;

	Cursor c;

	public Adv_ModeCursorAdapter(Context context, Cursor c, dbhelp db) {
		super(context, c);

		this.c = c;
		cxt = context;
		this.db = db;
		indexIsenable = c.getColumnIndex("isenable");
	}

	@Override
	public void bindView(View row, Context context, Cursor cursor) {
		// Column 0 is read as the row id and column 1 as the name, so the cursor's columns must
		// come in that order; the id goes into the checkbox tag.
		long id = cursor.getLong(0);

		cb = (CheckBox) row.findViewById(R.id.cb_mode_cross);
		cb.setChecked(false); // a recycled row's tick is not this row's
		// The uncheck above runs before this listener is set, so it can only call onCheckedChanged
		// with false, which is ignored.
		cb.setOnCheckedChangeListener(this);
		cb.setTag(id);

		TextView nameTV = (TextView) row.findViewById(R.id.tv_Mode_name);
		nameTV.setText(cursor.getString(1));

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		return View.inflate(cxt, R.layout.adv2_mode_row, null);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The Long tag becomes text in the where clause, for example "_id=7".
			db.myDataBase.delete(TableMode, "_id=" + buttonView.getTag(), null);
			c.requery();
		}
	}

}
