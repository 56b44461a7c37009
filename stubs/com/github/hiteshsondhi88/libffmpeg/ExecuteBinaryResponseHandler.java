// Stand-in for the ffmpeg wrapper's run callbacks: empty bodies, callers override what they need.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, all on the main thread.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    /** One line of ffmpeg's output. */
    public void onProgress(String line) {
    }

    /** ffmpeg exited with 0; its whole output. */
    public void onSuccess(String output) {
    }

    /** ffmpeg failed or could not start; its output or the error. */
    public void onFailure(String output) {
    }

    public void onFinish() {
    }
}
