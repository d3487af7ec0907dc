/*
 * Stand-in for JPush's JPushMessageReceiver: a BroadcastReceiver that turns the stand-in's intents
 * (action JPushInterface.ACTION_MESSAGE, event named by JPushInterface.EXTRA_EVENT) into the
 * callbacks an app overrides, so that a caller can deliver an event as the push service would.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(JPushInterface.EXTRA_EVENT);
        if (JPushInterface.EVENT_REGISTER.equals(event)) {
            onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
        } else if (JPushInterface.EVENT_NOTIFICATION_OPENED.equals(event)) {
            // Every callback here gets an empty message object carrying no content, unlike JPush,
            // whose messages carry the pushed title and content.
            onNotifyMessageOpened(context, new NotificationMessage());
        } else if ("notificationArrived".equals(event)) {
            onNotifyMessageArrived(context, new NotificationMessage());
        } else if ("notificationDismiss".equals(event)) {
            onNotifyMessageDismiss(context, new NotificationMessage());
        } else if ("message".equals(event)) {
            onMessage(context, new CustomMessage());
        } else if ("connected".equals(event)) {
            onConnected(context, true);
        } else if ("commandResult".equals(event)) {
            onCommandResult(context, new CmdMessage());
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
