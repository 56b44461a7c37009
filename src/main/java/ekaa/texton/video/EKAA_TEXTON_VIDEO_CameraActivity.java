/*
 * A camera screen that shows a live preview through GPUImage and records it to video or, through a
 * separate still path, saves a filtered photo. The GPUImage filter is a movie writer, and each tap
 * on capType flips between starting a recording to a timestamped .mp4 and stopping it. Stopping
 * adds the path to the static selectedImages list, puts it in EKAA_TEXTON_VIDEO_Constant._PATH,
 * releases the camera and opens EKAA_TEXTON_VIDEO_VideoCrop. CameraLoader owns the
 * android.hardware.Camera and is rebuilt in onResume whenever releaseCamera has set mCamera to
 * null. The still path runs takePictureTemp, which writes the raw JPEG, then SaveTask, which
 * filters it, then Save2, which deletes the raw file and stores the filtered copy.
 */
package ekaa.texton.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.gpuhelper.EKAA_TEXTON_VIDEO_GPUImageMovieWriter;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_CameraHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_Stopwatch;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Screens share results through static fields: selectedImages collects the saved paths and
 * numberSelected holds a view that outlives this instance.
 */
public class EKAA_TEXTON_VIDEO_CameraActivity extends AppCompatActivity {

    LinearLayout buttonLayout;
    private EKAA_TEXTON_VIDEO_CameraHelper mCameraHelper;
    private CameraLoader mCamera;
    private GPUImage mGPUImage;
    GPUImageFilter filter;
    GPUImageBrightnessFilter filterBright;
    GPUImageHueFilter filterHue;
    GPUImageSepiaFilter filterSepia;
    /**
     * Flipped by onClickFlip; takePictureTemp reads it to choose a JPEG rotation of 90 or 270.
     */
    boolean isFront = true;
    ImageView adjustIcon, captureImage, capturedImage, capType;
    TextView videoTime;
    TextView timerTask;
    EKAA_TEXTON_VIDEO_Stopwatch stopwatch;

    LinearLayout timerLayout;
    RelativeLayout cameraPanel;
    public static TextView numberSelected;
    SeekBar adjustSeek;
    GLSurfaceView glView;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Static, so paths from earlier visits stay listed. The stop branch of the capture listener
     * and Save2 add paths, and clearData empties it.
     */
    public static ArrayList<String> selectedImages = new ArrayList<String>();
    LinearLayout doneLayout;

