/*
 * Cursor adapter for a checklist of contacts or groups, with one checkbox per row and an
 * alphabetical fast-scroll index on the name column. The constructor chosen fixes which rule
 * column a checkbox shows and writes: rule, sms_rule, vip or sp. Toggling a contact writes 1 or 0
 * to the rule table or the unknown table, depending on its id. Toggling a group writes its tag row
 * and every member listed in tag_contact. Each toggle schedules a requery of the cursor 1.5 s
 * later.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.content.Context;
import android.database.Cursor;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class CheckListAdapter extends CursorAdapter implements SectionIndexer 
{
	boolean SMS = false;
	boolean WhiteList = false;
	boolean SuperPrivate = false;
	String RuleTable = "rule";
	String UnknownRuleTable = "unknown";
	String RuleColumn = "rule";
	boolean Group;
	int NuOfText;
	int layout;
	 int chkId;
	 int text1Id;
	 int text2Id;
	dbhelp db;
	Context cxt;
	 Cursor myCursor;
    AlphabetIndexer alphaIndexer;
	/**
	 * The to array holds the checkbox id, the name TextView id and, unless forGroup is true, the
	 * number TextView id, so a non-group list needs at least three entries.
	 */
	public CheckListAdapter(Context context, dbhelp d, Cursor c, int Layout,int[] to,boolean forGroup) 
	{
		
		super(context, c);
		Group = forGroup;
		NuOfText = to.length;
		layout = Layout;
		chkId = to[0];
		text1Id = to[1];
		if(Group == false)
		text2Id = to[2];
		db = d;
		cxt = context;
		myCursor = c;
		// Sections come from column 1, with a leading space bucket; AlphabetIndexer expects the
		// cursor to be sorted by that column.
		alphaIndexer = new AlphabetIndexer(c, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	
	public CheckListAdapter(Context context, dbhelp d, Cursor c, int Layout,int[] to,boolean forGroup,boolean sms) 
	{
		
		super(context, c);
		SMS = sms;
		if(SMS)
		{
			RuleColumn = "sms_rule";
		}
		Group = forGroup;
		NuOfText = to.length;
		layout = Layout;
		chkId = to[0];
		text1Id = to[1];
		if(Group == false)
		text2Id = to[2];
		db = d;
		cxt = context;
		myCursor = c;
		alphaIndexer = new AlphabetIndexer(c, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	/**
	 * SMS is set to false here whatever sms holds; when both wl and sp are true, vip is used
	 * rather than sp.
	 */
	public CheckListAdapter(Context context, dbhelp d, Cursor c, int Layout,int[] to,boolean forGroup,boolean sms,boolean wl,boolean sp) 
	{
		
		super(context, c);
		SMS = false;
		WhiteList = wl;
		SuperPrivate = sp;
		if(WhiteList)
		{
			RuleColumn = "vip";
		}
		else if(SuperPrivate)
		{
			RuleColumn = "sp";
		}
		Group = forGroup;
		NuOfText = to.length;
		layout = Layout;
		chkId = to[0];
		text1Id = to[1];
		if(Group == false)
		text2Id = to[2];
		db = d;
		cxt = context;
		myCursor = c;
		alphaIndexer = new AlphabetIndexer(c, 1, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}
	public void refreshList()
	{
		myCursor.requery();
		notifyDataSetChanged();
	}
	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
		try
		{
			// The rule value sits in column 3 for contact rows (after _id, name and number); for
			// group rows it is column 3 when SMS is set and column 2 otherwise. If reading fails,
			// rule stays null and the box is shown unchecked.
			String rule = null;
			long id = cursor.getLong(0);
			//Access Rule From Cursor
			try
			{
				if(!Group)
					rule = cursor.getString(3);
				
				else
				{
					if(SMS)
						rule = cursor.getString(3);
					else
						rule = cursor.getString(2);
					
				}
					
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
						
	//Access Views
		TextView name = (TextView) view.findViewById(text1Id);
		
		name.setText(cursor.getString(1));
			
		if( ! Group)
		{
			TextView number = (TextView) view.findViewById(text2Id);
			number.setText(cursor.getString(2));
		}
		
		CheckBox chk1 = (CheckBox) view.findViewById(chkId);
		// Detaching the listener first keeps setChecked on a recycled view from firing a database
		// write through the listener of the row it showed before.
		chk1.setOnCheckedChangeListener(null);
		chk1.setTag(id);
		// Set CheckBox Status
		if(rule == null)
			chk1.setChecked(false);
		else if(rule.compareTo("0") == 0)
			chk1.setChecked(false);
		else
			chk1.setChecked(true);
		// Assign Checkbox Event Listener
		
	       ChildCheckBoxListener childcheck = new ChildCheckBoxListener();
		       // A new listener, with its own refresh timer, is attached on every bind.
		       chk1.setOnCheckedChangeListener(childcheck);

		}
		 catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	}

	
	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}
	
	
	@Override
	public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
		return View.inflate(cxt, layout, null);
	}

	// On Checkbox Changed
	
	class ChildCheckBoxListener implements CompoundButton.OnCheckedChangeListener
	{
		/**
		 * After 1.5 s, onFinish requeries myCursor and notifies the list.
		 */
		CountDownTimer RefreshTimer = new CountDownTimer(1500,1500) {
			
			@Override
			public void onTick(long arg0) {
				
			}
			
			@Override
			public void onFinish() {
				refreshList();
			}
		};
		public void onCheckedChanged(CompoundButton v, boolean isChecked) 
		{
			try
			{
				// ID of Database
			     Long rowId = (Long)v.getTag();
			    // Rule Column: rule, sms_rule, vip or sp, as the constructor chose
			     String ruleColumn = RuleColumn;
			    // Table
			     String table ;
			     String rule;
			     if(isChecked)
			    	 rule = "1";
			     else
			    	 rule = "0";
			
			     
			     if(SMS)
			    	 ruleColumn = "sms_rule";
			     if(Group)
			     {
			    	 // For a group, checking tag 7 sets its own tag row to "1", then every rule
			    	 // row whose _id appears in tag_contact with t_id "7"; group updates never
			    	 // touch the unknown table.
			    	 String sql = "UPDATE tag  SET "+ruleColumn+" = \""+rule+"\" WHERE _id ="+rowId;
			    	 db.query_raw2(sql);
			    	 table = RuleTable;
			    	 sql = "UPDATE "+table +" SET "+ruleColumn+" = \""+rule+"\" WHERE _id IN(SELECT _id FROM tag_contact where t_id = \""+rowId+"\" )";
			    	 db.query_raw2(sql);
			     }
			     else 
			     {
			    	 // Ids from 5000001 upwards belong to the unknown table
			    	 if( rowId < 5000001L )
			    	 {
			    		 table = RuleTable;
					    	
			    	 }
			    	 else
			    	 {
			    		 table = UnknownRuleTable;
			    	 }
			    
				    	// For example, row 12 is updated in the rule table and row 5000003 in the
				    	// unknown table, each matched by _id.
				    	String sql = "UPDATE "+table +" SET "+ruleColumn+" = \""+rule+"\" WHERE _id ="+rowId;
				    	 db.query_raw2(sql);
			     }
				
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The timer is started outside the try, so the list is still refreshed when the update
			// threw.
			RefreshTimer.start();
		}
	}

}
