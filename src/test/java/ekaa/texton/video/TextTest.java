/*
 * Exercises the text styling screen through its controls: the edit dialog, the colour picker,
 * fonts, the size and opacity bars, textures, shadow and glow, and the save. setUp puts "Hello"
 * into the static enteredText and clears CroppedBitmap before launch, so main_text starts as
 * "Hello" and save() can see a fresh bitmap. idle() runs the main looper's queued work, which
 * several controls need before their results show. touch() sends DOWN and UP at one point in the
 * view's own coordinates, then idles.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {
    EKAA_TEXTON_VIDEO_TextActivity a;

    @Before
    public void setUp() {
        EKAA_TEXTON_VIDEO_Constant.enteredText = "Hello";
        EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = null;
        a = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_TextActivity.class);
    }

    void idle() {
        // Clicks that post work to the main looper only take effect once it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one time, which the views receive as an immediate tap.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        }
        idle();
    }

    /** Edit text: empty is refused with the dialog open; "New" replaces the text. */
    @Test
    public void editText() {
        a.findViewById(R.id.addText).performClick();
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        View ok = d.findViewById(R.id.dialog_ok);
        ok.performClick();
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());
        // Submitting empty text must show the toast, keep the dialog open and leave the old text
        // in place.
        assertTrue(d.isShowing());
        assertEquals("Hello", a.main_text.getText().toString());
        ((EditText) d.findViewById(R.id.edit1)).setText("New");
        ok.performClick();
        assertEquals("New", a.main_text.getText().toString());
        assertFalse(d.isShowing());
    }

    /** Colour: the colour picked in the dialog becomes the text colour on OK. */
    @Test
    public void colour() {
        a.findViewById(R.id.addColor).performClick();
        idle();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        View square = d.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        // The touch lands near the top-right of the saturation and brightness square, at 90% of
        // its width and 10% of its height, which is the strong, bright corner, so the new colour
        // cannot be opaque black.
        touch(square, square.getWidth() * 0.9f, square.getHeight() * 0.1f);
        // The picker's preview swatch holds the colour chosen so far, and that colour is compared
        // after OK.
        int picked = ((ColorDrawable) d.findViewById(yuku.ambilwarna.R.id.ambilwarna_newColor).getBackground()).getColor();
        assertNotEquals(0xFF000000, picked);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(picked, a.main_text.getCurrentTextColor());
    }

    /** Font: tapping a font in the list sets it on the text (monospace widens "iiii"). */
    @Test
    public void font() throws Exception {
        // "iiii" is narrow in a proportional font, so a monospace font at row 1 should make it
        // more than 1.5 times as wide.
        float before = a.main_text.getPaint().measureText("iiii");
        a.findViewById(R.id.addStyle).performClick();
        // The font list is filled after the click and not straight away, so the test waits for its
        // adapter.
        Phone.waitFor(() -> a.FONT_GRID != null && a.FONT_GRID.getAdapter() != null);
        ListView list = a.FONT_GRID;
        assertEquals(a.getAssets().list("fonts").length, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(a.main_text.getPaint().measureText("iiii") > before * 1.5f);
    }

    /** Size and opacity: bars set them; 10 or below is ignored. */
    @Test
    public void sizeAndOpacity() {
        // Sizes are in scaled pixels: progress 40 gives 40 times scaledDensity, for example 40 px
        // at density 1.
        float dp = a.getResources().getDisplayMetrics().scaledDensity;
        a.size_SEEK.setProgress(40);
        assertEquals(40 * dp, a.main_text.getTextSize(), 0.01);
        a.size_SEEK.setProgress(10);
        assertEquals(40 * dp, a.main_text.getTextSize(), 0.01);
        a.alpha_SEEK.setProgress(100);
        // Shifting right by 24 bits leaves the alpha byte, which must equal the progress value,
        // 100.
        assertEquals(100, a.main_text.getCurrentTextColor() >>> 24);
        a.alpha_SEEK.setProgress(10);
        // Progress 10 is at or below the threshold, so the alpha from the previous step must stay.
        assertEquals(100, a.main_text.getCurrentTextColor() >>> 24);
    }

    /** Texture: row 1 puts a shader on the text, row 0 clears it. */
    @Test
    public void texture() throws Exception {
        a.findViewById(R.id.addTexture).performClick();
        RecyclerView rv = a.recyclerView;
        // The texture list is filled after the click, and at least two rows must be laid out
        // before row 1 can be touched.
        Phone.waitFor(() -> rv.getAdapter() != null && rv.getChildCount() > 1);
        // The asset folder name is spelled "textture", as the test reads it.
        assertEquals(a.getAssets().list("textture").length, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(1);
        // The touch goes to the recycler at the row's centre, so the recycler's item touch
        // handling decides which row was hit.
        touch(rv, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
        assertNotNull(a.main_text.getPaint().getShader());
        row = rv.getChildAt(0);
        touch(rv, row.getX() + row.getWidth() / 2f, row.getY() + row.getHeight() / 2f);
        assertNull(a.main_text.getPaint().getShader());
    }

    /** 3D shadow either side of centre, and glow. */
    @Test
    public void shadowAndGlow() {
        a.findViewById(R.id.shadow).performClick();
        assertEquals(View.VISIBLE, a.shadowSeek.getVisibility());
        a.shadowSeek.setProgress(3);
        assertEquals(-7, a.main_text.getShadowDx(), 0);
        // Progress 3 gives an offset of -7 on both axes and progress 15 gives 5, which fits an
        // offset of progress minus 10, so the shadow crosses centre at 10.
        assertEquals(-7, a.main_text.getShadowDy(), 0);
        a.shadowSeek.setProgress(15);
        assertEquals(5, a.main_text.getShadowDx(), 0);
        assertEquals(5, a.main_text.getShadowDy(), 0);
        a.findViewById(R.id.glow).performClick();
        assertEquals(30, a.main_text.getShadowRadius(), 0);
        // Glow sets a radius of 30 with no offset, replacing the 3D shadow.
        assertEquals(0, a.main_text.getShadowDx(), 0);
    }

    /** Save: the drawn text is handed back with its size and the screen closes. */
    @Test
    public void save() {
        a.size_SEEK.setProgress(40);
        // The looper is idled so that the new text size is laid out before the save measures
        // main_text.
        idle();
        // The save handler is called directly with a null view.
        a.onClicSave(null);
        Bitmap b = EKAA_TEXTON_VIDEO_Constant.CroppedBitmap;
        assertEquals(a.main_text.getWidth(), b.getWidth());
        assertEquals(a.main_text.getHeight(), b.getHeight());
        // The static stickerWidth and stickerHeight must match the bitmap handed back.
        assertEquals(b.getWidth(), EKAA_TEXTON_VIDEO_Constant.stickerWidth);
        assertEquals(b.getHeight(), EKAA_TEXTON_VIDEO_Constant.stickerHeight);
        int dark = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) == 0xFF000000) dark++;
        }
        // More than 20 opaque black pixels shows that the text was drawn into the bitmap and that
        // it is not blank.
        assertTrue(dark > 20);
        assertTrue(a.isFinishing());
    }
}
