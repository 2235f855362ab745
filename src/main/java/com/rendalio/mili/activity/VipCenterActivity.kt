/*
 * Runs a membership page that loads the user's header, privilege buttons and a paged list of
 * points products, and offers membership packages in a bottom pay popup. The popup holds two
 * lists. Picking a pay way swaps in its package list and sets paytype. Picking a package updates
 * the name and price labels. onPayMoney then orders the package at choosePosition with that
 * paytype and passes the reply to Alipay when paytype is "2", or to the WeChat SDK otherwise. A
 * WeChat login path posts profile fields to the server and reloads the page data. A finished
 * payment shows a dimmed success dialog and refreshes a second later.
 */
package com.rendalio.mili.activity

import am.widget.multiactiontextview.MultiActionClickableSpan
import am.widget.multiactiontextview.MultiActionTextView
import app.dialog.RechargeDialog
import app.dialog.RechargeSuccessDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.EmptyAnimator
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.FuliProductAdapter
import com.rendalio.mili.adapter.VipCaoTanAdapter
import com.rendalio.mili.adapter.VipPayWayAdapter
import com.rendalio.mili.adapter.VipSpecialBtnAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.dialog.VipPayDialog
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.BtnMenuEntity
import com.rendalio.mili.entity.TaoCanEntity
import com.rendalio.mili.event.EventLoginSuccess
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.dispatch.AppLauncher
import com.rendalio.mili.util.IPayView
import app.dispatch.ImageLoader
import com.rendalio.mili.util.pay.alipay.Alipay
import com.rendalio.mili.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.HashMap
import kotlinx.android.synthetic.main.activity_vip_center.*
import org.greenrobot.eventbus.EventBus

/**
 * The IPayView callbacks wxSuccess and wxFailed are how payment results come back to this page.
 */
class VipCenterActivity : BaseActivity(), IPayView {

    /**
     * Kept as a field so dispatchTouchEvent can check whether it is showing; it is rebuilt on
     * every showRechargeDialog call.
     */
    private var rechargeDialog: RechargeDialog? = null

    /**
     * Filled from the page-1 scroll list in requestData and handed to RechargeSuccessDialog, so
     * the success dialog shows whatever the last page-1 load returned.
     */
    private var tips = mutableListOf<BtnMenuEntity>()

    /**
     * Checked by dispatchTouchEvent; a new dialog is built on every RechargeSuccess call.
     */
    private var rsPopWin: RechargeSuccessDialog? = null

    /**
     * Pay type sent with createOrder. onPayMoney routes "2" to Alipay and any other value to
     * WeChat, and the pay-way click sets it from the chosen row. It starts as "1".
     */
    private var paytype:String = "1"

    /**
     * The helpers below take the activity as an argument, so code outside the class can set
     * paytype and reach the private pay, dialog and login methods.
     */
    companion object {
        fun start(context: Context) {
            val starter = Intent(context, VipCenterActivity::class.java)
            context.startActivity(starter)
        }
        fun setPayType(activity: VipCenterActivity, payType: String) { activity.paytype = payType }
        fun openLoginPopup(activity: VipCenterActivity) = activity.showRechargeDialog()
        fun startPay(activity: VipCenterActivity) = activity.onPayMoney()
        fun startWeChatLogin(activity: VipCenterActivity) = activity.onWeChatLogin()
    }

