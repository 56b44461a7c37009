/*
 * Robolectric tests of the edit screen, which lays stickers over a photo or a video and saves the
 * result to StartActivity's output folder. setUp clears CroppedBitmap and FileName, so a sticker
 * or saved file seen later comes from the test itself. sticker() does what the text screen does
 * when it returns: it puts a bitmap in static fields and has the editor pause and resume, then
 * drags the new sticker with touch events. photo checks pixels of the saved PNG. video uses the
 * host's ffmpeg to build a source clip that has a very long comment and to pull the first frames
 * of the source and the output for comparison.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    ActivityController<EKAA_TEXTON_VIDEO_EditActivity> ctl;
    EKAA_TEXTON_VIDEO_EditActivity edit;

    @Before
    public void setUp() {
        Phone.setUp();
        Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
        EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = null;
        EKAA_TEXTON_VIDEO_Constant.FileName = null;
    }

    void open() {
        // The controller is kept so sticker() can pause and resume the same activity.
        ctl = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_EditActivity.class).setup();
        edit = ctl.get();
        // Idles the main looper so work posted during setup is done before the test reads the
        // editor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands back a w x h bitmap of colour c as the text screen does (sizes s, or none), then drags it to (x, y). */
    View sticker(int c, int w, int s, float x, float y) {
        // A square w x w bitmap filled with one colour, so any pixel under the sticker has that
        // colour.
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        b.eraseColor(c);
        EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = b;
        // Both sizes get the same value; for example, sticker(RED, 10, 40, ...) sets 40 and the
        // test then sees a view 40 wide.
        EKAA_TEXTON_VIDEO_Constant.stickerWidth = EKAA_TEXTON_VIDEO_Constant.stickerHeight = s;
        // Pausing and then resuming makes the editor read CroppedBitmap, as it does when the text
        // screen returns.
        ctl.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The new sticker is the last child added to stickerLayer.
        View v = edit.stickerLayer.getChildAt(edit.stickerLayer.getChildCount() - 1);
        float x0 = v.getX(), y0 = v.getY();
        long t = SystemClock.uptimeMillis();
        // DOWN at the sticker's current position, MOVE to (x, y) and UP there: a single drag, with
        // coordinates given to the view itself.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    static boolean near(int p, int c) {
        // Allows up to 60 per channel, because video encoding shifts colours slightly.
        return Math.abs(Color.red(p) - Color.red(c)) < 60 && Math.abs(Color.green(p) - Color.green(c)) < 60
                && Math.abs(Color.blue(p) - Color.blue(c)) < 60;
    }

    /** Photo: two dragged stickers are saved into a PNG in Output, shown by LastActivity. */
    @Test
    public void photo() throws Exception {
        Bitmap blue = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        File in = new File(EKAA_TEXTON_VIDEO_StartActivity.Root, "in.png");
        try (FileOutputStream o = new FileOutputStream(in)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        EKAA_TEXTON_VIDEO_Constant.isVideo = false;
        EKAA_TEXTON_VIDEO_Constant.SelectedImage = in.getPath();
        open();
        View red = sticker(Color.RED, 10, 40, 10, 10);
        assertEquals(40, red.getWidth());
        // The green sticker is dragged to 30 px from the right and bottom edges of the area, near
        // the far corner.
        sticker(Color.GREEN, 20, 0, edit.areaW - 30, edit.areaH - 30);
        edit.findViewById(R.id.save).performClick();
        File out = new File(EKAA_TEXTON_VIDEO_Constant.FileName);
        assertEquals(EKAA_TEXTON_VIDEO_StartActivity.Output, out.getParent());
        Bitmap png = BitmapFactory.decodeFile(out.getPath());
        // The saved PNG has the width of the editing area.
        assertEquals(edit.areaW, png.getWidth());
        // (30, 30) falls under the red sticker after its drag.
        assertEquals(Color.RED, png.getPixel(30, 30));
        assertEquals(Color.GREEN, png.getPixel(edit.areaW - 20, edit.areaH - 20));
        assertEquals(Color.BLUE, png.getPixel(edit.areaW / 2, edit.areaH / 2));
        // (60, 60) lies past the 40 px red sticker, so the blue photo shows through there.
        assertEquals(Color.BLUE, png.getPixel(60, 60));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(EKAA_TEXTON_VIDEO_LastActivity.class.getName(), next.getComponent().getClassName());
        EKAA_TEXTON_VIDEO_LastActivity last = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_LastActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, last.finalImage.getVisibility());
        assertNotNull(last.finalImage.getDrawable());
    }

    /** Video: FrameMaker burns the dragged sticker into an mp4 in Output, opened by LastActivity. */
    @Test
    public void video() throws Exception {
        File plain = Phone.makeVideo(new File(EKAA_TEXTON_VIDEO_StartActivity.Root, "plain.mp4"), 3);
        // A clip with a long description, which ffmpeg echoes on stderr: more than a pipe holds.
        StringBuilder note = new StringBuilder();
        // 2000 lines of description, all passed to ffmpeg as one comment value.
        for (int i = 0; i < 2000; i++) note.append("line ").append(i).append(" of the description\n");
        File src = new File(EKAA_TEXTON_VIDEO_StartActivity.Root, "in.mp4");
        // -c copy copies the streams unchanged and adds only the comment; inheritIO sends ffmpeg's
        // output to the test console, and waitFor blocks until it exits.
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", plain.getPath(), "-c", "copy",
                "-metadata", "comment=" + note, src.getPath()).inheritIO().start().waitFor();
        EKAA_TEXTON_VIDEO_Constant.isVideo = true;
        // Parsing a plain path gives a uri with no scheme whose path is the file path.
        EKAA_TEXTON_VIDEO_Constant._CROPPEDVIDEO = Uri.parse(src.getPath());
        open();
        sticker(Color.MAGENTA, 80, 0, 20, 20);
        edit.findViewById(R.id.save).performClick();
        // Saving a video ends off the main thread, so the test waits until FileName names an .mp4.
        Phone.waitFor(() -> EKAA_TEXTON_VIDEO_Constant.FileName != null && EKAA_TEXTON_VIDEO_Constant.FileName.endsWith(".mp4"));
        File out = new File(EKAA_TEXTON_VIDEO_Constant.FileName);
        assertEquals(EKAA_TEXTON_VIDEO_StartActivity.Output, out.getParent());
        assertEquals(EKAA_TEXTON_VIDEO_LastActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // The output must keep the 3 s length of the source, within 0.5 s.
        assertEquals(3, Phone.duration(out), 0.5);
        Bitmap f = frame(out), s = frame(src);
        // Maps editor point (60, 60) to frame pixels; for example, an area 720 wide and a frame
        // 360 wide give x = 30. Multiplying before dividing keeps the integer result exact.
        int x = 60 * f.getWidth() / edit.areaW, y = 60 * f.getHeight() / edit.areaH;
        assertTrue(near(f.getPixel(x, y), Color.MAGENTA));
        // The same point in the source is not magenta, so the colour in the output comes from the
        // sticker.
        assertFalse(near(s.getPixel(x, y), Color.MAGENTA));
        x = f.getWidth() * 3 / 4;
        y = f.getHeight() * 3 / 4;
        // Three quarters across and down, no sticker covers the frame, so it must match the source
        // there.
        assertTrue(near(f.getPixel(x, y), s.getPixel(x, y)));
    }

    static Bitmap frame(File mp4) throws Exception {
        // The first frame is written as a PNG next to the MP4 and then decoded.
        File png = new File(mp4.getPath() + ".png");
        new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-i", mp4.getPath(), "-frames:v", "1",
                png.getPath()).inheritIO().start().waitFor();
        return BitmapFactory.decodeFile(png.getPath());
    }
}
