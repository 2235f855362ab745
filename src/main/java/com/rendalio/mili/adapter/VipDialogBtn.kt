package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader

/**
 * The member privileges shown in the recharge-success popup, as in the member centre.
 */
class VipDialogBtn : BaseQuickAdapter<BtnMenuEntity, BaseViewHolder>(R.layout.item_vip_special_layout) {

    override fun convert(holder: BaseViewHolder, item: BtnMenuEntity) {
        ImageLoader.loadImage(context, item.pic, holder.getView(R.id.ivSpecialIcon))
        holder.setText(R.id.tvSpecialTitle, item.title)
    }
}
