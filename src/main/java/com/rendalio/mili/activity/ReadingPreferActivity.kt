/*
 * Lets the user pick one boy category and one girl category as reading preferences. requestData
 * fetches both category lists into two adapters shown as four-column grids, and a tap in either
 * grid marks that adapter's chosen position. The set button uploads the two chosen ids. The
 * adapters are lazy and shared by requestData, initView and the upload, so whichever touches one
 * first builds it from the stored preference value. A successful upload posts an
 * EventSetReadingPrefer on the default EventBus and closes the screen, while the skip button only
 * closes it.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.ReadingPreferAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import com.blankj.utilcode.util.ToastUtils
import com.rendalio.mili.event.EventSetReadingPrefer
import app.net.RetrofitHelp
import app.net.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_reading_prefer.*
import org.greenrobot.eventbus.EventBus

class ReadingPreferActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReadingPreferActivity::class.java))
        }
    }

    /**
     * Built from the stored boy preference value. A tap only records its position as the choice;
     * nothing is sent until the set button is pressed.
     */
    private val categoryAdapterBoy: ReadingPreferAdapter by lazy {
        val adapter = ReadingPreferAdapter(MiLiWenXueApp.userInfo.prefer_boy_cate)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setChoosePosition(position)
        }
        adapter
    }
    /**
     * Same as the boy adapter, but fed the stored girl preference value and bound to the girl
     * grid.
     */
    private val categoryAdapterGirl: ReadingPreferAdapter by lazy {
        val adapter = ReadingPreferAdapter(MiLiWenXueApp.userInfo.prefer_girl_cate)
        adapter.setOnItemClickListener { _, _, position ->
            adapter.setChoosePosition(position)
        }
        adapter
    }

    private fun onUplodaReadingPrefer() {
        // Both grids need a choice, and -1 in either one means unset, so the user gets a toast and
        // nothing is uploaded.
        if (categoryAdapterBoy.choosedPosition == -1 || categoryAdapterGirl.choosedPosition == -1) {
            ToastUtils.showShort("您还没有选择您的阅读偏好")
            return
        }
        // The girl category id is passed first and the boy id second. Each is taken from the item
        // at its adapter's chosen position and sent as a string.
        RetrofitHelp.getInstance().getApiService().uploadReadPrefer(categoryAdapterGirl.getItem(categoryAdapterGirl.choosedPosition).id.toString(), categoryAdapterBoy.getItem(categoryAdapterBoy.choosedPosition).id.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                    override fun onSuccessResponse(t: BaseResponse<String>) {
                        // Posted before finish so that listeners learn the preference changed as
                        // this screen closes.
                        EventBus.getDefault().post(EventSetReadingPrefer())
                        ToastUtils.showShort("您已成功设置了阅读偏好")
                        finish()
                    }

                    // Returns false to this BaseObserver hook for the upload request only; the
                    // category request keeps the default.
                    override fun showLoading(): Boolean {
                        return false
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_reading_prefer
    }

    private fun requedata() {
        RetrofitHelp.getInstance().getApiService().getPreferCategory().subscribe()

    }

    override fun requestData() {
        super.requestData()
        RetrofitHelp.getInstance().getApiService().getPreferCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<BookInfoEntity>>(this) {
                    override fun onSuccessResponse(t: BaseResponse<BookInfoEntity>) {
                        // Each list replaces its adapter's data only when the result, its category
                        // and that list are all non-null. A missing list leaves that grid
                        // unchanged.
                        t.result?.category?.boy?.let { categoryAdapterBoy.setNewData(it) }
                        t.result?.category?.girl?.let { categoryAdapterGirl.setNewData(it) }
                    }
                })

    }

    override fun initView() {
        setHeaderTitle("阅读偏好")
        // One horizontal and one vertical transparent divider are built once and added to both
        // grids.
        val horizontal = HorizontalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.normal_divider)
                .colorResId(R.color.transparent)
                .showLastDivider()
                .build()
        val vertical = VerticalDividerItemDecoration.Builder(this)
                .sizeResId(R.dimen.normal_divider)
                .colorResId(R.color.transparent)
                .showLastDivider()
                .build()
        rvBoyPrefer.layoutManager = GridLayoutManager(this, 4)
        rvBoyPrefer.addItemDecoration(horizontal)
        rvBoyPrefer.addItemDecoration(vertical)
        rvBoyPrefer.adapter = categoryAdapterBoy

        rvGirlPrefer.layoutManager = GridLayoutManager(this, 4)
        rvGirlPrefer.addItemDecoration(horizontal)
        rvGirlPrefer.addItemDecoration(vertical)
        rvGirlPrefer.adapter = categoryAdapterGirl
        btnSetReadingPrefer.setOnClickListener { onUplodaReadingPrefer() }
        btnJumpReadingPrefer.setOnClickListener { finish() }

        // The skip button shows unless both stored preference values are above zero. For example,
        // boy 3 and girl 0 keeps it visible.
        btnJumpReadingPrefer.visibility = if (MiLiWenXueApp.userInfo.prefer_boy_cate > 0
                && MiLiWenXueApp.userInfo.prefer_girl_cate > 0) View.GONE else View.VISIBLE
    }


}
