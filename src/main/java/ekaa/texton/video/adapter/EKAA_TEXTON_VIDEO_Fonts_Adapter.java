/*
 * Each call to getView reuses convertView when it is given and otherwise inflates a new row. It
 * builds the typeface from its asset again on every call, with no cache. getItem returns the file
 * name and the item id is simply the position, so a click handler can read the chosen font's file
 * name.
 */
package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ekaa.texton.video.R;

import java.util.ArrayList;

/**
 * List of the font files in assets "fonts/", each row the font's name written in that font.
 */
public class EKAA_TEXTON_VIDEO_Fonts_Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> fontNames;

    public EKAA_TEXTON_VIDEO_Fonts_Adapter(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout's root to be a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ekaa_texton_video_row_font, parent, false));
        String name = fontNames.get(position);
        Typeface typeface = Typeface.DEFAULT;
        try {
            // The asset path is "fonts/" plus the list entry, so entries must be bare file names
            // inside that folder.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
        } catch (RuntimeException e) {
            e.toString();
        }
        // The name without its extension; an unreadable font falls back to the default typeface.
        int dot = name.lastIndexOf('.');
        // For example, "Bold.ttf" shows as "Bold" and "a.b.ttf" as "a.b". Because of dot > 0, a
        // name that starts with its only dot, such as ".ttf", is shown whole.
        row.setText(dot > 0 ? name.substring(0, dot) : name);
        row.setTypeface(typeface);
        return row;
    }
}
