package com.lanlatra.video.modules.user.bean;

/**
 * Which notifications the member gets: 1 off, 2 on.
 */
public class MessageSettingBean {
    public int like, comment, follow, fans, danmu;
}
