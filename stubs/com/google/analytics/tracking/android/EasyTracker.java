// Stand-in for Google Analytics v2's EasyTracker (an outside analytics service this project can't
// reach): it takes the calls the app makes and keeps nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static final EasyTracker INSTANCE = new EasyTracker();
    private static final Tracker TRACKER = new Tracker();

    public static EasyTracker getInstance() { return INSTANCE; }

    public static Tracker getTracker() { return TRACKER; }

    public void setContext(Context context) { }

    public void activityStart(Activity activity) { }

    public void activityStop(Activity activity) { }

    public static class Tracker {
        /**
         * The event is discarded here; the SDK's tracker sends it to Google Analytics.
         */
        public void sendEvent(String category, String action, String label, Long value) { }
    }
}
