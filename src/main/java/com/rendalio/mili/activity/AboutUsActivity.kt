/*
 * Shows the about page, filling two text views from the app-wide config when those values are
 * present, and opens agreement and privacy pages in the in-app web view. The privacy link loads an
 * online page when the network reports connected and a bundled asset file otherwise, while the
 * user agreement always loads online.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.NetworkUtils
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    companion object{
        fun start(context: Context){
            context.startActivity(Intent(context,AboutUsActivity::class.java))
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    override fun initView() {
        setHeaderTitle("关于我们")
        // A null config or null field leaves the layout's default text in place.
        MiLiWenXueApp.appConfig?.about_us_content?.let { tvCompanyInfo.text = it }
        MiLiWenXueApp.appConfig?.about_us_subtitle?.let { tvAdText.text = it }

        //阅读网站用户协议
        tvBtnUserServiceAgreement.setOnClickListener {
            WebviewActivity.start(this,"https://dev.bookapp.example/api/wap/userAgreement")
        }

        //隐私政策
        tvBtnYinSiZhengCe.setOnClickListener {
            //加载在线连接
            if(NetworkUtils.isConnected()){
                WebviewActivity.start(this,"https://dev.bookapp.example/api/wap/privacyPolicy")
            //需要离线方案
            }else{
                WebviewActivity.start(this,"file:///android_asset/private_knows.html")
            }
        }
    }
}
