/*
 * Plain ImageView subclass that only carries the Style enum naming the two crop frame shapes,
 * rectangle and circle.
 */
package com.lzy.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 描    述：裁剪框所在的图片控件，Style为裁剪框的形状
 */
public class CropImageView extends ImageView
{
    public enum Style
    {
        RECTANGLE, CIRCLE
    }

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
