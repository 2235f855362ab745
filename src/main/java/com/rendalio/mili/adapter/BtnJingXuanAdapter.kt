/*
 * Shows menu buttons as rounded images. The delegate gives position 0 the head layout (901) and
 * every later position the body layout (902). convert then loads each item's pic into ivBtn with a
 * corner radius of 8.
 */
package com.rendalio.mili.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader

class BtnJingXuanAdapter : BaseDelegateMultiAdapter<BtnMenuEntity, BaseViewHolder>() {


    private val BTN_HEAD = 901
    private val BTN_BODY = 902

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<BtnMenuEntity>() {
            override fun getItemType(data: List<BtnMenuEntity>, position: Int): Int {
                return if (position == 0) BTN_HEAD else BTN_BODY
            }

        })
        getMultiTypeDelegate()?.run {
            addItemType(BTN_HEAD, R.layout.item_btn_head)?.addItemType(
                BTN_BODY,
                R.layout.item_btn
            )
        }
    }


    override fun convert(holder: BaseViewHolder, item: BtnMenuEntity) {

        val ivBtn = holder.getView<ImageView>(R.id.ivBtn)

        // Both branches make the same call, so head and body rows differ only in the layout each
        // one inflates.
        if (holder.itemViewType == BTN_HEAD) {
            ImageLoader.loadRadiusImage(context, item.pic, ivBtn, 8)
        } else {
            ImageLoader.loadRadiusImage(context, item.pic, ivBtn, 8)
        }
    }
}
