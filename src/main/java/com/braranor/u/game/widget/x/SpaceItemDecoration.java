package com.braranor.u.game.widget.x;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around the items of a horizontal list: the edge space before the first and after the
 * last item, the item space between items and above and below them.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpace;
    private final int itemSpace;

    public SpaceItemDecoration(int edgeSpace, int itemSpace) {
        this.edgeSpace = edgeSpace;
        this.itemSpace = itemSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // During removal a view may report NO_POSITION (-1). That matches neither end, so it gets
        // item space on the left and none on the right.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? edgeSpace : itemSpace;
        // Compared with state.getItemCount(), the count of the current layout pass, not the
        // adapter's.
        outRect.right = position == state.getItemCount() - 1 ? edgeSpace : 0;
        outRect.top = itemSpace;
        outRect.bottom = itemSpace;
    }
}
