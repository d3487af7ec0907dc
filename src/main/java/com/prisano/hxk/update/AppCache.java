/*
 * Persists small app settings in the private SharedPreferences file hxkCacheInfo. These are
 * generic string entries, the scn of the last cancelled plain update, the time and interval of the
 * last dismissed interval reminder, a registration id and the version name. One lazily created
 * instance shares a single Editor, and each write is committed synchronously. UpdateManager reads
 * the update keys to decide whether to show its dialog again.
 */
package com.prisano.hxk.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.prisano.hxk.HxkApplication;

public class AppCache {
    private static final String KEY_COMMON_UPDATE_VERSION = "CommonUpdateVersion";
    private static final String KEY_IMPORTANT_UPDATE_LAST_TIME = "ImportantUpdateLastTime";
    private static final String KEY_IMPORTANT_UPDATE_INTERVALS = "ImportantUpdateIntervals";
    private static final String KEY_IMPORTANT_UPDATE_INTERVAL_UNIT = "ImportantUpdateIntervalUnit";
    private static final String KEY_JG_REGISTRATION_ID = "jgRegistrationId";
    private static final String KEY_HXK_VERSION_NAME = "hxkVersionName";

    private static AppCache instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public AppCache() {
        prefs = HxkApplication.getAppContext().getSharedPreferences("hxkCacheInfo", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static AppCache getInstance() {
        if (instance == null) {
            instance = new AppCache();
        }
        return instance;
    }

    /**
     * Rejects an empty key or a null value by returning false; true means the write was committed
     * without an exception being thrown.
     */
    public boolean putString(String key, String value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                editor.putString(key, value);
                editor.commit();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * An empty key or a missing entry both give an empty string.
     */
    public String getString(String key) {
        String result = "";
        if (!TextUtils.isEmpty(key)) {
            result = prefs.getString(key, "");
        }
        return result;
    }

    public boolean removeString(String key) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                editor.remove(key);
                editor.commit();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Any scn that differs from the stored one counts as new, including a lower one. With nothing
     * stored the baseline is 0, so an scn of 0 is never treated as new.
     */
    public boolean isNewCommonUpdateVersion(int scn) {
        boolean result = false;
        int savedScn = prefs.getInt(KEY_COMMON_UPDATE_VERSION, 0);
        if (scn != savedScn) {
            result = true;
        }
        return result;
    }

    public void saveCommonUpdateVersion(int scn) {
        try {
            editor.putInt(KEY_COMMON_UPDATE_VERSION, scn);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the key resets the baseline to 0, so the next nonzero scn prompts again.
     */
    public void clearCommonUpdateVersion() {
        try {
            editor.remove(KEY_COMMON_UPDATE_VERSION);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImportantUpdateLastTime(long lastTime) {
        try {
            editor.putLong(KEY_IMPORTANT_UPDATE_LAST_TIME, lastTime);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImportantUpdateInterval(int intervals, String intervalUnit) {
        try {
            editor.putInt(KEY_IMPORTANT_UPDATE_INTERVALS, intervals);
            editor.putString(KEY_IMPORTANT_UPDATE_INTERVAL_UNIT, intervalUnit);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the epoch-millisecond time after which the interval reminder may show again. For
     * example, lastTime 1,000,000 with 2 and "h" gives 1,000,000 + 7,200,000 = 8,200,000. An
     * unknown unit adds nothing, and with no unit saved the result is 0. The L suffixes make the
     * products long, so large intervals do not overflow int.
     */
    public long getImportantUpdateNextTime() {
        long nextTime = 0;
        String intervalUnit = prefs.getString(KEY_IMPORTANT_UPDATE_INTERVAL_UNIT, "");
        int intervals = prefs.getInt(KEY_IMPORTANT_UPDATE_INTERVALS, 0);
        long lastTime = prefs.getLong(KEY_IMPORTANT_UPDATE_LAST_TIME, 0l);
        if (!TextUtils.isEmpty(intervalUnit)) {
            switch (intervalUnit) {
                case "d":
                    nextTime = intervals * 24L * 60L * 60L * 1000L;
                    break;
                case "h":
                    nextTime = intervals * 60L * 60L * 1000L;
                    break;
                case "m":
                    nextTime = intervals * 60L * 1000L;
                    break;
            }
            nextTime = lastTime + nextTime;
        }
        return nextTime;
    }

    public void saveJgRegistrationId(String jgRegistrationId) {
        try {
            editor.putString(KEY_JG_REGISTRATION_ID, jgRegistrationId);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getJgRegistrationId() {
        return prefs.getString(KEY_JG_REGISTRATION_ID, "");
    }

    /**
     * Stores SystemUtils.getVersionName() under hxkVersionName; nothing in this class reads it
     * back.
     */
    public void saveVersionName() {
        try {
            editor.putString(KEY_HXK_VERSION_NAME, SystemUtils.getVersionName());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
