package com.lanlatra.bean2;

import java.util.List;

/** One play line (source) of a video: its name and episodes. */
public class VideoLine {
    private String name;
    private List<VideoEpisode> episodes;

    public String getName() {
        return name;
    }

    public List<VideoEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<VideoEpisode> episodes) {
        this.episodes = episodes;
    }
}
