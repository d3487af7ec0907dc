/*
 * Adapts xUtils download events to four abstract hooks for start, progress, success and failure;
 * waiting and cancellation events are not forwarded. It doubles as a Cancelable: cancel raises a
 * flag and, once DownloadRequest has stored the request's Cancelable, cancels the request too.
 */
package com.prisano.hxk.net;

import java.io.File;

import org.xutils.common.Callback;

public abstract class FileDownloadCallback implements Callback.Cancelable, Callback.CommonCallback<File>, Callback.ProgressCallback<File>
{
    private Callback.Cancelable cancelable;
    private boolean cancelled = false;

    public void setCancelable(Callback.Cancelable cancelable)
    {
        this.cancelable = cancelable;
    }

    @Override
    public void onWaiting()
    {

    }

    @Override
    public void onStarted()
    {
        this.doStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading)
    {
        this.doLoading(total, current, isDownloading);
    }

    @Override
    public void onSuccess(File result)
    {
        // Success and error handlers lock on the class, so across all instances only one doSuccess
        // or doFailed runs at a time.
        synchronized (FileDownloadCallback.class)
        {
            this.doSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback)
    {
        synchronized (FileDownloadCallback.class)
        {
            this.doFailed();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex)
    {
        synchronized (FileDownloadCallback.class)
        {
        }
    }

    @Override
    public void onFinished()
    {
        // Clears the flag when each request ends, so isCancelled is true only from cancel until
        // the request finishes.
        cancelled = false;
    }

    @Override
    public void cancel()
    {
        cancelled = true;

        if (this.cancelable != null) cancelable.cancel();
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    public abstract void doStarted();

    public abstract void doLoading(long total, long current, boolean isDownloading);

    public abstract void doSuccess(File result);

    public abstract void doFailed();
}
