// Stand-in for RecyclerView-FlexibleDivider (com.yqritc.recyclerviewflexibledivider, not served): shared part of the dividers.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves size pixels after each item and paints them in the colour. The divider after the last item
 * (in a grid: after the last row, or after the last column) is left out unless showLastDivider().
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();
    protected final int size;
    private final boolean showLastDivider;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
        showLastDivider = builder.showLastDivider;
    }

    /** Puts size into the side of outRect the divider takes. */
    protected abstract void setItemOffsets(Rect outRect);

    /** Where the divider of child is drawn. */
    protected abstract void getDividerBounds(Rect bounds, View child, RecyclerView.LayoutParams params);

    /** True when position is in the last row (horizontal divider) or last column (vertical divider) of a grid. */
    protected abstract boolean isLastInGrid(GridLayoutManager.SpanSizeLookup lookup, int position, int lastPosition,
            int spanCount);

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return false;
        }
        if (showLastDivider) {
            return true;
        }
        int lastPosition = parent.getAdapter().getItemCount() - 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) parent.getLayoutManager();
            return !isLastInGrid(grid.getSpanSizeLookup(), position, lastPosition, grid.getSpanCount());
        }
        return position < lastPosition;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.setEmpty();
        if (hasDivider(view, parent)) {
            setItemOffsets(outRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (paint.getAlpha() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                getDividerBounds(bounds, child, (RecyclerView.LayoutParams) child.getLayoutParams());
                bounds.offset(Math.round(child.getTranslationX()), Math.round(child.getTranslationY()));
                canvas.drawRect(bounds, paint);
            }
        }
    }

    public static class Builder<T extends Builder<T>> {
        private final Context context;
        /**
         * With no colour set, this stub paints this fixed colour, while the library draws the
         * theme's listDivider drawable by default.
         */
        private int color = 0xFFDDDDDD;
        private int size = 2;
        private boolean showLastDivider;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        public T color(int color) {
            this.color = color;
            return self();
        }

        public T colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }

        public T size(int size) {
            this.size = size;
            return self();
        }

        public T sizeResId(int sizeId) {
            return size(context.getResources().getDimensionPixelSize(sizeId));
        }

        public T showLastDivider() {
            this.showLastDivider = true;
            return self();
        }
    }
}
