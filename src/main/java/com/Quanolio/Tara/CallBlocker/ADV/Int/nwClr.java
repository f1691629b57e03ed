package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class nwClr extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