    /**
     * Chooses the filter in SaveTask: 0 brightness, 1 hue, 2 sepia. Any other value leaves the
     * GPUImage default filter.
     */
    int filterMode = 0;
    RecyclerView recyclerView;
    private GPUImageFilter mFilter;
    private GPUImageFilter mFilterTemp;
    /**
     * Set by getOutputMediaFile for images only, and read by Save2 to delete the unfiltered JPEG.
     */
    String deletePath;
    //Video Filter
    private EKAA_TEXTON_VIDEO_GPUImageMovieWriter mMovieWriter;
    /**
     * True means idle, so the next tap on capType starts a recording, not stops one.
     */
    boolean isRecording = true;
    SeekBar imageAlpha;
    int counter = 0;
    //Timer Related Stuf
    Runnable runnable;
    Handler handler;
    boolean rec = false;
    /**
     * Incremented each time runnable runs. runnable does not post itself again.
     */
    int tickCount = 0;
    private final Runnable timerRunnable = new Runnable() {
        public void run() {
            // Milliseconds since recording began, from the stopwatch. Minutes are taken from total
            // seconds and are not wrapped at 60.
            long l = stopwatch.getElapsedTime();
            // For example, l = 125000 gives 125 seconds, so min = 2 and sec = 5, which shows as
            // "02:05".
            long min = (l / 1000l) / 60l;
            long sec = (l / 1000l) % 60l;
            videoTime.setText(String.format("%02d:%02d", min, sec));
            new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_CameraActivity.this).LOG("EFGH", l / 1000l);
            // Reposting is what keeps the label ticking. removeCallbacks in the stop branch is the
            // only thing that ends the chain.
            mHandler.postDelayed(this, 1000);

        }
    };

    /**
     * Created in onCreate on the main thread, so timerRunnable updates views from the UI thread.
     */
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_camera);
        // The default font is registered here, before any text view is set up below.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("arialbd.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        mGPUImage = new GPUImage(this);
        recyclerView = findViewById(R.id.recycler_view);
        adjustIcon = findViewById(R.id.adjustIcon);
        adjustIcon.setVisibility(View.GONE);
        filterBright = new GPUImageBrightnessFilter();
        filterHue = new GPUImageHueFilter();
        filterSepia = new GPUImageSepiaFilter();
        glView = findViewById(R.id.surfaceView);
        mGPUImage.setGLSurfaceView(glView);
        captureImage = findViewById(R.id.captureImage);
        capturedImage = findViewById(R.id.capturedImage);
        cameraPanel = findViewById(R.id.cameraPanel);
        numberSelected = findViewById(R.id.numberSelected);
        doneLayout = findViewById(R.id.doneLayout);
        mCameraHelper = new EKAA_TEXTON_VIDEO_CameraHelper(this);
        mCamera = new CameraLoader();
        imageAlpha = findViewById(R.id.imageAlpha);
        doneLayout.setVisibility(View.GONE);
        adjustSeek = findViewById(R.id.adjustSeek);
        capType = findViewById(R.id.capType);
        timerTask = findViewById(R.id.timerTask);
        timerLayout = findViewById(R.id.timerLayout);
        mMovieWriter = new EKAA_TEXTON_VIDEO_GPUImageMovieWriter();
        buttonLayout = findViewById(R.id.buttonLayout);
        // Preview frames are drawn through the movie writer. Recording is started and stopped on
        // this same object, so replacing the filter would cut it out of the pipeline.
        mGPUImage.setFilter(mMovieWriter);
        stopwatch = new EKAA_TEXTON_VIDEO_Stopwatch();
        mHandler = new Handler();
        videoTime = findViewById(R.id.videoTime);


        new EKAA_TEXTON_VIDEO_DesignHelper(this)._ViewParamsLinearLayout(timerLayout, 100, 1080);
        new EKAA_TEXTON_VIDEO_DesignHelper(this)._RelativeLayoutMargin(buttonLayout, 215, 1080, 12, 0, 100, 0, 0);
        new EKAA_TEXTON_VIDEO_DesignHelper(this)._LinearLayoutMarginWeight(capType, 211, 211, 0, 0, 0, 0, Gravity.CENTER);


        int h = getResources().getDisplayMetrics().heightPixels;
        // Height is screen height times 1080/1920, so h = 1920 gives 1080 and h = 2400 gives 1350.
        // Multiplying before dividing keeps the integer result exact up to the final truncation.
        int calHeight = (h * 1080) / 1920;
        cameraPanel.getLayoutParams().height = calHeight;
        glView.getLayoutParams().height = calHeight;


        capType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timestamped path is built on every tap, but only the start branch uses
                // it.
                File output = getOutputMediaFile(MEDIA_TYPE_VIDEO);


                if (isRecording) {
                    isRecording = false;
                    // Kept in a field because the stop branch and its posted Runnable read it on a
                    // later tap.
                    pathVideo = output.getAbsolutePath();
                    // The video is written at 720 by 720.
                    mMovieWriter.startRecording(pathVideo, 720, 720);
                    handler = new Handler();
                    long time = System.currentTimeMillis();

                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            tickCount++;
                        }
                    };

                    handler.postAtTime(runnable, time + 1000);

                    handler.postDelayed(runnable, 1000);
                    capType.setImageResource(R.drawable.stop);
                    // The label is set from the stopwatch before start, so it shows the
                    // stopwatch's current reading.
                    videoTime.setText(stopwatch.getElapsedTimeHour() + ":" + stopwatch.getElapsedTimeMin() + ":" + stopwatch.getElapsedTimeSecs());
                    stopwatch.start();
                    // timerRunnable first runs about one second after recording starts and then
                    // reposts itself each second, so the time label follows the recording.
                    // Stopping removes it.
                    mHandler.postDelayed(timerRunnable, 1000);

                } else {
                    mHandler.removeCallbacks(timerRunnable);
                    stopwatch.stop();
                    capType.setImageResource(R.drawable.capture);
                    isRecording = true;
                    mMovieWriter.stopRecording();
                    // The video path joins the shared list right after stopRecording returns.
                    selectedImages.add(pathVideo);
                    handler.removeCallbacks(runnable);
                    timerTask.setText("");
                    // A zero delay runs this after the click handler returns, on the main looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The path is handed to the next screen through this static field
                            // before the camera is released and VideoCrop starts.
                            EKAA_TEXTON_VIDEO_Constant._PATH = pathVideo;
                            // After this, mCamera is null until onResume sets up a new loader.
                            releaseCamera();

                            startActivity(new Intent(EKAA_TEXTON_VIDEO_CameraActivity.this, EKAA_TEXTON_VIDEO_VideoCrop.class));
                        }
                    }, 0);
                }
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // With a max of 255, progress maps straight to an alpha of 0 to 1. The starting progress
        // of 50 gives about 0.196.
        imageAlpha.setMax(255);
        imageAlpha.setProgress(50);
        imageAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (capturedImage != null) {
                    capturedImage.setAlpha(progress / 255.0f);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Release Camera
     */
    private void releaseCamera() {
        // Setting mCamera to null makes onResume build a new CameraLoader on return.
        mCamera.releaseCamera();
        mCamera = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new loader starts again at camera id 0, because the id lives in the loader.
        if (mCamera == null) mCamera = new CameraLoader();
        mCamera.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) mCamera.onPause();
    }


    public void onClickFlip(View c) {
        if (isFront) {
            isFront = false;
        } else {
            isFront = true;
        }

        // Releases the open camera and opens the next id in turn.
        mCamera.switchCamera();

    }

    public void takePictureTemp() {
        // The outer class reads the loader's private mCameraInstance directly. The parameter
        // change here applies to the open camera.
        Camera.Parameters params = mCamera.mCameraInstance.getParameters();
        if (isFront) {
            params.setRotation(90);
        } else {
            params.setRotation(270);
        }

        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // The widest supported size is found and set.
        Camera.Size size = sizes.get(0);
        // With sizes 1920x1080, 4000x3000 and 3264x2448, the loop ends on 4000x3000. On equal
        // widths the earlier entry is kept.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).width > size.width)
                size = sizes.get(i);
        }
        params.setPictureSize(size.width, size.height);

        mCamera.mCameraInstance.setParameters(params);
        mCamera.mCameraInstance.takePicture(null, null,
                new Camera.PictureCallback() {

                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        // This call also points deletePath at the new JPEG, which Save2 later
                        // removes.
                        File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                        if (pictureFile == null) {
                            Log.d("ASDF",
                                    "Error creating media file, check storage permissions");
                            return;
                        }

                        try {
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            fos.write(data);
                            fos.close();
                        } catch (FileNotFoundException e) {
                            Log.d("ASDF", "File not found: " + e.getMessage());
                            return;
                        } catch (IOException e) {
                            Log.d("ASDF", "Error accessing file: " + e.getMessage());
                            return;
                        }

                        // The JPEG is read back from disk once written. It is deleted later via
                        // deletePath once the filtered copy is saved.
                        Bitmap bmp = new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_CameraActivity.this).getBitmapFromUri(Uri.parse("file://" + pictureFile.getAbsolutePath()));
                        GLSurfaceView glView = findViewById(R.id.surfaceView);
                        // Rendering only on request keeps the preview from redrawing continuously
                        // while the photo is processed.
                        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

                        // SaveTask filters the bitmap, then chains Save2, which writes it out.
                        new SaveTask(bmp).execute();


                    }
                });
    }


    public File getOutputMediaFile(int type) {

        // This directory is only created and checked. The files themselves go under
        // EKAA_TEXTON_VIDEO_StartActivity.Root.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                // Returning null here means neither a photo nor a video path is produced when the
                // directory can't be made.
                return null;
            }
        }
        // The timestamp is to the second, so two files of the same type made in the same second
        // get the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = null;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(EKAA_TEXTON_VIDEO_StartActivity.Root + File.separator + "IMG_" + timeStamp + ".jpg");
            deletePath = mediaFile.getAbsolutePath();

        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(EKAA_TEXTON_VIDEO_StartActivity.Root + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            // Any type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO gives null.
            return null;
        }
        return mediaFile;
    }

    /**
     * Holds the open camera and the current camera id. setUpCamera opens a camera and binds it to
     * mGPUImage, and releaseCamera frees it.
     */
    class CameraLoader {
        private int mCurrentCameraId = 0;
        private Camera mCameraInstance;

        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // The id cycles through all cameras: with 2 cameras, 0 becomes 1 and 1 becomes 0.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }

        private void setUpCamera(final int id) {
            // getCameraInstance returns null when opening fails; the preview then stays empty.
            mCameraInstance = getCameraInstance(id);
            if (mCameraInstance == null) return;
            Camera.Parameters parameters = mCameraInstance.getParameters();
            // Continuous picture focus is set only when the device lists it.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setPreviewSize(1280, 720);

            mCameraInstance.setParameters(parameters);
            // Display orientation and front-facing mirroring are both passed to GPUImage, which
            // rotates and flips the preview itself.
            int orientation = mCameraHelper.getCameraDisplayOrientation(EKAA_TEXTON_VIDEO_CameraActivity.this, mCurrentCameraId);

            EKAA_TEXTON_VIDEO_CameraHelper.CameraInfo2 cameraInfo = new EKAA_TEXTON_VIDEO_CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // Mirror the preview for the front-facing camera
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
        }


        private Camera getCameraInstance(final int id) {
            Camera c = null;
            try {
                // Any exception from opening is printed and swallowed, so the caller gets null.
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return c;
        }

        private void releaseCamera() {
            // The preview callback is cleared before release so no frame callback reaches a
            // released camera. It does nothing if no camera is open.
            if (mCameraInstance == null) return;
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The camera is released and both counters are reset as the activity is left.
        releaseCamera();
        counter = 0;
        counter1 = 0;
    }

    private void clearData() {
        try {
            // Clears the shared list, then deletes each file directly under Root. Any exception,
            // including a null listing, is caught and ignored.
            selectedImages.removeAll(selectedImages);
            File f = new File(EKAA_TEXTON_VIDEO_StartActivity.Root);
            File l[] = f.listFiles();
            if (l.length != 0) {
                for (int i = 0; i < l.length; i++) {
                    l[i].delete();
                }
            }
        } catch (Exception e) {

        }

    }

    public void openMenu(View view) {
        // Frees the camera before finish so it isn't held while the activity closes.
        releaseCamera();
        counter = 0;
        counter1 = 0;
        finish();

    }


    /**
     * Filters the captured bitmap with a second GPUImage instance, apart from the live preview.
     * The filter is set up on the UI thread, rendered in the background, and the result is shown
     * and handed on to Save2.
     */
    class SaveTask extends AsyncTask<Void, Void, Void> {

        GPUImage gpuImageProcessor;
        Bitmap bmp;
        Bitmap filteredBitmap;

        public SaveTask(Bitmap bmp) {
            this.bmp = bmp;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gpuImageProcessor = new GPUImage(EKAA_TEXTON_VIDEO_CameraActivity.this);
            gpuImageProcessor.setImage(bmp);


            if (filterMode == 0)
                gpuImageProcessor.setFilter(new GPUImageBrightnessFilter());
            if (filterMode == 1)
                gpuImageProcessor.setFilter(new GPUImageHueFilter());
            if (filterMode == 2)
                gpuImageProcessor.setFilter(new GPUImageSepiaFilter());


        }

        @Override
        protected Void doInBackground(Void... params) {

            // Renders the stored bitmap through the chosen filter off the UI thread.
            filteredBitmap = gpuImageProcessor.getBitmapWithFilterApplied();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closing and reopening the current camera id restarts the preview after the capture.
            mCamera.releaseCamera();
            mCamera.onResume();
            capturedImage.setImageBitmap(filteredBitmap);

            // The filtered bitmap goes to Save2, which writes it to storage.
            new Save2(filteredBitmap).execute();

        }

    }

    /**
     * Deletes the unfiltered JPEG on the UI thread, then writes the filtered bitmap as a numbered
     * JPEG under Root and adds its path to selectedImages.
     */
    class Save2 extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;

        public Save2(Bitmap b) {
            bitmap = b;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A failed delete, or a deletePath of null, is caught and ignored, so saving goes on
            // anyway.
            try {
                File d = new File(deletePath);
                d.delete();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... voids) {

            File myDir = new File(EKAA_TEXTON_VIDEO_StartActivity.Root);
            // Makes sure Root exists before it is listed for the next file number.
            myDir.mkdirs();
            File l[] = myDir.listFiles();

            // The name comes from the file count plus one, so with 3 files present this writes
            // d4.jpg. After deletions that name can be taken, so the count goes on to a free one.
            int count = l.length + 1;
            while (new File(myDir, "d" + count + ".jpg").exists()) count++;
            String fname = "d" + count + ".jpg";

            File file = new File(myDir, fname);

            if (saveBitmap(bitmap, file)) selectedImages.add(file.getAbsolutePath());

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The done panel is shown when the task ends, whether or not the save succeeded.
            doneLayout.setVisibility(View.VISIBLE);
        }

        public boolean saveBitmap(Bitmap bm, File file) {

            // Any existing file is deleted first so the JPEG replaces it and is not written on top
            // of it. It returns whether the JPEG was written, so a failed save is not listed.
            if (file.exists()) {
                file.delete();

            }

            try {
                if (!file.exists()) {
                    // The file is made empty before the stream opens it. Compression at quality
                    // 100 decides the result.
                    file.createNewFile();
                }
                FileOutputStream ostream = new FileOutputStream(file);
                boolean saved = bm.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.close();
                return saved;
            } catch (Exception e) {
                return false;
            }
        }


    }


    //Video

    String pathVideo;
    /**
     * Reset along with counter when the activity is left through the back key or openMenu.
     */
    private int counter1 = 0;
}
