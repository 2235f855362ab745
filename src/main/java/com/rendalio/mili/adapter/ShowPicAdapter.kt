package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.rendalio.mili.R
import app.dispatch.ImageLoader

/**
 * Thumbnails of the pictures picked for a feedback, from their compressed files.
 */
class ShowPicAdapter : BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_show_pic) {

    override fun convert(holder: BaseViewHolder, item: LocalMedia) {
        // Falls back to the original path when the picture has no compressed file (compressPath
        // null).
        ImageLoader.loadImage(context, item.compressPath ?: item.path, holder.getView(R.id.ivPicShow))
    }
}
