/*
 * Upload response carrying a url and a preUrl string, read through getters.
 */
package com.prisano.hxk.bean;

public class UploadFileEntity extends BaseEntity {
    private String url;
    private String preUrl;

    public String getUrl() {
        return url;
    }

    public String getPreUrl() {
        return preUrl;
    }
}
