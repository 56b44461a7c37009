/*
 * Callback through which a video view reports a time-bar seek change.
 */
package ekaa.texton.video.utils;

public interface IVideoViewActionListener {
    void onTimeBarSeekChanged(int i);
}
