/*
 * Holds one reply under a comment, read from JSON by Gson, with like state, medal and avatar data
 * and a link to the parent reply. The parent Comment is set from outside, through
 * Comment.getReplyList or CommentReplyMore.getAllReplyList, because the field is transient.
 * ReplyUser, nested here, is the plain id and nickname holder that Comment also subclasses.
 */
package com.lanlatra.video.modules.player.bean2;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanlatra.basic.gson.TimeTypeAdapter;

/**
 * The islike field is read from JSON "isLike". getIslike and setIslike are aliases of getIsLike
 * and setIsLike.
 */
public class CommentReply extends SimpleCommentReply implements CommentLikeable {

    @SerializedName("isLike")
    private int islike;
    private int like;
    private SimpleCommentReply parent;

    private int medalLevel;
    private int medalId;
    private String medalPic;
    private String avatar;
    private int parentId;

    /**
     * Despite its name, this takes the JSON "createdAt" value, parsed by TimeTypeAdapter.
     */
    @JsonAdapter(value = TimeTypeAdapter.class)
    @SerializedName("createdAt")
    private long updateTime;
    private int level;
    private String ruleName;

    /**
     * Filled in by the owning Comment or CommentReplyMore when they hand out their lists.
     */
    public transient Comment comment;

    private transient ReplyUser user;
    private transient Object tag;


    @Override
    public int getLike() {
        return like;
    }

    @Override
    public void setLike(int like) {
        this.like = like;
    }

    @Override
    public void setIsLike(int isLike) {
        this.islike = isLike;
    }

    @Override
    public int getIsLike() {
        return islike;
    }


    public String getAvatar() {
        return avatar;
    }

    public int getIslike() {
        return islike;
    }

    public int getMedalId() {
        return medalId;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    /**
     * A parent with id 0 counts as no parent.
     */
    public SimpleCommentReply getParent() {
        if (parent != null && parent.getId() == 0) {
            return null;
        }
        return parent;
    }

    public int getParentId() {
        return parentId;
    }

    public String getRuleName() {
        return ruleName;
    }
    
    public Object getTag() {
        return tag;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Made on first call from the inherited nickname and member id and then cached, so it is a
     * snapshot: unlike Comment.getUser, later changes to the reply's nickname do not reach it.
     */
    public ReplyUser getUser() {
        if (user == null) {
            user = new ReplyUser();
            user.setNickname(getNickname());
            user.setId(getMemberId());
        }
        return user;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * A mutable id and nickname pair; Comment overrides all four methods to forward them to its
     * own fields.
     */
    public static class ReplyUser {

        private int id;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
