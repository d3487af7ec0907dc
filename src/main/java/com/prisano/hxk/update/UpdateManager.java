/*
 * Runs the in-app update flow for one Activity. checkUpdate posts the app type and build version
 * to the version endpoint, and the reply decides whether UpdateDialog appears. Confirming starts
 * downloadUpdate, which saves the APK to external storage behind a progress dialog, hands the file
 * to the installer and finishes the Activity. Each check outcome that shows no dialog, and each
 * cancelled plain or interval prompt, reports onUpdateSkipped to the optional listener. A refused
 * forced update finishes the Activity instead.
 */
package com.prisano.hxk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.prisano.hxk.bean.UpdateAppEntity;
import com.prisano.hxk.net.ApiUrls;
import com.prisano.hxk.net.Constants;
import com.prisano.hxk.net.FileDownloadCallback;
import com.prisano.hxk.net.NetworkUtils;
import com.prisano.hxk.net.RequestUtils;
import com.prisano.hxk.net.ResultCallback;
import com.prisano.hxk.ui.DownloadProgressDialog;
import com.prisano.hxk.ui.UpdateDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;

public class UpdateManager {
    /**
     * Hosts every dialog and is finished after install or when a forced update is refused, so it
     * must still be alive when the callbacks arrive.
     */
    private Activity mActivity;
    private UpdateCallback updateListener;

    public UpdateManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns this so listener setup can be chained before checkUpdate; a null listener is
     * allowed, and every notification checks for it.
     */
    public UpdateManager setUpdateListener(UpdateCallback updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    /**
     * An empty URL or an unmounted SD card ends the call with no dialog and no listener callback.
     */
    public void downloadUpdate(final String url, final int updateType) {
        if (TextUtils.isEmpty(url) || !SystemUtils.isSdCardMounted()) {
            return;
        }
        // A fresh progress dialog is built for each attempt; the download callbacks show it, feed
        // it progress and hide it on success or failure.
        final DownloadProgressDialog progressDialog = new DownloadProgressDialog(mActivity);
        String cacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hxkRelease.apk";
        RequestUtils.download(url, cacheFilePath, new FileDownloadCallback() {
            @Override
            public void doFailed() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The failure dialog cannot be dismissed with back; retrying calls downloadUpdate
                // again with the same URL and type.
                new AlertDialog.Builder(mActivity).setCancelable(false).setMessage("下载安装文件失败，请检查手机网络是否正常。").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadUpdate(url, updateType);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing to retry a forced update (Constants.CODE_THREE) closes the
                        // Activity; other types report onUpdateSkipped so the caller can carry on.
                        if (updateType == Constants.CODE_THREE) {
                            mActivity.finish();
                        } else {
                            if (updateListener != null) {
                                updateListener.onUpdateSkipped();
                            }
                        }
                    }
                }).create()
                        .show();
            }

