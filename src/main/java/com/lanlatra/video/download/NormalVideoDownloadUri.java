/*
 * Adds an Info naming the video and the episode to the remote URL and play URI that DownloadUri
 * keeps. Every field is final and is set once in a constructor.
 */
package com.lanlatra.video.download;

/** A downloaded episode of a video. */
public class NormalVideoDownloadUri extends DownloadUri {
    private final Info info;

    public NormalVideoDownloadUri(String remoteUrl, String playUri, Info info) {
        super(remoteUrl, playUri);
        this.info = info;
    }

    /**
     * A covariant override: it returns Info instead of Object, so callers holding this subtype
     * read the episode's fields without a cast.
     */
    @Override
    public Info getInfo() {
        return info;
    }

    /** The video and the episode. */
    public static class Info {
        private final int videoId;
        private final String name;
        private final String title;
        private final int index;

        public Info(int videoId, String name, String title, int index) {
            this.videoId = videoId;
            this.name = name;
            this.title = title;
            this.index = index;
        }

        public int getVideoId() {
            return videoId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getIndex() {
            return index;
        }
    }
}
