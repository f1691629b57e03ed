/*
 * Shows rows of the app's contact or unknown-number tables with a checkbox each; ticking or
 * unticking a row writes "1" or "0" to a rule column in the local database through dbhelp. Intent
 * extras choose in onCreate which table is listed, which column sets each checkbox, and which
 * table and column are written. A running selected count is loaded in onStart, kept up to date by
 * each toggle and returned in the "count" result extra, and Clear All resets the column and the
 * count to zero. For the private list each toggle also hides or shows that contact's SMS and
 * calls.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.SmsUtils;
import com.Quanolio.Tara.CallBlocker.SuperPrivate.callLogUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class selectContact extends Activity {
	
	static String IMEI = "";
	static String TAG = "addContactList";
	static String tagName = "";
	
	/**
	 * Static, so the count survives between instances and is reloaded from the database on each
	 * onStart.
	 */
	static int             count;
    Context cxt;
    dbhelp 			db;
    CursorAdapter  			adapter;
    String 					tag="selectContact";
    String 					selectionId="", selectionType="";
    Cursor 					extraCursor;
	/**
	 * Defaults: list the "all" table, write the "rule" column of "rule", and label rows from the
	 * "name" column.
	 */
	String getTable="all";
	String setTable="rule";
	String getRuleColmn="rule";
	String setRuleColmn="rule";
	String nameColumn="name";
	boolean unknown=false,SMS=false,VIP=false,SP=false;
	
	static String Clicked_Contact_Name,Clicked_Contact_Id;
		
		
	
	 
    public static final int ONE=2, TWO=3, Three=4;
    Intent intentResult;
    
    
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_contact);
        cxt=this;
		SdkVar=Integer.parseInt(Build.VERSION.SDK);
		    	
    	Intent intent=getIntent();  	    	
    	SMS=intent.getBooleanExtra("sms", false);
    	VIP=intent.getBooleanExtra("vip", false);
    	SP=intent.getBooleanExtra("sp", false);
    	
    	// Precedence is sp, then vip, then sms; the "unknown" extra is only read in the sms and
    	// default branches, so the vip and private lists always use contacts.
    	if(SP==true)
    	{
    		 getRuleColmn="sp";
   	         setRuleColmn="sp";
    	}
    	else if(VIP==true)
   	    	{
   	    		 getRuleColmn="vip";
   	             setRuleColmn="vip";
   	    	}
    	else if(SMS==true)
    	{
    		boolean unknownFlg=intent.getBooleanExtra("unknown", false);
			if(unknownFlg==true)
    		{
    			unknown=true;
    			getTable="unknown";
    			setTable="unknown";
    			nameColumn="number";
    			getRuleColmn="sms_rule";
    	        setRuleColmn="sms_rule";
    			Log.i(tag, "--->1");
    		}
			else
			{
				// SMS mode for contacts reads the checkbox state from the listed table's "rule"
				// column but writes "sms_rule" in the rule table.
				unknown=false;
				getTable="sms_all";
    			setTable="rule";
				getRuleColmn="rule";
				setRuleColmn="sms_rule";
			}
    	}
    	else
    	{
    		boolean unknownFlg=intent.getBooleanExtra("unknown", false);
			if(unknownFlg==true)
    		{
    			unknown=true;
    			getTable="unknown";
    			setTable="unknown";
    			nameColumn="number";
    		}
    	}
    
    	
      countText=(TextView)findViewById(R.id.showcount);
       
       
       
       doneBtn=(Button)findViewById(R.id.done);
       doneBtn.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		         finish();		
		}
   });
       
       
       clearAllBtn=(Button)findViewById(R.id.clearall);
       clearAllBtn.setOnClickListener(new View.OnClickListener(){
    	   
    	   	public void onClick(View v) {
				try {
					// Resets the column for the whole table, then returns count 0 as the result so
					// the caller sees the cleared state even if Done is never pressed.
					db.query_Update_All(setTable,setRuleColmn,"0");
					count=0;
					intentResult = new Intent();
		        	intentResult.putExtra("count", count);
		         	setResult(Activity.RESULT_OK, intentResult);
					mAdapter.refreshList();
					countText.setText("Selected : " + count + " contact");
				} catch (Exception e) {
					e.printStackTrace();
				}
    	   	};
    });
    
        
    } 
    
    
  
    
    
  //LIST START HERE-----------------------------------------------------------------------------------------
    
    static ListView         myListView;
    static TextView         countText;
    static Button           clearAllBtn,doneBtn;
    static Cursor           myCursor;
    static String[]         proj;
    static long contactId;

    static int SdkVar;
    static long vId;
    
    
  
    
    @Override
	public void onStart() {
    	super.onStart();
    	EasyTracker.getInstance().activityStart(this);
    	
	    	// The title depends on the mode chosen in onCreate; the list itself is built after it
	    	// by fillList.
	    	if(VIP)
	 		{
	 			setTitle("Select Contect(s) to add in VIP List");
	 	    }
	 		else if(SP)
	 		{
	 			setTitle("Select Contect(s) to add in Private List");
	 	    }
	 	   else
	 	   { 
		 		if(!unknown)
		 		{
		 		setTitle("Select Contect(s) to add in Black List");
		 		}
		 		else
		 		{
		 			setTitle("Select From Unknown List");
		 		}
	 		}
    	
    	try{
    	db=new dbhelp();

	    // Counts the column ticks write, so for SMS contacts it counts "sms_rule" of "rule".
	    String sql="SELECT COUNT(DISTINCT _id) as num FROM "+setTable+" WHERE "+setRuleColmn+"!=0";
	    Cursor c = db.query_raw(sql);
	    if(c!=null&&c.moveToFirst())
	    {
	    	count = c.getInt(0);
	    }
    	fillList();
        
    	countText.setText("Selected : " + count + " contact");
    	 	
    	
    	}catch(Exception rx)
    	{
    		rx.printStackTrace();
    	}
	}
    
    
   
    
 
    
    public static MyCursorAdapter mAdapter;
    
    void fillList(){
    	try
    	{
    	if(SMS==true && unknown==true)
    	{
    		// Columns are listed explicitly so _id, name, number and sms_rule sit at positions 0
    		// to 3, which bindView and the indexer rely on.
    		String sqlSelect="select _id,name,number,sms_rule from unknown";
    		myCursor=db.query_raw(sqlSelect);
    	}
    	else
    	{
    		myCursor=db.query(getTable);
    	}
    	Log.i("------>", " SQL  "+myCursor.getCount());
    	 // Handed to the activity's cursor management; onStop still closes it and onStart builds a
    	 // new one.
    	 startManagingCursor(myCursor);
    	myListView = (ListView)findViewById(R.id.myListView3); 
    	myListView.setFastScrollEnabled(true);
    	// The indexer and bindView look up nameColumn and the rule column by name, so this cursor
    	// must contain them.
    	mAdapter=new MyCursorAdapter(getApplicationContext(), R.layout.taglist, myCursor, new String[] {nameColumn}, new int[]{R.id.tag});
    	myListView.setAdapter(mAdapter);
    	
    	// Row taps do nothing; selections change only through each row's checkbox.
    	myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    		  long id) {
    		}
    		
    	});
    	}
    	catch (Exception e) {
			e.printStackTrace();
		}	
    }
    
    @Override
    public void onResume() {
    super.onResume();
    
    Log.i("------>", "  kuch to hua hai1");
    
    }
    
    
    
    
    @Override
    public void onPause() {
    super.onPause();
    Log.i("------>", "  kuch to hua hai11");
    if(mAdapter!=null)mAdapter.close();
    
    }
    
    
    @Override
    public void onStop() {
    	EasyTracker.getInstance().activityStop(this);

    	try {
    	// Runs before super.onStop; the next onStart reopens the database and rebuilds the cursor
    	// and adapter.
    	if (myCursor!=null) {
    		myCursor.close();
    	}
    	if(extraCursor!=null) extraCursor.close();
        db.close();}
    	
        catch (Exception e) {	e.printStackTrace();	}
    super.onStop();
    
    }
    
    
	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
		  {
		  AlphabetIndexer alphaIndexer;
		  TextView nameTv;
		  CheckBox chk1;
		 int rule;
		 long id;
		 String sql;
		 /**
		  * Replaced in the constructor by the position of getRuleColmn; if that column is missing,
		  * the index is -1, getInt throws and bindView logs it for every row.
		  */
		 int colIndex=3;
		 TagCheckListener childcheck;
		  public MyCursorAdapter(Context context, int layout, Cursor c,  String[] from, int[] to) {
		            super(context,layout,c,from,to);
		            
		    	    // The alphabet starts with a space, so names starting with a space or other
		    	    // non-letter fall under the first section of the fast-scroll index.
		    	    alphaIndexer = new AlphabetIndexer( c, myCursor.getColumnIndex(nameColumn), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		    	    Log.i(tag, " getRuleColum->"+getRuleColmn);
		            colIndex = c.getColumnIndex(getRuleColmn);
		    	    childcheck= new TagCheckListener();
		    	    
		        }
			public void refreshList()
		    {
		        myCursor.requery();
		        
		        this.notifyDataSetChanged();
		    }
			

			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				try {
					id=cursor.getLong(0);
					rule=cursor.getInt(colIndex);
	    			 
	            	nameTv=(TextView)view.findViewById(R.id.tag);
					// Unknown-number rows show column 2, the number, because their name column
					// holds only "Unknown".
					if(!unknown)nameTv.setText(cursor.getString(1));
					else nameTv.setText(cursor.getString(2));
					
					chk1=(CheckBox)view.findViewById(R.id.listcb1);
					// The listener is detached before setChecked, so a recycled view setting its
					// state does not fire a database write for the row it showed before.
					chk1.setOnCheckedChangeListener(null);
					try{
										
						if(rule!= 0 ){chk1.setChecked(true);}
						
						else {chk1.setChecked(false);}}
					catch (Exception e) {
						e.printStackTrace();
					}
					
					// The row id is stored as a Long, which the listener casts back for
					// AddAllSMStoTable and RemoveAllSMSfromTable.
					chk1.setTag(id);

					chk1.setOnCheckedChangeListener(childcheck);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			/**
			 * One shared listener serves every row; it learns which row changed only from the
			 * checkbox tag.
			 */
			class TagCheckListener implements CompoundButton.OnCheckedChangeListener
			 {
				String conId;
				@Override
				public void onCheckedChanged(CompoundButton v,
							
						boolean isChecked) {
					try {
						
					conId=v.getTag()+"";
					long cid=(Long) v.getTag();
					
					
						if(isChecked)
						{
							Log.i(TAG, "--->"+conId+"   "+selectionId);
							// Writes "1" into setRuleColmn for the row whose id is in the tag, in
							// setTable.
							db.query_Update_one(setTable,setRuleColmn,"1",""+conId);
							
							// Hide this entry's SMS and calls (private list only)
							AddAllSMStoTable(cid);
							
							// The count changes by one per toggle without rereading the database,
							// so it stays correct only if every change goes through this listener
							// or Clear All.
							count++;
						}
						else
						{
							db.query_Update_one(setTable,setRuleColmn,"0",""+conId);
							// Show this entry's SMS and calls again (private list only)
							RemoveAllSMSfromTable(cid);
							count--;
					 	}
						countText.setText("Selected : " + count + " contact");
						intentResult = new Intent();
			        	intentResult.putExtra("count", count);
			         	// The result is refreshed on every toggle, so leaving the screen by any
			         	// route still reports the latest count.
			         	setResult(Activity.RESULT_OK, intentResult);
		     			myCursor.requery();	
					} catch (Exception e) {
						e.printStackTrace();
					}
		     		// Runs even after a caught exception, so the list always rebinds from the
		     		// database and each checkbox shows the stored value.
		     		mAdapter.refreshList();
					
				}
				
			   }

			/**
			 * All three SectionIndexer methods delegate to the AlphabetIndexer built on the name
			 * column, for fast-scroll section labels.
			 */
			@Override
			public int getPositionForSection(int section) {
				 return alphaIndexer.getPositionForSection(section);
			}

			@Override
			public int getSectionForPosition(int position) {
			    return alphaIndexer.getSectionForPosition(position);
			}

			@Override
			public Object[] getSections() {
			    return alphaIndexer.getSections();
			}
	
	  public void close()
	  {
		  
	  }
		  }

	 /**
	  * Same private-list behaviour as in the call-log screen: only when sp is set, hide the
	  * contact's SMS and calls.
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
	 * Reverses AddAllSMStoTable when a private-list row is unticked.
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
	

	 
}
