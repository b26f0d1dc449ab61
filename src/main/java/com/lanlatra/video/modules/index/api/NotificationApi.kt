/*
 * Retrofit interface for the notification inbox: unread counts, paged listing, detail by id, and
 * bulk read or delete calls. Each returns an RxJava Observable of a BaseResponse envelope that
 * issues its request on subscription.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.MessageCountType
import com.lanlatra.video.modules.index.bean2.Message
import com.lanlatra.video.modules.user.bean.MessageDetail
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationApi {
    @GET("notification/unread")
    fun getUnreadCount(): Observable<BaseResponse<MessageCountType>>

    /**
     * PUT with a form body that marks notifications read by an integer types value rather than by
     * id.
     */
    @FormUrlEncoded
    @PUT("notification/multiRead")
    fun markNotificationsRead(@Field("types") types: Int): Observable<BaseResponse<Void?>>

    @GET("notificationindex")
    fun getNotifications(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<Message>>>

    /**
     * All ids travel in one path segment, whereas markNotificationIdsRead sends its ids string as
     * a form field instead.
     */
    @DELETE("notificationmultidelete/{ids}")
    fun deleteNotifications(@Path("ids") ids: String): Observable<BaseResponse<Void?>>

    @FormUrlEncoded
    @POST("notificationmultiread")
    fun markNotificationIdsRead(@Field("ids") ids: String): Observable<BaseResponse<Void?>>

    @GET("notificationdetail/{id}")
    fun getNotificationDetail(@Path("id") id: Int): Observable<BaseResponse<MessageDetail>>
}
