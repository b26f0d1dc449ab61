package com.lanlatra.bean2;

/**
 * A video as the detail endpoint sends it.
 */
public class VideoDetail {
    private int id;
    private String name;
    private String description;

    public int getVideoId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
