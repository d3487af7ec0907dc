/*
 * Detects the soft keyboard showing or hiding by comparing a view's size with the visible window
 * frame on each global layout pass. The with factories build an instance for a view, or for an
 * activity's content view, and register it with the view tree observer. The caller then sets an
 * OnKeyboardChangeListener, which gets one show or hide call per change of state.
 */
package com.lzy.imagepicker.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 描    述：监听软件盘关闭或者打开的工具类
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Pass one of these two values as orientation; any other value leaves the offset at 0 in
     * onGlobalLayout, so every pass counts as hidden.
     */
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private Rect rect;
    private View decorView;
    private OnKeyboardChangeListener listener;
    /**
     * isShowing remembers the last reported state, so the listener is called once per show or hide
     * transition, not on every layout pass.
     */
    private boolean isShowing = false;
    private int orientation;

    /**
     * 键盘高度监听器
     * 如果是键盘弹出影响整个空间高度，则orientation为ORIENTATION_VERTICAL
     * 如果是键盘弹出影响整个空间宽度，则orientation为ORIENTATION_HORIZONTAL
     */
    public KeyboardChangeListener(View decorView, int orientation) {
        this.decorView = decorView;
        this.orientation = orientation;
        rect = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        // The same Rect is reused on every pass, so it is cleared before
        // getWindowVisibleDisplayFrame fills it again.
        rect.setEmpty();
        // 获取当前界面可视部分
        decorView.getWindowVisibleDisplayFrame(rect);
        int offset = 0;
        if (orientation == ORIENTATION_VERTICAL) {
            // 获取View的高度
            int screenHeight = decorView.getHeight();
            // 获取Rect之外的高度
            offset = screenHeight - (rect.bottom - rect.top);
        } else if (orientation == ORIENTATION_HORIZONTAL) {
            // 获取View的宽度
            int screenWidth = decorView.getWidth();
            // 获取Rect之外的宽度
            offset = screenWidth - (rect.right - rect.left);
        }

        // If NavigationBarUtil.hasNavigationBar is false the threshold stays 0, the range [0, 0)
        // is empty, and every layout counts as hidden.
        int minKeyboardHeight = 0;
        if (NavigationBarUtil.hasNavigationBar(decorView.getContext())) {
            minKeyboardHeight = NavigationBarUtil.getNavigationBarHeight(decorView.getContext());
        }
        // Only an offset from the navigation bar height up to just under twice it counts as shown.
        // Example: with a 100 px bar, offsets 100 to 199 count as shown, so 150 is reported once
        // as height 150, while 0 or 300 count as hidden.
        if (offset >= minKeyboardHeight && offset < minKeyboardHeight * 2) {

            // 当键盘弹出,键盘高度大于阈值并且小于阈值的2被，认为在监听orientation方向键盘弹起一次
            if (!isShowing && listener != null) {
                listener.onKeyboardShow(orientation, offset);
            }
            isShowing = true;
        } else {
            // 当键盘隐藏
            if (isShowing && listener != null) {
                listener.onKeyboardHide(orientation);
            }
            isShowing = false;
        }
    }

    /**
     * Can be set after registration; passes that run while it is null still update isShowing, so a
     * change in that window is never reported later.
     */
    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 监听软键盘高度
     *
     * @param view    View
     * @return 监听器
     */
    public static KeyboardChangeListener with(View view) {
        return with(view, ORIENTATION_VERTICAL);
    }

    public static KeyboardChangeListener with(Activity activity) {
        // Measures the activity's android.R.id.content view, in the vertical direction.
        return with(activity.findViewById(android.R.id.content), ORIENTATION_VERTICAL);
    }

    public static KeyboardChangeListener with(View view, int orientation) {
        KeyboardChangeListener observer = new KeyboardChangeListener(view, orientation);
        // Registered before it is returned, so layout passes can reach onGlobalLayout before any
        // listener is set.
        view.getViewTreeObserver().addOnGlobalLayoutListener(observer);
        return observer;
    }

    public static KeyboardChangeListener with(Activity activity, int orientation) {
        return with(activity.findViewById(android.R.id.content), orientation);
    }

    public interface OnKeyboardChangeListener {

        /**
         * 表示键盘弹出一次
         *
         * @param orientation 是横向还是纵向键盘
         * @param height      键盘高度
         */
        void onKeyboardShow(int orientation, int height);

        /**
         * 表示键盘隐藏一次
         *
         * @param orientation 是横向还是纵向键盘
         */
        void onKeyboardHide(int orientation);
    }
}
