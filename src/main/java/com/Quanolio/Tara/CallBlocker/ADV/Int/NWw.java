package com.Quanolio.Tara.CallBlocker.ADV.Int;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NWw extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
