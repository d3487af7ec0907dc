/*
 * Adapts the image picker's loader interface to Universal Image Loader. displayImage and b behave
 * identically: each builds options with one placeholder for loading, empty and failed states,
 * decodes in RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888, and targets the given
 * width and height. Ic does nothing.
 */
package com.prisano.hxk.update;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.prisano.hxk.R;

public class ImageLoaderImpl implements com.lzy.imagepicker.loader.ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_image).showImageForEmptyUri(R.drawable.ic_default_image).showImageOnFail(R.drawable.ic_default_image).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageSize imageSize = new ImageSize(width, height);
        ImageLoader.getInstance().displayImage(Uri.parse("file://" + path).toString(), new ImageViewAware(imageView), options, imageSize, null, null);
    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_image).showImageForEmptyUri(R.drawable.ic_default_image).showImageOnFail(R.drawable.ic_default_image).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageSize imageSize = new ImageSize(width, height);
        ImageLoader.getInstance().displayImage(Uri.parse("file://" + path).toString(), new ImageViewAware(imageView), options, imageSize, null, null);
    }

    @Override
    public void Ic() {

    }
}
