// Stand-in for Google Analytics v2's Log (an outside analytics service this project can't reach):
// it writes to the platform log and keeps nothing.
package com.google.analytics.tracking.android;

public class Log {
    public static void i(String message) { android.util.Log.i("GAV2", message); }
}
