/*
 * Presents a downloaded Task as an IVideoDetail, so playback can use a local file without a
 * network detail. Name and video id come from an attached VideoDetail when setVideoDetail has been
 * called, and otherwise from the task's NormalVideoDownloadUri info. The play lines are made from
 * the task alone: one line holding one episode whose play URI is the local one and whose getUrl
 * returns the remote URL.
 */
package com.lanlatra.video.modules.player.bean2;

import com.lanlatra.bean2.IVideoDetail;
import com.lanlatra.bean2.VideoDetail;
import com.lanlatra.bean2.VideoEpisode;
import com.lanlatra.bean2.VideoLine;
import com.lanlatra.video.download.DownloadUri;
import com.lanlatra.video.download.NormalVideoDownloadUri;
import com.lanlatra.video.download.Task;

import app.video.util.VideoLineUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.Collections;
import java.util.List;

public class TaskVideoDetail implements IVideoDetail {
    private Task task;
    private VideoDetail detail;


    /**
     * Cached by getLines; stays null when the task's URI is not a NormalVideoDownloadUri, so the
     * check is repeated on each call.
     */
    private transient List<VideoLine> lines;

    public TaskVideoDetail(Task task) {
        this.task = task;
    }

    @Override
    public List<VideoLine> getLines() {
        if (lines == null) {
            DownloadUri uri = task.getDownloadUri();
            if (uri instanceof NormalVideoDownloadUri) {
                NormalVideoDownloadUri.Info info = ((NormalVideoDownloadUri) uri).getInfo();
                VideoLine videoLine = new VideoLine();
                // The episode keeps the task's play URI for playback, and its getUrl reports the
                // remote URL instead.
                videoLine.setEpisodes(Collections.singletonList(new TaskVideoEpisode(info.getTitle(), uri.getPlayUri(), task.getDownloadUri().getRemoteUrl(), info.getIndex())));
                lines = Collections.singletonList(videoLine);
            }
        }
        return lines;
    }

    @Override
    public List<String> getLineNames() {
        return VideoLineUtils.getLineNames(getLines());
    }


    /**
     * Casts the task's info without a type check, so it expects a NormalVideoDownloadUri task.
     */
    public String getEpisodeTitle() {
        return ((NormalVideoDownloadUri.Info) task.getDownloadUri().getInfo()).getTitle();
    }


    /**
     * Keeps the remote URL apart from the play URI passed to VideoEpisode.
     */
    public static class TaskVideoEpisode extends VideoEpisode {
        private String remoteUrl;

        public TaskVideoEpisode(String title, String playUri, String remoteUrl, int index) {
            super(title, playUri);
            this.remoteUrl = remoteUrl;
            setIndex(index);
        }

        @Override
        public String getUrl() {
            return remoteUrl;
        }
    }

    @Override
    public String getDescription() {
        return detail != null ? detail.getDescription() : null;
    }

    /**
     * Falls back from the attached detail to the task's info, and then to -1 when the task has
     * neither.
     */
    @Override
    public int getVideoId() {
        if (detail != null) {
            return detail.getVideoId();
        }
        DownloadUri downloadUri = task.getDownloadUri();
        if (downloadUri instanceof NormalVideoDownloadUri) {
            return ((NormalVideoDownloadUri.Info) downloadUri.getInfo()).getVideoId();
        }
        return -1;
    }

    public void setVideoDetail(VideoDetail detail) {
        this.detail = detail;
    }

    @Override
    public void destroy() {

    }

    @Override
    public List<VideoLine> getPlayLines() {
        return getLines();
    }

    /**
     * Only an attached detail with play info counts; the task alone never has it.
     */
    @Override
    public boolean hasPlayInfo() {
        return detail != null && detail.getPlayInfo() != null;
    }

    @Override
    public int getFreeCount() {
        return 0;
    }


    /**
     * Same order as getVideoId, with null as the last fallback.
     */
    @Override
    public String getName() {
        if (detail != null) {
            return detail.getName();
        }
        DownloadUri downloadUri = task.getDownloadUri();
        if (downloadUri instanceof NormalVideoDownloadUri) {
            return ((NormalVideoDownloadUri.Info) downloadUri.getInfo()).getName();
        }
        return null;
    }

    @Override
    public void loadDetail(final Function0<Unit> callback) {

    }

    @Override
    public void unlock(Function0<Unit> success) {

    }

    @Override
    public void setFreeCount(int freeCount) {
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public VideoDetail getVideoDetail() {
        return detail;
    }
}
