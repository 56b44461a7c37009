package ekaa.texton.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_CustomVideoView;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_FrameMaker;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_VideoDimUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Shows the photo at SelectedImage or the video at _CROPPEDVIDEO with a layer of draggable text and
 * stickers above it; save writes a PNG (photo) or has FrameMaker overlay the layer on the video.
 */
public class EKAA_TEXTON_VIDEO_EditActivity extends AppCompatActivity {

    RelativeLayout editLayout, stickerLayer;
    ImageView editImage;
    EKAA_TEXTON_VIDEO_CustomVideoView editVideo;
    EKAA_TEXTON_VIDEO_UtilMini helper;
    FFmpeg ffmpeg;
    /** Size in pixels given to the edit area. */
    int areaW, areaH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_edit);

        // font
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("arialbd.ttf").setFontAttrId(R.attr.fontPath).build());

        helper = new EKAA_TEXTON_VIDEO_UtilMini(this);
        // FrameMaker runs <filesDir>/ffmpeg, which only loadBinary puts there.
        _LoadFFMpegBinary();

        editLayout = findViewById(R.id.editLayout);
        stickerLayer = findViewById(R.id.stickerLayer);
        editImage = findViewById(R.id.editImage);
        editVideo = findViewById(R.id.editVideo);

        // design work
        EKAA_TEXTON_VIDEO_DesignHelper design = new EKAA_TEXTON_VIDEO_DesignHelper(this);
        design._ViewParamsLinearLayout(findViewById(R.id.header), 150);
        design._ViewParamsLinearLayout(findViewById(R.id.bottomBar), 160);
        design._LinearLayoutMarginWeight(findViewById(R.id.back), 150, 250, 0, 0, 0, 0, Gravity.CENTER);
        design._LinearLayoutMarginWeight(findViewById(R.id.save), 150, 250, 0, 0, 0, 0, Gravity.CENTER);

        if (EKAA_TEXTON_VIDEO_Constant.isVideo) {
            String path = EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO.getPath();
            EKAA_TEXTON_VIDEO_VideoDimUtils dim = new EKAA_TEXTON_VIDEO_VideoDimUtils(this);
            // The area is sized before the media is shown, so the layer, and the overlay saved
            // from it, have the video's shape.
            sizeArea(dim.dimVideoWidth(path), dim.dimVideoHeight(path));
            editVideo.setVisibility(View.VISIBLE);
            editVideo.setVideoURI(EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO);
            editVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts as soon as the player is prepared.
                    editVideo.start();
                }
            });
            // Plays in a loop: each end starts it again.
            editVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    editVideo.start();
                }
            });
        } else {
            // decodeFile returns null for a missing or unreadable file. The area then falls back
            // to a square and the image view stays empty.
            Bitmap bitmap = BitmapFactory.decodeFile(EKAA_TEXTON_VIDEO_Constant.SelectedImage);
            sizeArea(bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
            editImage.setVisibility(View.VISIBLE);
            editImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Sizes the edit area to a w:h shape at screen width, lowered to fit above the bottom bar; an
     * unknown size (0) gives a square.
     */
    private void sizeArea(int w, int h) {
        // Height cap for the area. On a 1080x1920 screen maxH is 1920 * 1500 / 1920 = 1500.
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int maxH = getResources().getDisplayMetrics().heightPixels * 1500 / 1920;
        areaW = screenW;
        // Multiplied as a long so screenW * h cannot overflow int before the division. Example: a
        // 1080x1920 video on a 1080x1920 screen gives areaH 1920, above maxH, so the area becomes
        // 843x1500.
        areaH = (w <= 0 || h <= 0) ? screenW : (int) ((long) screenW * h / w);
        if (areaH > maxH) {
            areaW = areaW * maxH / areaH;
            areaH = maxH;
        }
        // The params type has to match the layout type of editLayout's parent.
        editLayout.setLayoutParams(new LinearLayout.LayoutParams(areaW, areaH));
    }

    /**
     * Takes the bitmap handed back by TextActivity or StickerActivity and adds it to the layer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // CroppedBitmap is the hand-off slot. When stickerWidth and stickerHeight are both
        // positive, they give the size to show it at instead of the bitmap's own size.
        Bitmap bmp = EKAA_TEXTON_VIDEO_Constant.CroppedBitmap;
        if (bmp == null) return;
        int w = bmp.getWidth(), h = bmp.getHeight();
        if (EKAA_TEXTON_VIDEO_Constant.stickerWidth > 0 && EKAA_TEXTON_VIDEO_Constant.stickerHeight > 0) {
            w = EKAA_TEXTON_VIDEO_Constant.stickerWidth;
            h = EKAA_TEXTON_VIDEO_Constant.stickerHeight;
        }
        // Shrinks to fit the area, keeping the shape.
        float scale = Math.min(1f, Math.min((float) areaW / w, (float) areaH / h));
        // Kept at 1 px or more so the view always has a size.
        w = Math.max(1, (int) (w * scale));
        h = Math.max(1, (int) (h * scale));
        addSticker(bmp, w, h);
        // Cleared after use so a later resume does not add the same sticker again.
        EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = null;
        EKAA_TEXTON_VIDEO_Constant.stickerWidth = 0;
        EKAA_TEXTON_VIDEO_Constant.stickerHeight = 0;
    }

    /**
     * Adds the bitmap w x h in the middle of the layer; a finger drags it by the move's delta.
     */
    private void addSticker(Bitmap bmp, int w, int h) {
        ImageView sticker = new ImageView(this);
        sticker.setScaleType(ImageView.ScaleType.FIT_XY);
        sticker.setImageBitmap(bmp);
        sticker.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        sticker.setX((areaW - w) / 2f);
        sticker.setY((areaH - h) / 2f);
        sticker.setOnTouchListener(new View.OnTouchListener() {
            float lastX, lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the view's own coordinates shift
                        // as it moves, which would make the drag jump.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // Returning true on the down event is what makes the view receive the
                        // following moves.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        v.setX(v.getX() + event.getRawX() - lastX);
                        v.setY(v.getY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        return true;
                }
                return false;
            }
        });
        stickerLayer.addView(sticker);
    }

    // click listeners
    public void onClickText(View v) {
        startActivity(new Intent(this, EKAA_TEXTON_VIDEO_InputTextActivity.class));
    }

    public void onClickSticker(View v) {
        startActivity(new Intent(this, EKAA_TEXTON_VIDEO_StickerActivity.class));
    }

    public void onClickFinish(View v) {
        finish();
    }

    /**
     * Photo: saves the area as drawn as a PNG in Output and opens LastActivity. Video: saves the
     * layer alone as Root/overlay.png and has FrameMaker put it over the video, into Output.
     */
    public void onClickSave(View v) {
        // Names are per second, so two saves in the same second get the same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        new File(EKAA_TEXTON_VIDEO_StartActivity.Output).mkdirs();
        if (EKAA_TEXTON_VIDEO_Constant.isVideo) {
            // Transparent around the stickers, at the area's size and shape.
            Bitmap overlay = Bitmap.createBitmap(Math.max(1, stickerLayer.getWidth()), Math.max(1, stickerLayer.getHeight()), Bitmap.Config.ARGB_8888);
            // Only the layer's children are drawn; the video is not part of this view.
            stickerLayer.draw(new Canvas(overlay));
            String overlayPath = EKAA_TEXTON_VIDEO_StartActivity.Root + "/overlay.png";
            // On a failed write the toast has already been shown and nothing else happens.
            if (!savePng(overlay, new File(overlayPath))) return;
            editVideo.pause();
            new EKAA_TEXTON_VIDEO_FrameMaker(this, EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO.getPath(),
                    EKAA_TEXTON_VIDEO_StartActivity.Output + "/VID_" + timeStamp + ".mp4", overlayPath).execute();
        } else {
            File file = new File(EKAA_TEXTON_VIDEO_StartActivity.Output, "IMG_" + timeStamp + ".png");
            if (!savePng(helper.getDrawingCache(editLayout), file)) return;
            EKAA_TEXTON_VIDEO_Constant.FileName = file.getAbsolutePath();
            EKAA_TEXTON_VIDEO_Constant.SelectedImage = file.getAbsolutePath();
            startActivity(new Intent(this, EKAA_TEXTON_VIDEO_LastActivity.class));
        }
    }

    /**
     * Writes the bitmap as PNG; false (after a toast) when it cannot be written.
     */
    private boolean savePng(Bitmap bitmap, File file) {
        try {
            // getParentFile is not null here because both callers pass a file inside a directory.
            file.getParentFile().mkdirs();
            FileOutputStream ostream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            ostream.close();
            return true;
        } catch (Exception e) {
            helper.TOAST("Could not save.");
            return false;
        }
    }

    /**
     * Loads the FFmpeg binary as VideoCrop does; a failure is only logged.
     */
    private void _LoadFFMpegBinary() {
        try {
            // loadBinary throws when the device is not supported. That case ends in the empty
            // catch with no log, unlike onFailure.
            ffmpeg = FFmpeg.getInstance(this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    helper.LOG("_EditActivity ", "FFmpeg loading failed");
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                    helper.LOG("_EditActivity ", "FFmpeg load suuccesfully");
                }
            });
        } catch (Exception e) {

        }
    }
}
