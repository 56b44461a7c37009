/*
 * Holds app-wide mutable state in static fields shared across screens: the crop and cutter screens
 * read _PATH and write _CROPPEDVIDEO before opening the edit screen.
 */
package ekaa.texton.video.Constant;

import android.graphics.Bitmap;
import android.net.Uri;

public class EKAA_TEXTON_VIDEO_Constant {


    public static Bitmap CroppedBitmap;
    public static Uri _CROPPEDVIDEO;
    public static Uri SELECTED_IMAGE;
    public static String _PATH;
    public static String FileName;
    public static String SelectedImage;
    public static String enteredText;
    public static boolean isFromEdit;
    public static boolean isVideo;
    public static int stickerWidth=0,stickerHeight=0;


}
