/*
 * Shows the phone's contacts in an alphabetical fast-scroll list where each row has three
 * checkboxes that pick one blocking rule per contact, stored in the "rule" table through dbhelp.
 * onStart opens the database and queries the contacts provider (content2 when the SDK level is
 * above 4, content1 otherwise), then builds MyCursorAdapter over that cursor. onStop closes both,
 * so each start reopens them. bindView reads each contact's rule to set its boxes, and
 * ChildCheckBoxListener writes changes back and restarts a 30-second timer that starts
 * setVoiSevice. Tapping a row opens contactAlert, and a picked ringtone returned to
 * onActivityResult is written through content1 or content2.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.setVoiSevice;
import com.google.analytics.tracking.android.EasyTracker;

public class contactList extends Activity implements  View.OnClickListener
{

	Cursor spareCursor;
	/**
	 * Contacts cursor shared by the adapter, the row click listener and refreshList; onStart
	 * replaces it and onStop closes it.
	 */
	Cursor myCursor;
	public MyCursorAdapter mAdapter;
	ListView myListView;
	/**
	 * Set by the row click and read by onActivityResult, which writes the picked ringtone for
	 * Clicked_Contact_Id.
	 */
	String Clicked_Contact_Id,Clicked_Contact_Name,Clicked_Contact_Ringtone;
	long contactId;
	/**
	 * Item ids passed to menu.add; onOptionsItemSelected selects by title text, not by these ids.
	 */
	public static final int ONE =2;
	public static final int TWO =3;
	public static final int Three =4;
	public static final int FOUR =5;
	public static final int FIVE =6;
	public static final int SIX =7;
	
	AlertDialog PaypalAlert;
	String[] proj;
	String IMEI="";
	String smsresmsgId ="";
	long vId;
    boolean voiChange=false;
	
	
    /**
     * Platform API level parsed in onCreate; values above 4 choose the content2 paths, anything
     * lower the content1 paths.
     */
    int SdkVar;
    /**
     * Request code that onActivityResult requires before it treats a result as a ringtone pick.
     */
    int Set_Ringtone = 12;
    int set_Paypal =20;
    /**
     * Loaded from the "CBX" preferences; when true, bindView hides the third checkbox of every
     * row.
     */
    boolean expire=false;
    dbhelp db;
    boolean paid=false;
	long unknownFristId=5000001L;
	
	
	
	String TAG=""+contactList.class.getSimpleName();
	
	/**
	 * Debounce: every checkbox change cancels and restarts this one-shot 30 s timer, so
	 * setVoiSevice starts only after 30 s with no further change; changes at 0 s and 10 s start it
	 * once, at 40 s.
	 */
	CountDownTimer saveVoiTimer = new CountDownTimer(30000, 30000)
    {

		public void onTick(long millisUntilFinished) {
		
			
		}
		
		@Override
		public void onFinish() {
			startService(new Intent(contactList.this,setVoiSevice.class));
			
		}
    };

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);

		SharedPreferences settings = getSharedPreferences("CBX", 0);
	    expire = settings.getBoolean("expire", false);
	    paid = settings.getBoolean("paid", false);
	    
	    
	   
	    // Build.VERSION.SDK is a string, parsed once here for use in onStart and onActivityResult.
	    SdkVar = Integer.parseInt(Build.VERSION.SDK);
	}
	
	 public void paypal(View v) 
	   {
	   }

	   public void market(View v) 
	   {
		  
		   Uri marketUri = Uri.parse("market://details?id=com.example.paidapp");
		   Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		   Toast.makeText(this, "Buy this app from Android Market.Do not forget to Uninstall current App,later.", 1).show();
		   startActivity(marketIntent);
		   
	   }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	
		menu.add(0, ONE, 0, ("Settings") );
		
		menu.add(0,TWO,0,("Clear All"));
		menu.add(0, FIVE,0 ,("Review"));
		menu.add(0,Three,0,("Help"));
		menu.add(0,FOUR,0,("Manage"));
		menu.add(0, FIVE,0 ,("Write to Dev"));
	
		return super.onCreateOptionsMenu(menu);
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 
	try{
		
	// Dispatch compares exact titles with those given to menu.add, so renaming a title there needs
	// the same change here.
	if(item.getTitle().toString().compareTo ("Settings") == 0) 
	{
		
				
				startActivity(new Intent(this, NotificationPreference.class));
		      
	}
	else if(item.getTitle().toString().compareTo ("Clear All") == 0) 
	{

	
		// Sets rule to "0" on every row of the tag, rule and unknown tables; "0" is the value
		// bindView shows as all boxes unchecked.
		String sql = "UPDATE tag SET rule = \"0\"WHERE 1";
		
		db.query_raw2(sql);
		
		sql = "UPDATE rule SET rule = \"0\"WHERE 1";
		
		db.query_raw2(sql);
		
		sql = "UPDATE unknown SET rule = \"0\"WHERE 1";
		
		db.query_raw2(sql);
		
		
		
		// Requeries so visible rows are rebound with cleared checkboxes.
		mAdapter.refreshList();
		Toast.makeText(this, "All Contact & Unknown UnBlocked !!", Toast.LENGTH_LONG).show();
		  
	}
	else if(item.getTitle().toString().compareTo ("Buy") == 0) 
	{
		System.gc();
		View v = View.inflate(this, R.layout.paypalview, null);
		
		v.findViewById(R.id.paypalbtn).setOnClickListener(this);
		
		v.findViewById(R.id.androidmarket).setOnClickListener(this);
		
		PaypalAlert= new AlertDialog.Builder(this)
		.setTitle("Buy this app")
        .setView(v)
		.setIcon(R.drawable.logo2)
		.create();
		PaypalAlert.show();
	   
	}
	else if(item.getTitle().toString().compareTo ("Review") == 0) 
	{
		String pkgName = getPackageName();
		// Opens the store page for this app's own package name.
		Uri marketUri = Uri.parse("market://details?id="+pkgName);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
		Toast.makeText(this, "Please Rate and Comment.", Toast.LENGTH_LONG).show();
		startActivity(marketIntent);
		Log.i(TAG, pkgName);
	}
	else if(item.getTitle().toString().compareTo ("Manage") == 0)
	{
		
		startActivity(new Intent(this, addContactTag.class));
	}
	else if(item.getTitle().toString().compareTo ("Help") == 0) 
	{
		
		startActivity(new Intent(this, helpExpList.class));
	}
	else if(item.getTitle().toString().compareTo ("Write to Dev") == 0) 
	{
		
		startActivity(new Intent(this, Email.class));
	}
	
		}
	catch(Exception e){e.printStackTrace();}
				
		// Any exception above is printed and the item is still reported as handled.
		return true;
	}

	
	
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
		// The activity's db is opened per start and closed in onStop; bindView reads rules through
		// it.
		try { db = new dbhelp();  }
		catch (Exception e) {e.printStackTrace(); }
			
		// Both branches sort by display_name ascending, which the AlphabetIndexer in
		// MyCursorAdapter needs; the newer query filters on has_phone_number, the older one on a
		// non-null number.
		if (SdkVar > 4) 
		{
			Uri contactUri = content2.URI;
			
			// Column order matters: the row click reads indexes 0, 1 and 3, and bindView reads 0
			// and 1.
			String[] col = { "_id", // 0
		    		
					"display_name", // 1
					"send_to_voicemail",// 2
					"custom_ringtone",// 3
					"lookup",// 4
		    };
			
			myCursor = this.getContentResolver().query(contactUri,
					col, // The columns to return for each row
					"display_name IS NOT null And has_phone_number > 0 ", // Selection
					// criteria
					null,
					"display_name ASC"// The sort
									// order
									// for
									// the
									// returned
									// rows
									);
			 
		} 
		else 
		{
			Uri contactUri = content1.URI;
			String[] col = { "_id", // 0
		    		
					"display_name", // 1
					"send_to_voicemail",// 2
					"custom_ringtone" ,// 3
					
			};
			
			myCursor = this.getContentResolver().query(contactUri,
					col, // The columns to return for each row
					"display_name"
					+ " IS NOT null And number IS NOT null ", // Selection

					null,
					"display_name ASC" // The sort
									// order
									// for
									// the
									// returned
									// rows
									);
		
		}
		
		// get a reference to the ListView in the layout
		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setFastScrollEnabled(true);
		// Built over myCursor itself, so a list position is also a cursor position.
		mAdapter = new MyCursorAdapter(getApplicationContext(),
				R.layout.contactrow, myCursor, new String[] {"display_name" },
				new int[] { R.id.cname });
				
		myListView.setAdapter(mAdapter);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			public void onItemClick(AdapterView<?> arg0, View v,int childPosition, long id)
			{
					
					// The position maps straight onto myCursor because the adapter is unfiltered;
					// id is the row's _id passed on to contactAlert.
					myCursor.moveToPosition(childPosition);
					Clicked_Contact_Id = myCursor.getString(0);
					Clicked_Contact_Name = myCursor.getString(1);
					Clicked_Contact_Ringtone = myCursor.getString(3);
					
					Log.i(TAG,childPosition+ "  "+Clicked_Contact_Name+" "+Clicked_Contact_Ringtone);
					  new contactAlert(contactList.this, id, Clicked_Contact_Name, Clicked_Contact_Ringtone,
							  SdkVar);
			}});
				
		
		
			
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after every onStart and each return to the foreground, so rules changed while the
		// screen was hidden are redrawn.
		mAdapter.refreshList();
	}
	
	@Override
	public void onStop() 
	{
		try
		{
			// onStart queries the contacts again, so this start's cursor is done with.
			myCursor.close();
			// Close failures are swallowed so onStop always reaches EasyTracker and super.onStop.
			db.close();
		}
		catch (Exception e) {}
		
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		

		
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only an OK result carrying the Set_Ringtone request code is handled.
		if (resultCode == Activity.RESULT_OK && requestCode == Set_Ringtone)
		 {
			
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
          	
          	// RingtoneManager returns a null URI when Silent is picked; that case leaves the
          	// ringtone unchanged.
          	if (uri != null) 
          	{
          		Clicked_Contact_Ringtone=uri.toString();
	
          		Log.i(TAG, "Ringtone--->" + Clicked_Contact_Ringtone);
          		
          		try 
          		{
	          			// Same SDK split as onStart, so the write goes to the provider the list
	          			// was read from.
	          			if (SdkVar > 4) 
	          			{
	          				
	          				content2 con2 = new content2(getApplicationContext(),0);
	          				con2.setRingtone(Clicked_Contact_Id,Clicked_Contact_Ringtone,false);
	      				
	          			}
	          			else
	          			{
	          				content1 con1=new content1(getApplicationContext(),0);

	          				con1.setRingtone(Clicked_Contact_Id, Clicked_Contact_Ringtone,false
	                        		 );
	          				
	          			}
	          			
          		 	} 
          			catch (Exception e)
          			{
          				e.printStackTrace();
          			}
          	}
         }
	}

	public void onClick(View v)
	{
		    // Handles the two buttons of the dialog inflated for the "Buy" menu item.
		    if (v.getId()==R.id.paypalbtn)
		    {
		    	
		    	paypal(v);
		    	
		    }
		    else if (v.getId()==R.id.androidmarket)
		    {
		    	market(v);
		    }
	}

	
	/**
	 * Adds section indexing so fast scroll can show letter sections.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
	{

		AlphabetIndexer alphaIndexer;

		public MyCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		
			// Sections are a space then A to Z, read from the display_name column of the cursor,
			// which must stay sorted by that column.
			alphaIndexer = new AlphabetIndexer(c, myCursor
					.getColumnIndex("display_name"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}

		public void refreshList() {
			// requery re-runs the same query on myCursor in place, and notifyDataSetChanged
			// rebinds the visible rows.
			myCursor.requery();
			notifyDataSetChanged();
		}

		public void bindView(View view, Context context, Cursor cursor) {
			
			try {
				
				
				String rule = null;
				// Column 0 is the contact _id, which is also the key of the rule table.
				long id = cursor.getLong(0);
				try 
				{
					// Looks up the rule row whose _id is this contact's id and reads column 1 as
					// the rule string; no row leaves rule null.
					Cursor cRule = db.query("rule", "_id", ""+id);
					if(cRule!=null &&cRule.moveToFirst())
					{
						rule = cRule.getString(1);
						cRule.close();
					}
				} catch (Exception e) { e.printStackTrace();}
				
	            
				TextView name = (TextView) view.findViewById(R.id.cname);
				name.setText(cursor.getString(1));

				CheckBox chk1 = (CheckBox) view.findViewById(R.id.ccb1);
				CheckBox chk2 = (CheckBox) view.findViewById(R.id.ccb2);
				CheckBox chk3 = (CheckBox) view.findViewById(R.id.ccb3);
		

				// Detach listeners so the setChecked calls below do not trigger them
				chk1.setOnCheckedChangeListener(null);
				chk2.setOnCheckedChangeListener(null);
				chk3.setOnCheckedChangeListener(null);
				
				// The tag carries the contact id so the shared listener knows which rule row to
				// update.
				chk1.setTag(id);
				chk2.setTag(id);
				chk3.setTag(id);
				
				if(expire)
				{ chk3.setVisibility(View.GONE); }
				
				// Mapping: null or "0" clears all boxes, "1" checks the first, "2" the second and
				// "3" the third, so at most one box shows checked.
				if(rule==null)
				{
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if (rule.compareTo("0") == 0)
				{
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if (rule.compareTo("1") == 0) 
				{
					chk1.setChecked(true);
					chk2.setChecked(false);
					chk3.setChecked(false);
				}
				else if (rule.compareTo("2") == 0) 
				{
					chk1.setChecked(false);
					chk2.setChecked(true);					
					chk3.setChecked(false);
				}
				else if (rule.compareTo("3") == 0) 
				{
					chk1.setChecked(false);
					chk2.setChecked(false);
					chk3.setChecked(true);
					
				}
				
				
				// Listeners are attached only after the states are set, so binding writes nothing
				// back.
				ChildCheckBoxListener childcheck=new ChildCheckBoxListener();
				chk1.setOnCheckedChangeListener(childcheck);
				chk2.setOnCheckedChangeListener(childcheck);
				chk3.setOnCheckedChangeListener(childcheck);

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return alphaIndexer.getSections();
		}

		/**
		 * One instance serves all three boxes of a row; the box id picks the rule and the tag
		 * gives the contact.
		 */
		class ChildCheckBoxListener implements CompoundButton.OnCheckedChangeListener
		{

			public void onCheckedChanged(CompoundButton v, boolean isChecked)
			{
			try
				{
					vId=v.getId();
					if(isChecked)
					{
						if(vId ==R.id.ccb1)
						{
						Toast.makeText(contactList.this, "Block, Call + SMS.", Toast.LENGTH_SHORT).show();
						}
						else if(vId ==R.id.ccb2)
						{
					    Toast.makeText(contactList.this, "Call Silent.", Toast.LENGTH_SHORT).show();
						}
						else if(vId ==R.id.ccb3)
						{
					     voiChange = true;
					     Toast.makeText(contactList.this, "Call Send to Voice Mail.", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(contactList.this, "Clear,No Rule.", Toast.LENGTH_SHORT).show();
					}
						
					
					 // Box id to rule string, the same mapping bindView reads; checking writes
					 // this value, unchecking any box writes "0".
					 String rule="";
			            if(v.getId()==R.id.ccb1)
			            {
			               rule="1";
			            }
			            else if(v.getId()==R.id.ccb2)
			            {
			               rule="2";
			            }
			            else if(v.getId()==R.id.ccb3)
			            {
			            	rule="3";
				            voiChange = true;
			            }
			            // Opens its own dbhelp for this one update and closes it right after.
			            dbhelp db= new dbhelp();

            			if(isChecked)
            			{
            				db.query_Update_one("rule", "rule",rule,""+ v.getTag());
	            			
            			}
            			else
            			{
            				db.query_Update_one("rule", "rule","0",""+ v.getTag());
	            			
            			}
            			db.close();
					
				} catch (Exception e) {}
			 		// Rebinds rows so the other boxes follow the single stored rule: checking box
			 		// 2 while box 1 was checked writes "2", and the redraw unchecks box 1. Runs
			 		// even if the update threw.
			 		MyCursorAdapter.this.notifyDataSetChanged();
			 		// Restart of the debounce timer described at its declaration.
			 		saveVoiTimer.cancel();
			 		saveVoiTimer.start();
			 		
			}

		
			
		}

	}

}
