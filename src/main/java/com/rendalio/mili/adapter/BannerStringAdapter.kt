/*
 * Shows a list of picture addresses in the banner, reusing BannersAdapter's holder and full-size
 * page image. Unlike that adapter, it loads each address without rounded corners.
 */
package com.rendalio.mili.adapter

import android.view.ViewGroup
import app.dispatch.ImageLoader
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner pages showing one picture address each.
 */
class BannerStringAdapter(images: List<String>?) :
    BannerAdapter<String, BannersAdapter.ImageHolder>(images) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannersAdapter.ImageHolder {
        return BannersAdapter.ImageHolder(BannersAdapter.newPageImage(parent))
    }

    override fun onBindView(holder: BannersAdapter.ImageHolder, data: String, position: Int, size: Int) {
        ImageLoader.loadImage(holder.imageView.context, data, holder.imageView)
    }
}
