/*
 * Loads each menu button's picture through ImageLoader with corner radius 8; no title is shown and
 * taps are left to the caller.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader

/**
 * The channel's menu buttons, each shown by its picture.
 */
class BtnAdapter : BaseQuickAdapter<BtnMenuEntity, BaseViewHolder>(R.layout.item_btn) {

    override fun convert(holder: BaseViewHolder, item: BtnMenuEntity) {
        ImageLoader.loadRadiusImage(context, item.pic, holder.getView(R.id.ivBtn), 8)
    }
}
