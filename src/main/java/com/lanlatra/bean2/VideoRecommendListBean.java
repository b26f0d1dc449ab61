/*
 * A plain holder with one public int field, id, and no methods.
 */
package com.lanlatra.bean2;

public class VideoRecommendListBean {
    public int id;
}
