/*
 * Lists page-style drawables with one PageStyleDelegate per row and highlights the row at
 * selectedPosition. The selection is set from a PageStyle ordinal or from a tap.
 */
package com.rendalio.mili.adapter.book;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.mili.adapter.BaseListAdapter;

import app.codes.item.ItemDelegate;
import app.style.PageStyle;
import app.style.PageStyleDelegate;

public class PageStyleAdapter extends BaseListAdapter<Drawable> {

    /**
     * This is a list index, so row order must match the PageStyle declaration order.
     */
    public int selectedPosition;

    @Override
    public ItemDelegate<Drawable> createDelegate(int viewType) {
        return new PageStyleDelegate();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The cast relies on each holder being a BaseViewHolder whose delegate came from
        // createDelegate.
        PageStyleDelegate delegate = (PageStyleDelegate) ((BaseViewHolder) holder).delegate;

        if (selectedPosition == position) {
            delegate.highlight();
        }
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.selectedPosition = pageStyle.ordinal();
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

        // notifyDataSetChanged rebinds every row so that onBindViewHolder highlights the new
        // selection.
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

}
