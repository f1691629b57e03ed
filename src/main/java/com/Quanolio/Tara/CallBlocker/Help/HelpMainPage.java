/*
 * Shows the help menu and, when one of six buttons is clicked, opens helpviewswitcher with that
 * button's number (1 to 6) under the "ID" extra.
 */
package com.Quanolio.Tara.CallBlocker.Help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.Pelmedex.Tara.CBX.BlackList.R;

public class HelpMainPage extends Activity implements View.OnClickListener{
	public HelpMainPage() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_mainpage_new);
	}

	@Override
	public void onClick(View v) {
		// helpviewswitcher subtracts one from the ID, so button1 opens page 0 and button6 opens
		// page 5.
		Intent intent = new Intent(this, helpviewswitcher.class);
        switch(v.getId()) {
        case R.id.button1:
        	intent.putExtra("ID", 1);
        	break;
        case R.id.button2:
        	intent.putExtra("ID", 2);
        	break;
        case R.id.button3:
        	intent.putExtra("ID", 3);
        	break;
		case R.id.button4:
        	intent.putExtra("ID", 4);
        	break;
		case R.id.button5:
        	intent.putExtra("ID", 5);
        	break;
		case R.id.button6:
        	intent.putExtra("ID", 6);
        	break;
        	
        }
        startActivity(intent);
	}

}
