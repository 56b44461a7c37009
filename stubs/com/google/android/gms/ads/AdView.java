// Stand-in for the ad service's banner: an empty view; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner slot usable from XML layouts. It stays empty.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing visible: there is no ad service behind it.
     */
    public void loadAd(AdRequest request) {
    }
}
