/*
 * Reuses the call white-list screen, changing only the view it lists and the adapter it builds.
 */
package com.Quanolio.Tara.CallBlocker.SMS;

import android.database.Cursor;

import com.Pelmedex.Tara.CBX.BlackList.R;
import com.Quanolio.Tara.CallBlocker.CBX.CheckListAdapter;

/**
 * List All tab: rows from the "sms_white_list" view (contacts and unknown numbers whose sms_rule
 * is 0). Ticking a row blocks their SMS, and it moves to the Black List tab.
 */
public class WhiteList extends com.Quanolio.Tara.CallBlocker.Easy.WhiteList
{
	public WhiteList()
	{
		// Set in the constructor, so it is in place before onStart queries the view.
		view = "sms_white_list";
	}

	@Override
	protected CheckListAdapter adapter(Cursor c)
	{
		return new CheckListAdapter(getApplicationContext(), db, c, R.layout.easy_white_row, new int[] { R.id.white_check, R.id.white_text1, R.id.white_text2 }, false, true);
	}
}
