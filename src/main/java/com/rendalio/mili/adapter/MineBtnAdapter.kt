package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader

/**
 * The row of buttons on the mine page, each an icon over its title.
 */
class MineBtnAdapter : BaseQuickAdapter<BtnMenuEntity, BaseViewHolder>(R.layout.item_mine_btn) {

    override fun convert(holder: BaseViewHolder, item: BtnMenuEntity) {
        // Views are recycled, so both the icon and the title are set on every bind.
        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivMineBtn))
        holder.setText(R.id.tvMineBtn, item.title)
    }
}
