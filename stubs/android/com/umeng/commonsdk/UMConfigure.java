/*
 * Stand-in for Umeng's UMConfigure. The served Umeng AAR does not pass the JVM's bytecode
 * verifier, so it cannot run here; init does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