            @Override
            public void doSuccess(File result) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The Activity finishes right after the install request is handed off, and
                // onUpdateSkipped is not called on this path.
                installApk(result);
                mActivity.finish();
            }

            @Override
            public void doLoading(long total, long current, boolean isDownloading) {
                // Progress reaches the dialog only while it is showing, so values arriving before
                // doStarted are dropped.
                if (progressDialog.isShowing()) {
                    progressDialog.updateProgress(total, current);
                }
            }

            @Override
            public void doStarted() {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    private void installApk(File apkFile) {
        AndPermission.with(mActivity).install().file(apkFile).start();
    }

    /**
     * 在线升级
     */
    public void checkUpdate() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Both values are sent as strings, buildVersion being SystemUtils' integer version
            // code.
            HashMap<String, String> params = new HashMap<>();
            params.put("appType", "2");
            params.put("buildVersion", String.valueOf(SystemUtils.getVersionCode()));
            RequestUtils.post(ApiUrls.CHECK_VERSION_URL, null, params, new ResultCallback<UpdateAppEntity>(UpdateAppEntity.class) {
                @Override
                public Dialog getDialog() {
                    return null;
                }

                @Override
                public void doSuccess(UpdateAppEntity entity) {
                    final UpdateAppEntity.AppInfo appInfo = entity.getApp();
                    // A missing AppInfo or isUpdate false means no update and is reported as
                    // skipped.
                    if (null != appInfo && appInfo.isUpdate()) {
                        final String url = appInfo.getUrl();
                        switch (appInfo.getUpdateType()) {
                            case Constants.CODE_ONE:
                                // Shown only when the server's scn differs from the one saved on
                                // the last cancel. For example, after cancelling scn 5, a reply
                                // with scn 5 is skipped until the server sends 6.
                                if (AppCache.getInstance().isNewCommonUpdateVersion(appInfo.getScn())) {
                                    UpdateDialog updateDialog = new UpdateDialog(mActivity, appInfo);
                                    updateDialog.setCallback(new UpdateDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            downloadUpdate(url, Constants.CODE_ONE);
                                        }

                                        @Override
                                        public void onCanceled() {
                                            // Saving on cancel is what suppresses this prompt;
                                            // confirming saves nothing, so a failed or abandoned
                                            // download prompts again on the next check.
                                            AppCache.getInstance().saveCommonUpdateVersion(appInfo.getScn());
                                            if (updateListener != null) {
                                                updateListener.onUpdateSkipped();
                                            }
                                        }
                                    });
                                    updateDialog.show();
                                } else {
                                    if (updateListener != null) {
                                        updateListener.onUpdateSkipped();
                                    }
                                }
                                break;
                            case Constants.CODE_TWO:
                                // With nothing saved, AppCache returns 0, so the first reminder
                                // always shows.
                                if (System.currentTimeMillis() > AppCache.getInstance().getImportantUpdateNextTime()) {
                                    UpdateDialog updateDialog = new UpdateDialog(mActivity, appInfo);
                                    updateDialog.setCallback(new UpdateDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            downloadUpdate(url, Constants.CODE_TWO);
                                        }

                                        @Override
                                        public void onCanceled() {
                                            // Stores now plus the server's interval; for example,
                                            // interVals 1 with unit d holds the prompt back for
                                            // 86,400,000 ms.
                                            AppCache.getInstance().saveImportantUpdateLastTime(System.currentTimeMillis());
                                            AppCache.getInstance().saveImportantUpdateInterval(appInfo.getInterVals(), appInfo.getIntervalUnit());
                                            if (updateListener != null) {
                                                updateListener.onUpdateSkipped();
                                            }
                                        }
                                    });
                                    updateDialog.show();
                                } else {
                                    if (updateListener != null) {
                                        updateListener.onUpdateSkipped();
                                    }
                                }
                                break;
                            case Constants.CODE_THREE:
                                // Forced updates ignore all cached state and show on every check.
                                UpdateDialog updateDialog = new UpdateDialog(mActivity, appInfo);
                                updateDialog.setCallback(new UpdateDialog.Callback() {
                                    @Override
                                    public void onConfirm() {
                                        downloadUpdate(url, Constants.CODE_THREE);
                                    }

                                    @Override
                                    public void onCanceled() {
                                        mActivity.finish();
                                    }
                                });
                                updateDialog.show();
                                break;
                            // An unrecognised updateType is treated as no update.
                            default:
                                if (updateListener != null) {
                                    updateListener.onUpdateSkipped();
                                }
                                break;
                        }
                    } else {
                        if (updateListener != null) {
                            updateListener.onUpdateSkipped();
                        }
                    }
                }

                @Override
                public void doFailure(int type, String errorCode, String message) {
                    // A network or server error during the check is treated like no update, so the
                    // caller continues.
                    if (updateListener != null) {
                        updateListener.onUpdateSkipped();
                    }
                }
            });
        } else {
            if (updateListener != null) {
                updateListener.onUpdateSkipped();
            }
        }
    }

    /**
     * Single hook telling the caller that the update flow will not proceed.
     */
    public interface UpdateCallback {
        void onUpdateSkipped();
    }
}
