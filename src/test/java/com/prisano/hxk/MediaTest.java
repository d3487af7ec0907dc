/*
 * Exercises the page's media bridge calls on Act_Main and Act_WebView: camera and album picks,
 * multi-image selection through the picker grid, video selection, file upload and bitmap
 * compression. Each test makes the call, finds the intent it launched with Phone.started, and
 * feeds a result back with receiveResult. It then reads the javascript callback the activity sent
 * to its page. Uploads are checked by fetching the returned URL and comparing its bytes with the
 * local file. The Pictures provider answers MediaStore queries with a fixed list of paths, so the
 * picker grid has images to show.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.prisano.hxk.ui.Act_Main;
import com.prisano.hxk.ui.Act_WebView;
import com.prisano.hxk.update.SystemUtils;

import host.Phone;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private Act_Main activity;
    /**
     * The folder on the test SD card where the app keeps camera photos and compressed images.
     */
    private File photoDir;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.startMain();
        photoDir = new File(TestApp.sdCard, "HxkPic");
    }

    /**
     * Finds a started intent whose action equals the given one exactly.
     */
    private static Intent started(String action) {
        return Phone.started(i -> action.equals(i.getAction()));
    }

    /**
     * Standard Base64 of the whole file, the same form the camera and album callbacks carry, so
     * the string comparison is exact.
     */
    private static String base64(File file) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
    }

    /** The URL between the last quotes of a callback, fetched from the stand-in, must give the file's bytes. */
    private static void assertServes(File file, String url) throws Exception {
        assertArrayEquals(Files.readAllBytes(file.toPath()), TestApp.fetch(url));
    }

    @Test
    public void cameraPhotoIsAnsweredWithPathAndBase64() throws Exception {
        // Granting CAMERA up front skips the runtime prompt, so openCamera goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.openCamera("c1");
        Intent capture = started(MediaStore.ACTION_IMAGE_CAPTURE);
        // The output URI comes from the app's FileProvider. Its last path segment names the file
        // in photoDir, where the test then writes a picture as a camera app would.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.prisano.hxk.fileprovider", output.getAuthority());
        File photo = TestApp.picture(new File(photoDir, output.getLastPathSegment()));
        // The result data is null, so the activity has to find the photo from the output path it
        // chose itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals("javascript:openCameraCallback('c1', '" + photo.getAbsolutePath() + "', '" + base64(photo) + "')", Phone.script("openCameraCallback"));
    }

    @Test
    public void cameraRefusedOffersSettings() {
        activity.openCamera("c2");
        // After CAMERA is refused, the settings dialog appears later, so the test idles until an
        // AlertDialog is showing.
        Phone.answerPermissionPrompt(false, Manifest.permission.CAMERA);
        Phone.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button answers the same callback id with an empty path and empty data.
        assertEquals("javascript:openCameraCallback('c2', '', '')", Phone.script("openCameraCallback"));
    }

    @Test
    public void albumPhotoIsAnsweredWithPathAndBase64() throws Exception {
        File picture = TestApp.picture(new File(TestApp.sdCard, "DCIM/a.jpg"));
        activity.openAlbum("a1");
        Intent pick = started(Intent.ACTION_PICK);
        // The album result carries a file: URI. The callback gets that file's absolute path and
        // its Base64 content.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("javascript:openAlbumCallback('a1', '" + picture.getAbsolutePath() + "', '" + base64(picture) + "')", Phone.script("openAlbumCallback"));
    }

    /** The device's pictures, as MediaStore would list them. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by each test before the provider is registered. query returns one DATA row per path
         * and ignores the projection, selection and sort order.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void severalPhotosArePickedInTheGridAndUploadedInOneBatch() throws Exception {
        File[] pictures = {TestApp.picture(new File(TestApp.sdCard, "DCIM/1.jpg")), TestApp.picture(new File(TestApp.sdCard, "DCIM/2.jpg")), TestApp.picture(new File(TestApp.sdCard, "DCIM/3.jpg"))};
        Pictures.paths = new String[]{pictures[0].getPath(), pictures[1].getPath(), pictures[2].getPath()};
        // Registered under MediaStore.AUTHORITY, so the picker's image queries are answered from
        // paths.
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        // The request carries the task id, the upload header as a JSON string nested inside the
        // JSON, and a limit of 2 images.
        activity.getMultiImageWithCount("{\"taskId\":\"m1\",\"header\":\"{\\\"token\\\":\\\"t\\\"}\",\"count\":2}");
        Intent gridIntent = Phone.started(i -> i.getComponent() != null && ImageGridActivity.class.getName().equals(i.getComponent().getClassName()));
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, gridIntent).setup().get();
        GridView gridView = grid.findViewById(R.id.gridview);
        for (int i = 0; i < 3; i++) gridView.performItemClick(null, i, i); // the third is past the limit of 2
        grid.findViewById(R.id.btn_ok).performClick();
        assertEquals(ImageGridActivity.RESULT_CODE_ITEMS, shadowOf(grid).getResultCode());
        // The grid's own result code and intent are handed back to the activity as if the grid had
        // finished.
        shadowOf(activity).receiveResult(gridIntent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        String script = Phone.script("multiImageCallback");
        assertTrue(script, script.startsWith("javascript:multiImageCallback('m1', '0', '"));
        // Splitting on single quotes gives "javascript:multiImageCallback(", "m1", ", ", "0", ",
        // ", the URL list, ")", so index 5 is the comma-separated list of URLs.
        String[] urls = script.split("'")[5].split(",");
        assertEquals(2, urls.length);
        assertServes(pictures[0], urls[0]);

        // A count of 0 still opens the grid. A cancelled grid answers status '1' with an empty URL
        // list.
        activity.getMultiImageWithCount("{\"taskId\":\"m2\",\"header\":\"{}\",\"count\":0}");
        gridIntent = Phone.started(i -> i.getComponent() != null && ImageGridActivity.class.getName().equals(i.getComponent().getClassName()));
        shadowOf(activity).receiveResult(gridIntent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:multiImageCallback('m2', '1', '')", Phone.script("multiImageCallback"));
    }

    @Test
    public void videoIsCopiedAndUploadedUpTo30Mb() throws Exception {
        File video = new File(TestApp.sdCard, "movie.mp4");
        // The content is never checked as video: any bytes are copied and uploaded.
        Files.write(video.toPath(), "not really a movie".getBytes());
        activity.choseVideo("{\"taskId\":\"v1\",\"header\":\"{}\"}");
        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        String script = Phone.script("choseVideoCallback");
        // Success is status '0', the uploaded URL as the third argument and an empty fourth.
        // Splitting on quotes puts the URL at index 5.
        assertTrue(script, script.startsWith("javascript:choseVideoCallback('v1', '0', 'https://app.example/files/") && script.endsWith("', '')"));
        assertServes(video, script.split("'")[5]);

        // Grows the file to 31457281 bytes, one byte over 30 × 1024 × 1024, which is just past the
        // size limit.
        try (RandomAccessFile big = new RandomAccessFile(video, "rw")) {
            big.setLength(30 * 1024 * 1024 + 1);
        }
        activity.choseVideo("{\"taskId\":\"v2\",\"header\":\"{}\"}");
        shadowOf(activity).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // A video over the limit answers status '2' with both strings empty.
        assertEquals("javascript:choseVideoCallback('v2', '2', '', '')", Phone.script("choseVideoCallback"));
    }

    /** Calls the bridge as the page does, on the WebView's JavaBridge thread. */
    private static void onBridgeThread(Runnable call) throws InterruptedException {
        // join waits for the call to return, so the callback it sends can be read right after.
        Thread bridge = new Thread(call, "JavaBridge");
        bridge.start();
        bridge.join();
    }

    @Test
    public void fileUploadOnlyFromAllowedPaths() throws Exception {
        File picture = TestApp.picture(new File(photoDir, "p.jpg"));
        // Called on the test thread, an upload from photoDir succeeds. The URL in the callback, at
        // index 3 after splitting on quotes, serves the file.
        activity.fileUpLoad("{\"taskId\":\"u1\",\"header\":\"{}\",\"filePath\":\"" + picture.getAbsolutePath() + "\"}");
        String script = Phone.script("fileUpLoadCallback");
        assertTrue(script, script.startsWith("javascript:fileUpLoadCallback('u1', 'https://app.example/files/"));
        assertServes(picture, script.split("'")[3]);
        // A file inside the app's own data directory is refused when the call comes on the bridge
        // thread, and the callback carries an empty URL.
        File privateFile = TestApp.picture(new File(activity.getApplicationInfo().dataDir, "shared_prefs/p.jpg"));
        onBridgeThread(() -> activity.fileUpLoad("{\"taskId\":\"u2\",\"header\":\"{}\",\"filePath\":\"" + privateFile.getAbsolutePath() + "\"}"));
        assertEquals("javascript:fileUpLoadCallback('u2', '')", Phone.script("fileUpLoadCallback"));

        // Act_WebView uploads only what it handed to its page
        Act_WebView page = Robolectric.buildActivity(Act_WebView.class, new Intent().putExtra("webViewUrl", "https://app.example/site/p.html")).setup().get();
        // The same photoDir file that Act_Main just uploaded is refused here, on the bridge
        // thread.
        onBridgeThread(() -> page.fileUpLoad("{\"taskId\":\"w1\",\"header\":\"{}\",\"filePath\":\"" + picture.getAbsolutePath() + "\"}"));
        assertEquals("javascript:fileUpLoadCallback('w1', '')", Phone.script("fileUpLoadCallback"));
        page.openAlbum("a2");
        shadowOf(page).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Reads the album callback that names this path. After it, the same path is accepted for
        // upload.
        Phone.script("openAlbumCallback('a2', '" + picture.getAbsolutePath());
        page.fileUpLoad("{\"taskId\":\"w2\",\"header\":\"{}\",\"filePath\":\"" + picture.getAbsolutePath() + "\"}");
        script = Phone.script("fileUpLoadCallback");
        assertTrue(script, script.startsWith("javascript:fileUpLoadCallback('w2', 'https://api.example/files/"));
    }

    @Test
    public void largePictureIsScaledByWholeFactorsAndKeptNear500Kb() throws Exception {
        // 3000x2000 pixels of random colour with a fixed seed, so the output can be reproduced and
        // JPEG cannot shrink it much, which forces scaling.
        Bitmap noise = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] row = new int[3000];
        for (int y = 0; y < 2000; y++) {
            for (int x = 0; x < 3000; x++) row[x] = 0xff000000 | random.nextInt(0xffffff);
            noise.setPixels(row, 0, 3000, 0, y, 3000, 1);
        }
        File out = new File(photoDir, "big.jpg");
        photoDir.mkdirs();
        // Returns the path it wrote. 3000x2000 divided by the whole factor 3 gives 1000x666, with
        // 2000/3 truncated, and the file stays under 501 KB.
        assertEquals(out.getPath(), SystemUtils.compressAndSave(noise, out.getPath()));
        Bitmap saved = BitmapFactory.decodeFile(out.getPath());
        assertEquals(1000, saved.getWidth());
        assertEquals(666, saved.getHeight());
        assertTrue(out.length() < 501 * 1024);
        // A null bitmap gives the empty string instead of a path.
        assertEquals("", SystemUtils.compressAndSave(null, out.getPath()));
        // 纯色图压缩后的 JPEG 小于缓冲区 (8 KB)
        Bitmap flat = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // A flat white 640x480 image compresses small enough to be kept at full size.
        flat.eraseColor(0xffffffff);
        File small = new File(photoDir, "flat.jpg");
        assertEquals(small.getPath(), SystemUtils.compressAndSave(flat, small.getPath()));
        assertTrue(small.length() < 8192);
        Bitmap savedFlat = BitmapFactory.decodeFile(small.getPath());
        assertEquals(640, savedFlat.getWidth());
        assertEquals(480, savedFlat.getHeight());
    }
}
