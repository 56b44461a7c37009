/*
 * Drives the image-picking flow under Robolectric, from the start screen's source dialog to the
 * crop and edit screens. The gallery test covers the list, the crop and the saved file, and the
 * camera test covers the capture request and its result. setUp clears the static SelectedImage and
 * fileUri fields that every step reads and writes, builds the phone, and clicks selectImage so
 * that each test begins with the source dialog open. The helpers write a two-colour PNG, pop and
 * check the next started activity, compare colours loosely and tap list rows by touch.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.customviews.EKAA_TEXTON_VIDEO_ViewDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
    Application app;
    EKAA_TEXTON_VIDEO_StartActivity start;

    @Before
    public void setUp() {
        app = Phone.setUp();
        // Both statics are set back to null here because the tests assert that they stay null
        // until a valid pick is made.
        EKAA_TEXTON_VIDEO_Constant.SelectedImage = null;
        EKAA_TEXTON_VIDEO_ViewDialog.fileUri = null;
        start = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StartActivity.class);
        // Opening the source dialog here lets each test reach its buttons through
        // ShadowDialog.getLatestDialog().
        start.selectImage.performClick();
    }

    /** 200x120: red left half, blue right half. */
    static void writeHalves(OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        // After the red fill, columns 100 to 199 are painted blue, so any pixel with x below 100
        // is red and any other pixel is blue.
        for (int x = 100; x < 200; x++) for (int y = 0; y < 120; y++) b.setPixel(x, y, Color.BLUE);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The stream is closed here, so callers pass a fresh stream and never close it themselves,
        // including the AutoCloseOutputStream in the camera test.
        out.close();
    }

    static Intent next(Activity a, Class<?> c) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // start, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static boolean near(int c, int r, int b) {
        // Red and blue must each lie within 39 of the target and green must stay under 40, which
        // leaves room for the blending a scaled PNG gets. For example, pure red passes near(c,
        // 255, 0).
        return Math.abs(Color.red(c) - r) < 40 && Math.abs(Color.blue(c) - b) < 40 && Color.green(c) < 40;
    }

    /** Gallery: tap the image in the list, crop, DONE saves Root/temp.png and opens the editor. */
    @Test
    public void galleryCropSave() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "Pictures/halves.png");
        photo.getParentFile().mkdirs();
        writeHalves(new FileOutputStream(photo));
        Phone.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/png");
        // Only a row is added for newer.png and no file is written. The test expects row index 1
        // to be halves.png, the first row inserted.
        Phone.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(photo.getParent(), "newer.png"), "image/png");
        ShadowDialog.getLatestDialog().findViewById(R.id.fromGallery).performClick();
        ActivityController<EKAA_TEXTON_VIDEO_ImageActivity> ctl = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_ImageActivity.class,
                next(start, EKAA_TEXTON_VIDEO_ImageActivity.class)).setup();
        final EKAA_TEXTON_VIDEO_ImageActivity list = ctl.get();
        Phone.waitFor(() -> list.recycler_view.getChildCount() == 2);
        // The pause and resume cycle restarts the list, and the tap that follows at once is
        // expected to leave SelectedImage null.
        ctl.pause().resume();
        tap(list, 1);
        assertNull(EKAA_TEXTON_VIDEO_Constant.SelectedImage);
        // The second tap only counts once the loading bar is gone and both rows are bound again.
        Phone.waitFor(() -> list.loadingBar.getVisibility() == View.GONE && list.recycler_view.getChildCount() == 2);
        tap(list, 1);
        assertEquals(photo.getAbsolutePath(), EKAA_TEXTON_VIDEO_Constant.SelectedImage);
        final EKAA_TEXTON_VIDEO_ImageCropActivity crop = Robolectric.buildActivity(EKAA_TEXTON_VIDEO_ImageCropActivity.class,
                next(list, EKAA_TEXTON_VIDEO_ImageCropActivity.class)).setup().get();
        // The crop view loads its image asynchronously, so the test waits until a cropped image
        // exists before DONE can save one.
        Phone.waitFor(() -> crop.cropImageView.getCroppedImage() != null);
        ArrayList<View> done = new ArrayList<>();
        crop.getWindow().getDecorView().findViewsWithText(done, "DONE", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // The save finishes off the main thread. peek leaves the queued intent in place so that
        // next() can pop and check it.
        Phone.waitFor(() -> shadowOf(crop).peekNextStartedActivity() != null);
        next(crop, EKAA_TEXTON_VIDEO_EditActivity.class);
        File saved = new File(EKAA_TEXTON_VIDEO_StartActivity.Root, "temp.png");
        assertEquals(saved.getAbsolutePath(), EKAA_TEXTON_VIDEO_Constant.SelectedImage);
        Bitmap out = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(160, out.getWidth());
        // The saved file is 160x96, four fifths of the 200x120 source on each side.
        assertEquals(96, out.getHeight());
        assertTrue(near(out.getPixel(10, 48), 255, 0));
        // x 10 maps back into the red half and x 150 maps into the blue half, so the colours
        // confirm the crop kept left and right in order.
        assertTrue(near(out.getPixel(150, 48), 0, 255));
        EKAA_TEXTON_VIDEO_Constant.SelectedImage = new File(photo.getParent(), "gone.png").getPath();
        // With SelectedImage pointing at a file that was never written, a fresh crop screen is
        // expected to finish straight away.
        assertTrue(Robolectric.setupActivity(EKAA_TEXTON_VIDEO_ImageCropActivity.class).isFinishing());
    }

    /** Taps row i of the image list, as a finger does. */
    static void tap(EKAA_TEXTON_VIDEO_ImageActivity list, int i) {
        View row = list.recycler_view.getChildAt(i);
        // getX and getY are relative to the recycler, which is the frame the recycler's touch
        // events use, so the point is the row's centre.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.recycler_view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP 50 ms apart go through the recycler's own touch handling, not
        // performClick, so its item touch listeners see a tap.
        list.recycler_view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Camera: the capture row's file becomes SelectedImage; a cancelled capture does nothing. */
    @Test
    public void cameraResult() throws Exception {
        ComponentName cam = new ComponentName("camera", "camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cam);
        IntentFilter f = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering an activity with a DEFAULT-category filter for ACTION_IMAGE_CAPTURE lets the
        // capture intent resolve to a handler.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cam, f);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectFromCamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(EKAA_TEXTON_VIDEO_ViewDialog.SELECT_IMAGE_FROM_CAMERA, shot.requestCode);
        // The request must carry the dialog's fileUri as EXTRA_OUTPUT, because the result handling
        // below reads the picture from that row.
        assertEquals(EKAA_TEXTON_VIDEO_ViewDialog.fileUri, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(start).getNextStartedActivity().getAction());
        // Acting as the camera app, the test writes the two-colour picture into the file behind
        // fileUri through the content resolver.
        writeHalves(new ParcelFileDescriptor.AutoCloseOutputStream(
                app.getContentResolver().openFileDescriptor(EKAA_TEXTON_VIDEO_ViewDialog.fileUri, "w")));
        shadowOf(start).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(EKAA_TEXTON_VIDEO_Constant.SelectedImage);
        // A cancelled capture must neither set SelectedImage nor start any screen.
        assertNull(shadowOf(start).getNextStartedActivity());
        shadowOf(start).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        next(start, EKAA_TEXTON_VIDEO_ImageCropActivity.class);
        android.database.Cursor c = app.getContentResolver().query(EKAA_TEXTON_VIDEO_ViewDialog.fileUri, null, null, null, null);
        c.moveToFirst();
        // SelectedImage must be the file path held in the row's _data column, not the content URI.
        assertEquals(c.getString(c.getColumnIndex("_data")), EKAA_TEXTON_VIDEO_Constant.SelectedImage);
        c.close();
        // A width of 200 confirms that the decoded file is the picture written above.
        assertEquals(200, BitmapFactory.decodeFile(EKAA_TEXTON_VIDEO_Constant.SelectedImage).getWidth());
    }
}
