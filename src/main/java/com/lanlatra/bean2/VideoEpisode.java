package com.lanlatra.bean2;

/** One episode of a line: getPlayUrl is what the player plays, getUrl the address it reports. */
public class VideoEpisode {
    private String title;
    private String url;
    private int index;

    public VideoEpisode(String title, String playUri) {
        this.title = title;
        this.url = playUri;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPlayUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
