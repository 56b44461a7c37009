package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ekaa.texton.video.R;

import java.util.ArrayList;

/**
 * Grid of video files, each shown as the platform's mini thumbnail of the video.
 */
public class EKAA_TEXTON_VIDEO_MoviesAdapter extends RecyclerView.Adapter<EKAA_TEXTON_VIDEO_MoviesAdapter.Holder> {

    private final Context context;
    private final ArrayList<String> paths;

    public EKAA_TEXTON_VIDEO_MoviesAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ekaa_texton_video_row_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Bitmap thumb = null;
        try {
            thumb = ThumbnailUtils.createVideoThumbnail(paths.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            e.toString();
        }
        // No thumbnail leaves the row's background colour as a placeholder.
        holder.image.setImageBitmap(thumb);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
