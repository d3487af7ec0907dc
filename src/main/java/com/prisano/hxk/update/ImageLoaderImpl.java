package com.prisano.hxk.update;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.prisano.hxk.R;

public class ImageLoaderImpl implements com.lzy.imagepicker.a.a {
    @Override
    public void a(Activity activity, String path, ImageView imageView, int width, int height) {
        c_2 options = new c_2.a().lB(R.drawable.ic_default_image).lC(R.drawable.ic_default_image).lD(R.drawable.ic_default_image).a(Bitmap.Config.RGB_565).KS();
        com.d.a.b.a.e imageSize = new com.d.a.b.a.e(width, height);
        d_2.KT().a(Uri.parse("file://" + path).toString(), new com.d.a.b.e.b(imageView), options, imageSize, null, null);
    }

    @Override
    public void b(Activity activity, String path, ImageView imageView, int width, int height) {
        c_2 options = new c_2.a().lB(R.drawable.ic_default_image).lC(R.drawable.ic_default_image).lD(R.drawable.ic_default_image).a(Bitmap.Config.RGB_565).KS();
        com.d.a.b.a.e imageSize = new com.d.a.b.a.e(width, height);
        d_2.KT().a(Uri.parse("file://" + path).toString(), new com.d.a.b.e.b(imageView), options, imageSize, null, null);
    }

    @Override
    public void Ic() {

    }
}
