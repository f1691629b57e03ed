/*
 * Cursor adapter for rows whose column 0 is a row id and column 1 a name, each row carrying a
 * check image and two log images tagged with that id. A tap on a log image opens callLog or smsLog
 * with the id under "CID". A tap on the check image calls SmsUtils.ShowAllSMS and
 * callLogUtils.showCallLog for the row, sets sp to '0' in the rule table and requeries the list.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class CheckListAdapter extends CursorAdapter implements View.OnClickListener {

	String tag = this.getClass().getSimpleName();
	int layout;

	Context cxt;
	Cursor myCursor;
	
	dbhelp db;
	boolean WhiteList = false;
	boolean SuperPrivate = false;
	boolean Group;

	int NuOfText, IVId, IVsmsID, chkId, text1Id;

	AlphabetIndexer alphaIndexer;

	// Initialization of Adapter
	public CheckListAdapter(Context context, dbhelp dbHelper, Cursor c, int Layout,
			int[] to, boolean forGroup) {
		// to must hold at least four view ids in the order check, name, call-log image, SMS-log
		// image; sections are built from column 1.
		super(context, c);
		Group = forGroup;
		this.NuOfText = to.length;
		this.layout = Layout;// row layout
		this.chkId =to[0];
		this.text1Id =to[1];
		this.IVId = to[2];// call log
		this.IVsmsID = to[3];
		this.db = dbHelper;
		this.cxt = context;
		this.myCursor = c;
		this.alphaIndexer = new AlphabetIndexer(c, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	}

	public void refreshList() {
		myCursor.requery();
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Get the views
		try {
			long id = cursor.getLong(0);
			
			TextView name = (TextView) view.findViewById(text1Id);
			name.setText(cursor.getString(1));

			ImageView showLog = (ImageView) view.findViewById(IVId);
			// Tags hold the boxed long row id, which onClick unboxes with a Long cast; this one
			// adapter handles clicks for every row.
			showLog.setTag(id);
			ImageView showLogSms = (ImageView) view.findViewById(IVsmsID);
			showLogSms.setTag(id);

			ImageView chk1 = (ImageView) view.findViewById(chkId);
			chk1.setTag(id);

			chk1.setOnClickListener(this);

			showLog.setOnClickListener(this);
			showLogSms.setOnClickListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}// bindView

	void RemoveAllSMSfromTable(long rowId) {
		SmsUtils su = new SmsUtils(db, cxt, rowId);
		su.ShowAllSMS();

		callLogUtils cu = new callLogUtils(cxt, rowId);
		cu.showCallLog();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return View.inflate(cxt, layout, null);
	}

	@Override
	public void onClick(View v) {
		// Check which view was clicked

			long cid = (Long) v.getTag();

			Intent intent = new Intent();

			if (v.getId() == IVId) {
				Intent lv = new Intent(cxt, callLog.class);

				lv.putExtra("CID", cid);
				cxt.startActivity(lv);
			} else if (v.getId() == IVsmsID) {

				Intent lv = new Intent(cxt, smsLog.class);

				lv.putExtra("CID", cid);
				cxt.startActivity(lv);

			} else if (v.getId() == chkId) {
				long rowId = (Long) v.getTag();
				RemoveAllSMSfromTable(rowId);
				
				// refreshList then requeries the same cursor so the rows reflect the new sp value.
				db.query_raw2("UPDATE rule SET sp = '0' WHERE _id ="+ rowId);
				
				refreshList();

			}
	}// onClick

}// CheckListAdapter
