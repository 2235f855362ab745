/*
 * Declares the Retrofit endpoints the app calls. Each one returns an RxJava Observable of
 * BaseResponse, typed with the payload class the caller reads, often BookInfoEntity or plain
 * String. Nothing is sent until the Observable is subscribed. All calls are GETs except
 * updateAvatar and submitFeedbackWithPictures. Paged lists take a page number, and some also take
 * a limit.
 */
package app.net

import com.rendalio.mili.entity.BaseResponse
import com.rendalio.mili.entity.BookInfoEntity
import com.rendalio.mili.entity.FeedbackEntity
import com.rendalio.mili.entity.FriendEntity
import com.rendalio.mili.entity.JiFenDetailEntity
import com.rendalio.mili.entity.MessageEntity
import com.rendalio.mili.entity.TaoCanEntity
import com.rendalio.mili.entity.TaskEntity
import com.rendalio.mili.entity.TouristLoginEntity
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The server's API. Every call is `api/<method name>`; the arguments go as query parameters
 * (maps as they are), uploads as multipart parts. SignInterceptor adds the user's parameters.
 */
interface ApiService {

    // session and account

    @GET("api/touristLogin")
    fun touristLogin(@Query("udid") udid: String?): Observable<BaseResponse<TouristLoginEntity>>

