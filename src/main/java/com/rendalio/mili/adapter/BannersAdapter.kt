package com.rendalio.mili.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ImageLoader
import com.rendalio.mili.entity.BtnMenuEntity
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner pages showing each entry's picture; the list passed in is shown as it changes.
 */
class BannersAdapter(data: MutableList<BtnMenuEntity>) :
    BannerAdapter<BtnMenuEntity, BannersAdapter.ImageHolder>(data) {

    /**
     * The ImageView is the holder's whole item view.
     */
    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        return ImageHolder(newPageImage(parent))
    }

    override fun onBindView(holder: ImageHolder, data: BtnMenuEntity, position: Int, size: Int) {
        // Corner radius 8, as for the menu buttons and products.
        ImageLoader.loadRadiusImage(holder.imageView.context, data.pic, holder.imageView, 8)
    }

    companion object {
        /** A page must fill the banner, or its ViewPager2 refuses it. */
        fun newPageImage(parent: ViewGroup): ImageView {
            return ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // CENTER_CROP fills the page and crops the edges rather than leaving empty bars.
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }
}
