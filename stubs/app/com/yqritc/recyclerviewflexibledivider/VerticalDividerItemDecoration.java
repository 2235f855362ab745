// Stand-in for RecyclerView-FlexibleDivider's VerticalDividerItemDecoration (not served): a line right of each item.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    protected void setItemOffsets(Rect outRect) {
        outRect.right = size;
    }

    @Override
    protected void getDividerBounds(Rect bounds, View child, RecyclerView.LayoutParams params) {
        int left = child.getRight() + params.rightMargin;
        bounds.set(left, child.getTop() - params.topMargin, left + size, child.getBottom() + params.bottomMargin);
    }

    @Override
    protected boolean isLastInGrid(GridLayoutManager.SpanSizeLookup lookup, int position, int lastPosition,
            int spanCount) {
        return lookup.getSpanIndex(position, spanCount) + lookup.getSpanSize(position) == spanCount
                || position == lastPosition;
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
