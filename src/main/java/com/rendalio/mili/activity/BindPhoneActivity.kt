/*
 * Binds a phone number to the current user using the login layout. It loads a picture captcha tied
 * to the device id, requests an SMS code once the phone and picture code are entered, then submits
 * the SMS code. Both requests check their inputs in order, stop at the first missing field with a
 * toast, and write the parsed phone and login type into the app-wide user info before calling the
 * API. A successful bind returns the phone to the caller through the activity result and finishes,
 * and a failed SMS request stops the countdown.
 */
package com.rendalio.mili.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.dispatch.ImageLoader
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login2.*

class BindPhoneActivity : BaseActivity(){
     private lateinit var nickname:String
     private lateinit var avatar:String
     private lateinit var wx_unionid:String//微信唯一ID
     private lateinit var wx_openid:String//微信唯一openid

    companion object {
        /**
         * Uses request code 2455; a successful bind answers with result code 2456 and the number
         * in the "phone" extra.
         */
        fun startForResult(context: Activity){
            context.startActivityForResult(Intent(context, BindPhoneActivity::class.java), 2455)
        }

        fun start(context: Context){
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }

    override fun reSetStatusBarColor(): Int {
        return R.color.white
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.white
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initView() {
        setHeaderLeftIcon(0)

        setHeaderTitleBarColor(R.color.white)
        tvTitle.text = "绑定手机号码"
        btnLogin.text = "绑定"

        //获取验证码处理
        tvGetValideCode.setOnClickListener {
            getValideCode()
        }

        //登录
        btnLogin.setOnClickListener {
            bindPhone()
        }

        //关闭
        ivClose.setOnClickListener {
            finish()
        }

        rlBottom.visibility = View.GONE
        //初始化显示一张图形验证码
        getPicValidateCode()

        //重新获取一张图形验证码
        ivPicYanZhangMA.setOnClickListener {
            getPicValidateCode()
        }

    }


    // Checks run in this order: picture code, then SMS code, then phone. The login type is set
    // before any check, so it changes even when validation stops early.
    private fun bindPhone() {
        //输入手机号码
        val phone = etInputPhone.text.toString()

        MiLiWenXueApp.userInfo?.setLogintype(true)

        //输入图形验证码
        val picCode = etInputPicYanZhengMa.text.toString()
        if(picCode.isBlank()) {
            ToastUtils.showShort("请输入图形验证码")
            return
        }

        //输入短信验证码
        val smsCode = etInputMessageCode.text.toString()
        if(smsCode.isBlank()) {
            ToastUtils.showShort("请输入短信验证码")
            return
        }

        // An empty or non-numeric phone field gets the same prompt as the login page.
        val mobile = phone.toLongOrNull()
        if(mobile == null) {
            ToastUtils.showShort("请输入手机号码")
            return
        }
        MiLiWenXueApp.userInfo?.setMobile(mobile)


        // Only the SMS code is passed to bindMobile; the phone number is kept locally in userInfo.
        RetrofitHelp.getInstance().getApiService().bindMobile(smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this){
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    // Re-parsing cannot fail here, because toLongOrNull already accepted the same
                    // text, e.g. "12345" becomes 12345.
                    MiLiWenXueApp.userInfo!!.setMobile(phone.toLong())
                    ToastUtils.showShort("绑定手机成功")
                    val intent = Intent()
                    intent.putExtra("phone",phone)
                    setResult(2456,intent)
                    finish()
                }

                override fun showLoading(): Boolean {
                    return false
                }

                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    super.onFailResponse(response)
                    // On failure the stored mobile is reset to 0, replacing the value written
                    // before the request.
                    MiLiWenXueApp.userInfo!!.setMobile(0)
                }
            })
    }

    private fun getPicValidateCode() {
        // The timestamp gives each request a distinct URL, so tapping the image asks for a new
        // captcha instead of repeating the same address.
        val url = "https://dev.bookapp.example/api/VerifyCode/index?deviceid=${MiLiWenXueApp.udid}&&timestamp=${System.currentTimeMillis()}"
        //需要重新获取图形验证码
        ImageLoader.loadImage(this,url,ivPicYanZhangMA)
    }

    // The phone is checked and stored before the picture code, so the mobile is saved even when
    // the picture code is still empty.
    private fun getValideCode() {
        //输入手机号码
        val phoneNumber = etInputPhone.text.toString()

        // The phone text is checked the same way, before the picture-code check.
        val mobile = phoneNumber.toLongOrNull()
        if(mobile == null) {
            ToastUtils.showShort("请输入手机号码")
            return
        }
        MiLiWenXueApp.userInfo?.setMobile(mobile)

        MiLiWenXueApp.userInfo?.setLogintype(true)

        //输入图形验证码
        val picCode = etInputPicYanZhengMa.text.toString()
        if(picCode.isBlank()) {
            ToastUtils.showShort("请输入图形验证码")
            return
        }

        //开始倒计时
        tvGetValideCode.startCountDown()

        // The device id goes along with the picture code, matching the udid used when the captcha
        // image was loaded.
        RetrofitHelp.getInstance().getApiService().getSmsCode(2,MiLiWenXueApp.udid,picCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this){
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    //发送短信验证码成功
                    ToastUtils.showShort(getString(R.string.valide_code_send_success))

                }

                override fun showLoading(): Boolean {
                    return false
                }

                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    super.onFailResponse(response)
                    tvGetValideCode.stopCountDown()
                }
            })
    }

}
