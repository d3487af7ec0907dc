/*
 * Stand-in for JPush's NotificationMessage: the stand-in delivers no content with it.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}
