/*
 * Interface for loading an image from a path into an ImageView at a given width and height; it is
 * Serializable.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 描    述：用于解耦的图片加载器接口
 */
public interface ImageLoader extends Serializable
{
    void displayImage(Activity activity, String imagePath, ImageView imageView, int width, int height);

    void b(Activity activity, String imagePath, ImageView imageView, int width, int height);

    void Ic();
}
