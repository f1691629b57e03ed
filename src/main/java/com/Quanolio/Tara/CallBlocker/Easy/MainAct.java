/*
 * Runs the Home tab: four check boxes set block rules in bulk, and a list of tag groups from the
 * "easy_tag" query lets each group be checked on its own. onCheckedChanged turns a box change into
 * SQL updates on the tag, rule and unknown tables and keeps dependent boxes in step. It then
 * requeries the list and saves the resulting box state as "checkAll" in the shared "CBX"
 * preferences, which onCreate decodes on the next launch. The options menu opens settings, help,
 * group management, email and the store review page, or clears all rules.
 */
package com.Quanolio.Tara.CallBlocker.Easy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.CheckListAdapter;
import com.Quanolio.Tara.CallBlocker.CBX.addContactTag;
import com.Quanolio.Tara.CallBlocker.CBX.helpExpList;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class MainAct extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	Cursor cursor;
	Context cxt;
	dbhelp db;
	long id;
	Button btnMange;
	/**
	 * When on, the other three boxes are forced on and disabled; see onCheckedChanged.
	 */
	CheckBox allBox;
	CheckBox contactBox;
	CheckBox notInCntBox;
	/**
	 * Also forced on and disabled while notInCntBox is on.
	 */
	CheckBox unknownBox;
	CheckListAdapter mAdapter;
	AlertDialog PaypalAlert;
	SharedPreferences settings;
	/**
	 * Read only while onCreate restores the boxes; later states are written straight to
	 * preferences.
	 */
	int checkAll;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_mainact);
		settings = getSharedPreferences("CBX", MODE_PRIVATE);
		// "checkAll" stores the boxes that are on: 0 none, 1 inCall (all), 2 contact, 3 notInCnt
		// (with unknown), 4 unknown, and 5 or 6 for contact with 3 or 4. BlackList resets it to 0
		// after any menu action.
		checkAll = settings.getInt("checkAll", 0);
		cxt = this;
		ListView listview1 = (ListView) findViewById(R.id.group_listview);
		allBox = (CheckBox) findViewById(R.id.inCall_check);
		contactBox = (CheckBox) findViewById(R.id.contact_check);
		notInCntBox = (CheckBox) findViewById(R.id.notInCnt_check);
		unknownBox = (CheckBox) findViewById(R.id.unknown_check);
		
		// restore the check boxes from the saved "checkAll" state
		if (checkAll > 4) { contactBox.setChecked(true); checkAll -= 2; }
		// For example, a saved 6 sets contactBox, drops to 4 and then sets unknownBox. A saved 5
		// becomes 3 and sets notInCntBox and unknownBox, with unknownBox disabled.
		if (checkAll != 0)
			if (checkAll == 1)
			{
				// State 1 gives the same result as checking allBox in onCheckedChanged: all boxes
				// on and the three dependent boxes disabled.
				allBox.setChecked(true);
				contactBox.setChecked(true);
				contactBox.setEnabled(false);
				notInCntBox.setChecked(true);
				notInCntBox.setEnabled(false);
				unknownBox.setChecked(true);
				unknownBox.setEnabled(false);
			}
			else
				if (checkAll == 2)
					contactBox.setChecked(true);
				else
					if (checkAll == 3)
					{
						notInCntBox.setChecked(true);
						unknownBox.setChecked(true);
						unknownBox.setEnabled(false);
					}
					else
						if (checkAll == 4)
							unknownBox.setChecked(true);
		// Listeners are attached only after restoring, so the setChecked calls above do not fire
		// onCheckedChanged and rewrite the database.
		allBox.setOnCheckedChangeListener(this);
		contactBox.setOnCheckedChangeListener(this);
		notInCntBox.setOnCheckedChangeListener(this);
		unknownBox.setOnCheckedChangeListener(this);
		btnMange = (Button) findViewById(R.id.btn_manage);
		btnMange.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainAct.this, addContactTag.class));

			}
		});
		try
		{
			db = new dbhelp();
			// Failures are only logged; onResume skips the requery while cursor is null.
			cursor = db.query("easy_tag");
			mAdapter = new CheckListAdapter(getApplicationContext(), db, cursor, R.layout.easy_group_row, new int[] { R.id.group_check, R.id.group_text }, true);
			listview1.setAdapter(mAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	 @Override
	 protected void onStart()
	 {
	 super.onStart();
	 EasyTracker.getInstance().activityStart(this);
	 }

	 @Override
	 protected void onStop()
	 {
	 super.onStop();
	 EasyTracker.getInstance().activityStop(this);
	 }

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads the group list so that changes made while the activity was paused show.
		if (cursor != null)
			cursor.requery();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{

		// The handler below matches titles, not ids, so these titles must equal its strings
		// exactly.
		menu.add(0, 0, 0, "Settings");
		menu.add(0, 1, 0, "Help");
		menu.add(0, 2, 0, "Clear All");
		menu.add(0, 3, 0, "Write to Dev");
		menu.add(0, 5, 0, "Manage Group");
		menu.add(0, 6, 0, "Review");
		return true;
	}
	public void paypal(View v)
	{
	}
	public void market(View v)
	{
		Uri marketUri = Uri.parse("market://details?id=com.example.callblocker_pro");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		// The literal 1 is the value of Toast.LENGTH_LONG.
		Toast.makeText(cxt, "Buy this app from Android Market.Do not forget to Uninstall current App,later.", 1).show();
		startActivity(marketIntent);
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
				if (item.getTitle().toString().compareTo("Reset") == 0)
				{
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
					if (item.getTitle().toString().compareTo("Buy") == 0)
					{
						System.gc();
						View v = View.inflate(cxt, R.layout.paypalview, null);
						v.findViewById(R.id.paypalbtn).setOnClickListener(this);
						v.findViewById(R.id.androidmarket).setOnClickListener(this);
						PaypalAlert = new AlertDialog.Builder(cxt).setTitle("Buy this app").setView(v).setIcon(R.drawable.logo2).create();
						PaypalAlert.show();
					}
					else
						if (item.getTitle().toString().compareTo("Review") == 0)
						{
							// Opens this app's own store page, using the running package name
							// rather than a fixed id.
							String pkgName = getPackageName();
							Uri marketUri = Uri.parse("market://details?id=" + pkgName);
							Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
							Toast.makeText(cxt, "Please Rate and Comment.", Toast.LENGTH_LONG).show();
							startActivity(marketIntent);
						}
						else
							if (item.getTitle().toString().compareTo("Manage Group") == 0)
							{
								startActivity(new Intent(this, addContactTag.class));

							}
							else
								if (item.getTitle().toString().compareTo("Help") == 0)
								{
									startActivity(new Intent(this, helpExpList.class));
								}
								else
									if (item.getTitle().toString().compareTo("Clear All") == 0)
									{
										// Sets rule to "0" on every row of the three tables, the
										// same statements that BlackList's Clear All runs.
										String sql = "UPDATE tag SET rule = \"0\"" + "WHERE 1";
										db.query_raw2(sql);
										sql = "UPDATE rule SET rule = \"0\"" + "WHERE 1";
										db.query_raw2(sql);
										sql = "UPDATE unknown SET rule = \"0\"" + "WHERE 1";
										db.query_raw2(sql);
										// The boxes go off too; their listeners save "checkAll" as 0.
										allBox.setChecked(false); contactBox.setChecked(false); notInCntBox.setChecked(false); unknownBox.setChecked(false);
										// refreshList redraws the group list after the reset.
										mAdapter.refreshList();
										Toast.makeText(cxt, "All Contact & Unknown UnBlocked !!", Toast.LENGTH_LONG).show();
									}
									else
										if (item.getTitle().toString().compareTo("Write to Dev") == 0)
										{
											startActivity(new Intent(cxt, Email.class));
										}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return true;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Any exception is only logged, and then the list is not requeried and "checkAll" is not
		// saved.
		try
		{

			String sql = "";
			String Rule;
			if (buttonView.getId() == R.id.inCall_check)
			{
				if (isChecked)
				{
					// Each dependent box has its listener removed while it is set, so setChecked
					// does not call back into this method and run that box's own updates. The
					// listener is put back afterwards.
					contactBox.setOnCheckedChangeListener(null);
					contactBox.setChecked(true);
					contactBox.setEnabled(false);
					contactBox.setOnCheckedChangeListener(this);
					notInCntBox.setOnCheckedChangeListener(null);
					notInCntBox.setChecked(true);
					notInCntBox.setEnabled(false);
					notInCntBox.setOnCheckedChangeListener(this);
					unknownBox.setOnCheckedChangeListener(null);
					unknownBox.setChecked(true);
					unknownBox.setEnabled(false);
					unknownBox.setOnCheckedChangeListener(this);
					Rule = "1";
				}
				else
				{
					contactBox.setOnCheckedChangeListener(null);
					contactBox.setChecked(false);
					contactBox.setEnabled(true);
					contactBox.setOnCheckedChangeListener(this);
					notInCntBox.setOnCheckedChangeListener(null);
					notInCntBox.setChecked(false);
					notInCntBox.setEnabled(true);
					notInCntBox.setOnCheckedChangeListener(this);
					unknownBox.setOnCheckedChangeListener(null);
					unknownBox.setChecked(false);
					unknownBox.setEnabled(true);
					unknownBox.setOnCheckedChangeListener(this);
					Rule = "0";
				}
				// With allBox the rule goes to every tag row, through query_Update_All to rule,
				// and to every unknown row. Checking the box sets all of them to "1", and
				// unchecking sets all to "0".
				sql = "UPDATE tag SET rule = \"" + Rule + "\"" + "WHERE 1 ";
				db.query_raw2(sql);
				db.query_Update_All("rule", "rule", Rule);
				sql = "UPDATE unknown SET rule = \"" + Rule + "\"" + "WHERE 1";
				db.query_raw2(sql);

			}
			else
				if (buttonView.getId() == R.id.contact_check)
				{
					if (isChecked)
					{
						Rule = "1";
					}
					else
					{
						Rule = "0";
					}
					// Tag rows with _id 1 and 2 keep their rule; only higher ids and the rule
					// table change.
					sql = "UPDATE tag SET rule = \"" + Rule + "\"" + "WHERE _id > 2 ";
					db.query_raw2(sql);
					db.query_Update_All("rule", "rule", Rule);

				}
				else
					if (buttonView.getId() == R.id.notInCnt_check)
					{
						if (isChecked)
						{
							// Checking notInCntBox forces unknownBox on and locks it, and
							// unchecking frees it again. Only the unknown table is written, on
							// every row.
							unknownBox.setOnCheckedChangeListener(null);
							unknownBox.setChecked(true);
							unknownBox.setEnabled(false);
							unknownBox.setOnCheckedChangeListener(this);
							Rule = "1";

						}
						else
						{
							unknownBox.setOnCheckedChangeListener(null);
							unknownBox.setChecked(false);
							unknownBox.setEnabled(true);
							unknownBox.setOnCheckedChangeListener(this);
							Rule = "0";

						}
						sql = "UPDATE unknown SET rule = \"" + Rule + "\"" + "WHERE 1";
						db.query_raw2(sql);
					}
					else
						if (buttonView.getId() == R.id.unknown_check)
						{
							if (isChecked)
							{
								Rule = "1";
							}
							else
							{
								Rule = "0";
							}
							// Every unknown row except the one with _id 5000001 takes the new
							// rule.
							sql = "UPDATE unknown SET rule = \"" + Rule + "\"" + "WHERE _id != 5000001";
							db.query_raw2(sql);
						}
			// Refreshes the group list so its check marks show the tag rules just written.
			cursor.requery();
				
			// The boxes on after this change, coded as onCreate restores them.
			int btnNo = allBox.isChecked() ? 1 : (contactBox.isChecked() ? 2 : 0) + (notInCntBox.isChecked() ? 3 : unknownBox.isChecked() ? 4 : 0);
			SharedPreferences.Editor editor=settings.edit();
			editor.putInt("checkAll",btnNo );
			// commit writes synchronously, so the value is stored before this handler returns.
			editor.commit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Routes clicks from the purchase dialog's two buttons; clicks from other views are
		// ignored.
		if (v.getId() == R.id.paypalbtn)
			paypal(v);
		else
			if (v.getId() == R.id.androidmarket)
				market(v);
	}
}
