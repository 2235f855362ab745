/*
 * Fills ranking rows. The rank label comes from the row's adapter position, and the first three
 * positions get distinct badge backgrounds. The score column shows rating, monthly hits or
 * favourites depending on rankType, which setRankType changes and which starts at 1.
 */
package com.rendalio.mili.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

import app.dispatch.ImageLoader

class MiLiRankBookAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_rank_book) {

    /**
     * Read on every bind, so rows already shown display the new column only after they are bound
     * again.
     */
    private var rankType = 1

    fun setRankType(type: Int) {
        rankType = type
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {
        holder.setText(R.id.tvBookTitle, item.title)
        // Position 0 shows "NO.1"; rank follows list order, not any item field, so reordering the
        // data reorders the ranks.
        holder.setText(R.id.tvBookRank, "NO." + (holder.adapterPosition + 1).toString())
        // Top-three rows get the layout's white back, as a recycled row may have left grey.
        holder.setTextColor(R.id.tvBookRank, ContextCompat.getColor(context, R.color.white))
        // Positions beyond the third replace the white text set above with grey and use the light
        // background.
        when (holder.adapterPosition + 1) {
            1 -> holder.setBackgroundResource(R.id.tvBookRank, R.drawable.card_0dbcfb_10px)
            2 -> holder.setBackgroundResource(R.id.tvBookRank, R.drawable.card_fd8950_10px)
            3 -> holder.setBackgroundResource(R.id.tvBookRank, R.drawable.card_fbca04_10px)
            else -> {
                holder.setBackgroundResource(R.id.tvBookRank, R.drawable.card_f2f2f2_10px)
                holder.setTextColor(R.id.tvBookRank, ContextCompat.getColor(context, R.color.color_666666))
            }
        }
        ImageLoader.loadBlurImage(
            context,
            item.pic,
            holder.getView<ImageView>(R.id.ivBookCover),
            10
        )
        // rankType 1 shows rating, 2 monthly hits, and any other value the favourites count as
        // text.
        when (rankType) {
            1 -> {
                holder.setText(R.id.tvBookScore, item.rating)
            }
            2 -> {
                holder.setText(R.id.tvBookScore, item.hits_month)
            }
            else -> {
                holder.setText(R.id.tvBookScore, item.favorites.toString())
            }
        }
    }
}
