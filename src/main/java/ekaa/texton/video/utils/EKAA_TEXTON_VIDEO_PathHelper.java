package ekaa.texton.video.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Turns a media uri into a file path.
 */
public class EKAA_TEXTON_VIDEO_PathHelper {

    Context mContext;

    public EKAA_TEXTON_VIDEO_PathHelper(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The path of a file uri, the "_data" column of a content uri; null when there is none.
     */
    public String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri yields its path with no query; nothing is looked up.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Throws for providers without a _data column; the catch turns that into null.
            cursor = mContext.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read. A missing column throws here and also ends as null.
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
