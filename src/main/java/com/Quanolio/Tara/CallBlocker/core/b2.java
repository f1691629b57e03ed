/*
 * Wraps three Telephony call actions so that any failure, errors included, reaches the caller as a
 * checked Exception holding the cause.
 */
package com.Quanolio.Tara.CallBlocker.core;

import android.content.Context;

/**
 * test_it's probes. Each asks the phone's telephony service (ITelephony, reached as
 * receiverService reaches it) for one call action and throws when the phone can't make that
 * call, so test_it records the action as unsupported.
 */
public class b2 {
	public static void answerRingingCall(Context cxt) throws Exception {
		try {
			Telephony.getInstance(cxt).answerRingingCall();
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	public static void endCall(Context cxt) throws Exception {
		try {
			Telephony.getInstance(cxt).endCall();
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}

	public static void silenceRinger(Context cxt) throws Exception {
		try {
			Telephony.getInstance(cxt).silenceRinger();
		} catch (Throwable t) {
			throw new Exception(t);
		}
	}
}
