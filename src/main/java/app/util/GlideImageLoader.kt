package app.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.interfaces.XPopupImageLoader

/**
 * Loads the image viewer's pictures with Glide. A picked picture (LocalMedia) shows its
 * compressed copy when there is one, as its thumbnail does.
 */
class GlideImageLoader : XPopupImageLoader {

    override fun loadImage(position: Int, uri: Any?, imageView: ImageView) {
        // Any other uri goes to Glide unchanged; path is used only when compressPath is null.
        val source = if (uri is LocalMedia) uri.compressPath ?: uri.path else uri
        Glide.with(imageView).load(source).into(imageView)
    }
}