    /** wx_openid, wx_unionid, wx_nickname, avatar, udid */
    @GET("api/weChatLogin")
    fun weChatLogin(@QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    /**
     * Takes no arguments: the session to end is known only from the parameters added to every
     * request.
     */
    @GET("api/logout")
    fun logout(): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/getSmsCode")
    fun getSmsCode(@Query("type") type: Int, @Query("deviceid") deviceId: String?, @Query("pic_code") picCode: String?): Observable<BaseResponse<BookInfoEntity>>

    /**
     * Only the code is sent; the mobile number it was sent to is not part of this call.
     */
    @GET("api/bindMobile")
    fun bindMobile(@Query("sms_code") smsCode: String?): Observable<BaseResponse<BookInfoEntity>>

    /** wx_openid, wx_unionid, nickname, avatar */
    @GET("api/bindWeChat")
    fun bindWeChat(@QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/bindInviteCode")
    fun bindInviteCode(@Query("invite_code") code: String?): Observable<BaseResponse<String>>

    @GET("api/getUserInfo")
    fun getUserInfo(): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/homeInfo")
    fun homeInfo(): Observable<BaseResponse<BookInfoEntity>>

    /** nickname */
    @GET("api/modifyNickName")
    fun modifyNickName(@QueryMap params: Map<String, String?>): Observable<BaseResponse<String>>

    /**
     * The part carries its own form name and file name; no other form field goes with it.
     */
    @Multipart
    @POST("api/updateAvatar")
    fun updateAvatar(@Part avatar: MultipartBody.Part): Observable<BaseResponse<String>>

    /**
     * Either id may be null, and is then left out of the request.
     */
    @GET("api/uploadReadPrefer")
    fun uploadReadPrefer(@Query("girl_cate") girlCateId: String?, @Query("boy_cate") boyCateId: String?): Observable<BaseResponse<String>>

    @GET("api/getPreferCategory")
    fun getPreferCategory(): Observable<BaseResponse<BookInfoEntity>>

    // configuration

    @GET("api/getAppConfig")
    fun getAppConfig(): Observable<BaseResponse<String>>

    @GET("api/getNewcomerBag")
    fun getNewcomerBag(): Observable<BaseResponse<String>>

    @GET("api/sign")
    fun sign(): Observable<BaseResponse<String>>

    // books

    @GET("api/getBookCityData")
    fun getBookCityData(): Observable<BaseResponse<BookInfoEntity>>

    /** module_type, order */
    @GET("api/getBooks")
    fun getBooks(@Query("page") page: Int, @Query("limit") pageSize: Int, @QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/getCategory")
    fun getCategory(): Observable<BaseResponse<BookInfoEntity>>

    /** cid, serialize, word */
    @GET("api/getCategoryBooks")
    fun getCategoryBooks(@Query("page") page: Int, @Query("limit") pageSize: Int, @QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    /**
     * The id is a non-null Long, so it is always sent.
     */
    @GET("api/bookDetail")
    fun bookDetail(@Query("id") id: Long): Observable<BaseResponse<BookInfoEntity>>

    /** cid */
    @GET("api/recommendBook")
    fun recommendBook(@Query("page") page: Int, @Query("limit") limit: Int, @QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/getHotSearchWords")
    fun getHotSearchWords(): Observable<BaseResponse<String>>

    /** title */
    @GET("api/searchBook")
    fun searchBook(@Query("page") page: Int, @Query("limit") limit: Int, @QueryMap params: Map<String, String?>): Observable<BaseResponse<BookInfoEntity>>

    @GET("api/submitFindBook")
    fun submitFindBook(@Query("title") title: String?, @Query("author") author: String?): Observable<BaseResponse<String>>

    /** operation_type 2 favour, 3 rating, 4 report, 5 error report; rating, reason, content */
    @GET("api/operateBook")
    fun operateBook(@Query("novel_id") novelId: Long, @Query("chapter_id") chapterId: Long, @QueryMap params: Map<String, String?>): Observable<BaseResponse<String>>

    /**
     * Undoes a favour set through operateBook with operation_type 2.
     */
    @GET("api/cancelFavorBook")
    fun cancelFavorBook(@Query("novel_id") novelId: Long): Observable<BaseResponse<String>>

    // shelf

    @GET("api/fetchBookShelf")
    fun fetchBookShelf(@Query("page") page: Int, @Query("limit") pageSize: Int): Observable<BaseResponse<BookInfoEntity>>

    /** books[i][novel_id], books[i][chapter_id] */
    @GET("api/uploadBookShelf")
    fun uploadBookShelf(@QueryMap params: Map<String, String?>): Observable<BaseResponse<String>>

    @GET("api/addToShelf")
    fun addToShelf(@Query("novel_id") novelId: Long, @Query("chapter_id") chapterId: Long): Observable<BaseResponse<String>>

    @GET("api/removeFromShelf")
    fun removeFromShelf(@Query("novel_id") novelId: Long): Observable<BaseResponse<String>>

    @GET("api/removeBooksFromShelf")
    fun removeBooksFromShelf(@Query("ids") ids: List<String>): Observable<BaseResponse<String>>

    // records, messages, feedback, friends

    @GET("api/getRecordList")
    fun getRecordList(@Query("page") page: Int, @Query("operation_type") operationType: String?): Observable<BaseResponse<BookInfoEntity>>

    /**
     * ids follows the same list rule as removeBooksFromShelf, with Long elements.
     */
    @GET("api/deleteRecords")
    fun deleteRecords(@Query("operation_type") operationType: String?, @Query("ids") ids: List<Long>, @Query("type") type: Int): Observable<BaseResponse<String>>

    @GET("api/getMessageList")
    fun getMessageList(@Query("page") page: Int, @Query("type") type: String?): Observable<BaseResponse<MessageEntity>>

    /**
     * Takes the same page and type as getMessageList.
     */
    @GET("api/messageCount")
    fun messageCount(@Query("page") page: Int, @Query("type") type: String?): Observable<BaseResponse<MessageEntity>>

    /** id -1: all */
    @GET("api/readMessage")
    fun readMessage(@Query("type") type: String?, @Query("id") id: Long): Observable<BaseResponse<String>>

    /** id -1: all */
    @GET("api/deleteMessage")
    fun deleteMessage(@Query("type") type: String?, @Query("id") id: Long): Observable<BaseResponse<String>>

    /**
     * The content travels URL-encoded in the query string, not in a body.
     */
    @GET("api/submitFeedback")
    fun submitFeedback(@Query("content") content: String?, @Query("type") type: Int): Observable<BaseResponse<String>>

    /**
     * Mixes query and multipart: content and type go in the URL, and only the pictures go in the
     * body.
     */
    @Multipart
    @POST("api/submitFeedbackWithPictures")
    fun submitFeedbackWithPictures(@Query("content") content: String?, @Query("type") type: Int, @Part parts: List<MultipartBody.Part>): Observable<BaseResponse<String>>

    @GET("api/getFeedbackList")
    fun getFeedbackList(@Query("page") page: Int): Observable<BaseResponse<FeedbackEntity>>

    @GET("api/getFriendList")
    fun getFriendList(@Query("page") page: Int): Observable<BaseResponse<FriendEntity>>

    @GET("api/invite")
    fun invite(): Observable<BaseResponse<String>>

    // small change, tasks, withdrawal

    @GET("api/getTaskList")
    fun getTaskList(): Observable<BaseResponse<TaskEntity>>

    /**
     * Each receive call takes no arguments; the path alone chooses which reward is claimed.
     */
    @GET("api/receiveBindCode")
    fun receiveBindCode(): Observable<BaseResponse<String>>

    @GET("api/receiveBindPhone")
    fun receiveBindPhone(): Observable<BaseResponse<String>>

    @GET("api/receivePraise")
    fun receivePraise(): Observable<BaseResponse<String>>

    @GET("api/receiveRevenue")
    fun receiveRevenue(): Observable<BaseResponse<String>>

    @GET("api/reportShare")
    fun reportShare(): Observable<BaseResponse<String>>

    @GET("api/adViews")
    fun adViews(): Observable<BaseResponse<String>>

    @GET("api/withdrawConfig")
    fun withdrawConfig(): Observable<BaseResponse<String>>

    /**
     * The amount is sent as text exactly as given, so its format, e.g. "20.00", is up to the
     * caller.
     */
    @GET("api/withdraw")
    fun withdraw(@Query("amount") amount: String?): Observable<BaseResponse<String>>

    // VIP and points

    @GET("api/getTaoCanList")
    fun getTaoCanList(): Observable<BaseResponse<TaoCanEntity>>

    /**
     * Both the package id and the payment type are sent as text; a null one is left out.
     */
    @GET("api/createOrder")
    fun createOrder(@Query("taocan_id") taoCanId: String?, @Query("pay_type") payType: String?): Observable<BaseResponse<String>>

    @GET("api/getProductList")
    fun getProductList(@Query("page") page: Int): Observable<BaseResponse<String>>

    /**
     * productId is nullable; null sends no product_id.
     */
    @GET("api/exchange")
    fun exchange(@Query("product_id") productId: Long?): Observable<BaseResponse<String>>

    /**
     * Returns pages of points entries, the same payload type as getPaymentList.
     */
    @GET("api/orderPoints")
    fun orderPoints(@Query("page") page: Int): Observable<BaseResponse<JiFenDetailEntity>>

    /** Cash ("1") or reader-friend reward ("2") records of PayMentFragment. */
    @GET("api/getPaymentList")
    fun getPaymentList(@Query("page") page: Int, @Query("type") type: String?): Observable<BaseResponse<JiFenDetailEntity>>
}
