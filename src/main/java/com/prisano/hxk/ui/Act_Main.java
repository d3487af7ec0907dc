/*
 * Hosts the site's start page in a WebView once storage permission is granted, and exposes this
 * activity to that page as a JavaScript bridge named JSInterface. Bridge methods start native
 * work: camera, album, video and multi-image picking with upload, file upload, WeChat pay, share
 * and login, clipboard, key-value storage and saving images. Each reports back by evaluating a
 * named JavaScript function that carries the page's task id. Requests whose result arrives later
 * keep their task id in a field until the matching callback clears it. Picker results come through
 * onActivityResult, compression runs on a worker thread, and MainHandler brings the outcome back
 * to the main thread for upload or callback.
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

import cn.jpush.android.api.JPushInterface;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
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
import com.prisano.hxk.update.UpdateManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * desc: 主页面
 */


public class Act_Main extends AppCompatActivity {

    /**
     * Upper bound in bytes for a picked video: 30 * 1024 * 1024 = 31,457,280. The check in
     * onActivityResult is inclusive, so a file of exactly that size is still compressed and
     * uploaded.
     */
    private static final long MAX_VIDEO_SIZE = 30 * 1024 * 1024; //30m
    /**
     * Status strings passed to the JavaScript callbacks. Their meaning depends on the callback.
     * For choseVideoCallback, 0 is uploaded, 1 is picker cancelled, 2 is too large, 3 is
     * compressor status "1", 4 is pick or compress failure and 5 is upload failure or no network.
     * For multiImageCallback, 0 is success, 1 is cancel and 2 is failure. For the pay, share and
     * save-image callbacks, 1 means success and 0 means failure.
     */
    private static final String CODE_0 = "0";
    private static final String CODE_1 = "1";
    private static final String CODE_2 = "2";
    private static final String CODE_3 = "3";
    private static final String CODE_4 = "4";
    private static final String CODE_5 = "5";
    /**
     * Request codes that onActivityResult switches on; they must stay distinct from each other.
     * The two settings codes come back after the user returns from the system permission settings
     * page opened by the permission dialogs.
     */
    private static final int REQUEST_ALBUM = 0xb0;
    private static final int REQUEST_CAMERA = 0xb1;
    private static final int REQUEST_VIDEO = 0xb2;
    private static final int REQUEST_MULTI_IMAGE = 0xb3;
    private static final int REQUEST_SETTINGS_STORAGE = 0x3e9;
    private static final int REQUEST_SETTINGS_CAMERA = 0x3ea;
    /**
     * Local broadcast action this activity listens on for payment results. startWxPay publishes it
     * in SystemUtils.wxPayCallbackAction, and the receiver clears that value again after handling
     * a result.
     */
    private static final String WX_CALLBACK_ACTION = "com.wxCallback.Act_Main";

    private WebView webView;
    /**
     * Task ids and header JSON for requests still waiting on another activity or a worker thread.
     * Only one request of each kind can be pending: a new call overwrites the previous id. The
     * matching invoke*Callback resets these fields to empty.
     */
    private String wxPayTaskId = "";
    private String albumTaskId = "";
    private String videoTaskId = "";
    private String videoHeaderParams = "";
    private String cameraTaskId = "";
    /**
     * Absolute path of the file the camera was told to write to, set by launchCameraIntent. An
     * empty value in onActivityResult is treated like a cancelled capture.
     */
    private String cameraImagePath = "";
    private String multiImageTaskId = "";
    private String multiImageHeaderParams = "";
    /**
     * True between starting a share and hearing its outcome; onResume uses it to report success
     * when the share listener has not fired by the time the user returns.
     */
    private boolean wxSharePending = false;
    /**
     * Created during field initialisation on the main thread, so it uses the main looper; worker
     * threads post their results here to reach the UI thread.
     */
    private MainHandler resultHandler = new MainHandler(this);


