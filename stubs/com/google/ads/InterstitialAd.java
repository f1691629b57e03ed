// Stand-in for the legacy AdMob SDK's InterstitialAd (an outside ad service this project can't
// reach): no ad ever arrives, so it is never ready and showing it does nothing.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {
    private AdListener listener;

    public InterstitialAd(Activity activity, String adUnitId) { }

    public void setAdListener(AdListener adListener) { listener = adListener; }

    public void loadAd(AdRequest request) {
        // Fails at once with NO_FILL; the SDK requests an ad instead.
        if (listener != null) listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
    }

    public boolean isReady() { return false; }

    public void show() { }
}
