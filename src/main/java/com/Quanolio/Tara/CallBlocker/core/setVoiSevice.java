/*
 * A started service whose work runs once, in onCreate: a background task asks the chosen contacts
 * writer to apply its voicemail flags, and the service stops itself when that task ends.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

/**
 * Pushes the pending "voichange" rows to the phone's contacts as their send-to-voicemail flag
 * (content2 on SDK above 4, content1 below), off the main thread, then stops itself.
 */
public class setVoiSevice extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service is only ever started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new VoiTask().execute();
	}

	private class VoiTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... unused) {
			try {
				if (Integer.parseInt(Build.VERSION.SDK) > 4)
					new content2(getApplicationContext(), 0).setVoi();
				else
					new content1(getApplicationContext(), 0).setVoi();
			} catch (Exception e) {
				// A failure is only printed, so onPostExecute still runs and the service stops
				// either way.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			stopSelf();
		}
	}
}
