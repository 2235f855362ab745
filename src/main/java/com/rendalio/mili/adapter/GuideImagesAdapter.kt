/*
 * Each item is a drawable resource id, set straight into the page's image view, with nothing
 * loaded through ImageLoader.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R

/**
 * The guide pages, one drawable each.
 */
class GuideImagesAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_guide_image) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.ivGuide, item)
    }
}
