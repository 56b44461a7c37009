// Stand-in for the ad service's full-screen ad: no ad ever loads, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad that never loads; callers take their no-ad branch.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    /**
     * Nothing is loaded, so nothing is shown.
     */
    public void show() {
    }
}
