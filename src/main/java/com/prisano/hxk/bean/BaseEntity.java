/*
 * Base for server responses. Success depends only on comparing code with Constants.DEFAULT_CODE.
 */
package com.prisano.hxk.bean;

import com.prisano.hxk.net.Constants;

/**
 * 后台返回数据的基类，code为"0"表示成功
 */
public class BaseEntity {
    private String code;
    private String msg;

    public BaseEntity() {
    }

    public BaseEntity(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public boolean isResultOk() {
        // equals is called on the constant, so a null code gives false instead of throwing.
        return Constants.DEFAULT_CODE.equals(code);
    }

    public String getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return msg;
    }
}
