/*
 * Shows short toasts through the application context, skipping null or empty text. showToastCenter
 * also places the toast in the screen center with no offset.
 */
package com.prisano.hxk.update;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.prisano.hxk.HxkApplication;

/**
 * toast工具类
 */

public class ToastUtils {

    public static void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(HxkApplication.getAppContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastCenter(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(HxkApplication.getAppContext(), text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }
}
