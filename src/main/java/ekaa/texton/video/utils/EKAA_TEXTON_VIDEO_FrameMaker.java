/*
 * Runs an ffmpeg binary from the app's files directory on a background thread to lay an overlay
 * over an input video, then opens the result screen. onPreExecute shows a progress dialog,
 * doInBackground runs and waits for the ffmpeg process, and onPostExecute dismisses the dialog,
 * stores the output path in a shared static field and starts the next activity. The dialog field
 * is created in onPreExecute and used in onPostExecute, so both must run on the same task.
 */
package ekaa.texton.video.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.EKAA_TEXTON_VIDEO_LastActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EKAA_TEXTON_VIDEO_FrameMaker extends AsyncTask<Void, Void, Boolean> {

    String outputPath, input, overlayPath;
    EKAA_TEXTON_VIDEO_UtilMini helper;
    Context mContext;
    ProgressDialog pb;

    public EKAA_TEXTON_VIDEO_FrameMaker(Context context, String inputPath, String outputPath, String overlayPath) {
        this.mContext = context;
        this.outputPath = outputPath;
        helper = new EKAA_TEXTON_VIDEO_UtilMini(context);
        this.overlayPath = overlayPath;
        this.input = inputPath;
    }

    public void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so a
     * returned value means it has exited; a null process counts as finished.
     */
    public boolean isProcessCompleted(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException unused) {
            return false;
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
        pb = new ProgressDialog(mContext);
        pb.setTitle("Creating..!!");
        pb.show();
        // The user cannot dismiss the dialog with back, so it stays up until onPostExecute.
        pb.setCancelable(false);
    }

    protected Boolean doInBackground(Void... voids) {
        String ffmpeg = getFFmpeg(mContext);
        // scale2ref resizes input 1 (the overlay) to the size of input 0, and overlay draws it on
        // top. "0:a?" copies audio only if the input has any, downmixed to 2 channels, and -y
        // overwrites an existing output file.
        String[] cmd = {ffmpeg, "-y", "-i", input, "-i", overlayPath, "-filter_complex", "[1][0]scale2ref[i][m];[m][i]overlay[v]",
                "-map", "[v]", "-map", "0:a?", "-ac", "2", "-preset", "ultrafast", outputPath};
        Process process = null;
        try {

            process = Runtime.getRuntime().exec(cmd);
            // ffmpeg reports its progress on stderr; reading it to the end, which comes when ffmpeg
            // exits, keeps a full pipe from stopping ffmpeg.
            InputStream log = process.getErrorStream();
            byte[] buffer = new byte[4096];
            while (log.read(buffer) != -1) {

            }
            // Spin until ffmpeg has exited
            while (!isProcessCompleted(process)) {

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            destroyProcess(process);
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (pb.isShowing()) pb.dismiss();
        // The output path is published before the activity starts, so the new screen can read it.
        EKAA_TEXTON_VIDEO_Constant.FileName = outputPath;
        mContext.startActivity(new Intent(mContext, EKAA_TEXTON_VIDEO_LastActivity.class));
    }

    public String getFFmpeg(Context context) {
        // Resolves to <filesDir>/ffmpeg. The binary must already exist there and be executable, or
        // exec throws an IOException, which is caught above.
        return this.getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