    /**
     * Built on first use. The adapters and list lookups below all resolve through it, so touching
     * any of them creates the popup. It is anchored at vBottom with no animation and closes on
     * back.
     */
    private val payPopup by lazy {
        XPopup.Builder(this)
            .customAnimator(EmptyAnimator())
            .atView(vBottom)
            .dismissOnBackPressed(true)
            .asCustom(VipPayDialog(this))
            .apply {
                // Inside apply, this is the popup view returned by asCustom, not the activity, so
                // every findViewById in this block searches the popup's layout.
                findViewById<TextView>(R.id.tvBtnPay).setOnClickListener(VipCenterDismissClickListener(this))
                findViewById<TextView>(R.id.tvBtnPayTips)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WebviewActivity.start(
                                this@VipCenterActivity,
                                "https://dev.app-service.example/api/wap/vipRule"
                            )
                        }
                    })
                // Which listener runs depends on paytype at click time, not at popup creation.
                // This matches the rlAliPay and llPayWX wiring in initView.
                findViewById<TextView>(R.id.tvBtnPayNow)
                    .setOnClickListener(object : View.OnClickListener {
                        // The same terms and login checks as the pay row of the chosen pay type.
                        override fun onClick(v: View?) {
                            (if (TextUtils.equals(paytype, "2")) VipCenterBuyClickListener(this@VipCenterActivity) else VipCenterSecondBuyClickListener(this@VipCenterActivity)).onClick(v!!)
                        }
                    })
            }
    }

    /**
     * Resolving this lazy value builds payPopup if it does not exist yet.
     */
    private val rvVipTaoCao by lazy {
        payPopup.findViewById<RecyclerView>(R.id.rvTaoCaoFee)
    }

    /**
     * Creating the adapter also gives rvVipTaoCao a three-column grid, a transparent divider and
     * this adapter. Whichever code first reads vipCaoTanAdapter therefore sets up that list.
     */
    private val vipCaoTanAdapter: VipCaoTanAdapter by lazy {
        VipCaoTanAdapter().apply {
            this@VipCenterActivity.rvVipTaoCao.layoutManager =
                GridLayoutManager(this@VipCenterActivity, 3)
            val decoration = HorizontalDividerItemDecoration.Builder(this@VipCenterActivity)
                .sizeResId(R.dimen.extra_divider)
                .colorResId(R.color.transparent)
                .build()
            this@VipCenterActivity.rvVipTaoCao.addItemDecoration(decoration)
            this@VipCenterActivity.rvVipTaoCao.adapter = this
            // choosePosition must be set before the labels are read, because both the package name
            // and the Alipay price come from the item at choosePosition. A package with money 30
            // yields a price label ending in 30元.
            setOnItemClickListener { adapter, _, position ->
                choosePosition = position
                payPopup.findViewById<TextView>(R.id.tvVipTaoCanName)
                    .text = getItem(choosePosition).title
                findViewById<TextView>(R.id.tvAliPay).text = "支付宝支付${
                    this@VipCenterActivity.vipCaoTanAdapter.getItem(
                        this@VipCenterActivity.vipCaoTanAdapter.choosePosition
                    ).money
                }元"
                // The redraw is posted to the list rather than run inside the click callback, so
                // the new selection is drawn on a later pass.
                rvVipTaoCao.post { notifyDataSetChanged() }
            }
        }
    }

    private val rvPayWay by lazy {
        payPopup.findViewById<RecyclerView>(R.id.rvPayWay)
    }

    /**
     * Like vipCaoTanAdapter, the first access wires rvPayWay with a vertical layout, a transparent
     * divider and this adapter.
     */
    private val vipPayWayAdapter by lazy {
        VipPayWayAdapter().apply {
            this@VipCenterActivity.rvPayWay.layoutManager =
                LinearLayoutManager(this@VipCenterActivity)
            HorizontalDividerItemDecoration.Builder(this@VipCenterActivity)
                .sizeResId(R.dimen.normal_divider)
                .colorResId(R.color.transparent)
                .build()
                .apply {
                    this@VipCenterActivity.rvPayWay.addItemDecoration(this)
                }
            this@VipCenterActivity.rvPayWay.adapter = this
            // The row is read back at choosePosition after setChoosedPosition, so the name label
            // shows that row's tag.
            setOnItemClickListener { _, _, position ->
                setChoosedPosition(position)
                val pay = getItem(choosePosition)
                payPopup.findViewById<TextView>(R.id.tvVipTaoCanName)
                    .text = pay.tag
                // A pay way without a feeList only changes the label. paytype and the visible pay
                // row stay as they were.
                pay.feeList?.let {
                    // Two nested posts: the new package list is set on one pass and redrawn on the
                    // next.
                    rvVipTaoCao.post {
                        vipCaoTanAdapter.setNewData(it)
                        rvVipTaoCao.post {
                            vipCaoTanAdapter.notifyDataSetChanged()
                        }
                    }
                    paytype = pay.type
                    // Type "1" shows the llPayWX row and hides rlAliPay. Any other type does the
                    // reverse, and the two rows carry the two buy listeners wired in initView.
                    if (TextUtils.equals(paytype, "1")){
                        findViewById<TextView>(R.id.tvPayFunName).text = "乐估充值"
                        findViewById<RelativeLayout>(R.id.llPayWX).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlAliPay).visibility = View.GONE
                        // Clears the package price from the Alipay label, because that row is
                        // hidden under type "1".
                        findViewById<TextView>(R.id.tvAliPay).text = "支付宝支付"
                    }else {
                        findViewById<TextView>(R.id.tvPayFunName).text = "支付宝支付"
                        findViewById<RelativeLayout>(R.id.llPayWX).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlAliPay).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The initializer passed to lazy runs on first access, which initView triggers when it sets
     * the list adapter and click listener.
     */
    val fuliProductAdapter by lazy(VipCenterFuliAdapterFactory)

    val vipSpecialBtnAdapter by lazy(VipCenterSpecialAdapterFactory)

    /**
     * Dims the activity window to alpha 0.5 while the dialog is up. The same attributes object is
     * restored to 1 in the dismiss listener.
     */
    private fun RechargeSuccess() {
        rsPopWin = RechargeSuccessDialog(this, tips)
        val attributes = window.attributes
        attributes.alpha = 0.5f
        rsPopWin?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                attributes.alpha = 1f
                window.attributes = attributes
            }
        })
        window.attributes = attributes
        // Not focusable and touchable, but outside touches are not handled by the popup.
        // dispatchTouchEvent also drops touches to the activity while it shows.
        rsPopWin?.isFocusable = false
        rsPopWin?.isTouchable = true
        rsPopWin?.isOutsideTouchable = false

        rsPopWin?.showAtLocation(smartRresh, Gravity.CENTER, 0, 0)
        // update() applies the flags set above to the popup that is now showing.
        rsPopWin?.update()
    }

    /**
     * Creates an order for the currently selected package and payment type. Nothing is ordered
     * while the package list has no package at choosePosition.
     */
    private fun onPayMoney() {
        // getItemOrNull returns null when the list is empty or choosePosition is out of range, and
        // then no order request is made.
        val item = vipCaoTanAdapter.getItemOrNull(vipCaoTanAdapter.choosePosition) ?: return
        RetrofitHelp.getInstance().apiService.createOrder(item.id.toString(),paytype)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: BaseObserver<BaseResponse<String>>(this@VipCenterActivity){
                // The reply is read according to paytype: order_info for Alipay, pay_param fields
                // for the WeChat request.
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    if (TextUtils.equals(paytype,"2")){
                        Alipay.payByAlipay(this@VipCenterActivity,response.result.order_info, VipCenterPaySuccessReference(this@VipCenterActivity))
                    }else{
                        val wxApi = WXAPIFactory.createWXAPI(this@VipCenterActivity,"YOUR_WECHAT_APP_ID")

                        // bindActivity gives this WXPayEntryActivity instance a reference to this
                        // page before the pay request is sent.
                        val wxPayEntryActivity = WXPayEntryActivity()
                        wxPayEntryActivity.bindActivity(this@VipCenterActivity)
                        val req = PayReq()
                        req.appId = response.result.pay_param.appid
                        req.partnerId = response.result.pay_param.partnerid
                        req.prepayId = response.result.pay_param.prepayid
                        req.packageValue = response.result.pay_param.packageX
                        req.nonceStr = response.result.pay_param.noncestr
                        req.timeStamp = response.result.pay_param.timestamp
                        req.sign = response.result.pay_param.sign
                        // The app is registered with the WeChat SDK just before sendReq, since the
                        // SDK expects registration before requests are sent.
                        wxApi.registerApp("YOUR_WECHAT_APP_ID")
                        wxApi.sendReq(req)
                    }
                }

                // Returning false gives BaseObserver the choice of not showing its own error toast
                // for failed orders.
                override fun showErrorToast(): Boolean {
                    return false
                }

            })
    }

    /**
     * When WeChat is missing, the user is told to install it and AppLauncher is handed the WeChat
     * package name. Nothing else happens on that path.
     */
    private fun onWeChatLogin() {
        if (!UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.WEIXIN)){
            ToastUtils.showShort(getString(R.string.install_wechat_first_please))
            AppLauncher.launch(this, "com.tencent.mm")
        }else{
            UMShareAPI.get(this)
                .getPlatformInfo(this,
                    SHARE_MEDIA.WEIXIN,
                    object: UMAuthListener {
                        // The loading indicator shown here is hidden in every callback below:
                        // complete, error and cancel.
                        override fun onStart(platform: SHARE_MEDIA) {
                            showLoading()
                        }

                        override fun onComplete(platform: SHARE_MEDIA,
                            action: Int,
                            data: MutableMap<String, String>) {
                            hideLoading()
                            // Any of the four required profile fields missing ends this callback,
                            // and no login request is sent.
                            if (ObjectUtils.isNotEmpty(data)) {
                                val wxUser = HashMap<String, String>()
                                // The elvis returns exit onComplete, so a missing field stops the
                                // whole login without any message to the user.
                                wxUser["wx_openid"] = data["openid"] ?: return
                                wxUser["wx_unionid"] = data["unionid"] ?: return
                                wxUser["wx_nickname"] = data["screen_name"] ?: return
                                wxUser["avatar"] = data["iconurl"] ?: return
                                // The device id from the application object goes out with the
                                // WeChat fields in the same request map.
                                wxUser["udid"] = MiLiWenXueApp.udid
                                RetrofitHelp.getInstance().apiService.weChatLogin(wxUser)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this@VipCenterActivity) {
                                        override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                                            loginSuccess(response)
                                        }

                                        override fun showErrorToast(): Boolean {
                                            return false
                                        }

                                    })
                            }
                        }

                        override fun onError(platform: SHARE_MEDIA,
                            action: Int,
                            throwable: Throwable) {
                            ToastUtils.showShort(throwable.message)
                            hideLoading()
                        }

                        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                            hideLoading()
                        }

                    })
        }
    }

    /**
     * The two callbacks handed to RechargeDialog lead to onPayMoney and onWeChatLogin. Dimming,
     * flags and display work the same way as in RechargeSuccess.
     */
    private fun showRechargeDialog() {
        rechargeDialog = RechargeDialog(this, {
            onPayMoney()
        }, {
            onWeChatLogin()
        })
        val attributes = window.attributes
        attributes.alpha = 0.5f
        rechargeDialog?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                attributes.alpha = 1f
                window.attributes = attributes
            }
        })
        window.attributes = attributes
        rechargeDialog?.isFocusable = false
        rechargeDialog?.isTouchable = true
        rechargeDialog?.isOutsideTouchable = false

        // Both dialogs are centred over smartRresh with no offset.
        rechargeDialog?.showAtLocation(smartRresh, Gravity.CENTER, 0, 0)
        rechargeDialog?.update()
    }

    override fun initStatusBar() {
        ImmersionBar.with(this).init()
    }

    override fun hideHeader(): Boolean {
        return true;
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_vip_center
    }

    /**
     * Page 1 also fills the header, the privilege buttons and tips. tips is replaced on each page-1
     * reload, such as after login, so the scroll items are not repeated.
     */
    override fun requestData() {
        super.requestData()

        // startPage selects the page. It is raised after each page whose list is not null, so the
        // next call fetches the following page.
        RetrofitHelp.getInstance().apiService.getProductList(startPage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this@VipCenterActivity) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    if (startPage == 1) {
                        response.result?.scroll?.let {
                            tips.clear()
                            tips.addAll(it)
                            vipSpecialBtnAdapter.setNewData(it)
                        }
                        response.result?.user_info?.let {
                            findViewById<TextView>(R.id.tvUserNick).text = it.nickname
                            // A non-member's id text is overwritten below with the zero
                            // placeholder, so vip_no only shows for members.
                            findViewById<TextView>(R.id.tvVipId).text = "NO.${it.vip_no}"
                            if (it.is_vip==0){
                                findViewById<ImageView>(R.id.ivIsVip).setImageResource(R.mipmap.icon_unvip)
                                findViewById<TextView>(R.id.tvVipSpecialTip).text = "开通会员·尊享特权"
                                findViewById<TextView>(R.id.tvBtnBeVip).text="立即开通"
                                findViewById<TextView>(R.id.tvVipId).text = "NO.0000 0000 0000"
                            }else {
                                findViewById<ImageView>(R.id.ivIsVip).setImageResource(R.mipmap.icon_vip)
                                val sdf = SimpleDateFormat("yyyy.MM.dd")
                                // vip_end_time is multiplied by 1000, so it is treated as seconds
                                // and shown as milliseconds in yyyy.MM.dd form.
                                findViewById<TextView>(R.id.tvVipSpecialTip).text = "到期时间：${TimeUtils.millis2String(it.vip_end_time*1000, sdf)}"
                                findViewById<TextView>(R.id.tvBtnBeVip).text = "续费"
                            }
                            ImageLoader.loadCircleImage(
                                this@VipCenterActivity,
                                it?.avatar,
                                findViewById(R.id.ivUserHead)
                            )
                        }
                    }
                    response.result?.product?.let {
                        it.list?.let { list ->
                            if (list.size < limitPages) {
                                if (startPage != 1) {
                                    hasNoMoreData = true
                                } else {
                                    smartRresh.finishRefreshWithNoMoreData()
                                }
                            }
                            // Page 1 replaces the product list and finishes the refresh. Later
                            // pages append and finish the load-more.
                            if (startPage == 1) {
                                fuliProductAdapter.setNewData(list)
                                smartRresh.finishRefresh()
                            } else {
                                fuliProductAdapter.addData(list)
                                smartRresh.finishLoadMore()
                            }
                            startPage++
                        }
                    }
                }

            })
        // The package list loads alongside the products on every requestData call. It is not tied
        // to startPage.
        RetrofitHelp.getInstance().apiService.getTaoCanList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<TaoCanEntity>>(this@VipCenterActivity) {
                override fun onSuccessResponse(response: BaseResponse<TaoCanEntity>) {
                    response.result?.let {
                        it.list?.let { list ->
                            vipCaoTanAdapter.setNewData(list)
                            // An empty package list leaves the old name and price labels in place.
                            // Otherwise they show the first package.
                            if (list.size > 0) {
                                payPopup.findViewById<TextView>(R.id.tvVipTaoCanName).text =
                                    vipCaoTanAdapter.getItem(0).title
                                findViewById<TextView>(R.id.tvAliPay).text = "支付宝支付${vipCaoTanAdapter.getItem(0).money}元"
                            }
                        }
                    }
                }

            })
    }

    /**
     * The view post delays refreshData by 1000 ms, so the reload runs after the success dialog is
     * already up.
     */
    fun paySuccess() {
        RechargeSuccess()
        findViewById<ImageView>(R.id.ivUserHead).postDelayed(object : Runnable {
            override fun run() {
                refreshData()
            }

        }, 1000)
    }

    /**
     * Returning false drops every touch to the activity while the recharge or success dialog
     * shows. Otherwise dispatch proceeds normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (rechargeDialog?.isShowing == true) {
            return false
        }
        if (rsPopWin?.isShowing == true) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initView() {
        ImmersionBar.setTitleBar(this, findViewById<FrameLayout>(R.id.flHeader))
        setHeaderTitle("会员中心")
        setHeaderTextTitleColor(R.color.white)
        setLeftIconColor(R.color.white)

        // mutate() gives the header its own drawable state, so alpha changes do not affect other
        // drawables sharing that resource. It starts fully transparent.
        findViewById<FrameLayout>(R.id.flHeader).background.mutate().alpha = 0;
        findViewById<NestedScrollView>(R.id.nestedScrollView)
            .setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
                ) {
                    val height = findViewById<FrameLayout>(R.id.flHeader).height;
                    // Alpha grows linearly with scroll up to the header height, then stays opaque.
                    // With a height of 200, scrollY 100 gives 100 * 255 / 200 = 127.
                    if (scrollY > height) {
                        findViewById<FrameLayout>(R.id.flHeader).background.mutate().alpha = 255
                    } else {
                        findViewById<FrameLayout>(R.id.flHeader).background.mutate()
                            .alpha = scrollY * 255 / height
                    }
                }
            })
        findViewById<RecyclerView>(R.id.rvVipSpecial).apply {
            layoutManager = LinearLayoutManager(this@VipCenterActivity, LinearLayoutManager.HORIZONTAL, false)
            val dividerItemDecoration = VerticalDividerItemDecoration.Builder(this@VipCenterActivity)
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.extra_divider)
                .build()
            findViewById<RecyclerView>(R.id.rvVipSpecial).addItemDecoration(dividerItemDecoration)
            findViewById<RecyclerView>(R.id.rvVipSpecial).adapter = vipSpecialBtnAdapter
        }
        // the points products, exchanged on their detail page
        findViewById<RecyclerView>(R.id.rvVipExchange).apply {
            layoutManager = LinearLayoutManager(this@VipCenterActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = fuliProductAdapter
        }
        // Characters 9 up to 19 of the agreement text set below are the bracketed title at its
        // end, and tapping that span opens the rules page.
        val agreementLink = MultiActionClickableSpan(
            9,
            19,
            ContextCompat.getColor(this, R.color.book_score_color),
            false,
            true,
            object : MultiActionClickableSpan.OnTextClickedListener {
                override fun onTextClicked(widget: View?, span: MultiActionClickableSpan?) {
                    WebviewActivity.start(
                        this@VipCenterActivity,
                        "https://dev.app-service.example/api/wap/vipRule"
                    )
                }

            })
        findViewById<MultiActionTextView>(R.id.tvAgree)
            .setText("开通会员表示您同意《会员订阅服务条款》", arrayOf(agreementLink));
        // payPopup is lazy, so the first tap here also builds the popup and its lists.
        findViewById<TextView>(R.id.tvBtnBeVip).setOnClickListener {
            payPopup.show()
        }
        fuliProductAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                ProductDetailActivity.start(
                    this@VipCenterActivity,
                    fuliProductAdapter.getItem(position)
                )
            }
        })
        setHeaderRightIcon(R.mipmap.icon_vip_record, View.OnClickListener {
            JiFenXiaoFeiJiLuActivity.start(this)
        })
        // Reading vipPayWayAdapter here builds payPopup during initView. The pay-way rows come
        // from the app config, and nothing is set when pay_types is null.
        MiLiWenXueApp.appConfig?.pay_types?.let {
            vipPayWayAdapter.setNewData(it)
        }
        // The pay rows buy with their own pay type once the terms are ticked and the user is logged in.
        findViewById<RelativeLayout>(R.id.rlAliPay).setOnClickListener(VipCenterBuyClickListener(this))
        // rlAliPay and llPayWX get different listeners, matching the "2" and non-"2" choice in the
        // popup's pay-now button.
        findViewById<RelativeLayout>(R.id.llPayWX).setOnClickListener(VipCenterSecondBuyClickListener(this))
    }

    /**
     * The WeChat payment success path leads to the same success dialog and delayed refresh as
     * paySuccess.
     */
    override fun wxSuccess() {
        ToastUtils.showShort("支付成功")
        paySuccess()
    }

    override fun wxFailed() {
        ToastUtils.showShort("支付失败")
    }

    /**
     * The success toast is shown before user_info is checked, so a reply without user_info shows
     * both toasts. With user_info, a login event is posted and the page data is requested again.
     */
    private fun loginSuccess(response: BaseResponse<BookInfoEntity>) {
        ToastUtils.showShort("登录成功")
        if (response.result .user_info != null) {
            EventBus.getDefault().post(EventLoginSuccess(response.result.user_info!!))
            requestData()
        } else {
            ToastUtils.showShort("登录失败请重试")
        }
    }
}
