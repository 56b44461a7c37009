/*
 * Shows the finished result named by EKAA_TEXTON_VIDEO_Constant.FileName and lets the user delete
 * or share it. loadVideo picks the view by file-name suffix. A name ending in .mp4 plays in the
 * VideoView with a MediaController, and any other name is shown in the ImageView; setupVideoView
 * or setupImageView then size the layouts to match. The finish button, back and delete each leave
 * the screen according to the shared flag EKAA_TEXTON_VIDEO_Constant.isFromEdit. Sharing runs the
 * media scanner on the file first and builds the share intent from the URI the scan returns.
 */
package ekaa.texton.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_LastActivity extends AppCompatActivity {

    RelativeLayout mainLayout, videoVideoLayout;
    ImageView share, delete, finalImage;
    VideoView videoView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_last);

        //font setup
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("arialbd.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );

        videoVideoLayout=findViewById(R.id.videoVideoLayout);
        videoView1=findViewById(R.id.video_view);
        finalImage=findViewById(R.id.finalImage);
        share = findViewById(R.id.share);
        delete = findViewById(R.id.delete);
        mainLayout = findViewById(R.id.mainLayout);

        //design work
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_LastActivity.this)._ViewParamsLinearLayout(mainLayout, 1080, 1080, Gravity.CENTER);
        // Delete and share get identical arguments, so the two buttons come out the same size.
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_LastActivity.this)._LinearLayoutMarginWeight(delete, 218, 248, 0, 0, 0, 0, Gravity.CENTER);
        new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_LastActivity.this)._LinearLayoutMarginWeight(share, 218, 248, 0, 0, 0, 0, Gravity.CENTER);
        // loadVideo sizes the player first, and the check below then sizes its enclosing layout,
        // so for a video both become the same square. For an image, loadVideo's setupImageView has
        // already set the enclosing layout and the check below is false.
        loadVideo();
        // The .mp4 test runs even when the file is missing, so the layout is still resized to the
        // square although nothing plays.
        if (new File(EKAA_TEXTON_VIDEO_Constant.FileName).getName().endsWith(".mp4")) setupVideoView(videoVideoLayout);
    }

    /**
     * The choice rests on the suffix alone and is case-sensitive: clip.mp4 takes the video branch,
     * while clip.MP4 or pic.png takes the image branch.
     */
    public void loadVideo(){
        String filePath = EKAA_TEXTON_VIDEO_Constant.FileName;

        if(new File(filePath).getName().endsWith(".mp4")){
            File videoFile = new File(filePath);

            // If the .mp4 file does not exist, neither view's visibility is changed and nothing
            // starts.
            if (videoFile.exists()) {

                videoView1.setVideoPath(videoFile.getAbsolutePath());
                MediaController videoMediaController = new MediaController(this);
                videoMediaController.setMediaPlayer(videoView1);
                videoView1.setMediaController(videoMediaController);
                videoView1.start();

                // Resizes the player itself to the square screen-width box; onCreate then resizes
                // the enclosing layout, for a video only.
                setupVideoView(videoView1);

                finalImage.setVisibility(View.GONE);
                videoView1.setVisibility(View.VISIBLE);


            }
        }
        else{

            // The bitmap is decoded from SelectedImage, not FileName, and is used only for its
            // pixel size; the picture actually shown comes from FileName below.
            Bitmap bitmap=new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_LastActivity.this).getBitmapFromUri(Uri.parse("file://"+ EKAA_TEXTON_VIDEO_Constant.SelectedImage));
            // This makes the enclosing layout as wide as the bitmap in pixels and as tall as its
            // parent.
            setupImageView(bitmap.getHeight(),bitmap.getWidth());
            // The image view's height is set to the bitmap's raw pixel height, with no scaling to
            // the screen.
            finalImage.getLayoutParams().height = bitmap.getHeight();
            finalImage.setVisibility(View.VISIBLE);
            finalImage.setImageURI(Uri.parse(EKAA_TEXTON_VIDEO_Constant.FileName));
            videoView1.setVisibility(View.GONE);
        }
    }

    /**
     * Both sides come from the screen width, so the view becomes a square. Margins scale 10 px
     * from a 1080x1920 reference with integer division: on a 720x1280 screen, 7200/1080 = 6 and
     * 12800/1920 = 6, so every margin is 6 px. These are RelativeLayout params, so v is expected
     * to sit inside a RelativeLayout.
     */
    public void setupVideoView(View v){

        int height = getResources().getDisplayMetrics().widthPixels;
        int width = getResources().getDisplayMetrics().widthPixels;

        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(width, height);
        videoLayoutParams.setMargins(
                getResources().getDisplayMetrics().widthPixels*10/1080,getResources().getDisplayMetrics().heightPixels*10/1920,getResources().getDisplayMetrics().widthPixels*10/1080,getResources().getDisplayMetrics().heightPixels*10/1920);
        v.setLayoutParams(videoLayoutParams);

    }

    /**
     * Always resizes videoVideoLayout, giving it width w in pixels, a height that fills the
     * parent, and the same scaled margins as setupVideoView.
     */
    public void setupImageView(final int h, final int w){

        RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLayoutParams.setMargins(

                getResources().getDisplayMetrics().widthPixels*10/1080,getResources().getDisplayMetrics().heightPixels*10/1920,getResources().getDisplayMetrics().widthPixels*10/1080,getResources().getDisplayMetrics().heightPixels*10/1920);
        videoVideoLayout.setLayoutParams(videoLayoutParams);

    }
    /**
     * isFromEdit is set true by the start screen's image and video tiles and false by its
     * creations tile. Only the false case finishes back to the previous screen; the true case
     * starts a fresh start screen.
     */
    public void onClickFinish(View v){
        if(!EKAA_TEXTON_VIDEO_Constant.isFromEdit){
            this.finish();
        }
        else{
            startActivity(new Intent(EKAA_TEXTON_VIDEO_LastActivity.this,EKAA_TEXTON_VIDEO_StartActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if(!EKAA_TEXTON_VIDEO_Constant.isFromEdit){
            this.finish();
        }
        else{
            startActivity(new Intent(EKAA_TEXTON_VIDEO_LastActivity.this,EKAA_TEXTON_VIDEO_StartActivity.class));
        }
    }

    /**
     * The file is removed only after the user confirms; the negative button has no listener, so it
     * just closes the dialog.
     */
    public void onClickDelete(View v){
        new AlertDialog.Builder(this)
                .setTitle("Title")
                .setMessage("Do you really want to Delete?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        File file=new File(EKAA_TEXTON_VIDEO_Constant.FileName);
                        file.delete();
                        if(!EKAA_TEXTON_VIDEO_Constant.isFromEdit){

                            EKAA_TEXTON_VIDEO_LastActivity.this.finish();

                        }
                        else{
                            startActivity(new Intent(EKAA_TEXTON_VIDEO_LastActivity.this,EKAA_TEXTON_VIDEO_StartActivity.class));
                        }
                    }})
                .setNegativeButton(android.R.string.no, null).show();
    }

    public void onClickShare(View v){

        shareVideo("", EKAA_TEXTON_VIDEO_Constant.FileName);

    }

    /**
     * The share is sent only from the scan callback, so the intent carries the URI the scanner
     * reports for filePath rather than a raw path.
     */
    public void shareVideo(final String title, final String filePath){

        MediaScannerConnection.scanFile(this, new String[] {filePath},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(filePath.endsWith(".mp4") ? "video/*" : "image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent, "Share Via"));
                    }
                });

    }


}
