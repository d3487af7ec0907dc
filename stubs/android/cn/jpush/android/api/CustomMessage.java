/*
 * Stand-in for JPush's CustomMessage: the stand-in delivers no content with it.
 */
package cn.jpush.android.api;

public class CustomMessage {
}
