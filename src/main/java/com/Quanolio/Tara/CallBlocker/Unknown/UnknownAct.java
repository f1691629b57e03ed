/*
 * Shows and edits a list of caller numbers kept in the "unknown" table. Numbers can be added from
 * call-log entries that have no name or typed by hand, rows can be deleted, call and SMS blocking
 * can be toggled per row, and an auto-SMS reply message can be picked. onStart opens the dbhelp
 * database, queries the table and binds it through GroupCallSMS; the row click listener, menu
 * items and dialogs then write through that same db object and call refreshList to requery the
 * shared myCursor. contactId is shared state: it is set from the clicked row or the menu before
 * autoSmsResponder and its helpers read it as the smsresponder key.
 */
package com.Quanolio.Tara.CallBlocker.Unknown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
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

public class UnknownAct extends Activity {
	/**
	 * Adapter over myCursor; its refreshList is how every edit in this activity makes the list
	 * show the new table contents.
	 */
	public GroupCallSMS mAdapter;
	/**
	 * Holds the columns _id, number, rule, sms_rule in that order; GroupCallSMS.bindView reads
	 * them by index 0 to 3.
	 */
	Cursor myCursor;
	ListView myListView;
	AlertDialog profileAlert;
	public static final int MENU_ADD = 2;
	public static final int MENU_RESPONDER = 3;
	public static final int MENU_CLEAR = 4;
	dbhelp db;
	Cursor callLogCursor;
	Cursor msgCursor;
	/**
	 * Row id that responder choices are stored under; written by the list click listener and the
	 * Responder menu item, read by autoSmsResponder, currentResponderId and the Remove and Add Msg
	 * handlers.
	 */
	long contactId;
	long vId;
	String[] proj;
	
	Context cxt;
	String IMEI = "";
	boolean  voiChange = false;
	/**
	 * Row id given special handling: clicking it opens the call-log picker instead of the delete
	 * dialog, Clear keeps it, and the Responder menu item targets it.
	 */
	long unknownFristId = 5000001;
	String smsresmsgId = "";
	/**
	 * Loaded once in onCreate and reused by MyCursorAdapter2.bindView for every call-log row
	 * instead of being fetched per row.
	 */
	private android.graphics.drawable.Drawable imgIcoming;
	private android.graphics.drawable.Drawable imgOutgoing;
	private android.graphics.drawable.Drawable imgMissed;
	
    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	setContentView(R.layout.listview_unknown);

	cxt = this;
	 
