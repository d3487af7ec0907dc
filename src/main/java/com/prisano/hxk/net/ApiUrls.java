/*
 * Endpoint addresses built by appending paths to one base URL, so changing BASE_URL moves every
 * request; UpdateManager posts its version check to CHECK_VERSION_URL.
 */
package com.prisano.hxk.net;

public class ApiUrls {

    private static final String BASE_URL = "https://api.example";

    public static final String SITE_HOST = "app.example";//站内页面的域名，只有它的页面留在WebView中

    public static final String CHECK_VERSION_URL = BASE_URL + "/hxk/app/version/check";//版本更新

    public static final String UPLOAD_URL = BASE_URL + "/hxk/app/oss/upload";//上传文件

    public static final String UPLOAD_BATCH_URL = BASE_URL + "/hxk/app/oss/uploadBatch";//上传多个图片

    public static final String UPLOAD_VIDEO_URL = BASE_URL + "/hxk/app/oss/uploadVedio";//上传视频


    // h5首页
    public static final String INDEX_URL = BASE_URL + "/hxk/index.html";
}
