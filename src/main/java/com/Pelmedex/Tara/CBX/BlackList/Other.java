/*
 * Shows a menu of seven rows, each routed by one onClick switch to help, password, notification
 * settings, email, a store page for the paid app or this app, or a website. Store links use
 * market: URIs and fall back to a toast when no installed app handles them. getDayLeft turns a
 * stored yyyy-MM-dd expiry into a day count, and onStart and onStop report the activity to
 * EasyTracker.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.CBX.helpExpList;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.PasswordSet;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Other extends Activity implements View.OnClickListener {
	String tag = "Other";
	LinearLayout help,review,site,buy,setting,writeToDev,setUserPassword;
	Context cxt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cxt = this;
		setContentView(R.layout.other);
		setTitle("Other");
		help = (LinearLayout) findViewById(R.id.layout_help);
		review =(LinearLayout) findViewById(R.id.layout_review);
		site = (LinearLayout) findViewById(R.id.layout_site);
		buy = (LinearLayout) findViewById(R.id.layout_buy);
		setting =(LinearLayout) findViewById(R.id.layout_setting);
		writeToDev = (LinearLayout) findViewById(R.id.layout_developer);
		setUserPassword = (LinearLayout) findViewById(R.id.layout_password);
		
		
		
		// All seven rows share this activity as listener; onClick tells them apart by view id.
		help.setOnClickListener(this);
		review.setOnClickListener(this);
		site.setOnClickListener(this);
		buy.setOnClickListener(this);
		setting.setOnClickListener(this);
		writeToDev.setOnClickListener(this);
		setUserPassword.setOnClickListener(this);
	
	}
	
	
	
	@Override
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.layout_help:
			Intent intenthelp = new Intent(cxt , helpExpList.class);
			startActivity(intenthelp);
			break;
		case R.id.layout_buy:
			// If no installed app handles market: URIs, a toast says so instead.
			Uri marketUribuy = Uri.parse("market://details?id=" + CoreData.PaidAppPkg );
			Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
			try {
				startActivity(marketIntentBuy);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(cxt, "No app here opens the store.", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.layout_password:
			Intent intentpassword = new Intent(cxt , PasswordSet.class);
			startActivity(intentpassword);		
			break;
		case R.id.layout_setting:
			Intent intentSettingk = new Intent(cxt , NotificationPreference.class);
			startActivity(intentSettingk);		
			break;
		case R.id.layout_developer:
			Intent intentdeveloper = new Intent(cxt , Email.class);
			startActivity(intentdeveloper);		
			break;
		case R.id.layout_review:
			
			String pkgName = getPackageName();
			Uri marketUri = Uri
					.parse("market://details?id=" + pkgName);
			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			// The toast is shown before the store launch, so it appears even when the launch fails
			// and the fallback toast follows.
			Toast.makeText(cxt,
					"Please Rate and Comment.", Toast.LENGTH_LONG).show();
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(cxt, "No app here opens the store.", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case R.id.layout_site:
			
			
			 // A plain web URI, opened by whichever app handles ACTION_VIEW for it.
			 Uri siteUri = Uri.parse("http://app-site.example/home");
			Intent siteIntent = new Intent(Intent.ACTION_VIEW).setData(siteUri);
			
			startActivity(siteIntent);
			
			break;
		default:
			break;
		}
		
		
	}
	 
	/**
	 * Days until the stored validUpto date, counted as truncated whole days plus one: 3.6 days
	 * ahead gives 3 + 1 = 4. A stored value not in yyyy-MM-dd form, including the default used
	 * when the key is missing, fails to parse and yields 0.
	 */
	long getDayLeft() {
		  SharedPreferences settings = getSharedPreferences("CBX", 0);
		 String time = settings.getString("validUpto", "x2");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date validUpto;
			long i = 0;
			try {
			 validUpto = df.parse(time);
			Date now = new Date();
			 i = ((validUpto.getTime() - now.getTime()) / (24 *60*60*1000))+1;
			 return i;
			}
			 catch (ParseException e) {
				 e.printStackTrace();
				 return 0;
			 }
	 }
	@Override
	protected void onStart() {
		super.onStart();
		 // Paired with activityStop in onStop so EasyTracker sees each visible session of this
		 // screen.
		 EasyTracker.getInstance().activityStart(this);
	}

	 @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

}
