package com.lanlatra.video.modules.player.bean2;

import com.lanlatra.basic.bean.BasePageBean;

/**
 * One page of comments or replies with the count of all of them.
 */
public class CommentPage<T> extends BasePageBean<T> {
    private int total;

    public int getTotal() {
        return total;
    }
}
