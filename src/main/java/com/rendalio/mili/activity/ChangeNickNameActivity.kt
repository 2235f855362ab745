/*
 * Lets the user edit a nickname and submit it to the server. The current nickname arrives as an
 * intent extra, is stored in a field and is prefilled into the edit box. The submit button checks
 * the new text against that field before sending a request. On success the screen returns the new
 * name as a result, updates the in-memory user info and closes. Callers open it through start,
 * which uses startActivityForResult so the caller can read the result back.
 */
package com.rendalio.mili.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import app.net.BaseObserver
import app.net.RetrofitHelp
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.widget.ClearEditText
import com.blankj.utilcode.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangeNickNameActivity: BaseActivity() {

    /**
     * The nickname the screen was opened with. It is set in getIntentData and used to reject a
     * submission that leaves the name unchanged.
     */
    private lateinit var nickName: String

    override fun initView() {
        setHeaderTitle("修改昵称")
        setHeaderTextTitleColor(R.color.black)
        setHeaderTitleBarColor(R.color.white)
        setLeftIconColor(R.color.black)
        findViewById<Button>(R.id.btnSubmitNickName).setOnClickListener {
            val etNickName = findViewById<ClearEditText>(R.id.etNickName)
            // This local shadows the field, which is why the comparison below uses this.nickName.
            // Input of only spaces counts as blank and is rejected.
            val nickName = etNickName.text.toString()
            if (nickName.isBlank()) {
                ToastUtils.showShort("昵称不能为空")
                return@setOnClickListener
            }
            if (nickName == this.nickName) {
                ToastUtils.showShort("您还未修改昵称")
                return@setOnClickListener
            }
            onModifyNickName(nickName)
        }
    }

    override fun getIntentData() {
        // The !! throws if the extra is absent; start always puts it in the intent.
        nickName = intent.getStringExtra("nickName")!!
        findViewById<ClearEditText>(R.id.etNickName).setText(nickName)
    }

    override fun reSetStatusBarColor() = R.color.white

    override fun getContentLayoutId() = R.layout.activity_change_nick_name

    //修改昵称
    private fun onModifyNickName(newName: String) {
        // The body is a one-key map. The request runs on the IO scheduler and its callback on the
        // main thread, so the view and result calls below run on the UI thread.
        val map = HashMap<String, String>()
        map["nickname"] = newName
        RetrofitHelp.getInstance().apiService.apply {
            modifyNickName(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<BaseResponse<String>>(this@ChangeNickNameActivity) {
                    override fun onSuccessResponse(response: BaseResponse<String>) {
                        ToastUtils.showShort("修改昵称成功")
                        val intent = Intent()
                        intent.putExtra("nickName", findViewById<ClearEditText>(R.id.etNickName).text.toString())
                        // Result code 2457 reaches the caller's onActivityResult with request code
                        // 2456 from start. The returned extra is the text still shown in the edit
                        // box.
                        setResult(2457, intent)
                        // With the safe call, if no user info is loaded the result is still sent
                        // but nothing is cached.
                        MiLiWenXueApp.userInfo?.nickname = newName
                        finish()
                    }
                })
        }
    }

    companion object {
        fun start(context: Activity, nickName: String) {
            val intent = Intent(context, ChangeNickNameActivity::class.java)
            intent.putExtra("nickName", nickName)
            context.startActivityForResult(intent, 2456)
        }
    }
}
