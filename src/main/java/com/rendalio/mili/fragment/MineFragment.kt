package com.rendalio.mili.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.activity.LoginPopWindow
import com.rendalio.mili.activity.MainActivity
import com.rendalio.mili.activity.MessageCenterActivity
import com.rendalio.mili.activity.PersonalInfoActivity
import com.rendalio.mili.activity.ReadingPreferActivity
import com.rendalio.mili.activity.SettingActivity
import com.rendalio.mili.activity.SmallChangeActivity
import com.rendalio.mili.activity.VipCenterActivity
import com.rendalio.mili.adapter.MineBtnAdapter
import com.rendalio.mili.adapter.MineBtnBottomAdapter
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.MessageEntity
import com.rendalio.mili.entity.UserInfoEntity
import com.rendalio.mili.event.EventLoginSuccess
import com.rendalio.mili.event.EventLogout
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.ActionRouter
import app.dispatch.AppLauncher
import app.dispatch.FormatUtil
import app.dispatch.ImageLoader
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {
    private val mineBtnAdapter by lazy { MineBtnAdapter() }
    private val mineBtnBottomAdapter by lazy { MineBtnBottomAdapter() }
    private var picOffset: Float = 0f

    /**
     * Fetches the WeChat profile through the share SDK and exchanges it for an app login. If
     * WeChat is not installed, it shows a toast and calls AppLauncher with the WeChat package name
     * instead of starting authorization.
     */
    private fun onWeChatLogin() {
        if (!UMShareAPI.get(context).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(getString(R.string.install_wechat_first_please))
            AppLauncher.launch(context, "com.tencent.mm")
        } else {
            UMShareAPI.get(context).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(share_media: SHARE_MEDIA, action: Int, map: Map<String, String>) {
                    dismissLoading()
                    if (MapUtils.isNotEmpty(map)) {
                        val params = HashMap<String, String>()
                        // A missing openid, unionid, screen_name or iconurl key ends the SDK
                        // callback here, and the login request is never sent.
                        params["wx_openid"] = map["openid"] ?: return
                        params["wx_unionid"] = map["unionid"] ?: return
                        params["wx_nickname"] = map["screen_name"] ?: return
                        params["avatar"] = map["iconurl"] ?: return
                        params["udid"] = MiLiWenXueApp.udid
                        RetrofitHelp.getInstance().apiService.weChatLogin(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(requireContext()) {
                                // Login failures show no error view in place of the fragment
                                // content.
                                override fun showErrorView(): Boolean = false

                                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                                    loginSuccess(response)
                                }

                            })
                    }
                }

                override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
                    dismissLoading()
                }

                override fun onError(share_media: SHARE_MEDIA, action: Int, throwable: Throwable) {
                    ToastUtils.showShort(throwable.message)
                    dismissLoading()
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                    // The loading indicator shown here is dismissed in each of onComplete,
                    // onCancel and onError, so every outcome clears it.
                    showLoading()
                }
            })
        }
    }

    /**
     * Loads the profile and menu buttons, then the unread message count. The two requests run
     * independently, so either may finish first.
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.homeInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(requireContext(), this@MineFragment) {
                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    setUserInfo(response.result.user_info)
                    response.result?.scroll?.let {
                        mineBtnAdapter.setNewData(it)
                    }
                    response.result?.button?.let {
                        mineBtnBottomAdapter.setNewData(it)
                    }
                }

                // The spinner is shown only while needLoad is set, so resumed refreshes stay
                // silent.
                override fun showLoading(): Boolean = needLoad
            })

        RetrofitHelp.getInstance().apiService.messageCount(page, type = "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<MessageEntity>>(requireContext(), this@MineFragment) {
                override fun showErrorToast(): Boolean = false

                override fun onSuccessResponse(response: BaseResponse<MessageEntity>) {
                    // Unread user messages plus unread system messages
                    val sum = response.result.user_un_read_count.toInt() + response.result.sys_un_read_count.toInt()
                    // A zero total hides the badge rather than showing "0".
                    if (sum != 0) {
                        requireView().findViewById<TextView>(R.id.tvNum).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNum).text = sum.toString()
                    } else {
                        requireView().findViewById<TextView>(R.id.tvNum).visibility = View.GONE
                    }
                }

                override fun showLoading(): Boolean = needLoad
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the share SDK. Without this, the WeChat authorization
        // result never reaches the UMAuthListener in onWeChatLogin.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        EventBus.getDefault()
            .unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        // userInfo must be non-null here or the !! throws. A blank token resets every profile
        // field to the logged-out placeholders.
        if (MiLiWenXueApp.userInfo!!.token.isNullOrBlank()) {
            showLoggedOut()
        } else if (MiLiWenXueApp.userInfo?.token != null && !needLoad) {
            loadFirstPage()
        }
        super.onResume()
        // Runs after super.onResume so the view exists. It pushes the settings button below the
        // transparent status bar.
        ImmersionBar.setTitleBarMarginTop(this, requireView().findViewById(R.id.ivBtnSetting))
        ImmersionBar.with(this)
            .autoDarkModeEnable(true)
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()

    }

    /**
     * Delivered on the main thread because setUserInfo touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(userLogin: EventLoginSuccess) {
        setUserInfo(userLogin.userInfo)
    }


    /**
     * With no thread mode given, this runs on the posting thread. The logged-out placeholders touch
     * views, so it must be posted from the main thread.
     */
    @Subscribe
    fun onUserLogout(logout: EventLogout) {
        showLoggedOut()
    }

    private fun showLoggedOut() {
        requireView().findViewById<ImageView>(R.id.ivUserHead).setImageResource(R.mipmap.icon_unlogin)
        requireView().findViewById<TextView>(R.id.tvUserNick).text = "未登录"
        requireView().findViewById<ImageView>(R.id.ivIsVip).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivIsVip).setImageResource(R.mipmap.icon_vip)
        requireView().findViewById<TextView>(R.id.tvInvitationCode).text = "登录赚取零花钱"
        requireView().findViewById<ImageView>(R.id.ivIsVip).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvVipDay).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rlVipBG).background = resources.getDrawable(R.mipmap.bg_unvip)
        requireView().findViewById<TextView>(R.id.tvTotalPrice).text = "-"
        requireView().findViewById<TextView>(R.id.tvWithdrawalPrice).text = "-"
        requireView().findViewById<TextView>(R.id.tvBalancePrice).text = "-"
    }

    private fun loginSuccess(response: BaseResponse<BookInfoEntity>) {
        ToastUtils.showShort("登录成功")
        if (response.result.user_info != null) {
            // Posting this event lets every subscriber, including this fragment's onUserLogin,
            // refresh its UI from the new user info.
            EventBus.getDefault().post(EventLoginSuccess(response.result.user_info))
            // The flag is stored globally before the branch, so it is set whether or not the
            // preference screen opens.
            MiLiWenXueApp.appConfig.is_new = response.result.is_new
            // New users pick their reading preferences first
            if (response?.result?.is_new == 0) {
                return
            } else {
                ReadingPreferActivity.start(requireContext())
            }
        } else {
            ToastUtils.showShort("登录失败请重试")
        }
    }


    override fun initView(view: View) {
        // Registered here and unregistered in onDestroy. Both subscribe methods need the view, so
        // events before initView or after destruction are not handled.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.rvMineBtn).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        val divider = VerticalDividerItemDecoration.Builder(requireContext())
            .sizeResId(R.dimen.normal_divider)
            .colorResId(R.color.transparent)
            .build()
        requireView().findViewById<RecyclerView>(R.id.rvMineBtn).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rvMineBtn).adapter = mineBtnAdapter
        // A tapped button is dispatched by its type_name through ActionRouter. The bottom list
        // below uses the same scheme.
        mineBtnAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val btnMenuEntity = mineBtnAdapter.data[position]
                ActionRouter.route(requireContext(), btnMenuEntity.type_name)
            }
        })
        val decoration = HorizontalDividerItemDecoration.Builder(requireContext())
            .sizeResId(R.dimen.divider_size)
            .colorResId(R.color.divider_color)
            .showLastDivider()
            .build()
        requireView().findViewById<RecyclerView>(R.id.rvMineBtnBottom).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rvMineBtnBottom).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rvMineBtnBottom).adapter = mineBtnBottomAdapter
        mineBtnBottomAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val btnMenuEntity = mineBtnBottomAdapter.data[position]
                ActionRouter.route(requireContext(), btnMenuEntity.type_name)
            }
        })

        requireView().findViewById<ImageView>(R.id.ivBtnSetting).setOnClickListener {
            SettingActivity.start(requireContext(), "1")
        }

        requireView().findViewById<LinearLayout>(R.id.llWithdrawalPrice).setOnClickListener {
            SmallChangeActivity.start(requireContext())
        }

        requireView().findViewById<LinearLayout>(R.id.llTotalPrice).setOnClickListener {
            SmallChangeActivity.start(requireContext())
        }

        requireView().findViewById<LinearLayout>(R.id.llBalancePrice).setOnClickListener {
            SmallChangeActivity.start(requireContext())
        }

        requireView().findViewById<TextView>(R.id.tvBtnOpenVip).setOnClickListener {
            VipCenterActivity.start(requireContext())
        }

        requireView().findViewById<RelativeLayout>(R.id.rlBtnMessage).setOnClickListener {
            MessageCenterActivity.start(requireContext())
        }

        // The login popup opens when the user type is blank or "2". Any other type leaves this row
        // inert.
        requireView().findViewById<LinearLayout>(R.id.llLogin).setOnClickListener {
            if (MiLiWenXueApp.userInfo!!.type.isNullOrBlank()) {
                XPopup.Builder(context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(
                        LoginPopWindow(
                            requireContext()
                        ) {
                            onWeChatLogin()
                        }
                    ).show()
            } else {
                if (MiLiWenXueApp.userInfo!!.type.equals("2")) {
                    XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(
                            LoginPopWindow(
                                requireContext()
                            ) {
                                onWeChatLogin()
                            }
                        ).show()
                }
            }
        }

        // Same popup rule as the login row. Any other type opens personal info instead.
        requireView().findViewById<ImageView>(R.id.ivUserHead).setOnClickListener {
            if (MiLiWenXueApp.userInfo!!.type.isNullOrBlank()) {
                XPopup.Builder(context)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(
                        LoginPopWindow(
                            requireContext()
                        ) {
                            onWeChatLogin()
                        }
                    ).show()
            } else {
                if (MiLiWenXueApp.userInfo!!.type.equals("2")) {
                    XPopup.Builder(context)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(
                            LoginPopWindow(
                                requireContext()
                            ) {
                                onWeChatLogin()
                            }
                        ).show()
                } else {
                    PersonalInfoActivity.start(requireContext())
                }
            }
        }

    }

    /**
     * Stores the user as the global userInfo and persists its token before updating any view.
     * Later reads of userInfo see this object even if a view update below throws.
     */
    private fun setUserInfo(userInfo: UserInfoEntity) {
        Gson().toJson(userInfo)
        MiLiWenXueApp.userInfo = userInfo
        if (userInfo != null) {
            requireView().findViewById<TextView>(R.id.tvUserNick).text = userInfo.nickname
            if (userInfo.avatar.isNullOrBlank()) {
                requireView().findViewById<ImageView>(R.id.ivUserHead).setImageResource(R.mipmap.icon_unlogin)
            } else {
                ImageLoader.loadCircleImage(
                    requireContext(),
                    userInfo.avatar,
                    requireView().findViewById<ImageView>(R.id.ivUserHead)
                )
            }
            SPUtils.getInstance().put("token", MiLiWenXueApp.userInfo?.token)
            // A non-blank token switches the host to the mine tab. This cast requires the fragment
            // to live inside MainActivity.
            if (userInfo.token != null && userInfo.token?.isNotBlank() == true) {
                (activity as MainActivity).goToMineFragment()
            }
            // Only type "1" gets the earning slogan. Every other type gets the login prompt.
            if (TextUtils.equals("1", userInfo.type)) {
                requireView().findViewById<TextView>(R.id.tvInvitationCode).text =
                    "看小说赚零花钱，越看越多"
            } else {
                requireView().findViewById<TextView>(R.id.tvInvitationCode).text = "登录赚取零花钱"
            }
            requireView().findViewById<TextView>(R.id.tvTotalPrice).text =
                FormatUtil.formatDecimal(
                    userInfo.withdraw_amount.toDouble() + userInfo.amount.toDouble()
                )
            requireView().findViewById<TextView>(R.id.tvWithdrawalPrice).text =
                userInfo.withdraw_amount
            requireView().findViewById<TextView>(R.id.tvBalancePrice).text = userInfo.amount

            if (userInfo.is_vip == 0) {
                requireView().findViewById<ImageView>(R.id.ivIsVip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvVipDay).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlVipBG).background = resources.getDrawable(R.mipmap.bg_unvip)
            } else {
                requireView().findViewById<ImageView>(R.id.ivIsVip).visibility = View.VISIBLE
                // vip_end_time is in seconds; remaining time shown in whole days, counting the current one
                val diff: Long = userInfo.vip_end_time * 1000 - System.currentTimeMillis()
                requireView().findViewById<TextView>(R.id.tvVipDay).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvVipDay).text =
                    "剩余" + (diff / 1000 / 60 / 60 / 24 + 1) + "天"
                requireView().findViewById<RelativeLayout>(R.id.rlVipBG).background = resources.getDrawable(R.mipmap.bg_vip)
            }
        }
    }

}
