/*
 * Stand-in for JPush's CmdMessage: the stand-in delivers no content with it.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
