package ekaa.texton.video.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small helpers shared by the screens: toasts, logs, asset lists, fonts, bitmaps, share and rate.
 */
public class EKAA_TEXTON_VIDEO_UtilMini {

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    Context mContext;

    public EKAA_TEXTON_VIDEO_UtilMini(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Toasts need a thread with a Looper, normally the main thread.
     */
    public void TOAST(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void LOG(String tag, Object value) {
        // String.valueOf logs a null value as "null" instead of throwing.
        Log.d(tag, String.valueOf(value));
    }

    /**
     * The label the manifest gives the application.
     */
    public String getApplicationName() {
        return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
    }

    /**
     * Decodes a content or file uri; null when it cannot be opened or decoded.
     */
    public Bitmap getBitmapFromUri(Uri uri) {
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream(uri);
            // openInputStream may return null. decodeStream returns null for data it cannot
            // decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failed close is ignored; the bitmap is already decoded by then.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Sets the font file of that name from the assets folder "fonts".
     */
    public void setTYPEFACE(String fontFileName, TextView textView) {
        // Typeface.createFromAsset throws when the font file is not there.
        textView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontFileName));
    }

    /**
     * Adds "folder/name" for each asset in the folder, sorted by name.
     */
    public void list_Images(Context context, String folder, ArrayList<String> list) {
        // Uses the context passed in, while listAssetFiles uses mContext.
        for (String name : sortedAssets(context, folder)) {
            list.add(folder + "/" + name);
        }
    }

    /**
     * Adds the bare name of each asset in the folder, sorted.
     */
    public void listAssetFiles(String folder, ArrayList<String> list) {
        // Appends; the list is not cleared first.
        list.addAll(Arrays.asList(sortedAssets(mContext, folder)));
    }

    private String[] sortedAssets(Context context, String folder) {
        try {
            String[] names = context.getAssets().list(folder);
            // A missing folder gives an empty array, which leaves the caller's list unchanged.
            if (names == null) {
                return new String[0];
            }
            // Sorting is by string, so "10.png" comes before "2.png".
            Arrays.sort(names);
            return names;
        } catch (IOException e) {
            return new String[0];
        }
    }

    /**
     * The view as drawn, at its size; a view not laid out yet is measured to its wanted size first.
     */
    public Bitmap getDrawingCache(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // The whole spec is UNSPECIFIED with size 0, so the view takes the size it asks for.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // createBitmap throws on a zero width or height, so a view that is still empty gives a 1 x
        // 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Shares the app's store link as text through the chooser.
     */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, getApplicationName());
        send.putExtra(Intent.EXTRA_TEXT, STORE_LINK + mContext.getPackageName());
        mContext.startActivity(Intent.createChooser(send, "Share via"));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is there.
     */
    public void rate() {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK + mContext.getPackageName())));
        }
    }
}
