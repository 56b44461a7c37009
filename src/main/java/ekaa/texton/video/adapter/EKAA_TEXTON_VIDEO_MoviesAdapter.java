package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Grid of video files, each shown as the platform's mini thumbnail of the video.
 */
public class EKAA_TEXTON_VIDEO_MoviesAdapter extends EKAA_TEXTON_VIDEO_ImageListAdapter {

    public EKAA_TEXTON_VIDEO_MoviesAdapter(Context context, ArrayList<String> paths) {
        super(context, paths);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Bitmap thumb = null;
        try {
            // A frame is decoded from the file on every bind, with no cache. It gives null for a
            // file that cannot be read.
            thumb = ThumbnailUtils.createVideoThumbnail(paths.get(position), MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            e.toString();
        }
        // No thumbnail leaves the row's background colour as a placeholder.
        holder.image.setImageBitmap(thumb);
    }
}
