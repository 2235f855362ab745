/*
 * Runs the launch screen and decides whether to show a privacy popup, a permission request, a
 * splash ad, or nothing before moving on. On first launch the popup's callback records consent and
 * asks for permissions. On later launches control goes checkIfShowAd → getAppConfig →
 * checkVipShowAd → initSplashAd, and every refusal, failure or negative branch ends in
 * goToNextActivity. The alreadyBoot flag, read from the intent, decides whether goToNextActivity
 * opens a screen or only finishes. Shared-preference keys "firstlogin", "grantPermission",
 * "grantPermission_time" and "guide" carry this state across launches.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils

import cn.zalretro.adsuyi.ADSuyiSdk
import cn.zalretro.adsuyi.ad.ADSuyiSplashAd
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo
import cn.zalretro.adsuyi.ad.error.ADSuyiError
import cn.zalretro.adsuyi.ad.listener.ADSuyiSplashAdListener
import cn.zalretro.adsuyi.config.ADSuyiInitConfig

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.rendalio.mili.GuideActivity
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.tbruyelle.rxpermissions2.RxPermissions

import app.dispatch.FormatUtil
import app.net.BaseObserver
import app.net.RetrofitHelp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_splash.*

import me.jessyan.autosize.internal.CancelAdapt

class SplashActivity : BaseActivity(), CancelAdapt {

    /**
     * True only when started through start(); it skips the config and VIP checks and stops
     * goToNextActivity from opening another screen.
     */
    private var alreadyBoot = false

    /**
     * Assigned only in initSplashAd; being lateinit, reading it before that call throws.
     */
    private lateinit var adSuyiSplashAd: ADSuyiSplashAd

    override fun hideHeader() = true

    override fun initStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun getContentLayoutId() = R.layout.activity_splash

    override fun initView() {
        // The companion start() puts true here; a launch without the extra reads the false
        // default.
        alreadyBoot = intent.getBooleanExtra("alreadyBoot", false)
        // "firstlogin" is written true only in the privacy popup's callback, so false means the
        // popup has not been accepted yet.
        if (SPStaticUtils.getBoolean("firstlogin", false)) {
            initUmeng()
            //判断是否请求过权限，否则检查距上次拒绝是否已超过172800秒
            if (SPStaticUtils.getBoolean("grantPermission", false)) {//已经请求过权限
                if (alreadyBoot) {
                    initSplashAd()
                } else {
                    // Keeps the splash image on screen for 2000 ms before the config request
                    // starts.
                    ivSpalsh.postDelayed({
                        checkIfShowAd()
                    }, 2000)
                }
            } else {//尝试请求权限
                // The timestamp is stored only when a permission request is refused, and the
                // request is shown again only when at least 172800 seconds separate it from now.
                var grantPermissionTimeLong = SPStaticUtils.getLong("grantPermission_time")
                var seconds = FormatUtil.getSecondsBetween(System.currentTimeMillis(), grantPermissionTimeLong)
                if (seconds!! >= 172800) {
                    ivSpalsh.postDelayed({
                        RxPermissions(this)
                            .request(
                                "android.permission.READ_PHONE_STATE",
                                "android.permission.ACCESS_COARSE_LOCATION",
                                "android.permission.ACCESS_FINE_LOCATION",
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                            )
                            .subscribe {
                                // RxPermissions emits a single boolean that is true only if every
                                // listed permission was granted.
                                if (it) {
                                    // Once this is set, later launches take the already-granted
                                    // branch and are not asked again.
                                    SPUtils.getInstance().put("grantPermission", true)
                                    goToNextActivity()
                                } else {
                                    // Storing the refusal time restarts the waiting period; the
                                    // flow then carries on to the ad check as usual.
                                    SPUtils.getInstance().put("grantPermission_time", System.currentTimeMillis())
                                    checkIfShowAd()
                                }
                            }
                    }, 2000)
                } else {
                    // Still inside the waiting period, so the code behaves the same as the
                    // already-granted branch.
                    if (alreadyBoot) {
                        initSplashAd()
                    }else{
                        ivSpalsh.postDelayed({
                            checkIfShowAd()
                        }, 2000)
                    }
                }
            }
        } else {
            // The popup cannot be closed by tapping outside it or pressing back, so its callback
            // is the only way forward.
            XPopup.Builder(this)
                .dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(
                    PrivateZhengCeTipPopUpWindow(
                        this
                    ) {
                        initUmeng()
                        // Saving these flags before asking for permissions makes every later
                        // launch take the first branch of initView.
                        SPUtils.getInstance().put("firstlogin", true)
                        SPUtils.getInstance().put("hasAgreePrivate", true)
                        showPermissionRequest()
                    }
                )
                .show()
        }

    }

    /**
     * Shows the loading state, initialises the ad SDK and fetches the app config; the splash ad is
     * considered only when the config's splash_ad equals 1.
     */
    private fun checkIfShowAd() {

        showLoading()
        initAd()


        RetrofitHelp.getInstance().getApiService().getAppConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {

                override fun onFailResponse(response: BaseResponse<String>) {
                    super.onFailResponse(response)
                    goToNextActivity()
                }

                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // The config is cached app-wide even when the splash ad is turned off.
                    if (response.result != null) {
                        MiLiWenXueApp.setAppConfig(response.result)
                    }

                    if (null!=response.result && response.result.splash_ad==1) {
                        checkVipShowAd()
                    } else {
                       goToNextActivity()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    goToNextActivity()
                }

                override fun showErrorToast() = false
                override fun showLoading() = false
            })
    }

    /**
     * Fetches the user info and caches user_info; only is_vip == 0 leads to the splash ad, while
     * VIP users and any failure go straight on.
     */
    private fun checkVipShowAd() {
        RetrofitHelp.getInstance().getApiService()
            .getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@SplashActivity) {

                override fun onFailResponse(response: BaseResponse<BookInfoEntity>) {
                    super.onFailResponse(response)
                    goToNextActivity()
                }

                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                    MiLiWenXueApp.userInfo = response.result.user_info
                    if (response.result.user_info.is_vip == 0) {
                        initSplashAd()
                    } else {
                        goToNextActivity()
                    }
                }

                override fun showErrorToast() = true
                override fun showLoading() = false

                override fun onError(e: Throwable) {
                    super.onError(e)
                    goToNextActivity()
                }
            })
    }

    /**
     * On a fresh launch it opens MainActivity if "guide" is set and GuideActivity otherwise. In
     * both cases, and always when alreadyBoot is true, it finishes this activity.
     */
    private fun goToNextActivity() {
        if (!alreadyBoot) {
            if (SPUtils.getInstance().getBoolean("guide", false)) {
                MainActivity.start(this)
            } else {
                GuideActivity.start(this)
            }
        }
        finish()
    }


    private fun getChannelName(ctx: Context?): String? {
        ctx ?: return null
        var channelName: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo.metaData != null) {
                    channelName = "" + applicationInfo.metaData.get("UMENG_CHANNEL")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return if (TextUtils.isEmpty(channelName)) "Unknown" else channelName
    }

    private fun initUmeng() {



    }

    /**
     * Configures the ad SDK with privacy agreement and OAID use enabled. It is called from
     * checkIfShowAd and showPermissionRequest.
     */
    private fun initAd() {

        ADSuyiSdk.getInstance().init(
            this,
            ADSuyiInitConfig.Builder()
                .appId("YOUR_APP_ID")
                // 调试模式
                .debug(false)
                // 使用者是否已经同意个性化隐私政策
                .agreePrivacyStrategy(true)
                // 是否可以使用OAID功能
                .isCanUseOaid(true)
                .build()
        )

    }

    /**
     * Renders the ad into flAdContainer. Only the close and failure callbacks act, and both call
     * goToNextActivity, so the splash screen ends whether the ad finishes or fails to load.
     */
    private fun initSplashAd() {

        adSuyiSplashAd = ADSuyiSplashAd(this, flAdContainer)
        adSuyiSplashAd?.setImmersive(false)
        adSuyiSplashAd?.setListener(object : ADSuyiSplashAdListener {
            override fun onAdReceive(adSuyiAdInfo: ADSuyiAdInfo) {

            }

            override fun onAdExpose(adSuyiAdInfo: ADSuyiAdInfo) {

            }

            override fun onAdClick(adSuyiAdInfo: ADSuyiAdInfo) {

            }

            override fun onAdClose(adSuyiAdInfo: ADSuyiAdInfo) {
                goToNextActivity()
            }

            override fun onADTick(millisUntilFinished: Long) { // 倒计时剩余时长回调
            }

            override fun onAdSkip(adSuyiAdInfo: ADSuyiAdInfo) {

            }

            override fun onAdFailed(adSuyiError: ADSuyiError) {
                goToNextActivity()
            }
        })
        adSuyiSplashAd?.loadAd("YOUR_POSITION_ID")
    }

    /**
     * Runs right after the privacy popup is accepted. Whether permissions are granted or refused,
     * the user moves on with no ad, and a refusal stores the time that later launches wait on.
     */
    private fun showPermissionRequest() {
        initAd()
        RxPermissions(this)
            .request(
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .subscribe {
                if (it) {
                    SPUtils.getInstance().put("grantPermission", true)
                    goToNextActivity()
                } else {
                    SPUtils.getInstance().put("grantPermission_time", System.currentTimeMillis())
                    goToNextActivity()
                }
            }
    }

    companion object {

        const val TAG = "SplashActivity"

        /**
         * Sets alreadyBoot so the splash shows only the ad and then finishes, returning to the
         * activity underneath instead of opening a new main screen.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, SplashActivity::class.java)
            intent.putExtra("alreadyBoot", true)
            ctx.startActivity(intent)
        }
    }

}
