// Stand-in for the ffmpeg wrapper: instead of a bundled device binary it uses the machine's
// ffmpeg (found on PATH), placed at <filesDir>/ffmpeg, and runs it as a process.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg commands one at a time off the main thread, reporting on the main thread.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private Context context;
    private volatile boolean running;

    private FFmpeg() {
    }

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        instance.context = context.getApplicationContext();
        return instance;
    }

    private File binary() {
        return new File(context.getFilesDir(), "ffmpeg");
    }

    /**
     * Links (or copies) the ffmpeg found on PATH to <filesDir>/ffmpeg; fails when there is none.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) {
        // All four callbacks run on the caller's thread before loadBinary returns, unlike the
        // library, which loads in a background task.
        handler.onStart();
        File target = binary();
        File found = null;
        // Takes the first executable ffmpeg on PATH, unlike the library, which installs the binary
        // it bundles for the device's CPU.
        for (String dir : String.valueOf(System.getenv("PATH")).split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.isFile() && f.canExecute()) {
                found = f;
                break;
            }
        }
        // An executable <filesDir>/ffmpeg left from an earlier load is reused as it is and is
        // replaced only when it is not executable.
        if (found != null && !target.canExecute()) {
            try {
                target.getParentFile().mkdirs();
                Files.deleteIfExists(target.toPath());
                try {
                    Files.createSymbolicLink(target.toPath(), found.toPath());
                } catch (Exception e) {
                    Files.copy(found.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    target.setExecutable(true);
                }
            } catch (Exception e) {
                found = null;
            }
        }
        if (found != null && target.canExecute()) handler.onSuccess();
        else handler.onFailure();
        handler.onFinish();
    }

    /**
     * Runs <filesDir>/ffmpeg with args in a background thread. Throws while another command runs.
     */
    public synchronized void execute(String[] args, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        final List<String> cmd = new ArrayList<>();
        cmd.add(binary().getAbsolutePath());
        cmd.addAll(Arrays.asList(args));
        final Handler main = new Handler(Looper.getMainLooper());
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onStart();
                    }
                });
                final StringBuilder output = new StringBuilder();
                boolean ok;
                try {
                    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                    p.getOutputStream().close();
                    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        output.append(line).append('\n');
                        final String l = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(l);
                            }
                        });
                    }
                    ok = p.waitFor() == 0;
                } catch (Exception e) {
                    output.append(e);
                    ok = false;
                }
                final boolean success = ok;
                running = false;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) handler.onSuccess(output.toString());
                        else handler.onFailure(output.toString());
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
