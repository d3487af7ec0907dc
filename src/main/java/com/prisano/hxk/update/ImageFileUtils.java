/*
 * Manages photo files in an "HxkPic" folder on external storage when it is mounted read-write, and
 * otherwise in the data directory. It makes timestamped file names, deletes prefixed files,
 * converts a file to Base64 and Base64 back to a Bitmap, and reads a file's size. createPhotoFile,
 * getPhotoDirectory and deleteOldPhotos pick their root with the same check, so the files
 * createPhotoFile names are the ones deleteOldPhotos removes.
 */
package com.prisano.hxk.update;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件操作相关类
 */

public class ImageFileUtils {
    /*
	 * 新建文件
	 */
    private static File createNamedFile(File root, String filePrefix, String fileSuffix) {
        // Creates any missing parent folders. The returned File only names a path and is not
        // created on disk here.
        if (!root.exists() || !root.isDirectory()) {
            root.mkdirs();
        }
        // The timestamp runs from year to millisecond, 17 digits. Two calls within the same
        // millisecond give the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String filename = filePrefix + timeStamp + fileSuffix;
        return new File(root, filename);
    }

             /*
	         * 创建图片文件
	         */

    public static File createPhotoFile() {
        File root = null;
        if (SystemUtils.isSdCardMounted()) {
            root = new File(Environment.getExternalStorageDirectory(), "/HxkPic/");
        } else {
            root = Environment.getDataDirectory();
        }
        return createNamedFile(root, "HxkPic_", ".jpg");
    }

    public static File getPhotoDirectory() {
        if (SystemUtils.isSdCardMounted()) {
            return new File(Environment.getExternalStorageDirectory(), "/HxkPic/");
        } else {
            return Environment.getDataDirectory();
        }
    }

    /**
     * 图片转换
     */

    public static String fileToBase64(File file) {
        String base64 = "";
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sizes the buffer from available() and reads it in one call. length is the count
            // actually read, so only those bytes are encoded.
            byte[] bytes = new byte[in.available()];
            int length = in.read(bytes);
            base64 = Base64.encodeToString(bytes, 0, length, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns "" when the file cannot be opened or read.
        return base64;
    }

    public static void deleteOldPhotos() {
        File root;
        if (SystemUtils.isSdCardMounted()) {
            root = new File(Environment.getExternalStorageDirectory(), "/HxkPic/");
        } else {
            root = Environment.getDataDirectory();
        }
        if (!root.exists() || !root.isDirectory()) return;
        String[] list = root.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Only names starting with the "HxkPic_" prefix are deleted; other files in the
                // same root are kept.
                return filename.startsWith("HxkPic_");
            }
        });
        for (String aList : list) {
            new File(root, aList).delete();
        }
    }

    /**
     * 获取文件大小
     */

    public static long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                // The size is taken from available() on a fresh stream. It is 0 for a missing file
                // or on any failure.
                size = fis.available();
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * base64转成bitmap
     */

    public static Bitmap base64ToBitmap(String strBase64) {
        Bitmap bitmap = null;
        try {
            // DEFAULT decoding also accepts the unwrapped output of fileToBase64. The result is
            // null when the bytes are not a decodable image or the string is not valid Base64.
            byte[] decode = Base64.decode(strBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
