/*
 * Manages the reply texts stored in the smsresmsg table, leaving out the first three rows the
 * query returns. onCreate loads the rows into a cursor that the activity and ManageAdapter share.
 * Tapping a row, or its edit icon, opens a Save dialog that updates msg. The delete icon passes
 * the row to dbhelp, and the add button opens dialogMsg() to insert a new row. Each write is
 * followed by a requery, and after an add the timer cdt requeries once more 1.5 seconds later.
 */
package com.Quanolio.Tara.CallBlocker.SMSResponder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class Manage extends Activity {

	Context cxt;

	ManageAdapter manageGroupAdapter;

	ListAdapter listadapter;

	Cursor cursor;

	dbhelp db;

	AlertDialog alert1, alert2, alert3;

	ListView listview;

	EditText edt, edtEditText1;

	Button btnAddMSG;
	Button addContact;
	ImageView ivEdite, ivDelete;
	TextView tvrow;

	String tag = "GroupList";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.Pelmedex.Tara.CBX.BlackList.R.layout.manage_lv);
		cxt = this;
		btnAddMSG = (Button) findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.btn_add);
		listview = (ListView) findViewById(com.Pelmedex.Tara.CBX.BlackList.R.id.lv_manageGroup);

		edtEditText1 = new EditText(this);
		try {
			db = new dbhelp();
			// LIMIT 3,50000 means offset 3 and count 50000: with six rows in the result, only rows
			// four to six are listed.
			cursor = db.query_raw("SELECT * FROM smsresmsg limit 3,50000");
		} catch (Exception e) {
			e.printStackTrace();
		}

		manageGroupAdapter = new ManageAdapter(cxt, cursor, db);
		manageGroupAdapter.notifyDataSetChanged();
		listview.setAdapter(manageGroupAdapter);

		

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// arg3 is the tapped row's _id. It is final because the Save callback reads it later
			// to choose the row to update. Unlike the edit icon, an empty box here is ignored with
			// no toast.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, final long arg3) {

				String sqlQueryMsg = "select msg from smsresmsg where _id=" + arg3;

				Log.i(tag, ".....onItemClick .sql Query...... >>>>." + sqlQueryMsg);
				Cursor cursorOnItemClick = db.query_raw(sqlQueryMsg);

				edtEditText1 = new EditText(cxt);
				edtEditText1.setHeight(150);

				if (cursorOnItemClick != null && cursorOnItemClick.moveToFirst()) {
					Log.i(tag, "onItemClick  update Time String  >>" + cursorOnItemClick.getString(0));

				}
				edtEditText1.setText(cursorOnItemClick.getString(0));

				new AlertDialog.Builder(cxt).setTitle("Message").setView(edtEditText1).
						setPositiveButton("Save", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Log.i(tag, " onItemClick ID   >>" + arg3);
								if (edtEditText1.length() != 0) {
									ContentValues cv = new ContentValues();

									String msgEdt = edtEditText1.getText().toString();

									Log.i(tag, "uPDATE TIME MESSAGE FOR ONItem " + msgEdt);
									cv.put("msg", msgEdt);
									db.myDataBase.update("smsresmsg", cv, "_id=?", new String[]{arg3 + ""});
									cursor.requery();

								}

							}
						}).create().show();
			}

		});

		// The dialog returns at once, so this requery runs before any text is saved; the Save
		// callback and cdt do the refresh that shows the new row.
		btnAddMSG.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogMsg();
				cursor.requery();
			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Requeried in both onStart and onResume so the list reflects the table each time the
		// screen is shown.
		cursor.requery();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Builds a new input field on each call and shows it in a Save dialog. A non-empty text
	 * becomes a new smsresmsg row with only msg set; an empty one shows a toast.
	 */
	void dialogMsg() {

		edt = new EditText(cxt);
		edt.setHeight(150);
		edt.setHint("Enter Message");

		new AlertDialog.Builder(cxt).setTitle("Message").setView(edt).
				setPositiveButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String edtText = edt.getText().toString();

						if (edtText.length() != 0) {
							ContentValues cv = new ContentValues();

							cv.put("msg", edtText);
							db.myDataBase.insert("smsresmsg", null, cv);
							cursor.requery();
						} else {
							Toast.makeText(cxt, "Enter message ", Toast.LENGTH_SHORT).show();
						}

						// Refresh the list again shortly after saving
						cdt.cancel();
						cdt.start();

					}
				}).create().show();
	}

	/**
	 * Total time and tick interval are both 1500 ms, so onTick does no work and the only effect is
	 * the single requery in onFinish.
	 */
	CountDownTimer cdt = new CountDownTimer(1500, 1500) {
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			cursor.requery();
		}

	};

	/**
	 * Binds one manage_row per cursor row. Both row icons share this listener and are told apart
	 * by view id, with the row id taken from the icon's tag.
	 */
	public class ManageAdapter extends CursorAdapter implements View.OnClickListener {
		TextView message;
		ImageView editeMsg;
		ImageView deleteMsg;
		Context cxt;
		AlertDialog alertEdit;
		Cursor cursor;
		String TableTask = "task";
		String tag = "ReminderCursorAdapter";
		ContentValues cv = new ContentValues();
		dbhelp db;
		/**
		 * Row id of the last icon clicked; the Save callback reads it at the moment Save is
		 * pressed.
		 */
		String Id;
		EditText editMessgae;
		CheckBox callblock, smsBlock;
		int indexIsenable, taskType;
		String ruleColmun, RuleTable;
		long id;

		public ManageAdapter(Context context, Cursor contextCursor, dbhelp d) {
			super(context, contextCursor);
			this.cursor = contextCursor;
			cxt = context;
			db = d;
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

			// Column 0 is read as the id and column 1 as msg, so the SELECT * over smsresmsg must
			// return _id first and msg second.
			long id = cursor.getLong(0);
			editeMsg.setTag("" + id);
			deleteMsg.setTag("" + id);

			String msgManage = cursor.getString(1);

			// An empty msg is shown as "--".
			if (msgManage.length() == 0) {
				message.setText("--");
			} else
				message.setText(msgManage);

			Log.i(tag, "............autoresponder.message  >>>>." + msgManage);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return View.inflate(cxt, com.Pelmedex.Tara.CBX.BlackList.R.layout.manage_row, null);

		}

		public void onClick(final View v) {

			int id = v.getId();

			Id = "" + v.getTag();

			switch (id) {

			case com.Pelmedex.Tara.CBX.BlackList.R.id.iv_edite:
				editMessgae = new EditText(cxt);
				editMessgae.setHeight(150);

				String sqlQueryMsg = "select msg from smsresmsg where _id=" + v.getTag();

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
									db.myDataBase.update("smsresmsg", cv, "_id = ?", new String[]{Id});
									// refresh goes through the activity's manageGroupAdapter,
									// which holds the same cursor, and also calls
									// notifyDataSetChanged.
									manageGroupAdapter.refresh();

								} else {
									Toast.makeText(cxt, "Enter message ", Toast.LENGTH_SHORT).show();
								}

							}
						}).create().show();

				cursor.requery();

				break;

			case com.Pelmedex.Tara.CBX.BlackList.R.id.iv_delete:
				// Delete passes the tag id to Delete_row for smsresmsg, then requeries the cursor.
				db.Delete_row("smsresmsg", "" + v.getTag());
				cursor.requery();

				break;
			}
		}

	}// adapter end

	protected void onResume() {
		super.onResume();
		cursor.requery();
	}

}
