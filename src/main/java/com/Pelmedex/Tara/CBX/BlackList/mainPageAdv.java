/*
 * Routes each launch: onCreate reads newUser, busy and expire from the "CBX" preferences, opens
 * mainpage for any of them and Adv_Task_List otherwise, and onPause finishes this activity.
 * ValidaterTask maps a licence token to the paid, expire, validUpto and Update flags in the
 * background. On the UI thread it then turns validUpto into a day count, shows the days left or an
 * expiry notice and stores the result. newTask clears the notify table and copies rule values from
 * the rule table into the current table.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.Quanolio.Tara.CallBlocker.ADV.Ext.Adv_Task_List;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class mainPageAdv extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before any content view is set, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		cxt = this;
		
		settings = getSharedPreferences("CBX", 0);
		settings = getSharedPreferences("CBX", 0);
		newUser = settings.getBoolean("newUser", true);
		busy = settings.getBoolean("busy", false);
		// Update, ver and isValid are kept in fields for ValidaterTask, which decides from them
		// whether to revalidate.
		update = settings.getBoolean("Update", false);
		
		version = settings.getString("ver", "");
		isValid =settings.getBoolean("isValid", false);
		boolean expire =settings.getBoolean("expire", false);
		
		// Any of these three flags sends the user to mainpage; only a known, not busy, unexpired
		// user reaches Adv_Task_List.
		if(newUser || busy || expire )
		{
			Intent intent= new Intent(this,mainpage.class);
			startActivity(intent);
		}
		else
		{
			Intent intent= new Intent(this,Adv_Task_List.class);
			startActivity(intent);
		}
		
		
	}
	Context cxt;

	 SharedPreferences settings;
	 boolean newUser = true;
	 boolean busy = false;
	 boolean flag = false;
	 boolean update = false;
	 boolean isValid=false;
	 String version="";
	 String TAG="MainPaqge";
	 String CurrentVer="CBX_DB_easy";
	 /**
	  * Stored as VerCode each time validation completes.
	  */
	 int versionCode = 0;

	 @Override
	protected void onStart() {
		super.onStart();
		 EasyTracker.getInstance().activityStart(this);
	}

	 @Override
	  protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	  }

	 private class ValidaterTask extends AsyncTask<Void, Void, Void> {
			        
			        
			        @Override
			        protected void onPreExecute() {
			          
			        }
			        

			         
			        @Override
			        protected Void doInBackground(Void... args) {
			           try
			           {
			        	
					 // Revalidates only for a new user, a pending update or an install not yet
					 // marked valid; otherwise every flag is left as is.
					 if (newUser || update  || !isValid )
					 {
			    			String token = "";
			    			// A pending update flag is cleared first; the "failed" branch below
			    			// sets it again so the next run retries.
			    			if(update)
			    			{
			    				 SharedPreferences.Editor editor = settings.edit();
			    	    		editor.putBoolean("Update", false);
			    	    		editor.commit();
			    	    		
			    			}
			    			
			    			
					       if(token.compareTo("failed") == 0)
					       {
					    	   SharedPreferences.Editor editor = settings.edit();
			 	    			editor.putBoolean("Update", true);
			 	    			editor.commit();
			    	    		Log.i(TAG," Task start 1 ");
			    	    
					       }
						else if (token.compareTo("paid") == 0)// paid user case
				  		{     
									SharedPreferences.Editor editor = settings.edit();
		        	    	 		    editor. putBoolean("paid", true);
		        	                editor. putBoolean("expire", false);
		        				editor.commit();
		        				
			    	    		Log.i(TAG," Task start 2 ");
					    				
				  		}
			        	else if (token.compareTo("expire") == 0)//expire  case
			        	{
			        		
			        				SharedPreferences.Editor editor = settings.edit();
			        				editor. putBoolean("expire", true);
			        				editor. putBoolean("paid", false);
			        				// Only an install never marked valid gets the fixed fallback
			        				// validUpto, so an earlier stored date is kept.
			        				if(!isValid)
			        					editor.putString("validUpto", "2011-01-26");
			        				editor.commit();
			        				Log.i(TAG," Task start 3");
									
			        	}
			        	else// valid case
			        	{
			        		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			        		// Any other token must parse as yyyy-MM-dd; a ParseException jumps to
			        		// the catch before validUpto, isValid or VerCode are written.
			        		df.parse(token);
			        					
			        					SharedPreferences.Editor editor = settings.edit();
			        					editor.putString("validUpto", token);
			        	    	 	    editor. putBoolean("expire", false);
			        	    	 	   editor. putBoolean("paid", false);
			        				editor.commit();
			        	    	 		
			    	    		Log.i(TAG," Task start 4"+token);
			        	}
					  		 	
					  		// Reached after any of the four branches; marks the install valid, so
					  		// later launches skip revalidation unless Update or newUser is set.
					  		SharedPreferences.Editor editor = settings.edit();
		 	    			editor.putBoolean("isValid", true);
		 	    			editor.putInt("VerCode", versionCode);
		 	    			editor.commit();
		 	    		 	
		 	    	 		Log.i(TAG," Task start 22"+newUser+update+isValid);
					 }
			           }
			           catch(Exception e)
			           {
			        	   
			           }
			            return null;
			        }
			 
			        @Override
			        protected void onPostExecute(Void result) {
			           
			            try
			            {
			            	
			            				boolean paid = settings.getBoolean("paid", false);
			        					boolean expire = settings.getBoolean("expire", false);
			        					// Used only on the unpaid path; a missing validUpto
			        					// defaults to a string that fails to parse there, and the
			        					// exception is swallowed with no toast.
			        					String time = settings.getString("validUpto", "x2");
			        					if(expire)
			        					{
			        						Toast .makeText(cxt, "Trial Expired ! Plz Buy this app.", Toast.LENGTH_LONG).show();
						    				Log.i(TAG," Task start 11 ");
			        					
			        					if(!isValid)
			        					{
			        						SharedPreferences.Editor editor = settings.edit();
		        							editor.putString("validUpto", "2011-01-26");
		        				        		   editor.commit();
			        					}
			        					}
			        					else if(!paid)
			        					{
			        				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			        				Date validUpto = df.parse(time);
			        				Date now = new Date();
			        				// Truncated whole days plus one: 5.4 days ahead gives 5 + 1 =
			        				// 6 and a toast of "6 Days left."; 2.5 days past gives -2 + 1
			        				// = -1, which expires the trial. Counts of 14 and over show
			        				// nothing.
			        				long i = ((validUpto.getTime() - now.getTime()) / (24 *60*60*1000))+1;
			        				Log.i(TAG," Task start 12 "+i);
			        				if(i < 14)
			        				{
			        					if(!isValid)
			        					{
			        						SharedPreferences.Editor editor = settings.edit();
		        							editor.putString("validUpto", "2011-01-26");
		        				        		   editor.commit();
			        					}
			        					if(i < 0)
		        						{
		        							SharedPreferences.Editor editor = settings.edit();
		        				        	   editor.putBoolean("expire", true);
		        				        	   editor.putBoolean("paid", false);
		        				        	   // Update is set so the next launch revalidates.
		        				        	   editor.putBoolean("Update", true);
		        				        		   editor.commit();
		        				        		   Toast .makeText(cxt, "Trial Expired ! Plz Buy this app.", Toast.LENGTH_LONG).show();
				    		    				Log.i(TAG," Task start 13 ");
		        						}
		        						else
		        							{
		        							
		        							
		        	                        Toast .makeText(cxt, i+" Days left.", Toast.LENGTH_SHORT).show();
		    		    				Log.i(TAG," Task start 14 ");
		        							SharedPreferences.Editor editor = settings.edit();
		        				        	   editor.putBoolean("expire", false);
		        				        	   editor.putBoolean("paid", false);
		        				        		   editor.commit();
		        							}
			        						
			        					
			        				}
		        					}
			            }
			            catch(Exception e)
			            {
			            	
			            }
			        }

		}
	 
	 @Override
	 protected void onPause() {
         
          super.onPause();
          // Finishing on pause keeps this routing screen out of the back stack; it runs again only
          // when launched anew.
          finish();
	 }
	 
	 void newTask()
	 {
		try
		{
			// One dbhelp serves every step and is closed at the end; any exception ends the method
			// and is ignored.
			dbhelp db = new dbhelp();
			db.Delete_table("notify");
			// Sets current.rule to "3" for each current row whose _id appears in rule with rule
			// "3"; the same update follows for "2", "1" and "0". Because they run in that order,
			// an _id listed with several values ends with the lowest one.
			String sql ="UPDATE current SET rule = \"3\""
				+"WHERE "
				+"_id"+" IN(SELECT "+"_id" +" FROM rule where rule = \"3\")";

				db.query_raw2(sql);
				sql ="UPDATE current SET rule = \"2\""
					+"WHERE "
					+"_id"+" IN(SELECT "+"_id" +" FROM rule where rule = \"2\")";

					db.query_raw2(sql);
					sql ="UPDATE current SET rule = \"1\""
						+"WHERE "
						+"_id"+" IN(SELECT "+"_id" +" FROM rule where rule = \"1\")";

						db.query_raw2(sql);
						sql ="UPDATE current SET rule = \"0\""
							+"WHERE "
							+"_id"+" IN(SELECT "+"_id" +" FROM rule where rule = \"0\")";

	    			db.query_raw2(sql);
			db.close();
		}
		catch(Exception e)
		{
		}
	 }

}
