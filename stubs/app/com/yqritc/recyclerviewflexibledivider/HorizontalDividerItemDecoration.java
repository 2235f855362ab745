// Stand-in for RecyclerView-FlexibleDivider's HorizontalDividerItemDecoration (not served): a line below each item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.bottom = size;
    }

    @Override
    protected void getDividerBounds(Rect bounds, View child, RecyclerView.LayoutParams params) {
        int top = child.getBottom() + params.bottomMargin;
        bounds.set(child.getLeft() - params.leftMargin, top, child.getRight() + params.rightMargin, top + size);
    }

    @Override
    protected boolean isLastInGrid(GridLayoutManager.SpanSizeLookup lookup, int position, int lastPosition,
            int spanCount) {
        return lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(lastPosition, spanCount);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
