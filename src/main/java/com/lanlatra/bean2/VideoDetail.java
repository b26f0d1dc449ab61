/*
 * Serves IVideoDetail straight from its own fields: getLines and getPlayLines return the same
 * list, getVideoDetail returns this, and isLocal is false. hasPlayInfo only tests playInfo for
 * null, and freeCount is a plain settable field.
 */
package com.lanlatra.bean2;

import app.video.util.VideoLineUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A video as the detail endpoint sends it: it is loaded already, so loadDetail only calls back.
 */
public class VideoDetail implements IVideoDetail {
    private int id;
    private String name;
    private String description;
    private List<VideoLine> lines;
    private Object playInfo;
    private int freeCount;

    @Override
    public List<VideoLine> getLines() {
        return lines;
    }

    @Override
    public List<String> getLineNames() {
        // The names are derived by VideoLineUtils.getLineNames from the lines field on each call.
        return VideoLineUtils.getLineNames(lines);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getVideoId() {
        return id;
    }

    @Override
    public void destroy() {
    }

    @Override
    public List<VideoLine> getPlayLines() {
        return lines;
    }

    public Object getPlayInfo() {
        return playInfo;
    }

    @Override
    public boolean hasPlayInfo() {
        return playInfo != null;
    }

    @Override
    public int getFreeCount() {
        return freeCount;
    }

    @Override
    public void setFreeCount(int freeCount) {
        this.freeCount = freeCount;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadDetail(Function0<Unit> callback) {
        // The callback runs before loadDetail returns, so the caller's callback code runs ahead of
        // anything after the call.
        callback.invoke();
    }

    @Override
    public void unlock(Function0<Unit> success) {
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public VideoDetail getVideoDetail() {
        return this;
    }
}
