/*
 * Non-cancelable horizontal progress dialog. The bar shows a percentage, and the message shows
 * megabytes, with each byte count divided by 1048576 (1024 squared).
 */
package com.prisano.hxk.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.prisano.hxk.update.SystemUtils;

/**
 * 安装包下载进度框：百分比及已下载/总大小(MB)
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Activity activity) {
        super(activity);
        setTitle("正在下载");
        setProgressStyle(STYLE_HORIZONTAL);
        setProgressNumberFormat(null);
        setMax(100);
        setCancelable(false);
        updateProgress(0, 0);
    }

    public void updateProgress(long total, long current) {
        // A total of 0 leaves the bar unchanged. For example, 5 MB of 20 MB sets the bar to 25.
        if (total > 0) {
            setProgress((int) (current * 100 / total));
        }
        setMessage(SystemUtils.formatOneDecimal(current / 1048576f) + "MB/" + SystemUtils.formatOneDecimal(total / 1048576f) + "MB");
    }
}
