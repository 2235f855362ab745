/*
 * Shows the user's balance and a grid of withdrawal tiers from withdrawConfig, where some tiers
 * require a number of reward videos before withdrawing. initView loads the user info, prepares the
 * reward ad and wires the buttons, while requestData fills the grid and uses updateCountdown to
 * make the button withdraw, offer a video or count down. A finished video's reward is claimed on
 * the server, which sets isRead so the next config refresh withdraws on its own once the server
 * count reaches readNum. resultInfo, readNum and the adapter's choosePosition are shared by all
 * these steps, and resultInfo must be loaded before updateCountdown or the buttons can act.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import cn.zalretro.adsuyi.ad.ADSuyiRewardVodAd
import cn.zalretro.adsuyi.ad.data.ADSuyiRewardVodAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiRewardVodAdListener
import cn.zalretro.adsuyi.util.ADSuyiAdUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.WithdrawAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.WithdrawInfoEntity
import com.rendalio.mili.event.EventLoginSuccess
import app.net.RetrofitHelp
import app.net.BaseObserver
import app.dialog.WithdrawPopup
import app.dispatch.AppLauncher
import app.dispatch.FormatUtil
import app.dispatch.TimedCountdown
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.greenrobot.eventbus.EventBus

/**
 * description：零钱提现页面，部分提现档位需要先观看激励视频
 */
