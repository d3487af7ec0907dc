/*
 * Display helpers used for the keyboard threshold. One detects a navigation bar by comparing the
 * real display size with the size the app can use. The other reads the system bar height.
 */
package com.lzy.imagepicker.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 描    述：虚拟导航栏
 */
public class NavigationBarUtil
{
    /**
     * 是否显示虚拟导航栏：屏幕的实际尺寸大于应用可用的尺寸
     */
    public static boolean hasNavigationBar(Context context)
    {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(shown);
        // A bar at the bottom or at the side shrinks one dimension, so either check counts.
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    /**
     * 虚拟导航栏的高度，单位px
     */
    public static int getNavigationBarHeight(Context context)
    {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system dimen is absent, and the height is then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
