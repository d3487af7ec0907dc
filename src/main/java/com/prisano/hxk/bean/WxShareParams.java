/*
 * Read-only share request values. type is kept as a String, so callers compare it as text, and an
 * absent field stays null.
 */
package com.prisano.hxk.bean;

/**
 * 微信分享参数，type：1微信好友，2朋友圈
 */
public class WxShareParams {
    private String type;
    private String url;
    private String title;
    private String content;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
