/*
 * Shows the system_task layout and keeps itself as cxt; the other fields and the two label arrays
 * hold form views, a dbhelp reference, table names and option labels for a task screen.
 */
package com.Pelmedex.Tara.CBX.BlackList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Quanolio.Tara.CallBlocker.core.dbhelp;

public class SystemTask1 extends Activity{

	TextView battery_percentage;
	SeekBar seekbar;
	Button btnTarget,btnAction;
	RelativeLayout add_targetRow,add_actionRow;
	Context cxt;
	Cursor cursor;
	dbhelp db;
	String tag = " SystemTask";
	EditText name;
	TextView target,action,selectMSG;
	int progressBar;
	View inflt_target,inflt_action;
	ImageButton targetBtn,actionBtn;
	  ContentValues cv = new ContentValues();
	  String TableTask = "task3";
	 boolean isupdate=true;
	 String TableEvent ="event";
	long newIda;
	 String taskId;
	 AlertDialog targetOptionAlert,alert;
	 /**
	  * Labels for the five kinds of call target, in display order.
	  */
	 private static final String[] optionList = { "Contact(s)", "Group", "All Unknown",
    	"All Contact", "All Incoming"};

	 /**
	  * Labels for the three actions a task can take, in display order.
	  */
	 private static final String[] actionList = { "Call and SMS Block", "Call Silent",
     	"Call send to Voi"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.system_task);
		 cxt = this;
	}
	
	
	
}
