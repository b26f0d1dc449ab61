/*
 * Lets Comment and CommentReply share one like-count and liked-flag contract.
 */
package com.lanlatra.video.modules.player.bean2;

public interface CommentLikeable {

    int getLike();

    void setLike(int like);

    void setIsLike(int isLike);

    int getIsLike();

}
