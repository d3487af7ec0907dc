/*
 * Shared constants: a default code string and three integer codes.
 */
package com.prisano.hxk.net;

public class Constants
{
    public static final String DEFAULT_CODE = "0";

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
}