    /**
     * Builds the WebView only after storage permission is held. It can run from
     * requestStartupPermissions, its onDenied recheck, or the return from the storage settings
     * page. It injects the bridge, loads the start page and starts the update check.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {

        //webView
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        //注入Js对象
        webView.addJavascriptInterface(Act_Main.this, "JSInterface");
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowFileAccess(true);
        //DomStorage
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With MIXED_CONTENT_NEVER_ALLOW, an https page cannot load http subresources. Before
            // Lollipop the setting does not exist, so the branch is skipped.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                if (url.startsWith("http") && !ApiUrls.SITE_HOST.equals(Uri.parse(url).getHost())) {//站外页面交给浏览器，不给它JSInterface
                    openBrowser(url);
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            /**
             * 证书校验失败时取消加载
             */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on any certificate error stops the load instead of proceeding, so a
                // page with a bad certificate is simply not shown.
                handler.cancel();
            }
        });

        // Start page of the site; everything the bridge serves is triggered from pages loaded in
        // this WebView.
        webView.loadUrl("https://app.example/site/index.html");

        //checkUpdate
        new UpdateManager(this).checkUpdate();

    }


    /**
     * 动态注册广播接收者
     */
    private void registerWxCallbackReceiver() {
        // Registers with LocalBroadcastManager, so only broadcasts sent inside this app process
        // with WX_CALLBACK_ACTION reach wxPayReceiver. onDestroy unregisters it.
        Log.w("WxBroadcastActionMain", WX_CALLBACK_ACTION);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(WX_CALLBACK_ACTION);
        broadcastManager.registerReceiver(wxPayReceiver, intentFilter);
    }

    /**
     * wxPayBroadcast
     */
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing wxErrCode extra defaults to 1 and is reported as a failure; only 0 counts
            // as paid. The result goes to the task id saved in startWxPay.
            int errCode = intent.getIntExtra("wxErrCode", 1);
            if (errCode == 0) {
                //支付成功
                invokeWxPayCallback(wxPayTaskId, CODE_1, "支付成功");
            } else {
                //支付失败
                invokeWxPayCallback(wxPayTaskId, CODE_0, "支付失败");
            }
            // Clearing the action after each result means no further pay result is addressed to
            // this activity until startWxPay sets it again.
            SystemUtils.wxPayCallbackAction = "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stores the push registration id, registers the pay receiver, then starts the permission
        // flow. The WebView is only created inside that flow, so it is still null while storage
        // permission is missing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //getJpushRegistrationId
        String regId = JPushInterface.getRegistrationID(this);
        Log.e("MyJPushMessageReceiver", "regId=>" + regId);
        if (!TextUtils.isEmpty(regId)) {
            AppCache cache = AppCache.getInstance();
            String jgRegistrationId = cache.getJgRegistrationId();
            // The condition reduces to "cached id is empty or differs from regId". A cached ""
            // with regId "abc" saves "abc"; a cached "abc" with regId "abc" skips the write.
            if (TextUtils.isEmpty(jgRegistrationId) || (!TextUtils.isEmpty(jgRegistrationId) && !jgRegistrationId.equals(regId))) {
                cache.saveJgRegistrationId(regId);
            }
        }

        AppCache.getInstance().saveVersionName();

        registerWxCallbackReceiver();

        requestStartupPermissions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is handed to UMShareAPI before the switch so the share and login SDK can
        // finish its own flows. Codes not listed here fall to default and are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        Log.w("vvvvtest", "onActivityResult");
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_ALBUM:
                // Album result. The chosen image path is resolved on the main thread. Reading,
                // compressing and Base64-encoding happen on a worker thread, which posts a
                // REQUEST_ALBUM message that MainHandler turns into openAlbumCallback.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final String albumPath = MediaUtils.getPathFromUri(this, data.getData());
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = REQUEST_ALBUM;
                            Bundle bundle = new Bundle();
                            bundle.putString("openAlbumTaskId", albumTaskId);
                            try {
                                String compressPath = "";
                                // Size rule, shared with camera and multi-image. A file of 250,000
                                // bytes is sent as is. A file of 1,200,000 bytes is decoded and
                                // compressed into a new file from createPhotoFile. A size of 0
                                // leaves compressPath empty, which ends as an empty callback.
                                if (!TextUtils.isEmpty(albumPath)) {
                                    long fileSize = ImageFileUtils.getFileSize(new File(albumPath));
                                    if (fileSize > 0) {
                                        long size = 300000;
                                        if (fileSize < size) {
                                            //<300k直接赋值
                                            compressPath = albumPath;
                                        } else {
                                            Bitmap album_img = BitmapFactory.decodeFile(albumPath);
                                            //压缩
                                            String path = ImageFileUtils.createPhotoFile().getAbsolutePath();
                                            compressPath = SystemUtils.compressAndSave(album_img, path);
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(compressPath)) {
                                    // Path and Base64 go into the bundle together, and only when
                                    // the encoding is non-empty. MainHandler requires both,
                                    // otherwise it sends an empty callback.
                                    String imgBase64 = ImageFileUtils.fileToBase64(new File(compressPath));
                                    if (!TextUtils.isEmpty(imgBase64)) {
                                        bundle.putString("compressImgPath", compressPath);
                                        bundle.putString("imgBase64", imgBase64);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            msg.setData(bundle);
                            resultHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    // A cancelled or empty album result answers the page immediately with empty
                    // path and data.
                    invokeAlbumCallback(albumTaskId, "", "");
                }
                break;
            case REQUEST_CAMERA:
                // Camera result. It depends on cameraImagePath set by launchCameraIntent. Unlike
                // the album branch, compression writes back over the captured file itself, because
                // cameraImagePath is passed as the destination.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(cameraImagePath)) {
                    new Thread() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = REQUEST_CAMERA;
                            Bundle bundle = new Bundle();
                            bundle.putString("openCameraTaskId", cameraTaskId);
                            try {
                                String compressPath = "";
                                long fileSize = ImageFileUtils.getFileSize(new File(cameraImagePath));
                                if (fileSize > 0) {
                                    long size = 300000;
                                    if (fileSize < size) {
                                        //<300k直接赋值
                                        compressPath = cameraImagePath;
                                    } else {
                                        Bitmap camera_img = BitmapFactory.decodeFile(cameraImagePath);
                                        //压缩
                                        compressPath = SystemUtils.compressAndSave(camera_img, cameraImagePath);
                                    }
                                }
                                if (!TextUtils.isEmpty(compressPath)){
                                    String imgBase64 = ImageFileUtils.fileToBase64(new File(compressPath));
                                    if (!TextUtils.isEmpty(imgBase64)) {
                                        bundle.putString("openCameraImgPath", compressPath);
                                        bundle.putString("imgBase64", imgBase64);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            msg.setData(bundle);
                            resultHandler.sendMessage(msg);
                        }
                    }.start();
                } else {
                    //cancel
                    invokeCameraCallback(cameraTaskId, "", "");
                }
                break;
            case REQUEST_VIDEO:
                // Video result. Cancel gives CODE_1. A readable file with a size from 1 byte up to
                // MAX_VIDEO_SIZE is compressed on a worker thread. A larger file gives CODE_2, for
                // example 31,457,281 bytes. An empty path, a zero size or any other result code
                // gives CODE_4.
                if (resultCode == Activity.RESULT_CANCELED) {//cancel
                    invokeChoseVideoCallback(videoTaskId, CODE_1, "", "");
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    final String choseVideoPath = MediaUtils.getPathFromUri(this, data.getData());
                    if (!TextUtils.isEmpty(choseVideoPath)) {
                        long fileSize = ImageFileUtils.getFileSize(new File(choseVideoPath));
                        if (fileSize > 0) {
                            if (fileSize <= MAX_VIDEO_SIZE) {
                                //compress and upload
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Message msg = new Message();
                                        msg.what = REQUEST_VIDEO;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("choseVideoTaskId", videoTaskId);
                                        bundle.putString("choseVideoHeaderParams", videoHeaderParams);
                                        try {
                                            // Makes sure the photo directory exists, because the
                                            // compressor writes its output into it; mkdir creates
                                            // only the last directory level.
                                            File file = ImageFileUtils.getPhotoDirectory();
                                            if (!file.exists()) {
                                                file.mkdir();
                                            }
                                            // The returned array is read by MainHandler as
                                            // [status, outputPath]. Only status "0" with a
                                            // non-empty path leads to upload.
                                            String[] compressResult = com.iceteck.silicompressorr.SiliCompressor.with(Act_Main.this).compressVideo(choseVideoPath, file.getAbsolutePath());
                                            bundle.putStringArray("compressVideoPath", compressResult);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        msg.setData(bundle);
                                        resultHandler.sendMessage(msg);
                                    }
                                }.start();
                            } else {//failed
                                invokeChoseVideoCallback(videoTaskId, CODE_2, "", "");
                            }
                        } else {
                            invokeChoseVideoCallback(videoTaskId, CODE_4, "", "");
                        }
                    } else {
                        invokeChoseVideoCallback(videoTaskId, CODE_4, "", "");
                    }
                } else {
                    invokeChoseVideoCallback(videoTaskId, CODE_4, "", "");
                }
                break;
            case REQUEST_MULTI_IMAGE:
                // Multi-image result. Cancel gives CODE_1. Only
                // ImageGridActivity.RESULT_CODE_ITEMS with a non-null item list starts the worker
                // thread; anything else gives CODE_2. Every branch ends in break, so control never
                // falls into the settings cases below.
                if (resultCode == Activity.RESULT_CANCELED) {
                    invokeMultiImageCallback(multiImageTaskId, CODE_1, null);
                    break;
                } else if (resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
                    final ArrayList<ImageItem> images = data.getParcelableArrayListExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
                    if (images != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = REQUEST_MULTI_IMAGE;
                                Bundle bundle = new Bundle();
                                bundle.putString("multiImageTaskId", multiImageTaskId);
                                bundle.putString("multiImageHeaderParams", multiImageHeaderParams);
                                try {
                                    ArrayList<String> selectedImgs = new ArrayList<>();
                                    // Builds the upload list in selection order. Items with an
                                    // empty path or a zero-size file are skipped, so three picks
                                    // with one empty file yield two entries. Large files are
                                    // replaced by compressed copies.
                                    for (int i = 0; i < images.size(); i++) {
                                        ImageItem imageItem = images.get(i);
                                        String imgPath = imageItem.path;
                                        if (!TextUtils.isEmpty(imgPath)) {
                                            long fileSize = ImageFileUtils.getFileSize(new File(imgPath));
                                            if (fileSize > 0) {
                                                long size = 300000;
                                                if (fileSize < size) {
                                                    //<300k直接赋值
                                                    selectedImgs.add(imgPath);
                                                } else {
                                                    Bitmap img = BitmapFactory.decodeFile(imgPath);
                                                    //压缩
                                                    String path = ImageFileUtils.createPhotoFile().getAbsolutePath();
                                                    String compressPath = SystemUtils.compressAndSave(img, path);
                                                    selectedImgs.add(compressPath);
                                                }
                                            }
                                        }
                                    }
                                    // An empty list is left out of the bundle; MainHandler treats
                                    // the missing list as failure, CODE_2.
                                    if (selectedImgs.size() > 0) {
                                        bundle.putStringArrayList("selectedImgs", selectedImgs);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                msg.setData(bundle);
                                resultHandler.sendMessage(msg);
                            }
                        }.start();
                        break;
                    } else {//图片选择失败
                        invokeMultiImageCallback(multiImageTaskId, CODE_2, null);
                        break;
                    }
                } else {//图片选择失败
                    invokeMultiImageCallback(multiImageTaskId, CODE_2, null);
                    break;
                }

            // Back from the storage settings page. If both storage groups are now granted the
            // WebView is built; otherwise the request flow runs again and may show the dialog
            // again.
            case REQUEST_SETTINGS_STORAGE:
                if (AndPermission.hasPermissions(this, PermissionConstants.PermissionGroups.STORAGE_READ, PermissionConstants.PermissionGroups.STORAGE_WRITE)) {
                    initViews();
                } else {
                    requestStartupPermissions();
                }
                break;
            // Back from the camera settings page. If permission is granted the camera launches
            // directly, skipping the isCameraAvailable check; otherwise the page gets an empty
            // camera callback.
            case REQUEST_SETTINGS_CAMERA:
                if (AndPermission.hasPermissions(this, PermissionConstants.PermissionGroups.CAMERA)) {
                    launchCameraIntent();
                } else {
                    invokeCameraCallback(cameraTaskId, "", "");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Asks the page to reload its data whenever the activity comes back to the foreground from
        // being stopped.
        if (webView != null) {//存储权限未获取时尚未创建webView
            evaluateJavascript("javascript:refreshCurrentPage()");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed on key-down, and the decision is made asynchronously by
        // the page. isCloseApp() returning true gives the JSON text "true", which finishes the
        // activity. Any other value goes back in WebView history, or finishes when there is no
        // history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            webView.evaluateJavascript("javascript:isCloseApp()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //此处为js返回的结果
                    handleResult(value);
                }

                public void handleResult(String value) {
                    Log.w("bbbbb", "value=>" + value);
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
        // Unregisters the local pay receiver registered in onCreate, then asks ImageFileUtils to
        // delete old photos.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(wxPayReceiver);
        ImageFileUtils.deleteOldPhotos();
    }

    /*
    微信支付
     */
    private void startWxPay(WxPayParams params, String taskId) {
        // The API object is created without an app id; registerApp later uses the id from params.
        // When openWXApp returns false the page gets a failure callback and no request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        if (!msgApi.openWXApp()) {
            invokeWxPayCallback(taskId, CODE_0, "支付失败");
            return;
        }
        // These two assignments must happen before sendReq, so that the result broadcast is
        // addressed to this activity and wxPayReceiver can answer the right task.
        SystemUtils.wxPayCallbackAction = WX_CALLBACK_ACTION;
        wxPayTaskId = taskId;

        msgApi.registerApp(params.getAppId());
        // 将该app注册到微信
        PayReq req = new PayReq();
        req.appId = params.getAppId();
        req.partnerId = params.getPartnerId();
        req.prepayId = params.getPrepayId();
        req.packageValue = params.getPackageValue();
        req.nonceStr = params.getNonceStr();
        req.timeStamp = params.getTimeStamp();
        req.sign = params.getSign();

        msgApi.sendReq(req);
    }

    /*js注入   api >= 19，JSInterface的方法在其线程被调用，切到主线程执行*/
    private void evaluateJavascript(final String script) {
        // Empty scripts are ignored. The call is posted to the UI thread because bridge methods
        // and worker callbacks may run elsewhere, and WebView methods must be called on the UI
        // thread. The JavaScript return value is discarded.
        if (!TextUtils.isEmpty(script)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为js返回的结果
                            handleResult(value);
                        }

                        public void handleResult(String value) {

                        }
                    });
                }
            });
        }
    }

    /*
    转义后可安全放入js单引号字符串
     */
    private static String escapeJsString(String value) {
        // Backslashes are doubled first, so the backslashes added in front of quotes and line
        // breaks are not doubled again. For example, it's becomes it\'s, and a newline becomes the
        // two characters \n, ready to sit inside a single-quoted JavaScript string.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /*
    js交互
     */
    //————————————————JSInterface—————————————————————//

    /*
    跳转到新页面
     */
    @JavascriptInterface
    public void openNewPage(String path) {
        // Opens the path in Act_WebView through the "webViewUrl" extra; an empty path does nothing
        // and sends no callback.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, Act_WebView.class);
            intent.putExtra("webViewUrl", path);
            startActivity(intent);
        }
    }

    /*
    关闭当前页面
     */
    @JavascriptInterface
    public void closeCurrentPage() {
        // Finishes this activity; there is no history check, unlike the back key.
        finish();
    }

    /*
       打开浏览器
    */
    @JavascriptInterface
    public void openBrowser(String path) {
        // Hands the URL to any app that handles ACTION_VIEW. shouldOverrideUrlLoading also uses
        // this for links to other hosts.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(path));
            startActivity(intent);
        }
    }

    /**
     * 跳转至相机
     */
    private void launchCameraIntent() {
        //系统相机
        File photoFile = ImageFileUtils.createPhotoFile();
        cameraImagePath = photoFile.getAbsolutePath();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } else {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.prisano.hxk.fileprovider", photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(captureIntent, REQUEST_CAMERA);
    }

    private void invokeCameraCallback(String taskId, String err, String path) {
        // On success the second argument carries the compressed image path and the third the
        // Base64 data; on cancel or failure both are empty. Clearing cameraImagePath afterwards
        // marks no capture as pending.
        evaluateJavascript("javascript:openCameraCallback('" + taskId + "', '" + err + "', '" + path + "')");
        cameraTaskId = "";
        cameraImagePath = "";
    }

    /*
    打开相机
    taskId: 用于js回调
     */
    @JavascriptInterface
    public void openCamera(String taskId) {
        // An empty taskId keeps the previous cameraTaskId. The permission check then runs on the
        // bridge thread.
        if (!TextUtils.isEmpty(taskId)) {
            this.cameraTaskId = taskId;
        }
        requestCameraPermission();
    }

    /*
    打开相册
    taskId: 用于js回调
     */
    private void invokeAlbumCallback(String taskId, String errCode, String path) {
        // The second argument carries the image path and the third its Base64 data, matching how
        // MainHandler calls it; empty values mean cancelled or failed.
        evaluateJavascript("javascript:openAlbumCallback('" + taskId + "', '" + errCode + "', '" + path + "')");
        albumTaskId = "";
    }

    @JavascriptInterface
    public void openAlbum(String taskId) {
        // As with the camera, an empty taskId leaves the previous albumTaskId in place. The picker
        // result returns under REQUEST_ALBUM.
        if (!TextUtils.isEmpty(taskId)) {
            this.albumTaskId = taskId;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    /*
    图片上传
     */
    private void uploadMultiImages(final String taskId, ArrayList<String> selectedImgs, String headerParams) {
        // Without a network the page gets CODE_2 at once. The header JSON object becomes HTTP
        // headers, one per key. If parsing fails partway, the headers read before the error are
        // kept and the upload still runs.
        if (NetworkUtils.isNetworkAvailable()) {
            HashMap<String, String> mapHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(headerParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(headerParams);
                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = jsonObject.getString(key);
                        mapHeaders.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each file gets its own part name by list position: multiImage0, multiImage1 and so
            // on.
            HashMap<String, File> fileMap = new HashMap<>();
            if (selectedImgs != null && selectedImgs.size() > 0) {
                for (int i = 0; i < selectedImgs.size(); i++) {
                    fileMap.put("multiImage" + i, new File(selectedImgs.get(i)));
                }
            }
            // All parts are sent as image/jpeg. A success with a non-empty URL list gives CODE_0
            // with the URLs; an empty list or a failure gives CODE_2.
            RequestUtils.postWithFiles("https://app.example/site/app/oss/uploadBatch", mapHeaders, null, "image/jpeg", fileMap, new ResultCallback<UploadMultiImageEntity>(UploadMultiImageEntity.class) {
                @Override
                public Dialog getDialog() {
                    return null;
                }

                @Override
                public void doFailure(int errorCode, String errorMsg, String errName) {
                    invokeMultiImageCallback(taskId, CODE_2, null);
                }

                @Override
                public void doSuccess(UploadMultiImageEntity entity) {
                    ArrayList<String> uploadImgUrls = entity.getList();
                    if (uploadImgUrls.size() > 0) {
                        invokeMultiImageCallback(taskId, CODE_0, uploadImgUrls);
                    } else {
                        invokeMultiImageCallback(taskId, CODE_2, null);
                    }
                }
            });
        } else {
            invokeMultiImageCallback(taskId, CODE_2, null);
        }
    }

    private void invokeMultiImageCallback(String taskId, String code, List<String> uploadImgUrls) {

        // Joins the URLs with commas into one quoted argument: ["u1","u2"] becomes "u1,u2", and
        // null or empty becomes "". Both multi-image fields are reset afterwards.
        String paramUrls = "";
        if (uploadImgUrls != null && uploadImgUrls.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < uploadImgUrls.size(); i++) {
                if (i != 0) {
                    builder.append(",");
                }
                builder.append(uploadImgUrls.get(i));
            }
            paramUrls = builder.toString();
        }

        evaluateJavascript("javascript:multiImageCallback('" + taskId + "', '" + code + "', '" + paramUrls + "')");
        multiImageTaskId = "";
        multiImageHeaderParams = "";
    }

    /*
    多图选择及上传
    json{"taskId":"","header":"","count":int}
     */
    @JavascriptInterface
    public void getMultiImageWithCount(String jsonStr) {
        // Expects {"taskId","header","count"}. A missing key throws inside getString or getInt, so
        // the failure callback may use the task id read before the error, or the previous one. An
        // empty header fails without opening the picker. A count of 0 or less sets the limit to 9;
        // otherwise count is used, for example 3. The limit is set on the shared ImagePicker
        // instance and stays for later pickers.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                multiImageTaskId = jsonObject.getString("taskId");
                multiImageHeaderParams = jsonObject.getString("header");
                int count = jsonObject.getInt("count");
                if (!TextUtils.isEmpty(multiImageHeaderParams)) {
                    if (count > 0) {
                        ImagePicker.getInstance().setSelectLimit(count);
                    } else {
                        ImagePicker.getInstance().setSelectLimit(9);
                    }
                    Intent intent = new Intent(Act_Main.this, ImageGridActivity.class);
                    startActivityForResult(intent, REQUEST_MULTI_IMAGE);
                } else {
                    invokeMultiImageCallback(multiImageTaskId, CODE_2, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                invokeMultiImageCallback(multiImageTaskId, CODE_2, null);
            }
        } else {
            invokeMultiImageCallback(multiImageTaskId, CODE_2, null);
        }
    }

    /*
    视频上传
     */
    private void invokeChoseVideoCallback(String taskId, String code, String videoUrl, String imgUrl) {
        // Resets both video fields after answering, so a later pick starts from empty ids.
        evaluateJavascript("javascript:choseVideoCallback('" + taskId + "', '" + code + "', '" + videoUrl + "', '" + imgUrl + "')");
        videoTaskId = "";
        videoHeaderParams = "";
        Log.w("choseVideoCallback", "taskId=>" + taskId + "***code=>" + code + "***videoUrl=>" + videoUrl + "***preUrl=>" + imgUrl);
    }

    /*
    视频选择及上传
    json{"taskId":"","header":""}
     */
    @JavascriptInterface
    public void choseVideo(String jsonStr) {
        // A missing or malformed JSON leaves the previous video ids in place, but the video picker
        // still opens. The header is not required here.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                videoTaskId = jsonObject.getString("taskId");
                videoHeaderParams = jsonObject.getString("header");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, REQUEST_VIDEO);
    }

    private void invokeFileUploadCallback(String taskId, String filePath) {
        // Unlike the other callbacks, this one clears nothing; file uploads keep their task id
        // only in the caller's closure.
        evaluateJavascript("javascript:fileUpLoadCallback('" + taskId + "', '" + filePath + "')");
    }

    /*
    应用私有目录下仅允许上传图片目录中的文件
     */
    private boolean isUploadablePath(String filePath) {
        // Paths are compared after getCanonicalPath, so ".." segments and symlinks resolve to real
        // locations first. Files inside the photo directory are allowed. Otherwise the app data
        // directory itself and anything under it are refused, and anything else is allowed. For
        // example, dataDir/files/a.db is refused and an external DCIM path is allowed. Appending
        // the separator stops a sibling such as "/data/app.x2" from matching "/data/app.x". An
        // IOException refuses.
        try {
            String canonical = new File(filePath).getCanonicalPath();
            String photoDir = ImageFileUtils.getPhotoDirectory().getCanonicalPath();
            if (canonical.startsWith(photoDir + File.separator)) {
                return true;
            }
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return !canonical.equals(dataDir) && !canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /*
    图片上传
    headerParams转Map类型用于header传参
    fileMap转File类型用于文件上传
     */
    private void uploadFile(final String taskId, String filePath, String headerParams) {
        // Header handling matches uploadMultiImages. The single file goes in the part "file" with
        // content type image/jpeg, whatever its real type.
        if (NetworkUtils.isNetworkAvailable()) {
            HashMap<String, String> mapHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(headerParams)) {
                Log.w("bbbbb_header", headerParams);
                try {
                    JSONObject jsonObject = new JSONObject(headerParams);
                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = jsonObject.getString(key);
                        mapHeaders.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            HashMap<String, File> fileMap = new HashMap<>();
            fileMap.put("file", new File(filePath));
            RequestUtils.postWithFiles("https://app.example/site/app/oss/upload", mapHeaders, null, "image/jpeg", fileMap, new ResultCallback<UploadFileEntity>(UploadFileEntity.class) {
                @Override
                public Dialog getDialog() {
                    return null;
                }

                @Override
                public void doFailure(int errorCode, String errorMsg, String errName) {
                    // Failure and no network both answer with an empty path; success answers with
                    // the URL from the entity.
                    invokeFileUploadCallback(taskId, "");
                }

                @Override
                public void doSuccess(UploadFileEntity entity) {
                    invokeFileUploadCallback(taskId, entity.getUrl());
                }
            });
        } else {
            invokeFileUploadCallback(taskId, "");
        }
    }

    /*
    文件上传
    json{"taskId":"","header":"","filePath":""}
     */
    @JavascriptInterface
    public void fileUpLoad(String jsonStr) {
        // Upload starts only when filePath is non-empty, exists and passes isUploadablePath.
        // Otherwise the page gets an empty path for its task id, or an empty task id when the JSON
        // is empty or cannot be parsed.
        if (!TextUtils.isEmpty(jsonStr)) {
            Log.w("bbbb_jsonstr", jsonStr);
            UploadFileParams uploadFileParams = GsonUtils.fromJsonUploadParams(jsonStr, UploadFileParams.class);
            if (uploadFileParams != null) {
                if (!TextUtils.isEmpty(uploadFileParams.getFilePath()) && new File(uploadFileParams.getFilePath()).exists()
                        && isUploadablePath(uploadFileParams.getFilePath())) {
                    uploadFile(uploadFileParams.getTaskId(), uploadFileParams.getFilePath(), uploadFileParams.getHeader());
                } else {
                    invokeFileUploadCallback(uploadFileParams.getTaskId(), "");
                }
            } else {
                invokeFileUploadCallback("", "");
            }
        } else {
            invokeFileUploadCallback("", "");
        }
    }

    /*
    视频上传
    headerParams转Map类型用于header传参
    fileMap转File类型用于文件上传
     */
    private void uploadVideo(final String taskId, String filePath, String headerParams) {
        // Sends the compressed video as part "file" with content type video/mpeg4. Success gives
        // CODE_0 with the video URL and preview URL; failure or no network gives CODE_5.
        if (NetworkUtils.isNetworkAvailable()) {
            HashMap<String, String> mapHeaders = new HashMap<>();
            if (!TextUtils.isEmpty(headerParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(headerParams);
                    Iterator<String> keys = jsonObject.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        String value = jsonObject.getString(key);
                        mapHeaders.put(key, value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            HashMap<String, File> fileMap = new HashMap<>();
            fileMap.put("file", new File(filePath));
            RequestUtils.postWithFiles("https://app.example/site/app/oss/uploadVedio", mapHeaders, null, "video/mpeg4", fileMap, new ResultCallback<UploadFileEntity>(UploadFileEntity.class) {
                @Override
                public Dialog getDialog() {
                    return null;
                }

                @Override
                public void doFailure(int errorCode, String errorMsg, String errName) {
                    invokeChoseVideoCallback(taskId, CODE_5, "", "");
                }

                @Override
                public void doSuccess(UploadFileEntity entity) {
                    invokeChoseVideoCallback(taskId, CODE_0, entity.getUrl(), entity.getPreUrl());
                }
            });
        } else {
            invokeChoseVideoCallback(taskId, CODE_5, "", "");
        }
    }


    /*
    保存值
     */
    @JavascriptInterface
    public boolean saveLocalStorageValue(String key, String value) {
        // Key-value access for the page is delegated to AppCache, and its boolean or string
        // results are returned as they are.
        return AppCache.getInstance().putString(key, value);
    }

    /*
    获取值
     */
    @JavascriptInterface
    public String getLocalStorageValue(String key) {
        return AppCache.getInstance().getString(key);
    }

    /*
    删除值
     */
    @JavascriptInterface
    public boolean deleteLocalStorageValue(String key) {
        return AppCache.getInstance().removeString(key);
    }

    /*
    获取jgRegistrationId和appType(android:2/ios:1)
     */
    @JavascriptInterface
    public String getJgRegIdAndAppType() {
        // Builds the JSON by concatenation, so the id is inserted without escaping. The app type
        // is fixed at "2"; an id abc gives {"jgRegId":"abc","appType":"2"}.
        return "{\"jgRegId\":\"" + AppCache.getInstance().getJgRegistrationId() + "\",\"appType\":\"2\"}";
    }

    /**
     * 复制文字
     */
    @JavascriptInterface
    public boolean copy(String string) {
        // Returns false for empty text, a missing clipboard service, or any exception; true only
        // after the clip is set.
        if (!TextUtils.isEmpty(string)) {
            try {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", string);
                if (cm != null) {
                    cm.setPrimaryClip(clipData);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 粘贴文字
     */
    @JavascriptInterface
    public String paste() {
        // Returns the text of the first clip item. An item with no text makes toString throw, and
        // the catch turns that into "". An empty clipboard or no service also gives "".
        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                ClipData primaryClip = clipboardManager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    return primaryClip.getItemAt(0).getText().toString();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 打开微信
     */
    @JavascriptInterface
    public void openWx() {
        // The package's launch intent is used only for its component; a fresh MAIN/LAUNCHER intent
        // with NEW_TASK starts it. If the app is not installed nothing happens and no callback is
        // sent.
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launcherIntent.setComponent(intent.getComponent());
                startActivity(launcherIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void invokeSaveImageCallback(String errCode) {
        // Sends "1" when the image was saved and "0" for every failure path.
        evaluateJavascript("javascript:saveImageCallback('" + errCode + "')");
    }

    @JavascriptInterface
    public void saveImgToAlbum(String imgUrl) {
        // Only URLs starting with "http" are downloaded; anything else reports "0" at once.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http")) {
            saveImageFromUrl(imgUrl);
        } else {
            invokeSaveImageCallback(CODE_0);
        }
    }

    private void invokeWxPayCallback(String taskId, String code, String msg) {
        // The message text goes inside single quotes without escaping. Clearing wxPayTaskId means
        // a late broadcast reports to an empty task id.
        evaluateJavascript("javascript:wxPayOrderCallback('" + taskId + "', '" + code + "', '" + msg + "')");
        wxPayTaskId = "";
    }

    @JavascriptInterface
    public void wxPayOrderWithPayInfo(String taskId, String infoParams) {
        // Turning null into "" matters because concatenation would otherwise put the text 'null'
        // into the JavaScript call.
        if (taskId == null) {
            taskId = "";
        }
        if (!TextUtils.isEmpty(infoParams)) {
            WxPayParams wxPayParams = GsonUtils.fromJsonPayParams(infoParams, WxPayParams.class);
            if (wxPayParams != null) {
                startWxPay(wxPayParams, taskId);
            } else {
                invokeWxPayCallback(taskId, CODE_0, "支付失败");
            }
        } else {
            invokeWxPayCallback(taskId, CODE_0, "支付失败");
        }
    }

    private void invokeWxUserInfoCallback(String infoStr) {
        // The user-info JSON is escaped before it is wrapped in single quotes. JSONObject.quote
        // turns A"B into "A\"B". escapeJsString then doubles that backslash, so the JavaScript
        // literal decodes back to the valid JSON "A\"B".
        evaluateJavascript("javascript:wxUserInfoCallback('" + escapeJsString(infoStr) + "')");
    }

    /*
   获取微信用户信息
    */
    @JavascriptInterface
    public void getWxUserInfo() {
        // Login runs only when WeChat is installed; otherwise the page gets an empty string. The
        // outcome arrives in wxAuthListener.
        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, wxAuthListener);
        } else {
            invokeWxUserInfoCallback("");
        }
    }

    private UMAuthListener wxAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.w("bbbbbplatform", "platform:" + data.toString());
            // An empty openid means failure and sends "". Otherwise the keys uid, name and iconurl
            // become unionId, nickName and headImgUrl. String.valueOf turns a missing value into
            // the text "null", which is then quoted as "null".
            String openId = data.get("openid");
            if (!TextUtils.isEmpty(openId)) {
                String unionid = data.get("uid");
                String nickName = data.get("name");
                String headImgUrl = data.get("iconurl");
                String userInfoStr = "{\"openId\":" + JSONObject.quote(String.valueOf(openId)) + ",\"headImgUrl\":" + JSONObject.quote(String.valueOf(headImgUrl)) + ",\"nickName\":" + JSONObject.quote(String.valueOf(nickName)) + ",\"unionId\":" + JSONObject.quote(String.valueOf(unionid)) + "}";
                invokeWxUserInfoCallback(userInfoStr);
            } else {
                invokeWxUserInfoCallback("");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Errors and cancellations both report an empty string, the same as a missing openid.
            invokeWxUserInfoCallback("");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            invokeWxUserInfoCallback("");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // If a share was started and no listener result has cleared the flag by the time the
        // activity resumes, success "1" is reported and the flag is reset.
        if (wxSharePending) {
            invokeWxShareCallback(CODE_1);
            wxSharePending = false;
        }
    }

    private void invokeWxShareCallback(String code) {
        evaluateJavascript("javascript:wxShareCallback('" + code + "')");
    }

    /**
     * 分享到微信
     */
    private void shareToWx(WxShareParams params) {
        // Type "1" shares to a chat and "2" to the timeline; any other type reports "0" without
        // sharing. The pending flag is set before share() so onResume can see it.
        SHARE_MEDIA platform = null;
        switch (params.getType()) {
            case CODE_1:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case CODE_2:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            default:
                break;
        }
        if (platform != null) {
            wxSharePending = true;
            UMWeb web = new UMWeb(params.getUrl());
            web.setTitle(params.getTitle());
            // The thumbnail comes from the image URL, which wxShare has already required to start
            // with "http".
            web.setThumb(new UMImage(this, params.getImgUrl()));
            web.setDescription(params.getContent());
            new ShareAction(this).setPlatform(platform)
                    .withMedia(web)
                    .setCallback(wxShareListener)
                    .share();
        } else {
            invokeWxShareCallback(CODE_0);
        }
    }

    private UMShareListener wxShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each outcome clears the pending flag so onResume does not report it again. A result
            // counts as "1"; errors and cancels count as "0".
            wxSharePending = false;
            invokeWxShareCallback(CODE_1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            wxSharePending = false;
            invokeWxShareCallback(CODE_0);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            wxSharePending = false;
            invokeWxShareCallback(CODE_0);
        }
    };


    /*
    微信分享
     */
    @JavascriptInterface
    public void wxShare(String jsonStr) {
        // Requires type, url, title, content and imgUrl all non-empty, and imgUrl to start with
        // "http". Any gap, or JSON that cannot be parsed, reports "0" without sharing.
        if (!TextUtils.isEmpty(jsonStr)) {
            WxShareParams wxShareParams = GsonUtils.fromJsonShareParams(jsonStr, WxShareParams.class);
            if (wxShareParams != null) {
                if (!TextUtils.isEmpty(wxShareParams.getType()) && !TextUtils.isEmpty(wxShareParams.getUrl()) &&
                        !TextUtils.isEmpty(wxShareParams.getTitle()) && !TextUtils.isEmpty(wxShareParams.getContent()) &&
                        !TextUtils.isEmpty(wxShareParams.getImgUrl()) && wxShareParams.getImgUrl().startsWith("http")) {
                    shareToWx(wxShareParams);
                } else {
                    invokeWxShareCallback(CODE_0);
                }
            } else {
                invokeWxShareCallback(CODE_0);
            }
        } else {
            invokeWxShareCallback(CODE_0);
        }
    }

    /*
    sfInstallWx
     */
    @JavascriptInterface
    public boolean isInstalledWX() {
        // Returns the share SDK's installed check directly; getWxUserInfo uses the same check.
        return UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
    }

    /**
     * 图片保存到相册
     */
    private void saveImageFromUrl(final String imgUrl) {
        // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image needs
        // about 2 MB instead of 4 MB. The loader reports through exactly one of onSuccess, onError
        // or onCancelled, and each of them sends saveImageCallback.
        ImageOptions options = new ImageOptions.Builder().setConfig(Bitmap.Config.RGB_565).build();
        x.image().loadDrawable(imgUrl, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                Bitmap bitmap = MediaUtils.drawableToBitmap(result);
                if (bitmap != null) {
                    if (MediaUtils.saveBitmapToAlbum(Act_Main.this, bitmap)) {
                        invokeSaveImageCallback(CODE_1);
                    } else {
                        invokeSaveImageCallback(CODE_0);
                    }
                } else {
                    invokeSaveImageCallback(CODE_0);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                invokeSaveImageCallback(CODE_0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                invokeSaveImageCallback(CODE_0);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 请求启动所需权限
     */

    private void requestStartupPermissions() {
        // Without both storage groups the WebView is never built. Denial rechecks the grant first.
        // If still missing, a non-cancelable dialog offers the settings page, which returns
        // through REQUEST_SETTINGS_STORAGE, or finishing the app. The isFinishing check avoids
        // showing a dialog on a closing activity.
        if (AndPermission.hasPermissions(this, PermissionConstants.PermissionGroups.STORAGE_READ, PermissionConstants.PermissionGroups.STORAGE_WRITE)) {
            Log.w("permission_bbbb", "hasPermission");
            initViews();
        } else {
            AndPermission.with(this).runtime()
                    .permission(PermissionConstants.PermissionGroups.STORAGE_READ, PermissionConstants.PermissionGroups.STORAGE_WRITE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Log.w("permission_bbbb", "onGranted");
                            initViews();
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Log.w("permission_bbbb", "onDenied");
                            if (!Act_Main.this.isFinishing()) {
                                if (AndPermission.hasPermissions(Act_Main.this, PermissionConstants.PermissionGroups.STORAGE_READ, PermissionConstants.PermissionGroups.STORAGE_WRITE)) {
                                    Log.w("permission_bbbb", "hasPermission");
                                    initViews();
                                } else {
                                    // Joins the permission names with "、" between closing and
                                    // opening quotes. With the outer quotes in the message, names
                                    // A and B appear as "A"、"B".
                                    String message = TextUtils.join("\"、\"", com.yanzhenjie.permission.runtime.Permission.transformText(Act_Main.this, permissions));
                                    new AlertDialog.Builder(Act_Main.this).setCancelable(false).setTitle("权限申请失败").setMessage("我们需要的\"" + message + "\"权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AndPermission.with(Act_Main.this).runtime().setting()
                                                    .start(REQUEST_SETTINGS_STORAGE);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Act_Main.this.finish();
                                        }
                                    }).create().show();
                                }
                            }
                        }
                    }).start();
        }
    }

    /**
     * 相机权限获取失败
     */
    private void showCameraPermissionDialog() {
        // Non-cancelable, so the user must choose. "去设置" opens settings and returns through
        // REQUEST_SETTINGS_CAMERA; "暂不" sends the page an empty camera callback.
        new AlertDialog.Builder(Act_Main.this).setCancelable(false).setTitle("权限申请失败").setMessage("未取得您的相机使用权限，请您到设置页面手动授权。").setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AndPermission.with(Act_Main.this).runtime().setting()
                        .start(REQUEST_SETTINGS_CAMERA);
            }
        }).setNegativeButton("暂不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                invokeCameraCallback(cameraTaskId, "", "");
            }
        }).create().show();
    }

    /**
     * 检查相机权限
     */
    private void requestCameraPermission() {
        // With permission held, Android O and above launch the camera directly. Below O,
        // SystemUtils.isCameraAvailable is checked as well, and when it fails the settings dialog
        // is shown on the UI thread, because this runs on the bridge thread.
        if (AndPermission.hasPermissions(Act_Main.this, PermissionConstants.PermissionGroups.CAMERA)) {//具备权限
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (SystemUtils.isCameraAvailable()) {
                    //启动相机
                    launchCameraIntent();
                } else {
                    //弹出去设置页面AlertDialog，openCamera在JSInterface的线程被调用，切到主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCameraPermissionDialog();
                        }
                    });
                }
            } else {
                //启动相机
                launchCameraIntent();
            }
        } else {//不具备权限

            // Without permission, a runtime request is made. When granted, the same O split as
            // above applies. When denied, the settings dialog appears only if the permission is
            // permanently denied; after an ordinary denial the page receives no camera callback.
            AndPermission.with(Act_Main.this).runtime().permission(PermissionConstants.PermissionGroups.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            //启动相机
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                if (SystemUtils.isCameraAvailable()) {
                                    //启动相机
                                    launchCameraIntent();
                                } else {
                                    //弹出去设置页面AlertDialog
                                    showCameraPermissionDialog();
                                }
                            } else {
                                //启动相机
                                launchCameraIntent();
                            }
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            if (AndPermission.hasAlwaysDeniedPermission(Act_Main.this, permissions)) {
                                showCameraPermissionDialog();
                            }
                        }
                    })
                    .start();
        }
    }

    /*
    ——————MainHandler(handleMessage处理逻辑)
    */
    private static class MainHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed activity alive. When it has
         * been collected, the message is dropped and no callback is sent.
         */
        private final WeakReference<Act_Main> activityRef;

        private MainHandler(Act_Main activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread and dispatches on msg.what, the same request code the worker
            // thread set. Album and camera results become callbacks; video and multi-image results
            // go on to upload.
            Act_Main activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case REQUEST_ALBUM:
                        Bundle albumBundle = msg.getData();
                        if (albumBundle != null) {
                            String taskId = albumBundle.getString("openAlbumTaskId", "");
                            String compressImgPath = albumBundle.getString("compressImgPath", "");
                            String imgBase64 = albumBundle.getString("imgBase64", "");
                            // Both the compressed path and the Base64 data must be present;
                            // otherwise the page gets empty values for its task id.
                            if (TextUtils.isEmpty(compressImgPath) || TextUtils.isEmpty(imgBase64)) {
                                activity.invokeAlbumCallback(taskId, "", "");
                            } else {
                                activity.invokeAlbumCallback(taskId, compressImgPath, imgBase64);
                            }
                        }
                        break;
                    case REQUEST_CAMERA:
                        Bundle cameraBundle = msg.getData();
                        if (cameraBundle != null) {
                            String taskId = cameraBundle.getString("openCameraTaskId", "");
                            String compressImgPath = cameraBundle.getString("openCameraImgPath", "");
                            String imgBase64 = cameraBundle.getString("imgBase64", "");
                            if (TextUtils.isEmpty(compressImgPath) || TextUtils.isEmpty(imgBase64)) {
                                activity.invokeCameraCallback(taskId, "", "");
                            } else {
                                activity.invokeCameraCallback(taskId, compressImgPath, imgBase64);
                            }
                        }
                        break;
                    case REQUEST_VIDEO:
                        Bundle videoBundle = msg.getData();
                        if (videoBundle != null) {
                            String taskId = videoBundle.getString("choseVideoTaskId", "");
                            String headerParams = videoBundle.getString("choseVideoHeaderParams", "");
                            String[] compressVideoPaths = videoBundle.getStringArray("compressVideoPath");
                            // Expects exactly two non-empty entries. Status "0" uploads the file
                            // at index 1, status "1" maps to CODE_3, and any other status or a
                            // malformed array maps to CODE_4.
                            if (compressVideoPaths != null && compressVideoPaths.length == 2) {
                                if (TextUtils.isEmpty(compressVideoPaths[0]) || TextUtils.isEmpty(compressVideoPaths[1])) {//failed
                                    activity.invokeChoseVideoCallback(taskId, CODE_4, "", "");
                                } else {
                                    switch (compressVideoPaths[0]) {
                                        case CODE_0://success
                                            activity.uploadVideo(taskId, compressVideoPaths[1], headerParams);
                                            break;
                                        case CODE_1:
                                            activity.invokeChoseVideoCallback(taskId, CODE_3, "", "");
                                            break;
                                        default:
                                            activity.invokeChoseVideoCallback(taskId, CODE_4, "", "");
                                    }
                                }
                            } else {//failed
                                activity.invokeChoseVideoCallback(taskId, CODE_4, "", "");
                            }
                        }
                        break;
                    case REQUEST_MULTI_IMAGE:
                        Bundle imagesBundle = msg.getData();
                        if (imagesBundle != null) {
                            String taskId = imagesBundle.getString("multiImageTaskId", "");
                            String multiImageHeaderParams = imagesBundle.getString("multiImageHeaderParams", "");
                            ArrayList<String> selectedImgs = imagesBundle.getStringArrayList("selectedImgs");
                            // Upload needs both the header JSON and at least one image; otherwise
                            // the page gets CODE_2 at once.
                            if (TextUtils.isEmpty(multiImageHeaderParams) || selectedImgs == null || selectedImgs.size() <= 0) {
                                activity.invokeMultiImageCallback(taskId, CODE_2, null);
                            } else {
                                activity.uploadMultiImages(taskId, selectedImgs, multiImageHeaderParams);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
