/*
 * Routes the launcher to a screen by reading the shared "CBX" preferences: setup and loading go to
 * mainpage, and normal use goes to EasyCallBlocker. The activity closes itself as soon as it is
 * paused. The nested ValidaterTask keeps the trial and licence state. Its background step turns a
 * status token into the "paid", "expire" and "validUpto" entries, and its UI-thread step reads
 * those entries back to show a days-left or expired toast. newTask copies rule values from the
 * rule table into the current table through dbhelp.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.Easy.EasyCallBlocker;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class mainPageEasy extends Activity 
{
	/**
	 * Set to this activity in onCreate so that ValidaterTask.onPostExecute, which runs outside the
	 * activity's own methods, can create toasts.
	 */
	Context cxt;
	
	/**
	 * The same "CBX" preferences file is read by mainpage, so the newUser, busy and expire flags
	 * decide routing in both classes.
	 */
	SharedPreferences settings;
	boolean newUser = true;
	boolean busy = false;
	boolean flag = false;
	
	
	
	boolean update = false;
	boolean isValid = false;
	String version = "";
	String TAG = "MainPaqge";
	String CurrentVer = "CBX_DB_easy";
	int versionCode = 0;
	
	
		
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
     
    	
    	// requestWindowFeature has to come before any setContentView; this activity never sets a
    	// content view and only forwards.
    	this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	
    	cxt = this;
    	
    	settings = getSharedPreferences("CBX", 0);
    	
    	
    	
    	
    	settings = getSharedPreferences("CBX", 0);
		// A missing "newUser" entry reads as true, so a fresh install with empty preferences
		// always takes the mainpage branch below.
		this.newUser  = settings.getBoolean("newUser",true);
		this.busy  = settings.getBoolean("busy", false);
		
		this.update = settings.getBoolean("Update", false);
		this.version  = settings.getString("ver", "");
		this.isValid = settings.getBoolean("isValid", false);
		
		
		boolean expire = settings.getBoolean("expire", false);
		
		
		// Any one flag set is enough to open mainpage. For example, newUser false, busy false and
		// expire true still opens mainpage. EasyCallBlocker opens only when all three are false.
		if(newUser || busy  || expire) {
			Intent intent = new Intent(this,mainpage.class);
    		startActivity(intent);
		}
		else 
		{
			Intent intent = new Intent(this,EasyCallBlocker.class);
    		startActivity(intent);
		}
	
    }
	@Override
	  protected void onStart() {
	    super.onStart();
	    // The analytics start here is paired with activityStop in onStop so that each visible
	    // session is counted once.
	    EasyTracker.getInstance().activityStart(this);
	  }
	@Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }
	/**
	 * Clears the "notify" table, then runs four updates. Each update gives every current row the
	 * rule value that its rule-table row carries. Because they run 3, 2, 1, 0, an _id matched by
	 * several values ends with the last one applied. Any exception skips the remaining steps,
	 * including db.close, and is discarded.
	 */
	void newTask(){
		
		try {
			dbhelp db = new dbhelp();
			db.Delete_table("notify");
			
			// copy each rule value from the rule table into the current table
			String sql = "UPDATE current SET rule = \"3\"" +
			"WHERE _id IN(SELECT _id FROM rule where rule = \"3\")";
			db.query_raw2(sql);
			
			
			sql = "UPDATE current SET rule = \"2\"" +
			"WHERE _id IN(SELECT _id FROM rule where rule = \"2\")";
			db.query_raw2(sql);
			
			sql = "UPDATE current SET rule = \"1\"" +
			"WHERE _id IN(SELECT _id FROM rule where rule = \"1\")";
			db.query_raw2(sql);
			
			
			sql = "UPDATE current SET rule = \"0\"" +
			"WHERE _id IN(SELECT _id FROM rule where rule = \"0\")";
			db.query_raw2(sql);
			
			db.close();
		}
		catch (Exception e) {
				
		} 
	}
	
	@Override
	protected void onPause(){
			super.onPause();
			// Finishing on pause keeps this launcher out of the back stack: once the forwarded
			// activity comes to the front, this one closes.
			finish();
	}
	
	
	
	
	
	
	
	/**
	 * Keeps the trial and licence state in preferences. doInBackground writes it off the UI
	 * thread, and onPostExecute reads the committed values back to decide which toast to show.
	 */
	private class ValidaterTask  extends AsyncTask<Void, Void, Void> {
		@Override
    	protected void onPreExecute() {
           
       }
    	@Override
		protected Void doInBackground(Void... param) {
    		try {
    			
    			// The bookkeeping runs only for a new user, a pending update request, or a state
    			// not yet validated; otherwise nothing is written.
    			if(newUser || update || !isValid) {
    				
    				String token = "";
    				
    				// "Update" is cleared before the token is examined. A "failed" token sets it
    				// back to true, so the retry request lasts until a later run succeeds.
    				if(update) {
    					Editor editor = settings.edit();
						editor.putBoolean("Update", false);
						editor.commit();
    				}
					
    				
    	    		if(token.compareTo("failed") == 0) {
    	    			
    	    			Editor  editor = settings.edit();
    	    			editor.putBoolean("Update", true);
    					editor.commit();
    					Log.i(TAG," Task start 1 ");
    	    			
    	    		}
    				
    	    		else  if(token.compareTo("paid") == 0) {
    					
    					SharedPreferences.Editor prefsEditor = settings.edit();
    					prefsEditor.putBoolean("paid", true);
    					prefsEditor.putBoolean("expire", false);
    					
    					prefsEditor.commit();
    					
    					Log.i(TAG," Task start 2 ");
    				}
    				else if(token.compareTo("expire") == 0) {
    					
    					
    					SharedPreferences.Editor prefsEditor = settings.edit();
    					prefsEditor.putBoolean("expire", true);
    					prefsEditor.putBoolean("paid", false);
    					
    					// When not yet validated, validUpto is set to a fixed past date, which
    					// gives a negative day count in any later check.
    					if(! isValid) {
    						prefsEditor.putString("validUpto", "2011-01-26");
    					}
    					
    					prefsEditor.commit();
    					Log.i(TAG," Task start 3");
    				}
    				else {
    					
    					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    					// The parse acts as validation. A token that is not yyyy-MM-dd throws,
    					// which jumps to the catch, so neither validUpto nor the isValid write
    					// below is stored.
    					df.parse(token);
    					
    					SharedPreferences.Editor prefsEditor = settings.edit();
    					prefsEditor.putString("validUpto", token);
    					prefsEditor.putBoolean("expire", false);
    					prefsEditor.putBoolean("paid", false);
    					
    					prefsEditor.commit();
    					Log.i(TAG," Task start 4" + token);
    				}
    				// Reached after any of the four branches without an exception, so a "failed"
    				// token also marks the state as validated.
    				Editor editor = settings.edit();
    				
    				editor.putBoolean("isValid", true);
					editor.putInt("VerCode", versionCode);
					editor.commit();
					Log.i(TAG," Task start 22" + newUser + update + isValid );
    			
    			}
    	    	 
    	        } catch (Exception ex) {
    	        	
    	        	return null;
    	      	} 
    		return null;
    	}
	 	@Override
	 	protected void onPostExecute(Void result) {
    		
	 		
	 		boolean paid = settings.getBoolean("paid", false);
			boolean expire = settings.getBoolean("expire", false);
			String uto = settings.getString("validUpto", "x2");
	 		try {
	    		
	 			// expire is checked before paid, so an expired state shows the expired toast even
	 			// when "paid" is also true.
	 			if(expire){
	 				Toast.makeText(cxt, "Trial Expired ! Plz Buy this app.", Toast.LENGTH_LONG).show();
	 				Log.i(TAG," Task start 11 ");
	 				
	 				if(! isValid) {
	 					Editor editor = settings.edit();
    					editor.putString("validUpto", "2011-01-26");
						editor.commit();
	 				}
					
	 			}
	 			else if(!paid)
				{
		    		String time = settings.getString("validUpto", "x2");
		    		
		    		
		    		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    		// A missing validUpto gives the default "x2", which fails to parse. The outer
		    		// catch then swallows the error and no toast appears.
		    		Date uptoDate = df.parse(time);
		    		
		    		Date cur = new Date();
		    		
		    		long millis = uptoDate.getTime()- cur.getTime();
		    		// Integer division truncates toward zero before the +1. For example, 2.5 days
		    		// ahead gives 2+1=3, 1.5 days past gives -1+1=0, and 2.5 days past gives
		    		// -2+1=-1.
		    		long i = millis / (1000 * 60 * 60 * 24) + 1;
					Log.i(TAG," Task start 12 "+ i);
		    		
		    		// Nothing is shown for 14 or more days left, so toasts appear only in the last
		    		// stretch of the trial.
		    		if(i < 14) {
		    			// This rewrite takes effect only on a later check; i for the current run
		    			// is already computed.
		    			if(! isValid) {
		 					Editor editor = settings.edit();
	    					editor.putString("validUpto", "2011-01-26");
							editor.commit();
		 				}
		    			
		    			// Expiry is reached only at i of -1 or less, that is, at least two full
		    			// days past validUpto. Setting "Update" makes the next background run
		    			// repeat the bookkeeping.
		    			if(i < 0){
		    				Editor editor = settings.edit();
		    				editor.putBoolean("expire", true);
		    				editor.putBoolean("paid", false);
		    				editor.putBoolean("Update", true);
		    				editor.commit();
		    				
			    			
			    			
			    			Toast.makeText(cxt, "Trial Expired ! Plz Buy this app.", Toast.LENGTH_LONG).show();
			    			Log.i(TAG," Task start 13 ");
		    			}
		    			else {
		    				
			    	  			// For i from 0 to 13, the remaining days are shown, and both flags
			    	  			// are cleared so that the next launch is not routed as expired.
			    	  			Toast.makeText(cxt, i+" Days left.", Toast.LENGTH_SHORT).show();
			    	  			Log.i(TAG," Task start 14 ");
			    	  			
			    	  			Editor editor = settings.edit();
			    	  			editor.putBoolean("expire", false);
			    	  			editor.putBoolean("paid", false);
			    	  			editor.commit();
			    	  			
		    			}
		    			
		    		}
				}
	    		
			} catch (Exception ex) {
			}
        }
	}
    
}
