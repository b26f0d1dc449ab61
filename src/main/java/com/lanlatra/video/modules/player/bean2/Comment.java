/*
 * Holds one top-level comment read from JSON by Gson and passed between Android components as a
 * Parcelable. Gson fills every non-transient field, including replyList, while writeToParcel and
 * the Parcel constructor carry only the sixteen scalar and string fields, in one fixed order. The
 * reply list, the lazily built CommentReplyMore and the ReplyUser view all point back at this
 * instance, so replies and paging state reach the same comment. Calling setLike raises the public
 * changed flag so callers can tell that the like count was edited locally.
 */
package com.lanlatra.video.modules.player.bean2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.lanlatra.basic.gson.TimeTypeAdapter;
import com.lanlatra.gsonadapter.CommentContentGsonTypeAdapter;

import java.util.List;

public class Comment implements Parcelable, CommentLikeable {

    /**
     * Gson accepts either "id" or "commentId" for this field.
     */
    @SerializedName(alternate = {"commentId"}, value = "id")
    private int id;
    private int like;
    private int memberId;
    private int rank;
    private int isLike;
    @JsonAdapter(value = CommentContentGsonTypeAdapter.class)
    private String content;
    private String avatar;
    private String nickname;

    @JsonAdapter(value = TimeTypeAdapter.class)
    private long updatedAt;

    @JsonAdapter(value = TimeTypeAdapter.class)
    private long createdAt;
    private int replyTotal;
    private int level;
    private int medalId;
    private int medalLevel;
    private String ruleName;
    private String medalPic;

    private transient CommentReply.ReplyUser user;
    private List<CommentReply> replyList;
    private transient CommentReplyMore more;
    /**
     * Set only by setLike and never cleared here; it is transient, so neither Gson nor the parcel
     * carries it.
     */
    public transient boolean changed;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering one side alone
     * shifts every later value. replyList, user, more and changed are not restored, so
     * getReplyList returns null after unparceling.
     */
    protected Comment(Parcel in) {
        id = in.readInt();
        content = in.readString();
        like = in.readInt();
        memberId = in.readInt();
        rank = in.readInt();
        isLike = in.readInt();
        avatar = in.readString();
        nickname = in.readString();
        updatedAt = in.readLong();
        createdAt = in.readLong();
        replyTotal = in.readInt();
        level = in.readInt();
        medalId = in.readInt();
        medalLevel = in.readInt();
        ruleName = in.readString();
        medalPic = in.readString();
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Comment() {

    }

    public int getId() {
        return id;
    }

    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }

    @Override
    public int getLike() {
        return like;
    }

    @Override
    public void setLike(int like) {
        this.changed = true;
        this.like = like;
    }

    @Override
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    @Override
    public int getIsLike() {
        return isLike;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getMedalId() {
        return medalId;
    }

    public int getMedalLevel() {
        return medalLevel;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Before returning, sets each reply's comment field to this instance, so replies built by
     * Gson, which cannot set the transient back link, get their parent comment. Returns null when
     * Gson found no list.
     */
    public List<CommentReply> getReplyList() {
        if (replyList != null) {
            for (CommentReply reply : replyList) {
                reply.comment = this;
            }
        }
        return replyList;
    }

    /**
     * Built on first call and cached, so expansion and paging state stays on this comment for its
     * lifetime; it is transient, so it is never serialized.
     */
    public CommentReplyMore getMore() {
        if (more == null) {
            more = new CommentReplyMore(this);
        }
        return more;
    }

    public int getReplyTotal() {
        return replyTotal;
    }

    public String getRuleName() {
        return ruleName;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(content);
        parcel.writeInt(like);
        parcel.writeInt(memberId);
        parcel.writeInt(rank);
        parcel.writeInt(isLike);
        parcel.writeString(avatar);
        parcel.writeString(nickname);
        parcel.writeLong(updatedAt);
        parcel.writeLong(createdAt);
        parcel.writeInt(replyTotal);
        parcel.writeInt(level);
        parcel.writeInt(medalId);
        parcel.writeInt(medalLevel);
        parcel.writeString(ruleName);
        parcel.writeString(medalPic);
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Returns a lazily made ReplyUser that reads and writes memberId and nickname on this comment
     * directly rather than copying them, so setId or setNickname on it changes the comment itself.
     */
    public CommentReply.ReplyUser getUser() {
        if (user == null) {
            user = new CommentReply.ReplyUser() {
                @Override
                public int getId() {
                    return memberId;
                }

                @Override
                public String getNickname() {
                    return nickname;
                }

                @Override
                public void setId(int id) {
                    memberId = id;
                }

                @Override
                public void setNickname(String nickname) {
                    Comment.this.setNickname(nickname);
                }
            };
        }
        return user;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }
}
