package com.prisano.hxk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.update.AppCache;
import com.prisano.hxk.update.SystemUtils;

import backend.BackendServer;
import host.Phone;
import host.RecordingWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: a fresh phone for each test, with the backend stand-in running in this JVM. */
public class TestApp {
    public static File sdCard;

    public static void reset() throws Exception {
        BackendServer.start();
        BackendServer.loadRelease();
        // no update unless a test asks for one, so that a check still running from an earlier test shows nothing
        BackendServer.release.setProperty("versionCode", "1");
        sdCard = Files.createTempDirectory("sdcard").toFile();
        Phone.mountSdCard(sdCard);
        // singletons outlive one test's application under Robolectric
        Field instance = AppCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        SystemUtils.wxPayCallbackAction = "";
        RecordingWebView.scripts.clear();
    }

    /** GET of a URL of the backend stand-in. */
    public static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A small JPEG picture written to file. */
    public static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A fresh phone, then Act_Main started with the storage permission already granted. */
    public static Act_Main startMain() throws Exception {
        reset();
        return main();
    }

    /** Act_Main started on this phone with the storage permission already granted. */
    public static Act_Main main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(Act_Main.class).setup().get();
    }
}
