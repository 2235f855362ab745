/*
 * Binds the bookshelf list, where ShelfTypeResolver makes the last row type 2451 (the add-more
 * layout) and every other row type 2450 (a book card). Only book cards are filled in, with title,
 * author, recommend badge, cover and a progress string. Progress comes from the BookRepository
 * reading record when one exists and chapter_no is positive. Otherwise the item's own progress
 * field is shown.
 */
package com.rendalio.mili.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity
import app.db.BookRepository
import app.dispatch.ImageLoader
import java.math.BigDecimal
import java.math.RoundingMode

class BookShelfAdapter : BaseDelegateMultiAdapter<BookInfoEntity, BaseViewHolder>() {

    init {
        // The delegate is set first because the layouts below are registered on the object that
        // getMultiTypeDelegate returns.
        setMultiTypeDelegate(ShelfTypeResolver())
        getMultiTypeDelegate()?.run {
            addItemType(2451, R.layout.item_book_info_add_more)
                ?.addItemType(2450, R.layout.item_book_info_big)
        }

    }


    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {

        // Type 2451 rows have no branch, so the add-more layout is shown exactly as inflated.
        when (holder.itemViewType) {
            2450 -> {
                holder.setText(R.id.tvTitle, item.title)
                holder.setText(R.id.tvAuthor, item.author)

                holder.getView<ImageView>(R.id.ivcomcommend).apply {
                    // The badge appears only when is_recommend is exactly 1; any other value uses
                    // GONE, which also frees its space.
                    if (item.is_recommend == 1) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }

                ImageLoader.loadImage(context, item.pic ?: "", holder.getView<ImageView>(R.id.ivBook))
                try {

                    BookRepository.getInstance().getBookRecord(item.id.toString())?.also {

                        if (item.chapter_no.toInt() > 0) {

                            // This is the record's chapter plus one, as a percentage of
                            // chapter_no. For chapter 4 of 10, (5*100)/10 = 50.0, which is shown
                            // as "50.00%" after HALF_UP rounding to two places.
                            val progress = ((it.chapter + 1) * 100).toDouble() / item.chapter_no.toDouble()

                            holder.setText(
                                R.id.tvProgress, BigDecimal(
                                    progress
                                ).setScale(
                                    2,
                                    RoundingMode.HALF_UP
                                ).toPlainString() + "%"
                            )
                        } else {
                            holder.setText(R.id.tvProgress, "${item.progress}%")
                        }
                    } ?: run {
                        holder.setText(R.id.tvProgress, "${item.progress}%")
                    }
                } catch (e: Exception) {

                }
            }
            else -> {

            }
        }
    }


}
