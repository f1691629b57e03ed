package com.Quanolio.Tara.CallBlocker.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class setVoiSevice extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
