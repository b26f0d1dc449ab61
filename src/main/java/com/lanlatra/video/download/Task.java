package com.lanlatra.video.download;

/** A download task: what it downloads and where that plays from. */
public class Task {
    private final DownloadUri downloadUri;

    public Task(DownloadUri downloadUri) {
        this.downloadUri = downloadUri;
    }

    public DownloadUri getDownloadUri() {
        return downloadUri;
    }
}
