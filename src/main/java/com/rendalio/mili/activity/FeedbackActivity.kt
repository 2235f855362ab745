/*
 * Collects a feedback report: a problem type chosen by radio button, a required description and up
 * to five gallery pictures. Picked images are held in the grid adapter, which both previews them
 * and supplies the upload list; tapping one opens a full-screen viewer over the same data. On
 * submit, the radio choice is mapped to a numeric type. Then either a multipart request with the
 * compressed image files or a plain request is sent, and the screen finishes on success. The
 * header link opens the feedback history list.
 */
package com.rendalio.mili.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.GlideImageEngine
import app.net.BaseObserver
import app.net.RetrofitHelp
import app.util.GlideImageLoader
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.rendalio.mili.R
import com.rendalio.mili.adapter.ShowPicAdapter
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.widget.XRadioGroup
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class FeedbackActivity: BaseActivity() {

    /**
     * Numeric problem type sent to the server, filled from the radio selection on each submit: bug
     * 2, feature request 1, product use 3, others 4. It keeps its previous value if the checked id
     * matches none of the four branches.
     */
    private var type = 1

    /**
     * Holds the picked LocalMedia entries. Its size enforces the five-picture limit, and its
     * compressPath values are the files uploaded.
     */
    private lateinit var showPicAdapter: ShowPicAdapter

    override fun getContentLayoutId() = R.layout.activity_feedback

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView() {
        setHeaderTitle("意见反馈")
        setHeaderRightText("反馈记录", {
            FeedbackListActivity.start(this)
        })
        showPicAdapter = ShowPicAdapter()
        // Five columns, so the maximum of five pictures fits on one row.
        findViewById<RecyclerView>(R.id.rvPicFeedback).layoutManager = GridLayoutManager(this@FeedbackActivity, 5)
        findViewById<RecyclerView>(R.id.rvPicFeedback).adapter = showPicAdapter
        // The viewer pages over the adapter's own list, starting at the tapped position. Its
        // source-view callback is ImageViewerListener, which does nothing.
        showPicAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            XPopup.Builder(this@FeedbackActivity)
                    .customAnimator(null as PopupAnimator?)
                    .asImageViewer(view.findViewById<ImageView>(R.id.ivPicShow), position, adapter.data as MutableList<Any>,
                            false, false, -1, -1, -1, false, ImageViewerListener, GlideImageLoader())
                    .isShowIndicator(false)
                    .show()
        })
        findViewById<ImageView>(R.id.ivUploadPic).setOnClickListener {
            // Selection is capped at the remaining slots: with two pictures already added,
            // maxSelectNum becomes 5 - 2 = 3.
            if (showPicAdapter.data.size < 5) {
                PictureSelector.create(this@FeedbackActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)//设置选中模式 PictureCOnfig.MULTIPLE 多选/单选
                        .compress(true)
                        .compressQuality(10)
                        .minimumCompressSize(10)
                        .maxSelectNum(5 - showPicAdapter.data.size)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .loadImageEngine(GlideImageEngine.getInstance())
                        .forResult(object: OnResultCallbackListener<LocalMedia> {
                            // A null result adds nothing; otherwise the new picks are appended
                            // after the existing ones.
                            override fun onResult(result: MutableList<LocalMedia>?) {
                                result?.let {
                                    showPicAdapter.addData(it)
                                }
                            }

                            // Cancelling leaves the current picture list unchanged.
                            override fun onCancel() {
                            }
                        })
            } else {
                ToastUtils.showShort("最多只能上传5张图片")
            }
        }
        findViewById<Button>(R.id.btnSubmitFeedback).setOnClickListener {
            // -1 means no radio button is checked.
            val checkedId = findViewById<XRadioGroup>(R.id.rgFeedback).checkedRadioButtonId
            if (checkedId == -1) {
                ToastUtils.showShort("请选择您要反馈的问题类型")
                return@setOnClickListener
            }
            when (checkedId) {
                R.id.rbBug -> {
                    //bug
                    type = 2
                }
                R.id.rbFunctionNeed -> {
                    //功能需求
                    type = 1
                }
                R.id.rbOthers -> {
                    //其他意见
                    type = 4
                }
                R.id.rbProductUse -> {
                    //产品使用
                    type = 3
                }
            }
            val etQuestionDesc = findViewById<EditText>(R.id.etQuestionDesc)
            val questionDesc = etQuestionDesc.text.toString()
            if (questionDesc.isBlank()) {
                ToastUtils.showShort("请输入您的问题")
                return@setOnClickListener
            }
            // The builder is only built when pictures exist. MultipartBody.Builder.build throws
            // IllegalStateException when no part has been added, so the case with no pictures
            // takes the plain submitFeedback call instead.
            val bodyBuilder = MultipartBody.Builder()
            if (showPicAdapter.data.size > 0) {
                for (index in showPicAdapter.data.indices) {
                    // compressPath is the file produced by compress(true) in the picker. Each file
                    // is sent under the repeated form name images[] with an image/png media type,
                    // whatever its original format.
                    val picFile = File(showPicAdapter.data[index].compressPath)
                    val requestBody = picFile.asRequestBody("image/png".toMediaType())
                    bodyBuilder.addFormDataPart("images[]", picFile.name, requestBody)
                }
                // The description and type go as separate arguments; only the parts list of the
                // built body is passed.
                RetrofitHelp.getInstance().apiService.submitFeedbackWithPictures(
                        questionDesc, type, bodyBuilder.build().parts
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :BaseObserver<BaseResponse<String>>(this@FeedbackActivity) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                ToastUtils.showShort("提交成功")
                                finish()
                            }

                            // Both branches return false from showErrorView and call finish only
                            // in onSuccessResponse.
                            override fun showErrorView() = false
                        })
            } else {
                RetrofitHelp.getInstance().apiService.submitFeedback(
                        questionDesc, type
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :BaseObserver<BaseResponse<String>>(this@FeedbackActivity) {
                            override fun onSuccessResponse(response: BaseResponse<String>) {
                                ToastUtils.showShort("提交成功")
                                finish()
                            }

                            override fun showErrorView() = false
                        })
            }
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}
