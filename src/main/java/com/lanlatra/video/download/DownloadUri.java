package com.lanlatra.video.download;

/** A downloaded address: the remote URL, the local URI that plays it, and what it is. */
public abstract class DownloadUri {
    private final String remoteUrl;
    private final String playUri;

    protected DownloadUri(String remoteUrl, String playUri) {
        this.remoteUrl = remoteUrl;
        this.playUri = playUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getPlayUri() {
        return playUri;
    }

    public abstract Object getInfo();
}
