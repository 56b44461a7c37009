package ekaa.texton.video.gpuhelper;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera preview's filter. Each frame is drawn as the plain filter draws it; while recording it
 * is drawn a second time into an H.264 encoder's input surface (an EGL window surface whose context
 * shares the preview's), and the encoder's output is muxed into an mp4. Video only.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EKAA_TEXTON_VIDEO_GPUImageMovieWriter extends GPUImageFilter {

    private static final String TAG = "MovieWriter";
    /**
     * The EGL_ANDROID_recordable attribute. A config needs it for its window surface to feed a
     * MediaCodec input surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    // Guards everything below: frames come on the GL thread, start and stop on the main thread.
    private final Object lock = new Object();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private String path;
    /**
     * track is the muxer's track index and is valid only once muxerStarted is true.
     */
    private int width, height, track;
    private boolean recording, muxerStarted;
    private MediaCodec encoder;
    private Surface inputSurface;
    private MediaMuxer muxer;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    /**
     * Records the frames drawn from now on into an mp4 of w x h at path. The encoder is set up on
     * the GL thread with the first such frame.
     */
    public void startRecording(String path, int w, int h) {
        synchronized (lock) {
            this.path = path;
            width = w;
            height = h;
            // Nothing is created here, because prepare needs the preview's EGL context, which is
            // current only on the GL thread.
            recording = true;
        }
    }

    /**
     * Ends the stream and closes the file before returning, so the file is complete for whoever
     * reads it next, even if no further frame is drawn (the caller releases the camera right away).
     * No GL call is needed for this: the encoder's EGL surface and context are never left current.
     */
    public void stopRecording() {
        synchronized (lock) {
            recording = false;
            // Releasing under the lock keeps onDraw from drawing into an encoder that is being
            // torn down.
            release();
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The preview is drawn first, into whatever surface is current.
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        synchronized (lock) {
            if (!recording) {
                return;
            }
            // The preview's EGL state is saved so it can be restored after drawing into the
            // encoder's surface.
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            EGLContext context = EGL14.eglGetCurrentContext();
            try {
                if (encoder == null) {
                    // prepare runs while the preview's context is current, since it shares that
                    // context and takes its display.
                    prepare();
                }
                EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                // The encoder surface is width x height, which can differ from the preview's
                // viewport.
                GLES20.glViewport(0, 0, width, height);
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                super.onDraw(textureId, cubeBuffer, textureBuffer);
                // Each frame gets its real time in ns, so the file follows actual timing rather
                // than the nominal 30 fps.
                EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, System.nanoTime());
                // The swap hands the frame to the encoder.
                EGL14.eglSwapBuffers(eglDisplay, eglSurface);
                // Viewport and clear colour are per context, so the preview's are untouched.
                EGL14.eglMakeCurrent(display, draw, read, context);
                // Non-blocking: only output that is ready now is taken, so the GL thread is not
                // held up.
                drain(false);
            } catch (Exception e) {
                Log.e(TAG, "recording failed", e);
                EGL14.eglMakeCurrent(display, draw, read, context);
                // Any failure ends this recording. A later startRecording builds a new encoder on
                // the next frame.
                recording = false;
                release();
            }
        }
    }

    /**
     * Encoder, muxer and an EGL surface on the encoder's input, with a recordable config and a
     * context sharing the preview's textures and programs. Runs on the GL thread.
     */
    private void prepare() throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // 8 bits per pixel per second. Example: 1280x720 gives 7,372,800 bps.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 8);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame every second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // The input surface has to be created after configure and before start.
        inputSurface = encoder.createInputSurface();
        encoder.start();
        // MediaMuxer throws if path cannot be opened, and onDraw catches that.
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxerStarted = false;

        // The preview's display is used, since the new context shares with the preview's.
        eglDisplay = EGL14.eglGetCurrentDisplay();
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // eglChooseConfig can succeed while matching no config, so count is checked too.
        if (!EGL14.eglChooseConfig(eglDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new IllegalStateException("no recordable EGL config");
        }
        // Sharing with the current context lets the filter's program and the camera texture be
        // used in the encoder's context.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.eglGetCurrentContext(),
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("EGL error " + EGL14.eglGetError());
        }
    }

    /**
     * Moves what the encoder has produced into the muxer; at the end of stream, waits for the last
     * buffer (at most about a second).
     */
    @SuppressWarnings("deprecation")
    private void drain(boolean endOfStream) {
        // This is the older buffer API; the array is refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
        ByteBuffer[] outputs = encoder.getOutputBuffers();
        int waits = 0;
        while (true) {
            // At the end of stream each wait is 10 ms, and 100 waits make about a second.
            int index = encoder.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++waits > 100) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputs = encoder.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The format change comes once, before the first data, and carries the codec
                // config. The muxer can only start after addTrack.
                track = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
            } else if (index >= 0) {
                // Codec config (SPS/PPS) already reached the muxer in the output format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                    ByteBuffer data = outputs[index];
                    // position and limit mark the buffer's valid bytes.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                // Every dequeued buffer must be given back, written or not, or the encoder runs
                // out of buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Ends the stream, drains it and frees encoder, EGL surface and context, and the muxer (which
     * writes the file's index on stop). Safe with any part not set up.
     */
    private void release() {
        if (encoder != null) {
            try {
                // Valid for an encoder fed by an input surface, as this one is.
                encoder.signalEndOfInputStream();
                drain(true);
                encoder.stop();
            } catch (Exception e) {
                Log.e(TAG, "ending the stream failed", e);
            }
            // Released even if ending the stream failed.
            encoder.release();
            encoder = null;
        }
        // The EGL surface is destroyed before the Surface it wraps is released.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (eglContext != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            eglContext = EGL14.EGL_NO_CONTEXT;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                // stop throws on a muxer that never started, so it is skipped in that case.
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (Exception e) {
                Log.e(TAG, "closing the file failed", e);
            }
            muxer.release();
            muxer = null;
            muxerStarted = false;
        }
    }
}
