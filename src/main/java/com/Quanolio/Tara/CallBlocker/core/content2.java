/*
 * Does the same work as the legacy helper, but against ContactsContract. The one-argument
 * constructor opens a cursor over Data rows holding phone numbers, one row per number, so a
 * contact with two numbers appears twice. LoadContact and LoadContact3x turn that cursor into rows
 * of the local contact, rule and current tables. setVoi writes rules back as the send-to-voicemail
 * flag and then copies rule values into current. The static find and find_name resolve a number
 * through PhoneLookup, and the setRingtone overloads set or clear a contact's custom ringtone.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

public class content2{
      
      private  ContentResolver contentResolver;
      public static Uri URI = ContactsContract.Contacts.CONTENT_URI;
      static String TAG = "content2";
      private Cursor cur;
      /**
       * Caps the value returned by size() and the number of rows LoadContact3x reads; size2 tests
       * the raw count against it.
       */
      private int Limit = 5000;
      
      public content2(Context cnt){
  	  
    	      contentResolver =cnt.getContentResolver();
      	      
    	     // The MIME-type selection keeps only phone-number data rows; the seven projected
    	     // columns are later found by name through getColumnIndex.
    	     cur = contentResolver.query(ContactsContract.Data.CONTENT_URI, new String [] {ContactsContract.Data.CONTACT_ID,ContactsContract.Data.DISPLAY_NAME,ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.SEND_TO_VOICEMAIL,ContactsContract.Data.CUSTOM_RINGTONE,ContactsContract.CommonDataKinds.Phone.NUMBER,ContactsContract.Data.HAS_PHONE_NUMBER}, ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", null, null);
    
    }
      
      /**
       * Leaves cur null, so only methods that do not read the cursor may be used on objects built
       * this way.
       */
      public content2(Context cnt,int i){
    	      contentResolver =cnt.getContentResolver();
    
      }
      public Cursor getProviderCurser(){
    	  return cur;
      }
      
     
  /**
   * Reads voichange rows as (contact id, rule) and maps rule "3" to send-to-voicemail "1" and any
   * other rule to "0", writing to Contacts.CONTENT_URI/<id>.
   */
  public  void setVoi() throws Exception {
    	 
     try{   
    	
                  dbhelp db = new dbhelp();
                  Log.i(TAG," content 2 setting VOI " );

    		    Cursor cVoi = db.query("voichange");
    		    int cSize = cVoi.getCount();
    		    
    		    Log.i(TAG,"  size  --- >"+cSize );
    		    
    		    ContentValues values1 = new ContentValues();
                String sendToVoicemail,contactId; 
                for(int i=0;i<cSize;i++){
                	
                	 cVoi.moveToPosition(i);
                	 contactId = cVoi.getString(0);
                	 
                	 if(cVoi.getString(1).compareTo("3")==0) sendToVoicemail = "1";
                	 else sendToVoicemail = "0";
                	
                	 values1.put(ContactsContract.Data.SEND_TO_VOICEMAIL,sendToVoicemail);
                      Uri uri1 = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId );
                      contentResolver.update( uri1, values1  , null, null  );
                      contentResolver.notifyChange(uri1, null);  
                      values1.clear();      	
                   
                	 
                }
                
                cVoi.close();
                // Runs while db is still open, so it must stay ahead of db.close().
                setCureentTableWithRule(db);
                db.close();
          }catch(Exception e){throw e; }   	
    	  
      }
 
    // Copies each rule value from the rule table into the current table
    void setCureentTableWithRule(dbhelp db){

     // Runs one update for each rule value 3, 2, 1 and 0. A current row whose _id has no row in
     // rule, or whose rule holds some other value, keeps its old rule.
     String sql1 = "UPDATE current SET rule = \"3\"WHERE _id IN(SELECT _id FROM rule where rule = \"3\")";
   	 
   	 db.query_raw2(sql1);
   	 
     String sql2 = "UPDATE current SET rule = \"2\"WHERE _id IN(SELECT _id FROM rule where rule = \"2\")";
   	 
   	 db.query_raw2(sql2);
   	 
   	 
   	String sql3 = "UPDATE current SET rule = \"1\"WHERE _id IN(SELECT _id FROM rule where rule = \"1\")";
   	 
   	 db.query_raw2(sql3);
   	 
   	 
   	  String sql4 = "UPDATE current SET rule = \"0\"WHERE _id IN(SELECT _id FROM rule where rule = \"0\")";
   	 
   	 db.query_raw2(sql4);
   	 
   }
    
      
	/**
	 * Clamps the count to Limit; for example, 7000 phone rows gives 5000.
	 */
	public  int size(){
    	   int i = cur.getCount();
    	   if(i>Limit)i=Limit;
		   return i;
      }
     /**
      * Uses the raw count, so it is true exactly when size() has clamped the count.
      */
     public  boolean size2(){
		   return (cur.getCount()>Limit);
      }
      

    public static Uri lookupUri(String number) throws Exception{
  	    
  	    Uri uri=null;
  	    try{	  	    	
  	    	 uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(number));	  	  	    
  	   }catch(Exception ex){
  		   throw ex;
  	   }
  	   return uri;
    }
   
    /**
     * Returns the contact's LOOKUP_KEY for the first PhoneLookup match, not a row id, or null when
     * number is null, the query gives no cursor, or nothing matches.
     */
    public static String find(ContentResolver re, String number) throws Exception{
  	
  		  String LookUpKep = null;
  		  if (number != null){
  		  try { 
  			      
  			      Uri uri = lookupUri(number);
  			    
  			      Cursor cur = re.query(uri,new String [] {Contacts.LOOKUP_KEY},null, null, null); 
          		  if (cur != null){
          			  if (cur.moveToFirst()) {   
          				     LookUpKep=cur.getString(0);
          			  }
              	      
          		 }
  		  }catch(Exception ex){throw ex;}
  	  }
  	  
  	   return LookUpKep;
    }
    
    /**
     * Returns the DISPLAY_NAME of the first PhoneLookup match; the cursor is closed only when a
     * row was found.
     */
    public static String find_name(ContentResolver re, String number) throws Exception{
    	
		  String name = null;
		  if (number != null){
		  try { 
			      
			      Uri uri = lookupUri(number);  	          
			    
			      Cursor cur = re.query(uri,new String [] {Contacts.DISPLAY_NAME},null, null, null); 
			      
			      Log.i(TAG," Call dropping Because of me "+number +" "+cur.getCount());
			      if (cur != null){
        			  if (cur.moveToFirst()) {   
        				     name=cur.getString(0);
        				     cur.close();
        			  }
            	      
        		 }
		  }catch(Exception ex){throw ex;}
	  }
	  
	   return name;
  }
  public  void close(){
  	  cur.close();
  	  
    }
  
  /**
   * Rebuilds the contact table from the phone-row cursor, resets current for each contact id, and
   * adds a rule row when one can be inserted.
   */
  public void LoadContact(String IMEI) throws Exception{
  	  dbhelp db = new dbhelp();
  	  	     
    	  db.Delete_table("contact");
    	  
                int cSize = cur.getCount();
                
                
                // With no rows, only the table clear happens.
                if(cSize>0){

                int i_id = cur.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                int i_name = cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                int i_voi = cur.getColumnIndex(ContactsContract.Data.SEND_TO_VOICEMAIL);
                int i_lookup = cur.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
                int i_phno = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                
                String id,name,phno,voi,lookup;
              
                ContentValues cv = new ContentValues();
                
                try{
                	
                for(int i=0;i<cSize;i++){
              	
              	    cur.moveToPosition(i);
              	    id = cur.getString(i_id);
              	    name = cur.getString(i_name);
              	    voi = cur.getString(i_voi);
              	    lookup = cur.getString(i_lookup);
              	    phno = cur.getString(i_phno);
              	    
              	    cv.put("_id",id );
              	    // cv holds only _id at this point, so SQL REPLACE swaps any existing current
              	    // row for one where every other column takes its default.
              	    db.myDataBase.replace("current",null ,cv);
              	    
                    if(voi!=null && voi.compareTo("1")==0){cv.put("rule", "3");}
                    cv.put("lookupkey", lookup);
              	    
                    try{
              	           // A failed insert, such as one for an id that already has a rule row,
              	           // is ignored, so existing rules survive a reload.
              	           db.myDataBase.insertOrThrow("rule",null , cv);
                    }catch(Exception e){
                         
                    }
              	    // cv is reused across tables, so it is cleared before the contact row is built
              	    // from this phone row.
              	    cv.clear();
                    cv.put("_id",id );
                    cv.put("name",name);
                    cv.put("number",phno );
              	    db.myDataBase.replace("contact",null , cv);
              	    cv.clear();
                    
                    
                }
                db.close();
                }catch(Exception e){
                	
             	   // Errors inside the loop are printed and not rethrown, so the caller cannot
             	   // tell a partial load from a full one.
             	   e.printStackTrace();
                }
                }
  	    
  	  
    }
  
  /**
   * Variant of LoadContact that reads at most Limit cursor rows. For each row flagged with a phone
   * number, it queries that contact's Phone rows and stores the first number, with its dashes
   * removed.
   */
  public void LoadContact3x(String IMEI) throws Exception{
	  dbhelp db = new dbhelp();
  	  	     
	  db.Delete_table("contact");
	  try{
          String [] Val = new String [3];
          String [] columns = new String [] {"_id","name","number"}; 
            int cSize = cur.getCount();
            // For example, 7000 rows are cut to 5000.
            if(cSize>Limit)cSize = Limit;
            
            
            int i_id = cur.getColumnIndex(ContactsContract.Data.CONTACT_ID);
            int i_display_name = cur.getColumnIndex(Contacts.DISPLAY_NAME);
            int i_voi = cur.getColumnIndex(Contacts.SEND_TO_VOICEMAIL);
            int i_lookup = cur.getColumnIndex(Contacts.LOOKUP_KEY);
            
            
            if(cSize>0){
            String  voi;
            
          
            ContentValues cv = new ContentValues();
            
           for(int i=0;i<cSize;i++){
        	
        	     cur.moveToPosition(i);
        	     Val[0] = cur.getString(i_id);
        	     Val[1] = cur.getString(i_display_name);
        	     
        	     voi = cur.getString(i_voi);
        	     
        	     // Integer.parseInt throws NumberFormatException on a null or non-numeric value;
        	     // that exception leaves the method through the rethrow, and the finally block
        	     // still closes db.
        	     String hasPhone = cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
    			
        	     if (Integer.parseInt(hasPhone) >0){
    		
                 // Runs one extra provider query for each processed row, selecting by contact id.
                 Cursor pCur = contentResolver.query(CommonDataKinds.Phone.CONTENT_URI,null,CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { Val[0]}, null); 
        	     
        	     
        	     if (pCur.moveToFirst()) {
        	          String fromNumber = pCur.getString(pCur.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        	          Val[2] = trimNum(fromNumber);
        	          
        	          // Val must stay in the same order as columns: id, name, number.
        	          db.query_replace("contact",columns,Val);
        	          
        	          cv.put("_id",Val[0] );
        	          // Only a send-to-voicemail flag of "1" gives rule "3"; the failed-insert
        	          // paths below overwrite existing rows only in that case.
        	          if(voi!=null && voi.compareTo("1") == 0){cv.put("rule", "3");}
        	          
        	          try{
                	        db.myDataBase.insertOrThrow("current",null , cv);
        	          }catch(Exception e){
        	        	  
        	        	  if(voi!=null && voi.compareTo("1") == 0){
        	        		try{  
        	        		    db.myDataBase.replace("current",null , cv);
                	        }catch(Exception e2){
                	        	e2.printStackTrace();
                	        }
                 	      
                      
        	        	  }
        	          }
        	          // lookupkey is added after the current insert, so only the rule row receives
        	          // it.
        	          cv.put("lookupkey",cur.getString(i_lookup));
                      try{
                	        db.myDataBase.insertOrThrow("rule",null , cv);
        	          }catch(Exception e){
        	        	  if(voi!=null && voi.compareTo("1") == 0){
                        	try{  
                              db.myDataBase.replace("rule",null , cv);
                        	}catch(Exception e2){}
                      
        	        	  }
        	          }
                   cv.clear();
        	     }
        	     // pCur is closed whether or not it had a row.
        	     pCur.close();
               }
          }
       }
  	  }catch(Exception e){
		   throw e;
	  }finally{
		   // Closes db on both the success path and the failure path.
		   db.close();
	  }
  }
    // Removes the dashes from a phone number
    public String trimNum(String numb){
    	
		// Null input returns null.
		if (numb != null){
        String s = numb.trim();
        // Splits on dashes and rejoins the parts: " 555-123-4567 " becomes "5551234567", while
        // inner spaces stay, so "555 12-34" becomes "555 1234".
        String n[] = s.split("-");
        int nSize = n.length;
        if(nSize>0)s = "";
        for(int i=0;i<nSize;i++){
        	s = s+n[i];
         }
        return s;}
        else return null;
      }
      
      /**
       * Same as the legacy overload, but each id read from column 0 is appended to
       * Contacts.CONTENT_URI; cVoi is closed at the end.
       */
      public void setRingtone(Cursor cVoi, String uri,boolean isNull) throws Exception {
    	 
    	   try{   
    	    int cSize = cVoi.getCount();
    	    ContentValues values1 = new ContentValues();
            for(int i=0;i<cSize;i++){
            	
            	 cVoi.moveToPosition(i);
            	 if(!isNull) values1.put(Contacts.CUSTOM_RINGTONE,uri);
            	 else values1.putNull(Contacts.CUSTOM_RINGTONE);
            	 
            	 Uri uri1 = Uri.withAppendedPath(Contacts.CONTENT_URI, cVoi.getString(0) );
                 contentResolver.update( uri1, values1  , null, null  );
                  contentResolver.notifyChange(uri1, null);  
                  values1.clear();      	
            }
            
            cVoi.close();
            
            }catch(Exception e){throw e; }   	
	  
      }

      /**
       * Single-contact form; isNull true clears CUSTOM_RINGTONE and ignores uri.
       */
      public void setRingtone(String Id, String uri,boolean isNull) throws Exception {
 	      try{   
 	       
              ContentValues values1 = new ContentValues();
              if(!isNull)values1.put(Contacts.CUSTOM_RINGTONE,uri);
              else values1.putNull(Contacts.CUSTOM_RINGTONE);
          	 
          	 Uri uri1 = Uri.withAppendedPath(Contacts.CONTENT_URI, Id );
                  contentResolver.update( uri1, values1  , null, null  );
                  contentResolver.notifyChange(uri1, null);  
                  values1.clear(); 
        }catch(Exception e){throw e; }   	
  	  
    }
           
}
