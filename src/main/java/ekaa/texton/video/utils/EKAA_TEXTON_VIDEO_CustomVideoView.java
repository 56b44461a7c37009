package ekaa.texton.video.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The VideoView the crop screen declares in its layout.
 */
public class EKAA_TEXTON_VIDEO_CustomVideoView extends VideoView {

    /**
     * Only the two-argument constructor that layout inflation uses.
     */
    public EKAA_TEXTON_VIDEO_CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
