/*
 * Manages the list of unknown callers kept in the "unknown" table through dbhelp. onStart loads
 * the table into a ListView. A row can be deleted or given an auto-SMS responder, and its two
 * checkboxes write a rule code back to the table. New numbers come from a picker of call-log
 * entries that have no cached name, or from manual entry, which hands the number to selectCallLog.
 * A responder links a message in smsresmsg to contactId through the smsresponder table. The db and
 * myCursor fields opened in onStart are shared by every handler, and onStop closes db.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.google.analytics.tracking.android.EasyTracker;

public class unKnown extends Activity {
	
	public static final int MENU_ADD = Menu.FIRST + 1;
	public static final int MENU_RESPONDER = Menu.FIRST + 2;
	public static final int MENU_CLEAR = Menu.FIRST + 3;
	public MyCursorAdapter mAdapter;
	ListView myListView;
	AlertDialog profileAlert;
	String IMEI="";
	long vId;
	boolean voiChange=false;
	Cursor myCursor;
	Context cxt;
	String[] proj;
	dbhelp db;
	Cursor callLogCursor;
	/**
	 * Row id that the responder dialogs act on. It is set by a row click or the Responder menu
	 * before autoSmsResponder runs, and read later inside the dialog callbacks.
	 */
	long contactId;
	/**
	 * Fixed row id with two uses: clicking a list row with this _id opens the call-log picker
	 * instead of the delete dialog, and the Responder menu uses it as contactId for the default
	 * responder for other unknown callers.
	 */
	long unknownFristId=5000001;
	 Cursor msgCursor;
	 String smsresmsgId="";
	
	

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.listview_unknown);
		cxt=this;
		 Button helpButton=(Button) findViewById(R.id.unknownhelpbtn);
		 helpButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				View newtag = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.unknownhelp, null);
		   	 new AlertDialog.Builder(unKnown.this)
		   	 .setTitle("How to block Unknown ?")
		   	 .setView(newtag)
		   	 .setPositiveButton("Ok", null)
		   	 .show();
			}
		});
		 
		 TextView addNumberView=(TextView) findViewById(R.id.addunknownno);
		 addNumberView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addfromLogBlackList();
			}
		});
		
		// Code for getting android device  IMEI
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		IMEI=tm.getDeviceId();
		

		// MyCursorAdapter2.bindView reads these three fields to pick the call-type icon, so they
		// must be loaded before the picker is shown.
		imgIcoming = getResources().getDrawable(android.R.drawable.sym_call_incoming);
		imgOutgoing = getResources().getDrawable(android.R.drawable.sym_call_outgoing);
		imgMissed = getResources().getDrawable(android.R.drawable.sym_call_missed);
	      
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	menu.add(0, MENU_ADD, 0, "Add").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_add));
	menu.add(0, MENU_RESPONDER, 0, "Responder");
	menu.add(0, MENU_CLEAR, 0, "Clear").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
	return super.onCreateOptionsMenu(menu);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		try{

		// Items are matched by title text, not by id, so renaming a title silently disables its
		// branch. Any exception is swallowed and the item still counts as handled.
		if (item.getTitle().toString().compareTo("Add")==0) {
			addfromLogBlackList();
		} else if (item.getTitle().toString().compareTo("Responder")==0) {
			// this unknownFirstId == 5000001 is just for bypassing other classes 
			contactId=unknownFristId;
			Toast.makeText(this,"Set Default Auto SMS Responder for Other Unknown Caller !!",
					Toast.LENGTH_LONG).show();
			autoSmsResponder();
		}
		}catch (Exception e) {
		}
		return true;
	}
	

    @Override
	public void onStart(){
	  super.onStart();
	  
	  try
	  {
	  // A new dbhelp is created on every start and closed in onStop, so db is usable only between
	  // these two callbacks.
	  db=new dbhelp();
	  // Get the data from unknown table
	  myCursor=db.query("unknown");
	  myListView = (ListView)findViewById(R.id.myListView);
	  myListView.setFastScrollEnabled(true);
	  // From/to map name and number to uname and unumber, but MyCursorAdapter.bindView sets both
	  // views itself.
	  mAdapter = new MyCursorAdapter(
			  
			 getApplicationContext(),
			 R.layout.unknownrow,
			 myCursor,
			new String[] {"name","number"},
			new int[] {R.id.uname,R.id.unumber});

			myListView.setAdapter(mAdapter);
			
			 // set the click on itemlistener for list
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,
							int childPosition, final long id) {
						
				// Stored before branching so that the dialog's Responder button targets this row.
				contactId=id;
						if(id==unknownFristId){
						addfromLogBlackList();
						}
						else
					{
			    AlertDialog.Builder dialog = new  AlertDialog.Builder(unKnown.this).setTitle("Delete this number from unknown List ??")
					.setMessage("Do you want to delete this number from this List ??")
					.setPositiveButton("yes", new DialogInterface.OnClickListener() 
					{
					public void onClick(DialogInterface dialog, int which)
					{ 
					// The row is deleted by the _id the list passed as id; refreshList then
					// requeries so the row disappears.
					db.Delete_row("unknown",""+id);
					Toast.makeText(unKnown.this, " Number Deleted !!",
							Toast.LENGTH_SHORT).show();
					mAdapter.refreshList();
					}
					})
					.setNeutralButton("Responder", new DialogInterface.OnClickListener() 
					{
					public void onClick(DialogInterface dialog, int which)
					{ 
					autoSmsResponder();
					}
					})
					.setNegativeButton("no", null);
					dialog.create().show();
			}
					}
			});
			
			/**Register EasyTracker plugin **/
			 EasyTracker.getInstance().activityStart(this);
	  }
	  catch (Exception e) {
		e.printStackTrace();
	}
	}

	public void autoSmsResponder()
	 {
	 ListView l=new ListView(this);
	 
	 String sql=" select * from smsresmsg ORDER BY _id ASC";
	 msgCursor=db.query_raw(sql);
	
	 SimpleCursorAdapter sca=null;
	 if(msgCursor!=null)
	 {
	 sca = new SimpleCursorAdapter(this,
	 android.R.layout.simple_spinner_dropdown_item,
	 msgCursor, 
	 new String[]{"msg"},
	 new int[]{android.R.id.text1});
	 }
	 
	 new AlertDialog.Builder(this)
	 .setTitle("Set Auto-SMS-Responder for : ")
	 .setSingleChoiceItems(sca, getCursorPosition(msgCursor,0,""+currentResponderId()),
	 new DialogInterface.OnClickListener() {
	 public void onClick(DialogInterface dialog, int position) {
		 ContentValues cv =new ContentValues();
		 try{
	 // The list position equals the cursor position because the adapter wraps this same cursor, so
	 // column 0 is the chosen message's _id.
	 msgCursor.moveToPosition(position);
	 smsresmsgId=msgCursor.getString(0);
	 cv.put("_id", ""+contactId);
	 cv.put("smsres_id",smsresmsgId);
	 // replace is SQLite's INSERT OR REPLACE. If _id is a unique key of smsresponder, the
	 // contact's previous choice is overwritten instead of duplicated.
	 db.myDataBase.replace("smsresponder", null, cv);
		 }catch (Exception e)
		 {
		 }
	 
	 }
	 })
	 .setPositiveButton("+ new Msg", new DialogInterface.OnClickListener() {
	 
	 public void onClick(DialogInterface dialog, int which) {
	 
	 final View newtag = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
	 new AlertDialog.Builder(unKnown.this).setTitle("Add new SMS Msg :").setView(newtag)
	 .setPositiveButton("Add Msg", new DialogInterface.OnClickListener() {
	 
	 public void onClick(DialogInterface dialog, int which) {
	 long msgId;
	EditText edit = (EditText)newtag.findViewById(R.id.edit);
	 ContentValues cv =new ContentValues();
	 try{
	 cv.put("msg",""+edit.getText().toString());
	 // insert returns the new row id, or -1 on failure; that value is stored as the link in either
	 // case.
	 msgId=db.myDataBase.insert("smsresmsg", null, cv);
	 cv.clear();
	 cv.put("_id",""+contactId);
	 cv.put("smsres_id",""+msgId);
	 db.myDataBase.replace("smsresponder",null, cv);
	 }catch (Exception e) {
	 e.printStackTrace();
	 }

	 }
	 }).show();
	 }
	 }
	 )
	 .setNegativeButton("Done", null)
	 .setNeutralButton("Remove", new DialogInterface.OnClickListener() {
	 
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
		// Removes only the link for contactId; the message text stays in smsresmsg for reuse.
		String sql="Delete from smsresponder where _id=\""+contactId+"\"";
	    db.Delete_raw(sql);
	 }
	 }).show();
	 
	 }
	
	 /**
	  * Reads forward from the cursor's current position. Returns the zero-based index of the first
	  * row whose column dataPos equals data, or -1 if none match. The cursor is left just after
	  * the match or past the end.
	  */
	 int getCursorPosition(Cursor cur,int dataPos,String data)
	 {
	int pos=0;
	while(cur.moveToNext())
	{
	String curData=cur.getString(dataPos);
	pos++;
	if(data.compareTo(curData)==0)
	{
	return pos-1;
	}
	}
	
	return -1;
	 }
	 
	 /**
	  * Returns the message id linked to contactId, or -1 when the query returns null or finds no
	  * row.
	  */
	 long currentResponderId()
	 {
	long smsres_id;
	 String sql="select smsres_id from smsresponder where _id=\""+contactId+"\"";
	 Cursor responderCursor=db.query_raw(sql);
	 if( responderCursor==null || !responderCursor.moveToFirst())
	 smsres_id=-1;
	 else
	 smsres_id=responderCursor.getLong(0);
	 
	 return smsres_id;
	 }

	 /** for reading call log records **/
		public void addfromLogBlackList() {
			ListView l = new ListView(this);
			// Only call-log entries without a cached name are listed, meaning numbers not matched
			// to a contact. They are ordered by the provider's default sort, newest first.
			callLogCursor = managedQuery(CallLog.Calls.CONTENT_URI, null, "name IS NULL ",
					null, CallLog.Calls.DEFAULT_SORT_ORDER);

			// An empty result skips the picker and goes straight to manual entry, closing the
			// cursor at once.
			if (callLogCursor.getCount() != 0) {
				l.setAdapter(new MyCursorAdapter2(this, R.layout.logrow, callLogCursor,
						new String[] { CallLog.Calls.NUMBER },
						new int[] { R.id.blacknumber }));
				l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long id) {
						// The position maps directly to a cursor row because the list's adapter
						// wraps callLogCursor.
						callLogCursor.moveToPosition(position);
						String number = callLogCursor.getString(callLogCursor
								.getColumnIndex(CallLog.Calls.NUMBER));
						
						// Rule "1" is the value the first checkbox writes for block call and SMS,
						// so the new row shows with that box checked.
						addUniqueInDb_Unknown( number,"1"); // add checked
						Toast.makeText(unKnown.this, "Added in List.",
								Toast.LENGTH_SHORT).show();
						mAdapter.refreshList();


					}
				});

				profileAlert = new AlertDialog.Builder(this)
						.setTitle("List of unKnown calls from your Call Log : Pick")
						.setView(l)
						.setPositiveButton(" ADD manually ",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										addManuallyInBlackList();
										// managedQuery ties the cursor to the activity, so it is
										// released from that management before being closed.
										stopManagingCursor(callLogCursor);
										callLogCursor.close();
									}
								})
						.setNegativeButton("Done",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										stopManagingCursor(callLogCursor);
										callLogCursor.close();
									}
								}).create();

				profileAlert.show();
			} else {
				addManuallyInBlackList();
				stopManagingCursor(callLogCursor);
				callLogCursor.close();
			}
		}

		private Drawable imgIcoming;
		private Drawable imgOutgoing;
		private Drawable imgMissed;

		/** helper function for checking duplicate entry and update **/
		public long addUniqueInDb_Unknown(String number,String rule) {
			Cursor c;
			int i;
			String table="unknown";
			long id=-1;
			String sql;
			
			try {

				sql = "select * from "+table+" where number ='" + number + "'";
                // The number is bound as a parameter; the concatenated sql string above is used
                // only in the log lines.
                c=db.myDataBase.rawQuery("select * from "+table+" where number = ?", new String[] { number });
				i = c.getCount();
				Log.i("tag",sql+"  "+i);
				if (c != null) {
					if (i == 0) {
						ContentValues values = new ContentValues();
						values.put("number", number);
						values.put("name", "Unknown");
						values.put("rule",rule);
						id=db.myDataBase.insert(table, null,
								values);
						values.clear();
						Log.i("tag x",sql+"  "+id);
					}else
					{
						if(c.moveToFirst())
						{
							id=c.getLong(0);
						}
						ContentValues values = new ContentValues();
						values.put("rule",rule);
			            // The _id found above is replaced by update's affected-row count, which is
			            // what the method returns.
			            id=db.myDataBase.update(table, values, "_id = " +id, null);
						values.clear();
						Log.i("tag y",sql+"  "+id);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return id;
		}

		/** helper function for adding number manually **/
		public void addManuallyInBlackList() {

			final View newtag = ((LayoutInflater)
					getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.addblacklist, null);

			try {

				new AlertDialog.Builder(this).setTitle("Add a Number :")
						.setView(newtag)
						.setNeutralButton("Save",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										EditText edit = (EditText) newtag
												.findViewById(R.id.editBlackNumber);
										String blackNumber = edit.getText()
												.toString();

										// Entries of two characters or fewer are ignored, and the
										// dialog simply closes.
										if (blackNumber.length() > 2) {
											// The typed number goes to selectCallLog with
											// manually=true. startActivity returns at once, so any
											// row stored there appears through the onResume
											// refresh after returning.
											Intent intent = new Intent(cxt,
													selectCallLog.class);
											intent.putExtra("manually", true);
											intent.putExtra("number",
													blackNumber);
											startActivity(intent);
											mAdapter.refreshList();
										}
									}
								}).create().show();
			} catch (Exception e) {
			}
		}

		class MyCursorAdapter2 extends SimpleCursorAdapter {

			public MyCursorAdapter2(Context context, int layout, Cursor c,
					String[] from, int[] to) {
				super(context, layout, c, from, to);

			}

			@Override
			public void bindView(View view, Context context, Cursor cursor) {

				try {
					long id = cursor.getLong(0);
					long date = cursor.getLong(cursor
							.getColumnIndex(CallLog.Calls.DATE));
					int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
					TextView number = (TextView) view
							.findViewById(R.id.blacknumber);
					number.setText(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER)));
					TextView time = (TextView) view.findViewById(R.id.blacktime);
					// Shows the elapsed time rounded to whole minutes, in the abbreviated form
					// chosen by FORMAT_ABBREV_RELATIVE.
					time.setText(DateUtils.getRelativeTimeSpanString(date,
							System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
							flags));

					// icon set based on call type
					ImageView iv = (ImageView) view
							.findViewById(R.id.blacktype_icon);
					// For call types other than these three, the recycled row view keeps whatever
					// icon it last showed.
					switch (cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE))) {
					case CallLog.Calls.INCOMING_TYPE:
						iv.setImageDrawable(imgIcoming);
						break;
					case CallLog.Calls.OUTGOING_TYPE:
						iv.setImageDrawable(imgOutgoing);
						break;
					case CallLog.Calls.MISSED_TYPE:
						iv.setImageDrawable(imgMissed);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
	

	
	/*MyAdapter Class*/
	class MyCursorAdapter extends SimpleCursorAdapter{

		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
			
		}
		public void refreshList() {
			// Re-runs the unknown-table query on the shared myCursor in place, then tells the list
			// to rebind.
			myCursor.requery();
			this.notifyDataSetChanged();

		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		
		// set text
				try {
					long id = cursor.getLong(0);
					// Columns are read by position: column 1 goes to unumber (or "No Name" when
					// empty), column 2 to uname, and column 3 is the rule. This depends on the
					// unknown table's column order.
					String rule=cursor.getString(3);
				
					
					String nameStr = cursor.getString(1);
					TextView name = (TextView) view.findViewById(R.id.uname);
					name.setText(cursor.getString(2));
					TextView number = (TextView) view.findViewById(R.id.unumber);
					
					if (nameStr == null || nameStr.length() < 1)
						number.setText("No Name");
					else
						number.setText(nameStr);

					CheckBox chk1 = (CheckBox) view.findViewById(R.id.ucb1);
					CheckBox chk2 = (CheckBox) view.findViewById(R.id.ucb2);

					// Listeners are detached before setChecked, so restoring state on a recycled
					// row does not fire the handler and rewrite the rule.
					chk1.setOnCheckedChangeListener(null);
					chk2.setOnCheckedChangeListener(null);

					// The tag carries the row _id that the listener uses as the update key.
					chk1.setTag(id);
					chk2.setTag(id);

					// Null, "0" and "3" clear both boxes, "1" checks the block box and "2" the
					// silent box. Any other value leaves the recycled view's states.
					if (rule == null)
						{
						chk1.setChecked(false);
						chk2.setChecked(false);
						}
					else if (rule.compareTo("0") == 0) {
						chk1.setChecked(false);
						chk2.setChecked(false);
					} else if (rule.compareTo("1") == 0) {
						chk1.setChecked(true);
						chk2.setChecked(false);
					} else if (rule.compareTo("2") == 0) {
						chk1.setChecked(false);
						chk2.setChecked(true);
					} else if (rule.compareTo("3") == 0) {
						chk1.setChecked(false);// this is the same as nothing
						chk2.setChecked(false);

					}

					ChildCheckBoxListener childcheck = new ChildCheckBoxListener();
					chk1.setOnCheckedChangeListener(childcheck);
					chk2.setOnCheckedChangeListener(childcheck);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		class ChildCheckBoxListener implements CompoundButton.OnCheckedChangeListener  
		{
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked)  {

	try{
			vId = v.getId();
			if (isChecked == true) {
				if (vId == R.id.ucb1)
					Toast.makeText(unKnown.this, "Block, Call + SMS.",
							Toast.LENGTH_SHORT).show();
				else if (vId == R.id.ucb2)
					Toast.makeText(unKnown.this, "Call Silent.",
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(unKnown.this, "Clear,No Rule.",
						Toast.LENGTH_SHORT).show();

			String rule = "";
			if (v.getId() == R.id.ucb1) {
				rule = "1"; // block call + sms
				
			} else if (v.getId() == R.id.ucb2) {
				rule = "2"; // silent call
				
			}

			// A separate dbhelp is opened and closed for each change, independent of the
			// activity's db field.
			dbhelp db = new dbhelp();

			// Unchecking writes "0" whichever box it was. Checking one box does not directly
			// uncheck the other, but the refresh rebinds both from the single stored rule, so at
			// most one stays checked.
			if (isChecked == true)
				db.query_Update_one("unknown", "rule", rule, "" + v.getTag());
			else
				db.query_Update_one("unknown", "rule", "0", "" + v.getTag());

			db.close();
	}
	catch (Exception e)
	{}			
			// This runs even when the update threw, so the boxes fall back to what the table
			// holds.
			mAdapter.refreshList();
	
		}
		}
	}

  
	@Override
		public void onResume() {
			super.onResume();
			// mAdapter is assigned in onStart, which the lifecycle runs before onResume.
			mAdapter.refreshList();

		}
		
	@Override
	public void onStop() {
		try{
		// Exceptions are swallowed here so that super.onStop always runs.
		db.close();
		 EasyTracker.getInstance().activityStop(this);
		}catch (Exception e) {
		}
		super.onStop();
	}
	
}
