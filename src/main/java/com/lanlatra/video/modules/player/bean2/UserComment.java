/*
 * Adds the video a comment belongs to, filled by Gson; writeToParcel is inherited, so a parcel
 * carries none of these fields.
 */
package com.lanlatra.video.modules.player.bean2;

public class UserComment extends Comment {


    private String picture;
    private String videoActor;
    private int videoId;
    private String videoName;
    private String videoDeletedAt;
    private int commentStatus;
    private int videoStatus;

    public String getPicture() {
        return picture;
    }


    public String getVideoActor() {
        return videoActor;
    }

    public int getVideoId() {
        return videoId;
    }


    public String getVideoName() {
        return videoName;
    }
}
