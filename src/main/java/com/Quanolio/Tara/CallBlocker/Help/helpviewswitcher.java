/*
 * Shows one page of the help flipper, chosen by the 1-based "ID" extra, and moves backward or
 * forward through the pages on the back and next buttons.
 */
package com.Quanolio.Tara.CallBlocker.Help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.Pelmedex.Tara.CBX.BlackList.R;

public class helpviewswitcher extends Activity implements View.OnClickListener {
	public helpviewswitcher(){};
	ViewFlipper switcher;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_viewswitcher);
		switcher = (ViewFlipper)findViewById(R.id.viewSwitcher1);
		int i = getIntent().getExtras().getInt("ID");
		// The ID is 1-based and the child index is 0-based, so ID 3 shows child 2.
		switcher.setDisplayedChild(i - 1);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.back:
			// ViewFlipper wraps around at either end, so back on the first page jumps to the last
			// page.
			switcher.showPrevious();
			break;
		case R.id.next:
			switcher.showNext();
			break;
		}
		
	}

}
