/*
 * Lists spsmslog rows whose person column equals the Thread_id extra, one row per thread_id group,
 * newest date first. onCreate builds this grouped query and binds it through myListAdapter, which
 * inflates the given row layout for each item. A tap reads the person value from the tapped row
 * and starts a new smsThread with that value as its Thread_id extra.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class smsThread extends ListActivity
{
	String tag = getClass().getSimpleName();
	dbhelp db;
	Cursor cursor;
	myListAdapter mAdapter;
	/**
	 * Person value from the Thread_id extra; it is the only filter of the list query.
	 */
	String Tid;
	public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            Intent i = getIntent();
            Tid = i.getExtras().getString("Thread_id");
            setContentView( R.layout.sp_sms_log );
            ListView black_lv = getListView();
            black_lv.setFastScrollEnabled( true );
    
            try{
                     db = new dbhelp();
                                      
                     // Grouping by thread_id yields one row per thread among that person's
                     // messages; with no projection all columns come back, including the _id that
                     // CursorAdapter needs.
                     cursor = db.myDataBase.query("spsmslog", null, "person = ?",
                    		 					new String[] { String.valueOf( Tid ) }, "thread_id", null, "date DESC");
                     mAdapter = new myListAdapter( this, db, cursor, R.layout.sp_block_row );                    
                     black_lv.setAdapter(mAdapter);
                     
                     black_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                     {
                           // The tapped row's person is passed as text, as onCreate reads it
                           // and lists by it.
                           public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
                           {
                        	   // arg3 is the row id the adapter reports for the tapped item, taken
                        	   // from the _id column.
                        	   Log.i( tag , "Thread id :"+arg3);
                        	   Intent i = new Intent( smsThread.this, smsThread.class);
                        	   // getItemAtPosition returns the adapter's cursor moved to the
                        	   // tapped row, so person is read from that row.
                        	   Cursor c = (Cursor) arg0.getItemAtPosition(arg2);
                        	   i.putExtra("Thread_id", c.getString(c.getColumnIndex("person")));
                        	   startActivity( i );
                           }
                     });
                    
            }
            catch( Exception e )
            {
                     e.printStackTrace();
            }

    }
    //**************************myListAdapter **************************
    class myListAdapter extends CursorAdapter 
    {
          Context cxt;
          dbhelp db;
          int layoutId;
           
          /**
           * The cursor goes to CursorAdapter, which moves it to each row before calling newView
           * and bindView.
           */
          public myListAdapter( Context context , dbhelp db , Cursor c, int spBlockRow)
          {
                   super( context, c);
                   this.cxt = context;
                   this.db = db;
                   this.layoutId = spBlockRow;
          }
          @Override
          public void bindView( View arg0, Context arg1, Cursor arg2) 
          {
              

      
          }

          @Override
          public View newView(Context arg0, Cursor arg1, ViewGroup arg2) 
          {
              // Each new row view is inflated from layoutId without a parent.
              return View.inflate(cxt, layoutId, null);
          }
    }

}
