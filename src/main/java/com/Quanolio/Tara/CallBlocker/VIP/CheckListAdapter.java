/*
 * Shows each cursor row as a list row: column 1 goes into a text view, and column 0, the row id,
 * is stored as the tag of an image view that works as a remove button. Clicking that image sets
 * the vip column of the matching rule row to '0' through the shared dbhelp. It then requeries the
 * cursor so the list redraws without that entry.
 */
package com.Quanolio.Tara.CallBlocker.VIP;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class CheckListAdapter extends CursorAdapter implements
		View.OnClickListener {

	Context cxt;
	int chkId;
	int text1Id;
	int text2Id;
	int layout;
	dbhelp db;
	AlphabetIndexer  alphaIndexer;
	Cursor myCursor; 
	
	boolean Group,WhiteList = false,SuperPrivate = false;
	int NuOfText;

	String RuleTable = "rule";
	String UnknownRuleTable = "unknown";
	String RuleColumn = "vip";
	String tag = getClass().getSimpleName();

	public CheckListAdapter(Context context, dbhelp d, Cursor c,
			int Layout, int[] to, boolean forGroup) {
		super(context, c);
		Group = forGroup;
		NuOfText = to.length;
		this.layout = Layout;
		// The to array must hold at least two view ids, with the clickable image first and the
		// text view second; a shorter array throws ArrayIndexOutOfBoundsException here.
		this.chkId = to[0];
		this.text1Id = to[1];

		db = d;
		this.cxt = context;
		myCursor =c;
	}
	
	
	public void refreshList() {
		myCursor.requery();
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		try
		{
		// Column 0 is read as a long and later cast back to Long in onClick. Any exception while
		// binding is only printed, and the row keeps whatever the recycled view showed.
		long id = cursor.getLong(0);

		TextView name = (TextView) view.findViewById(text1Id);
		name.setText(cursor.getString(1));

		ImageView chk = (ImageView) view.findViewById(chkId);
		chk.setTag(id);
		chk.setOnClickListener(this);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == chkId) {
			
			// bindView stored the tag as a boxed long, so this cast holds, and the SQL below gets
			// a plain number.
			long rowId = (Long) v.getTag();

			String query = "UPDATE rule SET " + RuleColumn + " = '0' WHERE _id ="
					+ rowId;

			db.query_raw2(query);

			refreshList();

			return;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The row is inflated with no parent and left empty; bindView fills it for each cursor
		// position.
		return View.inflate(cxt, layout, null);
	}

}
