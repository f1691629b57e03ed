/*
 * Shows the messages stored in spsmslog for one contact, whose id arrives as the CID extra, and
 * sends new ones to that contact. onCreate reads the contact's name and number from the contact
 * table, then binds the contact's spsmslog rows through myListAdapter. SendSms stores the typed
 * text first, so the new row's id can travel in the sent broadcast. It then sends the text and
 * refreshes the list by requerying that same cursor.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.Utils.date_time;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import java.util.ArrayList;
import java.util.Calendar;

public class smsLog extends Activity
{
	EditText edt;
	String tag = getClass().getSimpleName();
	dbhelp db;
	Cursor cursor;
	/**
	 * Starts as the contact's number and is replaced by the first stored message's address when
	 * one exists.
	 */
	String address = "";
	myListAdapter mAdapter; 
	long cid;
	String thread_id = "";
	public void onCreate( Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		Intent i = getIntent();
		cid = i.getExtras().getLong("CID");
		setContentView( R.layout.sp_sms_log );
		ListView black_lv = (ListView) findViewById( R.id.list );
		black_lv.setFastScrollEnabled( true );
		TextView tv= (TextView) findViewById( R.id.header );
		Button btn_send = (Button) findViewById( R.id.send_btn );
		edt = (EditText) findViewById( R.id.txt_msg );
		
		btn_send.setOnClickListener( new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				SendSms(); // SEnd Sms Action Handler	
			}
		});
		
		try{
			
			db = new dbhelp();
			// The cursor field first holds this contact row and is then replaced by the spsmslog
			// query, whose column order (body 1, address 2, date 3, type 4, thread_id 6) SendSms
			// and bindView read by position.
			cursor = db.myDataBase.query("contact", new String[] { "name", "number"},  "_id = "+cid,
											null, null, null, null );
			 
			if( cursor.moveToFirst() )
			{
				tv.setText(cursor.getString( 0 ));
				address = cursor.getString( 1 );
			}
			
			cursor = db.myDataBase.query("spsmslog", new String[] {"_id", "body","address", 
											"date", "type", "status", "thread_id" }, "c_id = "+cid,
												null, null, null, null);
			
			Log.i( tag , " Sms Count "+ cursor.getCount());
            mAdapter = new myListAdapter( this, db, cursor, R.layout.sp_sms_row2 );                    
	        black_lv.setAdapter(mAdapter);
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	void SendSms()
	{
		String msg = edt.getText().toString();
		// An empty message is neither stored nor sent; the phone rejects an empty body.
		if( msg.length() == 0 ) return;
		// With a stored message, the new one takes its address and thread_id; with none, the
		// contact's number and an empty thread_id are used.
		if( cursor.moveToFirst())
		{
			address = cursor.getString(2);
			thread_id= cursor.getString(6);
		}
		
		// The row is written before sending, so it exists even if sending fails, and its id goes
		// into the SENT broadcast.
		long rowId = writeSmsDb( msg);
		Intent intent = new Intent("com.quanolio.SP.sms.SENT");
		intent.putExtra("_id", rowId);
		SmsManager smsManager = SmsManager.getDefault();
		// divideMessage splits long text into SMS-sized parts; each part gets the same broadcast,
		// since every PendingIntent uses request code 0 and the same intent.
		ArrayList<String> parts = SmsManager.getDefault().divideMessage( msg );
		int partCount = parts.size();
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>(partCount);
        for(int j = 0 ; j < partCount ; j++)
            sentIntents.add(PendingIntent.getBroadcast(this, 0, intent , PendingIntent.FLAG_UPDATE_CURRENT));		
		
        smsManager.sendMultipartTextMessage( address , null , parts, sentIntents, null);
        postSMSAction();
	}
	
	void postSMSAction()
	{
		mAdapter.refreshList();
		edt.setText("");
	}
	/**
	 * Stored as an outgoing message: type 2, which bindView shows with the sent icon, marked
	 * unread, timestamped now and tagged with c_id.
	 */
	long writeSmsDb( String msg )
	{
		ContentValues cv = new ContentValues();
		cv.put("thread_id", thread_id );
		cv.put("address", address );
		cv.put("date", Calendar.getInstance().getTimeInMillis());
		cv.put("protocol", "0" );
		cv.put("read", "0" );
		cv.put("type", "2" );
		cv.put("reply_path_present", "0" );
		cv.put("body", msg );
		cv.put("c_id", cid );
		
		return db.myDataBase.insert("spsmslog", null, cv);
	}
	
    protected void onStop()
    {
    	super.onStop();
    }	
    class myListAdapter extends CursorAdapter 
    {
          Context cxt;
          dbhelp db;
          int layoutId;
          /**
           * Kept so refreshList can requery the same cursor the adapter shows.
           */
          Cursor cursor;
          int type;
          public myListAdapter( Context context , dbhelp db , Cursor c, int spBlockRow)
          {
                   super( context, c);
                   this.cxt = context;
                   this.db = db;
                   this.layoutId = spBlockRow;
                   this.cursor = c;
          }
          /**
           * requery reruns the spsmslog query in place, so the adapter picks up the newly written
           * row without swapping cursors.
           */
          public void refreshList()
          {
              cursor.requery();
              notifyDataSetChanged();   
          }
          
          @Override
          public void bindView( View v, Context arg1, Cursor c) 
          {
        	  ImageView iv = (ImageView) v.findViewById( R.id.inout );
     
        	  TextView addressView = (TextView) v.findViewById( R.id.address );
        	  TextView dateView = (TextView) v.findViewById( R.id.date );
        	  TextView msgView = (TextView) v.findViewById( R.id.msg );
              addressView.setText( c.getString( 2 ));              
              dateView.setText( date_time.mili_to_date( c.getLong( 3 )));
              msgView.setText( c.getString( 1 ));
              // Type 1 gets the received icon and type 2 the sent icon; any other type leaves the
              // icon's background unchanged.
              type = c.getInt( 4 );
              if( type == 1 )
            	  iv.setBackgroundResource( R.drawable.recivedsms );
              else if( type == 2 )
            	  iv.setBackgroundResource( R.drawable.sendsms );
              
      
          }

          @Override
          public View newView(Context arg0, Cursor arg1, ViewGroup arg2) 
          {
              // Rows are inflated without a parent; bindView then fills them from the cursor.
              return View.inflate(cxt, layoutId, null);
          }
    }     
}
