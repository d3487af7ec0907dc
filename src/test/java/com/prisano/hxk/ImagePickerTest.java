/*
 * Checks helpers from the bundled image picker library: reading EXIF orientation and rotating
 * bitmaps, the FileProvider authority, and detecting when the keyboard shows or hides from the
 * visible window height. The keyboard test sets up a display with an on-screen navigation bar. It
 * then feeds a series of visible heights to KeyboardChangeListener by calling onGlobalLayout
 * directly, with no real window involved.
 */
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

import com.lzy.imagepicker.util.BitmapUtil;
import com.lzy.imagepicker.util.KeyboardChangeListener;
import com.lzy.imagepicker.util.NavigationBarUtil;
import com.lzy.imagepicker.util.ProviderUtil;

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
        // A fresh JPEG with no orientation tag reads as 0 degrees. A path that does not exist also
        // gives 0 rather than throwing.
        assertEquals(0, BitmapUtil.getBitmapDegree(photo.getPath()));
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, BitmapUtil.getBitmapDegree(photo.getPath()));
        assertEquals(0, BitmapUtil.getBitmapDegree("/no/such/file.jpg"));
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Rotating a 40x30 bitmap by 90 degrees swaps it to 30x40. The source bitmap is recycled,
        // so callers must not draw from it afterwards.
        Bitmap rotated = BitmapUtil.rotateBitmapByDegree(source, 90);
        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertTrue(source.isRecycled());
    }

    @Test
    public void fileProviderAuthority() {
        // This authority differs from the ".fileprovider" one that the camera intent carries in
        // MediaTest.
        assertEquals("com.prisano.hxk.provider", ProviderUtil.getFileProviderAuthority(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void keyboardShowAndHideAreReportedOncePerChange() {
        Context context = RuntimeEnvironment.getApplication();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setHeight(800);
        // The real height exceeds the usable height by exactly one navigation bar, and that gap is
        // what makes hasNavigationBar true.
        shadowOf(display).setRealHeight(800 + NavigationBarUtil.getNavigationBarHeight(context)); // an on-screen navigation bar
        assertTrue(NavigationBarUtil.hasNavigationBar(context));
        // The navigation bar height is reused as the limit for deciding whether a drop in visible
        // height counts as a keyboard.
        int threshold = NavigationBarUtil.getNavigationBarHeight(context);
        assertTrue(threshold > 0);
        int[] visibleHeight = {1000};
        // Overrides getWindowVisibleDisplayFrame so each layout pass sees whatever height the
        // array holds at that moment.
        View root = new View(context) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 500, visibleHeight[0]);
            }
        };
        root.layout(0, 0, 500, 1000);
        List<String> events = new ArrayList<>();
        KeyboardChangeListener listener = KeyboardChangeListener.with(root);
        listener.setOnKeyboardChangeListener(new KeyboardChangeListener.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int orientation, int height) {
                events.add("shown " + height);
            }

            @Override
            public void onKeyboardHide(int orientation) {
                events.add("hidden");
            }
        });
        // The heights step the visible area down around the threshold, back up twice to the full
        // 1000, and down by twice the threshold. The expected list fixes both the count of events
        // and the height reported, so repeated passes in an unchanged state must add no events.
        int[] heights = {1000, 1000 - threshold, 1000 - threshold - 1, 1000, 1000, 1000 - threshold * 2};
        for (int height : heights) {
            visibleHeight[0] = height;
            listener.onGlobalLayout();
        }
        assertEquals(List.of("shown " + threshold, "hidden"), events);
    }
}
