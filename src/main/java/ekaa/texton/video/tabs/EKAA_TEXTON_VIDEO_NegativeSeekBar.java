package ekaa.texton.video.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose range is -max..max after setMax(max), starting at 0. The bar itself runs from 0
 * to 2 * max; the listener set on it is handed progress minus max.
 */
public class EKAA_TEXTON_VIDEO_NegativeSeekBar extends SeekBar {

    // No initializer: the SeekBar constructor already calls setMax, which sets it.
    private int range;

    /**
     * Only the layout constructor exists, so this bar is declared in XML.
     */
    public EKAA_TEXTON_VIDEO_NegativeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Range -max..max, thumb at 0.
     */
    @Override
    public synchronized void setMax(int max) {
        // range must be set before setProgress, which may call the listener with progress - range.
        // Example: setMax(50) gives a 0..100 bar at 50, reported as 0; a thumb at 80 reports 30.
        range = max;
        super.setMax(2 * max);
        setProgress(max);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        // A null listener clears the callback instead of wrapping null.
        super.setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress - range, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(seekBar);
            }
        });
    }
}
