/*
 * Plays the video at the shared _PATH and lets the user pick a whole-second range on a range bar,
 * then cuts that range into temp.mp4 under the start screen's Root folder with FFmpeg. When
 * playback is prepared, the bar's end tick is set to the duration in seconds, and moving the pins
 * seeks the player to the left pin. On Done, a range shorter than 4 seconds opens a dialog instead
 * of cutting. Otherwise the FFmpeg job runs, and its success handler stores the output Uri in
 * _CROPPEDVIDEO and opens the edit screen. Loading the FFmpeg binary is requested in onCreate,
 * before any Done click can start a job.
 */
package ekaa.texton.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_CustomVideoView;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;

public class EKAA_TEXTON_VIDEO_VideoCrop extends AppCompatActivity {
    /**
     * Pin indices are used directly as seconds, both for seeking and for the FFmpeg -ss/-to
     * arguments.
     */
    private RangeBar rangebar;
    private EKAA_TEXTON_VIDEO_UtilMini helper;
    MediaController mediaController;
    TextView leftText,rightText;
    /**
     * Whole seconds, truncated by integer division in onPrepared: 12,750 ms becomes 12.
     */
    int videoDuration = 0;
    EKAA_TEXTON_VIDEO_CustomVideoView videoView;
    LinearLayout seekBg;
    RelativeLayout videoLayout;
    FFmpeg ffmpeg;
    /**
     * Kept as a field so the asynchronous success handler can read the path that was built in
     * onClickDone.
     */
    String outputPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_video_crop);
        rangebar = findViewById(R.id.rangebar1);
        helper=new EKAA_TEXTON_VIDEO_UtilMini(this);
        _LoadFFMpegBinary();
        leftText = findViewById(R.id.leftText);
        rightText = findViewById(R.id.rightText);
        videoView=findViewById(R.id.videoView);
        videoLayout =findViewById(R.id.videoLayout);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        // The same _PATH string is parsed as a Uri for playback but passed unparsed to FFmpeg in
        // onClickDone.
        videoView.setVideoURI(Uri.parse(EKAA_TEXTON_VIDEO_Constant._PATH));
        // This second controller replaces the first one on the view, but its hide override shows
        // the first instance, mediaController. That is the instance that onPrepared shows and
        // onBackPressed hides.
        videoView.setMediaController(new MediaController(this) {
            // Keeps the controls on screen instead of hiding them
            @Override
            public void hide() {
                mediaController.show();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                mediaController.show();
                videoDuration = videoView.getDuration()/1000;
                // Makes one tick per second, so the right pin can reach the truncated duration but
                // not the leftover fraction.
                rangebar.setTickEnd(videoDuration);

            }
        });
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                leftText.setText(""+leftPinIndex);
                rightText.setText(""+rightPinIndex);
                // Only the left pin drives playback, converted to milliseconds: index 7 seeks to
                // 7000 ms.
                videoView.seekTo(leftPinIndex*1000);
            }
        });
        seekBg = findViewById(R.id.seekBg);
        new EKAA_TEXTON_VIDEO_DesignHelper(this)._ViewParamsLinearLayout(seekBg, 220, 1020, Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(this)._ViewParamsLinearLayout(videoLayout,1300,1080);

    }

    /**
     * Opens the start screen without calling finish, so this activity stays on the back stack.
     */
    public  void onClickFinish(View view){
        startActivity(new Intent(this,EKAA_TEXTON_VIDEO_StartActivity.class));
    }

    public void onClickDone(View view) {

        int left = rangebar.getLeftIndex();
        int right = rangebar.getRightIndex();
        // end always equals right. For left 3 and right 10, newVideoDuration is 7 and end is 10.
        int newVideoDuration = right - left;
        int end = left + newVideoDuration;
        // Ranges under 4 seconds are not cut. For left 5 and right 8, the duration is 3, so the
        // dialog appears.
        if(newVideoDuration<4){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            // Continuing passes the original, uncut video on as the cropped one.
                            EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO =Uri.parse(EKAA_TEXTON_VIDEO_Constant._PATH);
                            startActivity(new Intent(EKAA_TEXTON_VIDEO_VideoCrop.this,EKAA_TEXTON_VIDEO_EditActivity.class));
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // Only dismisses the dialog, leaving the user on this screen to move
                            // the pins again.
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Video is too sort select new or continue without crop.").setPositiveButton("Continue Without Crop", dialogClickListener)
                    .setNegativeButton("Select New", dialogClickListener).show();
        }
        else {
            // Any earlier temp.mp4 is removed first, because the command has no -y flag and FFmpeg
            // would otherwise stop at its overwrite prompt.
            outputPath = EKAA_TEXTON_VIDEO_StartActivity.Root +"/temp.mp4";
            File t = new File(outputPath);
            if(t.exists()){
                t.delete();
            }
            // -c copy copies the streams without re-encoding, so the cut is fast but may start at
            // a nearby keyframe rather than exactly at second left.
            String command[] = {"-i", EKAA_TEXTON_VIDEO_Constant._PATH, "-ss",left+"", "-to",end+"", "-c",  "copy", outputPath};
            execFFmpegBinary(command);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the controller is hidden and the start screen is opened.
        super.onBackPressed();
        mediaController.hide();
        startActivity(new Intent(this,EKAA_TEXTON_VIDEO_StartActivity.class));
    }

    /**
     * Load failure is only logged, and any exception thrown while requesting the load is caught
     * and dropped, so a later execute has no loaded-state check here.
     */
    private void _LoadFFMpegBinary() {
        try {
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    helper.LOG("_SelectedVideoOnEdit ", "FFmpeg loading failed");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    helper.LOG("_SelectedVideoOnEdit ", "FFmpeg load suuccesfully");
                }
            });
        } catch (Exception e) {

        }
    }
    private void execFFmpegBinary(final String[] command)
    {
        try {
            // Logs every argument with its index before running, which makes the exact command
            // visible in the log.
            for (int i=0; i<command.length; i++){
                helper.LOG("_SelectedVideoOnEdit", "Command Line : "+i+" : "+command[i]);
            }
            // If another FFmpeg command is still running, execute throws and the catch below drops
            // it, so nothing is cut and the screen does not change.
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler()
            {
                @Override
                public void onFailure(String s) {
                    // On failure the user stays on this screen and only the log records the
                    // message.
                    helper.LOG("_SelectedVideoOnEdit", "ExecutionFailed :( With Mesaage : "+s);
                }
                @Override
                public void onSuccess(String s)
                {
                    helper.LOG("_SelectedVideoOnEdit", "Task comepelted :)");
                    // outputPath is read when the job finishes, so it must still hold this run's
                    // output path.
                    EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO =Uri.parse(outputPath);
                    startActivity(new Intent(EKAA_TEXTON_VIDEO_VideoCrop.this,EKAA_TEXTON_VIDEO_EditActivity.class));


                }
                @Override
                public void onProgress(String s) {
                }
                @Override
                public void onStart()
                {
                    helper.LOG("_SelectedVideoOnEdit", "ExecutionStart");
                }

                @Override
                public void onFinish()
                {
                }
            });
        }
        catch (FFmpegCommandAlreadyRunningException e) {
        }
    }
}
