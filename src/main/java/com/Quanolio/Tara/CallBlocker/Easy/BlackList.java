/*
 * Shows the black list tab: a checkable list of entries from the "easy_black_contact" query, plus
 * buttons and dialogs that start the contact, unknown-list, call-log or manual-entry screens used
 * to add to it. onCreate builds the views and both dialogs once. Each time the activity starts,
 * onStart opens a new dbhelp and cursor and binds a CheckListAdapter, and onStop closes that
 * dbhelp. The shared "CBX" preferences are read for "isValid", which picks the buttons that show.
 * The options menu sets the rule column of the tag, rule and unknown tables to "0" and resets
 * "checkAll" to 0.
 */
package com.Quanolio.Tara.CallBlocker.Easy;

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
import com.Quanolio.Tara.CallBlocker.CBX.CheckListAdapter;
import com.Quanolio.Tara.CallBlocker.core.CallBlockSettings;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.Quanolio.Tara.CallBlocker.core.selectContact;
import com.google.analytics.tracking.android.EasyTracker;

public class BlackList extends ListActivity
{

	/**
	 * Replaced in every onStart and closed in onStop, so it is only usable while the activity is
	 * started; the menu handler depends on that.
	 */
	dbhelp db;
	Cursor cursor;
	CheckListAdapter mAdapter;
	Context cxt;
	/**
	 * Source picker built from addOptions; its item listener closes it before starting the chosen
	 * screen.
	 */
	AlertDialog alert1;
	AlertDialog autoAlert;
	ListView black_lv;
	/**
	 * The number field inside autoAlert's layout, read when its Add button is pressed.
	 */
	EditText textViewAuto;
	SharedPreferences settings;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_black_listviewx);
		cxt = this;
		settings = getSharedPreferences("CBX", Context.MODE_PRIVATE);
		
		// Defaults to false when the key is absent, so the purchase buttons show and "Add Last"
		// stays hidden.
		boolean isValid = settings.getBoolean("isValid", false);
		Button btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_buy.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Both purchase buttons open the same store page for CoreData.PaidAppPkg through a
				// market: URI.
				Uri marketUribuy = Uri.parse("market://details?id=" + CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
				BlackList.this.startActivity(marketIntentBuy);
			}
		});
		final Button buy_button = (Button) findViewById(R.id.buy_button);
		buy_button.setText("BUY Pro.");
		buy_button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Uri marketUribuy = Uri.parse("market://details?id=" + CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
				BlackList.this.startActivity(marketIntentBuy);
			}
		});
		Button block_button = (Button) findViewById(R.id.black_button);
		block_button.setText("+ Add in Call Black List");
		block_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// alert1 is assigned later in onCreate, but clicks can only arrive after onCreate
				// returns, so it is set by then.
				alert1.show();
			}
		});

		Button last_button = (Button) findViewById(R.id.last_button);
		last_button.setText("+ Add Last");
		last_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Sends the same "last" extra as option 3 of alert1, so this button is a shortcut
				// to that choice.
				Intent intent = new Intent(cxt, selectCallLog.class);
				intent.putExtra("last", true);
				startActivity(intent);
			}
		});
		if (isValid)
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
		findViewById(R.id.call_settings).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(BlackList.this, CallBlockSettings.class));
				
			}
		});
		// The item positions of addOptions are the which values the switch below handles: 0
		// contacts, 1 contacts with "unknown", 2 call log, 3 call log with "last", 4 manual entry.
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(BlackList.this, android.R.layout.simple_dropdown_item_1line, addOptions);
		alert1 = new AlertDialog.Builder(BlackList.this).setTitle("Choose From List").setSingleChoiceItems(arrAdapter, -1, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.i("<----------->", "" + which);
				// The picker is closed first, so it is not left on screen behind the activity that
				// starts.
				alert1.cancel();
				switch (which)
				{
				case 0:
					startActivity(new Intent(cxt, selectContact.class));
					break;
				 case 1:
	                        Intent intent1 = new Intent(cxt, selectContact.class);
	                        intent1.putExtra("unknown", true);
	                        startActivity(intent1);
	                        break;
	                    case 2:
	                        Intent intent3 = new Intent(cxt, selectCallLog.class);
	                        startActivity(intent3);
	                        break;
	                    case 3:
	                        Intent intent4 = new Intent(cxt, selectCallLog.class);
	                        intent4.putExtra("last", true);
	                        startActivity(intent4);
	                        break;
	                      
	                    case 4:
	                        addManually();
	                        break;

				default:
					break;
				}
			}
		}).setPositiveButton("Cancel", null).create();

		black_lv = getListView();
		black_lv.setFastScrollEnabled(true);

		// The manual-entry view is inflated here so that textViewAuto can be looked up in it after
		// the dialog is built.
		View layout = View.inflate(cxt, R.layout.easy_manually_dialog, null);
		autoAlert = new AlertDialog.Builder(BlackList.this).setTitle("Enter Number").setView(layout).setPositiveButton("Add", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				autoAlert.cancel();
				// Appending an empty string turns the Editable into a String. Input of two
				// characters or fewer, such as "12", is dropped without feedback; "123" is passed
				// to selectCallLog with the "manually" flag.
				String number = textViewAuto.getText() + "";
				if (number.length() > 2)
				{
					Intent intent = new Intent(cxt, selectCallLog.class);
					intent.putExtra("manually", true);
					intent.putExtra("number", number);
					startActivity(intent);
				}
			}
		}).create();
		textViewAuto = (EditText) layout.findViewById(R.id.manuall_eDialog);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		try
		{
			// A new dbhelp and cursor are made on each start because onStop closes the previous
			// dbhelp. Any failure is only logged, and the list keeps whatever adapter it had.
			db = new dbhelp();
			cursor = db.query("easy_black_contact");
			mAdapter = new CheckListAdapter(getApplicationContext(), db, cursor, R.layout.easy_black_row, new int[] { R.id.black_check, R.id.black_text1, R.id.black_text2 }, false);
			black_lv.setAdapter(mAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
		}

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		// Pairs with the open in onStart; the menu handler uses db, so it works only between these
		// two calls.
		db.close();
	}

	void addManually()
	{
		autoAlert.show();
	}

	/**
	 * The order must match the case numbers in alert1's listener; reordering the entries changes
	 * which screen each choice opens.
	 */
	static String[] addOptions =
	{ "Add From Contact", "Add From Unknown List", "Add From Call Log", "Add Last Call", "Add Manually" };

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// onOptionsItemSelected dispatches on these titles, not on the item ids, so a retitled
		// item stops being handled.
		menu.add(0, 0, 0, "Clear All");
		menu.add(0, 1, 0, "Clear All Contact");
		menu.add(0, 2, 0, "Clear All Unknown");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		try
		{
			if (item.getTitle().toString().compareTo("Settings") == 0)
			{
				startActivity(new Intent(this, NotificationPreference.class));

			
			}
			else
				if (item.getTitle().toString().compareTo("Clear All") == 0)
				{
					// Sets rule to "0" on every row of tag, rule and unknown, then redraws the
					// list through refreshList.
					String sql = "UPDATE tag SET rule = \"0\"" + "WHERE 1";
					db.query_raw2(sql);
					sql = "UPDATE rule SET rule = \"0\"" + "WHERE 1";
					db.query_raw2(sql);
					sql = "UPDATE unknown SET rule = \"0\"" + "WHERE 1";
					db.query_raw2(sql);
					mAdapter.refreshList();
					Toast.makeText(cxt, "All Contact & Unknown UnBlocked !!", Toast.LENGTH_LONG).show();
				}
				else
					if (item.getTitle().toString().compareTo("Clear All Contact") == 0)
					{
						// Only the tag and rule tables are reset here; unknown keeps its rules.
						String sql = "UPDATE tag SET rule = \"0\"" + "WHERE 1";
						db.query_raw2(sql);
						sql = "UPDATE rule SET rule = \"0\"" + "WHERE 1";
						db.query_raw2(sql);
						mAdapter.refreshList();
						Toast.makeText(cxt, "All Contact UnBlocked !!", Toast.LENGTH_LONG).show();

					}
					else
						if (item.getTitle().toString().compareTo("Clear All Unknown") == 0)
						{
							// Only the unknown table is reset here.
							String sql = "UPDATE unknown SET rule = \"0\"" + "WHERE 1";
							db.query_raw2(sql);
							mAdapter.refreshList();
							Toast.makeText(cxt, "All Unknown UnBlocked !!", Toast.LENGTH_LONG).show();

						}
			
				// This runs after every branch, including a title that matched none. If a query
				// above throws, the catch skips it and "checkAll" keeps its old value.
				SharedPreferences.Editor editor=settings.edit();
				editor.putInt("checkAll", 0);
				editor.commit();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// cursor stays null if onStart failed before the query. Otherwise this reloads the rows so
		// that changes made while the activity was paused show.
		if (cursor != null)
			cursor.requery();
	}

}
