package ekaa.texton.video.custominputmethod;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.animation.Animation;

/**
 * The in-app keyboard of the text input screen.
 */
public class EKAA_TEXTON_VIDEO_CustomKeyboardView extends KeyboardView {

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public EKAA_TEXTON_VIDEO_CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the keyboard visible and plays the animation on it.
     */
    public void showWithAnimation(Animation animation) {
        // Made visible before the animation starts, so it plays on a shown view.
        setVisibility(VISIBLE);
        startAnimation(animation);
    }
}
