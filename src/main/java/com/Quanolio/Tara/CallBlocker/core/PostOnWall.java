/*
 * Publishes promotional posts to the signed-in user's Facebook feed through the Facebook SDK
 * Request API and records each success. postPhoto uploads a drawable with a name, using the
 * session given at construction, while the postLink methods post feed links through the active
 * session. On success each callback sets CoreData.FB_post and writes the post time, the typeX
 * value and cleared flags into the given SharedPreferences. Calling post beforehand sets typeX, so
 * the stored type reflects it. postT20Ads sends a photo request and a link request back to back.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Pelmedex.Tara.CBX.BlackList.R;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Arrays;
import java.util.List;

public class PostOnWall {
	/**
	 * Only publish_actions is listed; hasPublishPermission checks the same string on the session.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	String cbxText="Call Blocker X - https://play.google.com/store/apps/details?id=com.Pelmedex.Tara.CBX.BlackList";
	String newsText="Top 20 News websites - https://play.google.com/store/apps/details?id=com.Tara.top20site";
	Context cxt;
	Session session;
	SharedPreferences settings;
	
	/**
	 * Every success callback stores this value as FB_LastPostType; it stays 0 until post is
	 * called.
	 */
	long typeX = 0;
	public PostOnWall(Context context, Session session2,SharedPreferences setting1) {
		cxt = context;
		this.session = session2;
		this.settings=setting1;
	}

	/**
	 * Set only by the photo upload's success callback.
	 */
	boolean posted=false;
	
	/**
	 * False when no session was passed in, so postPhoto then shows "No permission" instead of
	 * sending anything.
	 */
	boolean hasPublishPermission() {
		return (session != null && session.getPermissions().contains("publish_actions"));
	}

	/**
	 * Moves to the type after the one given and wraps past 3 to 0: post(1) gives 2, post(2) gives
	 * 3, and post(3) gives 4, which becomes 0.
	 */
	public void post(int type) {
		typeX = type +1;
		if(typeX>3)typeX =0;
	}

	public void postPhoto(int drawable,String name) {
	
	if (hasPublishPermission()) {
		// The bitmap is decoded from the resource id on the calling thread before the upload
		// starts.
		Bitmap image = BitmapFactory.decodeResource(cxt.getResources(), drawable);
		Request request = Request.newUploadPhotoRequest(session, image, new Request.Callback() {
		
		@Override
		public void onCompleted(Response response) {
			

			// Success updates the shared flag and the stored post record in one commit. Failure
			// shows the SDK's error message and changes nothing.
			if(response.getError()==null){
			posted = true;
			CoreData.FB_post = true;
			
			SharedPreferences.Editor paramEditor = settings.edit();
			paramEditor.putLong("FB_LastPostTime", System.currentTimeMillis());
			paramEditor.putLong("FB_LastPostType", typeX);
			paramEditor.putBoolean("FBPOST_now",false);
			paramEditor.putBoolean("Trail_expire",false);
			paramEditor.commit();
			
			EasyTracker.getTracker().sendEvent("FB", "Post", "Photo", 0L);
			}else{
				Toast.makeText(cxt, response.getError().getErrorMessage(),Toast.LENGTH_LONG).show();
			}
			}
		
		});
		
		// "name" is added as an extra request parameter beside the image.
		request.getParameters().putString("name", name);
		// executeAsync returns at once; the callback runs later, when the response arrives.
		request.executeAsync();
	} else {
		Toast.makeText(cxt, "No permission",Toast.LENGTH_LONG).show();
	}
	}
	
	/**
	 * Lets a response's graph object be read through a typed getId.
	 */
	interface GraphObjectWithId extends GraphObject {
        String getId();
    }

	/**
	 * Only the success case shows anything; when an error is passed, nothing appears.
	 */
	void showPublishResult(String message, GraphObject result, FacebookRequestError error) {
        if (error == null) {
        	Toast.makeText(cxt, "Done!",Toast.LENGTH_LONG).show();
        }
    }
	
	/**
	 * Uses Session.getActiveSession rather than the session field, so this works independently of
	 * what was passed to the constructor.
	 */
	public void postLink() {
		
	Bundle params = new Bundle();
    params.putString("caption", "Call Blocker X");
    params.putString("message", "Awesome android app for call and text blocking, Blocking by Location, time and Group is excellent.");
    																					
	
    params.putString("link", "https://play.google.com/store/apps/details?id=com.Pelmedex.Tara.CBX.BlackList");
    params.putString("picture", "https://lh3.ggpht.com/Nh_MkBbq_NRsqfF_jZrgCVuuUNd4-8ludQaGd7qry3TzfuFLllVnhMUbA-zl0pCq0NM=w300");
    
    // A POST to me/feed publishes to the current user's own feed.
    Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST);
    
    request.setCallback(new Request.Callback() {
        @Override
        public void onCompleted(Response response) {
        	
			// Errors are dropped without a message here, unlike postPhoto, which shows a toast.
			if(response.getError()==null){
        		CoreData.FB_post = true;
				
				SharedPreferences.Editor paramEditor = settings.edit();
				paramEditor.putLong("FB_LastPostTime", System.currentTimeMillis());
				paramEditor.putLong("FB_LastPostType", typeX);
				paramEditor.putBoolean("FBPOST_now",false);
				paramEditor.putBoolean("Trail_expire",false);
				paramEditor.commit();
				EasyTracker.getTracker().sendEvent("FB", "Post", "Link1", 0L);
			}
        }
    });
    request.executeAsync();
}
	
	 /**
	  * Same flow as postLink but with its own caption, message, link and picture; its analytics
	  * event is labelled Link2.
	  */
	 public void postLink_2() {
			Bundle params = new Bundle();
	        params.putString("caption", "Call Blocker X - Advance");
	        params.putString("message", "Found an excellent android app for blocking unwanted call and text, Blocking call by Location and by Group is excellent.");																									
	       
	        params.putString("link",  "https://play.google.com/store/apps/details?id=com.Pelmedex.Tara.CBX.BlackList.xdev");
	        params.putString("picture", "https://lh4.ggpht.com/XkBEftxqJe7Y6rFHbQlCOa_mTQqEMZenulSOvCK7dfi-F8HD4aEak3En3t1cqnQ0TsX6=w300");
	        
	        Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST);
	        
	        request.setCallback(new Request.Callback() {
	            @Override
	            public void onCompleted(Response response) {
	            	
					if(response.getError()==null){
	        			CoreData.FB_post = true;
						
						SharedPreferences.Editor paramEditor = settings.edit();
						paramEditor.putLong("FB_LastPostTime", System.currentTimeMillis());
						paramEditor.putLong("FB_LastPostType", typeX);
						paramEditor.putBoolean("FBPOST_now",false);
						paramEditor.putBoolean("Trail_expire",false);
						paramEditor.commit();
						EasyTracker.getTracker().sendEvent("FB", "Post", "Link2", 0L);
					}
	            }
	        });
	        request.executeAsync();
	    }
	    
	 
	 /**
	  * Both requests run asynchronously and independently, so either may finish first, and each
	  * success callback writes its own record.
	  */
	 void postT20Ads(){
	postPhoto(R.drawable.icon_news, newsText);
	postLink_3();
	 }
	 
	    
		 /**
		  * Besides the common record, success here also stores FB_LastT20_PostTime and sets
		  * FB_LastT20 to false.
		  */
		 public void postLink_3() {
				
				Bundle params = new Bundle();
		        params.putString("caption", "Top 20 News Websites in country");
		        params.putString("message", "Found an excellent android app for brwsing news, lists top 20 news site in country.");
		       
		        																					
		        params.putString("link", "https://play.google.com/store/apps/details?id=com.Tara.top20site");
		        params.putString("picture", "https://lh3.ggpht.com/SVw_eJvhHpu_67dPkHLiK-P2CS-3xzVF9MiGLlCTKK2PtFNB2W2K3arYH9se3pggeiM=w300");
		        
		        Request request = new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST);
		        
		        request.setCallback(new Request.Callback() {
		            @Override
		            public void onCompleted(Response response) {
		            	
						if(response.getError()==null){
		        			CoreData.FB_post = true;
							
							SharedPreferences.Editor paramEditor = settings.edit();
							paramEditor.putLong("FB_LastT20_PostTime", System.currentTimeMillis());
							paramEditor.putBoolean("FB_LastT20", false);
							paramEditor.putLong("FB_LastPostTime", System.currentTimeMillis());
							paramEditor.putLong("FB_LastPostType", typeX);
							paramEditor.putBoolean("FBPOST_now",false);
							paramEditor.putBoolean("Trail_expire",false);
							paramEditor.commit();
							EasyTracker.getTracker().sendEvent("FB", "Post", "Link2", 0L);
						}
		            }
		        });
		        request.executeAsync();
		    }
		 
}
