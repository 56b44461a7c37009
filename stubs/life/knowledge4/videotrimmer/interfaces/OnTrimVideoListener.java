// Stand-in for the video trimmer library's result callbacks.
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * What the trimmer reports, on the main thread.
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    /** The trimmed file. */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
