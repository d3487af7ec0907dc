/*
 * Builds and sends a signed xUtils POST. Callers chain create, the setters and execute. execute
 * sets timeouts, adds a timestamp and a signature over the uri and params, then copies headers,
 * params, extra body values, files and byte arrays into the request and posts it with the
 * callback, which also receives the uri and timestamp.
 */
package com.prisano.hxk.net;

import android.text.TextUtils;

import com.prisano.hxk.sign.DefaultKeyProvider;
import com.prisano.hxk.sign.UrlSigner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpPostRequest
{
    private String uri;
    /**
     * Read timeout in milliseconds; setTimeout replaces it only with a positive value, so callers
     * pass 0 to keep 50000.
     */
    private int timeout = 50000;//读取超时
    private Map<String, String> headers;
    private Map<String, File> files;
    private Map<String, byte[]> byteFiles;
    private Map<String, String> bodyParams;
    private String contentType;
    private ResultCallback callback;
    private Map<String, String> params;
    private DefaultKeyProvider signConfig;

    public HttpPostRequest(String uri)
    {
        this.uri = uri;
        this.signConfig = new DefaultKeyProvider();
    }

    public static HttpPostRequest create(String uri)
    {
        return new HttpPostRequest(uri);
    }

    public HttpPostRequest setCallback(ResultCallback callback)
    {
        this.callback = callback;
        return this;
    }

    /**
     * 设置body参数
     */
    public HttpPostRequest setBodyParams(Map<String, String> bodyParams)
    {
        this.bodyParams = bodyParams;
        return this;
    }


    public HttpPostRequest setContentType(String contentType)
    {
        this.contentType = contentType;
        return this;
    }

    public HttpPostRequest setFiles(Map<String, File> files)
    {
        this.files = files;
        return this;
    }
    public HttpPostRequest setByteFiles(Map<String, byte[]> byteFiles)
    {
        this.byteFiles = byteFiles;
        return this;
    }

    public HttpPostRequest setHeaders(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    public HttpPostRequest setParams(Map<String, String> params)
    {
        this.params = params;
        return this;
    }

    public HttpPostRequest setTimeout(int timeout)
    {
        if (timeout > 0)
        {
            this.timeout = timeout;
        }
        return this;
    }

    public void execute()
    {
        RequestParams requestParams = new RequestParams(this.uri);
        // The connect timeout is fixed at 15 s; only the read timeout follows setTimeout.
        requestParams.setConnectTimeout(15000);
        requestParams.setReadTimeout(timeout);
        requestParams.setMethod(HttpMethod.POST);

        // Null params and headers become empty maps; a map passed in is used as is, so the
        // caller's params map gains the timestamp and sign entries.
        if (params == null)
        {
            params = new HashMap<>();
        }

        if (headers == null)
        {
            headers = new HashMap<>();
        }

        // 添加签名
        String timestamp = TimeUtils.getCurrentTimestamp();
        params.put("timestamp", timestamp);
        // The timestamp is added before signing so the signature covers it, and sign is added
        // afterwards so it is not part of its own input.
        String sign = UrlSigner.sign(this.signConfig, uri, params);
        params.put("sign", sign);

        /*设置header方式传递*/
        for (String key : headers.keySet())
        {
            requestParams.addHeader(key, headers.get(key));
        }

        /*设置body方式传递*/
        for (String key : params.keySet())
        {
            // params always holds at least timestamp and sign, so this loop always runs and the
            // request is always multipart with JSON content set.
            requestParams.setMultipart(true);
            requestParams.setAsJsonContent(true);
            requestParams.addBodyParameter(key, params.get(key));
        }

        /*设置body方式传递*/
        if (bodyParams != null && !bodyParams.isEmpty())
        {
            for (String key : bodyParams.keySet())
            {
                // Only the values of bodyParams are sent, each under an empty name; their keys are
                // dropped.
                requestParams.addBodyParameter("", bodyParams.get(key));
            }
        }
        /*设置body方式传递*/
        if (files != null && !files.isEmpty())
        {
            for (String key : files.keySet())
            {
                String name = key;
                // The file name gets an extension from contentType. Example: key avatar with
                // image/jpeg is sent as field avatar with file name avatar.jpg; other content
                // types leave the name unchanged.
                if (!TextUtils.isEmpty(contentType))
                {
                    if (contentType.equals("video/mpeg4"))
                    {
                        key = key + ".mp4";
                    } else if (contentType.equals("image/jpeg"))
                    {
                        key = key + ".jpg";
                    }
                }
                // Keys starting with multiImage share the field name files, so several images go
                // under one field while each keeps its own file name, such as multiImage1.jpg.
                if (name.startsWith("multiImage"))
                {
                    requestParams.addBodyParameter("files", files.get(name), contentType, key);//多张图片就写一个key
                } else
                {
                    requestParams.addBodyParameter(name, files.get(name), contentType, key);
                }
            }
        }

        //附件上传
        if(byteFiles!=null){
            requestParams.setMultipart(true);
            for (String key : byteFiles.keySet()) {
                String name = key;
                if (!TextUtils.isEmpty(contentType))
                {
                    if (contentType.equals("video/mpeg4"))
                    {
                        key = key + ".mp4";
                    } else if (contentType.equals("image/jpeg"))
                    {
                        key = key + ".jpg";
                    }
                }
                // Byte arrays use their key as the field name and get the same extension rule as
                // files.
                requestParams.addBodyParameter(name,byteFiles.get(name),contentType,key);
            }
        }

        // The callback gets the same uri and timestamp that were signed; setCallback must be
        // called before execute, since callback is dereferenced here.
        callback.setRequestUrlAndTimestamp(uri, timestamp);
        x.http().post(requestParams, callback);
    }
}
