package com.lzy.imagepicker.util;

import android.content.Context;

public class ProviderUtil {

    /**
     * 获取FileProvider的authority
     */
    public static String getFileProviderAuthority(Context context) {

        // For package com.prisano.hxk this yields com.prisano.hxk.provider.
        return context.getPackageName() + ".provider";
    }
}
