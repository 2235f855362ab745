/*
 * Logs a user in through one of two routes that meet in loginSuccess. The phone route is two
 * steps: getValideCode checks the picture code and asks for an SMS code, then loginByPhone sends
 * the SMS code. Both steps first store the typed number on the shared MiLiWenXueApp.userInfo
 * through sendPhone. The WeChat route authorizes through UMShareAPI and sends the returned profile
 * to weChatLogin. loginSuccess replaces the shared user, keeps the token in SP "token", which app
 * start reads back, and closes the page.
 */
package com.rendalio.mili.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.dispatch.AppLauncher
import app.dispatch.ImageLoader
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.event.EventLoginSuccess
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login2.*
import org.greenrobot.eventbus.EventBus

/**
 * 登录: by phone number (picture code, then SMS code) or by WeChat. The server has no phone-login call
 * of its own: the number goes with the SMS-code and bind-mobile requests, as on the bind-phone page,
 * which shares this layout. On success the user is set and EventLoginSuccess posted.
 */
class LoginActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            // a non-Activity context (a push SDK's) needs a new task
            context.startActivity(Intent(context, LoginActivity::class.java).addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun reSetStatusBarColor() = R.color.white

    override fun getContentLayoutId() = R.layout.activity_login2

    override fun initView() {
        setHeaderLeftIcon(0)
        setHeaderTitleBarColor(R.color.white)
        // The WeChat route sits in the header's right-hand text, beside the phone form.
        setHeaderRightText("微信登录", View.OnClickListener { onWeChatLogin() })
        ivClose.setOnClickListener { finish() }
        tvGetValideCode.setOnClickListener { getValideCode() }
        btnLogin.setOnClickListener { loginByPhone() }
        ivPicYanZhangMA.setOnClickListener { getPicValidateCode() }
        // A picture code is loaded as soon as the page opens, because getValideCode refuses to
        // continue while that field is blank.
        getPicValidateCode()
    }

    private fun getPicValidateCode() {
        // The device id is this install's udid, the same one getSmsCode sends, and the timestamp
        // gives each tap a new URL and so a new picture.
        val url = "https://dev.bookapp.example/api/VerifyCode/index?deviceid=${MiLiWenXueApp.udid}&&timestamp=${System.currentTimeMillis()}"
        ImageLoader.loadImage(this, url, ivPicYanZhangMA)
    }

    /** Marks the next request to carry the typed number (SignInterceptor sends it once). */
    private fun sendPhone(): Boolean {
        // toLongOrNull gives null for a blank field, for any non-digit character such as "12ab",
        // and for numbers beyond Long range; each of these shows the toast instead.
        val phone = etInputPhone.text.toString().toLongOrNull()
        if (phone == null) {
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        MiLiWenXueApp.userInfo.setMobile(phone)
        MiLiWenXueApp.userInfo.setLogintype(true)
        return true
    }

    private fun getValideCode() {
        val picCode = etInputPicYanZhengMa.text.toString()
        // The picture code is checked before the phone number, so with both missing only the
        // picture-code toast appears.
        if (picCode.isBlank()) {
            ToastUtils.showShort("请输入图形验证码")
            return
        }
        if (!sendPhone()) return
        // The countdown starts before the request so the button cannot be tapped twice;
        // onFailResponse stops it again so the user can retry.
        tvGetValideCode.startCountDown()
        RetrofitHelp.getInstance().apiService.getSmsCode(1, MiLiWenXueApp.udid, picCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    ToastUtils.showShort(getString(R.string.valide_code_send_success))
                }

                // Asking for a code shows no loading dialog; the countdown is the only feedback.
                override fun showLoading() = false

                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    super.onFailResponse(response)
                    tvGetValideCode.stopCountDown()
                }
            })
    }

    private fun loginByPhone() {
        val smsCode = etInputMessageCode.text.toString()
        if (smsCode.isBlank()) {
            ToastUtils.showShort("请输入短信验证码")
            return
        }
        if (!sendPhone()) return
        // Only the SMS code is passed here; the number reaches the server through the mark
        // sendPhone set on userInfo.
        RetrofitHelp.getInstance().apiService.bindMobile(smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    loginSuccess(response)
                }

                // A failed login leaves the form on screen instead of the error view, so the user
                // can correct the code.
                override fun showErrorView() = false

                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    super.onFailResponse(response)
                    // Resets the number stored on the shared user, so a failed login does not
                    // leave it there.
                    MiLiWenXueApp.userInfo.setMobile(0)
                }
            })
    }

    private fun onWeChatLogin() {
        // Without WeChat installed the flow stops here, and the WeChat package name is handed to
        // AppLauncher.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(getString(R.string.install_wechat_first_please))
            AppLauncher.launch(this, "com.tencent.mm")
            return
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
                // The loading dialog covers the whole authorization; onComplete, onError and
                // onCancel each hide it.
                showLoading()
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, map: Map<String, String>) {
                hideLoading()
                // Keys missing from the authorization map give null values in these params; the
                // udid ties the account to this device.
                val params = hashMapOf(
                    "wx_openid" to map["openid"],
                    "wx_unionid" to map["unionid"],
                    "wx_nickname" to map["screen_name"],
                    "avatar" to map["iconurl"],
                    "udid" to MiLiWenXueApp.udid
                )
                RetrofitHelp.getInstance().apiService.weChatLogin(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@LoginActivity) {
                        override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                            loginSuccess(response)
                        }

                        override fun showErrorView() = false
                    })
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                ToastUtils.showShort(t.message)
                hideLoading()
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                hideLoading()
            }
        })
    }

    /** Sets the user, keeps its session token, tells the other screens, and closes this page. */
    private fun loginSuccess(response: BaseResponse<BookInfoEntity>) {
        // A success response without user_info is treated as a failed login, and the page stays
        // open.
        val userInfo = response.result?.user_info
        if (userInfo == null) {
            ToastUtils.showShort("登录失败请重试")
            return
        }
        ToastUtils.showShort("登录成功")
        // The user is replaced before the event is posted, so screens that receive
        // EventLoginSuccess already see the new user.
        MiLiWenXueApp.userInfo = userInfo
        // Stored under "token", the key MiLiWenXueApp.onCreate reads, so the session survives a
        // restart.
        SPUtils.getInstance().put("token", userInfo.token)
        // Copied onto the shared config so other screens can tell whether this account is new.
        MiLiWenXueApp.appConfig.is_new = response.result.is_new
        EventBus.getDefault().post(EventLoginSuccess(userInfo))
        // New users pick their reading preferences first, as after a login on the mine page.
        if (response.result.is_new != 0) {
            ReadingPreferActivity.start(this)
        }
        // The page closes even when the preference page was just started, so back does not return
        // to the login form.
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Authorization results come back through this activity, so they are passed to UMShareAPI
        // to complete the WeChat flow started in onWeChatLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
