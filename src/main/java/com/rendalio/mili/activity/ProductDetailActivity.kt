/*
 * Shows one product passed in through the intent and lets the user exchange points for it. start
 * packs the product as a parcelable extra under "product", and the lazy property unpacks it on
 * first use. initView fills the banner and text views from that product. The exchange button sends
 * the product id to the server, and on success it opens JiFenDetailActivity and shows the server's
 * message.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.view.View
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.BannerStringAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.FuLiProductEntity
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_product_detail.*

class ProductDetailActivity : BaseActivity() {

    //传递过来的商品数据
    private val productEntity: FuLiProductEntity.ListBean by lazy {
        // The cast turns a missing or wrong "product" extra into a crash on first access, so
        // start must always put the extra.
        intent.getParcelableExtra<FuLiProductEntity.ListBean>("product") as FuLiProductEntity.ListBean
    }


    // Built lazily from the same product's img_list, so it is first created inside initView, after
    // the extra is read.
    private val bannersAdapter: BannerStringAdapter by lazy {
        BannerStringAdapter(productEntity.img_list)
    }

    override fun getContentLayoutId(): Int = R.layout.activity_product_detail

    override fun initView() {
        setHeaderTitle(productEntity.title)
        // The synthetic view reference carries no generic types, so this unchecked cast is what
        // lets setAdapter accept a String adapter.
        @Suppress("UNCHECKED_CAST")
        (bannerProductIcon as Banner<String, BannerStringAdapter>).setAdapter(bannersAdapter)
        bannerProductIcon.isAutoLoop(true)
        bannerProductIcon.setIndicator(RectangleIndicator(this))
        // Indicator width and spacing are given in dp and converted to pixels for the current
        // screen.
        bannerProductIcon.setIndicatorNormalWidth(ConvertUtils.dp2px(12f))
        bannerProductIcon.setIndicatorSpace(ConvertUtils.dp2px(4f))
        bannerProductIcon.setIndicatorRadius(0)
        // Called after the adapter and indicator are set, so auto-looping starts with the final
        // configuration.
        bannerProductIcon.start()

        tvProductTitle.text = productEntity.title
        tvProductAlreadyExchange.text = "已兑${productEntity.sale_num}件"
        tvJiFen.text = "${productEntity.gold}积分"
        tvProductDetail.text = productEntity.content

        tvBtnConfirmExchange.setOnClickListener {
            confirmExchange()
        }
        // The detail group is hidden when content is null, empty or only whitespace; for example,
        // content "  " gives GONE.
        gpProductDetail.visibility =
            if (productEntity.content.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    // The request is subscribed on io() and observed on mainThread(), and that order keeps the success
    // callback where it can touch views.
    private fun confirmExchange() {
        // run the exchange request and handle the reply in the observer below
        RetrofitHelp.getInstance()
            .apiService
            .exchange(productEntity.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // This activity is not finished here, so Back from the points detail screen
                    // returns to this product.
                    JiFenDetailActivity.start(this@ProductDetailActivity)
                    ToastUtils.showShort(response.msg)
                }

                // Answers false to BaseObserver's showErrorView hook for this exchange request.
                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    companion object {
        fun start(
            context: Context,
            productEntity: FuLiProductEntity.ListBean
        ) {
            context.startActivity(Intent(context, ProductDetailActivity::class.java).apply {
                // The key "product" must match the one the lazy productEntity reads, or that read
                // crashes.
                this.putExtra("product", productEntity)
            })
        }
    }
}