	 // The help button only shows the inflated help layout in a dialog; nothing is stored.
	 Button helpButton = (Button) findViewById(R.id.unknownhelpbtn);
	 helpButton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
		View newtag = ((LayoutInflater) getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE)).inflate(
		      R.layout.unknownhelp, null);
		new AlertDialog.Builder(UnknownAct .this).setTitle("How to block Unknown ?").setView(newtag).setPositiveButton("Ok", null).show();
		   }});
	
	 TextView addNumberView = (TextView) findViewById(R.id.addunknownno);
	 
	 addNumberView.	setOnClickListener(new View.OnClickListener() {
		   public void onClick(View v) {
		    	addfromLogBlackList();
		   }
		   });
	 
	
	 TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
	  IMEI = tm.getDeviceId();
	  
	  imgIcoming = getResources().getDrawable(android.R.drawable.sym_call_incoming);
	   imgOutgoing = getResources().getDrawable(android.R.drawable.sym_call_outgoing);
	   imgMissed = getResources().getDrawable(android.R.drawable.sym_call_missed);
	 
}
    
    
    public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0, "Add")
				.setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, MENU_RESPONDER, 0, "Responder")
		.setIcon(android.R.drawable.ic_dialog_email);
		menu.add(0, MENU_CLEAR, 0, "Clear")
		.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return super.onCreateOptionsMenu(menu);
	}
    
    public boolean onOptionsItemSelected(MenuItem item) {
		try {
			// Items are matched by title text, not by their ids, so these strings must
			// match the titles in onCreateOptionsMenu exactly.
			if (item.getTitle().toString().compareTo("Add") == 0) {
				addfromLogBlackList();
			} else if (item.getTitle().toString().compareTo("Responder") == 0) {
				// Pointing contactId at the special row makes the following dialog store its
				// choice under that id in smsresponder.
				contactId = unknownFristId;
				Toast.makeText(this, "Set Default Auto SMS Responder for Other Unknown Caller !!", Toast.LENGTH_LONG).show();
				autoSmsResponder();
			}  else if (item.getTitle().toString().compareTo("Clear") == 0) {
				// Every row except the special one is removed, so that row stays in the list after
				// Clear.
				db.Delete_raw("Delete from unknown where _id != " + unknownFristId);
				mAdapter.refreshList();
			} 
			
		} catch (Exception e) {
			// Any failure in a menu action is only printed; the method still returns true, marking
			// the item as handled.
			e.printStackTrace();
		}
		return true;
	}
    
    @Override
	public void onStart() {

		 super.onStart( );
		 EasyTracker.getInstance().activityStart(this);
		 try {
				// The database is opened here rather than in onCreate because onStop closes it, so
				// each start needs a fresh dbhelp.
				db = new dbhelp();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		
		// The column order here fixes the indexes GroupCallSMS.bindView uses: 0 id, 1 number, 2
		// rule, 3 sms_rule.
		myCursor = db.query_raw("select _id, number, rule,sms_rule from unknown");
		 
		 
		myListView = (ListView) findViewById(R.id.myListView);
		 myListView.setFastScrollEnabled(true);
		   
		 
		// The adapter gets the same db object so its checkbox handlers write to the same open
		// database.
		mAdapter = new GroupCallSMS(getApplicationContext(), myCursor, db);
		 myListView.setAdapter(mAdapter);
		 
		 
		 myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 // CursorAdapter reports each row's _id column as the id argument, so id is the
			 // unknown table key, not the list position.
			 public void onItemClick(AdapterView<?> arg0, View v, int childPosition, final long id) {
				 contactId = id;
				 // The special row acts as an entry point for adding numbers, so it is never
				 // offered for deletion here.
				 if(id == unknownFristId) {
					 addfromLogBlackList();
				 } else {
					 new AlertDialog.Builder(UnknownAct.this)
	           .setTitle("Delete this number from unknown List ??")
	           .setMessage("Do you want to delete this number from this List ??")
	           .setPositiveButton("yes", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	                  //delete
	            	   db.Delete_row("unknown", id+"");
	            	   Toast.makeText(UnknownAct.this, " Number Deleted !!", Toast.LENGTH_SHORT).show();
	            	   // Requerying drops the deleted row from the list straight away.
	            	   mAdapter.refreshList();
	               }
	           })
	              .setNeutralButton("Responder", new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int which) {
	                // Uses the contactId set above, so the chosen message is linked to the clicked
	                // row.
	                autoSmsResponder();
	               }
	           })
	           .setNegativeButton("no", null)
	           .create().show();
				 }
			 }});
		
	 }
    
    protected void onPause() { 
    	super.onPause();
    	// Leaving the screen ends the activity; onStop then closes the database.
    	finish();
    	
    }			 
		
		
	
    /**
     * Lists saved messages from smsresmsg in id order and preselects the one currently linked to
     * contactId. Picking one writes the link into smsresponder, "+ new Msg" stores a new message
     * and links it, and "Remove" deletes the link for contactId.
     */
    public void autoSmsResponder(){
    	final ListView l = new ListView(this);
		final SimpleCursorAdapter sca;

		String sql = " select * from smsresmsg ORDER BY _id ASC";
		msgCursor = db.query_raw(sql);
		// With a null cursor the adapter is null and the dialog shows no message rows.
		sca = (msgCursor != null) ? new SimpleCursorAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, msgCursor,
				new String[] { "msg" },
				new int[] { android.R.id.text1 }) : null;
	

		
		new AlertDialog.Builder(this)
				.setTitle("Set Auto-SMS-Responder for : ")
				.setSingleChoiceItems(sca, getCursorPosition(msgCursor, 0, ""+currentResponderId()),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int position) {
								
								ContentValues cv = new ContentValues();
                                  
								try {
									 // getCursorPosition left the cursor past its rows, so it must
									 // be moved back; list positions match cursor rows because the
									 // adapter reads the same cursor.
									 msgCursor.moveToPosition(position);
									 smsresmsgId = msgCursor.getString(0);
									 cv.put("_id", ""+contactId);
									 cv.put("smsres_id", smsresmsgId);
									 // replace issues INSERT OR REPLACE, so if _id is a unique key
									 // in smsresponder an earlier link for this contact is
									 // overwritten rather than duplicated.
									 db.myDataBase.replace("smsresponder", null, cv);
								} catch (Exception e) {
								}
							}
						}).setPositiveButton("+ new Msg", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								 final View newtag = ((LayoutInflater) getSystemService(
								 Context.LAYOUT_INFLATER_SERVICE)).inflate(
									R.layout.newtag, null);
								 
								 new AlertDialog.Builder(UnknownAct.this).setTitle("Add new SMS Msg :").setView(newtag)
								 .setPositiveButton("Add Msg", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0, int arg1) {
										EditText edit = (EditText) newtag.findViewById(R.id.edit);
										ContentValues cv = new ContentValues();
										try {
											cv.put("msg", ""+edit.getText().toString());
											// insert returns the new row id, or -1 on error, and
											// that value becomes the linked smsres_id.
											long msgId = db.myDataBase.insert("smsresmsg", null, cv);
											
											// Cleared so the msg value is not carried into the
											// smsresponder row.
											cv.clear();
											cv.put("_id", ""+contactId);
											cv.put("smsres_id", ""+msgId);
											db.myDataBase.replace("smsresponder", null, cv);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}}).show();
							}
						})
				.setNegativeButton("Done", null)
				.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// contactId is quoted the same way currentResponderId quotes it when
						// reading the link.
						String sql = "Delete from smsresponder where _id=\""+contactId+"\"";
						db.Delete_raw(sql);
					}
				}).show();
    }
    
    /**
     * Walks forward from the cursor's current position with moveToNext, comparing column dataPos
     * as strings, and returns the zero-based index of the first match or -1. A fresh cursor starts
     * before its first row, so the whole result is scanned; the cursor is left after the match or
     * at the end.
     */
    int getCursorPosition(Cursor cur, int dataPos, String data) {
		int pos = 0;
		while (cur.moveToNext()) {
			String curData = cur.getString(dataPos);
			pos++;
			if (data.compareTo(curData) == 0) {
				return (pos - 1);
			}
		}
		return -1;
	}
	
    
    /**
     * Returns the smsres_id from the first smsresponder row for contactId, or -1 when there is
     * none or the query gives null.
     */
    long currentResponderId(){
    	long smsres_id =-1;
    	String sql = "select smsres_id from smsresponder where _id="+"\""+contactId+"\"";

		Cursor responderCursor = db.query_raw(sql);
		if(responderCursor != null && responderCursor.moveToFirst()){
		
			smsres_id = responderCursor.getLong(0);
		}
		return smsres_id;
    }
    
