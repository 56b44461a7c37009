// Stand-in for the ad service's listener: no ad ever loads, so it is never called.
package com.google.android.gms.ads;

/**
 * Callbacks of a full-screen ad; callers override what they need.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
