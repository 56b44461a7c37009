/*
 * getView reuses convertView when it is given, so the root of the sticker row layout must be an
 * ImageView. Each call opens "stickers/" plus the name and decodes the file at its full size, with
 * no sampling or cache. getItem returns the file name, so a click handler can find which sticker
 * asset was picked.
 */
package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import ekaa.texton.video.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of the sticker images in assets "stickers/", by file name.
 */
public class EKAA_TEXTON_VIDEO_StickerAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;

    public EKAA_TEXTON_VIDEO_StickerAdapter(Context context, ArrayList<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ekaa_texton_video_row_sticker, parent, false));
        // Clearing the cell first means a recycled cell never keeps showing the previous sticker
        // when this one fails.
        cell.setImageBitmap(null);
        try {
            // A missing asset makes open throw; the exception is caught, so the cell stays empty.
            InputStream in = context.getAssets().open("stickers/" + names.get(position));
            cell.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } catch (Exception e) {
            e.toString();
        }
        return cell;
    }
}
