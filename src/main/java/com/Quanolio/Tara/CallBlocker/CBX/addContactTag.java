/*
 * Lets the user create contact groups and tick contacts into the selected group. Membership is
 * kept in the tag_contact table, and the group's ringtone is passed on to each contact that is
 * added. onStart opens a dbhelp and fills the spinner from the tag table; choosing a group stores
 * its id in the static tagId and calls showGroupMembers, which builds a contact list whose rows
 * are checked when the contact belongs to that group. Ticking or clearing a box inserts or deletes
 * a membership row through the nested listener, which reads tagId and db from the outer activity
 * and then requeries the list. onPause closes the list cursor and finishes the activity, and
 * onStop closes the group cursor and the database.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;
import com.google.analytics.tracking.android.EasyTracker;

public class addContactTag extends Activity {  

	SimpleCursorAdapter adapter;   
	static TextView tagNameView;
	static Spinner spin;
	Cursor tagCursor;
	dbhelp db;	
	static String [] proj;
	static Cursor myCursor;
	static ListView myListView;
	static  long vId;
	static String Clicked_Contact_Id;
	static String Clicked_Contact_Name;
	static int SdkVar;
	static String TAG="addContactList";
	/**
	 * tagName and tagId describe the group picked in the spinner; tagId holds the row id as a
	 * string and is spliced into the membership SQL.
	 */
	static String  tagName="";
	static String  tagId="";
	static long contactId=0;
	public static MyCursorAdapter mAdapter;
	/**
	 * Item id of the +New Group menu entry; TWO and Three are not referenced in this class.
	 */
	public static final int ONE = 2;
	public static final int TWO = 3;
	public static final int Three = 4;	
	@Override   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactadd);
		
			// Build.VERSION.SDK is the API level as a string; the parsed integer picks content2
			// (above 4) or content1 when ringtones are set.
			SdkVar=Integer.parseInt(Build.VERSION.SDK);
				
			tagNameView=(TextView)findViewById(R.id.tagname);
			spin=(Spinner) findViewById(R.id.spintag);
			spin.setPrompt("Select a Group");
			setTitle("Create & Manage Group\nClick To Add Member In Group");
		
			Button addGroup = (Button) findViewById(R.id.btn_add_group);
			addGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addGroup();
				}
			});
	}
	  @Override
      public boolean onCreateOptionsMenu(Menu menu) 
	  {  
    	    // onOptionsItemSelected matches on this title, not on the id, so changing the text
    	    // needs the same change there.
    	    menu.add(0, ONE, 0, "+New Group");
    	    return super.onCreateOptionsMenu(menu);
    }  
  @Override  
      public boolean onOptionsItemSelected(MenuItem item) 
	  {
	  	
			try{
			
				 // Only the +New Group title triggers an action; any other item does nothing, yet
				 // the method still returns true.
				 if(item.getTitle().toString().compareTo("+New Group") == 0)
				 		addGroup();				
				 else if(item.getTitle().toString().compareTo("Reset") != 0 && item.getTitle().toString().compareTo("Buy") != 0)
				 {
					 item.getTitle().toString().compareTo("Review");
				 }
				 
			}catch(Exception e){
			e.printStackTrace();
			
		}
        return true;
	  }
	  void addGroup()
	  {
			LayoutInflater factory = LayoutInflater.from(this);				
			final View newtag = factory.inflate(R.layout.newtag, null);
			// Save uses db, tagCursor and adapter, which are created in onStart.
			final AlertDialog addGroupAlert=new AlertDialog.Builder(addContactTag.this).setTitle("Add new Group:").setView(newtag).
		    setNeutralButton("Save", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText) newtag.findViewById(R.id.edit);
						// An empty name inserts nothing and shows a toast; a non-empty one becomes
						// a new row in tag, and requerying tagCursor makes it appear in the
						// spinner.
						if (edit.length() != 0) 
							{
								String[] values = { ""+edit.getText().toString() };
								String[] column={"tag"};
								db.query_insert("tag",column,values);
								tagCursor.requery();
								adapter.notifyDataSetChanged();
							}
							else 
							{
								Toast.makeText(getApplicationContext(), "Enter Group Name", Toast.LENGTH_SHORT).show();
							}
					}}).create();					
			addGroupAlert.show();
	  }
	@Override
	    public void onStart() {
	        super.onStart();
	        EasyTracker.getInstance().activityStart(this);
			try{
			db = new dbhelp();
	
			// LIMIT 3,1024 skips the first three rows of tag and returns at most 1024 after them,
			// so those three rows never show in the spinner.
			String sql=" select * from tag where 1 limit 3,1024";				
			tagCursor = db.query_raw(sql);
			
			adapter = new SimpleCursorAdapter( this,android.R.layout.simple_spinner_item,tagCursor,new String[] { "tag" },new int[] { android.R.id.text1 });			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The listener is attached before setAdapter, so the selection event the spinner
			// raises for its first item also loads that group's members.
			spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					// tagId is shared with showGroupMembers and the checkbox listener, so it must be
					// set before either runs.
					tagId=""+id;	
					showGroupMembers();
				}

				public void onNothingSelected(AdapterView<?> parent) 
				{

				}
			});

			spin.setAdapter(adapter);
			}catch(Exception rx){
			rx.printStackTrace();
			}
	 }  
	/**
	 * Rebuilds the member list for tagId from scratch, with a new cursor and a new adapter on each
	 * group change.
	 */
	void showGroupMembers(){
		try{
			// Column 1 of the first row returned for tagId is taken as the group name shown above
			// the list.
			Cursor c=db.query("tag","_id",tagId);
			c.moveToFirst();			
			tagName=c.getString(1);
			
			tagNameView.setText(tagName);	
			c.close();
			
			
			
			// The left join sets tcs to the contact's own _id when a tag_contact row links it to
			// tagId and leaves it null otherwise, so bindView can compare tcs with _id to set the
			// check state; rows are ordered by name for the alphabet index.
			String sql="select contact._id _id,contact.name name,x._id tcs from contact left join (select tag_contact._id _id from tag_contact where tag_contact.t_id=\""+tagId+"\" ) x on contact._id=x._id  order by contact.name";
			
			myCursor=db.query_raw(sql);
			
			Log.i("------>","  Size  "+myCursor.getCount());
			
			
			// Hands the cursor to the activity so it is deactivated and requeried along with the
			// activity lifecycle.
			startManagingCursor(myCursor);
						
			myListView=(ListView)findViewById(R.id.myListView2);
			
			myListView.setFastScrollEnabled(true);
			
			mAdapter = new MyCursorAdapter(	getApplicationContext(), 
												R.layout.taglist, 
												myCursor, 
												new String[] { "name" },
												new int[] { R.id.tag });
			
			myListView.setAdapter(mAdapter);			
			
			Log.i("------>","  kuch to hua hai OnStart");
			}catch(Exception e){
			e.printStackTrace();
			}
		}
    
  
	@Override
	public void onResume() 
	{
		super.onResume();
		Log.i("------>","  kuch to hua hai1");						
	}
	
	/**
	 * Binds each contact's name and check state and exposes an A to Z section index for fast
	 * scrolling.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer{
		
		CheckBox chk1;
		long id;
		TextView name;		
		String sql;
		
		AlphabetIndexer alphaIndexer;
		
		public MyCursorAdapter(Context context, int layout, Cursor c,String[] from, int[] to) {
			super(context, layout, c, from, to);
			// Sections are a space followed by A to Z over the name column; the column index is
			// read from myCursor, which is the same cursor showGroupMembers passes in as c.
			alphaIndexer=new AlphabetIndexer(c,myCursor.getColumnIndex("name"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
		 public void refreshList() 
		 {
			
			 addContactTag.myCursor.requery();
			 notifyDataSetChanged();
		 }
		 
		 /**
		  * One listener instance serves every row; it learns which contact changed only from the
		  * check box tag.
		  */
		 TagCheckListener   childcheck=new TagCheckListener();
		   
		 public void bindView(View view, Context context, Cursor cursor) 
		 {
	          
			 	try{			 
			 		// id and chk1 are adapter fields overwritten on each bind, so they only hold
			 		// the row currently being bound.
			 		id = cursor.getLong(0);			 		
			 		name=(TextView)view.findViewById(R.id.tag);		
				 	name.setText(cursor.getString(1));				 	
					chk1=(CheckBox) view.findViewById(R.id.listcb1);						
					// The listener is removed before setChecked so that restoring a recycled row's
					// state fires no insert or delete; it is reattached at the end.
					chk1.setOnCheckedChangeListener(null);
					try{
							// Checked only when tcs equals this contact's _id, that is, when the
							// join found a membership row for the current group.
							if(id==cursor.getLong(2))				
									chk1.setChecked(true);
							else
									chk1.setChecked(false);
						}catch(Exception e){
							e.printStackTrace();
						}									
					// The contact id rides on the check box so TagCheckListener can build conId
					// from it.
					chk1.setTag(id);					
					chk1.setOnCheckedChangeListener(childcheck);

						
			 	}catch(Exception e){
			 			e.printStackTrace();
			 	}
		 }
		public void close() {
			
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
		 	
		class TagCheckListener implements CompoundButton.OnCheckedChangeListener
		{
			 String conId;
			 
			 public void onCheckedChanged(CompoundButton v , boolean isChecked)
		        {

		                 try{
		                	 conId=""+v.getTag();
		                	 
		                	 // Adding inserts (contact id, group id) into tag_contact, reads the
		                	 // group's ringtone column and applies it to the contact with the flag
		                	 // false; if the ringtone query returns no row, the empty string is
		                	 // applied.
		                	 if(isChecked)
		                	 {
		                		 Log.i(TAG,"--->"+conId+"   "+tagId);
		                		
		                		   String []colParam={"_id","t_id"};
			                		String  []valParam={""+conId,tagId}; 
			                		db.query_insert("tag_contact",colParam,valParam);
			                		String ringtpone="";
			                		String sql = "select ringtone from tag where _id = \""+tagId+"\"";				
			                		
			                		// separate cursor, so the group spinner's cursor is left intact
			                		Cursor ringtoneCursor = db.query_raw(sql);
			                		if(ringtoneCursor != null && ringtoneCursor.moveToFirst())
			                		{
			                			ringtpone = ringtoneCursor.getString(0);
			                			ringtoneCursor.close();
			                		}
			                	  if(SdkVar > 4)
			                	  {
			                		  content2  con2=new content2(getApplicationContext(),0);
				                		con2.setRingtone(""+conId,ringtpone,false);
			                	  }
			                	  else
			                	  {
			                		  content1  con1=new content1(getApplicationContext(),0);
			                		  con1.setRingtone(""+conId,ringtpone,false);
			                	  }
		                	 }
		                	 else
		                	 {
		                		 // Removing deletes the membership row for this contact and group,
		                		 // then calls setRingtone with a null ringtone and the flag true.
		                		 String sql="Delete from tag_contact where _id=\""+conId+"\" and t_id=\""+tagId+"\"";
		                		 db.Delete_raw(sql);
				                if(SdkVar > 4)
	                		  	{
				                	content2  con2=new content2(getApplicationContext(),0);
				                	con2.setRingtone(""+conId,null,true);
	                		  }
	                	  else
	                	  {
	                		  content1  con1=new content1(getApplicationContext(),0);
	                		  con1.setRingtone(""+conId,null,true);
	                	  }
		                	 }
		                 		                    	
		                }catch(Exception e){e.printStackTrace();}
		                // Runs even when the write above threw, requerying myCursor so every row
		                // rebinds against the database.
		                mAdapter.refreshList();
		        }
		
		}
		
	}

    @Override
    public void onPause() {
        super.onPause();
        Log.i("------>","  kuch to hua hai11");						
       if(myCursor!=null)
    	   myCursor.close();
       if(mAdapter!=null)
    	   mAdapter.close();
       // The activity ends whenever it is paused, so coming back to this screen requires a fresh
       // launch through onCreate.
       finish();
    }

  @Override  
	    public void onStop() 
  		{
  
		super.onStop();
       EasyTracker.getInstance().activityStop(this);
		  Log.i("------>","  kuch to hua hai  Stop");						
		 try
		 {
			 
		 // If the dbhelp constructor threw in onStart, db is null here; that failure is caught and
		 // logged along with any other.
		 if(tagCursor!=null)	
			 tagCursor.close();		 
		 db.close();
		 }catch(Exception e){
			 e.printStackTrace();
		 }
        
    }
  
  
}
