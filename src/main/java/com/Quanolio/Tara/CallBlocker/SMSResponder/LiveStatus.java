/*
 * Keeps a list of live-status texts in the live_stat table and lets the user pick one as the
 * active text. onCreate loads the table into a cursor that backs LiveCursorAdapter. The add icon
 * calls msg() to insert the typed text. Each row's edit and delete icons go to the adapter's
 * onClick, which finds the row through the id that bindView stored in the icon's tag. Every write
 * is followed by cursor.requery() so the list redraws from the table.
 */
package com.Quanolio.Tara.CallBlocker.SMSResponder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class LiveStatus extends Activity {

	/**
	 * Shared with LiveCursorAdapter, whose constructor also assigns this field because the adapter
	 * declares no context of its own.
	 */
	Context cxt;
	LiveCursorAdapter liveAdapter;
	Cursor cursor;
	dbhelp db;
	ListView lvLiveStatus;
	EditText edtLiveMessage;
	ImageView addMessage;
	ListAdapter listadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.Pelmedex.Tara.CBX.BlackList.R.layout.modify_live_status);

		cxt = this;

		edtLiveMessage = (EditText) findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.edt_magAdd);
		lvLiveStatus = (ListView) findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.lv_lisveStaus);
		addMessage = (ImageView) findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.btn_addInLv);

		try {
			db = new dbhelp();
			cursor = db.query("live_stat");
			Log.i(">>>>>", "==============" + cursor.getCount());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter holds the same cursor and dbhelp as the activity, so a requery through
		// either reference refreshes the one list.
		liveAdapter = new LiveCursorAdapter(cxt, cursor, db);
		lvLiveStatus.setAdapter(liveAdapter);

		addMessage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				msg();

			}
		});

		// Picking a message makes it the active live status and closes the screen
		lvLiveStatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// arg3 is the tapped row's _id, which CursorAdapter returns as the item id, and the
			// SELECT uses it to read that row's msg. If no row comes back, the default prompt text
			// is stored instead.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				String sqlQueryMsg = "select msg from live_stat where _id=" + arg3;
				String liveMsg = "Set Live Stat for SMS Responder";
				Cursor sqlCur = db.query_raw(sqlQueryMsg);

				if (sqlCur != null && sqlCur.moveToFirst()) {
					liveMsg = sqlCur.getString(0);
				}

				// The flag and the text are written in one commit so they change together.
				SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putBoolean("isLiveStatusOn", true);
				editor.putString("LiveStatusMsg", liveMsg);
				editor.commit();

				finish();
			}
		});

	}

	/**
	 * Adds the typed text as a new live_stat row with only msg set, clears the field and requeries
	 * so the row appears; an empty field shows a toast and writes nothing.
	 */
	public void msg() {
		Log.i(">>>>>", "==========msg onlick====");
		String edtText = edtLiveMessage.getText().toString();

		if (edtText.length() != 0) {

			ContentValues cv = new ContentValues();
			cv.put("msg", edtText);
			db.myDataBase.insert("live_stat", null, cv);
			edtLiveMessage.setText("");
			cursor.requery();
		} else {
			Toast.makeText(cxt, "Enter message ", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Binds one live_status_row per cursor row and handles both row icons in a single onClick,
	 * telling them apart by view id.
	 */
	public class LiveCursorAdapter extends CursorAdapter implements View.OnClickListener {
		TextView message;
		ImageView editeMsg;
		ImageView deleteMsg;
		Cursor cursor;
		String tag = "LiveCursorAdapter";
		ContentValues cv = new ContentValues();
		dbhelp db;
		/**
		 * Row id of the last icon clicked, as a string; the Save callback reads it when Save is
		 * pressed, not when the dialog opened.
		 */
		String Id;
		EditText editMessgae;

		public LiveCursorAdapter(Context context, Cursor contextCursor, dbhelp d) {
			super(context, contextCursor);
			this.cursor = contextCursor;
			cxt = context;
			db = d;

			Log.i("===========", "=================");
		}

		void refresh() {
			cursor.requery();
			notifyDataSetChanged();
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			message = (TextView) view.findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.tv_message);
			editeMsg = (ImageView) view.findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.iv_edite);
			deleteMsg = (ImageView) view.findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.iv_delete);
			editeMsg.setOnClickListener(this);
			deleteMsg.setOnClickListener(this);

			// Column 0 is taken as the row id and column 1 as the text, so the cursor must return
			// the columns in that order. Both icons get the id as their tag because one listener
			// serves every row.
			long id = cursor.getLong(0);
			editeMsg.setTag("" + id);
			deleteMsg.setTag("" + id);

			String msgManage = cursor.getString(1);

			// An empty msg is shown as "--", so a blank row still has visible text.
			if (msgManage.length() == 0) {
				message.setText("--");
			} else
				message.setText(msgManage);

			Log.i(tag, "............autoresponder.message  >>>>." + msgManage);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return View.inflate(cxt, com.Pelmedex.Tara.CBX.BlackList.R.layout.live_status_row, null);

		}

		public void onClick(View v) {

			int id = v.getId();

			Id = "" + v.getTag();

			switch (id) {

			// Edit loads the row's current text into a fresh EditText inside a dialog. Save writes
			// it back to the row whose _id equals Id, and an empty box shows a toast instead.
			case com.Pelmedex.Tara.CBX.BlackList.R.id.iv_edite:
				editMessgae = new EditText(cxt);
				editMessgae.setHeight(150);

				String sqlQueryMsg = "select msg from live_stat where _id=" + v.getTag();

				Log.i(tag, "For Edite, Sql Quersy" + sqlQueryMsg);
				Cursor cursorEditeButton = db.query_raw(sqlQueryMsg);

				if (cursorEditeButton != null && cursorEditeButton.moveToFirst()) {
					Log.i(tag, "Cursor data display for Edite  >>" + cursorEditeButton.getString(0));

				}
				editMessgae.setText(cursorEditeButton.getString(0));

				new AlertDialog.Builder(cxt).setTitle("Message").setView(editMessgae).
						setPositiveButton("Save", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								Log.i(tag, ">>>>>>>>>>>>>>>>>>>>>Edite Button Update Id==>>>" + Id);
								if (editMessgae.length() != 0) {

									ContentValues cv = new ContentValues();
									cv.clear();
									String msgEdt = editMessgae.getText().toString();

									Log.i(tag, ">>>>>>>>>>>>>>>>>>>>>Update Time Message for EditeButton==>>>" + msgEdt);
									cv.put("msg", msgEdt);
									db.myDataBase.update("live_stat", cv, "_id = ?", new String[]{Id});
									editMessgae.setText(" ");
									cursor.requery();

								} else {
									Toast.makeText(cxt, "Enter message ", Toast.LENGTH_SHORT).show();
								}

							}
						}).create().show();

				cursor.requery();

				break;

			// Delete hands the tag id to Delete_row for live_stat, then requeries so the list is
			// redrawn.
			case com.Pelmedex.Tara.CBX.BlackList.R.id.iv_delete:
				db.Delete_row("live_stat", "" + v.getTag());
				cursor.requery();

				break;
			}
		}

	}// adapter end

	protected void onResume() {
		super.onResume();
		// Requerying here brings the list back in line with the table each time the screen
		// resumes.
		cursor.requery();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// EasyTracker reports this screen to Google Analytics; activityStart here pairs with
		// activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
