/*
 * Image helpers that resolve a uri to a file path, turn any Drawable into a Bitmap, and write a
 * Bitmap as a JPEG that the media scanner is then told about. The three methods are independent
 * and share no state.
 */
package com.prisano.hxk.update;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相册、图片相关
 */
public class MediaUtils {

    /**
     * file uri取其路径，content uri查询_data列，其他返回null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        // A file uri already holds the path, so only content uris need a query; any other scheme
        // gives null.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                // The finally block closes the cursor even when the first row's value is returned.
                // An empty result falls through to null.
                try {
                    if (cursor.moveToFirst()) {
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own backing bitmap, not a copy, so recycling the result also
            // affects the drawable.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that reports no positive intrinsic size cannot size a bitmap, so the method
        // returns null.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds as a side effect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 保存为jpg并通知图库扫描，写入成功返回true
     */
    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        File file = ImageFileUtils.createPhotoFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // A false compress result or an IOException returns false before the scan broadcast is
            // sent, and the stream is closed in every case.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
