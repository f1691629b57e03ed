/*
 * Home tab for SMS blocking: four check boxes apply sms_rule to whole tables, and a list shows the
 * "easy_tag" groups through a CheckListAdapter. onCreate restores the boxes from the code in
 * "sms_checkAll" before attaching this activity as their listener. Each later change runs its SQL
 * through dbhelp, requeries the list cursor and saves the new code. Dependent boxes are set with
 * their listener removed, so only the box the user touched writes to the database. The options
 * menu dispatches by item title to other screens, the store, or a full reset of sms_rule.
 */
package com.Quanolio.Tara.CallBlocker.SMS;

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

/**
 * Home tab. The four check boxes set sms_rule across the tag, rule and unknown tables. The boxes
 * that are on are saved as "sms_checkAll".
 */
public class MainAct extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * The activity itself, used for intents, toasts and dialogs from listener code.
	 */
	Context cxt;
	dbhelp db;
	Cursor cursor;
	long id;
	SharedPreferences settings;
	CheckListAdapter mAdapter;
	AlertDialog PaypalAlert;
	CheckBox allBox, contactBox, notInCntBox, unknownBox;
	Button btnMange;
	/**
	 * Box code loaded in onCreate and only read there; later changes write straight to
	 * preferences.
	 */
	int checkAll;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_sms);
		settings = getSharedPreferences("CBX", Context.MODE_PRIVATE);
		// Restore preferences
		checkAll = settings.getInt("sms_checkAll", 0);
		cxt = this;
		ListView listview1 = (ListView) findViewById(R.id.group_listview);
		allBox = (CheckBox) findViewById(R.id.inCall_check);
		contactBox = (CheckBox) findViewById(R.id.contact_check);
		notInCntBox = (CheckBox) findViewById(R.id.notInCnt_check);
		unknownBox = (CheckBox) findViewById(R.id.unknown_check);

		// The stored value codes the boxes that are on: 0 none, 1 all, 2 contact, 3 notInCnt (with
		// unknown), 4 unknown, and 5 or 6 contact with 3 or 4. Boxes are restored before the
		// listeners are attached, so this does not rerun the SQL.
		if (checkAll > 4) { contactBox.setChecked(true); checkAll -= 2; }
		if (checkAll == 0) {
		} else if (checkAll == 1) {
			// Mode 1 checks all four boxes and locks the other three, matching what checking allBox
			// does.
			allBox.setChecked(true);
			contactBox.setChecked(true);
			contactBox.setEnabled(false);
			notInCntBox.setChecked(true);
			notInCntBox.setEnabled(false);
			unknownBox.setChecked(true);
			unknownBox.setEnabled(false);
		} else if (checkAll == 2) {
			contactBox.setChecked(true);
		} else if (checkAll == 3) {
			// Mode 3 also checks and locks unknownBox, as checking notInCntBox does.
			notInCntBox.setChecked(true);
			unknownBox.setChecked(true);
			unknownBox.setEnabled(false);
		} else if (checkAll == 4) {
			unknownBox.setChecked(true);
		}
		allBox.setOnCheckedChangeListener(this);
		contactBox.setOnCheckedChangeListener(this);
		notInCntBox.setOnCheckedChangeListener(this);
		unknownBox.setOnCheckedChangeListener(this);

		btnMange = (Button) findViewById(R.id.btn_manage);
		btnMange.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MainAct.this, addContactTag.class));
			}
		});
		try {
			db = new dbhelp();
			// This cursor backs the group list and is requeried in onResume and after each box
			// change.
			cursor = db.query("easy_tag");
			mAdapter = new CheckListAdapter(getApplicationContext(), db,
					cursor, R.layout.easy_group_row_sms, new int[] {
							R.id.group_check, R.id.group_text }, true, true);
			listview1.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		// cursor stays null if the database setup in onCreate threw, and the check skips the
		// requery in that case.
		if (cursor != null) {
			cursor.requery();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids are not used for dispatch; onOptionsItemSelected compares titles, so these
		// strings must match the ones tested there.
		menu.add(0, 0, 0, "Settings");
		menu.add(0, 1, 0, "Help");
		menu.add(0, 2, 0, "Clear All");
		menu.add(0, 3, 0, "Write to Dev");
		menu.add(0, 5, 0, "Manage Group");
		menu.add(0, 6, 0, "Review");
		return true;
	}

	public void paypal(View v) {
	}

	/**
	 * Shows a toast, then opens the store page for the fixed package id written in the URI.
	 */
	public void market(View v) {
		Uri marketUri = Uri
				.parse("market://details?id=Quanolio.tara.CallBlocker_pro");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW)
				.setData(marketUri);
		Toast.makeText(cxt,"Buy this app from Android Market.Do not forget to Uninstall current App,later.",Toast.LENGTH_LONG).show();
		startActivity(marketIntent);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		try {

			// compareTo(...) == 0 is an exact, case-sensitive title match.
			if (item.getTitle().toString().compareTo("Settings") == 0) {
				startActivity(new Intent(this, NotificationPreference.class));
			} else if (item.getTitle().toString().compareTo("Reset") == 0) {
				String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact & Unknown UnBlocked !!",
						Toast.LENGTH_LONG).show();

			} else if (item.getTitle().toString().compareTo("Buy") == 0) {
				System.gc();
				View v = View.inflate(cxt, R.layout.paypalview, null);
				v.findViewById(R.id.paypalbtn).setOnClickListener(this);
				v.findViewById(R.id.androidmarket).setOnClickListener(this);

				PaypalAlert = new AlertDialog.Builder(cxt)
						.setTitle("Buy this app").setView(v).setIcon(
								R.drawable.logo2).create();
				PaypalAlert.show();

			}  else if (item.getTitle().toString().compareTo("Review") == 0) {
				// The store page opened is the one for this app's own package name.
				String pkgName = getPackageName();

				Uri marketUri = Uri.parse("market://details?id=" + pkgName);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW)
						.setData(marketUri);
				Toast.makeText(cxt, "Please Rate and Comment.",
						Toast.LENGTH_LONG).show();
				startActivity(marketIntent);
			}
			else if (item.getTitle().toString().compareTo("Manage Group") == 0) {
				startActivity(new Intent(this, addContactTag.class));
			} else if (item.getTitle().toString().compareTo("Help") == 0) {
				startActivity(new Intent(this, helpExpList.class));
			} else if (item.getTitle().toString().compareTo("Clear All") == 0) {
				// These UPDATEs clear all three tables directly, whatever the boxes currently
				// show.
				String sql = "UPDATE tag SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE rule SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				sql = "UPDATE unknown SET sms_rule = \"0\"WHERE 1";
				db.query_raw2(sql);
				// The boxes go off too; their listeners save "sms_checkAll" as 0.
				allBox.setChecked(false); contactBox.setChecked(false); notInCntBox.setChecked(false); unknownBox.setChecked(false);
				// When allBox was on, unchecking it first also unchecks the other three with their
				// listeners detached, so the later setChecked(false) calls change nothing, since
				// setChecked to the current state fires no listener.
				mAdapter.refreshList();
				Toast.makeText(cxt, "All Contact & Unknown UnBlocked !!",
						Toast.LENGTH_LONG).show();
			} else if (item.getTitle().toString().compareTo("Write to Dev") == 0) {
				startActivity(new Intent(cxt, Email.class));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Each box writes sms_rule "1" when checked or "0" when unchecked. The boxes on afterwards are
	 * saved, coded as onCreate restores them.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			String sql;
			String Rule = "";
			if (buttonView.getId() == R.id.inCall_check) {
				if (isChecked) {
					// The listener is removed before setChecked and restored after, so the forced
					// change does not run contactBox's own branch; this branch updates every table
					// itself, and the other boxes follow the same pattern.
					contactBox.setOnCheckedChangeListener(null);
					contactBox.setChecked(true);
					// While allBox is on, the other boxes are disabled so they cannot be turned
					// off one by one.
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
				} else {
					Rule = "0";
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
				}
				// allBox covers all three tables, with every row in tag and unknown.
				sql = "UPDATE tag SET sms_rule = \"" + Rule + "\"WHERE 1 ";
				db.query_raw2(sql);
				db.query_Update_All("rule", "sms_rule", Rule);
				sql = "UPDATE unknown SET sms_rule = \"" + Rule + "\"WHERE 1";
				db.query_raw2(sql);
			} else if (buttonView.getId() == R.id.contact_check) {
				if (isChecked) {
					Rule = "1";
				} else {
					Rule = "0";
				}
				// Only tag rows with _id above 2 change here, so rows 1 and 2 keep their sms_rule,
				// unlike in the allBox branch.
				sql = "UPDATE tag SET sms_rule = \"" + Rule + "\"WHERE _id > 2 ";
				db.query_raw2(sql);
				db.query_Update_All("rule", "sms_rule", Rule);
			} else if (buttonView.getId() == R.id.notInCnt_check) {
				if (isChecked) {
					// Turning notInCntBox on forces unknownBox on and locks it; turning it off
					// unchecks and unlocks it, in both cases without firing unknownBox's branch.
					unknownBox.setOnCheckedChangeListener(null);
					unknownBox.setChecked(true);
					unknownBox.setEnabled(false);
					unknownBox.setOnCheckedChangeListener(this);
					Rule = "1";
				} else {
					Rule = "0";
					unknownBox.setOnCheckedChangeListener(null);
					unknownBox.setChecked(false);
					unknownBox.setEnabled(true);
					unknownBox.setOnCheckedChangeListener(this);
				}

				// This branch writes every unknown row, while unknownBox's branch below leaves the
				// row with _id 5000001 unchanged.
				sql = "UPDATE unknown SET sms_rule = \"" + Rule + "\"WHERE 1";
				db.query_raw2(sql);

			} else if (buttonView.getId() == R.id.unknown_check) {
				if (isChecked) {
					Rule = "1";
				} else {
					Rule = "0";
				}
				sql = "UPDATE unknown SET sms_rule = \"" + Rule
						+ "\"WHERE _id != 5000001";
				db.query_raw2(sql);
			}
			// Requerying after the writes makes the group list show the new sms_rule values.
			cursor.requery();
			// Ternaries bind looser than +, so this is allBox ? 1 : (contact 2 or 0) + (notInCnt
			// 3, else unknown 4, else 0). Example: contact and unknown on gives 2 + 4 = 6;
			// notInCnt forces unknown on, so its 3 stands for both.
			int btnNo = allBox.isChecked() ? 1 : (contactBox.isChecked() ? 2 : 0) + (notInCntBox.isChecked() ? 3 : unknownBox.isChecked() ? 4 : 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("sms_checkAll", btnNo);
			// commit writes synchronously, so the code is stored before this handler returns.
			editor.commit();
		} catch (Exception e) {
			// An exception anywhere above skips the remaining steps, including the requery and the
			// saved code, and is only printed.
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		// Routes clicks from the views with these ids to paypal or market, with this activity as
		// their click listener.
		if (v.getId() == R.id.paypalbtn) {
			paypal(v);
		} else if (v.getId() == R.id.androidmarket) {
			market(v);
		}
	}

	protected void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		// Google Analytics
		EasyTracker.getInstance().activityStop(this);
	}
}
