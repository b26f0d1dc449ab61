/*
 * A Retrofit service for comments and replies, each call returning an RxJava Observable of a
 * BaseResponse. Reads put the id in the path, and the list reads add page and pageSize as query
 * parameters. Writes post form-encoded fields and get back a Void body, so only the response's
 * status matters. Removals use HTTP DELETE with the id in the path and no body. Comments and
 * replies have parallel like, delete and report calls, because the two live under separate
 * comment/ and reply/ paths.
 */
package com.lanlatra.video.api.video;

import com.lanlatra.basic.bean.BaseResponse;
import com.lanlatra.video.modules.player.bean2.Comment;
import com.lanlatra.video.modules.player.bean2.CommentPage;
import com.lanlatra.video.modules.player.bean2.CommentReply;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Video comments and their replies. A null parentId is left out of the form.
 */
public interface CommentApi {

    /**
     * The result is a CommentPage, which carries this page's comments and the total count of all
     * comments on the video.
     */
    @GET("video/{videoId}/comments")
    Observable<BaseResponse<CommentPage<Comment>>> getComments(@Path("videoId") int videoId,
                                                               @Query("page") int page,
                                                               @Query("pageSize") int pageSize);

    /**
     * Fetches a single comment by its own id rather than by video.
     */
    @GET("comment/{id}")
    Observable<BaseResponse<Comment>> getComment(@Path("id") int id);

    /**
     * The comment's id fills the {id} path segment; the replies come back as a CommentPage with
     * its own total.
     */
    @GET("comment/{id}/replies")
    Observable<BaseResponse<CommentPage<CommentReply>>> getReplies(@Path("id") int commentId,
                                                                   @Query("page") int page,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Posts a top-level comment on the video. Unlike addReply, it has no commentId or parentId.
     */
    @FormUrlEncoded
    @POST("comment/add")
    Observable<BaseResponse<Void>> addComment(@Field("videoId") int videoId, @Field("content") String content);

    /**
     * A reply under the comment; parentId names the reply it answers.
     */
    @FormUrlEncoded
    @POST("comment/reply")
    Observable<BaseResponse<Void>> addReply(@Field("commentId") int commentId,
                                            @Field("parentId") Integer parentId,
                                            @Field("content") String content);

    /**
     * isLike 1 likes, 0 takes the like back.
     */
    @FormUrlEncoded
    @POST("comment/like")
    Observable<BaseResponse<Void>> likeComment(@Field("id") int id, @Field("isLike") int isLike);

    /**
     * Uses the same isLike convention as likeComment, but the id names a reply.
     */
    @FormUrlEncoded
    @POST("reply/like")
    Observable<BaseResponse<Void>> likeReply(@Field("id") int id, @Field("isLike") int isLike);

    /**
     * Deletes by the id in the path; the request has no form body.
     */
    @DELETE("comment/{id}")
    Observable<BaseResponse<Void>> deleteComment(@Path("id") int id);

    /**
     * Deletes a reply by its own id, not by the id of its comment.
     */
    @DELETE("reply/{id}")
    Observable<BaseResponse<Void>> deleteReply(@Path("id") int id);

    /**
     * The type is a report reason: ReportDialog's item ids 1 to 4 are the values it expects. The
     * content is free text sent with the report.
     */
    @FormUrlEncoded
    @POST("comment/report")
    Observable<BaseResponse<Void>> reportComment(@Field("id") int id, @Field("type") int type,
                                                 @Field("content") String content);

    /**
     * Takes the same type and content as reportComment, but the id names a reply.
     */
    @FormUrlEncoded
    @POST("reply/report")
    Observable<BaseResponse<Void>> reportReply(@Field("id") int id, @Field("type") int type,
                                               @Field("content") String content);
}
