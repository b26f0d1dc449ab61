/*
 * Retrofit interface behind the recommendation feed: paged lists of recommendations, their
 * comments and comment replies, plus like, report, follow, add and delete actions. Writes mostly
 * send form-encoded bodies and reads use query parameters. Every method returns an RxJava
 * Observable of a BaseResponse envelope, with Void marking calls whose reply carries no data.
 */
package com.lanlatra.video.modules.index.api

import com.lanlatra.basic.bean.BasePageBean
import com.lanlatra.basic.bean.BaseResponse
import com.lanlatra.bean2.FocusFansStatusBean
import com.lanlatra.bean2.VideoRecommendListBean
import com.lanlatra.video.modules.square.bean.SquareRecommendComment
import com.lanlatra.video.modules.square.bean.SquareRecommendCommentReply
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RecommendApi {
    @GET("recommend")
    fun getRecommends(
        @Query("type") type: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<VideoRecommendListBean>>>

    @FormUrlEncoded
    @POST("recommend/like")
    fun likeRecommend(
        @Field("recommend_id") videoRecommendId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("recommend/report")
    fun reportRecommend(
        @Field("recommend_id") videoRecommendId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("member/focusfans")
    fun focusMember(
        @Field("memberId") memberId: Int,
        @Field("type") type: Int
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("recommend/commentReply/like")
    fun likeCommentReply(
        @Field("replyId") replyId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void>>

    @GET("recommend/commentreplyList")
    fun getCommentReplies(
        @Query("commentId") commentId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareRecommendCommentReply>>>

    /**
     * The query key is spelled recommentId, and the server sees that key whatever the parameter is
     * called.
     */
    @GET("recommend/commentList")
    fun getRecommendComments(
        @Query("recommentId") recommentId: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<BaseResponse<BasePageBean<SquareRecommendComment>>>

    /**
     * Three form fields: the comment id under the key id, plus two integer codes.
     */
    @FormUrlEncoded
    @POST("recommend/commentreport")
    fun reportComment(
        @Field("id") commentId: Int,
        @Field("type") reportType: Int,
        @Field("typeCode") typeCode: Int
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("recommend/comment/like")
    fun likeComment(
        @Field("id") commentId: Int,
        @Field("type") likeType: Int
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @POST("recommend/add")
    fun addRecommend(
        @Field("vodId") vodId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<Void>>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "recommend/del", hasBody = true)
    fun deleteRecommend(@Field("recommend_id") videoRecommendId: Int): Observable<BaseResponse<Void>>

    /**
     * Unlike deleteRecommend, these deletes put the id in the path and send no body.
     */
    @DELETE(value = "recommend/comment/{id}")
    fun deleteComment(@Path(value = "id") commentId: Int): Observable<BaseResponse<Void>>

    @DELETE("recommend/commentReply/{id}")
    fun deleteCommentReply(@Path("id") replyId: Int): Observable<BaseResponse<Void>>

    /**
     * Read-only GET, unlike the form POST focusMember.
     */
    @GET("member/focusfansstatus")
    fun getFocusFansStatus(@Query("memberId") memberId: Int): Observable<BaseResponse<FocusFansStatusBean>>
}
