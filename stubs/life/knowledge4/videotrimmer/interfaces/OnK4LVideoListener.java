// Stand-in for the video trimmer library's player callback.
package life.knowledge4.videotrimmer.interfaces;

/**
 * Told when the trimmer's video is ready to play.
 */
public interface OnK4LVideoListener {

    void onVideoPrepared();
}
