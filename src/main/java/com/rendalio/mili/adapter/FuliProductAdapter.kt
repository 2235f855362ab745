/*
 * Loads each product picture with corner radius 8 and shows the title and points. The layout can
 * be swapped through the constructor, but it must hold ivProductPic, tvProductTitle and
 * tvProductGold.
 */
package com.rendalio.mili.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rendalio.mili.R
import com.rendalio.mili.entity.FuLiProductEntity
import app.dispatch.ImageLoader

/**
 * Products that can be exchanged for points: picture, title, price in points.
 */
class FuliProductAdapter(layoutResId: Int = R.layout.item_fuli_product_layout) :
    BaseQuickAdapter<FuLiProductEntity.ListBean, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: FuLiProductEntity.ListBean) {
        ImageLoader.loadRadiusImage(context, item.pic, holder.getView(R.id.ivProductPic), 8)
        holder.setText(R.id.tvProductTitle, item.title)
        // For example, a gold of 300 is shown as "300积分".
        holder.setText(R.id.tvProductGold, "${item.gold}积分")
    }
}
