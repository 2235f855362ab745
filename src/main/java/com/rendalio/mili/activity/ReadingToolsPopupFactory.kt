/*
 * Builds a new reading tools popup each time it is invoked and returns it without showing it, with
 * every tool entry wired to its listener. The popup is anchored at vDivider and uses
 * EmptyAnimator. Every listener except the detail one receives the popup so it can dismiss it
 * first, and every listener receives this factory, which is how it reaches the reading activity.
 */
package com.rendalio.mili.activity

import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.rendalio.mili.R
import com.rendalio.mili.dialog.BookReadToolsDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.EmptyAnimator

class ReadingToolsPopupFactory(val activity: ReadingActivity) : (() -> BasePopupView) {

    override fun invoke(): BasePopupView {
        // Back press does dismiss the popup, because dismissOnBackPressed(true) is the later of
        // the two calls on the builder.
        val v = XPopup.Builder(activity).atView(activity.findViewById<View>(R.id.vDivider))
                .dismissOnBackPressed(false)
                .customAnimator(EmptyAnimator())
                .dismissOnBackPressed(true)
                .asCustom(BookReadToolsDialog(activity))
        //详情
        v.findViewById<TextView>(R.id.tvReadBookDetail).setOnClickListener(ToolBookDetailClickListener(this))
        //加书架
        v.findViewById<TextView>(R.id.tvReadAddBookShelf).setOnClickListener(ToolAddBookShelfClickListener(v, this))
        //举报
        v.findViewById<TextView>(R.id.tvReadJuBao).setOnClickListener(ToolJuBaoClickListener(v, this))
        //报错
        v.findViewById<TextView>(R.id.tvReadBaoCuo).setOnClickListener(ReadingToolsReportClickListener(v, this))
        //分享
        v.findViewById<TextView>(R.id.tvReadShare).setOnClickListener(ReadingToolsShareClickListener(v, this))
        //去书城
        v.findViewById<TextView>(R.id.tvBookGotoBookCity).setOnClickListener(ReadingToolsBookCityClickListener(v, this))
        //去书架
        v.findViewById<TextView>(R.id.tvBookGotoBookShelf).setOnClickListener(ReadingToolsBookShelfClickListener(v, this))
        //去福利
        v.findViewById<TextView>(R.id.tvBookGotoFuli).setOnClickListener(ReadingToolsFuliClickListener(v, this))
        return v
    }
}
