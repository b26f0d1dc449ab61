package com.lanlatra.video.modules.player.bean2;

import com.google.gson.annotations.JsonAdapter;
import com.lanlatra.gsonadapter.CommentContentGsonTypeAdapter;

/**
 * A reply as the server names it: also the "parent" of a reply that answers another reply.
 */
public class SimpleCommentReply {
    private int id;
    private int memberId;
    private String nickname;
    @JsonAdapter(value = CommentContentGsonTypeAdapter.class)
    private String content;

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }
}
