// Stand-in for the image cropper library: shows an image with a crop frame the user drags.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * An image fitted into the view with a crop frame, kept in bitmap pixels. Dragging inside the
 * frame moves it, dragging near a corner resizes it.
 */
public class CropImageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touch;
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private float scale, offX, offY, lastX, lastY;
    /** What a drag does: -1 nothing, 0-3 a corner (bit 0 right, bit 1 bottom), 4 move. */
    private int mode = -1;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touch = 24 * getResources().getDisplayMetrics().density;
    }

    /**
     * Decodes the image (content or file uri) off the main thread, then shows it with a centred
     * frame over 80% of each side.
     */
    public void setImageUriAsync(final Uri uri) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap b = null;
                try {
                    InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                            : getContext().getContentResolver().openInputStream(uri);
                    // Decodes at full size and ignores the EXIF orientation, unlike the library,
                    // which samples large images down and turns them by their EXIF tag. A failed
                    // load only prints the trace and leaves the view blank, and no listener is
                    // told.
                    b = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = b;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        bitmap = loaded;
                        if (loaded != null) {
                            float w = loaded.getWidth(), h = loaded.getHeight();
                            crop.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
                        }
                        invalidate();
                    }
                });
            }
        }).start();
    }

    /**
     * The part of the loaded image inside the frame, or null before an image has loaded.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int l = Math.round(crop.left), t = Math.round(crop.top);
        return Bitmap.createBitmap(bitmap, l, t, Math.max(1, Math.round(crop.right) - l),
                Math.max(1, Math.round(crop.bottom) - t));
    }

    private void fit() {
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        fit();
        canvas.save();
        canvas.translate(offX, offY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        RectF frame = new RectF(offX + crop.left * scale, offY + crop.top * scale,
                offX + crop.right * scale, offY + crop.bottom * scale);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(offX, offY, offX + bitmap.getWidth() * scale, offY + bitmap.getHeight() * scale, Path.Direction.CW);
        shade.addRect(frame, Path.Direction.CW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x88000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(touch / 12);
        canvas.drawRect(frame, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        fit();
        float x = (event.getX() - offX) / scale, y = (event.getY() - offY) / scale, r = touch / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = -1;
                // Only the four corners and the inside of the frame take a drag, while the library
                // also lets each edge be dragged on its own.
                for (int c = 0; c < 4; c++) {
                    float cx = (c & 1) == 0 ? crop.left : crop.right, cy = (c & 2) == 0 ? crop.top : crop.bottom;
                    if (Math.abs(x - cx) < r && Math.abs(y - cy) < r) mode = c;
                }
                if (mode < 0 && crop.contains(x, y)) mode = 4;
                if (mode >= 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float w = bitmap.getWidth(), h = bitmap.getHeight(), min = Math.min(r, Math.min(w, h) / 4);
                if (mode == 4) {
                    float dx = Math.max(-crop.left, Math.min(w - crop.right, x - lastX));
                    float dy = Math.max(-crop.top, Math.min(h - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (mode >= 0) {
                    if ((mode & 1) == 0) crop.left = Math.max(0, Math.min(crop.right - min, x));
                    else crop.right = Math.min(w, Math.max(crop.left + min, x));
                    if ((mode & 2) == 0) crop.top = Math.max(0, Math.min(crop.bottom - min, y));
                    else crop.bottom = Math.min(h, Math.max(crop.top + min, y));
                }
                invalidate();
                break;
            default:
                mode = -1;
        }
        lastX = x;
        lastY = y;
        return mode >= 0 || event.getActionMasked() != MotionEvent.ACTION_DOWN;
    }
}
