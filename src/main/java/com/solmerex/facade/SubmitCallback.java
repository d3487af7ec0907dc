/*
 * Receives whether a submitted value was written successfully.
 */
package com.solmerex.facade;

/**
 * submit的结果回调
 */
public interface SubmitCallback
{
    void onSubmit(boolean success);
}
