/*
 * Receives the result of an SMS send, records it in the status column of the spsmslog row named by
 * the "_id" extra (-1 on RESULT_OK, 0 otherwise) and toasts the outcome.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class SentSmsReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			
			dbhelp db = new dbhelp();
			
			String toastText = "";

			long c_id = intent.getLongExtra("_id", -1);
			// Without an "_id" extra the default -1 skips the update, and a toast with empty text
			// is still shown.
			if (c_id > -1) {

				switch (getResultCode()) {

				case Activity.RESULT_OK:

					setSMSstatus(c_id, -1, db);

					toastText = "Sent successfully";
					break;
				default:
					setSMSstatus(c_id, 0, db);
					toastText = "Send failed";
					break;
				}

			}
			Toast.makeText(context, toastText, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}// onRecieve

	void setSMSstatus(long id, int val,dbhelp db) {
		ContentValues cv = new ContentValues();
		cv.put("status", val);
		// The id is placed straight into the where clause, so only the row with that _id changes.
		db.myDataBase.update("spsmslog", cv, "_id"
				+ " = " + id, null);
	}// setSMSstatus
}// SentSMSReciver
