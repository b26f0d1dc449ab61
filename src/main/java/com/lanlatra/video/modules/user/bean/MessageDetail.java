package com.lanlatra.video.modules.user.bean;

/**
 * One notification message, with the video it is about if any.
 */
public class MessageDetail {
    public String title;
    public String content;
    /** Seconds. */
    public long time;
    public Video video;

    /** The video a message is about. */
    public static class Video {
        public int id;
        public String cover;
        public String title;
        public String actor;
        /** Comma-separated. */
        public String tag;
        /** Episodes out so far. */
        public int episode;
        public double score;
    }
}
