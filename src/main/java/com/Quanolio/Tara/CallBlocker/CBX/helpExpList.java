/*
 * Shows the help screen as a two-level expandable list built from two static arrays: topics gives
 * the group titles and topicRows the rows under each. onCreate turns them into a list of group
 * maps and a list of child-map lists and hands both to SimpleExpandableListAdapter, which shows
 * the "colorName" value in R.id.helpqtxt and the "shadeName" value in R.id.helpdis. onStart and
 * onStop report the screen to EasyTracker.
 */
package com.Quanolio.Tara.CallBlocker.CBX;

import android.app.ExpandableListActivity;
import android.os.Bundle;
import android.widget.SimpleExpandableListAdapter;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class helpExpList  extends  ExpandableListActivity
{
        /**
         * These are the group titles of the help list. Entry i is shown above the child rows built
         * from topicRows[i], so both arrays must keep the same length and order.
         */
        static final String[] topics =
        {
        "Troubleshoot      :-)",
                "Silent every call",
                "Don't Block Send to VOI"
                , "How to Block?",
                "How to UnBlock All?",
                "How to Tag / Group?",
                "How to Set Ringtone?",
                "Do before uninstall."
                , "Other Version"
        };
        
        /**
         * Each inner array is a flat run of pairs, row text followed by a colour string (hex or
         * empty). createChildList reads two at a time, so every inner array needs an even length;
         * an odd one makes topicRows[i][n+1] throw ArrayIndexOutOfBoundsException. The "How to
         * Block?" entry holds 6 strings, giving 3 child rows.
         */
        static final String[][] topicRows =
        {
        	{
        		"0. Random behaviour :- Never keep more than one call blocker or call filter type app, even if the same developer.","",        		
        		"1. Can't select new contact :- Close Application & re-open after few minute","#FFFF00",
        		"2. Don't show new contact :- Close Application & re-open after few minute, Or Reload from Group tab-> menu","#FFFF00",
        		"3. Block Contact randomly  :- Use 'Reset All'Option, from Group Tab Using Menu","#FFFF00",
        		"4. Don't block SMS :-  Un-install all other Call Blocker app","#FFFF00",
        		"5. Don't block Call :-  Use 'Call HangUp' option from Settings","#FFFF00",
        		"6. Don't block Call after Update:-  Some time update reset all the block rule, Please block again.","#FFFF00",
        		"7. Block Call even after uninstalled:-  Please remove send to VOI option menually, Or reinstall the app and use Reset All option","#FFFF00",
        		"8. Keep crashing :- Un-install and re-install","#FFFF00",
        	},
        	{
        		"If phone silent every incoming call or you are not able to listen full ring", "#D3D3D3",
        		"Step 1. Open Settings using menu", "#D3D3D3",
        		"Step 2. Un-Check 'Mute first ring' option", "#D3D3D3",
        		"PS : Will allow a small ring before blocking or silencing a call", "#D3D3D3",
        		

        	},
        	{
        		"If a blocked call send to VOI instead of Call Block check / enable this option", "#D3D3D3",
        		"Step 1. Open Settings using menu", "#D3D3D3",
        		"Step 2. Check 'Call HangUp instead of Block' option, ( by Default checked )", "#D3D3D3",
        		"PS 1 : This option enable you to hangup a call before Blocking, and fix send to VM instead of Block problem if your service provider send every unreceived call to VOI ","#D3D3D3",
        		"PS 2 : To simply block a Call, Do not hangup, Un-check this option.", "#B0E0E6",
        	},
        	{
        		"1. To Call Reject Click 1st Button (green)","#FFFF00",
        		"2. To Call Silent Click 2nd Button (sound)","#FFFF00",
        		"3. To Call Send to VOI Click 3rd Button (face)","#FFFF00",
        	},
        	{
        		"Step 1. Open Group Tab","#FF6A6A",
        		"Step 2. Click menu button ","#FF3030",
        		"Step 3. Click 'Reset All' option","#800000",
        	},
        	{
        		"Step 1. Click on contact name ","#FFFF00",
        		"Step 2. From Tag/Group Dialog ","#FFFF00",
        		"Step 3. Check the group name to add, uncheck to remove","#FFFF00",
        	},
        	{
        	 "1. Click On Contect name or Long click on Group name","#FFFF00",
        	 "2. Click on more button from dialoge box","#FFFF00",
        	 "3. Click on Custom Ringtone","#FFFF00",
        	},
        	{"1. Use Reset All option before un-install","#FFFF00",
        	},
        	{
        	 "Call Blocker X has been realeased under","",
        	 "1. Call Blocker X","",
        	 "2. Call Blocker X -( Easy +)","",
        	 "3. Call Blocker X -( ADV )","",
        	 "4. Call Blocker X (Pro2.0)","",
        	}
            
        };
        
        /**
         * The group list and child list are built from the two arrays in the same order, so group
         * i of the adapter shows child list i.
         */
        public void onCreate(Bundle icicle) 
                {
                super.onCreate(icicle);
                setContentView(R.layout.helpexplist);
                setTitle("Help");
                // Groups bind the "colorName" key and children the "shadeName" key; these keys
                // must match those put into the maps by the two builder methods.
                SimpleExpandableListAdapter expListAdapter =
                new SimpleExpandableListAdapter(
                this,
                createGroupList(),              // Creating group List.
                R.layout.help_group_row,             // Group item layout XML.
                new String[] { "colorName",  },     // the key of group item.
                new int[] { R.id.helpqtxt},         // ID of each group item.-Data under the key goes into this TextView.
                createChildList(),              // childData describes second-level entries.
                R.layout.help_child_row,             // Layout for sub-level entries(second level).
                new String[] { "shadeName" },     // Keys in childData maps to display.
                new int[] { R.id.helpdis }
                );
                setListAdapter(expListAdapter);                 
    }
        
        @Override
        	  protected void onStart() 
        	  {
        	    super.onStart();
        	    // Screen tracking is paired: started here and stopped in onStop.
        	    EasyTracker.getInstance().activityStart(this);
        	  }
        
        @Override
      	  protected void onStop() 
      	  {
      	    super.onStop();
      	    EasyTracker.getInstance().activityStop(this);
      	  }

        
        /**
         * Returns raw-typed maps, as the adapter only needs the List of Map shape.
         */
        private List createGroupList() 
        {
                ArrayList result = new ArrayList();
                // Builds one map per title in array order, so group positions line up with the
                // entries of topicRows.
                for( int i = 0 ; i < topics.length ; ++i ) 
                {
                        HashMap m = new HashMap();
                        m.put( "colorName", topics[i] );
                        result.add( m );
                        
                }
                return result;
        }
        
        private List createChildList() 
        {
                // Builds one inner list per topicRows entry, in order, so index i lines up with
                // group i.
                ArrayList result = new ArrayList();
                for( int i = 0 ; i < topicRows.length ; ++i )
                {
                        // Second-level lists
                        ArrayList secList = new ArrayList();
                        for( int n = 0 ; n < topicRows[i].length; n+=2) 
                        {
                                HashMap child = new HashMap();
                                // The first of each pair is the text the adapter shows under
                                // "shadeName".
                                child.put( "shadeName", topicRows[i][n] );
                                // The second of each pair goes under "rgb" in the same map.
                                child.put( "rgb", topicRows[i][n+1]);
                                secList.add( child );                           
                        }
                        
                        result.add( secList );
                }
                return result;
        }
}
