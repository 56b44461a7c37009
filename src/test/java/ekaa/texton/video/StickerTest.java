/*
 * Opens the sticker screen and checks two things: its grid holds one entry per file in the
 * stickers assets folder, and tapping position 2 puts that sticker's decoded bitmap into the
 * static CroppedBitmap and finishes the screen.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** The grid lists the stickers; a tap hands back that sticker's bitmap and closes. */
    @Test
    public void pickSticker() throws Exception {
        EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = null;
        EKAA_TEXTON_VIDEO_StickerActivity a = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_StickerActivity.class);
        String[] names = a.getAssets().list("stickers");
        // The grid is expected to list stickers in sorted name order, so position 2 is checked
        // against names[2].
        Arrays.sort(names);
        assertEquals(names.length, a.stickerGrid.getAdapter().getCount());
        a.stickerGrid.performItemClick(null, 2, 2);
        Bitmap asset = BitmapFactory.decodeStream(a.getAssets().open("stickers/" + names[2]));
        Bitmap got = EKAA_TEXTON_VIDEO_Constant.CroppedBitmap;
        assertEquals(asset.getWidth(), got.getWidth());
        assertEquals(asset.getHeight(), got.getHeight());
        // sameAs compares every pixel, not only the size.
        assertTrue(asset.sameAs(got));
        assertTrue(a.isFinishing());
    }
}
