package com.rendalio.mili.fragment

import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ActionRouter
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.rendalio.mili.R
import com.rendalio.mili.activity.SmallChangeActivity
import com.rendalio.mili.adapter.FuLiTaskAdapter
import com.rendalio.mili.adapter.SignFuliAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.base.BaseFragment
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.SignDaysEntity
import com.rendalio.mili.entity.TaskEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 福利: the sign-in days with today's sign button and the auto-sign switch, the reading reward,
 * and the newcomer and daily tasks, all from getTaskList().
 */
class YouShuiFragment : BaseFragment() {

    /**
     * sign_day is read in this pattern: eight digits of year, month and day.
     */
    private val dayFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    private val signFuliAdapter = SignFuliAdapter(this::signForFuLi, this::alreadySign)
    private val newerTaskAdapter = FuLiTaskAdapter()
    private val normalTaskAdapter = FuLiTaskAdapter()

    /** True while a sign request is out, so the adapter's repeated auto-sign calls send one. */
    private var signing = false

    override fun getLayoutId(): Int = R.layout.fragment_you_shui

    override fun initView(view: View) {
        showTitleText("福利")
        view.findViewById<RecyclerView>(R.id.rvSignDays).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = signFuliAdapter
        }
        view.findViewById<TextView>(R.id.tvBtnSign).setOnClickListener {
            // The button signs the day matching today as a user action, with loading and error
            // toast shown. If no day in the list is today, no request is sent.
            signFuliAdapter.data.firstOrNull { isToday(it) }?.let { signForFuLi(it, true) }
        }
        // MainActivity signs in at start, and the sign-in days as they show, while this is on.
        view.findViewById<CompoundButton>(R.id.swAutoSign).apply {
            isChecked = SPUtils.getInstance().getBoolean("autoSign", false)
            // Saved on every toggle under "autoSign"; the switch starts from the saved value, off
            // if none is saved.
            setOnCheckedChangeListener { _, checked -> SPUtils.getInstance().put("autoSign", checked) }
        }
        val taskLists = listOf(R.id.rvNewerTasks to newerTaskAdapter, R.id.rvNormalTasks to normalTaskAdapter)
        for ((listId, taskAdapter) in taskLists) {
            view.findViewById<RecyclerView>(listId).apply {
                layoutManager = LinearLayoutManager(context)
                // These lists do not scroll on their own; the page scrolls as one.
                isNestedScrollingEnabled = false
                adapter = taskAdapter
            }
            taskAdapter.addChildClickViewIds(R.id.tvBtnTask)
            // position is the row's list position; only tvBtnTask clicks reach here.
            taskAdapter.setOnItemChildClickListener { _, _, position ->
                onTaskClick(taskAdapter.getItem(position))
            }
        }
    }

    /** The tasks change in the screens they open, so the page is read again whenever it shows. */
    override fun onResume() {
        // Set before super.onResume, so it is already true when the base class resumes.
        needLoad = true
        super.onResume()
    }

    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().apiService.getTaskList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<TaskEntity>>(requireContext(), this) {
                // Only the first load covers the page with the loading popup.
                override fun showLoading(): Boolean = signFuliAdapter.data.isEmpty()

                // An empty list hides its own section, not the page.
                override fun showEmptyView(): Boolean = false

                override fun onSuccessResponse(response: BaseResponse<TaskEntity>) {
                    // A null result leaves the page unchanged.
                    val result = response.result ?: return
                    signFuliAdapter.setList(result.days)
                    showTasks(R.id.llNewerTasks, newerTaskAdapter, result.newer_tasks)
                    showTasks(R.id.llNormalTasks, normalTaskAdapter, result.normal_tasks)
                    val award = result.read_award_config
                    requireView().findViewById<TextView>(R.id.tvReadAward).apply {
                        visibility = if (award == null) View.GONE else View.VISIBLE
                        if (award != null) {
                            // For example, read_page 10, amount_min 0.1 and amount_max 0.5 give
                            // "每阅读10页可得0.1~0.5元".
                            text = "每阅读${award.read_page}页可得" +
                                "${award.amount_min}~${award.amount_max}元"
                        }
                    }
                }
            })
    }

    private fun showTasks(sectionId: Int, taskAdapter: FuLiTaskAdapter, tasks: List<TaskEntity>?) {
        // The list is set before its section is shown or hidden; a null or empty list hides the
        // whole section.
        taskAdapter.setList(tasks)
        requireView().findViewById<LinearLayout>(sectionId).visibility =
            if (tasks.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun isToday(day: SignDaysEntity) = TimeUtils.isToday(day.sign_day, dayFormat)

    /**
     * Signs today in. With auto-sign on, the adapter calls this for every day it shows
     * (fromUser false), so only today's unsigned day sends the request, and quietly.
     */
    private fun signForFuLi(day: SignDaysEntity, fromUser: Boolean) {
        // signed must be exactly 0; any other value counts as already signed.
        if (signing || day.signed != 0 || !isToday(day)) {
            return
        }
        signing = true
        // doFinally clears signing on success, error or dispose, so a failed sign can be tried
        // again.
        RetrofitHelp.getInstance().apiService.sign()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { signing = false }
            .subscribe(object : BaseObserver<BaseResponse<String>>(requireContext(), this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    ToastUtils.showShort("签到成功")
                    // Reloads the page so the adapter binds today as signed and alreadySign
                    // updates the button.
                    requestData()
                }

                // Auto-sign (fromUser false) shows no loading popup and no error toast, and never
                // the error view.
                override fun showLoading(): Boolean = fromUser

                override fun showErrorView(): Boolean = false

                override fun showErrorToast(): Boolean = fromUser
            })
    }

    /** Today's state, told by the adapter when it shows today. */
    private fun alreadySign(signed: Boolean) {
        requireView().findViewById<TextView>(R.id.tvBtnSign).apply {
            isEnabled = !signed
            text = if (signed) "今日已签到" else "立即签到"
        }
    }

    /** Status 0: go and do the task; status 1: claim its reward; 2 (claimed) is disabled. */
    private fun onTaskClick(task: TaskEntity) {
        // Statuses other than 0 and 1 do nothing.
        when (task.status) {
            // Revenue tasks open the share flow and reload on its callback; other types go to
            // ActionRouter by type_name.
            0 -> if (task.type_name == "revenue") SmallChangeActivity.shareRevenue(requireActivity() as BaseActivity) { requestData() }
                else ActionRouter.route(requireContext(), task.type_name)
            1 -> receive(task.type_name)
        }
    }

    /** Claims a finished task's reward by its type, then reads the tasks again. */
    private fun receive(type: String?) {
        val api = RetrofitHelp.getInstance().apiService
        // An unknown or null type sends no request.
        val claim = when (type) {
            "invite_code" -> api.receiveBindCode()
            "mobile_bind" -> api.receiveBindPhone()
            "revenue" -> api.receiveRevenue()
            "praise" -> api.receivePraise()
            else -> return
        }
        claim.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(requireContext(), this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    requestData()
                }

                // A failed claim leaves the page as it is rather than switching to the error view.
                override fun showErrorView(): Boolean = false
            })
    }
}
