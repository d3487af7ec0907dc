/*
 * Gives the current time as epoch milliseconds in decimal string form.
 */
package com.prisano.hxk.net;

import java.util.Calendar;

public class TimeUtils {
    public static String getCurrentTimestamp() {
        return Calendar.getInstance().getTimeInMillis() + "";
    }
}
