/*
 * Checks RequestUtils and its callbacks against the backend: offline handling in LoadingHelper,
 * how failures are sorted into doFailure types, the form fields of a batch file upload, and
 * GsonUtils on bad JSON. Answer records whatever reaches doSuccess or doFailure. Its await method
 * idles until one of the two has been set. setUp resets TestApp before each test.
 */
package com.prisano.hxk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;

import com.prisano.hxk.bean.BaseEntity;
import com.prisano.hxk.bean.UploadFileParams;
import com.prisano.hxk.bean.UploadMultiImageEntity;
import com.prisano.hxk.bean.WxPayParams;
import com.prisano.hxk.net.GsonUtils;
import com.prisano.hxk.net.LoadingHelper;
import com.prisano.hxk.net.RequestUtils;
import com.prisano.hxk.net.ResultCallback;

import backend.BackendServer;
import host.Phone;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /** Keeps what reached doSuccess or doFailure. */
    static class Answer<T extends BaseEntity> extends ResultCallback<T> {
        /**
         * Set by doSuccess. It stays null when the request fails.
         */
        T entity;
        /**
         * Built as "type,errorCode,message", e.g. "1,404,..." for an HTTP error.
         */
        String failure;

        Answer(Class<T> type) {
            super(type);
        }

        @Override
        public Dialog getDialog() {
            return null;
        }

        @Override
        public void doSuccess(T entity) {
            this.entity = entity;
        }

        @Override
        public void doFailure(int type, String errorCode, String message) {
            failure = type + "," + errorCode + "," + message;
        }

        /**
         * Returns itself so the call can be chained straight into reading a field.
         */
        Answer<T> await() {
            Phone.idleUntil(() -> entity != null || failure != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void offlineShowsTheStateViewAndATapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected, so the request sees no network of either
        // kind.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.loading_helper, null);
        LoadingHelper helper = new LoadingHelper(layout);
        boolean[] retried = {false};
        helper.setRetryListener(() -> retried[0] = true);
        // With no network, the helper's state container is shown.
        RequestUtils.postWithLoading(helper, "https://api.example/hxk/app/version/check", null, new HashMap<>(), new Answer<>(BaseEntity.class));
        View container = layout.findViewById(R.id.loadinghelper_containerView);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Tapping the state view hides the container again and calls the retry listener.
        layout.findViewById(R.id.loadinghelper_stateView).performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(retried[0]);
    }

    @Test
    public void failuresReachDoFailureByKind() {
        Answer<BaseEntity> serverError = new Answer<>(BaseEntity.class);
        RequestUtils.post("https://app.example/site/app/oss/upload", null, new HashMap<>(), serverError);
        // The server rejected an upload with no files. Its own code and message arrive as type 2
        // with code 1002.
        assertEquals("2,1002,没有上传文件", serverError.await().failure);
        Answer<BaseEntity> unparsable = new Answer<>(BaseEntity.class);
        // Calling onSuccess directly with non-JSON text gives type 2, code 3, so a parse error is
        // reported through doFailure rather than thrown.
        unparsable.onSuccess("<html>not json</html>");
        assertEquals("2,3,解析错误", unparsable.failure);
        Answer<BaseEntity> httpError = new Answer<>(BaseEntity.class);
        RequestUtils.post("https://api.example/no/such/page", null, new HashMap<>(), httpError);
        // An HTTP 404 is reported as type 1, with the status code as the error code.
        assertEquals("1,404,访问服务器失败", httpError.await().failure);
    }

    @Test
    public void severalImagesGoInOneFilesFieldAsJpgWithTimestampAndSign() throws Exception {
        Map<String, File> files = new LinkedHashMap<>();
        files.put("multiImage0", TestApp.picture(new File(TestApp.sdCard, "0.jpg")));
        files.put("multiImage1", TestApp.picture(new File(TestApp.sdCard, "1.jpg")));
        Answer<UploadMultiImageEntity> answer = new Answer<>(UploadMultiImageEntity.class);
        RequestUtils.postWithFiles("https://api.example/hxk/app/oss/uploadBatch", null, null, "image/jpeg", files, answer);
        assertEquals(2, answer.await().entity.getList().size());
        assertEquals(2, BackendServer.lastParts.size());
        // Each part holds the file name at [0] and the form field at [1]. Every file goes under
        // "files", named as digits, a dash, its map key and ".jpg", e.g. "1234-multiImage0.jpg".
        for (String[] part : BackendServer.lastParts) {
            assertEquals("files", part[1]);
            assertTrue(part[0], part[0].matches("\\d+-multiImage[01]\\.jpg"));
        }
        // Besides the files, the form carries timestamp and sign fields.
        assertTrue(BackendServer.lastFields.containsKey("timestamp"));
        assertTrue(BackendServer.lastFields.containsKey("sign"));
    }

    @Test
    public void malformedJsonGivesNull() {
        // Truncated JSON, an array where an object is expected, and plain text all give null
        // instead of an exception.
        assertNull(GsonUtils.fromJsonEntity("{\"code\":", BaseEntity.class));
        assertNull(GsonUtils.fromJsonPayParams("[1,2]", WxPayParams.class));
        assertNull(GsonUtils.fromJsonUploadParams("not json at all {", UploadFileParams.class));
    }
}
