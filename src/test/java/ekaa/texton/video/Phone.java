package ekaa.texton.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import mediastore.MediaStoreProvider;

/** Plays the phone's part for the start example and the tests: what a real device would have. */
public class Phone {

    /** A user who allows the permissions, a media store, OpenGL ES 2 and a back and a front camera. */
    public static Application setUp() {
        // Phone.setUp grants these up front, so tests that skip it see the start screen ask for
        // permissions instead.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        // "media" is the MediaStore authority, so MediaStore.*.EXTERNAL_CONTENT_URI queries and
        // inserts reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ConfigurationInfo gl = new ConfigurationInfo();
        // OpenGL ES versions keep the major in the upper 16 bits, so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The id doubles as the facing, so camera 0 faces back (CAMERA_FACING_BACK is 0) and
            // camera 1 faces front.
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        return app;
    }

    /** Adds a media store row for a file the test made. */
    public static Uri addMedia(Uri table, File file, String mime) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("mime_type", mime);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** A short real mp4 made by the machine's ffmpeg. */
    public static File makeVideo(File file, int seconds) throws Exception {
        // ffmpeg does not create missing folders.
        file.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. -y overwrites an existing file. With -g 10 at rate 10 a
        // keyframe falls on every whole second.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-g", "10", file.getAbsolutePath()).inheritIO().start();
        // A nonzero exit code throws rather than handing back a missing or partial file.
        if (p.waitFor() != 0) throw new IllegalStateException("ffmpeg failed");
        return file;
    }

    /** Length in seconds, as ffprobe reads it. */
    public static double duration(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        // Stdout is read before waitFor so a full pipe cannot stall ffprobe. The exit code is not
        // checked, and empty output makes parseDouble throw.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Double.parseDouble(out);
    }

    /** Runs the main looper until the condition holds, for work done off the main thread. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is 60 s. The condition is checked before each sleep and idle, so one that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
            // This runs callbacks posted to the main thread, which is where background results
            // reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saves a picture of the screen as a person sees it to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        // Pending layout runs first. A decor still 0 wide or high would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
