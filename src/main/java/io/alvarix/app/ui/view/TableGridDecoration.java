package io.alvarix.app.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of the border width around every table cell, so the RecyclerView's background,
 * which callers fill with the border colour, shows as grid lines. Nothing is drawn here.
 *
 * The cells sit in a GridLayoutManager; colSize is the number of columns of the table, so with a
 * horizontal grid (spans are rows) each column holds spanCount cells.
 */
public class TableGridDecoration extends RecyclerView.ItemDecoration {

    private int border;
    private int colSize;

    public TableGridDecoration(int border, int colSize) {
        this.border = border;
        this.colSize = colSize;
    }

    /**
     * Every cell gets the gap on its left and top; cells of the last row also get it below and
     * cells of the last column on the right, so the outer frame is as wide as the inner lines.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        int spanCount = 1;
        int orientation = RecyclerView.VERTICAL;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        }
        int itemCount = state.getItemCount();
        int spanIndex = position % spanCount;
        int lineIndex = position / spanCount;
        int lineCount = (itemCount + spanCount - 1) / spanCount;

        boolean lastRow;
        boolean lastColumn;
        if (orientation == RecyclerView.HORIZONTAL) {
            // Spans are rows and lines are columns.
            lastRow = spanIndex == spanCount - 1;
            lastColumn = lineIndex == colSize - 1;
        } else {
            lastColumn = spanIndex == spanCount - 1;
            lastRow = lineIndex == lineCount - 1;
        }

        outRect.set(border, border, lastColumn ? border : 0, lastRow ? border : 0);
    }
}
