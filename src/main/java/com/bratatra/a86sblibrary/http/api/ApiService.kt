/*
 * Retrofit declarations of the backend's endpoints: each method maps to one relative path, and
 * every one returns an RxJava Observable of BaseResponse whose data holds that endpoint's typed
 * result. Query maps and form fields become URL or form parameters, part maps become multipart
 * parts, and @Body beans go through the converter Retrofit was built with.
 */
package com.bratatra.a86sblibrary.http.api

import com.aldavik.sbregquery.entity.ADResult
import com.aldavik.sbregquery.entity.MainRegTypePriceBean
import com.aldavik.sbregquery.entity.OrderParent
import com.aldavik.sbregquery.entity.TypeTwo
import com.aldavik.sbregquery.entity.UploadImageResponse
import com.aldavik.sbregquery.entity.UserInfo
import com.aldavik.sbregquery.entity.applicantBean
import com.bratatra.a86sblibrary.http.BaseResponse
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    @GET("api/trademark/type")
    fun getTrademarkType(@QueryMap params: Map<String, String>): Observable<BaseResponse<ArrayList<TypeTwo>>>

    @GET("api/trademark/recommend")
    fun getSmartRecomList(@QueryMap params: Map<String, String>): Observable<BaseResponse<ArrayList<TypeTwo>>>

    @GET("api/trademark/industry")
    fun getIndustryFieldList(@QueryMap params: Map<String, String>): Observable<BaseResponse<ArrayList<TypeTwo>>>

    /**
     * Each map key becomes a part name and its RequestBody the part content, so the caller sets
     * each part's media type.
     */
    @Multipart
    @POST("api/upload/image")
    fun uploadimg(@PartMap params: HashMap<String, RequestBody>): Observable<BaseResponse<UploadImageResponse>>

    /**
     * Both fields are sent URL-encoded in the POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("api/user/sms")
    fun sendLoginSMS(@Field("phone") phone: String, @Field("type") type: String): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("api/user/login")
    fun login(@Field("phone") phone: String, @Field("code") code: String, @Field("source") source: String,
              @Field("channel") channel: String, @Field("version") version: String): Observable<BaseResponse<UserInfo>>

    /**
     * A POST with no parameters and no body; the reply's data is untyped.
     */
    @POST("api/user/logout")
    fun logout(): Observable<BaseResponse<Any>>

    @Multipart
    @POST("api/user/update")
    fun updateUserInfo(@PartMap params: HashMap<String, RequestBody>): Observable<BaseResponse<UserInfo>>

    @GET("api/user/info")
    fun findUserInfo(): Observable<BaseResponse<UserInfo>>

    @GET("api/ads")
    fun ADS(@Query("lid") lid: Int): Observable<BaseResponse<ADResult>>

    @GET("api/price")
    fun getRegTypePrice(): Observable<BaseResponse<MainRegTypePriceBean>>

    /**
     * The whole bean is serialized as the request body, and the reply's data is typed as
     * applicantBean.
     */
    @POST("api/applicant/add")
    fun addContact(@Body bean: applicantBean): Observable<BaseResponse<applicantBean>>

    @POST("api/applicant/update")
    fun updateContact(@Body bean: applicantBean): Observable<BaseResponse<applicantBean>>

    @GET("api/applicant/list")
    fun getContactList(): Observable<BaseResponse<ArrayList<applicantBean>>>

    @GET("api/order/info")
    fun getOrderInfo(@Query("order_id") orderid: String): Observable<BaseResponse<OrderParent>>

    /**
     * order_id travels in the query string while the bean fills the body, mixing both in one POST.
     */
    @POST("api/order/applicant")
    fun updateOrderContact(@Query("order_id") orderid: String, @Body bean: applicantBean): Observable<BaseResponse<applicantBean>>
}
