/*
 * Shows every contact with a checkbox that tells whether it belongs to the group whose id arrives
 * in the "Id" extra. Toggling a box adds or removes that membership. onCreate builds a joined,
 * name-sorted cursor and hands it to the inner adapter. The adapter binds rows, supplies alphabet
 * sections for fast scrolling and writes each change to tag_contact. The adapter reads the
 * activity's tagId and SdkVar, so onCreate must set both before any row is bound.
 */
package com.Quanolio.Tara.CallBlocker.Group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class AllContact extends Activity {
    android.widget.ListView listview;
    android.widget.TextView tvrow;
    android.widget.ListAdapter listadapter;
	String tag="Add contact";
	String TAG="Add contact";
    AlertDialog alert1;
    android.content.Context cxt;
    com.Quanolio.Tara.CallBlocker.core.dbhelp db;
    android.database.Cursor cursor;
    /**
     * Group id from the "Id" extra, or -1 when it is absent; every insert, delete and ringtone
     * lookup in the adapter is scoped by it.
     */
    long tagId;
    /**
     * Platform API level parsed in onCreate; static, and read by the adapter to choose content2
     * (above 4) or content1.
     */
    static int SdkVar;
	
    public class AllContactAdapter extends CursorAdapter implements android.widget.CompoundButton.OnCheckedChangeListener,
            android.widget.SectionIndexer 
    {
    	String TableTask="task";
    	java.lang.String tag = "ReminderCursorAdapter";
    	android.widget.TextView tvallContact;
    	android.widget.CheckBox cb_allContact;
    	android.content.ContentValues cv = new ContentValues();
    	long id;
    	android.database.Cursor cursor;
    	AlphabetIndexer alphaIndexer;
    	int indexIsenable;
    	android.content.Context cxt;
    	int taskType;
    	String contactName;
    	dbhelp db;
        // Constructor
     public AllContactAdapter(android.content.Context context, android.database.Cursor contextCursor,com.Quanolio.Tara.CallBlocker.core.dbhelp d) {
     super(context, contextCursor);
     cursor = contextCursor;
     // The indexer maps letters to positions by scanning the name column, so it relies on the
     // cursor being ordered by name, as the onCreate query is; the leading space gives names
     // before A their own section.
     alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("name"),
     " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
     cxt=context;
     db=d;
	 }
     

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		tvallContact=(android.widget.TextView) view.findViewById(R.id.tv_nameOfContact);
		cb_allContact=(android.widget.CheckBox)view.findViewById(R.id.cb_selectedContact);
		// The listener is detached while the stored state is restored, so setChecked below does
		// not fire onCheckedChanged and insert or delete a membership for a recycled row.
		cb_allContact.setOnCheckedChangeListener(null);
			long id=cursor.getLong(0);
		try {
		// Column 2 is the joined tag_contact id; it equals column 0 only when this contact has a
		// row for the current group, so only members are checked.
		if(id==cursor.getLong(2)) {
			cb_allContact.setChecked(true);
		}
		else
		{
			cb_allContact.setChecked(false);
		}
			contactName=cursor.getString(1);	
		}catch (Exception e) {			
			e.printStackTrace();
		}
			// The contact id is stored boxed as a Long, which onCheckedChanged casts back.
			cb_allContact.setTag(id);	
			cb_allContact.setOnCheckedChangeListener(this);
			android.util.Log.i(tag, ".............contactName"+contactName);
			tvallContact.setText(contactName);
	 	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {	
		return(android.view.View.inflate(cxt, R.layout.allcontact_row, null));	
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

	public void onCheckedChanged(android.widget.CompoundButton v, boolean isChecked) {
		try {
				// Ticking inserts a (contact, group) row, then applies the group's stored ringtone
				// to that contact when one exists. Unticking deletes the row and passes null with
				// true. The API-level check only selects which helper class makes the ringtone
				// call.
				Long conId = (Long) v.getTag();
				if (isChecked) {
					android.util.Log.i(TAG, "--->" + conId + "   " + tagId);
					
					String column []={"_id","t_id"};
					  String value []={""+conId,""+tagId};
					  db.query_insert("tag_contact", column, value);
					String sql = "select ringtone from tag where _id = \""+tagId+"\"";
					android.database.Cursor ringtoneCursor = db.query_raw(sql);
					if(ringtoneCursor != null && ringtoneCursor.moveToFirst())
					{
						String uri = ringtoneCursor.getString(0);
						ringtoneCursor.close();
						if(uri != null)
						{
							if(SdkVar > 4)
							{
							 	com.Quanolio.Tara.CallBlocker.core.content2 con2 = new com.Quanolio.Tara.CallBlocker.core.content2(getApplicationContext(),0);
							 	con2.setRingtone("" + conId,uri, false);		
							}
							else
							{
								 com.Quanolio.Tara.CallBlocker.core.content1 con1 = new com.Quanolio.Tara.CallBlocker.core.content1(getApplicationContext(),0);
								 con1.setRingtone("" + conId,uri, false);
							}
						}
					}				
				}
				else {
					String sql = "Delete from tag_contact where _id=\"" + conId
							+ "\" and t_id=\"" + tagId + "\"";
					db.Delete_raw(sql);		
					if(SdkVar > 4)
					{
						 com.Quanolio.Tara.CallBlocker.core.content2 con2 = new com.Quanolio.Tara.CallBlocker.core.content2(getApplicationContext(),0);
						con2.setRingtone("" + conId,null, true);
					}else{
						 com.Quanolio.Tara.CallBlocker.core.content1 con1 = new com.Quanolio.Tara.CallBlocker.core.content1(getApplicationContext(),0);
						 con1.setRingtone("" + conId,null, true);
					}
					
				}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Requery runs even when a step above threw, so the checkboxes are reloaded from what the
		// database actually holds.
		cursor.requery();
	}
	  
  }
     protected void onStart() {
         super.onStart();
         EasyTracker.getInstance().activityStart(this); 
     }
   
     protected void onStop() {
         super.onStop();
         EasyTracker.getInstance().activityStop(this); 
     }
     
	public void onCreate(android.os.Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 cxt=this;
		 SdkVar=Integer.parseInt(android.os.Build.VERSION.SDK);
         setContentView(R.layout.allcontact_lv); 
         listview = (android.widget.ListView) findViewById(R.id.lv_contacAll);     
         tagId=getIntent().getLongExtra("Id", -1);
         try
         {
    		 db=new com.Quanolio.Tara.CallBlocker.core.dbhelp();
         }catch(Exception e)
        {
        	e.printStackTrace();
        }

         // Left join: each contact appears, and tcs holds the contact id when it belongs to this
         // group and null otherwise. For group 3 with member 12, that row is (12, name, 12), while
         // non-member 15 gives (15, name, null).
         String sql="select contact._id _id,contact.name name,x._id tcs from contact left join (select tag_contact._id _id from tag_contact where tag_contact.t_id=\""+tagId+"\" ) x on contact._id=x._id  order by contact.name";
         cursor=db.query_raw(sql);
         cursor.getCount();
     
         Log.i("============", ">>>>>>>>>>>."+sql);
         AllContactAdapter groupAdapter=new AllContactAdapter(cxt, cursor,db);
         listview.setAdapter(groupAdapter);       
	}

     
}
