/*
 * Lists the stored calls for one private contact. The contact's name for the header and its number
 * are read from the contact table using the CID extra. The spcalllog rows with that cid are then
 * shown oldest first through MyCursorAdapter. Each row shows the number, the date, the duration as
 * hours, minutes and seconds, and an icon for the call direction.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.Utils.date_time;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class callLog extends Activity{
	
	
	dbhelp db ;
	Cursor cursor ;
	MyCursorAdapter mAdapter ;
	long cid ;
	EditText edt ;
	String tag = this.getClass().getSimpleName() ;
	String address ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent() ;
		// The launching Intent must carry a long CID extra; with no extras at all getExtras()
		// returns null.
		cid = i.getExtras().getLong("CID") ;
		
		setContentView(R.layout.sp_sms_log);
		findViewById(R.id.footer).setVisibility(View.GONE);
		
		ListView black_lv = (ListView) findViewById(R.id.list);
		black_lv.setFastScrollEnabled(true);
		
		TextView tv = (TextView)findViewById(R.id.header);
		
		try{
			db = new dbhelp();
			cursor = db.myDataBase.query("contact",new String[]{
					"name","number"},
					"_id = "+cid, null, null, null, null);
			
			// With no matching contact row the header keeps its layout text and address stays
			// null.
			if(cursor.moveToFirst()){
				tv.setText(cursor.getString(0));
				address = cursor.getString(1);
			}
			
			// The field now points at the call rows; the contact cursor above is not referenced
			// again.
			cursor = db.myDataBase.query("spcalllog", null,
					"cid = "+cid, null,null,null, "date ASC");
			Log.i(tag, " Sms Count "+cursor.getCount());
			mAdapter = new MyCursorAdapter(this,R.layout.sp_sms_row2,cursor);
			
			black_lv.setAdapter(mAdapter);
		}catch (Exception e) {
				e.printStackTrace();
		}
	}
	
	
/* Custom cursor adapter to style the list items */
	
	class MyCursorAdapter extends CursorAdapter{
		
		int flags ;
		int  numberIndex,dateIndex ,typeIndex ,durationIndex ;
		String numberStr	;
		int duration ;
		
		int layout ;
		Cursor cur ;
		
		 public MyCursorAdapter(Context context, int layout ,Cursor c) {
			 super(context,c);
			 cur = c ;
			 this.layout = layout ;
			 flags = 262144 ;
			 
			 // Column indexes are taken once from the first cursor; requery keeps the same
			 // columns, so they stay valid.
			 numberIndex = c.getColumnIndex("number");
			 dateIndex = c.getColumnIndex("date");
			 typeIndex = c.getColumnIndex("type");
			 durationIndex = c.getColumnIndex("duration");
		}
		
	 /**
	  * requery reloads the rows and notifyDataSetChanged makes the list redraw them.
	  */
	 public void refreshList() {
		cur.requery() ;
		notifyDataSetChanged() ;
	 }
	 
	 public void bindView(View v, Context context, Cursor cursor) {
		
		 try{
		  cursor.getLong(0);
		  long date = cursor.getLong(dateIndex) ;
		  
		  	 duration = cursor.getInt(durationIndex) ;
		  	 numberStr = cursor.getString(numberIndex) ;
		  	 
		  	ImageView iv = (ImageView)v.findViewById(R.id.inout);
		  	TextView numberView = (TextView)v.findViewById(R.id.address);
		  	TextView dateView = (TextView)v.findViewById(R.id.date);
		  	TextView durationView = (TextView)v.findViewById(R.id.msg);
		  	
		  	numberView.setText(numberStr) ;
		  	dateView.setText(date_time.mili_to_date(date));
		  	
		  	// Both branches set visibility because row views are reused, and a hidden duration
		  	// must not carry over from a previous row.
		  	if (duration>0) {
		  		durationView.setVisibility(View.VISIBLE);
		  		durationView.setText(durationStr(duration));
			}else{
				durationView.setVisibility(View.GONE)  ;
			}
			// Incoming, outgoing and missed calls map to the platform's call icons.
			switch (cursor.getInt(typeIndex)) {
			case CallLog.Calls.INCOMING_TYPE:iv.setBackgroundResource(android.R.drawable.sym_call_incoming);break;
			case CallLog.Calls.OUTGOING_TYPE:iv.setBackgroundResource(android.R.drawable.sym_call_outgoing);break;
			case CallLog.Calls.MISSED_TYPE:iv.setBackgroundResource(android.R.drawable.sym_call_missed);break;
			default:break;
			}
		
		 }catch (Exception e) {
			e.printStackTrace();
			}
		}

	  /**
	   * Splits seconds without zero padding, e.g. 3725 gives h=1, rem=125, m=2, s=5, shown as "1 :
	   * 2 : 5".
	   */
	  String durationStr(int time) {
			int h = time/3600;
			int rem = time%3600;
			int m = rem/60;
			int s = rem%60;
			return h+" : "+ m +" : "+s;
		}
	  
	  /**
	   * Inflated without a parent; bindView then fills the views by id.
	   */
	  public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return View.inflate(context, layout, null);
		}
	  
	}

	
}
