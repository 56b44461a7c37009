/*
 * Reads a video file's pixel width or height with a temporary MediaPlayer, returning 0 when the
 * file cannot be opened.
 */
package ekaa.texton.video.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class EKAA_TEXTON_VIDEO_VideoDimUtils {
    Context mContext;

    public EKAA_TEXTON_VIDEO_VideoDimUtils(Context context) {
        this.mContext = context;
    }

    /**
     * prepare() opens the file synchronously on the calling thread. Any exception, or a file with
     * no video track, yields 0.
     */
    public int dimVideoWidth(String videopath) {
        int videoWidth = 0;
        try {
            // The player is released once the width is read.
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videopath);
            mediaPlayer.prepare();
            videoWidth = mediaPlayer.getVideoWidth();
            mediaPlayer.release();
            return videoWidth;
        } catch (Exception e) {
            return videoWidth;
        }
    }

    /**
     * Works like dimVideoWidth, but each call prepares its own player, so reading both sizes opens
     * the file twice.
     */
    public int dimVideoHeight(String videopath) {
        int videoHeight = 0;
        try {
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videopath);
            mediaPlayer.prepare();
            videoHeight = mediaPlayer.getVideoHeight();
            mediaPlayer.release();
            return videoHeight;
        } catch (Exception e) {
            return videoHeight;
        }
    }
}
