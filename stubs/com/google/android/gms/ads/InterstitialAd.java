// Stand-in for the ads SDK's InterstitialAd (not served here): loadAd makes an ad ready; show()
// shows nothing, uses the ad up and reports it closed at once.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        ready = true;
    }

    /** Whether an ad is ready to show. */
    public boolean isLoaded() {
        return ready;
    }

    /** Shows the ready ad. */
    public void show() {
        if (!ready) return;
        ready = false;
        if (adListener != null) adListener.onAdClosed();
    }
}
