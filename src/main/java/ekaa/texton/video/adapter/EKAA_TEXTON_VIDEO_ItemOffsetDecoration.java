package ekaa.texton.video.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the same offset, read from a dimen resource, on every side of each item.
 */
public class EKAA_TEXTON_VIDEO_ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public EKAA_TEXTON_VIDEO_ItemOffsetDecoration(Context context, int dimenRes) {
        offset = context.getResources().getDimensionPixelSize(dimenRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own offset. Gaps between items are therefore twice the
        // offset, while the outer edges get one offset.
        outRect.set(offset, offset, offset, offset);
    }
}
