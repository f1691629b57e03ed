/*
 * Shows the VIP list from the easy_vip query through CheckListAdapter and offers ways to add
 * numbers. Each way starts a picker activity (contact, call log or SMS log) with a "vip" extra,
 * adding "last" for the most recent entry or "manually" with a typed number. The isValid flag in
 * the CBX preferences decides whether the last-call button or the buy buttons are shown. Both
 * dialogs are built once in onCreate and shown later. The options menu runs bulk UPDATEs on
 * sms_rule and refreshes the list, and onResume requeries so entries added in a picker appear on
 * return.
 */
package com.Quanolio.Tara.CallBlocker.VIP;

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
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.Quanolio.Tara.CallBlocker.core.selectContact;
import com.Quanolio.Tara.CallBlocker.core.selectSMSLog;
import com.google.analytics.tracking.android.EasyTracker;

public class VipMainAct extends ListActivity {

	dbhelp db;
	Cursor cursor;
	CheckListAdapter mAdapter;
	SharedPreferences settings;
	EditText textViewAuto;

	Context cxt;

	AlertDialog autoAlert,alert1;

	/**
	 * Order matters: an item's index here is the which value handled by the switch in the choice
	 * dialog, so reordering entries changes which picker opens.
	 */
	static String[] addOptions = { "Add From Contact", "Add From Call Log",
		"Add Last Call","Add From SMS Log", "Add Last SMS" };

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_black_listviewx);

		setTitle("Vip / White List");
		cxt = this;

		settings = getSharedPreferences("CBX", 0);
		
		// Defaults to false, so without the preference the buy buttons are shown and the last-call
		// button is hidden.
		boolean isValid = settings.getBoolean("isValid", false);
		Button btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the store page for the package named in CoreData.PaidAppPkg through a
				// market: URI; buy_button below does the same.
				final Uri marketUribuy = Uri.parse("market://details?id="+CoreData.PaidAppPkg);
				final Intent marketIntentBuy = new Intent(
						Intent.ACTION_VIEW).setData(marketUribuy);
				startActivity(marketIntentBuy);
					}
		});
		
		
		Button buy_button = (Button) findViewById(R.id.buy_button);
		buy_button.setText("BUY Pro.");
		buy_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Uri marketUribuy = Uri.parse("market://details?id="+CoreData.PaidAppPkg);
				final Intent marketIntentBuy = new Intent(
						Intent.ACTION_VIEW).setData(marketUribuy);
				startActivity(marketIntentBuy);
			}
		});
		Button block_button = (Button) findViewById(R.id.black_button);
		block_button.setText("+ Add in VIP/White List");
		block_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			// alert1 is assigned further down in onCreate; a click can only arrive after onCreate
			// returns, so it is set by then.
			alert1.show();
			}
		});
		
		Button last_button = (Button) findViewById(R.id.last_button);
		last_button.setText("+ Add Last Call");
		last_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(cxt, selectCallLog.class);
				// The same extras as the "Add Last Call" choice (which 2) in the dialog.
				intent.putExtra("last", true);
				intent.putExtra("vip", true);
				startActivity(intent);
			}
		});
		
		if(isValid)
		{
			last_button.setVisibility(View.VISIBLE);
			buy_button.setVisibility(View.GONE);
			btn_buy.setVisibility(View.GONE);
		}
		else
		{
			last_button.setVisibility(View.GONE);
			buy_button.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.VISIBLE);
		}
		
		findViewById(R.id.call_settings).setVisibility(View.GONE);

		// With a null listener the Cancel button only dismisses the dialog.
		DialogInterface.OnClickListener dialogClick  = null;
		
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, addOptions);

	     // Passing -1 as the checked item means nothing is preselected, so every tap reports a
	     // fresh choice.
	     alert1 = new AlertDialog.Builder(this).setTitle("Choose From List") .setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Log.i("<----------->", ""+which);
				
				// The dialog closes before the picker starts. For example, tapping "Add From SMS
				// Log" gives which 3, which opens selectSMSLog with only "vip" set.
				alert1.cancel();
				
				Intent intent;
				
				switch (which) {
				case 0:
					intent = new Intent(cxt, selectContact.class);
					intent.putExtra("vip", true);

					startActivity (intent);
					
					break;
				case 1:
					 intent = new Intent(cxt, selectCallLog.class);
					intent.putExtra("vip", true);

					startActivity (intent);
					
					break;
				case 2:
					intent = new Intent(cxt, selectCallLog.class);
					intent.putExtra("last", true);
					intent.putExtra("vip", true);

					startActivity (intent);
					break;
				case 3:
					intent = new Intent(cxt, selectSMSLog.class);
					intent.putExtra("vip", true);

					startActivity (intent);
					break;

				case 4:
					intent = new Intent(cxt, selectSMSLog.class);
					intent.putExtra("last", true);
					intent.putExtra("vip", true);

					startActivity (intent);
					break;
					
				default:
					break;
				}
			}
		 }).setPositiveButton("Cancel", dialogClick)
		 .create(); 
	
   	     
		final ListView black_lv = getListView();
		black_lv.setFastScrollEnabled(true);

		// If opening the database or the query throws, the trace is printed and the list is left
		// without an adapter.
		try {
			db = new dbhelp();
			cursor = db.query("easy_vip");
			mAdapter = new CheckListAdapter(getApplicationContext(), db, cursor,
					R.layout.vip_block_row, new int[] {R.id.black_check,R.id.black_text1}, false);
			
			black_lv.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		// addition of manually dialog
		 DialogInterface.OnClickListener autoClick  = new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface arg0, int arg1) {

   			  autoAlert.cancel();
   			  // Prepending "" turns the Editable into a String. Input of two characters or fewer
   			  // is dropped silently: "12" does nothing, while "123" opens selectCallLog with
   			  // manually, number and vip set.
   			  String number = ""+textViewAuto.getText();
                   if( number.length() > 2 )
 				   {
                	   Intent intent = new Intent(cxt, selectCallLog.class);
 					intent.putExtra("manually", true);
 					intent.putExtra("number", number);
 					intent.putExtra("vip", true);

 					startActivity (intent);
 				}
             }
          };

   	  // textViewAuto is taken from this same inflated layout, so autoClick reads the field the
   	  // dialog shows.
   	  View layout = View.inflate( cxt, R.layout.easy_manually_dialog, null);
   	  
      autoAlert = new AlertDialog.Builder(this).setTitle("Enter Number").setView(layout).
			     setPositiveButton("Add", autoClick)
				          .create(); 
         
      textViewAuto = (EditText) layout.findViewById(R.id.manuall_eDialog); 



	}

	
	/**
	 * Shows the enter-number dialog built at the end of onCreate, so it must be called only after
	 * onCreate.
	 */
	void addManually()
	{
		autoAlert.show();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Items are told apart by title in onOptionsItemSelected, not by id, so these strings must
		// match the ones compared there.
		menu.add(0, 0, 0, "Clear All");
		menu.add(0, 1, 0, "Clear All Contact");
		menu.add(0, 2, 0, "Clear All Unknown");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String sql;
		try {
			if (item.getTitle().toString().compareTo("Settings") == 0) {

				Intent i = new Intent(this, NotificationPreference.class);
				startActivity(i);

			} else if (item.getTitle().toString().compareTo("Clear All") == 0) {

				 // "WHERE 1" matches every row, so sms_rule becomes "0" in all of tag, rule and
				 // unknown.
				 sql = "UPDATE tag SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);
				 
				 sql = "UPDATE rule SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);
				 
				 sql = "UPDATE unknown SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);

				 
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact & Unknown SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();

			} else if (item.getTitle().toString().compareTo("Clear All Contact") == 0) {
				
				 // Only tag and rule are reset here; the unknown table is kept.
				 sql = "UPDATE tag SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);
				 
				 sql = "UPDATE rule SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);

				 
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();

			}
            else if (item.getTitle().toString().compareTo("Clear All Unknown") == 0) {
				
				 sql = "UPDATE unknown SET sms_rule = \"0\"" + "WHERE 1";
				 db.query_raw2(sql);

				 mAdapter.refreshList();
				Toast.makeText(cxt, "All Unknown SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();

			}
			
			
			// Runs after any menu selection, including a title that matches no branch, and resets
			// checkAll to 0.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("checkAll",0);
			editor.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always reports the item as handled, even when the title matched nothing.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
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
		 // Requery so rows added by a picker activity show when this screen returns.
		 cursor.requery();
	}


}
