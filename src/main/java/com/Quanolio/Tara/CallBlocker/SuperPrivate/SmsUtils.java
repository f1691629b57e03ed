/*
 * Moves one contact's text messages between the device SMS provider and the app's spsmslog table.
 * The contact is fixed by the id given to the constructor. HideAllSMS looks up every phone number
 * stored for that contact and finds the matching conversation threads. For each thread it calls
 * copyNdelfrom_SMSinbox, which stores each message in spsmslog and deletes it from the provider
 * only after the insert succeeds. ShowAllSMS runs the other way, and writeSMStoDB stores a newly
 * received message for the contact straight into spsmslog, tagged with the thread id that
 * getThreadId finds.
 */
package com.Quanolio.Tara.CallBlocker.SuperPrivate;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class SmsUtils{
	
	
	/**
	 * Root SMS provider URI, used to query the messages to hide, to delete each one by id and to
	 * insert restored ones.
	 */
	Uri urisms ; 
	ContentResolver cr ;
	Context cxt ;
	/**
	 * The same id serves as the ContactsContract CONTACT_ID when looking up numbers and as the
	 * c_id tag on every spsmslog row, so hide and show only touch this contact's rows.
	 */
	long cid ;
	dbhelp db ;
	String tag = this.getClass().getSimpleName() ;
	
	public SmsUtils(dbhelp database,Context context ,long contactId) {
	   cxt = context ;
	   cid = contactId ;
	   db  = database ;
	   cr = cxt.getContentResolver() ;
	   urisms = Uri.parse("content://sms");
	}

	public void HideAllSMS() {
		  
		  
		  // One row per number stored for the contact, with the number in column 0; a contact with
		  // no numbers gives an empty cursor, and Search_byThrId then returns at once.
		  Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
		            new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
		             ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
		            new String[]{""+cid}, null);
		             
		  Search_byThrId(pCur);
  }
	
	 /**
	  * For each number, finds conversation threads whose address matches under
	  * PHONE_NUMBERS_EQUAL, so differently formatted forms of the same number can still match. A
	  * thread matched by two of the contact's numbers is visited twice, but the second pass only
	  * finds messages the first could not store.
	  */
	 void Search_byThrId(Cursor pCur){	
		   
		   int sz = pCur.getCount();
		   if(sz==0) return  ;
		   Log.i(tag, " PHn Count : "+sz);
		   
		   Uri uri = Uri.parse("content://sms/conversations/");
			 for(int i=0 ;i<sz;i++){
				 pCur.moveToPosition(i);
				 Cursor c = cxt.getContentResolver().query(uri,new String[]{"thread_id"}, 
						 "PHONE_NUMBERS_EQUAL(address, "+DatabaseUtils.sqlEscapeString(pCur.getString(0))+", 1/0)",null,null);
				 for(int j=0;j<c.getCount();j++){
					 c.moveToPosition(j) ;
					 // Filtering by thread moves the whole conversation, including messages sent
					 // to the contact, not only those received.
					 copyNdelfrom_SMSinbox("thread_id = "+c.getString(0));
				 }
		     }
	   }
	
	
	
	 /**
	  * Matches messages by address directly instead of by thread, with one provider query and one
	  * move per number.
	  */
	 void Search_byPHEQ(Cursor pCur){
		   // Cursor has all phone numbers of the contact
		  
		   int sz = pCur.getCount();
		   if(sz==0) return  ;
		   Log.i(tag, " PHn Count : "+sz);
		 
		   for(int i=0;i<sz;i++){
			   pCur.moveToPosition(i);
			   copyNdelfrom_SMSinbox("PHONE_NUMBERS_EQUAL(address, "+DatabaseUtils.sqlEscapeString(pCur.getString(0))+", 1/0)");
		   }
		   
	   }
	 
	
	void Search_byPhn(Cursor pCur){
		   // iterate cursor and make all phone numbers part of the "in" clause
		  
		   int sz =pCur.getCount();
		   if(sz==0) return ;
		   Log.i(tag, " PHn Count : "+sz);
		 
		   // For numbers 123 and 456 this builds address in ('123','456'): after '123', ++i gives
		   // 1, which is not 2, so a comma is added; after '456', ++i gives 2 and no comma
		   // follows. Unlike PHONE_NUMBERS_EQUAL this is an exact text match.
		   String  whrCluse = "address in (";
		   int i=0;
		   while(i<sz){
			  pCur.moveToPosition(i);
			  whrCluse += DatabaseUtils.sqlEscapeString(pCur.getString(0));
			  if(++i!=sz) whrCluse+= ",";
		   }
		   whrCluse+=")";
		   copyNdelfrom_SMSinbox(whrCluse);
		   
	  }
	
	
	 /**
	  * A message is deleted from the provider only when its insert returned a row id other than
	  * -1, so a failed copy leaves the original in place.
	  */
	 void copyNdelfrom_SMSinbox(String whrCluse){
		  // copy data to  database & delete sms from inbox
		  
		  Cursor c = cr.query(urisms,null, whrCluse , null,null); 
		  Log.i(tag, " SMS Count : " +c.getCount());
		 
		  int sz = c.getCount();
		  
		 // each index copied from inbox 
		  final int i_inbox_id = c.getColumnIndex("_id");
		  final int i_thread_id = c.getColumnIndex("thread_id");
		  final int i_address = c.getColumnIndex("address");
		  final int i_person = c.getColumnIndex("person");
		  final int i_date = c.getColumnIndex("date");
		  final int i_protocol = c.getColumnIndex("protocol");
		  final int i_read = c.getColumnIndex("read");
		  final int i_status = c.getColumnIndex("status");
		  final int i_type = c.getColumnIndex("type");
		  final int i_reply_path_present = c.getColumnIndex("reply_path_present");
		  final int i_subject = c.getColumnIndex("subject");
		  final int i_body = c.getColumnIndex("body");
		  final int i_service_center = c.getColumnIndex("service_center");
		  final int i_locked = c.getColumnIndex("locked");
		  final int i_error_code = c.getColumnIndex("error_code");
		  final int i_seen =   c.getColumnIndex("seen");
		  
		  // iterate cursor and copy all data to database
		  
		for (int i = 0; i<sz;i++) {
			  c.moveToPosition(i);
			  ContentValues cv = new ContentValues() ;
			  
			  // The provider _id is kept both as inbox_id in the copy and to build the delete URI
			  // below.
			  long sms_id = c.getLong(i_inbox_id);
			  cv.put("inbox_id" , sms_id);
			  cv.put("thread_id" , c.getLong(i_thread_id));
			  cv.put("address" , c.getString(i_address));
			  cv.put("person" , c.getString(i_person));
			  cv.put("date" , c.getLong(i_date));
			  cv.put("protocol" , c.getInt(i_protocol));
			  cv.put("read", c.getInt(i_read));
			  cv.put("status" , c.getInt(i_status));
			  cv.put("type" , c.getInt(i_type));
			  cv.put("reply_path_present" , c.getInt(i_reply_path_present));
			  cv.put("subject" ,c.getString(i_subject));
			  cv.put("body" , c.getString(i_body));
			  cv.put("service_center" , c.getString(i_service_center));
			  cv.put("locked" , c.getInt(i_locked));
			  if(i_error_code>-1)
			  cv.put("error_code" , c.getInt(i_error_code));
			  if(i_seen>-1)
			  cv.put("seen" , c.getInt(i_seen));
			  // c_id is what ShowAllSMS filters on to find this contact's rows again.
			  cv.put("c_id", cid);
			  if(db.myDataBase.insert("spsmslog", null, cv)!=-1){
				  int deleted = cr.delete(ContentUris.withAppendedId(urisms, sms_id), null, null) ;
				  Log.i(tag, " del -->"+deleted);
			  }
		 }
	}
	
	/**
	 * Each row leaves spsmslog once the provider has taken it back; a refused insert (null, or the
	 * ".../0" Android returns to an app that may not write SMS) keeps the row.
	 */
	public void ShowAllSMS(){
		  // copy data from database to inbox
		
		  Cursor c = db.myDataBase.query("spsmslog", null, 
				  "c_id = " +cid, null , null, null, null);
		 
		  int sz = c.getCount();
		  Log.i(tag, " SMS Count : " +sz);
		
		  // each index copied from database 
		 
		  final int i_address = c.getColumnIndex("address");
		  final int i_person = c.getColumnIndex("person");
		  final int i_date = c.getColumnIndex("date");
		  final int i_read = c.getColumnIndex("read");
		  final int i_type = c.getColumnIndex("type");
		  final int i_subject = c.getColumnIndex("subject");
		  final int i_body = c.getColumnIndex("body");
		  final int i_service_center = c.getColumnIndex("service_center");
		  final int i_seen =   c.getColumnIndex("seen");
		  
		  // iterate cursor and copy all to inbox
		  
		  for (int i = 0; i<sz;i++) {
			  c.moveToPosition(i);
			  ContentValues cv = new ContentValues() ;
			  cv.put("address" , c.getString(i_address));
			  cv.put("person" , c.getString(i_person));
			  cv.put("date" , c.getLong(i_date));
			  cv.put("read", c.getInt(i_read));
			  cv.put("type" , c.getInt(i_type));
			  cv.put("subject" ,c.getString(i_subject));
			  cv.put("body" , c.getString(i_body));
			  cv.put("service_center" , c.getString(i_service_center));
			  cv.put("seen" , c.getInt(i_seen));
			  Uri in = cr.insert(urisms, cv) ; 
			  if(in != null && ContentUris.parseId(in) > 0)
				  db.myDataBase.delete("spsmslog", "_id = ?", new String[]{ "" + c.getLong(c.getColumnIndex("_id")) });
		  }
		  
	}
	
	/**
	 * Stores an incoming message only in spsmslog, as unread and type 1; person and c_id hold the
	 * contact id (smsLog lists by c_id) and date is the local time of this call.
	 */
	public void writeSMStoDB(SmsMessage sms , String ph){

		 ContentValues cv = new ContentValues();
		    // Is -1 when no conversation with this number exists yet.
		    cv.put("thread_id" , getThreadId(ph));
		    cv.put("address" , ph);
		    cv.put("person" , cid);
		    cv.put("date" , System.currentTimeMillis());
		    cv.put("read", "0");
		    cv.put("status" , sms.getStatus());
		    cv.put("type" , "1");
		    cv.put("subject" , sms.getPseudoSubject());
		    cv.put("body" , sms.getMessageBody());
		    cv.put("service_center" , sms.getServiceCenterAddress());
		    cv.put("locked" , "0");
		   
		    cv.put("seen" , "0");
		    cv.put("c_id" , cid);
		  if(db.myDataBase.insert("spsmslog", null, cv)!=-1){
			  Log.i(tag, " New SMS Insreted");
		  }   
	}
	
	
    /**
     * Returns the thread_id of the first conversation whose address matches ph under
     * PHONE_NUMBERS_EQUAL, or -1 when the cursor is empty, for example on the first message from a
     * number.
     */
    public  int getThreadId(String ph){
    	Uri uri = Uri.parse("content://sms/conversations/");
    	Cursor c = cxt.getContentResolver().query(uri,new String[]{"thread_id"}, 
				 "PHONE_NUMBERS_EQUAL(address, " +DatabaseUtils.sqlEscapeString(ph)+", 1/0)",null,null);
      	if (c.moveToFirst()) {
      		return c.getInt(0);
      	}
		return -1 ;
    }
	
	
}
