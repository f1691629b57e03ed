/*
 * Main menu screen of the call blocker. onCreate loads flags from the "CBX" preferences into
 * fields and CoreData statics, sets up an interstitial ad and starts NewTaskThrd, which copies
 * rule values in the database off the main thread. onStart calls doWhatTodo, which rebuilds the
 * layout, wires every tile to onClick, binds the service toggle to enableService/disableService
 * and launches the first-run screens. onResume then calls LiveLogColorChange, which shows and
 * consumes the blocked call and SMS counters. Android runs onCreate, onStart and onResume in that
 * order, so settings and the views exist before LiveLogColorChange uses them.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.Quanolio.Tara.CallBlocker.ADV.Int.NWw;
import com.Quanolio.Tara.CallBlocker.ADV.Int.eveManSer;
import com.Quanolio.Tara.CallBlocker.ADV.Int.nwClr;
import com.Quanolio.Tara.CallBlocker.BlackList.BlackListTab;
import com.Quanolio.Tara.CallBlocker.CBX.blockedLog;
import com.Quanolio.Tara.CallBlocker.CBX.onCloseService;
import com.Quanolio.Tara.CallBlocker.Group.GroupList;
import com.Quanolio.Tara.CallBlocker.Help.HelpMainPage;
import com.Quanolio.Tara.CallBlocker.Help.InstalationHelper;
import com.Quanolio.Tara.CallBlocker.RingTone.Ringtone;
import com.Quanolio.Tara.CallBlocker.SMSResponder.LiveStatus;
import com.Quanolio.Tara.CallBlocker.SMSResponder.SmsResponder;
import com.Quanolio.Tara.CallBlocker.SystemTask.SystemTaskList;
import com.Quanolio.Tara.CallBlocker.Unknown.UnknownAct;
import com.Quanolio.Tara.CallBlocker.core.CallBlockSettings;
import com.Quanolio.Tara.CallBlocker.core.Email;
import com.Quanolio.Tara.CallBlocker.core.NotificationPreference;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.Quanolio.Tara.CallBlocker.core.receiverService;
import com.Quanolio.Tara.CallLocation.dbhelp2;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.google.analytics.tracking.android.EasyTracker;

public class FirstAct extends Activity implements AdListener,android.view.View.OnClickListener{
	
	/**
	 * Menu tiles, looked up again on every doWhatTodo call; they stay null until doWhatTodo has
	 * run once.
	 */
	LinearLayout blackList,cbx,log,setting,group,unknownCaller;
	LinearLayout sms,ringtone,mode,other,responder,allBlackList,systemTask,whiteList,callerLocation,superPrivate;
	RelativeLayout blockedChangedColor,layoutEnableDis; 
	RelativeLayout liveStatus ;
	TextView tvLiveStatus;
	Button activate_full;
	ToggleButton toggleBtn;
	ImageButton selectLiveMessage;
	TextView tryagin;
	CheckBox cb_displayHide;
	EditText edtPsw;
	LinearLayout cbxAdv;
	Context cxt ;
	Button btn_buy;
	String getMSG;
	/**
	 * Loaded from the "CBX" preferences in onCreate. doWhatTodo sets callBlockSetting_done and
	 * terminology to true only in these fields; this class writes neither back to preferences.
	 */
	boolean flag=false,newUser=true,callBlockSetting_done=false,terminology=false;
	boolean busy=false,Trail_expire=false,Fb_Help=false;
	String version = "";
	/**
	 * Assigned in onCreate and read by nearly every method, so none of them can run before
	 * onCreate.
	 */
	SharedPreferences settings;
	String TAG ="FirstAct";
	
	
	String CurrentVer = "CBX_DB_Adv3";
	String tag = "1st act";
	int currentDataBaseVersionCode = 0 ;
	
	/**
	 * Set when LiveLogColorChange throws, for example on views that are not yet found; doWhatTodo
	 * retries LiveLogColorChange while it is true.
	 */
	boolean LiveStatBug = false ;
	boolean	t20Ads =true,expired = false;
	boolean FbButtonClicked=false,posted_now=false ;
	
	/**
	 * Set by activateFreeVersion before it calls doWhatTodo, which then hides layout_newicon and
	 * shows the activate button.
	 */
	boolean HideAdvIcon =false;
	boolean fbhelpFlg = true;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        CoreData.thisAppPkg= getPackageName();
       
        // Needs the telephony service only, so it can run before the preferences are opened.
        setCountryCode();
        settings = getSharedPreferences("CBX", MODE_PRIVATE);
        // A missing key counts as enabled, so the toggle starts on until the user turns it off.
        CoreData.ServiceEnabled =  settings.getBoolean("ServiceEnabled",true);
                  
        settings = getSharedPreferences("CBX", MODE_PRIVATE);
        newUser = settings.getBoolean("newUser",true);
        busy = settings.getBoolean("busy",false);
        
        callBlockSetting_done = settings.getBoolean("callBlockSetting_done", false );
        terminology = settings.getBoolean("terminology",false);
        Trail_expire= settings.getBoolean("Trail_expire",false);
        Fb_Help= settings.getBoolean("FB_Help", false);
        // Read later by ShowFBLoginButton; a missing key counts as true.
        t20Ads = settings.getBoolean("FB_LastT20", true);
        
        // Must follow the assignment of settings, because setDefaultValidity writes through it.
        setDefaultValidity();        
        // This activity is the ad listener, so onReceiveAd below decides whether ShowAds may
        // display the ad.
        interstitialAd = new InterstitialAd(this,"YOUR_AD_UNIT_ID");
		interstitialAd.setAdListener(this);
        // Kept for the intents and toasts built in listeners, where this refers to the listener
        // object instead of the activity.
        cxt=this;
        // Builds dbhelp2 with the application context and closes it straight away. Any exception
        // is only printed, so onCreate still goes on.
        try{
        	dbhelp2 db1 = new dbhelp2(getApplicationContext());
    		db1.close();
        }catch (Exception e) {
			e.printStackTrace();
		}
	
        // newTask runs on a worker thread and onCreate does not wait for it; nothing on screen
        // depends on it finishing.
        new NewTaskThrd().execute();
        
      
    }
	/**
	 * Click handler for the feedback options. Each textView id sends a "Rate"/"Niv" event labelled
	 * 1 to 7. Whatever view arrives, even an unmatched id, the Rate_Niv flag is then cleared and
	 * rate_negative hidden, so doWhatTodo stops showing the panel.
	 */
	public void rate_niv(View v){
		switch (v.getId()) {
		case R.id.textView1:EasyTracker.getTracker().sendEvent("Rate", "Niv", "1", 1L);
			break;
		case R.id.textView2:EasyTracker.getTracker().sendEvent("Rate", "Niv", "2", 1L);
			break;
		case R.id.textView3:EasyTracker.getTracker().sendEvent("Rate", "Niv", "3", 1L);
			break;
		case R.id.textView4:EasyTracker.getTracker().sendEvent("Rate", "Niv", "4", 1L);
			break;
		case R.id.textView5:EasyTracker.getTracker().sendEvent("Rate", "Niv", "5", 1L);
			break;
		case R.id.textView6:EasyTracker.getTracker().sendEvent("Rate", "Niv", "6", 1L);
			break;
		case R.id.textView7:EasyTracker.getTracker().sendEvent("Rate", "Niv", "7", 1L);
			  
			// Only option 7 opens the Email screen as well as sending its event.
			startActivity(new Intent(this,Email.class));
			break;

		default:
			break;
		}
		// Runs after the switch for every id, including the default case.
		SharedPreferences.Editor editor2 = settings.edit();
		  editor2.putBoolean("Rate_Niv", false);
		  editor2.commit();
		  findViewById(R.id.rate_negative).setVisibility(View.GONE);

			
			
	}
	
	/**
	 * Stores the SIM country code in upper case, for example "in" becomes "IN", for other classes
	 * to read from CoreData.
	 */
	void setCountryCode(){
		 TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 
         
		CoreData.CountryCode =tm.getSimCountryIso().toUpperCase();
		

	     
	}
	
	
	/**
	 * Only ever writes true; when isValidByDefault is false, any stored isValid value is left as
	 * it is.
	 */
	void setDefaultValidity(){
		if(CoreData.isValidByDefault){
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isValid", true);
			editor.commit();
		}
	}
	
	/**
	 * Returns true when any of the three mode flags is set. When all three are false, for example
	 * on a fresh install, it logs, sets CoreData.FB_Free_notSet and returns false.
	 */
	boolean isFreeFBmodeSet(){
		boolean isFBuser = settings.getBoolean("isFBuser", false);
		boolean isFreeTrialr = settings.getBoolean("Free_trial", false);
		boolean Free_trial_adv= settings.getBoolean("Free_trial_adv", false);
		
		if( isFBuser || isFreeTrialr || Free_trial_adv ){
		}
		else{
			Log.i(tag,"Free Or FB mode Not Set");
			CoreData.FB_Free_notSet=true;
			return false;
		}
		return true;
		
	}
	
	
	public void free_trial_x2(View v){
    }
	
	
	
	/**
	 * Switches to the free mode by writing the three mode flags, then rebuilds the screen. Unlike
	 * activateFreeVersion, it leaves Trail_expire and HideAdvIcon as they are.
	 */
	void whatNext(){
		FbButtonClicked= false;
		
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("Free_trial_adv", false);
			editor.putBoolean("Free_trial", true);
			editor.putBoolean("isFBuser", false);
			editor.commit();
			
		EasyTracker.getTracker().sendEvent("onClick", "ModeSelect", "Free", 0L);
		 doWhatTodo();
         
	}
	/**
	 * Same mode write as whatNext, but it also clears Trail_expire and hides the new icon on the
	 * rebuilt screen.
	 */
	void activateFreeVersion(){
		FbButtonClicked= false;
		
		
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("Free_trial_adv", false);
			editor.putBoolean("Free_trial", true);
			editor.putBoolean("isFBuser", false);
			editor.putBoolean("Trail_expire", false);
			editor.commit();
			
		EasyTracker.getTracker().sendEvent("onClick", "ModeSelect", "Free", 0L);
		 	// Must be set before doWhatTodo, which reads it while building the layout.
		 	HideAdvIcon=true;
		     doWhatTodo();
         
	}
	
    
    /**
     * Selects the advanced trial: Free_trial_adv true, the other two mode flags false and
     * Trail_expire cleared. It then rebuilds the screen; no dialog is built here.
     */
    void showAdvActivationDialogouge(){
    	
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("Free_trial_adv", true);
			editor.putBoolean("Free_trial", false);
			editor.putBoolean("isFBuser", false);
			editor.putBoolean("Trail_expire", false);
			editor.commit();
			
		EasyTracker.getTracker().sendEvent("onClick", "ModeSelect", "Adv_Try", 0L);
					    doWhatTodo();
	             
    }
	
    
    /**
     * Refreshes posted_now from FBPOST_now and returns true when either it or t20Ads is true. With
     * FB_LastT20 stored as false and FBPOST_now missing, the result is false.
     */
    boolean  ShowFBLoginButton(){
    	 posted_now = settings.getBoolean("FBPOST_now", false);
    	
    	
    	if(t20Ads || posted_now){
    		 return true;
    	}
    	else{
    		return false;
    	}
    	
    	
    }
	
	private InterstitialAd interstitialAd;
	
	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with activityStart in onStart.
		EasyTracker.getInstance().activityStop(this);
	}
	 @Override
	    protected void onStart() {
	        super.onStart();
	        EasyTracker.getInstance().activityStart(this);
	        // newUser is read once in onCreate and never written by this class, so the install
	        // event is sent on every onStart while the stored flag stays true.
	        if(newUser)
	        {
	        	EasyTracker.getTracker().sendEvent("user", "install", "new", 1L);
	        	
	        	
	        }
	        
	      
	        settings.getBoolean("Free_trial", false);
	 
	        
	        // Runs on every onStart, so coming back from any child screen gives a freshly inflated
	        // layout with its listeners wired again.
	        doWhatTodo();
	 }
	 
	 
	 /**
	  * Only wraps newTask for a background thread; the pre and post hooks are empty, so the screen
	  * is not told when it ends.
	  */
	 private class NewTaskThrd extends AsyncTask<Void, Void , Void> {
			
			
			 @Override 
			 protected void onPreExecute() {
			}
			@Override
	         protected Void doInBackground(Void... args) {
	             
				 newTask();
	             
	             return null;
	         }
			@Override 
			 protected void onPostExecute(Void v){
					}
		}
		
	
	
	void doWhatTodo(){
		
		// Replaces the whole view tree; every field lookup below must follow this call.
		setContentView(R.layout.firstactxml2);
    	
		// Rate_Niv is set by the dislike option in onClick and cleared by rate_niv.
		boolean rate_niv = settings.getBoolean("Rate_Niv",false);
		if(rate_niv){
			findViewById(R.id.rate_negative).setVisibility(View.VISIBLE);
		}
		
		btn_buy = (Button)findViewById(R.id.btn_buy);
		// Paid builds hide the buy button, but layout_buy is still wired to the same buy handler
		// below.
		if(CoreData.isPaidApp){
			btn_buy.setVisibility(View.GONE);
		}
		
	   liveStatus = (RelativeLayout) findViewById(R.id.button_bar_layout);
	   layoutEnableDis = (RelativeLayout) findViewById(R.id.button_bar_layout1);
	   
		blackList = (LinearLayout)findViewById(R.id.layout_blackList);
		cb_displayHide = (CheckBox)findViewById(R.id.cb_displayhide);
		cbx = (LinearLayout)findViewById(R.id.layout_Cbx);
		cbxAdv = (LinearLayout)findViewById(R.id.layout_cbxAdv);
		
		sms = (LinearLayout)findViewById(R.id.layout_SMS);
		group = (LinearLayout)findViewById(R.id.layout_group);
		ringtone = (LinearLayout)findViewById(R.id.layout_ringtone);
		setting = (LinearLayout)findViewById(R.id.layout_setting);
		log = (LinearLayout)findViewById(R.id.layout_log);
		other = (LinearLayout)findViewById(R.id.layout_other);
		responder = (LinearLayout)findViewById(R.id.layout_responder);
		allBlackList = (LinearLayout)findViewById(R.id.layout_allBlackList);
		systemTask = (LinearLayout)findViewById(R.id.layout_systemTask);
		mode = (LinearLayout)findViewById(R.id.layout_mode);
		unknownCaller = (LinearLayout)findViewById(R.id.layout_unknownCaller);
		selectLiveMessage = (ImageButton)findViewById(R.id.btn_selectMessage);
		tvLiveStatus = (TextView)findViewById(R.id.tv_liveMessage);
		toggleBtn = (ToggleButton)findViewById(R.id.toggleBtn_enable);
		blockedChangedColor = (RelativeLayout) findViewById(R.id.button_bar_layout11);
		whiteList = (LinearLayout)findViewById(R.id.layout_whiteList);
		callerLocation = (LinearLayout)findViewById(R.id.layout_callerlocation);
		superPrivate = (LinearLayout)findViewById(R.id.layout_superprivate);
		activate_full = (Button)findViewById(R.id.btn_activate);
		
		if(HideAdvIcon){
			findViewById(R.id.layout_newicon).setVisibility(View.GONE);
			
			activate_full.setVisibility(View.VISIBLE);
			activate_full.setOnClickListener(this);
			
			
		}
		selectLiveMessage.setOnClickListener(this);
		systemTask.setOnClickListener(this);
		allBlackList.setOnClickListener(this);
		responder.setOnClickListener(this);
		blackList.setOnClickListener(this);
		cbx.setOnClickListener(this);
		cbxAdv.setOnClickListener(this);
		sms.setOnClickListener(this);
		group.setOnClickListener(this);
		ringtone.setOnClickListener(this);
		mode.setOnClickListener(this);
		log.setOnClickListener(this);
		other.setOnClickListener(this);
		unknownCaller.setOnClickListener(this);
		tvLiveStatus.setOnClickListener(this);
	   
		btn_buy.setOnClickListener(this);
		whiteList.setOnClickListener(this);
		callerLocation.setOnClickListener(this);
		superPrivate.setOnClickListener(this);
		findViewById(R.id.layout_help).setOnClickListener(this);
		findViewById(R.id.layout_rate).setOnClickListener(this);
		findViewById(R.id.layout_buy).setOnClickListener(this);
		
		boolean isServiceEnable = settings.getBoolean("ServiceEnabled", true);

		// Checked before the listener is attached, so this call fires no callback.
		toggleBtn.setChecked(true);
		// Turning the toggle on or off starts or stops the services and stores the state under
		// LiveLogStatusBtn, the same key cb_displayHide writes, so the last of the two changed
		// decides what LiveLogColorChange reads.
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					enableService();
				} else {
					disableService();
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("LiveLogStatusBtn", isChecked);
				editor.commit();
			}
		});
	
		
		// Fires the listener only when the stored value differs from the true set above. A stored
		// false therefore runs disableService and shows its toast on every rebuild; a stored true
		// fires nothing.
		toggleBtn.setChecked(isServiceEnable);
		
		
		// Shows or hides the live status bar and stores the choice under LiveLogStatusBtn.
		cb_displayHide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {				
				if (isChecked) {
					liveStatus.setVisibility(View.VISIBLE);						

				} else {
					liveStatus.setVisibility(View.GONE);

				}
				
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("LiveLogStatusBtn", isChecked);
				editor.commit();
				
			}
		});
		System.gc();
		// Retries only after a failed LiveLogColorChange, because onResume calls it anyway.
		if (LiveStatBug)
			LiveLogColorChange();


		 
		// On a fresh install both flags are false, so CallBlockSettings and then InstalationHelper
		// start in the same call. The fields then block both for later rebuilds of this instance,
		// but a new instance reads the stored values again.
		if (!callBlockSetting_done) {
			
			startActivity(new Intent(this, CallBlockSettings.class));
			callBlockSetting_done = true;
		}
		if (!terminology && callBlockSetting_done) {
			
			startActivity(new Intent(this, InstalationHelper.class));
			
			terminology = true;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after doWhatTodo from onStart, so the views LiveLogColorChange uses have already
		// been looked up.
		LiveLogColorChange();

	}
	
	
	
	@Override
	public void onClick(View view) {
		// Routes each wired view id to its screen or action; unknown ids do nothing.
		switch(view.getId())
		{
		
		// The mode tile only shows a toast.
		case R.id.layout_mode:Toast.makeText(cxt, "Mode", Toast.LENGTH_SHORT).show();
								  break;
		// layout_buy falls through to btn_buy, so both open the same store page and send the same
		// event.
		case R.id.layout_buy :
		case R.id.btn_buy:
			
			Uri marketUribuy = Uri.parse("market://details?id=com.example.topnews");
			Intent marketIntentBuy = new Intent(Intent.ACTION_VIEW).setData(marketUribuy);
			startActivity(marketIntentBuy);
			EasyTracker.getTracker().sendEvent("onClick", "buy", "Count", 0L);
						 
			 break;
		case R.id.btn_selectMessage:
			Intent intentselectmsg = new Intent(cxt,LiveStatus.class);
			startActivity(intentselectmsg);
			break;
		case R.id.layout_whiteList:	
						  	Intent intentWL = new Intent(cxt,com.Quanolio.Tara.CallBlocker.VIP.VipMainAct.class);
			                startActivity(intentWL);
		                 	break;
		case R.id.layout_superprivate:	
			Intent intentSP= new Intent(cxt,com.Quanolio.Tara.CallBlocker.SuperPrivate.SpMainAct.class);
            startActivity(intentSP);
         	break;
         	case R.id.layout_callerlocation:	
			Intent intentCLoc= new Intent(cxt,com.Quanolio.Tara.CallBlocker.ADV.Ext.mapAct.class);
			intentCLoc.putExtra("CLOC", true);
            startActivity(intentCLoc);
         	break;
			
		case R.id.layout_blackList:
							startActivity(new Intent(this,BlackListTab.class));
						
		                 	break;
		case R.id.layout_Cbx:	
								startActivity(new Intent(this,mainpage.class));
		                 	break;
		case R.id.layout_cbxAdv:	
				startActivity(new Intent(this,mainPageAdv.class));
			break;
			
		case R.id.layout_SMS:	
								startActivity(new Intent(this,mainPageSMS.class));
		                 	break;  
		case R.id.layout_group:	
					          	startActivity(new Intent(this,GroupList.class));
		                 	break;
		case R.id.layout_systemTask:	
			Intent intentSystemTask = new Intent(cxt,SystemTaskList.class);
             startActivity(intentSystemTask);
		                 	
		                 	break;
		                 	
		case R.id.layout_allBlackList:	
								startActivity(new Intent(this,mainPageEasy.class));
						
			                	break;
		case R.id.layout_responder:	
								startActivity(new Intent(this,SmsResponder.class));
						
			                 	break;
		case R.id.layout_unknownCaller:	
										Intent intentUnknownCaller = new Intent(cxt,UnknownAct.class);
             	            			startActivity(intentUnknownCaller);
								break;
		case R.id.layout_ringtone:	
								startActivity(new Intent(this,Ringtone.class));
		                 	break;
		                 	
		case R.id.layout_log:	
								startActivity(new Intent(this,blockedLog.class));
						
			                 	break;
		case R.id.layout_other:	
								Intent intent = new Intent(cxt,Other.class);
		                      	startActivity(intent);
		                 	break;
		case R.id.layout_help:
								
			                         Intent intentHelp = new Intent(cxt,HelpMainPage.class);
			                      	 startActivity(intentHelp);
			                    break;
		
		case R.id.layout_rate:
			
			// Only reveals the review panel; its like and dislike options are handled by the
			// review_option cases below.
			rate_onclick();
		                         	
		                    break;
		// Opens the store page of this app's own package.
		case R.id.review_option_like: findViewById(R.id.review_option).setVisibility(View.GONE);
			               			
			                			// Uses the package name at run time, so the store page
			                			// opened is this app's own.
			                			String pkgName = getPackageName();
			                			Uri marketUri = Uri.parse("market://details?id="+ pkgName);
			                			Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
			         
			                			Toast.makeText(cxt, "Please Rate and Comment.", Toast.LENGTH_LONG).show();
			               			
			                			startActivity(marketIntent);
		                			
			                			break;
			                			
			// Dislike hides the choice, shows rate_negative and stores Rate_Niv, so doWhatTodo
			// shows the panel again on each rebuild until rate_niv clears it.
			case R.id.review_option_dislike:
				findViewById(R.id.review_option).setVisibility(View.GONE);
				findViewById(R.id.rate_negative).setVisibility(View.VISIBLE);
				SharedPreferences.Editor editor2 = settings.edit();
				  editor2.putBoolean("Rate_Niv", true);
				  editor2.commit();

			                break;
			case R.id.layout_setting:
											   Intent intentSettingk = new Intent(cxt,NotificationPreference.class);
		                      				   startActivity(intentSettingk);
			                          break;
			default:
				break;

			}

	}
	
	
	
	/**
	 * Only reveals the review panel; the like and dislike choices are handled in onClick.
	 */
	void rate_onclick(){
		findViewById(R.id.review_option).setVisibility(View.VISIBLE);
	}
	
	/**
	 * receiverService always starts. The three task services start here when task3 has an enabled
	 * row of type 1 (receiverService starts them for a low-battery task too). A query failure is
	 * only printed, and the preference and toast still follow.
	 */
	void enableService() {
		
		// The static flag is set before the services start.
		CoreData. ServiceEnabled= true;
		Intent intent = new Intent(cxt, receiverService.class);
	
	
		startService(intent);
		
		
		
		try {
			// Any failure here, including in the query, is only printed, so the preference and
			// toast below still follow.
			dbhelp database = new dbhelp();
			Cursor c = database.query_raw("select * from task3 where type = 1 and isenable = 1");
			
			// start the task services only when an enabled task of type 1 exists
			if(c.getCount() >0 ){
				startService(new Intent(cxt, nwClr.class));
				startService(new Intent(cxt, NWw.class));
				
				startService(new Intent(cxt, eveManSer.class));
				
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
			
		// Written after the service starts whether or not the task query worked.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ServiceEnabled", true);
		editor.commit();
		Toast.makeText(cxt, "Call Blocking service enabled", Toast.LENGTH_LONG).show();
	}

	void disableService() {
		
		// The static flags are cleared before stopService, so they are already false when
		// receiverService is stopped.
		CoreData. ServiceEnabled= false;
		receiverService.sendRestart = false;
		Intent intent = new Intent(cxt,receiverService.class);
		stopService(intent);
		
		// The three task services are stopped unconditionally, unlike enableService, which checks
		// task3 before starting them.
		stopService(new Intent(cxt, nwClr.class));
		stopService(new Intent(cxt, NWw.class));
		stopService(new Intent(cxt, eveManSer.class)); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("ServiceEnabled", false);
		editor.commit();
		
		
		
		Toast.makeText(cxt, "Call Blocking service Disabled ", Toast.LENGTH_LONG).show();
	}


	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		// Shows the callback name as a toast.
		Toast.makeText(this, "onLeaveApplication", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		// Shows the callback name as a toast.
		Toast.makeText(this, "onPresentScreen", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Marks the ad as ready only while no ad has been shown yet; ShowAds reads the mark.
		if (interstitialAd.isReady() && ShowAd) {
			recievedAd = true;
	}
	}
	
	boolean recievedAd = false;
	 int backCout = -1;
	 
	/**
	 * Cleared by ShowAds on the first show, so each instance of this activity shows the
	 * interstitial at most once.
	 */
	boolean ShowAd = true;
	/**
	 * Shows the interstitial only when onReceiveAd has marked it ready and none has been shown
	 * yet.
	 */
	void ShowAds(){
		if(recievedAd){
			if(ShowAd){
				ShowAd = false;
				interstitialAd.show();
				
			}
		}
	}
	
	

	/**
	 * Two branches share one exit. With new blocks recorded, the bar turns red with the counts and
	 * leads to blockedLog; otherwise it shows the stored live message and leads to LiveStatus.
	 * Both then reset the counters, so each batch of blocks is shown once. Any exception is logged
	 * and sets LiveStatBug for a retry in doWhatTodo.
	 */
	private void LiveLogColorChange() {
		boolean isNewCallBlocked = settings.getBoolean("LiveLogStatus", false);
		boolean btnOn = settings.getBoolean("LiveLogStatusBtn", false);
		try {
			if (isNewCallBlocked) {
				if (!btnOn) {
					// Checking fires the cb_displayHide listener, which shows the bar and stores
					// LiveLogStatusBtn true; the timer unchecks it again after 5 seconds.
					cb_displayHide.setChecked(true);
					// Cancelled first so that repeated calls restart the full 5 seconds instead of
					// keeping the earlier deadline.
					cdtLiveStatTimer.cancel();
					cdtLiveStatTimer.start();
					
				}	

				int sms = settings.getInt("LiveLogStatus_sms", 0);
				int call = settings.getInt("LiveLogStatus_call",0);

				// With 2 calls and 1 SMS stored, the text is " 2 Call & 1 SMS Blocked. Click Me ".
				String setmsg = " "+call+" Call & "+sms+" SMS Blocked. Click Me ";
				tvLiveStatus.setBackgroundColor(Color.RED);
				tvLiveStatus.setText(setmsg);

				tvLiveStatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(FirstAct.this, blockedLog.class));

					}
				});

			} else {

				cb_displayHide.setChecked(btnOn);
				String LiveStat = settings.getString("LiveStatusMsg","Set Live Stat for SMS Responder");

				// Transparent undoes the red used for blocked counts.
				tvLiveStatus.setBackgroundColor(Color.TRANSPARENT);
				tvLiveStatus.setText(LiveStat);

				tvLiveStatus.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {						
						startActivity(new Intent(FirstAct.this, LiveStatus.class));

					}
				});

			}	

				// Resets the counters after either branch, so the next onResume shows the default
				// message unless new blocks have been counted since.
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("LiveLogStatus",false);
				editor.putInt("LiveLogStatus_sms",0);
				editor.putInt("LiveLogStatus_call",0);
				editor.commit();
		 LiveStatBug = false;
		} catch (Exception e) {
			Log.i(TAG,""+e);
			LiveStatBug = true;
		}
	}
	
	
	
	// hides the live status bar again after it was shown for new blocked items
	CountDownTimer cdtLiveStatTimer = new CountDownTimer(5000L, 5000L) {            		
		@Override
		public void onTick(long millisUntilFinished) { }            		
		@Override
		public void onFinish() {            			
			// Unchecking fires the cb_displayHide listener, which hides the bar and stores
			// LiveLogStatusBtn as false.
			cb_displayHide.setChecked(false);            			          			
		}
	};
	
	@Override
	protected void onDestroy() {
				 try
				    {   		       
				       // Starts onCloseService with the action "xyz" before the activity goes
				       // away; any failure is only printed so super.onDestroy still runs.
				       Intent intent = new Intent(this,onCloseService.class);
				       intent.setAction("xyz");
				       startService(intent);		       
				       
				   }
				    catch(Exception e)
				    {
				    	e.printStackTrace();
				    	
				    }
		super.onDestroy();
	}
	
	
	
	/**
	 * Runs on the NewTaskThrd worker. Delete_table is called on notify, then four updates copy the
	 * values "3", "2", "1" and "0" from the rule table into current for matching _id, one value
	 * per statement. For example, a rule row with _id 5 and rule "2" sets current row 5 to "2". An
	 * exception ends the sequence and is ignored, leaving earlier statements applied.
	 */
	void   newTask(){
		// copy the rule values from the rule table into the current table
				 try{
				
				Log.i(tag,"Load DtaBase for Smart VOI change");
				dbhelp db = new dbhelp();
				db.Delete_table("notify");
				String sql = "UPDATE current SET rule = \"3\"WHERE _id IN(SELECT _id FROM rule where rule = \"3\")";

				db.query_raw2(sql);
				sql = "UPDATE current SET rule = \"2\"WHERE _id IN(SELECT _id FROM rule where rule = \"2\")";

				db.query_raw2(sql);
				sql = "UPDATE current SET rule = \"1\"WHERE _id IN(SELECT _id FROM rule where rule = \"1\")";

				db.query_raw2(sql);
				sql = "UPDATE current SET rule = \"0\"WHERE _id IN(SELECT _id FROM rule where rule = \"0\")";

				db.query_raw2(sql);
				db.close();
				}catch (Exception e) {
					
				}
	}
	
}
