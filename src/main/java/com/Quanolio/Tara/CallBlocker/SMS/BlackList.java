/*
 * Shows the SMS black list and offers the ways to add numbers to it. onCreate wires the buttons
 * and builds two dialogs once: a chooser whose row index decides which picker activity starts,
 * each launched with the "sms" extra, and a number-entry dialog for manual adds. onStart opens a
 * dbhelp, queries "sms_black_contact" and binds the rows through a CheckListAdapter. onResume
 * requeries that cursor, and the options menu resets sms_rule to "0" in chosen tables before
 * refreshing the adapter. Both "isValid" and "sms_checkAll" live in the private "CBX" preferences
 * that MainAct also reads.
 */
package com.Quanolio.Tara.CallBlocker.SMS;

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
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.selectCallLog;
import com.Quanolio.Tara.CallBlocker.core.selectContact;
import com.Quanolio.Tara.CallBlocker.core.selectSMSLog;
import com.google.analytics.tracking.android.EasyTracker;

public class BlackList extends ListActivity {
	/**
	 * The activity itself, held so the anonymous listeners can build intents and toasts without
	 * naming BlackList.this.
	 */
	Context cxt;
	dbhelp db;
	ListView black_lv;
	SharedPreferences settings;
	Cursor cursor;
	AlertDialog alert1, autoAlert;
	/**
	 * Row order here is the index passed to the chooser's listener, so reordering or inserting
	 * entries changes which switch case each row runs.
	 */
	static String[] addOptions = { "Add From Contact",
			"Add From Unknown List", "Add From Call Log", "Add Last Call",
			"Add From SMS Log", "Add Last SMS", "Add Manually"
	};
	CheckListAdapter mAdapter;
	EditText textViewAuto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_black_listviewx);
		cxt = this;
		settings = getSharedPreferences("CBX", Context.MODE_PRIVATE);
		// Defaults to false when the key is absent, which leaves the buy buttons shown and the
		// last-SMS shortcut hidden.
		boolean isValid = settings.getBoolean("isValid", false);

		Button btn_buy = (Button) findViewById(R.id.btn_buy);
		// Opens the store page for CoreData.PaidAppPkg through an ACTION_VIEW intent on a market
		// URI; buy_button below does the same.
		btn_buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Uri marketUribuy = Uri.parse("market://details?id="
						+ CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW)
						.setData(marketUribuy);
				startActivity(marketIntentBuy);
			}
		});
		// Buy button
		Button buy_button = (Button) findViewById(R.id.buy_button);
		buy_button.setText("BUY Pro.");
		buy_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Uri marketUribuy = Uri.parse("market://details?id="
						+ CoreData.PaidAppPkg);
				Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW)
						.setData(marketUribuy);
				startActivity(marketIntentBuy);

			}
		});

		// black button
		Button block_button = (Button) findViewById(R.id.black_button);
		block_button.setText("+ Add in SMS Black List");
		block_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// alert1 is assigned later in onCreate, but clicks can only arrive after onCreate
				// returns, so it is set by then.
				alert1.show();
			}
		});

		// Last button
		Button last_button = (Button) findViewById(R.id.last_button);
		last_button.setText("+ Add Last");
		last_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same target and extras as chooser row 5, "Add Last SMS".
				Intent intent = new Intent(cxt, selectSMSLog.class);
				intent.putExtra("last", true);
				intent.putExtra("sms", true);
				startActivity(intent);
			}
		});
		// Buttons visibility --------------------------------------------------------
		if (isValid) {
			last_button.setVisibility(View.VISIBLE);
			buy_button.setVisibility(View.GONE);
			btn_buy.setVisibility(View.GONE);

		} else {
			last_button.setVisibility(View.GONE);
			buy_button.setVisibility(View.VISIBLE);
			btn_buy.setVisibility(View.VISIBLE);
		}
		// CallSettings Button
		findViewById(R.id.call_settings).setVisibility(View.GONE);
		// alert1-----------------------------------------------------------------------
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, addOptions);
		// Passing -1 to setSingleChoiceItems starts with no row selected; picking a row closes the
		// dialog and acts on it at once, with no confirm step.
		alert1 = new AlertDialog.Builder(this)
				.setTitle("Choose From List")
				.setSingleChoiceItems(arrAdapter, -1,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Log.i("<----------->", "" + which);
								// cancel() runs first so the chooser is gone before the next
								// activity or the manual-entry dialog appears.
								alert1.cancel();
								// Worked example: tapping "Add From Call Log" gives which 2,
								// starting selectCallLog with only the "sms" extra; rows 3 and 5
								// add "last", and row 1 adds "unknown" to the contact picker.
								switch (which) {
								case 0:
									Intent intent = new Intent(cxt,
											selectContact.class);
									intent.putExtra("sms", true);
									startActivity(intent);
									break;
								case 1:
									Intent intent2 = new Intent(cxt,
											selectContact.class);
									intent2.putExtra("unknown", true);
									intent2.putExtra("sms", true);
									startActivity(intent2);
									break;
								case 2:
									Intent intent3 = new Intent(cxt,
											selectCallLog.class);
									intent3.putExtra("sms", true);
									startActivity(intent3);
									break;
								case 3:
									Intent intent4 = new Intent(cxt,
											selectCallLog.class);
									intent4.putExtra("last", true);
									intent4.putExtra("sms", true);
									startActivity(intent4);
									break;
								case 4:
									Intent intent5 = new Intent(cxt,
											selectSMSLog.class);
									intent5.putExtra("sms", true);
									startActivity(intent5);
									break;
								case 5:
									Intent intent7 = new Intent(cxt,
											selectSMSLog.class);
									intent7.putExtra("last", true);
									intent7.putExtra("sms", true);
									startActivity(intent7);

									break;
								case 6:
									addManually();
									break;
								}
							}
						})
				.setPositiveButton("Cancel", null).create();

		// The inflated layout holds the EditText the Add handler reads; it is looked up after
		// create(), which works because the handler only runs on a later click.
		View layout = View.inflate(cxt, R.layout.easy_manually_dialog, null);
		autoAlert = new AlertDialog.Builder(this)
				.setTitle("Enter Number")
				.setView(layout)
				.setPositiveButton("Add",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								autoAlert.cancel();
								// Concatenating with "" turns the Editable into a String; an empty
								// field gives "", of length 0.
								String number = "" + textViewAuto.getText();

								// Only input of three or more characters is passed on, so "12" is
								// dropped while "123" starts selectCallLog with the "manually"
								// flag and the number.
								if (number.length() > 2) {
									Intent intent = new Intent(cxt,
											selectCallLog.class);
									intent.putExtra("manually", true);
									intent.putExtra("number", number);
									intent.putExtra("sms", true);
									startActivity(intent);
								}
							}
						}).create();
		textViewAuto = (EditText) layout.findViewById(R.id.manuall_eDialog);

	}

	void addManually() {
		autoAlert.show();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// These titles are matched by text in onOptionsItemSelected, so a title changed here must
		// change there too.
		menu.add(0, 0, 0, "Clear All");
		menu.add(0, 1, 0, "Clear All Contact");
		menu.add(0, 2, 0, "Clear All Unknown");
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {

			if (item.getTitle().toString().compareTo("Settings") == 0) {
				startActivity(new Intent(this, NotificationPreference.class));
			} else if (item.getTitle().toString().compareTo("Clear All") == 0) {
				// WHERE 1 is always true, so every row in the table gets sms_rule "0".
				String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				// refreshList runs after the updates so the visible rows show the cleared values.
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact & Unknown SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();
			} else if (item.getTitle().toString()
					.compareTo("Clear All Contact") == 0) {
				String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();

			} else if (item.getTitle().toString()
					.compareTo("Clear All Unknown") == 0) {
				String sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Unknown SMS UnBlocked !!",
						Toast.LENGTH_LONG).show();

			}
			// This runs after every menu choice, matched or not, and stores 0 under "sms_checkAll".
			SharedPreferences.Editor editor = settings.edit();
			// MainAct.onCreate reads this key to restore its four boxes, and 0 there restores them
			// all unchecked.
			editor.putInt("sms_checkAll", 0);
			editor.commit();

		} catch (Exception e) {
			// Failures are only printed; the method still returns true, marking the menu event as
			// handled.
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance().activityStart(this);

		// db, cursor and mAdapter are rebuilt on every onStart, and the menu actions use whichever
		// db and adapter the latest onStart created.
		black_lv = getListView();
		black_lv.setFastScrollEnabled(true);
		try {
			db = new dbhelp();
			cursor = db.query("sms_black_contact");
			// MainAct builds its group list with true, true for the last two flags; this list
			// passes false, true.
			mAdapter = new CheckListAdapter(getApplicationContext(), db,
					cursor, R.layout.sms_block_row, new int[] {
							R.id.black_check, R.id.black_text1,
							R.id.black_text2 }, false, true);
			black_lv.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	protected void onStop() {
		super.onStop();
		// Google Analytics
		EasyTracker.getInstance().activityStop(this);
	}

	protected void onResume() {
		super.onResume();
		// onResume always follows onStart, so this requeries the cursor just built there.
		cursor.requery();
	}
}
