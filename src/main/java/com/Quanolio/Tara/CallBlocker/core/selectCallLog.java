/*
 * Shows the device call log, newest first, and lets the user put a caller on one of the app's rule
 * lists stored through dbhelp, or, in pick mode ("cLoc"), hands the tapped number back to the
 * caller as the activity result. Intent extras pick the rule column in onCreate and may add the
 * latest call or a given number at once, then close the screen. findId maps a phone number to a
 * row of the "rule" table through the contacts provider; numbers with no cached contact name go to
 * the "unknown" table instead. For the private list, AddAllSMStoTable also hides that contact's
 * SMS and calls. onStart builds the list and onStop closes its cursor and database.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.SmsUtils;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.callLogUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class selectCallLog extends Activity {
	
	
	static String IMEI = "";
	static String TAG = "addContactList";
	static String tagName = "";

	
	/**
	 * Static, so these values are shared by every instance of the activity rather than kept per
	 * screen.
	 */
	static int             count;
	static int             SdkVar;
	/**
	 * Written by findId and read by the caller right after the call; -1 means no row of the rule
	 * table matched the number.
	 */
	static long            contactId;
	static long            vId;
    Context cxt;
    dbhelp 			db;
    CursorAdapter  			adapter;
    String tag=getClass().getSimpleName();
    String 					selectionId="", selectionType="";
    Cursor 					extraCursor;
    public final static int 
    						ONE=2, 
    						TWO=3, 
    						Three=4;
	/**
	 * Rows for known contacts are updated in the "rule" table, numbers with no contact name go to
	 * "unknown", and ruleColumn names the flag column written to "1" in either table.
	 */
	String TableRule="rule";
	String table="unknown";
	String ruleColumn="rule";
	boolean SMS=false,VIP=false,SP=false, CL=false;
	
	/**
	 * True on API 5 and later; findId then uses content2 and the lookup-key projection instead of
	 * content1 and "person".
	 */
	boolean  highVer2=false;
	
	static String Clicked_Contact_Name,Clicked_Contact_Id;
	
	
	String id = null;
    
    Cursor cId, cRule;
    ContentResolver re;
    Uri contactUri = null;
    String projection = null;
    String dbField = null;
    
    Intent intent;
    

    String sql="";
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_log);
        cxt=this;
        setTitle("Log");
		SdkVar=Integer.parseInt(Build.VERSION.SDK);
		

		re=getApplicationContext().getContentResolver();
        // API 5+ looks contacts up by lookup key, older versions by person id
		SdkVar=Integer.parseInt(Build.VERSION.SDK);
		if(SdkVar>4){
			highVer2=true;
			projection = ContactsContract.Contacts.LOOKUP_KEY;
			dbField="lookupkey";
		}
		else {
			projection = "person";
			dbField="_id";
		}
		    	
    	intent=getIntent();  	    	
    	SMS=intent.getBooleanExtra("sms", false);
    	VIP=intent.getBooleanExtra("vip", false);
    	SP=intent.getBooleanExtra("sp", false);
    	CL=intent.getBooleanExtra("cLoc", false);
    	// Precedence is sp, then vip, then sms; for example sp=true with sms=true writes the "sp"
    	// column, and no flag leaves the default "rule".
    	if(SP)
    	{
    		 ruleColumn="sp";
    	}
    	else if(VIP)
   	    	{
   	    		 ruleColumn="vip";
   	        }
    	else
    	{
    		if(SMS)ruleColumn="sms_rule";
    	}
    	
    	// add the most recent call, or a number passed in by the caller
    	boolean addLast = intent.getBooleanExtra("last", false);
    	// "last" wins over "manually"; both paths call finish, but onCreate still runs to the end
    	// and sets up the icons and the Done button.
    	if(addLast){
    		AddLastfromCallLog();
    	}else{
    		boolean addManually = intent.getBooleanExtra("manually", false);
    		if(addManually){
    			String number = intent.getStringExtra("number");
    			AddManually(number);
    		}
    	}
          
        
        // call type icons
        
        imgIcoming=getResources().getDrawable(android.R.drawable.sym_call_incoming);
        imgOutgoing=getResources().getDrawable(android.R.drawable.sym_call_outgoing);
        imgMissed=getResources().getDrawable(android.R.drawable.sym_call_missed);
      
        btn=(Button)findViewById(R.id.done);
        btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
		         finish();				
			}     	
        });
        
        
        
    } 
    
    /* adds a manually entered number to the list */
    void AddManually(String number) {
		// A fresh dbhelp is opened here because onStart has not run yet when onCreate calls this.
		try{
    		db=new dbhelp();
    		findId(number);
    		 // -1 means the number has no contact with a row in the rule table, so it is stored as
    		 // an unknown number instead.
    		 if(contactId==-1){
 				addUniqueInDb_Unknown(number,"1");
    		 }
 			 else{
	    		ContentValues values = new ContentValues();
	    		values.put(ruleColumn, "1");
	    		// ContactsContract's _ID constant is the string "_id", so this sets the flag on
	    		// the rule-table row whose _id findId returned.
	    		db.myDataBase.update(TableRule ,values, ContactsContract.CommonDataKinds.Phone._ID+" = "+contactId, null);
	    		
	    		// Hide this entry's SMS and calls (private list only)
 	       		AddAllSMStoTable(contactId);
	    
     			values.clear();

    		 }	
	    Toast.makeText(cxt, "Added in List", Toast.LENGTH_SHORT).show();
    	db.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		// Runs whether or not the add succeeded, so the screen always closes after a manual add.
		finish(); 		
}
    
    /* adds the most recent call log entry to the list */
    void AddLastfromCallLog() {
    	Log.i(tag, "AddLastfromCallLog()");

    	try{
    		db=new dbhelp();

    		// Run query
    		Uri uri = CallLog.Calls.CONTENT_URI;
			// Sorting by date descending puts the most recent call at the first position; with an
			// empty log, getString throws, the catch logs it, and the screen still finishes.
			myCursor=managedQuery(uri, null, null, null, CallLog.Calls.DATE + " DESC");
		int number_index = myCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int name_index = myCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		myCursor.moveToFirst();
		String nameFetch = myCursor.getString(name_index);
		String numberFetch = myCursor.getString(number_index);
		 // A null cached name means the call log did not match a contact, so the number goes to
		 // the unknown table without a contact lookup.
		 if(nameFetch==null){
 			addUniqueInDb_Unknown(numberFetch,"1");
 		 }
 		 else{
     		findId(numberFetch);
     		 if(contactId==-1){
     			 // Nothing is added, so the toast is skipped; the screen still closes.
     			 db.close();
     			 finish();
     			 return;
     		 }
     		Log.i("-->", "Contacts "+contactId);
    		ContentValues values = new ContentValues();
    		values.put(ruleColumn, "1");
    		db.myDataBase.update(TableRule ,values, ContactsContract.CommonDataKinds.Phone._ID+" = "+contactId, null);
    		
    		// Hide this entry's SMS and calls (private list only)
	   		AddAllSMStoTable(contactId);
    
 			values.clear();

 		 }	
	    Toast.makeText(cxt, "Added in List", Toast.LENGTH_SHORT).show();
    	db.close();
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		finish();    
    }
    
    
  
    
    
  //LIST START HERE-----------------------------------------------------------------------------------------
    
    static ListView myListView;
    static TextView tv;
    static Button btn;
    
    static Cursor myCursor;
    static String[] proj;
 
    
    
    @Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop for the analytics session.
		EasyTracker.getInstance().activityStart(this);
    
    	setTitle("Click to Add from Call Log");
    	try{
    	db=new dbhelp();
    	// db is reopened here because onStop closes it; the click handler below writes through
    	// this instance.
    	fillList();
    	}catch(Exception rx)
    	{
    		rx.printStackTrace();
    	}
 
	}
    
    
    public static MyCursorAdapter mAdapter;
    
    /**
     * Builds a new adapter on every onStart, because onStop closes the cursor it used.
     */
    void fillList(){
    	try
    	{
    		
    		Uri uri = CallLog.Calls.CONTENT_URI;
	
    	// The static myCursor is replaced here and is also the cursor refreshList requeries and
    	// onStop closes.
    	myCursor=managedQuery(uri, null, null, null, CallLog.Calls.DATE + " DESC");
    	
    	Log.i("------>", " SQL  "+myCursor.getCount());
    	myListView = (ListView)findViewById(R.id.myListView3); 
    	myListView.setFastScrollEnabled(true);
    	// Only CACHED_NAME is mapped by the base adapter; bindView fills the name, number, time
    	// and icon views itself.
    	mAdapter=new MyCursorAdapter(getApplicationContext(), R.layout.logrow2, myCursor, new String[] { CallLog.Calls.CACHED_NAME}, new int[]{R.id.tag});
    	myListView.setAdapter(mAdapter);
    	
    	myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View v, int position,
    		  long id) {
    		 // bindView stores a Boolean here: false when the log entry has no cached name, true
    		 // otherwise.
    		 Object hasName = v.getTag();
    		 String numb = null;
    		 String rule = "1";
    		 if(hasName.equals(false))
    		 {
    			 Log.i("-->", "unknown");
    			 // For unnamed entries bindView puts the number in the blacknumber view and
    			 // "Unknown" in blacknumber2, so the number is read from blacknumber here.
    			 String uName = (String) ((TextView) v.findViewById(R.id.blacknumber)).getText();
    			 Log.i("x-->", "unknown"+uName);
    			 // In pick mode nothing is written; the number is returned to the calling activity
    			 // and the screen finishes.
    			 if (CL==true) {
    				 numb=uName;
    	   	  	    		setNumberToReturn(numb);
    				} else {
    	     		 addUniqueInDb_Unknown(uName,rule);
    			}
    		 }
    		 else
    		 {
    		  // For named entries the number sits in blacknumber2.
    		  numb = (String) ((TextView) v.findViewById(R.id.blacknumber2)).getText();
    		  if (CL==true) {
     				setNumberToReturn(numb);
             }
    		  else {
    		 findId(numb);
    		 if(contactId==-1){
     			 // A named caller with no rule-table row is skipped with no toast.
     			 return;
     		 }
     		Log.i("-->", "Contacts "+id);
    		ContentValues values = new ContentValues();
    		values.put(ruleColumn, rule);
    		db.myDataBase.update(TableRule ,values, ContactsContract.CommonDataKinds.Phone._ID+" = "+contactId, null);
    		
 	       	// Hide this entry's SMS and calls (private list only)
	   		AddAllSMStoTable(contactId);
    
 			values.clear();
    		  }
    				
    		 }
    		 // Shown after both paths in list mode, including when addUniqueInDb_Unknown refused
    		 // the entry for the sp or vip lists.
    		 if(!CL)Toast.makeText(cxt, "Added in List", Toast.LENGTH_SHORT).show();
    		 }  	
    		
    		});
    	}
    	catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	
    }
    
	/**
	 * Does nothing unless pick mode is on; then it returns the number in the "number" extra with
	 * RESULT_OK and closes the screen.
	 */
	void setNumberToReturn(String numb) {
		if(CL){
		Intent intent = new Intent();
		intent.putExtra("number", numb);
		setResult(Activity.RESULT_OK, intent);
		finish();}
	}
    
    String Rule=null;
    public SQLiteDatabase myDataBase;
    SQLiteDatabase mDb;
    @Override
    public void onResume() {
    super.onResume();
    
    Log.i("------>", "  kuch to hua hai1");
    
    }
    
    
    
    
    @Override
    public void onPause() {
    	super.onPause();
    	Log.i("------>", "  kuch to hua hai11");
    	
 
    }
    
    
    @Override
    public void onStop() {
    super.onStop();
    EasyTracker.getInstance().activityStop(this);

    	try {
    	 // The cursor is released from activity management before it is closed; fillList makes a
    	 // new one on the next onStart.
    	 if(myCursor!=null){stopManagingCursor(myCursor);myCursor.close();}
    	if(extraCursor!=null) extraCursor.close();
        db.close();}
    	
        catch (Exception e) {	e.printStackTrace();	}
    }
    
    
    /**
     * Resets contactId to -1 first, so any failure on the way leaves the caller with -1.
     */
    long findId(String phoneNr){
    	contactId = -1;
    try {
		if (highVer2==true) {
			contactUri = content2.lookupUri(phoneNr);
		} else {
			contactUri = content1.lookupUri(phoneNr);
		}
		// The projection is either LOOKUP_KEY or "person", matching dbField, so the value read
		// back can be matched against the rule table.
		cId = re.query(contactUri, new String[] {projection}, null, null, null);
		
		if(cId!=null && cId.moveToFirst())
		{
			//Contact id and check Rule for caller
		id=cId.getString(0);
		cId.close();
		
		try {
			// queryX is expected to return the row id in column 0 and the rule value in column 1;
			// both cursors are closed only when they have a first row.
			cRule = db.queryX(TableRule, dbField, id);
		if(cRule!=null && cRule.moveToFirst())
		{
			Rule=cRule.getString(1);
			contactId=cRule.getLong(0);
			cRule.close();
		}
	
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		}
		
		} 
	catch (Exception ex) {
	
	ex.printStackTrace();
	}
	return contactId;
    }
    
  /**
   * For the vip and private lists only saved contacts are allowed, so this shows a toast and
   * returns -1 without touching the database.
   */
  public	long addUniqueInDb_Unknown(String number,String rule)
	{
	  long vId=-1;
	  if(SP||VIP)
	  {
		  Toast.makeText(cxt, "Only select Person saved in Contact.", Toast.LENGTH_LONG).show();
	  }
	  else{
	try{	
		// The number is passed as a bound argument, so it is matched exactly as given.
		String sql = "select * from "+table+" where number = ?";
		Cursor c=db.myDataBase.rawQuery(sql, new String[] {String.valueOf(number)});
		
		int Count=c.getCount();
		Log.i("tag",sql+"  "+Count);
		if(c!=null)
		{
			// A new number is inserted with the name "Unknown" and its flag set, and vId becomes
			// the new row id from insert.
			if (Count==0) {
			ContentValues values = new ContentValues();
			values.put("number", number);
			values.put("name", "Unknown");
    		values.put(ruleColumn, rule);	
			vId=db.myDataBase.insert(table, null, values);
			values.clear();
			Log.i("tag x",sql+"  "+vId);
			}
			else 
			{
				if (c.moveToFirst()) {
				// Column 0 of "select *" is taken as the row id; after the update below, vId holds
				// the count of rows that update reports instead.
				vId = c.getLong(0);
				}
				ContentValues values = new ContentValues();
	    		values.put(ruleColumn, rule);
	    		vId=db.myDataBase.update(table ,values, ContactsContract.CommonDataKinds.Phone._ID+" = "+vId, null);
	    		values.clear();
				Log.i("tag y",sql+"  "+vId);
			}
		
		}
	
	}
	catch (Exception e) {
		e.printStackTrace();
	}
	  }
	return 	vId;
	}
  
  
  /**
   * Renders one call-log row: name, number, relative time and a call-type icon; the Boolean view
   * tag it sets is what the click handler reads.
   */
  class MyCursorAdapter extends SimpleCursorAdapter
  {
	
	  /**
	   * Abbreviated relative form for the time column, for example "5 min. ago" rather than "5
	   * minutes ago".
	   */
	  int flags=DateUtils.FORMAT_ABBREV_RELATIVE;
	  
	  int numberIndex,nameIndex,dateIndex,typeIndex;
	  public MyCursorAdapter(Context context, int layout, Cursor c,  String[] from, int[] to) {
	            super(context,layout,c,from,to);
	            
	            // Column positions are looked up once here from the cursor passed in, then reused
	            // for every row in bindView.
	            numberIndex = c.getColumnIndex(CallLog.Calls.NUMBER);
	            dateIndex = c.getColumnIndex(CallLog.Calls.DATE);
	            typeIndex = c.getColumnIndex(CallLog.Calls.TYPE);
	            nameIndex=c.getColumnIndex(CallLog.Calls.CACHED_NAME);
	  	   }
	  String numberStr,nameStr;
		public void refreshList()
	    {
	        // Requeries the shared static cursor, not the one this adapter was built with, so both
	        // must be the same object.
	        myCursor.requery();
	        
	        this.notifyDataSetChanged();
	    }
		

		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
		  try {
			long id=cursor.getLong(0);
			long dateTimeMillis = cursor.getLong(dateIndex);
			
             nameStr=cursor.getString(nameIndex);
             numberStr=cursor.getString(numberIndex);

			TextView name =(TextView)view.findViewById(R.id.blacknumber);
			TextView number =(TextView)view.findViewById(R.id.blacknumber2);

			Log.i("--->", " "+nameStr);
			// With no cached name, the number goes in the top view and "Unknown" below it, and the
			// tag is false so the click handler reads the top view.
			if(nameStr==null)
			{
				name.setText(numberStr);
				number.setText("Unknown");
				view.setTag(false);
			}
			else{
			name.setText(nameStr);
			number.setText(numberStr);
			view.setTag(true);
			}
            TextView time =(TextView)view.findViewById(R.id.blacktime);
            // MINUTE_IN_MILLIS resolution means calls under a minute old still read in minutes,
            // never seconds.
            time.setText(DateUtils.getRelativeTimeSpanString(dateTimeMillis,System.currentTimeMillis(),DateUtils.MINUTE_IN_MILLIS,flags));
            ImageView iv =(ImageView)view.findViewById(R.id.blacktype_icon);
            
            // Any other call type leaves the icon as it is.
            switch (cursor.getInt(typeIndex)) 
            {
			case CallLog.Calls.INCOMING_TYPE:
				iv.setImageDrawable(imgIcoming);
				break;
				
			case CallLog.Calls.OUTGOING_TYPE:
				iv.setImageDrawable(imgOutgoing);
				break;
				
			case CallLog.Calls.MISSED_TYPE:
				iv.setImageDrawable(imgMissed);
				break;

			default:
				break;
			}
          
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	  }
		
  }
  
  
 /**
  * Acts only for the private list: SmsUtils hides the contact's messages and callLogUtils hides
  * the contact's calls, both keyed by the rule-table id.
  */
 void AddAllSMStoTable(long contactId)
 {
	 if (SP==true) {

		 
 	   SmsUtils su=new SmsUtils( db, cxt, contactId);
 	   su.HideAllSMS();
 	   
	   callLogUtils cu=new callLogUtils( cxt, contactId);
	   cu.HideCall();
	}
 }

/**
 * Mirror of AddAllSMStoTable for the private list: shows the contact's messages and calls again.
 */
void RemoveAllSMSfromTable(long contactId)
{
	 if (SP==true) {
		 	   SmsUtils su=new SmsUtils( db, cxt, contactId);
		 	   su.ShowAllSMS();
		 	   
			   callLogUtils cu=new callLogUtils( cxt, contactId);
			   cu.showCallLog();
			}
}

	 
	     /**
	      * Loaded once in onCreate and reused for every row bindView draws.
	      */
	     private Drawable imgIcoming,imgOutgoing,imgMissed;
    
    
		
}
