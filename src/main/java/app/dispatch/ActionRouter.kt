/*
 * Maps a feature key string to a page launch, an EventBus post or nothing, and sends any non-zero
 * type straight to a web page instead. Its single method, route, matches typeEmnu against fixed
 * keys when type is 0. Some keys first check login state and, for a guest, show a short toast and
 * open the login page. Keys that match nothing fall through silently. The book keys parse value as
 * a numeric id and the message key needs messageEntity, so callers must pass those arguments for
 * those keys.
 */
package app.dispatch

import android.content.Context
import com.rendalio.mili.MiLiWenXueApp
import com.rendalio.mili.activity.BindPhoneActivity
import com.rendalio.mili.activity.BookDetailActivity
import com.rendalio.mili.activity.CategoryActivity
import com.rendalio.mili.activity.FeedbackActivity
import com.rendalio.mili.activity.InviteFriendActivity
import com.rendalio.mili.activity.JiFenDetailActivity
import com.rendalio.mili.activity.LoginActivity
import com.rendalio.mili.activity.MessageDetailActivity
import com.rendalio.mili.activity.NewBookComingActivity
import com.rendalio.mili.activity.RankActivity
import com.rendalio.mili.activity.ReadingPreferActivity
import com.rendalio.mili.activity.RecordActivity
import com.rendalio.mili.activity.SettingActivity
import com.rendalio.mili.activity.SubmitFindBookActivity
import com.rendalio.mili.activity.WebviewActivity
import com.rendalio.mili.activity.WithdrawalActivity
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.MessageEntity
import app.model.GoToBookShelfEvent
import app.model.GoToSignEvent
import app.model.GoToBookCityEvent
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.SPUtils
import org.greenrobot.eventbus.EventBus

/**
 * 功能入口路由：按功能类型跳转对应页面或发送事件。
 */
object ActionRouter {
    /**
     * What value means depends on the branch: it is a numeric book id for the book keys and the
     * page address for the web branch.
     */
    fun route(
        context: Context,
        typeEmnu: String,
        type: Int = 0,
        url: String? = "",
        value: String = "",
        messageEntity: MessageEntity? = null,
    ) {
        // Only type 0 reads typeEmnu; any other number, e.g. 1 or 2, ignores the key and hands
        // value unchanged to WebviewActivity.
        if (type == 0) {
            when (typeEmnu) {
                "boy_cate" -> CategoryActivity.start(context)
                "boy_rank" -> RankActivity.start(context)
                "girl_cate" -> CategoryActivity.start(context, 1)
                "girl_rank" -> RankActivity.start(context, 1)
                "invite_code" -> SettingActivity.start(context, "0")
                "operation_list" -> RecordActivity.start(context)
                "add_bookshelf" -> if (MiLiWenXueApp.isLogin()) {
                    // A logged-in user gets a GoToBookCityEvent on the default EventBus; route
                    // does not wait for any subscriber or check whether one exists.
                    EventBus.getDefault().post(GoToBookCityEvent())
                } else {
                    // A guest sees the toast and is sent to login, and this code does not resume
                    // the requested action after login; invite and read_book use the same gate.
                    ToastUtils.showShort("请先登录")
                    LoginActivity.start(context)
                }
                "mobile_bind" -> BindPhoneActivity.start(context)
                "invite" -> if (MiLiWenXueApp.isLogin()) {
                    InviteFriendActivity.start(context)
                } else {
                    ToastUtils.showShort("请先登录")
                    LoginActivity.start(context)
                }
                "read_book" -> if (MiLiWenXueApp.isLogin()) {
                    EventBus.getDefault().post(GoToBookShelfEvent())
                } else {
                    ToastUtils.showShort("请先登录")
                    LoginActivity.start(context)
                }
                "read_like" -> ReadingPreferActivity.start(context)
                "praise" -> {
                    // The flag and timestamp are written to the default SPUtils store before the
                    // launch, so both are saved even if the launch moves the app to the
                    // background.
                    SPUtils.getInstance().put("praise", true)
                    SPUtils.getInstance().put("praisetime", System.currentTimeMillis())
                    AppLauncher.launch(context, AppUtils.getAppPackageName())
                }
                "withdraw" -> WithdrawalActivity.start(context)
                "hot_cate" -> CategoryActivity.start(context)
                "hot_rank" -> RankActivity.start(context)
                "book_detail" -> {
                    // value must be a decimal long: "1024" becomes id 1024, while an empty or
                    // non-numeric string throws NumberFormatException out of route. Only id is
                    // set; every other field keeps the entity's default.
                    val book = BookInfoEntity().apply { id = value.toLong() }
                    BookDetailActivity.start(context, book)
                }
                "more_welfare", "\u66f4\u591a\u798f\u5229" -> Unit
                "feedback" -> FeedbackActivity.start(context)
                "sign" -> EventBus.getDefault().post(GoToSignEvent())
                "submit_book" -> SubmitFindBookActivity.start(context)
                "book_update" -> {
                    val book = BookInfoEntity().apply { id = value.toLong() }
                    // The id is parsed exactly as for book_detail, but the page opens through
                    // startInNewTask.
                    BookDetailActivity.startInNewTask(context, book)
                }
                "income_detail" -> JiFenDetailActivity.start(context)
                "message_detail" -> {
                    // A null entity fails here with an explicit exception; after this check the
                    // compiler smart-casts messageEntity to non-null for the call below.
                    if (messageEntity == null) throw NullPointerException()
                    MessageDetailActivity.start(context, messageEntity)
                }
                "read_novel_make_ money" -> EventBus.getDefault().post(GoToBookCityEvent())
                "new_book" -> NewBookComingActivity.start(context)
                else -> Unit
            }
        } else {
            WebviewActivity.start(context, value)
        }
    }
}
