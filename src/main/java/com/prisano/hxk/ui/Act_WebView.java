/*
 * Hosts a web page in a WebView and exposes this activity to its scripts as a bridge object, so
 * the page can use native features: camera and album photos, picking several images or a video and
 * uploading them, file upload, clipboard, key-value storage, WeChat payment, login and sharing,
 * and saving images to the album. Many requests store the page's task id in a field and then start
 * a system or library activity or a network call. The result goes back by running a named global
 * JavaScript function through evaluateJs. Image and video work runs on plain threads that post a
 * Message to a static handler, which finishes the step on the main thread. Paths returned to the
 * page go into a static set, and fileUpLoad only sends files found there, while payment results
 * arrive as a local broadcast on an action unique to this instance.
 */
package com.prisano.hxk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iceteck.silicompressorr.SiliCompressor;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.prisano.hxk.R;
import com.prisano.hxk.net.ApiUrls;
import com.prisano.hxk.net.GsonUtils;
import com.prisano.hxk.net.NetworkUtils;
import com.prisano.hxk.net.RequestUtils;
import com.prisano.hxk.net.ResultCallback;
import com.prisano.hxk.bean.UploadFileEntity;
import com.prisano.hxk.bean.UploadFileParams;
import com.prisano.hxk.bean.UploadMultiImageEntity;
import com.prisano.hxk.bean.WxPayParams;
import com.prisano.hxk.bean.WxShareParams;
import com.prisano.hxk.update.AppCache;
import com.prisano.hxk.update.ImageFileUtils;
import com.prisano.hxk.update.MediaUtils;
import com.prisano.hxk.update.PermissionConstants;
import com.prisano.hxk.update.SystemUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Act_WebView extends AppCompatActivity {

    /**
     * Assigned in initViews and used by evaluateJs and onKeyDown, so any callback that reaches
     * evaluateJs expects onCreate to have run first.
     */
    private WebView webView;

    /**
     * Each instance appends the shared counter's current value and then increments it, so the
     * first page gets suffix 0 and a second page opened from it gets suffix 1, and a broadcast
     * sent to one action reaches only that page's receiver.
     */
    private final String wxCallbackAction = "com.wxCallback.Act_WebView" + (SystemUtils.webViewCount++);//微信支付回调广播

    /**
     * Replaced in onCreate by the "webViewUrl" extra, which is null when the extra is missing;
     * initViews copes with that through TextUtils.isEmpty.
     */
    private String initialUrl = "";//默认加载的页面url

    /**
     * Each task id field holds the page's id for the one pending request of its kind. A second
     * request of the same kind before the first ends overwrites it, and the matching callback
     * method resets it to an empty string after reporting.
     */
    private String wxPayTaskId = "";//微信支付任务id
    private String albumTaskId = "";//打开相册选择照片任务id
    private String videoTaskId = "";//选择视频任务id
    /**
     * Raw JSON object text from choseVideo; it rides along in the handler message and uploadVideo
     * turns each key into an HTTP header.
     */
    private String videoHeaderParams = "";//上传视频包含的header头信息
    private String cameraTaskId = "";//打开相机的任务id
    /**
     * Set by launchCamera before the capture starts and read again in onActivityResult, where the
     * captured photo is also recompressed in place.
     */
    private String cameraImagePath = "";//打开相机拍照照片存放路径
    private String multiImageTaskId = "";//选择多张照片任务id
    /**
     * Must be non-empty for getMultiImageWithCount to open the picker, and must still be non-empty
     * when the handler runs or the upload is skipped with code 2.
     */
    private String multiImageHeaderParams = "";//上传多张图片的header头信息

    //回调给网页的结果码
    private static final String CODE_0 = "0";
    /**
     * What a code means depends on the callback. Video: 0 uploaded, 1 cancelled, 2 too large, 3
     * compression returned status 1, 4 other pick or compress failure, 5 no network or upload
     * failed. Multi-image: 0 success, 1 cancelled, 2 failure. Payment, sharing and saving an image
     * use 1 for success and 0 for failure. Share type 1 selects a chat and 2 the timeline.
     */
    private static final String CODE_1 = "1";
    private static final String CODE_2 = "2";
    private static final String CODE_3 = "3";
    private static final String CODE_4 = "4";
    private static final String CODE_5 = "5";
    /**
     * The request codes are distinct so onActivityResult can route each result to its branch; any
     * other code reaches only the share library.
     */
    private static final int REQUEST_OPEN_ALBUM = 160;//打开相册请求码
    private static final int REQUEST_OPEN_CAMERA = 161;//打开相机请求码
    private static final int REQUEST_CHOSE_VIDEO = 162;//选择视频请求码
    private static final int REQUEST_MULTI_IMAGE = 179;//多图选择函数请求码
    /**
     * Used when the user returns from the system app settings screen opened by the camera
     * permission dialog.
     */
    private static final int REQUEST_APP_SETTINGS = 1003;

    /**
     * The check is "<=", so a file of exactly this many bytes is still compressed and sent, and
     * one byte more gets code 2.
     */
    private static final long maxVideoSize = 31457280;//上传的视频最大尺寸30兆

    /**
     * Set when a share starts and cleared by every share listener callback; if it is still set
     * when the activity resumes, onResume reports the share as done.
     */
    private boolean sharePending = false;

    //已回调给网页、允许上传的本地文件路径
    private static final Set<String> uploadableFilePaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Resolves ".", ".." and symbolic links so different spellings of one file compare equal, e.g.
     * "/x/pics/../a.jpg" and "/x/a.jpg" give the same key. Null or empty input, and paths that
     * fail to resolve, give null.
     */
    private static String canonicalPathOf(String path) {
        if (TextUtils.isEmpty(path)) return null;
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Called by the album and camera callbacks with the path just given to the page. The failure
     * case passes an empty path, which is skipped because canonicalPathOf returns null. The set is
     * private and static, and only this method adds to it, so entries last for the process and are
     * shared by every instance.
     */
    private static void registerUploadablePath(String path) {
        String canonical = canonicalPathOf(path);
        if (canonical != null) {
            uploadableFilePaths.add(canonical);
        }
    }

    /**
     * fileUpLoad uses this check: a path passes only if its canonical form was registered earlier,
     * which limits uploads to files already handed to the page by openCameraCallback or
     * openAlbumCallback.
     */
    private static boolean isUploadablePath(String path) {
        String canonical = canonicalPathOf(path);
        return canonical != null && uploadableFilePaths.contains(canonical);
    }

    /**
     * Must run after initialUrl is read, because it ends by loading that URL.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Every public method marked @JavascriptInterface on this activity becomes callable from
        // page scripts under the name JSInterface, and those calls arrive on a WebView thread
        // rather than the main thread.
        webView.addJavascriptInterface(this, "JSInterface");
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network instead of the HTTP cache, and the app cache is disabled
        // a few lines below.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later an https page cannot load http subresources; older versions
            // keep the WebView default.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order. "tel:" links open the dialer. Links starting with "http"
                // whose host differs from ApiUrls.SITE_HOST are passed to openBrowser. Everything
                // else, same-host pages included, stays in this WebView, and true is returned in
                // every branch except the Android O case.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("http") && !ApiUrls.SITE_HOST.equals(Uri.parse(url).getHost())) {//站外页面交给浏览器，不给它JSInterface
                    openBrowser(url);
                } else {
                    // Before Android O the URL is loaded explicitly and true is returned; from O
                    // on, returning false lets the WebView load it itself. In both cases the page
                    // stays in this view.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        view.loadUrl(url);
                    } else {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error aborts the load and the page gets no notice.
                handler.cancel();
            }
        });

        // Only values starting with "http" are loaded; a null, empty or other-scheme extra leaves
        // the WebView blank.
        if (!TextUtils.isEmpty(initialUrl)) {
            if (initialUrl.startsWith("http")) {
                webView.loadUrl(initialUrl);
            }
        }

    }

    /**
     * Registered with LocalBroadcastManager, so wxPayReceiver sees only in-process broadcasts on
     * this instance's action; onDestroy unregisters it.
     */
    private void registerPayReceiver() {
        Log.w("WxBroadcastActionWeb", wxCallbackAction);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter(wxCallbackAction);
        lbm.registerReceiver(wxPayReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(getIntent()!=null){
            // The extra is read before initViews, which loads it.
            initialUrl = getIntent().getStringExtra("webViewUrl");
        }
        registerPayReceiver();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the share library gets the results of its own login and share
        // activities; their request codes fall to the default branch of the switch below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {//相册选择照片
            case REQUEST_OPEN_ALBUM:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The content URI is turned into a file path on the main thread. The
                        // thread below does the file work and posts a REQUEST_OPEN_ALBUM message,
                        // which WebViewHandler turns into openAlbumCallback.
                        String albumPhotoFile = MediaUtils.getPathFromUri(this, data.getData());
                        new Thread() {
                            @Override
                            public void run() {
                                Message handlerMsg = new Message();
                                handlerMsg.what = REQUEST_OPEN_ALBUM;
                                Bundle argBundle = new Bundle();
                                // albumTaskId is read when the thread runs, so the task id is the
                                // one current at that moment.
                                argBundle.putString("openAlbumTaskId", albumTaskId);
                                try {
                                    String imgPath = "";
                                    if (!TextUtils.isEmpty(albumPhotoFile)) {
                                        long fileSize = ImageFileUtils.getFileSize(new File(albumPhotoFile));
                                        // A size of zero, as for a missing or unreadable file,
                                        // leaves imgPath empty and the page gets an empty
                                        // callback. Files under 300000 bytes are sent as picked,
                                        // e.g. a 250000-byte photo keeps its own path. Larger ones
                                        // are decoded and recompressed into a new photo file, so
                                        // the picked file is not overwritten.
                                        if (fileSize > 0) {
                                            if (fileSize < 300000) {
                                                imgPath = albumPhotoFile;
                                            } else {
                                                Bitmap bitmap = BitmapFactory.decodeFile(albumPhotoFile);
                                                String compressPath = ImageFileUtils.createPhotoFile().getAbsolutePath();
                                                // The path returned by compressAndSave, not
                                                // compressPath, becomes imgPath; if it comes back
                                                // empty, the page gets an empty callback.
                                                imgPath = SystemUtils.compressAndSave(bitmap, compressPath);
                                            }
                                        }
                                    }
                                    if (!TextUtils.isEmpty(imgPath)) {
                                        File file = new File(imgPath);
                                        // The page receives the final file as Base64 along with
                                        // its path; the handler needs both to be non-empty or it
                                        // reports failure.
                                        String bitBase64 = ImageFileUtils.fileToBase64(file);
                                        if (!TextUtils.isEmpty(bitBase64)) {
                                            argBundle.putString("compressImgPath", imgPath);
                                            argBundle.putString("imgBase64", bitBase64);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The message is sent even after an exception; the bundle then
                                // holds only the task id and the handler reports an empty result.
                                handlerMsg.setData(argBundle);
                                messageHandler.sendMessage(handlerMsg);
                            }
                        }.start();
                    } else {
                        // RESULT_OK without data, or any other result code, reports an empty path
                        // and image at once without starting a thread.
                        callOpenAlbumCallback(albumTaskId, "", "");
                    }
                } else {
                    callOpenAlbumCallback(albumTaskId, "", "");
                }
                break;
            case REQUEST_OPEN_CAMERA://相机拍照
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(cameraImagePath)) {
                        new Thread() {
                            @Override
                            public void run() {
                                Message handlerMsg = new Message();
                                handlerMsg.what = REQUEST_OPEN_CAMERA;
                                Bundle argBundle = new Bundle();
                                // cameraTaskId is read when the thread runs;
                                // callOpenCameraCallback clears it and cameraImagePath afterwards.
                                argBundle.putString("openCameraTaskId", cameraTaskId);
                                try {
                                    String imgPath = "";
                                    // The 300000-byte rule matches the album branch, e.g. a
                                    // 4000000-byte capture is recompressed and a 200000-byte one
                                    // is sent as is.
                                    File photoFile = new File(cameraImagePath);
                                    long fileSize = ImageFileUtils.getFileSize(photoFile);
                                    if (fileSize > 0) {
                                        if (fileSize < 300000) {
                                            imgPath = cameraImagePath;
                                        } else {
                                            Bitmap bitmap = BitmapFactory.decodeFile(cameraImagePath);
                                            // The capture file was created by launchCamera, so the
                                            // recompressed image is written back onto that same
                                            // path instead of a new file.
                                            imgPath = SystemUtils.compressAndSave(bitmap, cameraImagePath);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(imgPath)) {
                                        File file = new File(imgPath);
                                        String bitBase64 = ImageFileUtils.fileToBase64(file);
                                        if (!TextUtils.isEmpty(bitBase64)) {
                                            argBundle.putString("openCameraImgPath", imgPath);
                                            argBundle.putString("imgBase64", bitBase64);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                handlerMsg.setData(argBundle);
                                messageHandler.sendMessage(handlerMsg);
                            }
                        }.start();
                    } else {
                        // An empty cameraImagePath, or any result other than RESULT_OK, ends the
                        // camera request with an empty path and image.
                        callOpenCameraCallback(cameraTaskId, "", "");
                    }
                } else {
                    callOpenCameraCallback(cameraTaskId, "", "");
                }
                break;
            case REQUEST_APP_SETTINGS://从应用设置页面返回
                // The permission is checked again after the user comes back from app settings: if
                // granted, the camera opens without another prompt, otherwise the request ends
                // with an empty result.
                if (AndPermission.hasPermissions(this, PermissionConstants.PermissionGroups.CAMERA)) {
                    launchCamera();
                } else {
                    callOpenCameraCallback(cameraTaskId, "", "");
                }
                break;
            case REQUEST_CHOSE_VIDEO:
                // Outcomes: a cancelled pick gives code 1. A missing URI, an unresolved path, a
                // zero size or any other result code gives code 4. A file larger than maxVideoSize
                // gives code 2 without any compression, e.g. 40000000 bytes against the 31457280
                // limit.
                if (resultCode == Activity.RESULT_CANCELED) {
                    callChoseVideoCallback(videoTaskId, CODE_1, "", "");
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String videoPath = MediaUtils.getPathFromUri(this, data.getData());
                        if (!TextUtils.isEmpty(videoPath)) {
                            long fileSize = ImageFileUtils.getFileSize(new File(videoPath));
                            if (fileSize > 0) {
                                if (fileSize <= maxVideoSize) {
                                    // Compression runs off the main thread; the message carries
                                    // the task id, the header text and whatever array the
                                    // compressor returned.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            Message handlerMsg = new Message();
                                            handlerMsg.what = REQUEST_CHOSE_VIDEO;
                                            Bundle argBundle = new Bundle();
                                            argBundle.putString("choseVideoTaskId", videoTaskId);
                                            argBundle.putString("choseVideoHeaderParams", videoHeaderParams);
                                            try {
                                                File previewDirectory = ImageFileUtils.getPhotoDirectory();
                                                // mkdir creates only the last directory level, so
                                                // the parent directory has to exist already.
                                                if (!previewDirectory.exists())
                                                    previewDirectory.mkdir();
                                                String[] videoParams = SiliCompressor.with(Act_WebView.this).
                                                        compressVideo(videoPath, previewDirectory.getAbsolutePath());
                                                // Stored as returned. The handler requires exactly
                                                // two non-empty entries, reading the first as a
                                                // status and the second as the compressed file path.
                                                argBundle.putStringArray("compressVideoPath", videoParams);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            handlerMsg.setData(argBundle);
                                            messageHandler.sendMessage(handlerMsg);
                                        }
                                    }.start();
                                } else {
                                    callChoseVideoCallback(videoTaskId, CODE_2, "", "");
                                }
                            } else {
                                callChoseVideoCallback(videoTaskId, CODE_4, "", "");
                            }
                        } else {
                            callChoseVideoCallback(videoTaskId, CODE_4, "", "");
                        }
                    } else {
                        callChoseVideoCallback(videoTaskId, CODE_4, "", "");
                    }
                } else {
                    callChoseVideoCallback(videoTaskId, CODE_4, "", "");
                }
                break;
            case REQUEST_MULTI_IMAGE:
                // ImageGridActivity reports picked items with its own RESULT_CODE_ITEMS rather
                // than RESULT_OK. Cancelling gives code 1 and every other outcome gives code 2.
                if (resultCode == Activity.RESULT_CANCELED) {
                    callMultiImageCallback(multiImageTaskId, CODE_1, null);
                } else if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS) {
                    if (data != null) {
                        ArrayList<ImageItem> selectedImgs = data.getParcelableArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
                        if (selectedImgs != null) {
                            new Thread() {
                                @Override
                                public void run() {
                                    Message handlerMsg = new Message();
                                    handlerMsg.what = REQUEST_MULTI_IMAGE;
                                    Bundle argBundle = new Bundle();
                                    argBundle.putString("multiImageTaskId", multiImageTaskId);
                                    argBundle.putString("multiImageHeaderParams", multiImageHeaderParams);
                                    try {
                                        ArrayList<String> compressPaths = new ArrayList<>();
                                        // Each picked image follows the album's 300000-byte rule:
                                        // small files keep their path, larger ones are
                                        // recompressed into new photo files, and empty or
                                        // zero-size entries are dropped. The list can therefore be
                                        // shorter than the selection, e.g. three picks with one
                                        // unreadable file give two paths.
                                        for (ImageItem item : selectedImgs) {
                                            String imgPath = item.path;
                                            if (!TextUtils.isEmpty(imgPath)) {
                                                File photoFile = new File(imgPath);
                                                long fileSize = ImageFileUtils.getFileSize(photoFile);
                                                if (fileSize > 0) {
                                                    if (fileSize < 300000) {
                                                        compressPaths.add(imgPath);
                                                    } else {
                                                        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                                                        String compressPath = ImageFileUtils.createPhotoFile().getAbsolutePath();
                                                        compressPath = SystemUtils.compressAndSave(bitmap, compressPath);
                                                        compressPaths.add(compressPath);
                                                    }
                                                }
                                            }
                                        }
                                        // If no path survives, the key stays unset and the handler
                                        // reports code 2.
                                        if (compressPaths.size() > 0) {
                                            argBundle.putStringArrayList("selectedImgs", compressPaths);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    handlerMsg.setData(argBundle);
                                    messageHandler.sendMessage(handlerMsg);
                                }
                            }.start();
                        } else {
                            callMultiImageCallback(multiImageTaskId, CODE_2, null);
                        }
                    } else {
                        callMultiImageCallback(multiImageTaskId, CODE_2, null);
                    }
                } else {
                    callMultiImageCallback(multiImageTaskId, CODE_2, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Answers the task in wxPayTaskId with code 1 and a success message when the broadcast error
     * code is ERR_OK, and with code 0 and a failure message for any other code.
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int wxErrCode = intent.getIntExtra("wxErrCode", 1);
            switch (wxErrCode) {
                case BaseResp.ErrCode.ERR_OK://成功
                    callWxPayOrderCallback(wxPayTaskId, CODE_1, "支付成功");
                    break;
                default:
                    callWxPayOrderCallback(wxPayTaskId, CODE_0, "支付失败");
                    break;
            }
            // Clears the shared action that startWxPay stored once this result has been reported.
            SystemUtils.wxPayCallbackAction = "";
        }
    };

    /**
     * Login listener used by getWxUserInfo. Every outcome ends in wxUserInfoCallback, with an
     * empty string for an error, a cancel or a missing openid.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
            Log.w("bbbbbplatform", "platform:" + platform);
            // Only a non-empty "openid" counts as success. Each field is JSON-quoted, and
            // String.valueOf turns a missing "uid", "name" or "iconurl" into the text null, e.g. a
            // missing uid gives "unionId":"null".
            if (!TextUtils.isEmpty(map.get("openid"))) {
                String openId = map.get("openid");
                String unionId = map.get("uid");
                String nickname = map.get("name");
                String iconUrl = map.get("iconurl");
                String userInfo = "{\"openId\":" + JSONObject.quote(String.valueOf(openId))
                        + ",\"headImgUrl\":" + JSONObject.quote(String.valueOf(iconUrl))
                        + ",\"nickName\":" + JSONObject.quote(String.valueOf(nickname))
                        + ",\"unionId\":" + JSONObject.quote(String.valueOf(unionId)) + "}";
                callWxUserInfoCallback(userInfo);
            } else {
                callWxUserInfoCallback("");
            }


        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            callWxUserInfoCallback("");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            callWxUserInfoCallback("");
        }
    };

    /**
     * Each share outcome clears sharePending before reporting: a result gives code 1, and an error
     * or cancel gives code 0.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            sharePending = false;
            callWxShareCallback(CODE_1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            sharePending = false;
            callWxShareCallback(CODE_0);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            sharePending = false;
            callWxShareCallback(CODE_0);
        }
    };


    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity comes back from the stopped state, e.g. after the camera, a
        // picker or a child page; the page must define refreshCurrentPage.
        evaluateJs("javascript:refreshCurrentPage()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, and the real decision is made later in the script
        // callback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            webView.evaluateJavascript("javascript:isCloseApp()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.w("bbbbb", "value=>" + value);
                    // evaluateJavascript delivers the JSON encoding of the script result, so only
                    // a boolean true (the text true) closes the activity at once. Otherwise the
                    // WebView goes back one history entry, or the activity finishes when there is
                    // no history.
                    if (value != null && value.equals("true")) {
                        finish();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, LocalBroadcastManager would keep a reference to the receiver and so to
        // this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }

    /**
     * openWXApp must succeed first; otherwise code 0 is reported at once and no shared state is
     * changed.
     */
    private void startWxPay(WxPayParams params, String taskId) {//开始微信支付,taskId是支付任务id
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        if (!api.openWXApp()) {
            callWxPayOrderCallback(taskId, CODE_0, "支付失败");
            return;
        }
        // The action and task id are stored before sendReq, so the result broadcast for this
        // request reaches this page and is reported under the page's task id.
        SystemUtils.wxPayCallbackAction = wxCallbackAction;
        wxPayTaskId = taskId;
        // The app id is registered from the page's params, and every PayReq field is copied
        // unchanged from WxPayParams.
        api.registerApp(params.getAppId());
        PayReq req = new PayReq();
        req.appId = params.getAppId();
        req.partnerId = params.getPartnerId();//商户号
        req.prepayId = params.getPrepayId();//预支付交易会话ID
        req.packageValue = params.getPackageValue();//扩展字段
        req.nonceStr = params.getNonceStr();//随机字符串
        req.timeStamp = params.getTimeStamp();//时间戳
        req.sign = params.getSign();
        api.sendReq(req);
    }

    private void evaluateJs(final String js) {//JSInterface的方法在其线程被调用，切到主线程执行
        // An empty script is dropped. The result value is ignored, so an error inside the page's
        // function is not seen here.
        if (TextUtils.isEmpty(js)) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    /**
     * Opens another instance of this activity with the URL as its "webViewUrl" extra. That
     * instance has its own receiver action and task id fields, and it loads the URL only if it
     * starts with "http".
     */
    @JavascriptInterface
    public void openNewPage(String loadUrl) {
        if (TextUtils.isEmpty(loadUrl)) return;
        Intent nextIntent = new Intent(Act_WebView.this,Act_WebView.class);
        nextIntent.putExtra("webViewUrl",loadUrl);
        startActivity(nextIntent);
    }

    @JavascriptInterface
    public void closeCurrentPage() {
        finish();
    }

    /**
     * Also called by the WebView client for off-site http links; an empty URL is ignored.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * A new photo file is created for each capture, and its absolute path is kept in
     * cameraImagePath for onActivityResult.
     */
    private void launchCamera() {
        File photoFile = ImageFileUtils.createPhotoFile();
        cameraImagePath = photoFile.getAbsolutePath();
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N on, file URIs cannot be given to other apps, so a FileProvider content
        // URI with read and write grants is used. Older versions pass the file URI directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.prisano.hxk.fileprovider", photoFile));
        }
        startActivityForResult(cameraIntent, REQUEST_OPEN_CAMERA);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so the user must choose. The
     * positive button opens the app's system settings with REQUEST_APP_SETTINGS, and the negative
     * button ends the camera request with an empty result.
     */
    private void showCameraPermissionDialog() {
        new AlertDialog.Builder(Act_WebView.this).setCancelable(false)
                .setTitle("权限申请失败")
                .setMessage("未取得您的相机使用权限，请您到设置页面手动授权。")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AndPermission.with(Act_WebView.this)
                                .runtime()
                                .setting()
                                .start(REQUEST_APP_SETTINGS);
                    }
                }).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callOpenCameraCallback(cameraTaskId, "", "");
            }
        }).create().show();
    }

    private void requestCameraPermission() {
        // Before Android O, holding the permission is not enough: SystemUtils.isCameraAvailable
        // must also pass, or the settings dialog is shown instead. From O on, a granted permission
        // opens the camera directly.
        if (AndPermission.hasPermissions(Act_WebView.this, PermissionConstants.PermissionGroups.CAMERA)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (SystemUtils.isCameraAvailable()) {
                    launchCamera();
                } else {//openCamera在JSInterface的线程被调用，切到主线程弹框
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCameraPermissionDialog();
                        }
                    });
                }
            } else {
                launchCamera();
            }
        } else {
            // Without the permission, a runtime request is made. After a grant the same pre-O
            // camera check runs.
            AndPermission.with(this)
                    .runtime()
                    .permission(PermissionConstants.PermissionGroups.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                if (SystemUtils.isCameraAvailable()) {
                                    launchCamera();
                                } else {
                                    showCameraPermissionDialog();
                                }
                            } else {
                                launchCamera();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // After a denial, the settings dialog appears only when the user chose
                            // never to be asked again.
                            if (AndPermission.hasAlwaysDeniedPermission(Act_WebView.this, permissions)) {
                                showCameraPermissionDialog();
                            }
                        }
                    })
                    .start();
        }
    }

    @JavascriptInterface
    public void openCamera(String taskId) {
        // An empty taskId keeps the previous cameraTaskId, so the eventual callback carries that
        // older id.
        if (!TextUtils.isEmpty(taskId)) {
            cameraTaskId = taskId;
        }
        requestCameraPermission();
    }

    private void callOpenCameraCallback(String taskId, String compressPath, String imgBase64str) {
        // Registering the path makes the reported photo eligible for fileUpLoad. The task id and
        // capture path are then reset so the next openCamera starts fresh.
        registerUploadablePath(compressPath);
        evaluateJs("javascript:openCameraCallback('" + taskId + "', '" + compressPath + "', '" + imgBase64str + "')");
        cameraTaskId = "";
        cameraImagePath = "";
    }

    @JavascriptInterface
    public void openAlbum(String taskId) {
        // As with openCamera, an empty taskId keeps the previous albumTaskId. The result returns
        // as REQUEST_OPEN_ALBUM in onActivityResult.
        if (!TextUtils.isEmpty(taskId)) {
            albumTaskId = taskId;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_OPEN_ALBUM);

    }

    /**
     * Registers the reported path for fileUpLoad and resets albumTaskId.
     */
    private void callOpenAlbumCallback(String taskId, String compressPath, String imgBase64str) {
        registerUploadablePath(compressPath);
        evaluateJs("javascript:openAlbumCallback('" + taskId + "', '" + compressPath + "', '" + imgBase64str + "')");
        albumTaskId = "";
    }

    /**
     * WebViewHandler calls this on the main thread. Without a network, code 2 is reported before
     * anything is sent.
     */
    private void uploadMultiImages(final String taskId, ArrayList<String> imgPaths, String headerParams) {
        if (!NetworkUtils.isNetworkAvailable()) {
            callMultiImageCallback(taskId, CODE_2, null);
            return;
        }
        HashMap<String, String> headerMap = new HashMap<>();
        // Each key of the header JSON object becomes one HTTP header, e.g. {"token":"abc"} gives
        // the header token: abc. A malformed header is logged, and the upload goes ahead with
        // whatever was parsed before the error.
        if (!TextUtils.isEmpty(headerParams)) {
            try {
                JSONObject jsonObject = new JSONObject(headerParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    headerMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, File> fileMap = new HashMap<>();
        if (imgPaths != null && imgPaths.size() > 0) {
            for (int i = 0; i < imgPaths.size(); i++) {
                // Files go under the keys multiImage0, multiImage1 and so on, in list order.
                fileMap.put("multiImage" + i, new File(imgPaths.get(i)));
            }
        }
        RequestUtils.postWithFiles("https://api.example/app/oss/uploadBatch", headerMap, null, "image/jpeg", fileMap, new ResultCallback<UploadMultiImageEntity>(UploadMultiImageEntity.class) {
            @Override
            public void doFailure(int requestCode, String errorCode, String msg) {
                callMultiImageCallback(taskId, CODE_2, null);
            }

            @Override
            public void doSuccess(UploadMultiImageEntity response) {
                // The returned URL list is reported as one comma-joined string with code 0; an
                // empty list counts as failure and gives code 2.
                ArrayList<String> viewUrlList = response.getList();
                if (viewUrlList.size() > 0) {
                    callMultiImageCallback(taskId, CODE_0, viewUrlList);
                } else {
                    callMultiImageCallback(taskId, CODE_2, null);
                }
            }

            @Override
            public Dialog getDialog() {
                return null;
            }
        });

    }

    /**
     * Joins the list with commas, e.g. ["u1","u2"] becomes "u1,u2"; a null or empty list gives an
     * empty string. The multi-image task id and header are reset afterwards.
     */
    private void callMultiImageCallback(String taskId, String resultCode, List<String> resultList) {
        String urlResult = "";
        if (resultList != null && resultList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultList.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(resultList.get(i));
            }
            urlResult = sb.toString();
        }
        evaluateJs("javascript:multiImageCallback('" + taskId + "', '" + resultCode + "', '" + urlResult + "')");
        multiImageTaskId = "";
        multiImageHeaderParams = "";
    }

    /**
     * Empty input reports code 2 under whatever multiImageTaskId holds, normally empty.
     */
    @JavascriptInterface
    public void getMultiImageWithCount(String jsonString) {//多图选择
        if (TextUtils.isEmpty(jsonString)) {
            callMultiImageCallback(multiImageTaskId, CODE_2, null);
            return;
        }
        try {
            JSONObject parentObj = new JSONObject(jsonString);
            multiImageTaskId = parentObj.getString("taskId");
            multiImageHeaderParams = parentObj.getString("header");
            // getString and getInt throw when a key is missing, and the catch then reports code 2
            // with the task id read so far.
            int count = parentObj.getInt("count");
            if (TextUtils.isEmpty(multiImageHeaderParams)) {
                callMultiImageCallback(multiImageTaskId, CODE_2, null);
                return;
            }
            // A count of zero or less falls back to a limit of 9 images.
            if (count > 0) {
                ImagePicker.getInstance().setSelectLimit(count);
            } else {
                ImagePicker.getInstance().setSelectLimit(9);
            }
            Intent newIntent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(newIntent, REQUEST_MULTI_IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            callMultiImageCallback(multiImageTaskId, CODE_2, null);
        }
    }

    /**
     * Static, holding the activity only weakly, so queued messages do not keep a finished page
     * alive. If the activity has already been collected, the message is dropped and the page gets
     * no callback.
     */
    private static class WebViewHandler extends Handler {

        private final WeakReference<Act_WebView> viewRef;

        private WebViewHandler(Act_WebView activity) {
            viewRef = new WeakReference<Act_WebView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each branch unpacks the bundle written by the matching thread in onActivityResult
            // and then either reports to the page or starts an upload.
            Act_WebView activity = viewRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case REQUEST_OPEN_ALBUM:
                        Bundle albumBundle = msg.getData();
                        if (albumBundle != null) {
                            String taskId = albumBundle.getString("openAlbumTaskId", "");
                            String compressImgPath = albumBundle.getString("compressImgPath", "");
                            String imgBase64str = albumBundle.getString("imgBase64", "");
                            // Both the path and the Base64 text are needed; if either is empty, an
                            // empty result is reported.
                            if (TextUtils.isEmpty(compressImgPath) || TextUtils.isEmpty(imgBase64str)) {
                                activity.callOpenAlbumCallback(taskId, "", "");
                            } else {
                                activity.callOpenAlbumCallback(taskId, compressImgPath, imgBase64str);
                            }
                        }
                        break;
                    case REQUEST_OPEN_CAMERA:
                        Bundle fromCameraBundle = msg.getData();
                        if (fromCameraBundle != null) {
                            String taskId = fromCameraBundle.getString("openCameraTaskId", "");
                            String fromCameraPath = fromCameraBundle.getString("openCameraImgPath", "");
                            String imgBase64str = fromCameraBundle.getString("imgBase64", "");
                            if (TextUtils.isEmpty(fromCameraPath) || TextUtils.isEmpty(imgBase64str)) {
                                activity.callOpenCameraCallback(taskId, "", "");
                            } else {
                                activity.callOpenCameraCallback(taskId, fromCameraPath, imgBase64str);
                            }
                        }
                        break;
                    case REQUEST_CHOSE_VIDEO:
                        Bundle choseVideoBundle = msg.getData();
                        if (choseVideoBundle != null) {
                            String taskId = choseVideoBundle.getString("choseVideoTaskId", "");
                            String headerParams = choseVideoBundle.getString("choseVideoHeaderParams", "");
                            String[] videoParams = choseVideoBundle.getStringArray("compressVideoPath");
                            // Expects [status, compressed path]. Status "0" uploads the compressed
                            // file with the saved headers, "1" reports code 3, and any other
                            // status or a malformed array reports code 4.
                            if (videoParams == null || videoParams.length != 2) {
                                activity.callChoseVideoCallback(taskId, CODE_4, "", "");
                            } else {
                                if (TextUtils.isEmpty(videoParams[0]) || TextUtils.isEmpty(videoParams[1])) {
                                    activity.callChoseVideoCallback(taskId, CODE_4, "", "");
                                } else {
                                    switch (videoParams[0]) {
                                        case CODE_0:
                                            activity.uploadVideo(taskId, videoParams[1], headerParams);
                                            break;
                                        case CODE_1:
                                            activity.callChoseVideoCallback(taskId, CODE_3, "", "");
                                            break;
                                        default:
                                            activity.callChoseVideoCallback(taskId, CODE_4, "", "");
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                    case REQUEST_MULTI_IMAGE:
                        Bundle imgsBundle = msg.getData();
                        if (imgsBundle != null) {
                            String taskId = imgsBundle.getString("multiImageTaskId", "");
                            String headerParams = imgsBundle.getString("multiImageHeaderParams", "");
                            ArrayList<String> selectedImgs = imgsBundle.getStringArrayList("selectedImgs");
                            // A non-empty header and at least one compressed path are required;
                            // otherwise code 2 is reported and nothing is uploaded.
                            if (TextUtils.isEmpty(headerParams) || selectedImgs == null || selectedImgs.size() <= 0) {
                                activity.callMultiImageCallback(taskId, CODE_2, null);
                            } else {
                                activity.uploadMultiImages(taskId, selectedImgs, headerParams);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Built during instance initialisation on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and handleMessage runs there.
     */
    private WebViewHandler messageHandler = new WebViewHandler(this);

    /**
     * Runs on the main thread from WebViewHandler. No network or a failed request gives code 5,
     * and success gives code 0 with the server's URL and preview URL.
     */
    private void uploadVideo(final String taskId, String videoPath, String headerParams) {
        if (!NetworkUtils.isNetworkAvailable()) {
            callChoseVideoCallback(taskId, CODE_5, "", "");
            return;
        }
        HashMap<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(headerParams)) {
            try {
                JSONObject jsonObject = new JSONObject(headerParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    headerMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, File> fileMap = new HashMap<>();
        // The compressed video is sent under the key "file", and the headers are parsed the same
        // way as in uploadMultiImages.
        fileMap.put("file", new File(videoPath));
        RequestUtils.postWithFiles("https://api.example/app/oss/uploadVedio", headerMap, null, "video/mpeg4", fileMap, new ResultCallback<UploadFileEntity>(UploadFileEntity.class) {
            @Override
            public void doFailure(int requestCode, String errorCode, String msg) {
                callChoseVideoCallback(taskId, CODE_5, "", "");
            }

            @Override
            public void doSuccess(UploadFileEntity response) {
                callChoseVideoCallback(taskId, CODE_0, response.getUrl(), response.getPreUrl());
            }

            @Override
            public Dialog getDialog() {
                return null;
            }
        });
    }

    /**
     * Reports to the page and resets videoTaskId and videoHeaderParams.
     */
    private void callChoseVideoCallback(String taskId, String resultCode, String videoUrl, String videoPicUrl) {
        evaluateJs("javascript:choseVideoCallback('" + taskId + "', '" + resultCode + "', '" + videoUrl + "', '" + videoPicUrl + "')");
        videoTaskId = "";
        videoHeaderParams = "";
        Log.w("choseVideoCallback", "taskId=>" + taskId + "***code=>" + resultCode + "***videoUrl=>" + videoUrl + "***preUrl=>" + videoPicUrl);
    }

    /**
     * Parse errors are only logged and the picker still opens, so the later callback carries
     * whatever videoTaskId held, usually empty. A missing "header" key throws after taskId is set,
     * which leaves an id but no header.
     */
    @JavascriptInterface
    public void choseVideo(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject parentObj = new JSONObject(jsonString);
                videoTaskId = parentObj.getString("taskId");
                videoHeaderParams = parentObj.getString("header");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent videoIntent = new Intent();
        videoIntent.setAction(Intent.ACTION_PICK);
        videoIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(videoIntent, REQUEST_CHOSE_VIDEO);
    }

    /**
     * Nothing is reset here, because fileUpLoad keeps its task id only in the parsed params.
     */
    private void callFileUploadCallback(String taskId, String fileUrl) {
        evaluateJs("javascript:fileUpLoadCallback('" + taskId + "', '" + fileUrl + "')");
    }

    /**
     * No network or a failed request reports an empty URL under the task id; success reports
     * response.getUrl(). Headers are parsed as in uploadVideo, and the file is sent as "file" with
     * type image/jpeg.
     */
    private void uploadFile(final String taskId, String filePath, String headerParams) {
        if (!NetworkUtils.isNetworkAvailable()) {
            callFileUploadCallback(taskId, "");
            return;
        }
        HashMap<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(headerParams)) {
            try {
                JSONObject jsonObject = new JSONObject(headerParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    headerMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, File> fileMap = new HashMap<>();
        fileMap.put("file", new File(filePath));
        RequestUtils.postWithFiles("https://api.example/app/oss/upload", headerMap, null, "image/jpeg", fileMap, new ResultCallback<UploadFileEntity>(UploadFileEntity.class) {
            @Override
            public void doFailure(int requestCode, String errorCode, String msg) {
                callFileUploadCallback(taskId, "");
            }

            @Override
            public void doSuccess(UploadFileEntity response) {
                callFileUploadCallback(taskId, response.getUrl());
            }

            @Override
            public Dialog getDialog() {
                return null;
            }
        });

    }

    /**
     * Input that is empty or does not parse reports an empty task id and URL.
     */
    @JavascriptInterface
    public void fileUpLoad(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            UploadFileParams uploadFileParams = GsonUtils.fromJsonUploadParams(jsonString, UploadFileParams.class);
            if (uploadFileParams != null) {
                if (!TextUtils.isEmpty(uploadFileParams.getFilePath())) {
                    File uploadFile = new File(uploadFileParams.getFilePath());
                    // The file must exist and its canonical path must have been registered by an
                    // earlier album or camera callback; otherwise an empty URL is reported without
                    // any request.
                    if (uploadFile.exists() && isUploadablePath(uploadFileParams.getFilePath())) {
                        uploadFile(uploadFileParams.getTaskId(), uploadFileParams.getFilePath(), uploadFileParams.getHeader());
                    } else {
                        callFileUploadCallback(uploadFileParams.getTaskId(), "");
                    }
                } else {
                    callFileUploadCallback(uploadFileParams.getTaskId(), "");
                }
            } else {
                callFileUploadCallback("", "");
            }
        } else {
            callFileUploadCallback("", "");
        }
    }

    @JavascriptInterface
    public boolean saveLocalStorageValue(String key, String value) {
        // The page gets AppCache's return values directly.
        return AppCache.getInstance().putString(key, value);
    }

    @JavascriptInterface
    public String getLocalStorageValue(String key) {
        return AppCache.getInstance().getString(key);
    }

    @JavascriptInterface
    public boolean deleteLocalStorageValue(String value) {
        // The argument named value is handed to removeString, so the page passes the key to remove
        // here.
        return AppCache.getInstance().removeString(value);
    }

    @JavascriptInterface
    public String getJgRegIdAndAppType() {
        // Returns a JSON object string holding the cached registration id and the fixed appType
        // "2".
        return "{\"jgRegId\":\"" + AppCache.getInstance().getJgRegistrationId() + "\",\"appType\":\"2\"}";
    }

    @JavascriptInterface
    public boolean copy(String contentStr) {
        // Empty text, a missing clipboard service or any exception all return false.
        if (TextUtils.isEmpty(contentStr)) return false;
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Label", contentStr);// 将文本内容放到系统剪贴板里。
            if (cmb != null) {
                cmb.setPrimaryClip(clipData);
                return true;
            }
        } catch (Exception ex) {

        }
        return false;
    }

    @JavascriptInterface
    public String paste() {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData clipData = cmb.getPrimaryClip();//返回的该剪贴板中的剪贴数据
                if (clipData != null && clipData.getItemCount() > 0) {
                    // Only the first clip item is read. For an item with no text, getText returns
                    // null, the resulting exception is swallowed and "" is returned, the same as
                    // for an empty clipboard.
                    return clipData.getItemAt(0).getText().toString();
                }
            }
        } catch (Exception ex) {

        }
        return "";
    }

    @JavascriptInterface
    public void openWx() {
        try {
            PackageManager packageManager = getPackageManager();
            // Starts a new launcher intent for the component found for that package. If the
            // package is not installed, nothing happens and the page gets no reply.
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcherIntent.setComponent(intent.getComponent());
                startActivity(launcherIntent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called with code 1 when the image reaches the album and with code 0 otherwise.
     */
    private void callSaveImageCallback(String resultStr) {
        evaluateJs("javascript:saveImageCallback('" + resultStr + "')");
    }

    @JavascriptInterface
    public void saveImgToAlbum(String imgFileUrl) {
        // Only URLs starting with "http" are fetched; anything else, including empty input, gets
        // code 0 at once.
        if (!TextUtils.isEmpty(imgFileUrl)) {
            if (imgFileUrl.startsWith("http")) {
                saveImageFromUrl(imgFileUrl);
                return;
            }
        }
        callSaveImageCallback(CODE_0);
    }

    /**
     * Payment uses code 1 for success and 0 for failure, together with a fixed message, and
     * wxPayTaskId is reset afterwards.
     */
    private void callWxPayOrderCallback(String taskId, String resultCode, String message) {
        evaluateJs("javascript:wxPayOrderCallback('" + taskId + "', '" + resultCode + "', '" + message + "')");
        wxPayTaskId = "";
    }


    @JavascriptInterface
    public void wxPayOrderWithPayInfo(String taskId, String payParamsJson) {
        // A null taskId becomes "" so the callback does not carry the text null.
        if (taskId == null) {
            taskId = "";
        }
        if (!TextUtils.isEmpty(payParamsJson)) {
            WxPayParams wxPayParams = GsonUtils.fromJsonPayParams(payParamsJson, WxPayParams.class);
            if (wxPayParams != null) {
                startWxPay(wxPayParams, taskId);
            } else {
                callWxPayOrderCallback(taskId, CODE_0, "支付失败");
            }
        } else {
            callWxPayOrderCallback(taskId, CODE_0, "支付失败");
        }

    }

    /**
     * Backslashes are escaped before quotes because the reverse order would double the backslash
     * placed in front of each quote. For example, it's becomes it\'s, while the other order would
     * give it\\'s and the quote would end the JS string.
     */
    private void callWxUserInfoCallback(String userInfo) {
        //转义后放入JS单引号字符串中
        String jsArg = userInfo.replace("\\", "\\\\").replace("'", "\\'");
        evaluateJs("javascript:wxUserInfoCallback('" + jsArg + "')");
    }

    @JavascriptInterface
    public void getWxUserInfo() {
        // Fetches the profile through the share library's login, which ends in umAuthListener; if
        // the app is not installed, an empty string is reported at once.
        if (UMShareAPI.get(this).isInstall(Act_WebView.this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).getPlatformInfo(Act_WebView.this, SHARE_MEDIA.WEIXIN, umAuthListener);
        } else {
            callWxUserInfoCallback("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a share is still pending when the activity resumes, for example on return from the
        // share target, success (code 1) is reported and the flag is cleared, even when no
        // listener callback has arrived yet.
        if (sharePending) {
            callWxShareCallback(CODE_1);
            sharePending = false;
        }
    }

    /**
     * Unlike the other callbacks this one takes no task id, so the page cannot tell overlapping
     * shares apart.
     */
    private void callWxShareCallback(String resultCode) {
        evaluateJs("javascript:wxShareCallback('" + resultCode + "')");
    }

    /**
     * Type "1" shares to a chat and "2" to the timeline; any other type gets code 0 and no share
     * starts.
     */
    private void shareToWx(WxShareParams shareParams) {
        SHARE_MEDIA shareMedia = null;
        switch (shareParams.getType()) {
            case CODE_1:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case CODE_2:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
        }
        if (shareMedia != null) {
            // Set before the share starts, so onResume can report the result even if no listener
            // callback has run by then.
            sharePending = true;
            UMWeb web = new UMWeb(shareParams.getUrl());
            web.setTitle(shareParams.getTitle());//标题
            web.setThumb(new UMImage(Act_WebView.this, shareParams.getImgUrl()));  //缩略图
            web.setDescription(shareParams.getContent());//描述
            new ShareAction(Act_WebView.this)
                    .setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else {
            callWxShareCallback(CODE_0);
        }
    }

    @JavascriptInterface
    public void wxShare(String shareParamsStr) {
        if (!TextUtils.isEmpty(shareParamsStr)) {
            WxShareParams shareParams = GsonUtils.fromJsonShareParams(shareParamsStr, WxShareParams.class);
            if (shareParams != null) {
                // All five fields must be non-empty and the thumbnail URL must start with "http";
                // otherwise code 0 is reported.
                if (TextUtils.isEmpty(shareParams.getType()) || TextUtils.isEmpty(shareParams.getUrl()) || TextUtils.isEmpty(shareParams.getTitle()) || TextUtils.isEmpty(shareParams.getContent()) || TextUtils.isEmpty(shareParams.getImgUrl()) || !shareParams.getImgUrl().startsWith("http")) {
                    callWxShareCallback(CODE_0);
                } else {
                    shareToWx(shareParams);
                }
            } else {
                callWxShareCallback(CODE_0);
            }
        } else {
            callWxShareCallback(CODE_0);
        }
    }

    @JavascriptInterface
    public boolean isInstalledWX() {
        // Gives the page a direct answer using the same install check as getWxUserInfo.
        return UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
    }

    private void saveImageFromUrl(String imgFileUrl) {
        // RGB_565 stores each pixel in two bytes with no alpha, which halves the bitmap's memory
        // compared with ARGB_8888.
        ImageOptions options = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).build();
        x.image().loadDrawable(imgFileUrl, options, new Callback.CommonCallback<Drawable>() {

            @Override
            public void onSuccess(Drawable result) {
                // A failed conversion to a bitmap and a failed save both give code 0, the same
                // code as a load error or a cancel.
                Bitmap mBitmap = MediaUtils.drawableToBitmap(result);
                boolean savedResult = false;
                if (mBitmap != null) {
                    savedResult = MediaUtils.saveBitmapToAlbum(Act_WebView.this, mBitmap);
                }
                if (savedResult) {
                    callSaveImageCallback(CODE_1);
                } else {
                    callSaveImageCallback(CODE_0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callSaveImageCallback(CODE_0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callSaveImageCallback(CODE_0);
            }

            @Override
            public void onFinished() {

            }

        });
    }

}
