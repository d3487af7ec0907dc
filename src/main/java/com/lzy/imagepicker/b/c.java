package com.lzy.imagepicker.b;

import android.content.Context;

public class c {

    /**
     * 获取FileProvider的authority
     */
    public static String ak(Context context) {

        // For package com.prisano.hxk this yields com.prisano.hxk.provider.
        return context.getPackageName() + ".provider";
    }
}
