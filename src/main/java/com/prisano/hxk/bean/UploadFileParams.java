package com.prisano.hxk.bean;

import android.text.TextUtils;

/**
 * Parameter class for uploading a file, including three fields: taskId, filePath, header.
 */
public class UploadFileParams {
    private String taskId;
    /**
     * File path
     */
    private String filePath;
    private String header;

    public String getTaskId() {
        if (TextUtils.isEmpty(taskId)) {
            return "";
        }
        return taskId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getHeader() {
        return header;
    }
}
