/*
 * Shows a ranking list of books. Every row gets title, author and category, serialize state, word
 * count, monthly hits, description and cover. The score column depends on which ranking is active.
 * getViewOrNull lets the same binding code work with a layout that leaves out some of these views.
 */
package com.rendalio.mili.adapter

import android.widget.TextView
import app.dispatch.ImageLoader
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BookInfoEntity

class RankBookAdapter : BaseQuickAdapter<BookInfoEntity, BaseViewHolder>(R.layout.item_book_rank) {

    /**
     * Chooses the score column: 1 shows the rating, 2 shows monthly hits, and any other value
     * shows the favorites count.
     */
    private var rankType = 1

    /**
     * Does not call notify. Rows that are already bound keep their old score until they are bound
     * again.
     */
    fun setRankType(rankType: Int) {
        this.rankType = rankType
    }

    override fun convert(holder: BaseViewHolder, item: BookInfoEntity) {

        // A missing view id returns null, so that field is silently skipped instead of throwing.
        // The cover image below uses getView, so iv_book must exist in the layout.
        holder.getViewOrNull<TextView>(R.id.tvBookName)?.setText(item.getTitle())
        holder.getViewOrNull<TextView>(R.id.tvBookType)?.setText(item.getAuthor()+"·"+item.getCategory_name())
        holder.getViewOrNull<TextView>(R.id.tvEndState)?.setText("·"+item.getSerialize()+"·"+ item.getWord())
        holder.getViewOrNull<TextView>(R.id.tvWordCount)?.setText(item.getWord())
        holder.getViewOrNull<TextView>(R.id.tvReadingNum)?.setText( item.getHits_month())
        holder.getViewOrNull<TextView>(R.id.tvDesc)?.setText(item.getContent())
        holder.getViewOrNull<TextView>(R.id.tvBookTypeResource)?.setText(item.getCategory_name())


        ImageLoader.loadImage(context,
                item.getPic(), holder.getView(R.id.iv_book))

        //设置不同排行榜的热度
        when(rankType){
            1->{
                holder.getViewOrNull<TextView>(R.id.tvBookScore)?.setText( item.getRating())
            }

            2->{
                holder.getViewOrNull<TextView>(R.id.tvBookScore)?.setText( item.getHits_month())
            }

            else->{
                holder.getViewOrNull<TextView>(R.id.tvBookScore)?.setText(item.getFavorites()  .toString())
            }
        }


    }
}
