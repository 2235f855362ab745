/*
 * Builds a full-width popup that greets the current user and lists the items passed in as `tips`.
 * The nickname and avatar are read from MiLiWenXueApp.userInfo. The `tips` entries are shown in a
 * horizontal RecyclerView through VipSpecialBtnAdapter. Everything is bound once in init. Both the
 * close and submit buttons only dismiss the popup.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.adapter.VipSpecialBtnAdapter
import com.rendalio.mili.entity.BtnMenuEntity
import app.dispatch.ImageLoader
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration

class RechargeSuccessDialog(paramActivity: Activity,
                            tips: MutableList<BtnMenuEntity>) :
        PopupWindow() {
    private var activity: Activity = paramActivity

    private var context: Context? = null
    private var nicknameView: TextView? = null
    private var avatarView: ImageView? = null
    private var recyclerView: RecyclerView? = null
    private var submitView: TextView? = null
    private var closeView: ImageView? = null
    /**
     * The adapter is created on first access, which is its assignment in init. It is public, so
     * callers can reach it after construction.
     */
    val vipSpecialBtnAdapter: VipSpecialBtnAdapter by lazy {
        VipSpecialBtnAdapter()
    }

    init {
        contentView = LayoutInflater.from(paramActivity).inflate(R.layout.dialog_recharge_success, null)
        context = paramActivity
        nicknameView = contentView?.findViewById(R.id.tvName) as TextView?
        avatarView = contentView?.findViewById(R.id.ivPic) as ImageView?
        recyclerView = contentView?.findViewById(R.id.rvVIP) as RecyclerView?
        submitView = contentView?.findViewById(R.id.tvSubmit) as TextView?
        closeView = contentView?.findViewById(R.id.ivClose) as ImageView?

        nicknameView?.text = MiLiWenXueApp.userInfo.nickname
        // Unlike the other view lookups, `!!` here throws NullPointerException if the layout has
        // no ivPic view.
        ImageLoader.loadCircleImage(paramActivity, MiLiWenXueApp.userInfo.avatar, avatarView!!)
        recyclerView?.layoutManager = LinearLayoutManager(paramActivity, LinearLayoutManager.HORIZONTAL, false)
        // A transparent divider sized by extra_divider adds even spacing between the horizontal
        // items.
        val divider = VerticalDividerItemDecoration.Builder(paramActivity)
                .colorResId(R.color.transparent)
                .sizeResId(R.dimen.extra_divider)
                .build()
        recyclerView?.addItemDecoration(divider)
        recyclerView?.adapter = vipSpecialBtnAdapter
        // The caller's list is handed straight to the adapter. An empty list leaves the row blank.
        vipSpecialBtnAdapter.setNewData(tips)

        closeView?.setOnClickListener {
            dismiss()
        }
        // Submit does exactly what close does and runs no extra action.
        submitView?.setOnClickListener {
            dismiss() }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
