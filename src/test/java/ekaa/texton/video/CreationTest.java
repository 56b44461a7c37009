/*
 * Robolectric tests of the creations screen and of LastActivity, the screen shown after a save.
 * setUp fills StartActivity's output folder with one PNG, one MP4 and one empty .txt, and points
 * the static FileName at the MP4. creations checks that each tab lists only its own file type,
 * that the tab icons swap, and that a tap stores the tapped file in FileName before LastActivity
 * starts. lastDelete and lastLeave open LastActivity through last(), which sets the static
 * isFromEdit first, and then drive the delete dialog, finish and back.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_FragPhoto;
import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_FragVideo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationTest {
    File png, mp4;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // StartActivity is set up before Output is read on the next line, so the folder path is in
        // place.
        Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
        String out = EKAA_TEXTON_VIDEO_StartActivity.Output;
        png = new File(out, "a.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            // A 50x50 blank PNG, the one file the photo tab should list.
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        mp4 = Phone.makeVideo(new File(out, "b.mp4"), 1);
        // An empty .txt that neither tab may list; the item counts of 1 below show it is left out.
        new FileOutputStream(new File(out, "c.txt")).close();
        // FileName points at the MP4, so LastActivity opened by last() shows the video view.
        EKAA_TEXTON_VIDEO_Constant.FileName = mp4.getPath();
    }

    boolean shows(ImageView v, int res) {
        // Drawable objects differ on each load, so the check compares the pixels of the two
        // bitmaps with sameAs.
        return ((BitmapDrawable) v.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) v.getResources().getDrawable(res, null)).getBitmap());
    }

    RecyclerView list(EKAA_TEXTON_VIDEO_CreationActivity a, Class<?> tab) {
        // Returns the list of the first fragment of the given class; it throws if the activity
        // holds none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError(tab);
    }

    /** Taps the first row with a finger and returns the file LastActivity is opened on. */
    String tap(EKAA_TEXTON_VIDEO_CreationActivity a, RecyclerView rv) {
        View row = rv.getChildAt(0);
        // The centre of the first row, in the RecyclerView's coordinates, because getX and getY
        // are relative to the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN and then UP 50 ms later at the same point is a short tap, which the item touch
        // listener takes as a click.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // getNextStartedActivity removes the intent it returns, so each tap is checked against the
        // activity that tap started.
        assertEquals(EKAA_TEXTON_VIDEO_LastActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        return EKAA_TEXTON_VIDEO_Constant.FileName;
    }

    /** The photo tab lists only .png, the video tab only .mp4; tabs swap icons; a tap opens the file. */
    @Test
    public void creations() throws Exception {
        EKAA_TEXTON_VIDEO_CreationActivity a = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_CreationActivity.class);
        // The lists fill asynchronously, so the test waits until both tabs have laid out at least
        // one row.
        Phone.waitFor(() -> list(a, EKAA_TEXTON_VIDEO_FragPhoto.class).getChildCount() > 0
                && list(a, EKAA_TEXTON_VIDEO_FragVideo.class).getChildCount() > 0);
        RecyclerView photos = list(a, EKAA_TEXTON_VIDEO_FragPhoto.class), videos = list(a, EKAA_TEXTON_VIDEO_FragVideo.class);
        assertEquals(1, photos.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        // At start the photo tab is selected, and the icons show that.
        assertTrue(shows(a.createdImage, R.drawable.photo_selected) && shows(a.createdVideo, R.drawable.video_unselected));
        assertEquals(png.getPath(), tap(a, photos));
        a.createdVideo.performClick();
        // Idles the main looper so the page change and the icon swap posted by the click run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Page index 1 is the video tab.
        assertEquals(1, a.viewPager.getCurrentItem());
        assertTrue(shows(a.createdImage, R.drawable.photo_unselected) && shows(a.createdVideo, R.drawable.video_selected));
        assertEquals(mp4.getPath(), tap(a, videos));
    }

    EKAA_TEXTON_VIDEO_LastActivity last(boolean fromEdit) {
        EKAA_TEXTON_VIDEO_Constant.isFromEdit = fromEdit;
        return Robolectric.setupActivity(EKAA_TEXTON_VIDEO_LastActivity.class);
    }

    void answer(EKAA_TEXTON_VIDEO_LastActivity l, int button) {
        // Opens the confirm dialog; the latest-dialog shadow then gives the button to click.
        l.onClickDelete(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An mp4 is shown in the video view; delete asks, "no" keeps the file, "yes" deletes it and closes. */
    @Test
    public void lastDelete() {
        EKAA_TEXTON_VIDEO_LastActivity l = last(false);
        assertEquals(View.VISIBLE, l.videoView1.getVisibility());
        assertEquals(View.GONE, l.finalImage.getVisibility());
        // "No" leaves the file in place and the screen open.
        answer(l, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mp4.exists());
        assertFalse(l.isFinishing());
        answer(l, DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp4.exists());
        assertTrue(l.isFinishing());
    }

    /** Rules: from the editor, delete, finish and back open the start screen; otherwise finish and back close. */
    @Test
    public void lastLeave() {
        EKAA_TEXTON_VIDEO_LastActivity l = last(true);
        // Coming from the editor, "yes" deletes the file and starts the start screen.
        answer(l, DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp4.exists());
        assertStart(l);
        l.onClickFinish(null);
        assertStart(l);
        // Finish from the editor starts the start screen instead of finishing this activity.
        assertFalse(l.isFinishing());
        l.onBackPressed();
        assertStart(l);
        // A fresh activity for each case, so the finishing state and started intents of the
        // earlier case do not carry over.
        l = last(false);
        l.onClickFinish(null);
        assertTrue(l.isFinishing());
        // A null result means no activity was started; the screen only closes.
        assertNull(shadowOf(l).getNextStartedActivity());
        l = last(false);
        l.onBackPressed();
        assertTrue(l.isFinishing());
        assertNull(shadowOf(l).getNextStartedActivity());
    }

    void assertStart(EKAA_TEXTON_VIDEO_LastActivity l) {
        assertEquals(EKAA_TEXTON_VIDEO_StartActivity.class.getName(),
                shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }
}
