/*
 * Lets the user tick the contacts one task selection applies to, and stores each tick as a
 * targetcontact row keyed by the selectionId and selectionType extras. The database and the list
 * cursor are opened in onStart and closed in onStop, so every visit reloads the ticks from the
 * table. Each box change writes at once and adjusts the running count. It then goes through
 * sendCount, which sets the result the caller reads when the screen finishes.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Contact picker of a task, like core.selectContact but keyed by the caller's selection: a ticked
 * contact is a targetcontact row (selection_id, contact_id, type) for the extras selectionId and
 * selectionType, and the count of picked contacts goes back as "count" with RESULT_OK.
 */
public class selectContact extends Activity {

	static String TableSelection = "targetcontact";
	/**
	 * Running number of ticked contacts: loaded from the table in onStart, then raised or lowered
	 * by one as boxes change.
	 */
	int count;
	dbhelp db;
	Cursor myCursor;
	String selectionId = "", selectionType = "";
	TextView tv;
	MyCursorAdapter mAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contact);
		setTitle("Select Contact(s) for this Task");
		selectionId = getIntent().getStringExtra("selectionId");
		selectionType = getIntent().getStringExtra("selectionType");
		tv = (TextView) findViewById(R.id.showcount);

		((Button) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.clearall)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes only this selection's rows; other tasks' picks stay.
				db.myDataBase.delete(TableSelection, "selection_id = ? AND type = ?", new String[] { selectionId, selectionType });
				count = 0;
				// Also requeries the list, so every box is redrawn unticked.
				sendCount();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try {
			db = new dbhelp();
			// One row per contact; rule is non-zero when the contact is picked for this selection.
			myCursor = db.myDataBase.rawQuery("SELECT contact._id _id, contact.name name, contact.number number,"
					+ " COUNT(targetcontact.contact_id) rule FROM contact LEFT JOIN targetcontact"
					+ " ON targetcontact.contact_id = contact._id AND targetcontact.selection_id = ? AND targetcontact.type = ?"
					+ " GROUP BY contact._id ORDER BY contact.name", new String[] { selectionId, selectionType });
			// Counts distinct contacts, so several rows for one contact count once. The rule
			// column above is only tested for non-zero.
			Cursor c = db.myDataBase.rawQuery("SELECT COUNT(DISTINCT contact_id) FROM targetcontact WHERE selection_id = ? AND type = ?",
					new String[] { selectionId, selectionType });
			if (c.moveToFirst())
				count = c.getInt(0);
			c.close();
			tv.setText("Selected : " + count + " contact");
			ListView myListView = (ListView) findViewById(R.id.myListView3);
			mAdapter = new MyCursorAdapter(this, myCursor);
			myListView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		EasyTracker.getInstance().activityStop(this);
		// Closed here and reopened in onStart, so the list and count are rebuilt from the table
		// each time the screen returns.
		if (myCursor != null)
			myCursor.close();
		if (db != null)
			db.close();
		super.onStop();
	}

	/** Shows the count and hands it back to the caller. */
	void sendCount() {
		tv.setText("Selected : " + count + " contact");
		Intent intentResult = new Intent();
		intentResult.putExtra("count", count);
		// The result is set on every change, not on Done, so leaving with Back still reports the
		// latest count.
		setResult(Activity.RESULT_OK, intentResult);
		// Reloads the rule column so the bound rows match the table after the write.
		myCursor.requery();
		mAdapter.notifyDataSetChanged();
	}

	class MyCursorAdapter extends SimpleCursorAdapter implements CompoundButton.OnCheckedChangeListener {

		public MyCursorAdapter(Context context, Cursor c) {
			super(context, R.layout.taglist, c, new String[] { "name" }, new int[] { R.id.tag });
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.listcb1);
			// detached while the row's state is set, so a recycled row writes nothing
			checkBox.setOnCheckedChangeListener(null);
			// A contact shows ticked when the join matched at least one targetcontact row for it.
			checkBox.setChecked(cursor.getInt(cursor.getColumnIndex("rule")) != 0);
			// Column 0 is contact._id. onCheckedChanged reads it back as the contact to insert or
			// delete.
			checkBox.setTag(cursor.getLong(0));
			checkBox.setOnCheckedChangeListener(this);
		}

		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			// The tag is a Long, so this gives its decimal text for the query arguments.
			String contactId = "" + v.getTag();
			if (isChecked) {
				ContentValues cv = new ContentValues();
				cv.put("selection_id", selectionId);
				cv.put("contact_id", contactId);
				cv.put("type", selectionType);
				db.myDataBase.insert(TableSelection, null, cv);
				count++;
			} else {
				db.myDataBase.delete(TableSelection, "selection_id = ? AND contact_id = ? AND type = ?",
						new String[] { selectionId, contactId, selectionType });
				count--;
			}
			sendCount();
		}
	}
}
