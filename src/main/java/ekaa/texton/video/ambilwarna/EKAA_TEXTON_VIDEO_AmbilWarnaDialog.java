package ekaa.texton.video.ambilwarna;

import android.content.Context;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Colour picker: yuku's AmbilWarna dialog, reporting back with this class as the dialog.
 */
public class EKAA_TEXTON_VIDEO_AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onOk(EKAA_TEXTON_VIDEO_AmbilWarnaDialog dialog, int color);

        void onCancel(EKAA_TEXTON_VIDEO_AmbilWarnaDialog dialog);
    }

    private final AmbilWarnaDialog dialog;

    /**
     * Starts at the given colour; OK hands the picked colour to the listener, cancel just reports.
     */
    public EKAA_TEXTON_VIDEO_AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        // listener must not be null, because both callbacks call it without a check.
        dialog = new AmbilWarnaDialog(context, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog d, int picked) {
                // The wrapper, not the library dialog, is passed on, so listeners only deal with
                // this class.
                listener.onOk(EKAA_TEXTON_VIDEO_AmbilWarnaDialog.this, picked);
            }

            @Override
            public void onCancel(AmbilWarnaDialog d) {
                listener.onCancel(EKAA_TEXTON_VIDEO_AmbilWarnaDialog.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
