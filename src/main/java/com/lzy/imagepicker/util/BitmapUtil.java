package com.lzy.imagepicker.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 功能说明：
 * 抽取系统相册和拍照的公用工具类，获取图片旋转角度，对图片旋转到正确角度
 * 将拍照生成的图片文件 转换为uri 全路径 [file/content]
 */
public class BitmapUtil
{

    private BitmapUtil()
    {
        // This throws even when reached through reflection, so the class is only a holder of
        // static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取旋转角度
     */
    public static int getBitmapDegree(String filePath)
    {
        // Stays 0 for normal, flipped or transposed orientations, for a missing tag, or when the
        // file cannot be read.
        int rotateAngle = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Example: EXIF ORIENTATION_ROTATE_90 yields 90, which rotateBitmapByDegree passes to Matrix.postRotate.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotateAngle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotateAngle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotateAngle = 270;
                    break;
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return rotateAngle;
    }

    /**
     * 旋转图片
     *
     * @param degree 旋转角度
     * @param bitmap 需要旋转的Bitmap
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The source bitmap is recycled here, so callers must use only the returned bitmap
        // afterwards.
        if (!bitmap.isRecycled())
        {
            bitmap.recycle();
        }

        return rotateBitmap;
    }

    /**
     * 获取uri 全路径 [file/content]
     *
     * @param file
     */
    public static Uri getRotatedImageUri(Activity activity, String file)
    {
        //判断图片是否需要旋转 配图片旋转角度
        int rotateAngle = getBitmapDegree(file);

        // A rotated photo is rewritten upright into the MediaStore and returned as a content uri
        // (as a file uri if the MediaStore refuses it). An upright one is returned unchanged as a file uri.
        if (rotateAngle != 0)
        {// 如果要调整角度 就要转 [content]
            Bitmap bitmap = BitmapFactory.decodeFile(file);
            //调整角度
            bitmap = rotateBitmapByDegree(bitmap, rotateAngle);

            // 保存到媒体库，返回 [content] uri
            String uriStr = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
            return uriStr != null ? Uri.parse(uriStr) : Uri.fromFile(new File(file));
        } else
        {//如果未获取角度 不需要转化

            return Uri.fromFile(new File(file));
        }
    }

    /**
     * 读取并旋转图片
     *
     * @param path        图片路径
     * @param rotateAngle 旋转角度
     */
    public static Bitmap decodeRotatedBitmap(String path, int rotateAngle)
    {
        // The decoded bitmap is recycled inside rotateBitmapByDegree, so only the rotated result survives.
        Bitmap bitmap = BitmapFactory.decodeFile(path);

        bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, rotateAngle);

        return bitmap;
    }
}
