package com.lzy.imagepicker.b;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 描    述：监听软件盘关闭或者打开的工具类
 */
public class b implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private Rect rect;
    private View brV;
    private a bsQ;
    /**
     * bsP remembers the last reported state, so the listener is called once per show or hide
     * transition, not on every layout pass.
     */
    private boolean bsP = false;
    private int orientation;

    /**
     * 键盘高度监听器
     * 如果是键盘弹出影响整个空间高度，则orientation为ORIENTATION_VERTICAL
     * 如果是键盘弹出影响整个空间宽度，则orientation为ORIENTATION_HORIZONTAL
     */
    public b(View decorView, int orientation) {
        this.brV = decorView;
        this.orientation = orientation;
        rect = new Rect();
    }

    @Override
    public void onGlobalLayout() {
        // The Rect is reused on every layout pass, so it is cleared before it is filled again.
        rect.setEmpty();
        // 获取当前界面可视部分
        brV.getWindowVisibleDisplayFrame(rect);
        // Any orientation value other than the two constants leaves offset at 0.
        int offset = 0;
        // Example: a view height of 1920 and a visible frame from 0 to 1200 give an offset of 720.
        if (orientation == ORIENTATION_VERTICAL) {
            // 获取View的高度
            int screenHeight = brV.getHeight();
            // 获取Rect之外的高度
            offset = screenHeight - (rect.bottom - rect.top);
        } else if (orientation == ORIENTATION_HORIZONTAL) {
            // 获取View的宽度
            int screenWidth = brV.getWidth();
            // 获取Rect之外的宽度
            offset = screenWidth - (rect.right - rect.left);
        }

        // If d.am is false the threshold stays 0, the range [0, 0) is empty, and every layout
        // counts as hidden.
        int minKeyboardHeight = 0;
        if (d.am(brV.getContext())) {
            minKeyboardHeight = d.an(brV.getContext());
        }
        // With a threshold of 300, offsets 300 through 599 count as shown.
        if (offset >= minKeyboardHeight && offset < minKeyboardHeight * 2) {

            // 当键盘弹出,键盘高度大于阈值并且小于阈值的2被，认为在监听orientation方向键盘弹起一次
            if (!bsP && bsQ != null) {
                bsQ.ch(orientation, offset);
            }
            bsP = true;
        } else {
            // 当键盘隐藏
            if (bsP && bsQ != null) {
                bsQ.kz(orientation);
            }
            bsP = false;
        }
    }

    public void a(a listener) {
        this.bsQ = listener;
    }

    /**
     * 监听软键盘高度
     *
     * @param view    View
     * @return 监听器
     */
    public static b cZ(View view) {
        return V(view, ORIENTATION_VERTICAL);
    }

    /**
     * Watches the activity's android.R.id.content view.
     */
    public static b y(Activity activity) {
        return V(activity.findViewById(android.R.id.content), ORIENTATION_VERTICAL);
    }

    public static b V(View view, int orientation) {
        b observer = new b(view, orientation);
        // The observer stays registered until the caller removes it from this ViewTreeObserver.
        view.getViewTreeObserver().addOnGlobalLayoutListener(observer);
        return observer;
    }

    public static b c(Activity activity, int orientation) {
        return V(activity.findViewById(android.R.id.content), orientation);
    }

    public interface a {

        /**
         * 表示键盘弹出一次
         *
         * @param orientation 是横向还是纵向键盘
         * @param height      键盘高度
         */
        void ch(int orientation, int height);

        /**
         * 表示键盘隐藏一次
         *
         * @param orientation 是横向还是纵向键盘
         */
        void kz(int orientation);
    }
}
