/*
 * Lets the user request a book by title and author. The click handler checks both fields, and only
 * then does onSubmitFindBook send them to the API; a successful reply shows a toast and closes the
 * screen.
 */
package com.rendalio.mili.activity

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse

import app.net.BaseObserver
import app.net.RetrofitHelp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_submit_find_book.*

/**
 * 提交找书
 */
class SubmitFindBookActivity : BaseActivity() {

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, SubmitFindBookActivity::class.java))
        }
    }


    override fun getContentLayoutId() = R.layout.activity_submit_find_book

    override fun initView() {
        setHeaderTitle("提交找书")
        btnSubmitFindBook.setOnClickListener {
            val bookName = etBookName.text.toString()
            val bookAuthor = etBookAuthor.text.toString()
            // isBlank also rejects input that is only whitespace; the title is checked first, so
            // at most one toast appears per tap.
            if (bookName.isBlank()) {
                ToastUtils.showShort("请输入书名")
                return@setOnClickListener
            }
            if (bookAuthor.isBlank()) {
                ToastUtils.showShort("请输入作者")
                return@setOnClickListener
            }
            onSubmitFindBook(bookName, bookAuthor)
        }
    }

    // The request runs on the IO scheduler and its result arrives on the main thread. Only success
    // is overridden, so failures fall back to BaseObserver's handling and the screen stays open
    // for another try.
    fun onSubmitFindBook(title: String, author: String) {
        RetrofitHelp.getInstance().getApiService().submitFindBook(title, author)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this) {
                override fun onSuccessResponse(response: BaseResponse<String>) {
                    ToastUtils.showShort("提交成功")
                    finish()
                }
            })
    }
}
