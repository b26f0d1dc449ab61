package com.lanlatra.bean2;

/** A sent danmaku: its text, as the server answers it. */
public class DanmakuBean {
    private String content;

    public String getContent() {
        return content;
    }
}
