/*
 * Rebuilds the app's contact and rule tables from the phone rows of the platform contacts
 * provider. LoadPhListInDB reads every phone row sorted by contact id and drops the numindex
 * indexes. It buffers one ContactData per phone row, plus one RuleData and one CurrentData per
 * contact id not already listed in the current table. It then bulk-inserts current (unless
 * CoreData.UPdateDb is set), rule and contact, each in its own transaction, and recreates the
 * indexes. insertINRule finally calls Update_from_OldDB, which carries marked rules over from
 * rule_old and clears CoreData.UPdateDb.
 */
package com.Quanolio.Tara.CallBlocker.CBXEngin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.Pelmedex.Tara.CBX.BlackList.CoreData;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

public class ContactProviderUtil {
	/**
	 * Returns one row per phone number, not per contact; sorting by CONTACT_ID ascending keeps
	 * each contact's numbers together, so the first row seen for an id supplies the number in its
	 * rule row.
	 */
	Cursor ReadPhList(ContentResolver re){
		String METHOD_TAG = "ReadPhList";
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] {
		        ContactsContract.CommonDataKinds.Phone.NUMBER,

		        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		        
		        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,

		        ContactsContract.CommonDataKinds.Phone.SEND_TO_VOICEMAIL,
		};
		
		String selection = null;
		String[] selectionArgs =null;
		String sortOrder = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC";
		
		Cursor c  = re.query(uri,projection, selection, selectionArgs, sortOrder);
		
