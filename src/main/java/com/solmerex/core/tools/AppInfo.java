/*
 * Reads the SOLMEREX_APP_TOKEN string from the application's manifest meta-data. It returns an
 * empty string when there is no meta-data, no such key or a non-string value, or when the package
 * lookup fails.
 */
package com.solmerex.core.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @类描述 读取清单中meta-data SOLMEREX_APP_TOKEN
 */
public class AppInfo
{
    public static String getAppToken(Context context)
    {
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("SOLMEREX_APP_TOKEN") != null)
            {
                return info.metaData.getString("SOLMEREX_APP_TOKEN");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
