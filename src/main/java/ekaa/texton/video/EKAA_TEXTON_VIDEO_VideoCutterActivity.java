/*
 * Hosts a K4LVideoTrimmer on the video at the shared _PATH, with trimmed output written to the
 * start screen's Root folder. The activity registers itself as both trim listener and video
 * listener. Its getResult stores the returned Uri in _CROPPEDVIDEO and opens the edit screen,
 * where the edited flow continues.
 */
package ekaa.texton.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_VideoCutterActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    K4LVideoTrimmer videoTrimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_video_cutter);
        // Sets the Calligraphy default font each time this screen is created; the path is resolved
        // against the app's assets.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("arialbd.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        deleteTempVideo();

        videoTrimmer = findViewById(R.id.timeLine);
        // Trimmer setup runs only when the layout provides the timeLine view.
        if (videoTrimmer != null) {
            videoTrimmer.setMaxDuration(videoTrimmer.getScrollBarFadeDuration());
            videoTrimmer.setVideoURI(Uri.parse(EKAA_TEXTON_VIDEO_Constant._PATH));
            videoTrimmer.setOnTrimVideoListener(this);
            videoTrimmer.setOnK4LVideoListener(this);
            // The destination is given as a folder path ending in a slash, not a file name.
            videoTrimmer.setDestinationPath(EKAA_TEXTON_VIDEO_StartActivity.Root + "/");
        }
    }

    private void deleteTempVideo() {
    }

    public void onDone(View v) {


        // Replaces this activity as the trim listener with one that shows start and error toasts;
        // the result is still forwarded to the edit screen.
        videoTrimmer.setOnTrimVideoListener(new OnTrimVideoListener() {

            @Override
            public void onTrimStarted() {
                Toast.makeText(EKAA_TEXTON_VIDEO_VideoCutterActivity.this, "Started", 3).show();
            }

            @Override
            public void getResult(Uri uri) {
                // Delegates to the activity's own getResult so both listeners store and navigate
                // the same way.
                EKAA_TEXTON_VIDEO_VideoCutterActivity.this.getResult(uri);
            }

            @Override
            public void cancelAction() {

            }

            @Override
            public void onError(String message) {
                Toast.makeText(EKAA_TEXTON_VIDEO_VideoCutterActivity.this, "Error" + message, 3).show();

            }
        });

    }

    @Override
    public void onTrimStarted() {
    }

    /**
     * Reached either directly from the trimmer or through the listener installed in onDone.
     */
    @Override
    public void getResult(Uri uri) {
        EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO = uri;
        startActivity(new Intent(this,EKAA_TEXTON_VIDEO_EditActivity.class));
    }

    @Override
    public void cancelAction() {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onVideoPrepared() {

    }

    /**
     * Opens the start screen without finishing this activity, so it stays on the back stack.
     */
    public void onClickFinish(View view) {
        startActivity(new Intent(this, EKAA_TEXTON_VIDEO_StartActivity.class));
    }
    @Override
    public void onBackPressed() {
        // super runs before the start screen is opened, as in the crop screen.
        super.onBackPressed();
        startActivity(new Intent(this, EKAA_TEXTON_VIDEO_StartActivity.class));
    }
}
