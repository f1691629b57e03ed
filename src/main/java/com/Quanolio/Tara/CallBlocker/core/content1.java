/*
 * Reads and writes contacts through the legacy android.provider.Contacts provider (People and
 * Phones) and mirrors them into the app's local database through dbhelp. The one-argument
 * constructor opens a cursor over people. size, size2, LoadContact, close and getProviderCurser
 * all read that cursor, so they need an object built with that constructor, and close must be
 * called when done. LoadContact copies the cursor into the contact, rule and current tables.
 * setVoi writes rule changes back as each person's send-to-voicemail flag, and setRingtone sets or
 * clears custom ringtones. The static find and find_name look up a caller by phone number.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

public class content1{
      private  ContentResolver contentResolver;
      public static Uri URI = People.CONTENT_URI;
      static String TAG = "content1";
      private Cursor contactsCursor;
      /**
       * Row count above which size2 reports true; no loop in this class is capped by it.
       */
      private int Limit = 50000;
      
      public content1(Context cnt){
    	      // The order of these columns is relied on by LoadContact, which reads them by
    	      // position: 0 id, 1 name, 2 number, 3 send-to-voicemail flag.
    	      String [] col = new String [] {People._ID, People.NAME, People.NUMBER,People.SEND_TO_VOICEMAIL};
    	      contentResolver =cnt.getContentResolver();
    	      // The cursor stays open for the life of the object and is only released by close().
    	      contactsCursor = contentResolver.query(People.CONTENT_URI, col, People.NUMBER+" != \"null\"", null, null);
      
      }
     
     
      /**
       * Leaves contactsCursor null, so objects built this way may only use methods that never
       * touch it, such as setVoi and the setRingtone overloads.
       */
      public content1(Context cnt,int i){
    	      contentResolver =cnt.getContentResolver();
    
      }
      public Cursor getProviderCurser(){
    	  return contactsCursor;
      }
      
      /**
       * Appends the URL-encoded number as a path segment of the phone filter URI; for example,
       * "555 1234" is appended as "555%201234". Any exception is rethrown unchanged.
       */
      public static  Uri lookupUri(String number) throws Exception{
    	    
    	    Uri uri=null;
    	    try{
    	         uri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL,Uri.encode(number));
    	          	    
    	   }catch(Exception ex){
    		   
    		   throw ex;
    	   }
    	   return uri;
      }
      
          
     
      /**
       * Returns the PERSON_ID of the first matching phone row, or null when number is null, the
       * query gives no cursor, or nothing matches.
       */
      public static String find(ContentResolver re, String number) throws Exception{
    	
    		  String ID = null;
    		  if (number != null){
    		  try { 
    			      Uri uri = null;
    			      uri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(number));
    			      Cursor cur = re.query(uri,new String [] {Phones.PERSON_ID},null, null, null);     			     
            		  if (cur != null){
            			  if (cur.moveToFirst()) {   
            				     ID=cur.getString(0);
            			  }
                	      
            		 }
    		  }catch(Exception ex){throw ex;}
    	  }
    	  
    	   return ID;
      }
      
      /**
       * Works the same way as find, but returns the DISPLAY_NAME of the first match instead of the
       * id.
       */
      public static String find_name(ContentResolver re, String number) throws Exception{
    	
    		  String Name = null;
    		  if (number != null){
    		  try { 
    			      Uri uri = null;
    			      uri = Uri.withAppendedPath(Phones.CONTENT_FILTER_URL, Uri.encode(number));
    			      Cursor cur = re.query(uri,new String [] {People.DISPLAY_NAME},null, null, null);     			     
            		  if (cur != null){
            			  if (cur.moveToFirst()) {   
            				      Name=cur.getString(0);
            			  }
                	      
            		 }
    		  }catch(Exception ex){throw ex;}
    	  }
    	  
    	   return Name;
      }
      
      public  void close(){
    	  contactsCursor.close();
    	  
      }
      
      public  int size(){
		   return contactsCursor.getCount();
      }
       /**
        * Compares the uncapped count with Limit: 50001 rows gives true and 50000 gives false.
        */
       public  boolean size2(){
		   return (contactsCursor.getCount()>Limit);
      }
      
    /**
     * Pushes each row of the local voichange table back to the provider, reading column 0 as the
     * person id and column 1 as the rule.
     */
    public  void setVoi() throws Exception {
    	 
     try{   
    	
                  dbhelp db = new dbhelp();
                  
    		    Cursor cVoi = db.query("voichange");
    		    int cSize = cVoi.getCount();
    		    ContentValues values1 = new ContentValues();
                String sendToVoicemail; 
                for(int i=0;i<cSize;i++){
                	
                	 cVoi.moveToPosition(i);
                	
                	  // Only rule "3" turns the provider's send-to-voicemail flag on ("1"); any
                	  // other rule writes "0".
                	  if(cVoi.getString(1).compareTo("3")==0) sendToVoicemail = "1";
                	  else sendToVoicemail = "0";
                	
                	  values1.put(People.SEND_TO_VOICEMAIL,sendToVoicemail);
                      Uri uri1 = Uri.parse( "content://contacts/people/"+cVoi.getString(0) );
                      contentResolver.update( uri1, values1  , null, null  );
                      // Notifies observers of this person's URI so that cursors watching it see
                      // the new flag.
                      contentResolver.notifyChange(uri1, null);  
                      values1.clear();      	
                   
                    
                }
                
                cVoi.close();
                db.close();
          }catch(Exception e){throw e; }   	
    	  
      } 
    
      /**
       * Rebuilds the contact table from the open cursor and seeds a rule row and a current row for
       * each person, with sms_rule 0.
       */
      public void LoadContact(String IMEI) throws Exception{
    	  dbhelp db = new dbhelp();
    	  try{
    		     
    	    	  // Clears the contact table first, so the plain inserts below cannot collide with
    	    	  // earlier rows.
    	    	  db.Delete_table("contact");
    	    	  
                  int cSize = contactsCursor.getCount();
                  String Id,voi;
                  ContentValues cv = new ContentValues();
                  ContentValues cv2 = new ContentValues();
                  
                  for(int i=0;i<cSize;i++){
                	
                	     contactsCursor.moveToPosition(i);
                	     Id = contactsCursor.getString(0);
                	     
                	     cv2.put("_id",Id);
                	     cv2.put("name",contactsCursor.getString(1) );
                	     cv2.put("number",contactsCursor.getString(2) );
                	     
                	     db.myDataBase.insert("contact",null , cv2);
                	     cv2.clear();
                	     
                	     voi = contactsCursor.getString(3);
                	     
                	     cv.put("_id",Id );
                	     cv.put("sms_rule",0);
                	     
                	     // Rule "3" is only written when the provider flag is "1"; otherwise the
                	     // rule column is left out of the insert.
                	     if(voi!=null && voi.compareTo("1")==0)cv.put("rule", "3");
                	     
                         try{ 
                        	        // insertOrThrow throws when the row cannot be inserted, for
                        	        // example on a duplicate _id, which sends control to the
                        	        // overwrite path below.
                        	        db.myDataBase.insertOrThrow("rule",null , cv);
                        	        db.myDataBase.insertOrThrow("current",null , cv);
                        	        cv.clear();
                        	  
                        }catch(Exception e){
                        	  // Existing entries are only overwritten for contacts sent to voicemail
                        	  if(voi!=null && voi.compareTo("1")==0){
                               try{ 
                        	        db.myDataBase.replace("rule",null , cv);
                            	    db.myDataBase.replace("current",null , cv);
                            	    cv.clear();
                            	 }catch(Exception e2){}
                	           
                              }
                        	  // Clears cv here too, because a failed insert skips the clear in the
                        	  // try block and the next person would otherwise inherit this
                        	  // person's values.
                        	  cv.clear();
                          
                        }
                  }
                  db.close();
    	  }catch(Exception e){
    		    // The database is closed on the failure path as well before the exception is
    		    // rethrown.
    		    db.close();
    		  throw e;}
    	  
    	  
      }
      
       
      /**
       * Reads column 0 of each row as a person id and sets that person's CUSTOM_RINGTONE to uri,
       * or to SQL NULL when isNull is true (uri is then ignored); closes cVoi at the end, so the
       * caller must not reuse it.
       */
      @SuppressWarnings("deprecation")
	public void setRingtone(Cursor cVoi, String uri,boolean isNull) throws Exception {
    	 
       try{   
    	    int cSize = cVoi.getCount();
    	    ContentValues values1 = new ContentValues();
            for(int i=0;i<cSize;i++){
            	
            	 cVoi.moveToPosition(i);
            	  if(!isNull) values1.put(People.CUSTOM_RINGTONE,uri);
            	  else values1.putNull(People.CUSTOM_RINGTONE);
            	 
            	  Uri uri1 = Uri.parse( "content://contacts/people/"+cVoi.getString(0) );
            	
                  contentResolver.update( uri1, values1  , null, null  );
                  contentResolver.notifyChange(uri1, null);  
                  values1.clear();      	
            }
            
            cVoi.close();
            
      }catch(Exception e){throw e; }   	
	  
  }
      /**
       * Single-person form of the overload above; Id is appended to the people URI as is.
       */
      @SuppressWarnings("deprecation")
  	public void setRingtone(String Id, String uri,boolean isNull) throws Exception {
      	 
         try{   
  	       
              ContentValues values1 = new ContentValues();
              if(!isNull)values1.put(People.CUSTOM_RINGTONE,uri);
              else values1.putNull(People.CUSTOM_RINGTONE);
          	 
          	  Uri uri1 = Uri.parse( "content://contacts/people/"+Id );
          	
                contentResolver.update( uri1, values1  , null, null  );
                contentResolver.notifyChange(uri1, null);  
                values1.clear();      	
              
        }catch(Exception e){throw e; }   	
  	  
    }
      
}
