/*
 * Shows the terminology screen with its done button visible and records a true "terminology" flag
 * in the private "CBX" preferences. The flag is written either by a 90-second timer or by the done
 * handler. Both paths end by closing the activity.
 */
package com.Quanolio.Tara.CallBlocker.Help;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.Pelmedex.Tara.CBX.BlackList.R;

public class InstalationHelper extends Activity {
	
	
	public InstalationHelper() {
		
	}
	/**
	 * Runs for 90 seconds and ticks every 30. Android delivers the first tick right after start(),
	 * so the flag is saved almost at once even if done is never tapped.
	 */
	CountDownTimer cdt = new CountDownTimer(90 * 1000, 30 * 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
			SharedPreferences.Editor edt = settings.edit();
			edt.putBoolean("terminology", true);
			edt.commit();
		}

		@Override
		public void onFinish() {
			finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminology);
		findViewById(R.id.done).setVisibility(View.VISIBLE);
		cdt.start();
	}


	/**
	 * Writes the same flag as the timer and then closes at once. commit() writes synchronously, so
	 * the value is stored before finish().
	 */
	public void done(View v) {
		SharedPreferences settings = getSharedPreferences("CBX", MODE_PRIVATE);
		SharedPreferences.Editor edt = settings.edit();
		edt.putBoolean("terminology", true);
		edt.commit();
		finish();
	}
}
