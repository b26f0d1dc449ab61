/*
 * Keeps the per-comment state for expanding and paging its replies, built once per Comment by
 * Comment.getMore. The public transient fields are read and written directly by callers, starting
 * at page 1, firstReplyPosition -1 and every flag false. The full reply list, once set, takes over
 * from the comment's embedded replies when counting.
 */
package com.lanlatra.video.modules.player.bean2;

import java.util.List;

public class CommentReplyMore {

    public static final int PAGE_COUNT = 10;

    public  transient  boolean expansion = false;
    public transient boolean expansioned = false;
    public  transient boolean isLoadEnd = false;


    public  transient  int cacheOff = 0;

    public  transient   boolean loading = false;
    public  transient  int page = 1;

    public  transient  int firstReplyPosition = -1;


    public  transient  int commentPosition;

    public transient List<CommentReply> replyListCache;


    private final Comment comment;
    private transient List<CommentReply> allReplyList;


    public CommentReplyMore(Comment comment) {
        this.comment = comment;
    }


    /**
     * Prefers the full list only when it is non-null and non-empty; otherwise counts the comment's
     * own replies, e.g. an empty full list with three embedded replies gives 3, and both missing
     * give 0.
     */
    public int getReplyCount() {
        if (allReplyList != null && !allReplyList.isEmpty()) {
            return allReplyList.size();
        }
        List<CommentReply> replyList = comment.getReplyList();
        return replyList == null ? 0 : replyList.size();
    }

    /**
     * Links each reply back to the owning comment before returning, as Comment.getReplyList does;
     * returns null until setAllReplyList is called.
     */
    public List<CommentReply> getAllReplyList() {
        if (allReplyList != null) {
            for (CommentReply reply : allReplyList) {
                reply.comment = comment;
            }
        }
        return allReplyList;

    }

    public Comment getComment() {
        return comment;
    }

    public void setAllReplyList(List<CommentReply> allReplyList) {
        this.allReplyList = allReplyList;
    }
}
