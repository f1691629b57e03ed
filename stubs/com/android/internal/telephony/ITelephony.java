// The hidden platform interface the app was written against (the phone's telephony service, not
// part of the public SDK), declared so that the project builds. On the host the framework's own
// ITelephony is loaded instead; see README.
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    boolean endCall();

    void answerRingingCall();

    void silenceRinger();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            // Always throws here, unlike the generated AIDL Stub, which wraps the binder in a
            // proxy.
            throw new UnsupportedOperationException("hidden telephony interface");
        }
    }
}
