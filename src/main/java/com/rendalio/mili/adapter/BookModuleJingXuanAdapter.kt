/*
 * Each module row holds a nested RecyclerView. The inner list and its adapter are set up once,
 * when the holder is created. convert only puts the module's books into the adapter that holder
 * already has. The view type fixes the inner layout and adapter, so a recycled holder always fits
 * its type.
 */
package com.rendalio.mili.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BookModuleEntity

/**
 * The book-city modules: each row is a titled module whose books are listed by module_type.
 * The ranking module lists its books as ranks, every other module as one big book followed by
 * a grid of four small ones.
 */
class BookModuleJingXuanAdapter : BaseDelegateMultiAdapter<BookModuleEntity, BaseViewHolder>() {

    init {
        setMultiTypeDelegate(ModuleTypeResolver())
        getMultiTypeDelegate()?.let {
            // All five types, 2449 to 2453, share one layout; only onItemViewHolderCreated tells
            // them apart.
            for (type in 2449..2453) it.addItemType(type, R.layout.item_book_module)
        }
    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val rvModuleBook = viewHolder.getView<RecyclerView>(R.id.rvModuleBook)
        val bookAdapter: BaseQuickAdapter<BookInfoEntity, BaseViewHolder>
        // Type 2452 gets the rank list in one column; every other type gets a four-span grid, with
        // span sizes from ModuleSpanSizeLookup.
        if (viewType == 2452) {
            rvModuleBook.layoutManager = LinearLayoutManager(context)
            bookAdapter = MiLiRankBookAdapter()
        } else {
            rvModuleBook.layoutManager = GridLayoutManager(context, 4).apply {
                spanSizeLookup = ModuleSpanSizeLookup()
            }
            bookAdapter = NewBookHotAdapter()
        }
        // The book is read from bookAdapter at tap time, so after a rebind the tap opens the book
        // now shown.
        bookAdapter.setOnItemClickListener { _, _, position ->
            BookDetailActivity.start(context, bookAdapter.getItem(position))
        }
        rvModuleBook.adapter = bookAdapter
    }

    @Suppress("UNCHECKED_CAST")
    override fun convert(holder: BaseViewHolder, item: BookModuleEntity) {
        holder.setText(R.id.tvModuleTitle, item.title)
        // The cast holds because both inner adapters were typed over BookInfoEntity when the
        // holder was created.
        val bookAdapter = holder.getView<RecyclerView>(R.id.rvModuleBook).adapter
                as BaseQuickAdapter<BookInfoEntity, BaseViewHolder>
        bookAdapter.setList(item.list)
    }
}
