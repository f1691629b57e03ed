/*
 * Lets the user pick a saved location and returns it to the calling activity. Tapping a row
 * returns its id, name and address with RESULT_OK. The create button opens the map screen, and so
 * does an empty table when the screen opens. onResume requeries the shared cursor, so locations
 * added there show up on return. Ticking a row's checkbox deletes that location, unless an event
 * row of type 5 still refers to it.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class DisplayLocLv extends Activity {
	Button cancelbutton;
	dbhelp db ;
	Cursor cursor ;
	ListAdapter listadapter;
	long id ;
	Intent intentResult;
	Context cxt ;
	LocationManager lm;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv_display_loc_lv);
		cxt = this;
		this.setTitle("Select a Location");

		final ListView listview = (ListView) findViewById(R.id.loc_listview);
		cancelbutton = (Button) findViewById(R.id.lcancel_button);

		try {
			db = new dbhelp(); 
			cursor = db.query("location");
			// An empty table sends the user straight to the map screen, but the adapter is still
			// set, so the list fills in once onResume requeries.
			if(cursor.getCount()<=0)
			{
				Intent intent = new Intent(cxt , mapAct.class);
				startActivity(intent);
			}
			LocationCursorAdapter myAdapter = new LocationCursorAdapter(cxt,cursor,db);


			listview.setAdapter(myAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		

		Button btnLocCrt = (Button) findViewById(R.id.loc_cbutton);

		btnLocCrt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intent = new Intent(cxt , mapAct.class);
				startActivity(intent);
			}
		});
		cancelbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				finish();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?>parent, View view, int position,
					long id) {
				intentResult = new Intent();
				// id is the row id CursorAdapter reports, taken from the cursor's _id column.
				intentResult.putExtra("LocId",id);

				// Name and address are sent exactly as the row displays them.
				intentResult.putExtra("LocName",((TextView)view.findViewById(R.id.loc_tvname)).getText());
				intentResult.putExtra("LocAddress",((TextView)view.findViewById(R.id.loc_disname)).getText());

				setResult(Activity.RESULT_OK, intentResult);
				finish();
			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?>parent, View view, int position,
					long id) {
				// Returning false leaves the long press unhandled; this list has no long-press
				// action.
				return false;
			}
		});

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Only warns; the list still works with the network location provider off.
		if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(cxt, "Enable Wireless Networks Location. ", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}



	@Override
	protected void onResume() {

		super.onResume();
		// Requeries the one cursor the adapter also holds, so rows created or deleted elsewhere
		// show up here.
		cursor.requery();
	}



	class LocationCursorAdapter extends CursorAdapter
	implements CompoundButton.OnCheckedChangeListener{

		String TableLocation = "location";
		String TableEvent = "event";
		String tag = "TimeCursorAdapter";
		Cursor c ;
		Context cxt ;
		TextView nameTV,disTV ;
		CheckBox cbloc ;
		int indexName ,indexAddress;
		dbhelp db ;
		long id;


		public LocationCursorAdapter(Context context, Cursor cursor,dbhelp db) {
			super(context, cursor);
			c = cursor;
			this.cxt= context;
			this.db = db ;
			// Column positions are found once by name and reused for every row bound.
			indexName = c.getColumnIndex("name");
			indexAddress = c.getColumnIndex("address");
		}


		public void bindView(View v,Context cxt,Cursor c)
		{
			// The id goes into the checkbox's tag so onCheckedChanged knows which location to
			// delete.
			long id = c.getLong(0);

			cbloc = (CheckBox) v.findViewById(R.id.cb_loc_cross);
			cbloc.setChecked(false); // a recycled row's tick is not this row's
			cbloc.setOnCheckedChangeListener(this);
			cbloc.setTag(id);

			nameTV = (TextView) v.findViewById(R.id.loc_tvname);
			disTV = (TextView) v.findViewById(R.id.loc_disname);
			nameTV.setText(c.getString(indexName));
			disTV.setText(c.getString(indexAddress));
		}


		public View newView(Context context, Cursor c, ViewGroup parent)
		{

			return View.inflate(cxt,R.layout.adv_display_loc_row, null);

		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// checking the box deletes the location unless a task event still refers to it
			if(isChecked)
			{
				// A location counts as in use when an event row of type 5 stores its id in the
				// event column.
				Cursor c = db.query_raw("select _id from "+TableEvent+" where type = "+5+" and event = "+buttonView.getTag());
				if(c != null && c.moveToFirst())
				{
					Toast.makeText(cxt, "This Location is in use, Delete related task 1st.", Toast.LENGTH_LONG).show();
				}
				else
				{
					db.myDataBase.delete(TableLocation, "_id=" + buttonView.getTag() , null) ;

				}
				// Requeries whether or not the delete happened. The rebind clears the tick again,
				// so a refused delete does not leave the box checked.
				this.c.requery();	

			}
		}


	}
}
