/*
 * Shows the user's invite code and invite totals, loaded once by requestData, and wires four
 * buttons to copy the code, share to two WeChat targets or open the friend list. Each tap first
 * checks whether MiLiWenXueApp.userInfo.type equals "2". If it does, the tap opens a
 * LoginPopWindow that ignores outside touches and the back key, and its action runs onWeChatLogin.
 * That path reads WeChat profile data through the Umeng SDK, sends it to weChatLogin, and passes
 * the reply to loginSuccess, which broadcasts the new user info. The activity is its own
 * UMShareListener, so share callbacks and auth callbacks drive the same showLoading and
 * hideLoading pair.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import com.gyf.immersionbar.ImmersionBar
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.InviteDataEntity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.rendalio.mili.event.EventLoginSuccess
import app.net.RetrofitHelp
import app.net.BaseObserver
import app.dispatch.AppLauncher
import app.dispatch.ClipboardUtils
import app.dispatch.ShareHelper
import kotlinx.android.synthetic.main.activity_invite_friend.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class InviteFriendActivity : BaseActivity(), UMShareListener {


    /**
     * Only requestData writes this field, and it stays null until that response arrives, so taps
     * made earlier read a null invite code.
     */
    private var inviteDataEntity: InviteDataEntity? = null

    override fun initStatusBar() {
        //初始化沉浸式
        ImmersionBar.with(this).statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init()
    }

    /**
     * Subscribes on the io scheduler and observes on the main thread, which lets onSuccessResponse
     * write the text views directly.
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.invite().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseResponse<String>>(this@InviteFriendActivity) {
            override fun onSuccessResponse(t: BaseResponse<String>) {
                // Only invite_data is taken from the result; a null result or a null invite_data
                // leaves the field null.
                inviteDataEntity = t.result?.invite_data
                tvMyInviteCode.text = "我的邀请码:" + inviteDataEntity?.invite_code

                // Both counters are shown as the toString of their fields, with no formatting.
                tvAlreadyInvideNumber.text = inviteDataEntity?.disciple_num.toString()
                tvAlreadyRewardJiFen.text = inviteDataEntity?.disciple_gold.toString()
            }
        })
    }

    override fun initView() {
        setHeaderTitle("邀请好友")
        setLeftIconColor(R.color.black)
        setHeaderTitleBarColor(R.color.white)

        // All four handlers use the same gate: type "2" shows the login popup, and any other type
        // runs the button's own action.
        with(tvCopyInviteCode) {
            setOnClickListener {
                when (MiLiWenXueApp.userInfo.type == "2") {
                    true -> {
                        XPopup.Builder(this@InviteFriendActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@InviteFriendActivity, action = {
                                    onWeChatLogin()
                                })).show()
                    }
                    else -> {
                        // Copies the code last loaded by requestData, then confirms with a toast.
                        ClipboardUtils.copyText(inviteDataEntity?.invite_code)
                        ToastUtils.showShort("邀请码已经复制到剪贴板")
                    }
                }
            }
        }

        with(rlBtnInviteWechat) {
            setOnClickListener {
                when (MiLiWenXueApp.userInfo.type == "2") {
                    true -> {
                        XPopup.Builder(this@InviteFriendActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@InviteFriendActivity, action = {
                                    onWeChatLogin()
                                })).show()
                    }
                    else -> {
                        // Passes this activity as the share listener, so onStart, onResult,
                        // onCancel and onError below receive the outcome of this share.
                        ShareHelper.shareEarnings(this@InviteFriendActivity, SHARE_MEDIA.WEIXIN, this@InviteFriendActivity)
                    }
                }
            }
        }

        with(rlBtnInviteFriend) {
            setOnClickListener {
                when (MiLiWenXueApp.userInfo.type == "2") {
                    true -> {
                        XPopup.Builder(this@InviteFriendActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@InviteFriendActivity, action = {
                                    onWeChatLogin()
                                })).show()
                    }
                    else -> {
                        // Same share call as the other button, but aimed at
                        // SHARE_MEDIA.WEIXIN_CIRCLE.
                        ShareHelper.shareEarnings(this@InviteFriendActivity, SHARE_MEDIA.WEIXIN_CIRCLE, this@InviteFriendActivity)
                    }
                }
            }
        }

        with(tvReadAll){
            setOnClickListener {
                when (MiLiWenXueApp.userInfo.type == "2") {
                    true -> {
                        XPopup.Builder(this@InviteFriendActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                                .asCustom(LoginPopWindow(this@InviteFriendActivity, action = {
                                    onWeChatLogin()
                                })).show()
                    }
                    else -> {
                        // Opens FriendListActivity only for users who pass the gate.
                        FriendListActivity.start(this@InviteFriendActivity)
                    }
                }
            }
        }
    }

    /**
     * Reached only from the weChatLogin success callback. The success toast is shown before
     * user_info is checked, so a reply without user_info shows both toasts one after the other.
     */
    private fun loginSuccess(t: BaseResponse<BookInfoEntity>) {
        ToastUtils.showShort("登录成功")
        if (t.result.user_info != null) {
            // The new user info is posted as an EventLoginSuccess event; this activity only broadcasts
            // it and does not update MiLiWenXueApp.userInfo itself.
            EventBus.getDefault().post(EventLoginSuccess(t.result.user_info))
        } else {
            ToastUtils.showShort("登录失败请重试")
        }
    }

    /**
     * Checks first that the Umeng SDK reports WeChat as installed. If not, it shows the install
     * hint and hands a package name to AppLauncher.launch instead of starting auth.
     */
    private fun onWeChatLogin() {
        when {
            UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN) -> {
                // getPlatformInfo reports back through this listener. onStart shows loading, and
                // onCancel, onComplete and onError each hide it, so every auth path clears the
                // loading state.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onCancel(p0: SHARE_MEDIA, p1: Int) {
                        hideLoading()
                    }

                    override fun onComplete(p0: SHARE_MEDIA, p1: Int, p2: MutableMap<String, String>) {
                        hideLoading()
                        // The login request is sent only when MapUtils.isNotEmpty accepts the returned map;
                        // otherwise the callback ends silently after hiding the loading state.
                        if (MapUtils.isNotEmpty(p2)) {
                            // Every WeChat field must be present: a missing openid, unionid,
                            // screen_name or iconurl ends the auth callback here and skips the
                            // login request.
                            RetrofitHelp.getInstance().apiService.weChatLogin(hashMapOf("wx_openid" to (p2["openid"]
                                    ?: return), "wx_unionid" to (p2["unionid"]
                                    ?: return), "wx_nickname" to (p2["screen_name"]
                                    ?: return), "avatar" to (p2["iconurl"]
                                    ?: return), "udid" to MiLiWenXueApp.udid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@InviteFriendActivity) {

                                // Runs on the main thread because of observeOn, so loginSuccess
                                // can show toasts and post the event directly.
                                override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                                    loginSuccess(t)
                                }

                                override fun showErrorView(): Boolean {
                                    return false
                                }
                            })
                        }
                    }

                    override fun onError(p0: SHARE_MEDIA, p1: Int, p2: Throwable) {
                        // Shows the throwable's message as a toast, then hides the loading that
                        // onStart showed.
                        ToastUtils.showShort(p2.message)
                        hideLoading()
                    }

                    override fun onStart(p0: SHARE_MEDIA) {
                        showLoading()
                    }
                })
            }
            else -> {
                ToastUtils.showShort(getString(R.string.install_wechat_first_please))
                AppLauncher.launch(this, "com.tencent.mm")
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_invite_friend

    /**
     * Called for both share buttons when the user backs out of a share, and it clears the loading
     * state.
     */
    override fun onCancel(p0: SHARE_MEDIA?) {
        ToastUtils.showShort("分享取消")
        hideLoading()
    }

    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
        ToastUtils.showShort("分享失败")
        hideLoading()
    }

    /**
     * A successful share shows no toast and only clears the loading state that onStart set.
     */
    override fun onResult(p0: SHARE_MEDIA?) {
        hideLoading()
    }

    override fun onStart(p0: SHARE_MEDIA?) {
        showLoading()
    }

    companion object {
        /**
         * Needs no extras because requestData fetches all the screen's data itself once the
         * activity starts.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, InviteFriendActivity::class.java))
        }
    }


}
