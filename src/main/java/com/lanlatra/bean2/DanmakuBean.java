package com.lanlatra.bean2;

import com.google.gson.annotations.SerializedName;

/** A sent danmaku: its text at a play position (milliseconds) of an episode. */
public class DanmakuBean {
    private int id;
    private String content;
    private int time;
    @SerializedName("vodId")
    private int videoId;
    private int serial;

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }
}
