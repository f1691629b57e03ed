/*
 * Lists every row of the mode table through Adv_ModeCursorAdapter and opens Adv_CreateMode in one
 * of two ways: blank from the add button, or with isUpdate and the row id when a row is tapped.
 * One dbhelp and one cursor live for the whole activity. The cursor is requeried in onResume, so
 * edits made in Adv_CreateMode show on return, and the database is closed only in onDestroy.
 */
package com.Quanolio.Tara.CallBlocker.ADV.Ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Lists the "mode" rows. The button creates a mode and a tapped row is edited in Adv_CreateMode;
 * ticking a row's box deletes it (Adv_ModeCursorAdapter).
 */
public class Adv_DisplayMode extends Activity {
	Context cxt;
	dbhelp db;
	Cursor cursor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv2_mode_lv);
		cxt = this;
		setTitle("Mode");
		ListView listview = (ListView) findViewById(R.id.lv_mode);
		try {
			db = new dbhelp();
			cursor = db.query("mode");
			// The adapter is given the same db, so the db must stay open while the list is shown.
			// If the query throws, the list stays empty and cursor stays null.
			listview.setAdapter(new Adv_ModeCursorAdapter(cxt, cursor, db));
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.btn_mode_addmod).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(cxt, Adv_CreateMode.class));
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(cxt, Adv_CreateMode.class);
				intent.putExtra("isUpdate", true);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Null when the query in onCreate failed.
		if (cursor != null)
			cursor.requery();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null)
			db.close();
	}
}
