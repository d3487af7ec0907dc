/*
 * Update prompt built from an AppInfo, titled with the version name and showing its prompt text.
 * Back presses and outside taps do not close it, and each button forwards to the optional
 * Callback.
 */
package com.prisano.hxk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prisano.hxk.bean.UpdateAppEntity;

/**
 * 版本更新提示框，只能通过按钮关闭
 */
public class UpdateDialog extends AlertDialog {
    private Callback callback;

    public UpdateDialog(Activity activity, UpdateAppEntity.AppInfo appInfo) {
        super(activity);
        setTitle("发现新版本 " + appInfo.getVersionName());
        setMessage(appInfo.getPrompt());
        setCancelable(false);
        // AlertDialog dismisses itself after either button, so the callback only decides what
        // follows. With no callback set, a button just closes the dialog.
        setButton(BUTTON_POSITIVE, "立即更新", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCanceled();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onConfirm();

        void onCanceled();
    }
}
