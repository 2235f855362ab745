/*
 * Shows the user's change balance, total withdrawn and total earned, and lists earning tasks that
 * can be started or claimed. The three figures come from the app-wide MiLiWenXueApp.userInfo, and
 * the task list comes from getTaskList into a single FuLiTaskAdapter. Tapping a task with status 0
 * routes to the action for that task, and status 1 claims its reward through one of four
 * endpoints. Each successful claim reloads the tasks and then refetches user info, which updates
 * the balance. The companion object holds the revenue-sharing flow, including a WeChat login step
 * for users of type 2, so other screens can reuse it.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.FuLiTaskAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.TaskEntity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import app.model.GoToBookCityEvent
import com.rendalio.mili.event.EventLoginSuccess
import app.net.RetrofitHelp
import app.net.BaseObserver
import app.dispatch.ActionRouter
import app.dispatch.AppLauncher
import app.dispatch.FormatUtil
import app.dispatch.ShareHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * 零钱
 */
class SmallChangeActivity : BaseActivity() {

    /**
     * One adapter instance serves three roles: initView attaches it, requestData replaces its
     * data, and TaskClickListener reads items from it by position.
     */
    private val fuLiTaskAdapter: FuLiTaskAdapter = FuLiTaskAdapter()

    /**
     * Declared inner so it can reach the enclosing fuLiTaskAdapter, startPage and requestData; the
     * activity passed in is the same instance, supplied by initView. Tasks whose status is neither
     * 0 nor 1 do nothing when tapped.
     */
    private inner class TaskClickListener(private val activity: SmallChangeActivity) : OnItemClickListener {
        override fun onItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The position indexes the list most recently set by requestData, so the item matches
            // the row the user sees.
            val task = fuLiTaskAdapter.getItem(position)
            // 0: 去完成任务
            if (task.status == 0) {
                // TextUtils.equals tolerates a null type_name. The revenue task goes through
                // shareRevenue, whose callback resets startPage and reloads the tasks once the
                // share is reported; a type_name matching neither branch is handed to
                // ActionRouter.route.
                if (TextUtils.equals("revenue", task.type_name)) {
                    shareRevenue(activity) { startPage = 1; requestData() }
                } else if (TextUtils.equals("read_novel_make_ money", task.type_name)) {
                    // Posts a GoToBookCityEvent and then closes this screen, so reading
                    // starts from the shelf rather than from here.
                    EventBus.getDefault().post(GoToBookCityEvent())
                    activity.finish()
                } else
                    ActionRouter.route(activity, task.type_name)
            // 1: 领取奖励
            } else if (task.status == 1) {
             // Claiming is keyed by the same type_name; see receive for which names are handled.
             receive(task.type_name)
            }
        }
    }

    /**
     * Called only after a reward claim succeeds. On success it replaces the global
     * MiLiWenXueApp.userInfo but updates only tvBalance, so the withdrawn and earned totals catch
     * up on the next onResume.
     */
    private fun refreshUserinfo() {
        RetrofitHelp.getInstance().apiService.getUserInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@SmallChangeActivity) {

                override fun onFailResponse(failResponse: BaseResponse<BookInfoEntity>) {
                    // Both failure paths pass their details to a new Gson instance; the displayed
                    // amount stays unchanged.
                    Gson().toJson(failResponse);
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    Gson().toJson(e);

                }

                override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                    // A response without user_info leaves both the global user info and the shown
                    // balance as they were.
                    if (t.result.user_info != null) {
                        MiLiWenXueApp.userInfo = t.result.user_info
                        findViewById<TextView>(R.id.tvBalance).setText(t.result.user_info.amount)
                    }
                }

                // Returns false, as every observer in this file does, so BaseObserver's error-view
                // behaviour is turned off for this call.
                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    /**
     * 领取任务奖励
     */
    private fun receive(type: String) {
        // The when has no else branch, so a status-1 task with any other type_name is silently
        // ignored.
        when (type) {
            "invite_code" -> ReceiveBindCode()

            "mobile_bind" -> ReceiveBindPhone()

            "revenue" -> ReceiveRevenue()

            "praise" -> ReceivePraise()
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tvBalance).text = MiLiWenXueApp.userInfo.amount
        findViewById<TextView>(R.id.tvCumulativeWithdrawal).text =
            MiLiWenXueApp.userInfo.withdraw_amount
        findViewById<TextView>(R.id.tvCumulativeReward).text = FormatUtil.formatDecimal(
            (MiLiWenXueApp.userInfo.amount.toDouble() + MiLiWenXueApp.userInfo.withdraw_amount.toDouble()))
        setHeaderTitle("零钱")
        findViewById<RelativeLayout>(R.id.rlWithdrawal).setOnClickListener {
            WithdrawalActivity.start(this)
        }
        findViewById<TextView>(R.id.tvDetailed).setOnClickListener {
            JiFenDetailActivity.start(this)
        }
        findViewById<RecyclerView>(R.id.rvChangeTask).layoutManager =
            LinearLayoutManager(this)
        val divider = HorizontalDividerItemDecoration.Builder(this)
            .colorResId(R.color.divider_color)
            .sizeResId(R.dimen.divider_size)
            .showLastDivider()
            .build();
        findViewById<RecyclerView>(R.id.rvChangeTask).addItemDecoration(divider)
        findViewById<RecyclerView>(R.id.rvChangeTask).adapter = fuLiTaskAdapter
        // The listener captures this activity; it is set after the adapter is attached, so the
        // first loaded list is already clickable.
        fuLiTaskAdapter.setOnItemClickListener(TaskClickListener(this))
    }

    /**
     * Repeats initView's three figures so that any change made to MiLiWenXueApp.userInfo while
     * this screen was hidden shows on return.
     */
    override fun onResume() {
        super.onResume()
        findViewById<TextView>(R.id.tvBalance).text = MiLiWenXueApp.userInfo.amount
        findViewById<TextView>(R.id.tvCumulativeWithdrawal).text =
            MiLiWenXueApp.userInfo.withdraw_amount
        findViewById<TextView>(R.id.tvCumulativeReward).text = FormatUtil.formatDecimal(
            (MiLiWenXueApp.userInfo.amount.toDouble() + MiLiWenXueApp.userInfo.withdraw_amount.toDouble()))
        // The task list is reloaded on every resume, including the first one after initView.
        requestData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_small_change
    }

    /**
     * Calls the base implementation first, then fetches the whole task list; the result is always
     * shown in full rather than page by page.
     */
    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.getTaskList().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<TaskEntity>>(this) {
                // The loading indicator follows the inherited firstIn flag instead of appearing on
                // every reload.
                override fun showLoading(): Boolean {
                    return firstIn
                }

                override fun onSuccessResponse(t: BaseResponse<TaskEntity>) {
                    // setNewData replaces the adapter's whole list, so a claimed task's new status
                    // shows without merging rows.
                    fuLiTaskAdapter.setNewData(t.result.list)
                }
            })
    }

    /**
     * The four Receive methods differ only in the endpoint they call. On success each one resets
     * startPage, reloads the tasks and refreshes the user info, so both the task's status and the
     * balance change after a claim.
     */
    fun ReceiveBindCode() {
        RetrofitHelp.getInstance().apiService.receiveBindCode().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@SmallChangeActivity) {

                override fun onSuccessResponse(t: BaseResponse<String>) {
                    startPage = 1
                    requestData()
                    // Both requests run asynchronously, so the task list and the balance may
                    // update in either order.
                    refreshUserinfo()
                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Claims the reward for the mobile_bind task; the success handling is the same as
     * ReceiveBindCode.
     */
    fun ReceiveBindPhone() {
        RetrofitHelp.getInstance().apiService.receiveBindPhone().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@SmallChangeActivity) {

                override fun onSuccessResponse(t: BaseResponse<String>) {
                    startPage = 1
                    requestData()
                    refreshUserinfo()
                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Claims the reward for the praise task; the success handling is the same as ReceiveBindCode.
     */
    fun ReceivePraise() {
        RetrofitHelp.getInstance().apiService.receivePraise().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@SmallChangeActivity) {

                override fun onSuccessResponse(t: BaseResponse<String>) {
                    startPage = 1
                    requestData()
                    refreshUserinfo()
                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    /**
     * Claims the reward for the revenue task, after the share has been reported through
     * shareRevenue.
     */
    fun ReceiveRevenue() {
        RetrofitHelp.getInstance().apiService.receiveRevenue().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@SmallChangeActivity) {

                override fun onSuccessResponse(t: BaseResponse<String>) {
                    startPage = 1
                    requestData()
                    refreshUserinfo()
                }

                override fun showErrorView(): Boolean {
                    return false
                }
            })
    }

    companion object {
        /**
         * Opens this screen with a plain Intent that carries no extras; all data comes from the
         * global user info and the task request.
         */
        fun start(context: Context) {
            val intent = Intent(context, SmallChangeActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * 晒收入, for this screen's task list and the welfare tab: a user of type 2 logs in with WeChat
         * first; anyone else shares the earnings image, and reported runs once the share is reported.
         */
        fun shareRevenue(activity: BaseActivity, reported: () -> Unit) {
            // 类型为 2 的用户需先微信登录
            if(MiLiWenXueApp.userInfo.type.equals("2")){
                    // The popup can be closed neither by an outside touch nor by Back, and its
                    // callback starts onWeChatLogin. reported is never called on this path, so
                    // sharing needs a further tap after logging in.
                    XPopup.Builder(activity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asCustom(LoginPopWindow(activity) { activity.onWeChatLogin() })
                        .show()
            }else
            activity.shareEarnings(reported)
        }

        /**
         * 微信登陆
         */
        private fun BaseActivity.onWeChatLogin() {
            // When WeChat is not installed, the method shows a toast, asks AppLauncher to open
            // that app, and returns without starting authorization.
            if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                ToastUtils.showShort(getString(R.string.install_wechat_first_please))
                AppLauncher.launch(this, "com.tencent.mm")
                return
            }
            // Each of the three terminal callbacks (onComplete, onError, onCancel) hides the
            // loading shown in onStart, so the indicator cannot be left showing.
            UMShareAPI.get(this)
                .getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(share_media: SHARE_MEDIA) {
                        showLoading()
                    }

                    override fun onComplete(
                        share_media: SHARE_MEDIA,
                        action: Int,
                        map: Map<String, String>
                    ) {
                        hideLoading()
                        // A null or empty map ends the callback quietly, with no request and no
                        // toast.
                        if (MapUtils.isNotEmpty(map)) {
                            val params: MutableMap<String, String> = HashMap()
                            // Each WeChat field is required; a missing openid, unionid, screen_name or
                            // iconurl ends the callback before any request is sent.
                            params["wx_openid"] = map["openid"] ?: return
                            params["wx_unionid"] = map["unionid"] ?: return
                            params["wx_nickname"] = map["screen_name"] ?: return
                            params["avatar"] = map["iconurl"] ?: return
                            // The app-wide udid is sent with the WeChat fields so the server
                            // receives the device identifier along with the account.
                            params["udid"] = MiLiWenXueApp.udid
                            RetrofitHelp.getInstance().apiService.weChatLogin(params).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object :
                                    BaseObserver<BaseResponse<BookInfoEntity>>(this@onWeChatLogin) {
                                    override fun showErrorView(): Boolean {
                                        return false
                                    }

                                    // The response is handed to loginSuccess, which decides
                                    // between the success and failure messages.
                                    override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                                        loginSuccess(t)
                                    }
                                })
                        }

                    }

                    override fun onError(
                        share_media: SHARE_MEDIA,
                        action: Int,
                        throwable: Throwable
                    ) {
                        ToastUtils.showShort(throwable.message)
                        hideLoading()
                    }

                    override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
                        hideLoading()
                    }
                })
        }

        /**
         * The success toast is shown before user_info is checked, so a response with null
         * user_info shows the success toast followed by the failure toast.
         */
        private fun loginSuccess(t: BaseResponse<BookInfoEntity>) {
            ToastUtils.showShort("登录成功")
            if (t.result.user_info != null) {
                // The new user info is published as an EventLoginSuccess event instead of being stored
                // here.
                EventBus.getDefault().post(EventLoginSuccess(t.result.user_info))
            } else {
                ToastUtils.showShort("登录失败请重试")
            }
        }

        /**
         * Shares the earnings image to WEIXIN_CIRCLE through ShareHelper. Only onResult goes on to
         * report the share; a failed or cancelled share just clears the loading indicator.
         */
        private fun BaseActivity.shareEarnings(reported: () -> Unit) {
            ShareHelper.shareEarnings(this,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                object : UMShareListener {
                    override fun onStart(share_media: SHARE_MEDIA?) {
                        showLoading()
                    }

                    override fun onResult(share_media: SHARE_MEDIA?) {
                        hideLoading()
                        // The share is reported only after the share result arrives. A failed
                        // report never calls reported, so the task list is not reloaded in that
                        // case.
                        RetrofitHelp.getInstance().apiService.reportShare().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : BaseObserver<BaseResponse<String>>(this@shareEarnings) {

                                override fun onSuccessResponse(t: BaseResponse<String>) {
                                    // A reported share runs reported (the task list reloads) but does
                                    // not refresh the balance.
                                    reported()
                                    ToastUtils.showShort("")
                                }

                                override fun showErrorView(): Boolean {
                                    return false
                                }
                            })
                    }

                    // On error or cancel, nothing is reported and reported is not called.
                    override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                        hideLoading()
                    }

                    override fun onCancel(share_media: SHARE_MEDIA?) {
                        hideLoading()
                    }
                }
            )
        }
    }

}
