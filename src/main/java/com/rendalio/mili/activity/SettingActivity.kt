/*
 * Builds the settings screen, where each row opens a dialog, another screen or a network request,
 * and which rows act depends on the shared MiLiWenXueApp.userInfo. Requests go through
 * RetrofitHelp's apiService on the io scheduler and report back on the main thread through
 * BaseObserver subclasses, each of which turns the loading indicator off. Logout drops the stored
 * token and user and posts EventLogout, then starts a tourist login that refills userInfo and the
 * token and posts TouristLoginEvent. The invite-code row sends users with no type or with type "2"
 * to WeChat login first, and lets other users type a code to bind.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.TouristLoginEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnInputClickListener
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import app.model.TouristLoginEvent
import com.rendalio.mili.event.EventLoginSuccess
import com.rendalio.mili.event.EventLogout
import app.net.RetrofitHelp
import app.net.BaseObserver
import app.dispatch.AppLauncher
import app.dispatch.DataCleanManager
import app.dispatch.NotificationSettings
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    companion object {
        /**
         * The type is stored as the "index" extra. A value of "0" makes initView click the
         * invite-code row at once, so the bind flow opens directly.
         */
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, SettingActivity::class.java).apply { putExtra("index", type) })
        }
    }

    override fun initView() {
        setHeaderTitle("设置")
        // The cache size is read once, when the view is built, and shown as text. After clearing
        // it is replaced by a fixed text rather than measured again.
        val cacheSize = DataCleanManager.getTotalCacheSize(this)
        itemCleaCache.setRightText(cacheSize)

        val versionName = AppUtils.getAppVersionName()
        itemVersionCode.setRightText(versionName)

        // Binding is offered only when a user is loaded and invite_uid is 0. Any other user sees
        // the already-bound text, the row loses its arrow and no click listener is set.
        if (MiLiWenXueApp.userInfo != null && MiLiWenXueApp.userInfo.invite_uid == 0L) {
            itemInviteCode.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Users with a blank type, and users of type "2", get the login popup instead
                    // of the code dialog. It can't be dismissed by touching outside or by pressing
                    // back, and its callback runs onWeChatLogin.
                    if (MiLiWenXueApp.userInfo.type.isNullOrBlank()){
                        XPopup.Builder(this@SettingActivity)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@SettingActivity) { onWeChatLogin() })
                                .show()
                    } else if (MiLiWenXueApp.userInfo.type == "2") {
                        XPopup.Builder(this@SettingActivity)
                                .dismissOnTouchOutside(false)
                                .dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@SettingActivity) { onWeChatLogin() })
                                .show()
                    } else {
                        // Other users type a code in an input dialog with a counter of 15. The
                        // counter colour is transparent, so the count does not show.
                        CircleDialog.Builder()
                                .setCanceledOnTouchOutside(false)
                                .setCancelable(true)
                                .setTitle("请输入您的邀请码")
                                .setInputHint("请输入您的邀请码")
                                .setInputShowKeyboard(true).setInputCounter(15)
                                .setNegative("取消", null as View.OnClickListener?)
                                .setInputCounterColor(ContextCompat.getColor(this@SettingActivity, R.color.transparent))
                                .setPositiveInput("确定", object : OnInputClickListener {
                                    // Empty input shows a toast and returns false without sending
                                    // anything. Any other text starts the bind request and returns
                                    // true without waiting for the server's answer.
                                    override fun onClick(message: String?, textContent: View?): Boolean {
                                        if (TextUtils.isEmpty(message)) {
                                            ToastUtils.showShort("邀请码不能为空")
                                            return false
                                        }
                                        onInviteByFriend(message!!)
                                        return true
                                    }
                                })
                                .show(supportFragmentManager)
                    }

                }
            })
        } else{
            itemInviteCode.setRightText("已经绑定过")
            itemInviteCode.hideArrow()
        }

        itemMessagePush.setOnClickListener { NotificationSettings.open(this) }

        itemAboutUs.setOnClickListener { AboutUsActivity.start(this) }

        // A confirmation dialog that can't be cancelled guards the clear, so the cache is wiped
        // only after the positive button is pressed.
        itemCleaCache.setOnClickListener {
            CircleDialog.Builder()
                    .setWidth(0.8f)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("清除缓存").setText("您确定要清除缓存吗？")
                    .setNegative("取消", null as View.OnClickListener?)
                    .setPositive("确定", object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Clearing runs on the main thread inside the click handler, before
                            // the label is updated.
                            DataCleanManager.clearAllCache(this@SettingActivity)
                            itemCleaCache.setRightText("0K")
                        }
                    })
                    .show(supportFragmentManager)
        }

        // This row deletes nothing itself. It only opens the cancellation rules page in
        // WebviewActivity.
        itemDeleteAccount.setOnClickListener {
            WebviewActivity.start(this@SettingActivity, "https://app.example/api/wap/cancellationRule")

        }
        
        // Passes this app's own package name to AppLauncher, so the rating row opens a launch for
        // this same app.
        itemGoodRemark.setOnClickListener { AppLauncher.launch(this@SettingActivity, AppUtils.getAppPackageName()) }

        // The logout button is hidden for type "2" and shown for any other non-blank type. For a
        // blank type its visibility stays as the layout sets it.
        if (MiLiWenXueApp.userInfo.type.isNullOrBlank()){

        }else if (MiLiWenXueApp.userInfo.type == "2"){
            btnLogout.visibility=View.GONE
        }else{
            btnLogout.visibility=View.VISIBLE
        }

        btnLogout.setOnClickListener {
            CircleDialog.Builder()
                    .setWidth(0.8f)
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setTitle("退出登录").setText("您确定要退出登录吗？")
                    .setNegative("取消",null as View.OnClickListener?)
                    .setPositive("确定",object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            logout()
                        }
                    })
                    .show(supportFragmentManager)

        }

        // This must run after the invite row's listener is set above, because performClick only
        // fires the listener attached at that moment. For a bound user the row has no listener, so
        // nothing opens.
        var stringExtra = intent.getStringExtra("index")
        if (TextUtils.equals(stringExtra, "0")){
            itemInviteCode.performClick()
        }
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.activity_backgroup2
    }
    

    /**
     * The WeChat authorization is deleted right after the logout request is subscribed, without
     * waiting for the server. EmptyAuthListener ignores the outcome of that call.
     */
    private fun logout() {
        RetrofitHelp.getInstance().apiService
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this){
                    // After server logout the old user and its token are dropped and the event is
                    // posted. A tourist login is then started to give the app a session again. The
                    // activity finishes without waiting for that login.
                    override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                        MiLiWenXueApp.userInfo = UserInfoEntity()
                        SPUtils.getInstance().remove("token")
                        EventBus.getDefault().post(EventLogout())
                        loginTourist()
                        this@SettingActivity.finish()
                    }

                    override fun showLoading(): Boolean {
                        return false
                    }
                })


        //删除当前微信授权
        UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN,EmptyAuthListener())
    }

    /**
     * Logs in as a tourist with the device udid from appConfig. The result is applied only when
     * user_info is present. Otherwise the empty user set by logout stays in place.
     */
    private fun loginTourist(){
        RetrofitHelp.getInstance().apiService
                .touristLogin(MiLiWenXueApp.appConfig.udid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<TouristLoginEntity>>(this) {
                    override fun showLoading(): Boolean {
                        return false
                    }

                    // The token is set on the in-memory user and also saved under "token" in
                    // SPUtils, the same key logout removes. is_new is copied into the shared
                    // appConfig before TouristLoginEvent is posted, so listeners see the updated
                    // values.
                    override fun onSuccessResponse(response: BaseResponse<TouristLoginEntity>) {
                        if (response.result.user_info != null) {
                            MiLiWenXueApp.userInfo = response.result.user_info
                            MiLiWenXueApp.userInfo.token = response.result.token
                            SPUtils.getInstance().put("token", response.result.token)
                            MiLiWenXueApp.appConfig.is_new = response.result.is_new
                            EventBus.getDefault().post(TouristLoginEvent())
                            Gson().toJson(response)
                        }
                    }

                    override fun onFailResponse(response: BaseResponse<TouristLoginEntity>) {
                        Gson().toJson(response)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Gson().toJson(e)
                    }
                })
    }

    /**
     * Every callback is empty. Its only use is as the required listener for deleteOauth, whose
     * result this screen does not use.
     */
    private class EmptyAuthListener : UMAuthListener {
        override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
        }

        override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: MutableMap<String, String>?) {

        }

        override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {

        }

        override fun onStart(share_media: SHARE_MEDIA?) {
        }
    }

    /**
     * If WeChat is missing, shows a toast and hands the package name to AppLauncher. Otherwise
     * asks UMShareAPI for the WeChat profile. Loading shows from onStart until onComplete, onError
     * or onCancel hides it.
     */
    private fun onWeChatLogin() {
        // 需要判断用户是否安装了软件。
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(getString(R.string.install_wechat_first_please))
            AppLauncher.launch(this, "com.tencent.mm")
        } else {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(share_media: SHARE_MEDIA?) {
                    showLoading()
                }

                override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: MutableMap<String, String>) {
                    hideLoading()
                    // The login request is sent only when MapUtils.isNotEmpty accepts the map. Otherwise nothing
                    // happens after loading is hidden.
                    if (MapUtils.isNotEmpty(map)) {
                        // Nothing is sent if WeChat omits any of these fields. The udid ties the
                        // WeChat account to this device.
                        val fields = hashMapOf(
                                "wx_openid" to (map["openid"] ?: return),
                                "wx_unionid" to (map["unionid"] ?: return),
                                "wx_nickname" to (map["screen_name"] ?: return),
                                "avatar" to (map["iconurl"] ?: return),
                                "udid" to MiLiWenXueApp.appConfig.udid
                        )

                        // The profile fields go to weChatLogin. Only a success response reaches
                        // loginSuccess; any other outcome is left to BaseObserver.
                        RetrofitHelp.getInstance().apiService
                                .weChatLogin(fields)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@SettingActivity) {

                                    override fun showLoading(): Boolean {
                                        return false
                                    }

                                    override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                                        loginSuccess(response)
                                    }
                                })
                    }
                }

                override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable) {
                    ToastUtils.showShort(throwable.message)
                    hideLoading()
                }

                override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                    hideLoading()
                }
            })
        }
    }

    /**
     * The success toast is shown before user_info is checked, so a null user_info shows it
     * followed by the retry toast. The user is not stored here; it is only passed on in
     * EventLoginSuccess.
     */
    private fun loginSuccess(response: BaseResponse<BookInfoEntity>) {
        ToastUtils.showShort("登录成功")
        if (response.result.user_info != null) {
            EventBus.getDefault().post(EventLoginSuccess(response.result.user_info))
        } else {
            ToastUtils.showShort("登录失败请重试")
        }
    }

    /**
     * Sends the typed code to bindInviteCode. On success the row shows the bound text and is
     * disabled, so the dialog can't be opened again on this screen. Failures go to BaseObserver's
     * default handling.
     */
    private fun onInviteByFriend(text: String) {
        RetrofitHelp.getInstance().apiService.bindInviteCode(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                    override fun showLoading(): Boolean {
                        return false
                    }

                    override fun onSuccessResponse(response: BaseResponse<String>) {
                        ToastUtils.showShort("绑定成功")
                        itemInviteCode.setRightText("已经绑定过")
                        itemInviteCode.isEnabled = false
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }
}
