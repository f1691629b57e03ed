/*
 * Shows a chain of dialogs for one contact, starting from the constructor: a checklist of tags, a
 * form to add a tag, a choice of auto-reply SMS messages, and the system ringtone picker. The
 * dialogs read and write through the single dbhelp instance db. Each query reassigns the shared
 * cursor field, including the one run by the tag checkbox listener, so whichever handler closes
 * cursor closes the result of the last query run. Tags live in the tag table and are linked to
 * contacts through tag_contact, while reply messages live in smsresmsg and are linked through
 * smsresponder. The ringtone result returns to the hosting Activity, so cxt must be an Activity.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.core.content1;
import com.Quanolio.Tara.CallBlocker.core.content2;
import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class contactAlert 
{
	String TAG = " contact alert calss ";
	String Clicked_Contact_Id, Clicked_Contact_Name, Clicked_Contact_Ringtone;
	long contactId;
	Context cxt;
	Cursor cursor;
	dbhelp db;
	/**
	 * Request code passed to startActivityForResult in ringtone(); the Activity's onActivityResult
	 * must check for this value to receive the picked ringtone URI.
	 */
	int Set_Ringtone = 12;
	String smsresmsgId = "";
	/**
	 * SDK level supplied by the caller; the tag listener uses content2 above 4 and content1
	 * otherwise.
	 */
	int SdkVar = 0;
	
	public contactAlert(Context cx, long id, String contactName, String contactRingtone, int sdk)
	{
		SdkVar = sdk;
		cxt = cx; contactId = id;
		Clicked_Contact_Id = "" + id;
		Clicked_Contact_Name = contactName;
		Clicked_Contact_Ringtone = contactRingtone;
				
		try 
		{
			// showTagDialog shows the dialog immediately. Any exception is only printed, and no
			// dialog appears.
			db = new dbhelp();
			showTagDialog();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	void showTagDialog()
	{
		ListView list = new ListView(cxt);
	    
		// all tags after the first three, with t_id set where the contact carries the tag
		String sql = " select tag._id _id, tag.tag tag, x.t_id t_id from tag " +
		"left join (select tag_contact.t_id t_id from tag_contact where tag_contact._id =\"" + contactId + "\")" +
		" x on tag._id = x.t_id limit 3,1024";
		// The columns come back as _id, tag and t_id in that order, and bindView reads them by
		// index 0, 1 and 2. The left join leaves t_id empty for tags the contact does not carry.
		cursor = db.query_raw(sql);
				
		// With no cursor the list has no adapter, but the dialog is still built and shown.
		if(cursor != null)
		{
			TagListAdapter tagAdapter = new TagListAdapter(cxt, R.layout.taglist, 
					 cursor, new String[] { "tag"}, new int[]{ R.id.tag});
				 	      
			list.setAdapter(tagAdapter);
		}
				
		// Inflated before the dialog is built so the add-tag handler can read its EditText through
		// this final reference.
		final View newtag = ((LayoutInflater)cxt.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
				
		AlertDialog tagAlert = new AlertDialog.Builder(cxt)	   
		.setTitle("Tags/Group : " + Clicked_Contact_Name)				 	  
		.setView(list)
		.setPositiveButton("+ New Tag", new DialogInterface.OnClickListener() 
		{  public void onClick(DialogInterface dialog, int whichButton)
		  {
			try 
			{
				new AlertDialog.Builder(cxt)
				.setTitle("Add tag name :" ).setView(newtag)
				.setNeutralButton("Add tag", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{
							EditText edit = (EditText) newtag.findViewById(R.id.edit);
			 					 
						  	String[] tag = { "" + edit.getText().toString()}; 
						  	String[] column = { "tag"};
						  	db.query_insert("tag", column, tag);
			 					 	
						  	// Looks the new tag up by its text and stores column 0 of the first
						  	// returned row as t_id in the link to this contact.
						  	Cursor newTagCursor = db.query("tag", "tag", "" + edit.getText().toString());
						  			 					 	
						  	if(newTagCursor != null)
						  	{
						  		newTagCursor.moveToFirst();
						  		
						  		String[] column1 = { "t_id", "_id"};
			 					String[] values1 = { ""+ newTagCursor.getString(0), "" + contactId};
			 					db.query_insert("tag_contact", column1, values1);
						  		newTagCursor.close();
						  	}
			  			 					  
						  	cursor.close();
							db.close();
					 }
				}).create().show();
			} catch (Exception e) {
			}
				 	  // This line runs as soon as the add-tag dialog has been shown, not when its
				 	  // button is pressed.
				 	  cursor.close();				 	  
		  }
		}).setNeutralButton("More", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				new AlertDialog.Builder(cxt)
				.setTitle("Do More On : " + Clicked_Contact_Name)
				.setMessage("Set Custom Ringtone or Auto SMS Responder on selected " +
					 "contact : " + Clicked_Contact_Name)
				.setPositiveButton("Custom Ringtone", new DialogInterface.OnClickListener() 
				{
					 public void onClick(DialogInterface dialog, int whichButton) 
					 {
						 cursor.close();
						 // The picker's answer arrives later in the Activity, so closing db here
						 // does not wait for it.
						 ringtone();
						 db.close();
					 }
				}).setNegativeButton("Auto Responder", new DialogInterface.OnClickListener() 
				{
					 public void onClick(DialogInterface dialog, int whichButton) 
					 {
						 cursor.close();
						 // autoSmsResponder runs a new query into cursor and leaves db open for
						 // its own handlers.
						 autoSmsResponder();
					 }
				} ).show();
				
			}
		}).setNegativeButton("Done", new DialogInterface.OnClickListener() 
		{  public void onClick(DialogInterface dialog, int whichButton)
		  {
			 	cursor.close();
				db.close();
		  }
		}).create();
		
		tagAlert.show();
	}
	
	public void autoSmsResponder()
	{
		new ListView(cxt);
		SimpleCursorAdapter sca = null;
		String sql = " select * from smsresmsg ORDER BY _id ASC";
		cursor = db.query_raw(sql);
		
		if(cursor != null)
		{
			sca = new SimpleCursorAdapter(cxt, 
					android.R.layout.simple_spinner_dropdown_item, cursor, 
					new String[] { "msg" },
					new int[] { android.R.id.text1 });
		}
		
		new AlertDialog.Builder(cxt)
		.setTitle("Set Auto-SMS-Responder for : " + Clicked_Contact_Name)
		.setSingleChoiceItems(sca, getCursorPosition(cursor, 0, "" + currentResponderId()), 
		new DialogInterface.OnClickListener() 
		{
			 public void onClick(DialogInterface dialog, int position) 
			 {
				ContentValues cv = new ContentValues();
				 
				try 
				{
					// Dialog positions match cursor rows because the adapter is built on this same
					// cursor, so column 0 of that row is the chosen message's id.
					cursor.moveToPosition(position);
					smsresmsgId = cursor.getString(0);
					
					cv.put("_id", ""+ contactId);
					cv.put("smsres_id", smsresmsgId);
					// replace works as INSERT OR REPLACE, so a row that clashes on a unique key is
					// removed before the new link is written.
					db.myDataBase.replace("smsresponder", null, cv);
				} 
				catch (Exception e) 
				{
				}
			}
		})
		.setPositiveButton("+ new Msg", new DialogInterface.OnClickListener() 
		{  
			public void onClick(DialogInterface dialog, int which)
			{
				final View newtag = ((LayoutInflater)cxt.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newtag, null);
					
				new AlertDialog.Builder(cxt)
					 .setTitle("Add new SMS Msg :" ).setView(newtag)
					 .setPositiveButton("Add Msg", new DialogInterface.OnClickListener() 
				{
					 public void onClick(DialogInterface dialog, int which)
					 {
						 EditText edit = (EditText) newtag.findViewById(R.id.edit);
						 
						 ContentValues cv = new ContentValues();
		
						 try 
						 {
							cv.put("msg", "" + edit.getText().toString());
							// insert returns the new row id, or -1 on error. That value is linked
							// to the contact unchecked.
							long msgId = db.myDataBase.insert("smsresmsg", null, cv );
							// Cleared so the msg value is not written into smsresponder as well.
							cv.clear();
							
							cv.put("_id", "" + contactId);
							cv.put("smsres_id", "" + msgId);
							db.myDataBase.replace("smsresponder", null, cv);
							 
							cursor.close();
							db.close();
						 } catch (Exception e) { e.printStackTrace(); }
					 }
				}).show();
			}
		})
		.setNegativeButton("Done", new DialogInterface.OnClickListener() 
		{ 
			public void onClick(DialogInterface dialog, int which) 
			{
				cursor.close();
				db.close();
			}
		})
		.setNeutralButton("Remove", new DialogInterface.OnClickListener() 
		{
			 public void onClick(DialogInterface dialog, int which)
			 {
				// Only the link is deleted; the message stays in smsresmsg for other contacts.
				String sql ="Delete from smsresponder where _id=\"" + contactId + "\"";
				db.Delete_raw(sql);
				cursor.close();
				db.close();
			 }
		}).show();
	}
	
	/**
	 * Counts rows from the cursor's current position and returns the zero-based count of the first
	 * row whose column dataPos equals data as text, or -1 if none matches. For a fresh cursor
	 * where the third row matches, pos reaches 3 and 2 is returned. The cursor is left on the
	 * match or past the last row.
	 */
	int getCursorPosition(Cursor cur, int dataPos, String data)
	{
		int pos = 0;
		while(cur.moveToNext())
		{
			String curData = cur.getString(dataPos);
			pos++;
			if(data.compareTo(curData)==0)
				return pos-1;
		}
		return -1;
	}
	
	/**
	 * Returns the reply id linked to the contact in smsresponder, or -1 when the query gives no
	 * cursor or no row. The local cursor shadows the field, so the shared cursor is untouched.
	 */
	long currentResponderId()
	{
		long smsres_id;
		String sql = "select smsres_id from smsresponder where _id=\"" + contactId + "\"";
		Cursor cursor = db.query_raw(sql);
		if(cursor != null && cursor.moveToFirst())
		{
				 smsres_id = cursor.getLong(0);
		}
		else
		{
			smsres_id = -1;
		}
		return smsres_id;
	}
	
	public void ringtone()
	{
	 	Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
	 	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
	 	intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select RingTone");
		
	 	// A saved URI string preselects that sound in the picker; otherwise the system default
	 	// ringtone is preselected.
	 	if(Clicked_Contact_Ringtone != null)
	 	{
	 		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(Clicked_Contact_Ringtone));
	 		Log.i(TAG, " RingTone URI " + Clicked_Contact_Ringtone);
	 	}
	 	else
	 	{
	 		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
	 		 				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		}
	 	((Activity) cxt).startActivityForResult(intent, Set_Ringtone);
	}
	
	/**
	 * Gives each tag row a checkbox that is checked when the joined t_id equals the tag's _id. All
	 * rows share one listener, which finds the tag id through the checkbox's tag object set in
	 * bindView.
	 */
	class TagListAdapter extends SimpleCursorAdapter 
	{
		CheckBox tagCheck;
		TextView tagName;
		TagCheckListener tagListner = new TagCheckListener();

	    public TagListAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) 
	    {
			super(context, layout,c, from, to);
		}
		
		long tagId;
		String sql;
		Cursor tagCursor;
		
		@Override
		
		public void bindView(View view, Context context, final Cursor cursor) 
		{
			tagId = cursor.getLong(0);
			tagName = (TextView) view.findViewById(R.id.tag);
			tagCheck = (CheckBox) view.findViewById(R.id.listcb1);
			tagCheck.setTag(tagId);
			// The listener is detached before setChecked so that rebinding a recycled row does not
			// fire an insert or delete for the old state. It is attached again at the end.
			tagCheck.setOnCheckedChangeListener(null);
			tagName.setText(cursor.getString(1));
			
			// t_id equals _id only for tags linked to this contact by the join.
			if(tagId == cursor.getLong(2))
				tagCheck.setChecked(true);
			else
				tagCheck.setChecked(false);
			
			tagCheck.setOnCheckedChangeListener(tagListner);
		}
		
		class TagCheckListener implements CompoundButton.OnCheckedChangeListener
		{
			String tagId = "";
			String[] column = { "_id", "t_id"};
			String uri = "";
			
			public void onCheckedChanged(CompoundButton v, boolean isChecked)
			{
				try
				{
					// Checking a box adds the contact to the tag and applies the tag's ringtone.
					// Unchecking it removes the link and calls setRingtone with null and true.
					if(isChecked)
					{
						// insert
						String[] values = {"" + contactId, "" + v.getTag()};
						db.query_insert("tag_contact", column, values);
						
						// uri is a field, so if no row is found it still holds the value set by an
						// earlier check.
						cursor = db.myDataBase.rawQuery("select ringtone from tag where _id = ?", new String[]{"" + v.getTag()});
						if(cursor != null && cursor.moveToFirst())
						{	uri = cursor.getString(0); cursor.close();}
						
						if(SdkVar > 4)
						{
							content2 con2 = new content2(cxt, 0);
							con2.setRingtone("" + contactId, uri, false);
						}
						else
						{
							content1 con1 = new content1(cxt, 0);
							con1.setRingtone("" + contactId, uri, false);
						}
					}
					else
					{
						// delete
						String sql ="Delete from tag_contact where _id=\"" + contactId +
						"\" and t_id=\"" + v.getTag() + "\"";
						// The link is removed with a raw statement built from the contact id and
						// the checkbox's tag id.
						db.Delete_raw(sql);
						
						if(SdkVar > 4)
						{
							content2 con2 = new content2(cxt, 0);
							con2.setRingtone("" + contactId, null, true);
						}
						else
						{
							content1 con1 = new content1(cxt, 0);
							con1.setRingtone("" + contactId, null, true);
						}
					}
				}catch (Exception e) { e.printStackTrace(); }
			}
			
			void doonclick(boolean isChecked, String contactId, String tagId)
			{
				
			}
		}
	}
}
