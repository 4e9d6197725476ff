package io.alvarix.app.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws grid lines of the border width around the cells of a grid RecyclerView.
 *
 * The cells are spaced by spacing plus the border width, and the lines are drawn inside that gap
 * in borderColor, next to the cells. A borderColor of 0 draws black, because the table styles
 * that use this carry a border width but no colour. Every cell gets the same offsets, so the span
 * count the callers pass is not needed for the layout.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int border;
    private Paint paint;

    public GridItemDecoration(int spacing, int border, int borderColor, int spanCount) {
        this.spacing = spacing;
        this.border = border;
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(borderColor == 0 ? Color.BLACK : borderColor);
    }

    /**
     * Each cell is offset by half the gap on every side, so two neighbours together leave one
     * full gap, and the outer edge gets half a gap.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int gap = spacing + border;
        int start = gap / 2;
        int end = gap - start;
        outRect.set(start, start, end, end);
    }

    /**
     * Each cell's line on a side takes the border's share of that side's offset, next to the cell.
     * With no spacing the lines fill the gaps, so two neighbours' halves make one border-wide line.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int gap = spacing + border;
        if (border <= 0 || gap <= 0) {
            return;
        }
        int start = gap / 2;
        int end = gap - start;
        float lineStart = start * (float) border / gap;
        float lineEnd = end * (float) border / gap;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();

            c.drawRect(left - lineStart, top - lineStart, right + lineEnd, top, paint);
            c.drawRect(left - lineStart, bottom, right + lineEnd, bottom + lineEnd, paint);
            c.drawRect(left - lineStart, top, left, bottom, paint);
            c.drawRect(right, top, right + lineEnd, bottom, paint);
        }
    }
}
