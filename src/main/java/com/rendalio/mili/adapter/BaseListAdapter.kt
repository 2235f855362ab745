/*
 * Keeps its own copy of the rows and passes each row to the ItemDelegate stored in its holder.
 * Subclasses choose a delegate per view type and may override onItemClick. setData replaces every
 * row and redraws the whole list.
 */
package com.rendalio.mili.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.codes.item.ItemDelegate
import com.rendalio.mili.adapter.book.BaseViewHolder

/**
 * A list whose rows are drawn by ItemDelegates: each holder gets its own delegate from
 * createDelegate, and a tap on a row reaches onItemClick.
 */
abstract class BaseListAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<T>()

    fun setData(list: List<T>?) {
        // The caller's list is copied, so later changes to it stay unseen until setData runs
        // again; null leaves the list empty.
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    abstract fun createDelegate(viewType: Int): ItemDelegate<T>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegate = createDelegate(viewType)
        val holder = BaseViewHolder(delegate.createView(parent), delegate)
        holder.itemView.setOnClickListener {
            // The position is read at tap time, because rows can move after the holder is made;
            // NO_POSITION, during a pending change, is ignored.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClick(it, position)
        }
        return holder
    }

    /**
     * The cast holds because onCreateViewHolder only creates BaseViewHolder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder<T>).delegate.onBind(items[position], position)
    }

    open fun onItemClick(view: View, position: Int) {
    }

    override fun getItemCount(): Int = items.size
}
