/*
 * Static front to ConfigProvider: fetch and submit look up the app token through AppInfo on each
 * call and pass it, with the key, to the instance from ConfigProvider.getInstance for the context.
 */
package com.solmerex.facade;

import android.content.Context;

import com.solmerex.core.provider.ConfigProvider;
import com.solmerex.core.tools.AppInfo;

public class ConfigFacade
 {
    public static String getAppToken(Context context)
    {
        return AppInfo.getAppToken(context);
    }

    public static String fetch(String key, String defaultValue, Context context)
     {
        return ConfigProvider.getInstance(context).fetch(key, defaultValue, getAppToken(context));
     }

    public static void submit(String key, String value, Context context, final SubmitCallback callback)
    {
        ConfigProvider.getInstance(context).submit(key, value, getAppToken(context), callback);
    }
}
