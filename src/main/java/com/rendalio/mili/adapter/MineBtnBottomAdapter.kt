package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader

/**
 * The menu rows at the bottom of the mine page: icon, title, subtitle and an arrow.
 */
class MineBtnBottomAdapter : BaseQuickAdapter<BtnMenuEntity, BaseViewHolder>(R.layout.item_mine_btn_bottom) {

    override fun convert(holder: BaseViewHolder, item: BtnMenuEntity) {
        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivMineBtnIcon))
        holder.setText(R.id.tvMineBtnTitle, item.title)
        // A null or empty sub_title leaves the subtitle blank; the view is not hidden.
        holder.setText(R.id.tvMineBtnSubTitle, item.sub_title)
    }
}
