/*
 * Static helpers for version info, storage and camera checks, image compression and task
 * inspection. Version lookups go through HxkApplication's context. isSdCardMounted decides the
 * storage root that ImageFileUtils uses. compressAndSave downsamples with computeSampleSize,
 * lowers JPEG quality until the size limit is met, writes the file, and recycles both bitmaps. The
 * two public static fields are process-wide mutable state with no synchronization.
 */
package com.prisano.hxk.update;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.prisano.hxk.HxkApplication;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 系统操作相关
 */

public class SystemUtils {
    public static int webViewCount = 0;

    public static String wxPayCallbackAction = "";


    public static String formatOneDecimal(float value) {
        // Always one decimal and at least one integer digit: 3.14f gives "3.1" and 12f gives
        // "12.0". The separator follows the default locale.
        DecimalFormat fnum = new DecimalFormat("######0.0");
        return fnum.format(value);
    }

    //获取当前应用的versionCode
    public static long getVersionCode() {
        try {
            String packageName = HxkApplication.getAppContext().getPackageName();
            PackageInfo packInfo = HxkApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            // From API 28 the long code is read, which includes the major part; older versions
            // read the int field. The method returns 0 on failure.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return packInfo.getLongVersionCode();
            } else {
                return packInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName() {
        try {
            String packageName = HxkApplication.getAppContext().getPackageName();
            PackageInfo packInfo = HxkApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //判断sd卡是否存在，并且可以进行读写
    public static boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED, so read-only media counts as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isCameraAvailable() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Camera.open() returns null when there is no back-facing camera. The call on it then
            // throws, and the catch reports the camera as unusable.
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }

        // Released so the probe does not hold the camera after returning.
        if (mCamera != null) {
            mCamera.release();
        }
        return isCanUse;
    }

    /**
     * 压缩图片
     */

    private static int computeSampleSize(int width, int height) {
        final int targetWidth = 960;
        final int targetHeight = 1280;
        int inSampleSize = 1;
        // A 4000x3000 landscape image gives 4000/960 = 4, and a 3000x4000 portrait gives 4000/1280
        // = 3. A square never matches and stays at 1. Integer division floors, so 1900 wide gives
        // 1 and the result can stay above the target.
        if (width > height && width > targetWidth) {
            inSampleSize = width / targetWidth;//横图计算
        } else if (width < height && height > targetHeight) {
            inSampleSize = height / targetHeight;//竖图计算
        }
        if (inSampleSize <= 0) inSampleSize = 1;
        return inSampleSize;
    }

    public static String compressAndSave(Bitmap bitmap, String path) {
        if (bitmap == null) return "";
        int sampleSize = computeSampleSize(bitmap.getWidth(), bitmap.getHeight());
        //缩小
        Bitmap bitmapScale = Bitmap.createBitmap(bitmap.getWidth() / sampleSize, bitmap.getHeight() / sampleSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapScale);
        Rect rect = new Rect(0, 0, bitmap.getWidth() / sampleSize, bitmap.getHeight() / sampleSize);
        canvas.drawBitmap(bitmap, null, rect, null);
        //压质量
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmapScale.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Quality drops in steps of 10, down to 0 at the lowest, until the JPEG is at most 500
        // whole KB. Integer division lets up to 513,023 bytes pass.
        while ((baos.toByteArray().length / 1024) > 500 && options > 0) {
            // Reset so the next compress replaces the buffer rather than appending to it.
            baos.reset();
            options -= 10;
            bitmapScale.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        byte[] bytes = baos.toByteArray();
        // false overwrites any existing file at path.
        try (FileOutputStream fos = new FileOutputStream(new File(path), false);
             BufferedOutputStream outputStream = new BufferedOutputStream(fos)) {
            outputStream.write(bytes);
            // The caller's bitmap is recycled here, so the caller must not draw it afterwards.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            outputStream.close();
            fos.close();
            baos.close();
            if (!bitmapScale.isRecycled()) {
                bitmapScale.recycle();
            }
            System.gc();
        } catch (IOException e) {
            e.printStackTrace();
            // Returns "" on a write failure and path on success; a null bitmap also yields "".
            return "";
        }
        return path;
    }

    /**
     * 判断类是不是当前栈顶
     */
    public static boolean isTopActivity(Context context, String activityName) {
        if (context != null && !TextUtils.isEmpty(activityName)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // Since API 21 getRunningTasks returns at most the caller's own tasks, so this
                // only checks this app's activities.
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
                Log.w("JIGUANG_Push", "栈顶taskInfoList:" + taskInfoList.size() + "个，info:" + taskInfoList.toString());
                if (taskInfoList.size() > 0) {
                    // Compared against the top activity's full class name, so activityName must be
                    // fully qualified.
                    return activityName.equals(taskInfoList.get(0).topActivity.getClassName());
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 判断类是不是正在运行
     */

    public static boolean isActivityRunning(Context context, Class<?> clss) {
        Intent intent = new Intent(context, clss);
        // This is null when no installed activity matches the intent, and the method then returns
        // false.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager()); // 获取新启要启动Activity的ComponentName对象
        boolean flag = false;
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(20);  //获取最多20个任务
                Log.w("JIGUANG_Push", "taskInfoList:" + taskInfoList.size() + "个，info:" + taskInfoList.toString());
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    /* baseActivity是该Task栈最底层的页面
                     */
                    if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

}
