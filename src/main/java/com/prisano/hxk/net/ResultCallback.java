/*
 * Adapts xUtils' string callbacks into typed results. The raw response is parsed into the entity
 * class given at construction, and the subclass then receives either doSuccess with that entity or
 * doFailure with a type, a code and a message. The dialog supplied by getDialog is shown on start.
 * When autoDismissDialog is true, it is hidden on success, error, cancel and finish. The URL set
 * through setRequestUrlAndTimestamp appears in the error log lines.
 */
package com.prisano.hxk.net;

import android.app.Dialog;
import android.util.Log;

import com.prisano.hxk.bean.BaseEntity;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

public abstract class ResultCallback<T extends BaseEntity> implements Callback.ProgressCallback<String> {

    /**
     * When false, no callback here hides the dialog, so the subclass has to do it.
     */
    private boolean autoDismissDialog;
    private Class<?> entityClass;

    private String requestUrl;
    private long timestamp;


    /**
     * Defaults autoDismissDialog to true, so the dialog closes whenever the request ends.
     */
    public ResultCallback(Class<?> entityClass) {
        this.entityClass = entityClass;
        this.autoDismissDialog = true;
    }

    public ResultCallback(Class<?> entityClass, boolean autoDismissDialog) {
        this.entityClass = entityClass;
        this.autoDismissDialog = autoDismissDialog;
    }

    /**
     * Both dialog helpers accept a null dialog, which lets callers with no loading UI, such as
     * UpdateManager's version check, opt out.
     */
    private void dismissDialog() {
        if (getDialog() != null && getDialog().isShowing()) {
            getDialog().dismiss();
        }
    }

    private void showDialog() {
        if (getDialog() != null && !getDialog().isShowing()) {
            getDialog().show();
        }
    }


    /**
     * Always returns an entity. A null body, or a body Gson cannot map, becomes a BaseEntity
     * carrying Constants.CODE_THREE and a message, so onSuccess can call isResultOk without a null
     * check.
     */
    private BaseEntity parseEntity(String result, Class<?> clazz) {
        if (result != null) {
            BaseEntity entity = GsonUtils.fromJsonEntity(result, clazz);
            if (entity != null) {
                return entity;
            } else {
                return new BaseEntity(String.valueOf(Constants.CODE_THREE), "解析错误");
            }
        } else {
            return new BaseEntity(String.valueOf(Constants.CODE_THREE), "获取数据错误");
        }
    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        showDialog();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {


    }

    @Override
    public void onSuccess(String result) {
        Log.w("bbbbbbbb_networksuccess", "result:" + result);
        // Renames the JSON key, so {"package":"a"} becomes {"mypackage":"a"}. The key package
        // cannot be a Java field name because it is a keyword.
        if (result.contains("package")) {
            result = result.replace("\"package\":", "\"mypackage\":");
        }
        if (autoDismissDialog) {
            dismissDialog();
        }
        BaseEntity entity = parseEntity(result, entityClass);
        // A parsed reply that isResultOk rejects goes to doFailure as type 2 with the entity's own
        // code and message; the cast to T relies on entityClass being T's class.
        if (entity.isResultOk()) {
            doSuccess((T) entity);
        } else {
            doFailure(2, entity.getErrorCode(), entity.getErrorMessage());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Every transport error is reported as type 1. Only HttpException passes a code, the HTTP
        // status as a string; the other branches pass a null errorCode with a fixed message.
        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            Log.w("bbbb_http_network", "requestUrl:" + this.requestUrl + ",error:" + responseCode + responseMsg);
            if (autoDismissDialog) {
                dismissDialog();
            }
            doFailure(1, responseCode + "", "访问服务器失败");
        } else if (ex instanceof SocketTimeoutException) {
            Log.w("bbbb_http_timeout", "requestUrl:" + this.requestUrl + ",error:" + ex.getMessage());
            if (autoDismissDialog) {
                dismissDialog();
            }
            doFailure(1, null, "请求超时");
        } else if (ex instanceof InterruptedIOException || ex instanceof UnknownHostException) {
            Log.w("bbbb_http_connection", "requestUrl:" + this.requestUrl + ",error:" + ex.getMessage());
            if (autoDismissDialog) {
                dismissDialog();
            }
            doFailure(1, null, "网络连接失败");
        } else {
            if (autoDismissDialog) {
                dismissDialog();
            }
            Log.w("bbbb_http_request", "requestUrl:" + this.requestUrl + ",error:" + ex.getMessage());
            doFailure(1, null, "网络出错");
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Cancellation calls neither doSuccess nor doFailure, so the subclass only sees the dialog
        // close.
        if (autoDismissDialog) {
            dismissDialog();
        }
    }

    @Override
    public void onFinished() {
        if (autoDismissDialog) {
            dismissDialog();
        }
    }

    public abstract Dialog getDialog();

    /**
     * 访问服务器成功的返回数据处理
     *
     * @param entity
     */
    public abstract void doSuccess(T entity);

    /**
     * 访问服务器发生异常的处理
     *
     * @param type,1：表示发生网络异常，2：表示服务器返回错误
     * @param errorCode
     * @param message
     */
    public abstract void doFailure(int type, String errorCode, String message);

    /**
     * A timestamp that is not a valid long, including null, is stored as 0 instead of throwing.
     */
    public void setRequestUrlAndTimestamp(String requestUrl, String timestamp) {
        this.requestUrl = requestUrl;
        try {
            this.timestamp = Long.parseLong(timestamp);
        } catch (Exception e) {
            this.timestamp = 0;
        }
    }
}
