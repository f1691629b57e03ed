/*
 * Activity whose creation only runs the platform's default setup and sets no layout or state.
 */
package com.Quanolio.Tara.CallLocation;

import android.app.Activity;
import android.os.Bundle;

public class CLocMainAct extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