		Log.i(METHOD_TAG,"--------==->"+c.getCount());
		return c;
	}
	/**
	 * Same query as ReadPhList but with no sort order, so rows come in provider order.
	 */
	Cursor ReadPhList_bygroup(ContentResolver re){
		String METHOD_TAG = "ReadPhList";
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = new String[] {
		        ContactsContract.CommonDataKinds.Phone.NUMBER,

		        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
		        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
		        
		        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,

		        ContactsContract.CommonDataKinds.Phone.SEND_TO_VOICEMAIL,
		};
		
		String selection = null;
		String[] selectionArgs =null;
		String sortOrder = null;
		Cursor c  = re.query(uri,projection, selection, selectionArgs, sortOrder);
		
		Log.i(METHOD_TAG,"--------==->"+c.getCount());
		return c;
	}
	/**
	 * Counts phone rows, so a contact with two numbers adds two.
	 */
	public int Size(ContentResolver re){
		Cursor c = ReadPhList(re);
		return c.getCount();
	}
	public int LoadPhListInDB(ContentResolver re,dbhelp db){
		String METHOD_TAG = "LoadPhListInDB";
		long startTime = System.currentTimeMillis();		
		Cursor c = ReadPhList(re);
		
		// The contact table is emptied even when the provider returns no rows; in that case the
		// indexes and other tables are left untouched and 0 is returned.
		db.Delete_table("contact");
		int cSize = c.getCount();
		if(cSize > 0){
			try{
				// The indexes are dropped before the bulk insert and recreated after it; a failure
				// here is only logged.
				String sql = "DROP INDEX iF EXISTS index_number_rule";
        		db.myDataBase.execSQL(sql);
        		
				sql = "DROP INDEX iF EXISTS index_number_contact";
        		db.myDataBase.execSQL(sql);				
				
			} catch(Exception ex){
				ex.printStackTrace();
			}
			
			try{
				int i_id = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
				int i_name = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
				int i_voi = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SEND_TO_VOICEMAIL);
				int i_lookup = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
				int i_phno = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				LinkedList<ContactData> ConData = new LinkedList<ContactData>();
				LinkedList<RuleData> rData = new LinkedList<RuleData>();
				Set<CurrentData> OldCurrData = LoadOldCurrentList(db);
				Set<CurrentData>CurrData = new TreeSet<CurrentData>();
				for(int i=0; i<cSize;i++){
					ContentValues CV = new ContentValues();
					c.moveToPosition(i);
					int id = c.getInt(i_id);
					String name = c.getString(i_name);
					int voi = c.getInt(i_voi);
					String lookup = c.getString(i_lookup);
					String phno = c.getString(i_phno);
					
					// For example, "555-0199" gives 199, which is stored in both the rule row and
					// the contact row.
					int numInt = getNumIndex(phno);
					
					// First load: every distinct contact id is new, and TreeSet.add returns false
					// for that id's later phone rows, so each contact gets exactly one rule row.
					if(OldCurrData == null){
						if( CurrData.add(new CurrentData(id))){
							//Make default setting of rule table
							rData.add(new RuleData(id,((voi == 1)?3:0),lookup,phno,numInt));	
						}
					}else{
						// Later loads: ids already in current make add return false, so only
						// contacts added since the last load get a default rule and a current
						// entry; adding to OldCurrData also skips the same contact's further phone
						// rows.
						if(OldCurrData.add(new CurrentData(id))){
							CurrData.add(new CurrentData(id));
							// The default rule is 3 when the contact has SEND_TO_VOICEMAIL set to
							// 1, and 0 otherwise.
							rData.add(new RuleData(id,((voi == 1)?3:0),lookup,phno,numInt));		
						}
					}
					//contact Table
					ConData.add(new ContactData(id,name,phno,numInt));
				}
				
				
				// CoreData.UPdateDb is read here, before insertINRule, because Update_from_OldDB
				// (reached through insertINRule) clears it; swapping the calls would insert into
				// current even while rules are being restored.
				if(!CoreData.UPdateDb)
					insertINCurrent(db,CurrData);
				
				//BulkInsertHelper For Insertion into Contact & Rule Table
				insertINRule(db,rData);
				// Every phone row goes into contact, so one contact id can appear several times
				// with different numbers.
				insertINContact(db,ConData);
				
			} catch(Exception ex){
				ex.printStackTrace();
			}finally{
				long endTime = System.currentTimeMillis();
				long timeTaken = endTime - startTime;
				Log.i(METHOD_TAG,"Time taken to insert "+cSize+" records was "+timeTaken+" milliseconds  or "+(timeTaken/1000)+"seconds");
			}
			
			
			//For Fast Query
			String sql  ="CREATE INDEX iF NOT EXISTS " + "index_number_rule"+
					" ON rule" + " ("+"numindex"+")";
			
			// This runs after the try even if the inserts failed, so the indexes dropped above are
			// recreated whenever rows were read.
			db.myDataBase.execSQL(sql);
			
			sql  ="CREATE INDEX iF NOT EXISTS " + "index_number_contact"+
					" ON contact" + " ("+"numindex,_id"+")";
			
			// The (numindex, _id) index serves RuleFinder's contact lookup, which filters on
			// numindex and groups by _id.
			db.myDataBase.execSQL(sql);
		}
		// Returns the number of phone rows read, not the number of contacts.
		return cSize;
	}
	Set<CurrentData> LoadOldCurrentList(dbhelp db){
		Set<CurrentData> CurrData = null;
		Cursor c  = db.myDataBase.rawQuery("select _id from current",null);
		int sz = c.getCount();
		if(sz >0){
			CurrData = new TreeSet<CurrentData>();
			for(int i=0;i<sz;i++){
				c.moveToPosition(i);
				CurrData.add(new CurrentData(c.getInt(0)));
			}
		}
		
		// Returns null rather than an empty set when current has no rows; LoadPhListInDB uses this
		// to choose its first-load branch.
		return CurrData;
	}
	void insertINContact(dbhelp db,LinkedList<ContactData> ConData){

		// InsertHelper prepares one insert for the named table; column positions are looked up
		// once and reused for every row.
		DatabaseUtils.InsertHelper inserter =    
		    new DatabaseUtils.InsertHelper(db.myDataBase, "contact");    
		//Get the indexes that we use for looking up specific values    
		final int idColumn = inserter.getColumnIndex("_id");
		final int nameColumn = inserter.getColumnIndex("name");
		final int numberColumn = inserter.getColumnIndex("number");
		final int numIndexColumn = inserter.getColumnIndex("numindex");
		try{    

			final Object[] data =ConData.toArray();
			// All rows share one transaction, so SQLite commits once instead of once per row.
			db.myDataBase.beginTransaction();      
		    for(Object O:data){    
		    	ContactData cond = (ContactData)O;
		        try{    
		            //Then the insert lines should use the column indexes    
		            inserter.prepareForInsert();    
		            inserter.bind(idColumn, cond._id);
		            inserter.bind(nameColumn, cond.name);
		            inserter.bind(numberColumn, cond.number);
		            inserter.bind(numIndexColumn, cond.numindex);
		            
		            inserter.execute();    
		        }catch (Exception e){    
		            // A failing row is logged and skipped; the transaction is still marked
		            // successful, so the other rows are kept.
		            e.printStackTrace();    
		        }    
		    }    
		    //...set the transaction as successful...    
		    db.myDataBase.setTransactionSuccessful();    
		        
		}catch (Exception e){    
		    // An exception outside the per-row handler skips setTransactionSuccessful, so
		    // endTransaction in the finally block rolls back every row of this batch.
		    e.printStackTrace();
		}finally{    
		  //The ending step happens whether or not an exception is thrown in the loop..    
		  db.myDataBase.endTransaction();    
		  inserter.close();    
		}
	}
	void insertINRule(dbhelp db,LinkedList<RuleData> rData){
		DatabaseUtils.InsertHelper inserter =    
			    new DatabaseUtils.InsertHelper(db.myDataBase, "rule");
		final int idColumn = inserter.getColumnIndex("_id");
		final int ruleColumn = inserter.getColumnIndex("rule");
		final int lookupColumn = inserter.getColumnIndex("lookupkey");
		final int numberColumn = inserter.getColumnIndex("number");
		final int numIndexColumn = inserter.getColumnIndex("numindex");
		final Object[] data =rData.toArray();
		try{
			db.myDataBase.beginTransaction();    
			for(Object O:data){    
		    RuleData rd = (RuleData)O;
		        try{    
		            //Then the insert lines should use the column indexes    
		            inserter.prepareForInsert();
		            inserter.bind(idColumn, rd._id);
		            inserter.bind(ruleColumn, rd.rule);
		            inserter.bind(lookupColumn, rd.lookupkey);
		            inserter.bind(numberColumn, rd.number);
		            inserter.bind(numIndexColumn, rd.numindex);
		            
		            inserter.execute();    
		        }catch (Exception e){    
		            e.printStackTrace();    
		        }    
		    }
		db.myDataBase.setTransactionSuccessful();    
		}catch (Exception e){    
		    e.printStackTrace();
		}finally{    
		  db.myDataBase.endTransaction();    
		  inserter.close();    
		}
		// Runs after the rule transaction has ended, so the restored values overwrite the default
		// rules just inserted.
		Update_from_OldDB(db);
	}
	/**
	 * Ids come out of the TreeSet in ascending order, one per contact.
	 */
	void insertINCurrent(dbhelp db,Set<CurrentData> CurrData){
		DatabaseUtils.InsertHelper inserter =    
			    new DatabaseUtils.InsertHelper(db.myDataBase, "current");
		final int idColumn = inserter.getColumnIndex("_id");
		final Object[] data =CurrData.toArray();
		try{
			db.myDataBase.beginTransaction();    
			for(Object O:data){    
				try{  
					CurrentData cd = (CurrentData)O;
					//Then the insert lines should use the column indexes    
					inserter.prepareForInsert();
					inserter.bind(idColumn, cd._id);
					inserter.execute();    
		        }catch (Exception e){    
		            e.printStackTrace();    
		        }    
		    }
		db.myDataBase.setTransactionSuccessful();    
		}catch (Exception e){    
		    e.printStackTrace();
		}finally{    
		  db.myDataBase.endTransaction();    
		  inserter.close();    
		}
	}
	
	//Restore rules saved in the old rule table
	void Update_from_OldDB(dbhelp db){
		try{
			// Only rule values 2 and 1, and sms_rule 1, are carried over from rule_old by _id;
			// other rows keep their defaults. Rule 1 is applied after 2, so an _id holding both in
			// rule_old ends at 1.
			if(CoreData.UPdateDb){
				Log.i("ContactProviderUtil","Update_from_OldDB");
				String sql  = "UPDATE rule SET rule = \"2\"WHERE _id IN(SELECT _id FROM rule_old where rule = \"2\")";
	    		db.query_raw2(sql);
	    		sql = "UPDATE rule SET rule = \"1\"WHERE _id IN(SELECT _id FROM rule_old where rule = \"1\")";
	    		db.query_raw2(sql);
	    		sql = "UPDATE rule SET sms_rule = \"1\"WHERE _id IN(SELECT _id FROM rule_old where sms_rule = \"1\")";
	    		db.query_raw2(sql);
	    		// Cleared only after all three updates return, so the copy happens once each time
	    		// the flag is set.
	    		CoreData.UPdateDb = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Last three characters as a number: "555-0199" gives 199, "010 0042" gives 42. Non-digit
	 * endings, numbers shorter than three characters and no number give -1, so such an entry
	 * doesn't stop the load.
	 */
	int getNumIndex(String num){
		String index ;
		
		index = num == null || num.length() < 3 ? "" : num.substring(num.length()-3);
		int Index = -1; 
		try{
			Index =Integer.parseInt(index);
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}
		return Index;
	}
	
}
