package com.lzy.imagepicker.b;

import android.content.Context;
import android.content.res.Resources;

/**
 * 描    述：虚拟导航栏
 */
public class d
{
    /**
     * 是否显示虚拟导航栏
     */
    public static boolean am(Context context)
    {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * 虚拟导航栏的高度，单位px
     */
    public static int an(Context context)
    {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
