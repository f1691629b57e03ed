/*
 * Shows the blocked-call and blocked-SMS log from the blockedlog table, newest first, with a
 * relative time, a label for the kind of block and a call-back icon. onStart opens a dbhelp and a
 * cursor over the table and binds it through MyCursorAdapter. onResume and the Clear Log menu item
 * requery that cursor, and onStop closes the database. The adapter is also the click listener:
 * tapping the icon dials the stored number, and tapping an SMS row shows the dropped message in a
 * dialog.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class blockedLog extends ListActivity {    
		public static final int MENU_CLEAR_LOG = 2;
		Cursor myCursor;
		ListView myListView;
		public MyCursorAdapter mAdapter;
		dbhelp db;  
	    long vId;
		AlertDialog blockDetailSMS;
		
	    @Override  public void onCreate(Bundle savedInstanceState) {      
	    	super.onCreate(savedInstanceState);
	    	setContentView(R.layout.recent_calls);
	    	setTitle("Log");
	    	
	    	 AdView adView = (AdView) findViewById(R.id.adView);				
			 adView.loadAd(new AdRequest());    	
	    }
	    
	   
	    @Override
	       public void onStart() {
	           super.onStart();
	           EasyTracker.getInstance().activityStart(this);
	           try{
					  db = new dbhelp();
					  // Descending _id puts the most recently inserted entries first; bindView
					  // reads columns by position: 1 name, 2 number, 3 time in milliseconds, 4
					  // type code and 5 message text.
					  String sql="select * from blockedlog order by _id DESC";
					  myCursor=db.query_raw(sql);
					}catch(Exception e){
							e.printStackTrace();
					}
		        myListView =getListView();
		        myListView.setFastScrollEnabled(true);
		        // If the query threw, myCursor stays null and the adapter gets no cursor;
		        // refreshList checks for that null.
		        mAdapter = new MyCursorAdapter(	getApplicationContext(), R.layout.recent_calls_list_item, myCursor, new String[] { "name" },new int[] { R.id.label });
		        myListView.setAdapter(mAdapter);
	    
	    
	    } 
	    
	    @Override
	    public void onResume() {
	    
	        super.onResume();
	    	// Requeries on every resume so that entries added while the screen was hidden appear.
	    	mAdapter.refreshList();
	    }
	     @Override  
	     public boolean onCreateOptionsMenu(Menu menu) {  
	    	 	menu.add(0, MENU_CLEAR_LOG, 0, "Clear Log").setIcon(getResources().getDrawable(
                android.R.drawable.ic_notification_clear_all));

	    	    return super.onCreateOptionsMenu(menu);  
	     }  
	   
	     @Override  
	     public boolean onOptionsItemSelected(MenuItem item) {
	    	 try{
	    	 		// Matched on the title; once the table is deleted, the requery empties the
	    	 		// list, and any failure is silently ignored.
	    	 		if(item.getTitle().toString().compareTo("Clear Log") == 0)	
	    	 		{
	    	 			db.Delete_table("blockedlog");
	    	 			mAdapter.refreshList();
	    	 		}
	    	 }
	    	 catch(Exception e){	}        
	    	 return true;
	     }  
	     
	    @Override  
		    public void onStop() 
	  		{
	     		try
	     		{
	  
	     			db.close();
	     		}catch(Exception e){}
		 
	     		EasyTracker.getInstance().activityStop(this);
	     		super.onStop();
	    	    
	   }
	    class MyCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener{
	   			public  MyCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to) {
	    		    
	    		    super(context, layout, c, from, to);
	    		}
	    		public void refreshList() {
	    			if(myCursor!=null) myCursor.requery();
	    			notifyDataSetChanged();
	    	    }

	    		 public void bindView(View view, Context context, Cursor c) {
	    		    try{
	    		    	String userName = c.getString(1);
	      		    	TextView name = (TextView) view.findViewById(R.id.line1);
	      		    	name.setText(userName);
	      		    	
	    		    	String phno = c.getString(2);
	    		    	TextView number = (TextView) view.findViewById(R.id.number);
	    		    	number.setText(phno);
	    		    	
	    		    	long date = c.getLong(3);
	    		    	// The relative time has minute resolution and abbreviated units and is
	    		    	// measured against the clock at bind time, so it changes only when the row
	    		    	// is rebound.
	    		    	int flags = DateUtils.FORMAT_ABBREV_RELATIVE;
	    		    	TextView dateTv = (TextView) view.findViewById(R.id.date);
	    		    	dateTv.setText(DateUtils.getRelativeTimeSpanString(date, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,flags));
	    		    	
	    		    	TextView label = (TextView) view.findViewById(R.id.label);
	    		    	String labelTx="";
	    		    	String type = c.getString(4);
	    		    	// Type 0 is a dropped SMS, whose row keeps the message in its tag and
	    		    	// opens it on tap; 1 to 3 are call outcomes with no row action; any other
	    		    	// code leaves the label empty and does not touch the row's click listener.
	    		    	if(type.compareTo("0") == 0)
	    		    	{
	    		    		labelTx = "SMS Droped";
	    		    		view.setTag(c.getString(5));
		    		    	view.setOnClickListener(this);
	    		    	}
	    		    	else if(type.compareTo("1") == 0)
	    		    	{
	    		    		labelTx = "Call Droped";
	    		    		view.setOnClickListener(null);
	    		    	}
	    		    	else if(type.compareTo("2") == 0)
	    		    	{
	    		    		labelTx = "Call Silent";
	    		    		view.setOnClickListener(null);
	    		    	}
	    		    	else if(type.compareTo("3") == 0)
	    		    	{
	    		    		labelTx = "Call To VOI";
	    		    		view.setOnClickListener(null);
	    		    	}
	    		    	
	    		    	label.setText(labelTx);
	    		    	View v  = view.findViewById(R.id.call_icon);
	    		    	// When the number is stored as Unknown, the name column is put on the icon
	    		    	// to be dialled instead.
	    		    	if(phno.compareTo("Unknown") == 0)
	    		    		v.setTag(userName);
	    		    	else
	    		    		v.setTag(phno);
	    		    	v.setOnClickListener(this);
	    		    	
	    		    }catch(Exception e){
	    		    	e.printStackTrace();
	    		    }
	    		  }

				@Override
				public void onClick(View view) {
					// Icon taps and SMS-row taps both arrive here and are told apart by view id.
					if(view.getId() == R.id.call_icon)
					{
						String number = (String)view.getTag();
						// An empty tag means there is nothing to dial; otherwise ACTION_CALL
						// places the call directly, which requires the CALL_PHONE permission.
						if(!TextUtils.isEmpty(number)){
						      Uri telUri = Uri.fromParts("tel", number, null);
						      startActivity(new Intent(Intent.ACTION_CALL, telUri));
						}
					}
					else if(view.getId() == R.id.blockedlogrow)
					{
						blockDetailSMS=new AlertDialog.Builder(blockedLog.this).setTitle("SMS Message").setMessage((String)view.getTag())
				   			.setNegativeButton("Ok",null).show();

					}
				}
	    		  
	     	}
	    
}
