/*
 * Covers the video paths: recording on the camera screen, picking from the gallery, cutting a
 * range on the crop screen, and trimming on the cutter. setUp builds the phone and launches the
 * start screen, which creates Root. It then clears the static _PATH and _CROPPEDVIDEO fields that
 * each screen reads and writes. Real clips come from ffmpeg, and their lengths are checked with
 * ffprobe. The helpers drag RangeBar pins by tick, build touch events, pop and check the next
 * started activity, and find views by their text.
 */
package ekaa.texton.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import life.knowledge4.videotrimmer.K4LVideoTrimmer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    private EKAA_TEXTON_VIDEO_StartActivity start;
    private File root;

    @Before
    public void setUp() {
        Phone.setUp();
        start = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
        // Root is read after the start screen is launched, because that screen sets it.
        root = new File(EKAA_TEXTON_VIDEO_StartActivity.Root);
        EKAA_TEXTON_VIDEO_Constant._PATH = null;
        EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO = null;
    }

    /** Flip, record and stop on the camera screen open VideoCrop with _PATH the recording; back there, the camera reopens. */
    @Test
    public void cameraRecordingOpensCrop() {
        ActivityController<EKAA_TEXTON_VIDEO_CameraActivity> ctl = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_CameraActivity.class).setup();
        EKAA_TEXTON_VIDEO_CameraActivity cam = ctl.get();
        byText(cam.getWindow().getDecorView(), "FLIP").performClick();
        // Phone.setUp registers cameras 0 and 1, so FLIP is expected to open id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(cam.isFront);
        cam.capType.performClick();
        // The first capType click starts recording and swaps the icon to stop.
        assertEquals(R.drawable.stop, shadowOf(cam.capType.getDrawable()).getCreatedFromResId());
        // Advancing the looper clock by three seconds runs the timer's posted updates, which gives
        // "00:03".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:03", cam.videoTime.getText().toString());
        cam.capType.performClick();
        // Stopping queues the move to the crop screen on the looper, so nothing has started until
        // the looper is idled.
        assertNull(shadowOf(cam).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EKAA_TEXTON_VIDEO_VideoCrop.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
        String path = EKAA_TEXTON_VIDEO_Constant._PATH;
        // The recording must be named VID_ plus 8 digits, an underscore and 6 digits, with an .mp4
        // extension, directly in Root.
        assertTrue(path, path.matches(root + "/VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(R.drawable.capture, shadowOf(cam.capType.getDrawable()).getCreatedFromResId());
        ctl.pause().stop().restart().start().resume();
        // The opened camera is reached through the private fields mCamera and mCameraInstance
        // after the restart, so this checks the camera that was reopened.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(cam, "mCamera"), "mCameraInstance");
        ctl.pause();
        // Pausing must release the reopened camera.
        assertTrue(shadowOf(camera).isReleased());
    }

    /** Start -> video dialog -> gallery lists the store's videos newest first; a tap opens the cutter. */
    @Test
    public void galleryVideoOpensCutter() throws Exception {
        // Root is dir/temp, and dir is a folder in external storage, so its grandparent is the
        // external storage folder.
        File ext = root.getParentFile().getParentFile();
        File old = Phone.makeVideo(new File(ext, "DCIM/old.mp4"), 1), clip = Phone.makeVideo(new File(ext, "DCIM/clip.mp4"), 2);
        Phone.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, old, "video/mp4");
        Phone.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(ext, "a.png"), "image/png");
        // There are two video rows, old first and clip second, and one image row that the video
        // list must leave out.
        Phone.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, "video/mp4");
        start.startIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromGallery).performClick();
        Activity main = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_MainActivity.class,
                next(start, EKAA_TEXTON_VIDEO_MainActivity.class)).setup().get();
        final RecyclerView rv = main.findViewById(R.id.recycler_view);
        Phone.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        // Only the two video rows count, so the image row was filtered out.
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
        rv.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, y));
        // Row 0 is the clip added last, which shows the list puts the newest first.
        assertEquals(clip.getAbsolutePath(), EKAA_TEXTON_VIDEO_Constant._PATH);
        next(main, EKAA_TEXTON_VIDEO_VideoCutterActivity.class);
    }

    /** Pins dragged to 3..7 (4 s, the shortest cut) and DONE: ffmpeg cuts Root/temp.mp4 for EditActivity. */
    @Test
    public void cropCutsRange() throws Exception {
        EKAA_TEXTON_VIDEO_Constant._PATH = Phone.makeVideo(new File(root, "src8.mp4"), 8).getAbsolutePath();
        final EKAA_TEXTON_VIDEO_VideoCrop crop = cropTo(3, 7);
        // After the drag, the player is expected to sit at the left pin, 3 s, which is 3000 ms.
        assertEquals(3000, crop.videoView.getCurrentPosition());
        byText(crop.getWindow().getDecorView(), "DONE").performClick();
        // The cut runs ffmpeg off the main thread, so the test waits until an activity start is
        // queued.
        Phone.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        next(crop, EKAA_TEXTON_VIDEO_EditActivity.class);
        File out = new File(root, "temp.mp4");
        // _CROPPEDVIDEO is a Uri parsed from the plain file path, with no scheme.
        assertEquals(Uri.parse(out.getPath()), EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO);
        // Pins at 3 and 7 give 4 s, with 0.6 s allowed because of keyframe cuts.
        assertEquals(4, Phone.duration(out), 0.6);
    }

    /** A range under 4 s asks; Select New stays, Continue Without Crop edits the source. */
    @Test
    public void cropShortRangeAsks() {
        // This source file is never written, because neither button below cuts it.
        EKAA_TEXTON_VIDEO_Constant._PATH = new File(root, "src.mp4").getPath();
        // Pins at 3 and 6 give 3 s, under the 4 s minimum, so DONE must ask first.
        EKAA_TEXTON_VIDEO_VideoCrop crop = cropTo(3, 6);
        View done = byText(crop.getWindow().getDecorView(), "DONE");
        done.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(crop).getNextStartedActivity());
        // Select New leaves the screen open and writes no temp.mp4.
        assertFalse(new File(root, "temp.mp4").exists());
        done.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(crop, EKAA_TEXTON_VIDEO_EditActivity.class);
        // Continue Without Crop hands the untouched source on as a Uri of its path.
        assertEquals(Uri.parse(EKAA_TEXTON_VIDEO_Constant._PATH), EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO);
    }

    /** Trimmer bars at 1..4 s and SAVE write a 3 s mp4 under Root handed to EditActivity, after onDone too. */
    @Test
    public void cutterSavesTrim() throws Exception {
        File src = Phone.makeVideo(new File(root, "src6.mp4"), 6);
        EKAA_TEXTON_VIDEO_Constant._PATH = src.getAbsolutePath();
        final EKAA_TEXTON_VIDEO_VideoCutterActivity cutter = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_VideoCutterActivity.class);
        K4LVideoTrimmer trimmer = cutter.videoTrimmer;
        // onDone is called first with a null view, and the save that follows must still work.
        cutter.onDone(null);
        ((SeekBar) trimmer.getChildAt(2)).setProgress(1);
        ((SeekBar) trimmer.getChildAt(3)).setProgress(4);
        ((ViewGroup) trimmer.getChildAt(4)).getChildAt(1).performClick();
        // Children 2 and 3 of the trimmer are the two seek bars and child 4 holds the save button,
        // so this depends on the trimmer's layout order. Progress 1 and 4 ask for seconds 1 to 4.
        Phone.waitFor(() -> shadowOf(cutter).peekNextStartedActivity() != null);
        next(cutter, EKAA_TEXTON_VIDEO_EditActivity.class);
        File out = new File(EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO.getPath());
        assertEquals(root, out.getParentFile());
        // Seconds 1 to 4 give 3 s, with 0.3 s allowed.
        assertEquals(3, Phone.duration(out), 0.3);
    }

    private EKAA_TEXTON_VIDEO_VideoCrop cropTo(int left, int right) {
        EKAA_TEXTON_VIDEO_VideoCrop crop = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_VideoCrop.class);
        ShadowVideoView video = shadowOf(crop.videoView);
        // No real playback happens in the test, so the duration is set to 8000 ms and onPrepared
        // is fired by hand; the pins cover ticks 0 to 8.
        video.setDuration(8000);
        video.getOnPreparedListener().onPrepared(null);
        RangeBar bar = crop.findViewById(R.id.rangebar1);
        drag(bar, 0, left);
        // The left pin starts at tick 0 and the right pin at tick 8, the two ends of the bar.
        drag(bar, 8, right);
        assertEquals(left + "", crop.leftText.getText().toString());
        // The labels must show the pin ticks as plain integers.
        assertEquals(right + "", crop.rightText.getText().toString());
        return crop;
    }

    private static void drag(RangeBar bar, int from, int to) {
        // r is 10 dp in pixels. The pin track is taken to start 2r in from each side, so tick k
        // sits at 2r plus span times k over 8. For example, a 400 px bar at density 1 gives r =
        // 10, span = 360, and tick 3 at 155.
        float r = 10 * bar.getResources().getDisplayMetrics().density, span = bar.getWidth() - 4 * r;
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2 * r + span * from / 8, r));
        // The move and the up both land on the target tick, so the pin is released there.
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2 * r + span * to / 8, r));
        bar.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 2 * r + span * to / 8, r));
    }

    private static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time equals the event time, and meta state is 0.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    private static Intent next(Activity from, Class<?> to) {
        // The intent is removed from the queue, so a second call checks the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View byText(View v, String text) {
        // Buttons extend TextView, so they match too. The search is depth-first and returns the
        // first exact match, or null when none exists.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
