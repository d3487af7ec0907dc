package com.prisano.hxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lzy.imagepicker.b.a;
import com.lzy.imagepicker.b.b;
import com.lzy.imagepicker.b.c;
import com.lzy.imagepicker.b.d;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    @Test
    public void exifRotationIsReadAndApplied() throws Exception {
        File photo = TestApp.picture(File.createTempFile("exif", ".jpg"));
        assertEquals(0, a.bR(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, a.bR(photo.getPath()));
        assertEquals(0, a.bR("/no/such/file.jpg"));
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Bitmap rotated = a.c(source, 90);
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertTrue(source.isRecycled());
    }

    @Test
    public void fileProviderAuthority() {
        assertEquals("com.prisano.hxk.provider", c.ak(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void keyboardShowAndHideAreReportedOncePerChange() {
        Context context = RuntimeEnvironment.getApplication();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setHeight(800);
        shadowOf(display).setRealHeight(800 + d.an(context)); // an on-screen navigation bar
        assertTrue(d.am(context));
        int threshold = d.an(context);
        assertTrue(threshold > 0);
        int[] visibleHeight = {1000};
        View root = new View(context) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 500, visibleHeight[0]);
            }
        };
        root.layout(0, 0, 500, 1000);
        List<String> events = new ArrayList<>();
        b listener = b.cZ(root);
        listener.a(new b.a() {
            @Override
            public void ch(int orientation, int height) {
                events.add("shown " + height);
            }

            @Override
            public void kz(int orientation) {
                events.add("hidden");
            }
        });
        int[] heights = {1000, 1000 - threshold, 1000 - threshold - 1, 1000, 1000, 1000 - threshold * 2};
        for (int height : heights) {
            visibleHeight[0] = height;
            listener.onGlobalLayout();
        }
        assertEquals(List.of("shown " + threshold, "hidden"), events);
    }
}
