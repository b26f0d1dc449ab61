package com.lanlatra.bean2;

/** A special topic's favourite state for the signed-in user. */
public class VideoSpecialColl {
    /** 1 when the topic is a favourite. */
    public int isCollection;
}
