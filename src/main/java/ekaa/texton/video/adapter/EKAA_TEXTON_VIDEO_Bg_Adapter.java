/*
 * Binds each row's TextView swatch to one asset path by list position, opening and decoding that
 * asset again on every bind and setting it as the row's background. Position 0 returns before any
 * asset is read, so the caller's list needs an entry there only to keep the count and the
 * positions lined up. The row count is always the list's size.
 */
package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ekaa.texton.video.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Strip of texture swatches from assets ("textture/a.png"). Position 0 stands for "no texture"
 * and shows the word NONE instead of its picture.
 */
public class EKAA_TEXTON_VIDEO_Bg_Adapter extends RecyclerView.Adapter<EKAA_TEXTON_VIDEO_Bg_Adapter.Holder> {

    private final Context context;
    private final ArrayList<String> assetPaths;

    public EKAA_TEXTON_VIDEO_Bg_Adapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ekaa_texton_video_row_texture, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The path stored at index 0 is never opened; the row just gets the NONE label on white.
        if (position == 0) {
            holder.swatch.setText("NONE");
            holder.swatch.setBackgroundColor(Color.WHITE);
            return;
        }
        // A recycled row may still carry the NONE text from position 0, so it is cleared first.
        holder.swatch.setText("");
        // Stays null if the asset cannot be opened or if decodeStream cannot read it as an image.
        Bitmap bitmap = null;
        try {
            InputStream in = context.getAssets().open(assetPaths.get(position));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            e.toString();
        }
        // A failed decode shows light grey, which sets the row apart from the white NONE swatch.
        if (bitmap != null) {
            holder.swatch.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            holder.swatch.setBackgroundColor(Color.LTGRAY);
        }
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView swatch;

        Holder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.swatch);
        }
    }
}
