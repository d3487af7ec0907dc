/*
 * Handles JPush callbacks. Most callbacks only log the payload at error level. Opening a
 * notification brings up Act_Main the way a launcher icon would. A registration id that is
 * non-empty and differs from the cached one is saved to AppCache.
 */
package com.prisano.hxk.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.prisano.hxk.update.AppCache;
import com.prisano.hxk.ui.Act_Main;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "MyJPushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);
        // The launcher category and MAIN action make this intent match the app's launch entry, so
        // an already running task can be brought forward instead of stacking a new copy.
        Intent launch = new Intent(context, Act_Main.class);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setAction(Intent.ACTION_MAIN);
        // NEW_TASK is required because a receiver's Context is not an Activity; without it
        // startActivity throws.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(launch);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
        if (!TextUtils.isEmpty(registrationId)) {
            String jgRegistrationId = AppCache.getInstance().getJgRegistrationId();
            // The cache is written only when the id changes, so a repeated id costs no write.
            if (TextUtils.isEmpty(jgRegistrationId) || !jgRegistrationId.equals(registrationId)) {
                AppCache.getInstance().saveJgRegistrationId(registrationId);
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }
}
