/*
 * Static entry points for network calls. download chains a DownloadRequest; each post variant
 * fills its unused arguments with null or 0 and calls postWithLoadingFull, which sends an
 * HttpPostRequest only when the network is available.
 */
package com.prisano.hxk.net;

import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public class RequestUtils
{
    /**
     * 下载文件
     */
    public static void download(String url, String savePath, FileDownloadCallback downloadCallback)
    {
        // Uses the request defaults: resume on, rename off.
        DownloadRequest.create(url).setSavePath(savePath).setCallback(downloadCallback).execute();
    }

    /**
     * 带loading症状的
     */
    public static void postWithLoading(LoadingHelper loadingHelper, String uri, Map<String, String> headers, Map<String, String> params, ResultCallback callback)
    {
        // The helper is used only when the network is down; timeout 0 keeps the 50000 ms read
        // timeout.
        postWithLoadingFull(loadingHelper, uri, headers, params, null, null,null, 0,null, callback);
    }

    /**
     * 提交带图片及带有请求等待的
     */
    public static void postWithLoadingFull(LoadingHelper loadingHelper,
                                           String uri,
                                           Map<String, String> headers,
                                           Map<String, String> params,
                                           String contentType,
                                           Map<String, File> fileMap,
                                           Map<String, byte[]> byteMap,
                                           int timeout,
                                           Map<String, String> bodyParams,
                                           ResultCallback callback)
    {
        // Without a network no request is made and the callback is never called; the loading
        // helper, if given, is shown so the user can retry.
        if (NetworkUtils.isNetworkAvailable())
        {
            // An empty or null uri is skipped silently, again without calling the callback.
            if (!TextUtils.isEmpty(uri))
            {
                HttpPostRequest.create(uri)
                        .setHeaders(headers)
                        .setParams(params)
                        .setContentType(contentType)
                        .setFiles(fileMap)
                        .setByteFiles(byteMap)
                        .setTimeout(timeout)
                        .setBodyParams(bodyParams)
                        .setCallback(callback)
                        .execute();
            }
        }
        else
        {
            if (loadingHelper != null)
            {
                loadingHelper.show();
            }
        }
    }

    /**
     * 提交带图片但不带请求等待的
     */
    public static void postWithFiles(String uri, Map<String, String> headers, Map<String, String> params, String contentType, Map<String, File> fileMap, ResultCallback callback)
    {
        // File upload without a helper, so an offline call just returns.
        postWithLoadingFull(null, uri, headers, params, contentType, fileMap, null, 0,null, callback);
    }

    /**
     * 不带图片
     */
    public static void post(String uri, Map<String, String> headers, Map<String, String> params, ResultCallback callback)
    {
        // Plain post: no helper, files or body values, and the default timeout.
        postWithLoading(null, uri, headers, params, callback);
    }

    /**
     * 设置超时时间
     */
    public static void postWithTimeout(String uri, Map<String, String> headers, Map<String, String> params, int timeout, ResultCallback callback)
    {
        // A timeout of 0 or less falls back to the 50000 ms default inside
        // HttpPostRequest.setTimeout.
        postWithLoadingFull(null, uri, headers, params, null, null,null, timeout, null, callback);
    }

}
