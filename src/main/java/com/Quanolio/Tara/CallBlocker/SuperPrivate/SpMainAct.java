/*
 * Shows the rows of the easy_sp table as the private list and offers several ways to add numbers
 * to it. Each route starts selectContact, selectCallLog or selectSMSLog with the "sp" extra, plus
 * "last" or "manually" where needed. The "isValid" flag in the "CBX" preferences decides whether
 * the store buttons or the last-call button are shown. The options menu sets sms_rule to "0"
 * across the tag, rule and unknown tables. The list cursor is requeried on every resume, so
 * numbers added in the launched screens appear on return, and the database is closed when the
 * activity is destroyed.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.Quanolio.Tara.CallBlocker.core.selectContact;
import com.Quanolio.Tara.CallBlocker.core.selectSMSLog;
import com.google.analytics.tracking.android.EasyTracker;

public class SpMainAct extends ListActivity{

	CheckListAdapter mAdapter ;
	Cursor cursor ;
	dbhelp db;
	AlertDialog alert1 ;
	EditText textViewAuto ;
	SharedPreferences settings ;
	Context cxt ;
	/**
	 * The position of each entry is the case number handled in the dialog's switch, so reordering
	 * this array would open the wrong screen.
	 */
	static String addOptions[] = {"Add From Contact","Add From Call Log"
	                      ,"Add Last Call","Add From SMS Log","Add Last SMS"};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.easy_black_listviewx);
		setTitle("My Private List");
		
		cxt = this;
		settings = getSharedPreferences("CBX",0);
		// Read once at creation; a change to the flag shows up only after the activity is
		// recreated.
		boolean isValid = settings.getBoolean("isValid",false);
		
		Button btn_buy = (Button)findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Uri marketUribuy = Uri.parse("market://details?id="
						+ CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
				startActivity(marketIntentBuy) ; 
			}
		});
		
		
		// Both buy buttons open the same store page for CoreData.PaidAppPkg.
		Button btn = (Button)findViewById(R.id.buy_button);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Uri marketUribuy = Uri.parse("market://details?id="
						+ CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
				startActivity(marketIntentBuy) ; 
			}
		});
		btn.setText("BUY Pro.");
		
		Button btn_black = (Button)findViewById(R.id.black_button);
		btn_black.setText("+ Add in Private List");
		btn_black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// alert1 is built further down in onCreate; a click can only come after onCreate
				// returns, so it is set by then.
				alert1.show();
			}
		});
		
		Button btn_last = (Button)findViewById(R.id.last_button);
		btn_last.setText("+ Add Last Call");
		btn_last.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(cxt,selectCallLog.class);
				i.putExtra("last", true);
				i.putExtra("sp", true) ;
				startActivity(i);
			}
		});
		
		if(isValid){
			btn_last.setVisibility(View.VISIBLE) ;
			btn.setVisibility(View.GONE);
			btn_buy.setVisibility(View.GONE);
		}else{
			btn_last.setVisibility(View.GONE) ;
			btn.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.call_settings).setVisibility(View.GONE);
		
		ArrayAdapter<String> adapter = 
			     new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
			    		 addOptions);
			  
		  alert1 = new AlertDialog.Builder(this).setTitle("Choose From List")
		  .setSingleChoiceItems(adapter , -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					Log.i("<----------->",""+arg1);
					// The dialog is closed before the chosen screen starts, so returning does not
					// show it again.
					alert1.cancel() ;
					switch (arg1) {
					case 0:
						Intent intent= new Intent(cxt,selectContact.class);
						intent.putExtra("sp", true);
						startActivity(intent);
						break;
					case 1:
						Intent i= new Intent(cxt,selectCallLog.class);
						i.putExtra("sp", true);
						startActivity(i);
						break;
					case 2:
						// "last" asks selectCallLog for the most recent call instead of a full
						// list.
						Intent i2 = new Intent(cxt,selectCallLog.class);
						i2.putExtra("last", true);
						i2.putExtra("sp", true);
						startActivity(i2);
						break;
					case 3:
						Intent i3= new Intent(cxt,selectSMSLog.class);
						i3.putExtra("sp", true);
						startActivity(i3);
						break;
					case 4:
						// Same "last" extra, applied to the SMS log.
						Intent i4= new Intent(cxt,selectSMSLog.class);
						i4.putExtra("last", true);
						i4.putExtra("sp", true);
						startActivity(i4);
						break;
					
					default:
						break;
					}
				}
			}).setPositiveButton("Cancel",null).create();

		
		ListView black_lv = getListView();
		black_lv.setFastScrollEnabled(true);
		
		try{
			db = new dbhelp();
			cursor = db.query("easy_sp");
			// The int array lists the row view ids that CheckListAdapter fills.
			mAdapter = new CheckListAdapter(this,db,cursor
			,R.layout.sp_block_row,new int[] { R.id.black_check,R.id.black_text1,R.id.show_splog
		  	,R.id.show_splog_sms },false);
			
			black_lv.setAdapter(mAdapter);
		}catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		View inflatedView = View.inflate(cxt,R.layout.easy_manually_dialog, null);
		// Built here and shown by addManually; textViewAuto is assigned after create() but is read
		// only inside the click, so it is set by then.
		autoAlert = new AlertDialog.Builder(this).setTitle("Enter Number")
		.setView(inflatedView)
		.setPositiveButton("Add",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				autoAlert.cancel();
				String number = ""+textViewAuto.getText();
				// Input of two characters or fewer is ignored, e.g. "12" adds nothing.
				if (number.length()>2) {
					Intent i= new Intent(cxt,selectCallLog.class);
					i.putExtra("manually", true);
					i.putExtra("number", number);
					i.putExtra("sp", true);
					startActivity(i);
				}
			}
		}).create();
		
		textViewAuto = (EditText) inflatedView.findViewById(R.id.manuall_eDialog);
		
	}
	
	AlertDialog autoAlert ;
	void addManually() {
		autoAlert.show();
	}
	
	/**
	 * The item ids are not used for dispatch: onOptionsItemSelected compares titles, so these
	 * strings must match there exactly.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Clear All");
		menu.add(0, 1, 0, "Clear All Contact");
		menu.add(0, 2, 0, "Clear All Unknown");
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
		if (item.getTitle().toString().compareTo("Settings")==0) {
			startActivity(new Intent(this,NotificationPreference.class));
		}else if(item.getTitle().toString().compareTo("Clear All")==0){
			// WHERE 1 is true for every row, so the update clears sms_rule in the whole table.
			String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			mAdapter.refreshList();
			Toast.makeText(cxt,"All Contact & Unknown SMS UnBlocked !!",Toast.LENGTH_LONG).show();
		}else if(item.getTitle().toString().compareTo("Clear All Contact")==0){
			String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			mAdapter.refreshList();
			Toast.makeText(cxt,"All Contact SMS UnBlocked !!",Toast.LENGTH_LONG).show();
		}else if(item.getTitle().toString().compareTo("Clear All Unknown")==0){
			String sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
			db.query_raw2(sql);
			mAdapter.refreshList();
			Toast.makeText(cxt,"All Unknown SMS UnBlocked !!",Toast.LENGTH_LONG).show();
		}
		// Reached after any menu choice, so checkAll is reset to 0 even when no title matched.
		SharedPreferences.Editor editor = settings.edit();
        editor.putInt("checkAll", 0);
        editor.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return true ;
	}
	
	
	protected void onStart() {
		 super.onStart();
		 EasyTracker.getInstance().activityStart(this); 
	 }
	 
	 protected void onStop() {
		 super.onStop();
	     EasyTracker.getInstance().activityStop(this); 
	 }
	 
	 protected void onResume() {
		super.onResume();
		// Refreshes the list on return from the add screens, which write to the same table.
		cursor.requery(); 
	}
	 
	 protected void onDestroy() {
		super.onDestroy();
		// The adapter's cursor comes from this helper, so nothing should query it after this.
		db.close();
	}
	 
	 
}
