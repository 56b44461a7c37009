// Stand-in for the ffmpeg wrapper's load callbacks: empty bodies, callers override what they need.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.loadBinary.
 */
public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