class WithdrawalActivity : BaseActivity() {
    /**
     * The adapter is built on first access, and that access also attaches the RecyclerView to a
     * three-column grid. Tapping a tier selects it (setChoosedPosition redraws the grid), then updates the
     * button for that tier's ad_views.
     */
    private val withdrawAdapter: WithdrawAdapter by lazy {
        val adapter = WithdrawAdapter()
        rvWithdrawal.layoutManager = GridLayoutManager(this, 3)
        rvWithdrawal.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                adapter.setChoosedPosition(i)
                // readNum always becomes the tapped tier's ad_views. A tier needing no videos
                // stops any running countdown and re-enables the button, because a countdown from
                // the previous tier would otherwise keep disabling it on each tick.
                if (withdrawAdapter.data[i].ad_views == 0) {//adViews
                    countDownTimer?.let {
                        it.cancel()
                        countDownTimer = null
                    }
                    rlWithdrawal.isEnabled = true
                    tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    tvWithdrawal.text = "提现"
                    readNum = withdrawAdapter.data[i].ad_views
                } else {
                    readNum = withdrawAdapter.data[i].ad_views
                    // For a tier needing videos, updateCountdown picks between withdraw, video
                    // prompt and countdown from the last loaded config.
                    updateCountdown()
                }
            }
        })
        adapter
    }
    /**
     * Last withdrawConfig response whose tier list was non-empty. It stays null until one arrives,
     * and updateCountdown dereferences it with !!.
     */
    private var resultInfo: BaseResponse<String>? = null
    /**
     * At most one countdown is kept. Each new one cancels the previous one so two timers never
     * write to the button.
     */
    private var countDownTimer: TimedCountdown? = null
    private var isRead = false //看完视频并领取奖励后置为 true
    private var rewardVodAd: ADSuyiRewardVodAd? = null
    private var rewardVodAdInfo: ADSuyiRewardVodAdInfo? = null
    /**
     * Number of videos the chosen tier requires (its ad_views), compared against the server's
     * number_ads.count.
     */
    private var readNum = 0
    private val rewardAdTag = "激励广告"
    /**
     * Kept so dispatchTouchEvent can block the page while it is showing.
     */
    private var popup: WithdrawPopup? = null


    /**
     * Must run before loadRewardAd, which dereferences rewardVodAd with !!. initView calls it
     * once.
     */
    private fun initRewardVodAd() {
        rewardVodAd = ADSuyiRewardVodAd(this)
        rewardVodAd!!.setOnlySupportPlatform(null)

        rewardVodAd!!.setListener(object : ADSuyiRewardVodAdListener {
            override fun onAdReceive(rewardVodAdInfo: ADSuyiRewardVodAdInfo) {
                hideLoading()
                this@WithdrawalActivity.rewardVodAdInfo = rewardVodAdInfo;
                // The ad is shown as soon as it loads, so one tap leads straight from loading to
                // playback. The loading indicator from loadRewardAd is hidden here.
                ADSuyiAdUtil.showRewardVodAdConvenient(
                    this@WithdrawalActivity,
                    rewardVodAdInfo,
                )
            }

            // The reward is not trusted locally. claimAdReward asks the server to count the view,
            // and only its success sets isRead.
            override fun onReward(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
                // 服务器校验奖励
                claimAdReward()
            }

            override fun onAdExpose(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
            }

            override fun onVideoCache(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
            }

            override fun onVideoComplete(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
            }

            override fun onVideoError(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo, adSuyiError: ADSuyiError) {
            }

            // Hides the indicator from loadRewardAd so a failed load doesn't leave the page
            // blocked, then shows the SDK's error text.
            override fun onAdFailed(adSuyiError: ADSuyiError) {
                hideLoading()
                ToastUtils.showShort(adSuyiError.error)
            }

            override fun onAdClose(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
            }

            override fun onAdClick(adSuyiRewardVodAdInfo: ADSuyiRewardVodAdInfo) {
            }
        })
    }

    fun isHuaweiOrHonor(): Boolean {
        // Lowercases Build.BRAND and compares it to the two brand names, so any capitalisation
        // matches. A null BRAND gives false.
        return Build.BRAND != null && ("huawei".equals(Build.BRAND.toLowerCase()) || "honor".equals(Build.BRAND.toLowerCase()))
    }

    private fun loadRewardAd() {
        showLoading()
        // Shows the loading indicator first. onAdReceive or onAdFailed hides it again.
        rewardVodAd!!.loadAd("REWARD_VOD_POS_ID")
    }

    /**
     * 看完激励视频后领取提现奖励
     */
    private fun claimAdReward() {
        RetrofitHelp.getInstance().apiService
            .adViews()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // isRead makes the refresh below withdraw automatically if the updated count
                    // now covers readNum.
                    isRead = true
                    requestData()
                }

                override fun onFailResponse(response: BaseResponse<String>) {
                    super.onFailResponse(response)
                    Gson().toJson(response)
                    ToastUtils.showShort(response.msg)
                    // Even when the claim is refused, the config is reloaded so the button
                    // reflects the server's current count. isRead stays false, so no withdrawal
                    // follows.
                    requestData()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // On a network error nothing is reloaded and the button keeps its previous
                    // state.
                    ToastUtils.showShort("提现失败请稍后重试")
                }
            })
    }

    /**
     * Needs WeChat installed, otherwise it opens the market listing and stops. If any of the four
     * profile fields is missing after authorisation, no login request is sent.
     */
    fun onWeChatLogin() {
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showShort(getString(R.string.install_wechat_first_please))
            AppLauncher.launch(this, "com.tencent.mm")
            return
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            /**
             * 授权开始的回调
             */
            override fun onStart(share_media: SHARE_MEDIA) {
                showLoading()
            }

            /**
             * 授权成功的回调
             */
            override fun onComplete(
                share_media: SHARE_MEDIA,
                i: Int,
                map: Map<String, String>
            ) {
                hideLoading()
                // An empty map does nothing. It only hides the loading indicator shown in onStart.
                if (MapUtils.isNotEmpty(map)) {
                    val param = HashMap<String, String>()
                    // Each `?: return` leaves onComplete itself, so a single missing field cancels
                    // the whole login request.
                    param["wx_openid"] = map["openid"] ?: return
                    param["wx_unionid"] = map["unionid"] ?: return
                    param["wx_nickname"] = map["screen_name"] ?: return
                    param["avatar"] = map["iconurl"] ?: return
                    // The device id from the application object goes with the profile fields.
                    param["udid"] = MiLiWenXueApp.udid
                    RetrofitHelp.getInstance().apiService
                        .weChatLogin(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            BaseObserver<BaseResponse<BookInfoEntity>>(this@WithdrawalActivity) {
                            override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                                loginSuccess(response)
                            }

                            override fun showErrorView(): Boolean {
                                return false
                            }
                        })
                }
            }

            /**
             * 授权失败的回调
             */
            override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                ToastUtils.showShort(throwable.message)
                hideLoading()
            }

            /**
             * 授权取消的回调
             */
            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                hideLoading()
            }

        })
    }

    private fun loginSuccess(response: BaseResponse<BookInfoEntity>) {
        ToastUtils.showShort("登录成功")
        // A response without user_info counts as a failed login. No event is posted and the page
        // is not refreshed.
        if (response.result.user_info != null) {
            EventBus.getDefault().post(EventLoginSuccess(response.result.user_info))
            tvWithdrawalMoney.text = response.result.user_info.amount
            requestData()

            // An is_withdraw of 0 goes straight on to applyWithdrawal for the chosen tier. Any
            // other value shows a dialog that can't be closed by tapping outside or pressing back.
            if (response.result.is_withdraw == 0) {
                applyWithdrawal()
            } else {
                XPopup.Builder(this@WithdrawalActivity)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(
                        MessageDialog(
                            this@WithdrawalActivity,
                            {})
                    )
                    .show()
            }
        } else {
            ToastUtils.showShort("登录失败请重试")
        }
    }

    /**
     * After the base class work, this fetches the tier config and rebuilds the grid and button.
     * Withdrawals, reward claims and logins all call it again so the button follows the server's
     * state.
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService
            .withdrawConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // An empty tier list is taken as no config, like a missing one.
                    response.result?.configs?.takeIf { it.isNotEmpty() }?.let {
                        // Saving the response here, before any button logic, is what lets
                        // updateCountdown and the click handlers read number_ads and current_time.
                        resultInfo = response
                        Gson().toJson(response)
                        if (isHuaweiOrHonor()) {//华为、荣耀机型
                            val time = System.currentTimeMillis()
                            // Before the fixed cutoff (compared in ms), these brands only see
                            // tiers with ad_views of 0. Example: tiers with ad_views 0, 2 and 0
                            // leave a grid of two items.
                            if (time < 1626451200000) {//截止时间之前只展示无需看视频的提现选项
                                val list = ArrayList<WithdrawInfoEntity>()
                                for (i in response.result.configs.indices) {
                                    if (response.result.configs[i].ad_views == 0) {//adViews
                                        list.add(response.result.configs[i])
                                    }
                                }
                                withdrawAdapter.setNewData(list)
                            } else {
                                withdrawAdapter.setNewData(it)
                            }
                        } else {
                            withdrawAdapter.setNewData(it)
                        }
                        // A shorter list than before falls back to its first tier.
                        if (withdrawAdapter.choosePosition >= withdrawAdapter.data.size) withdrawAdapter.setChoosedPosition(0)
                        //等于0的正常都展示提现按钮。
                        if (withdrawAdapter.data[withdrawAdapter.choosePosition].ad_views == 0) {//adViews
                            tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            tvWithdrawal.text = "提现"
                            readNum = withdrawAdapter.data[withdrawAdapter.choosePosition].ad_views
                        } else {
                            readNum = withdrawAdapter.data[withdrawAdapter.choosePosition].ad_views
                            updateCountdown()
                        }
                        readNum = withdrawAdapter.data[withdrawAdapter.choosePosition].ad_views
                        tvwithdrawalTips.text = response.result.desc
                        // 在领取看视频奖励后调用
                        if (isRead) {
                            isRead = false
                            // 是否满足看视频的阈值
                            if (response.result.number_ads.count >= readNum) {
                                // 设置TextView的text = 提现
                                tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                tvWithdrawal.text = "提现"
                                // Called only after a claimed video. Example: readNum 3 and a
                                // refreshed count of 3 starts the withdrawal without another tap.
                                applyWithdrawal()
                            }

                        }
                        // Example: readNum 3 and count 2 sends the button back to updateCountdown,
                        // which shows the video prompt or a countdown.
                        if (readNum > response.result.number_ads.count) {
                            updateCountdown()
                        }
                    }
                }
            })
    }

    /**
     * The result goes into MiLiWenXueApp.userInfo, whose type the click handlers and
     * applyWithdrawal read. A response with null user_info leaves the stored user and the balance
     * text as they were.
     */
    private fun loadUserInfo() {
        RetrofitHelp.getInstance().apiService
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    Gson().toJson(response)
                }

                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    val result = response.result
                    if (result.user_info != null) {
                        MiLiWenXueApp.userInfo = response.result.user_info;
                        tvWithdrawalMoney.text = MiLiWenXueApp.userInfo.amount
                    }
                }

                override fun showErrorView(): Boolean {
                    return false
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Gson().toJson(e)
                }
            })
    }

    /**
     * Decides the button state for the chosen tier. If the server's counted views already reach
     * readNum, the button reads "提现". Otherwise it checks whether the tier's daily_interval, in
     * minutes, has passed since number_ads.time. If it has, the button offers another video. If
     * not, a countdown runs. Needs resultInfo to be set, so it must run after withdrawConfig has
     * succeeded at least once. A countdown left from another tier is stopped first.
     */
    private fun updateCountdown() {
        // Canceling first and re-enabling the button clears any disabled state left by an earlier
        // countdown before the new state is chosen.
        countDownTimer?.cancel()
        rlWithdrawal.isEnabled = true
        val readTime =
            resultInfo!!.result.number_ads.time * 1000 //服务器时间单位是s，本地换算成ms比较
        // 已阅读
        if (readNum <= resultInfo!!.result.number_ads.count) {
            tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvWithdrawal.text = "提现"
        } else {
            //是否在阅读间隔
            //读取时间与当前时间的间隔，服务器单位是s，本地用ms
            if (FormatUtil.getSecondsBetween(readTime, resultInfo!!.current_time.toLong() * 1000L)!! > withdrawAdapter.data[withdrawAdapter.choosePosition].daily_interval * 60) {
                //已超出间隔，可以看视频
                tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(
                    R.mipmap.icon_video,
                    0,
                    0,
                    0
                )
                tvWithdrawal.text =
                    "看${resultInfo!!.result.number_ads.count}/${readNum}个视频立即提现"
            }
            else { //未超出间隔只是按钮变灰
                countDownTimer?.let {
                    it.cancel()
                    countDownTimer = null
                }
                // Remaining seconds are daily_interval×60 minus the elapsed seconds. Example:
                // interval 10 and elapsed 300 gives 600−300 = 300, so the timer runs 300000 ms and
                // ticks every 1000 ms.
                val countDown =
                    withdrawAdapter.data[withdrawAdapter.choosePosition].daily_interval * 60 - FormatUtil.getSecondsBetween(
                        readTime,
                        resultInfo!!.current_time.toLong() * 1000
                    )!!

                // The previous timer is canceled just above, so only this one can update the
                // button.
                countDownTimer = object :
                    TimedCountdown((countDown * 1000).toLong(), (1000).toLong()) {
                    override fun onTick(millisUntilInterval: Long) {
                        tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        tvWithdrawal.text =
                            "${
                                FormatUtil.formatDuration(
                                    (millisUntilInterval.toInt())
                                )
                            }秒后可观看视频"
                        // The button stays disabled during every tick, so taps can't start a video
                        // early.
                        rlWithdrawal.isEnabled = false
                    }

                    // Uses resultInfo as it was when the countdown started. It is not refetched,
                    // so the count shown is the one from the last config load.
                    override fun onFinish() {
                        rlWithdrawal.isEnabled = true
                        // With readNum above 1, the button shows withdraw if the count already
                        // covers readNum, otherwise the count/readNum prompt. A readNum of 1 or
                        // less always shows the one-video text.
                        if (1 < readNum) {
                            if (resultInfo!!.result!!.number_ads!!.count >= readNum) {
                                tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                                tvWithdrawal.text = "提现"
                            } else {
                                tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(
                                    R.mipmap.icon_video,
                                    0,
                                    0,
                                    0
                                )
                                tvWithdrawal.text =
                                    "看${resultInfo!!.result.number_ads.count}/${readNum}个视频立即提现"
                            }
                        } else {
                            tvWithdrawal?.setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.icon_video,
                                0,
                                0,
                                0
                            )
                            tvWithdrawal.text = "看1个视频立即提现"
                        }
                    }
                }
                (countDownTimer as TimedCountdown).start()
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        setHeaderTitle("零钱提现")
        loadUserInfo()
        initRewardVodAd()

        // Does nothing until the user has a non-blank type and the config has loaded. The withdrawal
        // is applied once the server count covers readNum, otherwise a reward video is loaded first.
        rlWithdrawal.setOnClickListener {
            // With a blank user type, or before the first config arrives, a tap does nothing.
            // Example: readNum 0 always withdraws, and readNum 2 with count 1 loads a video.
            if (!MiLiWenXueApp.userInfo.type.isNullOrBlank() && resultInfo != null) {
                if (readNum <= resultInfo!!.result.number_ads.count) {//adViews
                    applyWithdrawal()
                } else {
                    loadRewardAd()
                }
            }

        }
        // Same rule as rlWithdrawal, so both views act the same when tapped.
        rlWithdrawalno.setOnClickListener {
            if (!MiLiWenXueApp.userInfo.type.isNullOrBlank() && resultInfo != null) {
                if (readNum <= resultInfo!!.result.number_ads.count) {//adViews
                    applyWithdrawal()
                } else {
                    loadRewardAd()
                }
            }
        }
    }

    /**
     * 提现
     */
    private fun applyWithdrawal() {
        // type 为 2 时弹出提现弹窗，否则直接请求提现
        if (!MiLiWenXueApp.userInfo.type.isNullOrBlank()) {
            // Type "2" only opens the amount popup. Every other non-blank type submits
            // withdraw_amount of the chosen tier at once, and a blank type does nothing.
            if (MiLiWenXueApp.userInfo.type == "2") {
                showWithdrawPopup()
            } else {
                RetrofitHelp.getInstance().apiService
                    .withdraw(withdrawAdapter.getItem(withdrawAdapter.choosePosition).withdraw_amount.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                        // Success and server refusal both reload the config, so the tiers, count
                        // and button match the server afterwards. A network error only shows a
                        // toast.
                        override fun onSuccessResponse(response: BaseResponse<String>) {
                            ToastUtils.showShort("提现成功")
                            requestData()
                        }

                        override fun onFailResponse(response: BaseResponse<String>) {
                            super.onFailResponse(response)
                            Gson().toJson(response)
                            ToastUtils.showShort(response.msg)
                            requestData()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            ToastUtils.showShort("提现失败请稍后重试")
                            Gson().toJson(e)
                        }

                        // Returning false keeps the base observer from swapping the page for an
                        // empty view.
                        override fun showEmptyView(): Boolean {
                            return false
                        }
                    })

            }
        }
    }

    private fun showWithdrawPopup() {
        popup = WithdrawPopup(
            this,
            "${withdrawAdapter.data[withdrawAdapter.choosePosition].withdraw_amount}"
        )
        // The same params object is dimmed to alpha 0.5 now and set back to 1 in the dismiss
        // listener, so the page is restored however the popup closes.
        val params: WindowManager.LayoutParams = getWindow().getAttributes()
        params.alpha = 0.5f
        popup?.setOnDismissListener {
            params.alpha = 1f
            window.attributes = params
        }
        window.attributes = params
        // The popup doesn't take focus, so touches still pass through the activity, where
        // dispatchTouchEvent drops them.
        popup?.isFocusable = false
        popup?.isTouchable = true
        popup?.isOutsideTouchable = false
        popup?.showAtLocation(llMain, Gravity.CENTER, 0, 0)
        popup?.update()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While the popup shows, the activity ignores every touch, so the tier grid and buttons
        // can't be used under it.
        if (popup?.isShowing == true) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消倒计时
        countDownTimer?.cancel()
    }

    companion object {
        /**
         * Only starts the activity, with no extras, so the page loads everything it shows itself.
         */
        fun start(context: Context) {
            val intent = Intent(context, WithdrawalActivity::class.java)
            context.startActivity(intent)
        }
    }
}
