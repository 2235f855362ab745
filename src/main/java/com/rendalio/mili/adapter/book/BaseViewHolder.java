/*
 * Pairs a row view with its ItemDelegate and calls bind on the delegate as soon as the holder is
 * created.
 */
package com.rendalio.mili.adapter.book;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.codes.item.ItemDelegate;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemDelegate<T> delegate;

    public BaseViewHolder(View itemView, ItemDelegate<T> delegate) {
        super(itemView);
        this.delegate = delegate;
        delegate.bind();
    }
}
