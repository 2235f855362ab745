/*
 * The app's main screen: four tab fragments sit in a view pager tied to a bottom navigation bar,
 * and other screens switch tabs by posting EventBus events. initView builds the tabs, resets the
 * daily reading counters, opens tab 1, may start a daily sign-in and sets up push-notification
 * clicks. requestData fetches the app config first. Only after that config is stored does it check
 * for an update and call loginTourist, which may lead to getNewcomerBag's popup. While that popup
 * is showing, dispatchTouchEvent blocks touches on the screen below, and onKeyDown needs two back
 * presses within 2000 ms to end the process.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.dialog.NewComerWindow
import app.dialog.UpdateAppDialog
import app.dispatch.FormatUtil
import app.model.AddMoreBookEvent
import app.model.TouristLoginEvent
import app.model.GoToSignEvent
import app.model.GoToBookCityEvent
import app.model.GoToBookShelfEvent
import com.rendalio.mili.event.EventLogout
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.MessageEntity
import com.rendalio.mili.entity.TouristLoginEntity
import com.rendalio.mili.fragment.BookCityFragment
import com.rendalio.mili.fragment.BookShelfFragment
import com.rendalio.mili.fragment.MineFragment
import com.rendalio.mili.fragment.YouShuiFragment
import com.rendalio.mili.fragmentAdapter.BaseFragmentAdapter
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.system.exitProcess
import me.jessyan.autosize.internal.CustomAdapt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(), CustomAdapt {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 until the first
     * press.
     */
    private var mExitTime = 0L
    private var mUpdateAppDialog: UpdateAppDialog? = null
    /**
     * Read from preferences once, on first access, so changing "autoSign" later has no effect on
     * this activity instance.
     */
    private val autoSign: Boolean by lazy { SPUtils.getInstance().getBoolean("autoSign",  false) }


    override fun hideHeader(): Boolean {
        return true
    }




    /**
     * The empty body means this activity does no status bar setup of its own.
     */
    override fun initStatusBar() {



    }

    /**
     * Used with isBaseOnWidth returning true, so layouts are scaled as if the screen were 360 dp
     * wide.
     */
    override fun getSizeInDp(): Float {
        return 360f
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }
    /**
     * Runs only when no user info is held in memory or its token is blank. On success the token is
     * kept both in memory and in preferences. The newcomer bag is then requested only while the
     * "firstredbag" flag is unset.
     */
    private fun loginTourist() {
        if (MiLiWenXueApp.userInfo?.token.isNullOrBlank()) {
            RetrofitHelp.getInstance().apiService
                .touristLogin(MiLiWenXueApp.udid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<TouristLoginEntity>>(this) {
                    override fun onSuccessResponse(response: BaseResponse<TouristLoginEntity>) {
                        if (response.result.user_info!=null){
                            MiLiWenXueApp.userInfo = response.result.user_info
                            // The token arrives next to user_info in the result rather than inside
                            // it, so it is copied onto the stored user object.
                            MiLiWenXueApp.userInfo!!.token = response.result.token
                            SPUtils.getInstance().put("token", response.result.token)
                            Gson().toJson(response)
                            // getNewcomerBag sets "firstredbag" when it succeeds, so this request
                            // repeats on each tourist login until one succeeds.
                            if(!SPStaticUtils.getBoolean("firstredbag", false)){
                                getNewcomerBag()
                            }
                        }

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        Gson().toJson(e)
                    }

                    // Returns false, like the sign and bag requests; the config request in
                    // requestData returns true instead.
                    override fun showErrorView(): Boolean {
                        return false
                    }
                })
        }
    }


    override fun initView() {
        // Registered before anything else so tab-switch events are received for the whole life of
        // the activity; onDestroy unregisters.
        EventBus.getDefault().register(this)
        val fragments = mutableListOf<Fragment>(
            BookShelfFragment(),
            BookCityFragment(),
            YouShuiFragment(),
            MineFragment()
        )
        val homeHomeAdapter = BaseFragmentAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
            fragments
        )
        vpHome.adapter = homeHomeAdapter
        bottomNavigation.setupWithViewPager(vpHome)
        bottomNavigation.enableAnimation(false)
        bottomNavigation.enableShiftingMode(false)
        bottomNavigation.enableItemShiftingMode(false)
        // A limit of 4 keeps all four fragments alive once created. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible one is resumed.
        vpHome.offscreenPageLimit = fragments.size
        // Maps each menu id to page index 0 to 3 with no smooth scroll. An unknown id changes
        // nothing but still returns true.
        bottomNavigation.setOnNavigationItemSelectedListener(object:BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                when(it.itemId){
                    R.id.home_navigation_1 -> vpHome.setCurrentItem(0, false)
                    R.id.home_navigation_2 -> vpHome.setCurrentItem(1, false)
                    R.id.home_navigation_3 -> vpHome.setCurrentItem(2, false)
                    R.id.home_navigation_4 -> vpHome.setCurrentItem(3, false)
                }
                return true
            }
        })
        // Runs before any fragment reads the reading-time counters.
        notTodayClearReadTime()
        // Opens on index 1, the BookCityFragment in the list above.
        bottomNavigation.setCurrentItem(1)

        if (autoSign) {
            dailySign()
        }

        val mPushAgent = PushAgent.getInstance(this)

        // Handles custom-action clicks on pushed notifications by reading "open_type" from the
        // message's extra map.
        mPushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
            override fun dealWithCustomAction(context: Context, uMessage: UMessage) {

                uMessage.extra?.let {
                    // A missing key gives null, and toString turns it into "null", which matches
                    // no branch, so nothing opens.
                    when (it["open_type"].toString()) {
                        "enter_detail" -> {
                            val msg = MessageEntity()
                            msg.title = it["title"]
                            msg.content = it["content"]

                            // "create_time" must be present and hold a decimal number, or toLong
                            // throws.
                            msg.create_time = it["create_time"]!!.toLong()
                            MessageDetailActivity.start(context, msg)
                        }
                        "income_detail" -> {
                            JiFenDetailActivity.start(context)
                        }
                        "open_novel" -> {
                            val bookInfo = BookInfoEntity()
                            // "novel_id" must also be present and numeric; the detail screen opens
                            // in a new task.
                            bookInfo.id = it["novel_id"]!!.toLong()
                            BookDetailActivity.startInNewTask(context, bookInfo)
                        }
                        "open_url" -> {
                            WebviewActivity.start(context, it["url"].toString())
                        }
                    }
                }
            }
        }

    }

    /**
     * Called from initView when autoSign is on. On success it shows a toast and stores "sign" as
     * true; a failed response is ignored.
     */
    fun dailySign() {
        RetrofitHelp.getInstance().apiService
            .sign()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    ToastUtils.showShort("签到成功")
                    SPUtils.getInstance().put("sign", true)
                }
                override fun onFailResponse(response: BaseResponse<String>) {

                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Reached from loginTourist and from a TouristLoginEvent. It reads appConfig, which
     * requestData stores before loginTourist runs. Success always marks "firstredbag"; the popup
     * appears only when the config flag equals "1".
     */
    fun getNewcomerBag() {
        RetrofitHelp.getInstance().apiService
            .getNewcomerBag()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    SPUtils.getInstance().put("firstredbag", true)
                    if(TextUtils.equals(MiLiWenXueApp.appConfig.newer_bag_is_pop_up, "1")){
                        val attributes: WindowManager.LayoutParams = window.attributes
                        newComerWindow = NewComerWindow(
                            this@MainActivity, response.result.amount, response.result.image
                        ) {
                            WithdrawalActivity.start(this@MainActivity)
                        }
                        // Changes the shared attributes object. The assignment below applies the
                        // 0.5 dimming, and the dismiss listener sets alpha back to 1 and reapplies
                        // it.
                        attributes.alpha = 0.5f
                        newComerWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
                            override fun onDismiss() {
                                attributes.alpha = 1f
                                window.attributes = attributes
                            }
                        })
                        window.attributes = attributes
                        // Not focusable, so key events such as back still reach onKeyDown. Touches
                        // on the activity are blocked by dispatchTouchEvent instead.
                        newComerWindow!!.isFocusable = false
                        newComerWindow!!.isTouchable = true
                        newComerWindow!!.isOutsideTouchable = false
                        // Centred over the clMian view with no offset.
                        newComerWindow!!.showAtLocation(
                            findViewById<View>(R.id.clMian),
                            Gravity.CENTER,
                            0,
                            0
                        )
                        newComerWindow!!.update()
                    }

                }

                override fun onFailResponse(response: BaseResponse<String>) {

                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    fun goToBookCityFragment() {
        bottomNavigation.setCurrentItem(1)
    }

    /**
     * Index 0 is BookShelfFragment in the list built in initView.
     */
    fun goToBookShelfFragment() {
        bottomNavigation.setCurrentItem(0)

    }

    /**
     * Index 2 holds YouShuiFragment.
     */
    fun goToSignFragment() {
        bottomNavigation.setCurrentItem(2)
    }
    fun goToMineFragment() {
        bottomNavigation.setCurrentItem(3)

    }
    /**
     * If the stored "date" is not today, or is missing, both counters go to 0 and the date is
     * stamped with now. A date from yesterday triggers the reset; one from earlier today leaves
     * the counters as they are.
     */
    private fun notTodayClearReadTime() {
        if (!TimeUtils.isToday(SPUtils.getInstance().getLong("date"))) {
            SPUtils.getInstance().put("readTime", 0L)
            SPUtils.getInstance().put("readTimeRest", 0L)
            SPUtils.getInstance().put("date", System.currentTimeMillis())
        }
    }
    /**
     * If the result is null, neither the update check nor the tourist login runs.
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService
            .getAppConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    if(response.result != null){
                        MiLiWenXueApp.setAppConfig(response.result)
                        // Both version strings pass through FormatUtil.extractDigits and are
                        // compared as integers. Only a strictly larger server value opens
                        // UpdateAppDialog.
                        if(FormatUtil.extractDigits(response.result.version_info.version)!!.toInt() > FormatUtil.extractDigits(AppUtils.getAppVersionName())!!.toInt()){
                            mUpdateAppDialog = UpdateAppDialog(this@MainActivity)
                            mUpdateAppDialog?.showVersionInfo(response.result.version_info)
                        }
                        if(FormatUtil.extractDigits(response.result.version_info.version) == "    与本机版本号" + FormatUtil.extractDigits(AppUtils.getAppVersionName())){

                        }
                        // Called after setAppConfig, so getNewcomerBag finds the config already
                        // set.
                        loginTourist()
                    }
                }

                // Returns true, unlike the background calls above.
                override fun showErrorView(): Boolean {
                    return true
                }
            })
    }

    /**
     * All subscribers run on the main thread because they change the selected tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToBookShelf(goToBookShelfEvent: GoToBookShelfEvent){
        goToBookShelfFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToBookCity(goToBookCityEvent: GoToBookCityEvent){
        goToBookCityFragment()

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun goToSign(goToSignEvent: GoToSignEvent){
        goToSignFragment()
    }
    /**
     * Asking for more books opens the book city tab at index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddMoreBook(addMoreBookEvent: AddMoreBookEvent){
        bottomNavigation.setCurrentItem(1)
    }

    /**
     * Returning false drops every touch meant for the activity window while the popup shows. The
     * popup is a separate window and still gets its own touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (newComerWindow != null && newComerWindow!!.isShowing()) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * Set in getNewcomerBag and kept after dismissal, so isShowing, not the null check alone,
     * decides whether touches are blocked.
     */
    private var newComerWindow: NewComerWindow? = null

    companion object {

        /**
         * Starts with a plain intent and no flags.
         */
        fun start(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * A first press at 10000 ms shows the toast and stores 10000. A second press at 11500 differs
     * by 1500, which is not above 2000, so the activity finishes and the process exits. A press at
     * 12500 would show the toast again. Returning true stops the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showShort("再按一次退出程序")
                mExitTime = System.currentTimeMillis();
            } else {
                finish()
                exitProcess(0)
            }
            return true
        }
        return super.onKeyDown(keyCode, event);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(logout: EventLogout) {
        // Leaves the Mine tab (index 3) for the book city after logout; other tabs stay selected.
        if(bottomNavigation.getCurrentItem() == 3){
            bottomNavigation.setCurrentItem(1)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTouristLogin(touristLogin: TouristLoginEvent) {
        // Only user type 1 triggers the newcomer bag request.
        if (MiLiWenXueApp.getUserType() == 1) {
            getNewcomerBag()
        }
    }
}