/**
 * Lists call-log entries whose name column is null. Tapping one stores its number with rule "1";
 * "ADD manually" opens typed entry. When the log has no such entries, typed entry opens directly.
 */
public void addfromLogBlackList(){
        
        	final ListView l = new ListView(this);
        	 
   			// managedQuery ties the cursor to the activity lifecycle; each exit path below stops
   			// that management before closing it.
   			callLogCursor = managedQuery(CallLog.Calls.CONTENT_URI,
   			         null, "name IS NULL ", null, android.provider.CallLog.Calls.DEFAULT_SORT_ORDER);
   			if(callLogCursor.getCount() != 0){
   			 l.setAdapter(new MyCursorAdapter2(this,
   	   		          R.layout.logrow, 
   	   		          callLogCursor,
   	   		          new String[] {android.provider.CallLog.Calls.NUMBER}, 
   	   		          new int[] {R.id.blacknumber}));
   			
   			l.setOnItemClickListener(new AdapterView.OnItemClickListener() 
   	        { public void onItemClick(AdapterView<?> arg0, View arg1,  int position, long id) 
   	        {

   	        // List positions match cursor rows, so moving to the tapped position reads that
   	        // entry's number.
   	        callLogCursor.moveToPosition(position)	;
   	        String number = callLogCursor.getString(callLogCursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER));
   	        // "1" is the value the call-block checkbox writes when ticked, so the number is stored
   	        // with call blocking on.
   	        addUniqueInDb_Unknown(number, "1");
   	        Toast.makeText(UnknownAct.this, "Added in List.", Toast.LENGTH_SHORT).show();
   	        mAdapter.refreshList();
   	     
   	        }});
   	        
   			
   	        profileAlert  = new AlertDialog.Builder(this)
   			.setTitle("List of unKnown calls from your Call Log : Pick")
   			.setView(l)
   			.setPositiveButton(" ADD manually " , new DialogInterface.OnClickListener()
   			{public void onClick(DialogInterface dialog, int whichButton)
   			{
   				addManuallyInBlackList();
   				// stopManagingCursor comes before close so the activity does not later act on a
   				// cursor that is already closed.
   				stopManagingCursor(callLogCursor);
   				callLogCursor.close();
   			}})
   			.setNegativeButton("Done", new DialogInterface.OnClickListener() {
   				public void onClick(DialogInterface dialog, int which) {
   					stopManagingCursor(callLogCursor);
   					callLogCursor.close();
   				}
   			}).create();
   			profileAlert.show();
   			}
   			else{
   			 addManuallyInBlackList();
   			 stopManagingCursor(callLogCursor);
   			 callLogCursor.close();
   			}
        }
    
    
    /**
     * Looks the number up in unknown; if absent it inserts a row named "Unknown" and returns the
     * new id, otherwise it sets rule on the existing row. On the update path the returned value is
     * the count of changed rows from update, not a row id, and -1 remains after an exception.
     */
    public long addUniqueInDb_Unknown(String number, String rule){
    	long id = -1;
		String table = "unknown";
		try {
			// sqlEscapeString wraps the number in quotes and doubles any quote inside it, so such
			// characters stay part of the value.
			String sql = "select * from "+table+" where number ="+DatabaseUtils.sqlEscapeString(number);
			Cursor c = db.query_raw(sql);
			int i = c.getCount();
			Log.i("tag", sql+"  "+i);
			if(c != null){
				
				if(i==0)
				{
					ContentValues values = new ContentValues();
					values.put("number", number);
					values.put("name", "Unknown");
					values.put("rule", rule);
					id = db.myDataBase.insert(table, null, values);
					values.clear();
					Log.i("tag x", sql+"  "+id);
				}else{
						// Column 0 of the select * row is read as the row id for the update's
						// WHERE clause.
						if (c.moveToFirst())
							{id = c.getLong(0);}
						
					ContentValues values = new ContentValues();
				
					values.put("rule", rule);
					id = db.myDataBase.update(table, values, "_id = " + id,
							null);
					values.clear();
						Log.i("tag y", sql+"  "+id);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return id;
	}
    
	/**
	 * Asks for a number and, if it is longer than two characters, hands it to selectCallLog with
	 * the extras manually=true and number; "12" is ignored, "123" is passed on. Nothing is written
	 * to the table here.
	 */
	public void addManuallyInBlackList(){
		
		 final View newtag = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.addblacklist, null);
			try {
				new AlertDialog.Builder(this)
						.setTitle("Add a Number :")
						.setView(newtag)
						.setNeutralButton("Save",
								new DialogInterface.OnClickListener() {

								
									public void onClick(DialogInterface dialog,
											int which) {
										EditText edit = (EditText) newtag
												.findViewById(R.id.editBlackNumber);
										String blackNumber = edit.getText().toString();
										if (blackNumber.length() > 2) {
											Intent intent = new Intent(cxt,
													selectCallLog.class);
											intent.putExtra("manually", true);
											intent.putExtra("number", blackNumber);
											startActivity(intent);
											
											mAdapter.refreshList();
											
										}

									}
								}).create().show();

			} catch (Exception e) {
			}
		
	}
	
	
	/**
	 * CursorAdapter over unknown rows, showing the number and two checkboxes, and serving as the
	 * listener for both checkboxes so a tick writes straight to the rule or sms_rule column.
	 */
	public class GroupCallSMS extends CursorAdapter implements CompoundButton.OnCheckedChangeListener{
		Cursor cursor;
		String rule;
		Context cxt;
		dbhelp db;
		CheckBox callblock;
		CheckBox smsBlock;
		TextView tvGroupName;
		int indexIsenable;
		int taskType;
		String TableTask = "task";
		String RuleTable;
		String ruleColmun;
		long id;
		public GroupCallSMS(Context context, Cursor contextCursor, dbhelp d) {
		      super(context,  contextCursor);
		      cursor = contextCursor;
		      cxt = context;
		      db = d;
		    }
		
		
		/**
		 * Requeries the activity's myCursor, the same cursor given to the constructor, then
		 * notifies the list to rebind its rows.
		 */
		public void refreshList()
		{
			myCursor.requery();
			notifyDataSetChanged();	
		}
		
	

		public void bindView(View view, Context context, Cursor cursor) {

			tvGroupName = (TextView) view.findViewById(R.id.tv_groupName);

			callblock = (CheckBox) view
					.findViewById(R.id.cb_grouplist_blocked);
			smsBlock = (CheckBox) view
					.findViewById(R.id.cb_grouplist_sms);
			// detach listeners so restoring the checked state does not write to the db
			callblock.setOnCheckedChangeListener(null);
			smsBlock.setOnCheckedChangeListener(null);

			// Any value above zero in rule or sms_rule counts as blocked; zero or a non-numeric
			// value shows as unchecked.
			if (cursor.getInt(2) > 0) {

				callblock.setChecked(true);
			} else {
				
				callblock.setChecked(false);
			}
			if (cursor.getInt(3) > 0) {

				smsBlock.setChecked(true);
			} else {

				smsBlock.setChecked(false);
			}

			callblock.setOnCheckedChangeListener(this);
			smsBlock.setOnCheckedChangeListener(this);

			// The row id is stored as a string tag so onCheckedChanged can find the row from the
			// checkbox alone, without the cursor position.
			long id = cursor.getLong(0);
			callblock.setTag("" + id);
			smsBlock.setTag("" + id);
			
			String number = cursor.getString(1);
			Log.i(tag, ".............Task typoe" + number);
			
			tvGroupName.setText(number);
			
			
		

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			// Only inflates the row layout; bindView fills it, including on recycled rows.
			return View.inflate(cxt, R.layout.unknownact_row, null);
		}

		String tag = "ReminderCursorAdapter";
		ContentValues cv = new ContentValues();
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			String rowId = (String) buttonView.getTag();
			
		
			
			if (buttonView.getId() == R.id.cb_grouplist_blocked) {
				RuleTable = "rule";
				ruleColmun = "rule";

				if (isChecked) {
					rule = "1";
					String sql = "UPDATE unknown SET " + ruleColmun
							+ " = \"" + rule + "\" WHERE _id"
							+ " = " + rowId;
					db.query_raw2(sql);
					Toast.makeText(cxt, "Call Blocked for this unknown caller.",
							Toast.LENGTH_SHORT).show();
					
				} else {
					rule = "0";
					String sql = "UPDATE unknown SET " + ruleColmun
							+ " = \"" + rule + "\" WHERE _id"
							+ " = " + rowId;
					db.query_raw2(sql);
					Toast.makeText(cxt, "Call Unblocked for this Group.",
							Toast.LENGTH_SHORT).show();
					
				}

				
				
			}   else if (buttonView.getId() == R.id.cb_grouplist_sms) {
				RuleTable = "rule";
				ruleColmun = "sms_rule";

				if (isChecked) {
					rule = "1";
					String sql = "UPDATE unknown SET " + ruleColmun
							+ " = \"" + rule + "\" WHERE _id"
							+ " = " + rowId;
					db.query_raw2(sql);
					Toast.makeText(cxt, "SMS Blocked for this unknown caller.",
							Toast.LENGTH_SHORT).show();
					
				} else {
					rule = "0";
					String sql = "UPDATE unknown SET " + ruleColmun
							+ " = \"" + rule + "\" WHERE _id"
							+ " = " + rowId;
					db.query_raw2(sql);
					Toast.makeText(cxt, "SMS Unblocked for this unknown caller.",
							Toast.LENGTH_SHORT).show();
					
				}

				
				
			}   
	
			
		}
		
	}

	/**
	 * Binds call-log rows for the picker dialog, showing each entry's number, how long ago it
	 * happened, and an icon for the call type.
	 */
	class  MyCursorAdapter2 extends SimpleCursorAdapter{
    	
    	
        public MyCursorAdapter2(Context context, int layout, Cursor c, String[] from, int[] to) {
                super(context, layout, c, from, to);
        }
        
       
        
   
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        	try{
        	long long_numberID = cursor.getLong(0);
        	
            long date = cursor.getLong(cursor.getColumnIndex(android.provider.CallLog.Calls.DATE));
            int flags = 0;
            // Abbreviated relative time, such as a short "mins ago" form, with minutes as the
            // smallest unit shown.
            flags |= DateUtils.FORMAT_ABBREV_RELATIVE;
             TextView number = (TextView) view.findViewById(R.id.blacknumber);
                number.setText(cursor.getString(cursor.getColumnIndex(android.provider.CallLog.Calls.NUMBER)));
                
                            TextView time = (TextView) view.findViewById(R.id.blacktime);
                            time.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, flags));
                         
                            ImageView iv = (ImageView) view.findViewById(R.id.blacktype_icon);
                            switch (cursor.getInt(cursor.getColumnIndex(android.provider.CallLog.Calls.TYPE))) {
                            case android.provider.CallLog.Calls.INCOMING_TYPE:

                                    iv.setImageDrawable(imgIcoming);
                                    break;
                            case android.provider.CallLog.Calls.OUTGOING_TYPE:

                                    iv.setImageDrawable(imgOutgoing);
                                    break;
                            case android.provider.CallLog.Calls.MISSED_TYPE:

                                    iv.setImageDrawable(imgMissed);
                                    break;
                            // Other call types set no icon here.
                            default:
                                    break;
                            }
        		}catch (Exception e) {
        			e.printStackTrace();
        		}
        }

}	
	
    @Override
	public void onResume() {
    	super.onResume();		 
    	if(mAdapter == null){
    		mAdapter.refreshList();
    	}
		
	}
    
	@Override
	public void onStop() {
		try {
			// Closing here pairs with the new dbhelp created in onStart, and activityStop pairs
			// with the activityStart call there.
			db.close();
		} catch (Exception e) {
		}
	EasyTracker.getInstance().activityStop(this);
	
		super.onStop();

	} 
}
