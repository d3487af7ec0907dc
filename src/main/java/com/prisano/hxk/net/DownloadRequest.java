/*
 * Builds and starts an xUtils GET that saves the response to a file. Callers chain create, the
 * setters and execute; execute passes the callback to xUtils as its listener and then gives it the
 * returned Cancelable, so the callback's cancel reaches the running request.
 */
package com.prisano.hxk.net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadRequest
{
    private String url;
    private String path;
    private FileDownloadCallback callback;

    /**
     * By default an interrupted download resumes and the file is not renamed.
     */
    private boolean autoResume = true;
    private boolean autoRename = false;

    public DownloadRequest(String url)
    {
        this.url = url;
    }

    public static DownloadRequest create(String url)
    {
        return new DownloadRequest(url);
    }

    public DownloadRequest setAutoResume(boolean isAutoResume)
    {
        this.autoResume = isAutoResume;
        return this;
    }

    public DownloadRequest setAutoRename(boolean isAutoRename)
    {
        this.autoRename = isAutoRename;
        return this;
    }

    public DownloadRequest setSavePath(String savePath)
    {
        this.path = savePath;
        return this;
    }

    public DownloadRequest setCallback(FileDownloadCallback callback)
    {
        this.callback = callback;
        return this;
    }

    public void execute()
    {
        RequestParams params = new RequestParams(this.url);
        params.setAutoResume(this.autoResume);
        params.setAutoRename(this.autoRename);
        params.setSaveFilePath(this.path);
        params.setCancelFast(true);

        params.addHeader("Connection", "close");

        Callback.Cancelable cancelable = x.http().get(params, callback);
        // setCallback must be called before execute, since callback is dereferenced here.
        callback.setCancelable(cancelable);
    }
}
