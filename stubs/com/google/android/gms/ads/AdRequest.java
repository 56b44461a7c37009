// Stand-in for the ad service's request: it carries nothing, since no ad ever loads.
package com.google.android.gms.ads;

/**
 * An ad request; the stand-in ad views accept it and load nothing.
 */
public final class AdRequest {
}
