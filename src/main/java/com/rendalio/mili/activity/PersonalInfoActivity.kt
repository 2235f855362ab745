/*
 * Shows the signed-in user's profile from the shared MiLiWenXueApp.userInfo and lets the user
 * change the avatar, edit the nickname, bind a phone number or bind WeChat. To change the avatar,
 * the head icon opens the dialog built by initChangeHeadIconDialog, which starts PictureSelector
 * in gallery or camera mode. onActivityResult takes the first picked item and passes its path to
 * updateAvartar, which uploads it and reloads the icon. The nickname and phone screens send their
 * new values back through onActivityResult, which rewrites the matching row. WeChat binding gets
 * the profile through UMShareAPI, sends it to the server, updates userInfo, posts
 * EventLoginSuccess and closes the screen.
 */
package com.rendalio.mili.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import com.rendalio.mili.event.EventLoginSuccess
import app.net.RetrofitHelp
import app.net.BaseObserver
import app.dispatch.ImageLoader
import app.dispatch.GlideImageEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.R
import com.rendalio.mili.base.BaseActivity
import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.blankj.utilcode.util.MapUtils
import com.blankj.utilcode.util.ToastUtils
import com.mylhyl.circledialog.CircleDialog
import com.mylhyl.circledialog.view.listener.OnLvItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_personal_info.*
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PersonalInfoActivity : BaseActivity() {


    /**
     * Assigned in initView through initChangeHeadIconDialog, before the head-icon click listener
     * is attached, so a click always finds it set.
     */
    private lateinit var changeHeaderDialog: CircleDialog.Builder


    override fun getContentLayoutId(): Int {
        return R.layout.activity_personal_info
    }

    override fun setActivityBackgrounColor(): Int {
        return R.color.activity_backgroup2
    }

    override fun initView() {
        setHeaderTitle("个人资料")

        initChangeHeadIconDialog()

        // Each row is filled once here from userInfo; after that, rows change only through
        // onActivityResult or the WeChat success callback.
        ImageLoader.loadAvatar(this,MiLiWenXueApp.userInfo?.avatar,ivBtnHeadIcon)

        itemNickName
            .setRightText(MiLiWenXueApp.userInfo?.nickname ?: "")

        itemId
            .setRightText(MiLiWenXueApp.userInfo?.uid.toString())

        itemWeChatInfo
            .setRightText(MiLiWenXueApp.userInfo?.wx_nickname ?: "点击绑定微信")

        itemPhoneInfo
            .setRightText(MiLiWenXueApp.userInfo?.mobile.toString())


        ivBtnHeadIcon.setOnClickListener {
            changeHeaderDialog.show(supportFragmentManager)
        }

        itemNickName.setOnClickListener {
            ChangeNickNameActivity.start(this,itemNickName.getTextContent())
        }

        itemPhoneInfo.setOnClickListener {
            // Phone binding opens only when the stored mobile turns into the text "0". Any other
            // value, such as a real number, only shows a toast, so the number cannot be rebound
            // here.
            if(TextUtils.equals(MiLiWenXueApp.userInfo.mobile.toString(),"0")){
                BindPhoneActivity.startForResult(this)
            }else{
                ToastUtils.showShort("已绑定过手机号码")
            }
        }

        itemWeChatInfo.setOnClickListener {
            // Binding starts only when no WeChat nickname is stored. Once one is stored, clicks on
            // this row do nothing.
            if(MiLiWenXueApp.userInfo?.wx_nickname.isNullOrBlank()){
                bindWeChat()
            }

        }
    }

    /**
     * Builds a confirmation dialog that cannot be dismissed by touching outside or pressing back,
     * and quotes the WeChat row's current text in its message.
     */
    private fun openChangWeChatDialog(){

        CircleDialog.Builder()
            .setWidth(0.8f)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setTitle("更换微信")
            .setText("您确定要更换您当前的微信号（${itemWeChatInfo.getTextContent()}）吗？")
            .setNegative("取消",null as View.OnClickListener?)
            .setPositive("确定",View.OnClickListener { })
            .show(supportFragmentManager)

    }

    private fun initChangeHeadIconDialog(){
        val list = ArrayList<String>()

        list.add("相册选择")

        list.add("立即拍照")

        // Position 0 ("相册选择") opens the gallery. Any other position, which here can only be 1,
        // takes a photo.
        changeHeaderDialog = CircleDialog.Builder()
            .setItems(list,OnLvItemClickListener { parent, view, position, id ->
                if(position!=0){
                    //拍照
                    takePhoto()
                }else{
                    //相册选择
                    openXiangCe()
                }

                true
            })
            .setNegative("取消",null as View.OnClickListener?)
    }



    @SuppressLint("SourceLockedOrientationActivity")
    private fun openXiangCe(){
        // Single image from the gallery, with the in-gallery camera button hidden, compressed and
        // locked to portrait. The result returns to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .isCamera(false)
            .compress(true)
            .compressQuality(10)
            .minimumCompressSize(10)
            .selectionMode(PictureConfig.SINGLE)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .loadImageEngine(GlideImageEngine.getInstance())
            .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    private fun takePhoto(){
        // Camera capture with the same compression settings as the gallery path. The result
        // returns under REQUEST_CAMERA, which onActivityResult handles the same way as
        // CHOOSE_REQUEST.
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .compress(true)
            .compressQuality(10)
            .minimumCompressSize(10)
            .loadImageEngine(GlideImageEngine.getInstance())
            .forResult(PictureConfig.REQUEST_CAMERA)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Three cases are told apart by both codes. RESULT_OK with a picture request code is an
        // avatar pick. Result 2457 with request 2456 reads a "nickName" extra. Result 2456 with
        // request 2455 reads a "phone" extra. The value 2456 is a request code in one case and a
        // result code in the other, so both codes must be checked.
        if(resultCode == Activity.RESULT_OK){
            //拍照或相册选择回调
            if(requestCode == PictureConfig.REQUEST_CAMERA || requestCode ==  PictureConfig.CHOOSE_REQUEST){
                // Only element 0 is used, which matches the single-selection gallery and the
                // one-shot camera.
                val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                selectList?.let {
                    selectList[0].let {

                        // When compression is on, the compressed file is uploaded rather than the
                        // original, keeping the upload small; an uncompressed pick uploads its file.
                        val orginPath = if(it.isCompressed){
                            it.compressPath
                        }else{
                            it.realPath
                        }
                        updateAvartar(orginPath)
                    }

                }
            }
        }else if(resultCode == 2457) {
            //修改昵称返回
            if(requestCode == 2456 && data!=null){
                // The row changes only when the extra is present. A missing extra leaves the old
                // nickname shown.
                val nickName = data.getStringExtra("nickName")
                nickName?.let {
                    itemNickName.setRightText(nickName)
                }
            }
        }else if(resultCode == 2456 && requestCode == 2455 && data!=null){
            //绑定手机返回
            val phone = data.getStringExtra("phone")
            // Same rule as the nickname case: a missing "phone" extra leaves the row as it was.
            phone?.let {
                itemPhoneInfo.setRightText(it)
            }
        }
    }

    /**
     * Uploads the image as one multipart form part named "avatar". On success, the local file is
     * shown as the new icon.
     */
    private fun updateAvartar(mediaPath: String){
        val file = File(mediaPath)

        // The body is declared as image/png, and the part keeps the file's own name.
        val requestFile = file.asRequestBody("image/png".toMediaType())

        val body = MultipartBody.Builder()
            .addFormDataPart("avatar", file.getName(), requestFile)
            .build()

        // The built body holds only this one part, so part(0) is the avatar part that updateAvatar
        // receives.
        RetrofitHelp.getInstance().getApiService().updateAvatar(body.part(0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseResponse<String>>(this){
                override fun showLoading(): Boolean {
                    return false
                }

                override fun onSuccessResponse(response: BaseResponse<String>) {
                    // The icon is reloaded from the local path that was just uploaded, not from an
                    // address in the response, so the server's String payload goes unused.
                    ImageLoader.loadAvatar(this@PersonalInfoActivity,mediaPath,ivBtnHeadIcon)

                    ToastUtils.showShort("更换成功")
                }

            })
    }

    companion object{

        fun start(context: Context) {
            context.startActivity(Intent(context, PersonalInfoActivity::class.java))
        }
    }


    /**
     * Asks the WeChat platform for the user's profile. The loading dialog is shown in onStart and
     * dismissed in onComplete, onError and onCancel. A non-empty result is posted to bindWeChat.
     */
    private fun bindWeChat() {

        UMShareAPI.get(this).getPlatformInfo(
            this,
            SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onStart(share_media: SHARE_MEDIA) {
                    mLoadingDialog!!.show()
                }

                override fun onComplete(
                    share_media: SHARE_MEDIA,
                    action: Int,
                    map: Map<String, String>
                ) {

                    mLoadingDialog!!.dismiss()

                    // An empty or null-free empty map ends the callback silently, with no request
                    // and no message.
                    if (MapUtils.isNotEmpty(map)) {

                        val params = HashMap<String, String>()
                        // A missing openid, unionid, screen_name or iconurl ends the callback
                        // instead of sending a partial binding.
                        params["wx_openid"] = map["openid"]
                            ?: return
                        params["wx_unionid"] = map["unionid"]
                            ?: return
                        params["nickname"] = map["screen_name"]
                            ?: return
                        params["avatar"] = map["iconurl"]
                            ?: return

                        RetrofitHelp.getInstance().getApiService().bindWeChat(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object :
                                BaseObserver<BaseResponse<BookInfoEntity>>(this@PersonalInfoActivity) {
                                override fun showLoading(): Boolean {
                                    return false
                                }

                                override fun onSuccessResponse(response: BaseResponse<BookInfoEntity>) {
                                    ToastUtils.showShort("绑定成功")

                                    // The local userInfo takes the WeChat nickname and avatar, so
                                    // the row text and head icon below show the values that were
                                    // just bound.
                                    MiLiWenXueApp.userInfo?.wx_nickname = map["screen_name"] ?: error("1")

                                    MiLiWenXueApp.userInfo?.avatar = map["iconurl"] ?: error("1")

                                    itemWeChatInfo
                                        .setRightText(MiLiWenXueApp.userInfo?.wx_nickname ?: "点击绑定微信")


                                    ImageLoader.loadAvatar(this@PersonalInfoActivity,MiLiWenXueApp.userInfo?.avatar,ivBtnHeadIcon)

                                    // Listeners receive the changed userInfo object itself, not a
                                    // copy.
                                    EventBus.getDefault()
                                        .post(EventLoginSuccess(MiLiWenXueApp.userInfo))

                                    // The screen closes after a successful bind; listeners refresh
                                    // through the posted EventLoginSuccess event.
                                    this@PersonalInfoActivity.finish()
                                }

                            })
                    }

                }

                override fun onError(
                    share_media: SHARE_MEDIA,
                    action: Int,
                    throwable: Throwable
                ) {
                    // The error message is shown before the loading dialog is dismissed. A
                    // throwable with no message gives a toast with null text.
                    ToastUtils.showShort(throwable.message)
                    mLoadingDialog!!.dismiss()
                }

                override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
                    mLoadingDialog!!.dismiss()
                }
            })
    }
}
