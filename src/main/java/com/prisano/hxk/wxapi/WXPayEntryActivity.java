/*
 * Screen the payment SDK opens with a result. onCreate and onNewIntent hand the intent to the
 * IWXAPI, which calls onResp, and onResp rebroadcasts the error code locally and finishes.
 */
package com.prisano.hxk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.prisano.hxk.update.SystemUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页，把结果广播给发起支付的页面(SystemUtils.wxPayCallbackAction)
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance is reused for a later
        // result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent(SystemUtils.wxPayCallbackAction);
        intent.putExtra("wxErrCode", resp.errCode);
        // Only receivers registered with LocalBroadcastManager in this process get the code, under
        // the extra wxErrCode.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
