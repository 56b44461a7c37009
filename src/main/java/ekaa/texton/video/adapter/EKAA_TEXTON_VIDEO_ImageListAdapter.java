package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ekaa.texton.video.R;

import java.util.ArrayList;

/**
 * Grid of image files, each shown as a thumbnail of about 200 px decoded from its path; the video
 * grid shows its thumbnails in the same rows.
 */
public class EKAA_TEXTON_VIDEO_ImageListAdapter extends RecyclerView.Adapter<EKAA_TEXTON_VIDEO_ImageListAdapter.Holder> {

    private final Context context;
    /**
     * Package-visible so MoviesAdapter can read the paths.
     */
    final ArrayList<String> paths;

    public EKAA_TEXTON_VIDEO_ImageListAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ekaa_texton_video_row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String path = paths.get(position);
        // First the size only, then a power-of-two sample that keeps both sides at 200 px or more.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: a 1000x800 image gives sample 4 and decodes at 250x200, because 8 would give
        // 125x100. An unreadable file reports -1 sizes and keeps sample at 1.
        while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
            sample *= 2;
        }
        // This must be reset, or the second decode would again return only the size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // An unreadable file decodes to null, leaving the row's background colour.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(path, options));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
