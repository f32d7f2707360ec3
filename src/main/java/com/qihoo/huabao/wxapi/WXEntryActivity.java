/*
 * Receives WeChat login results for the app. It passes the incoming intent to the WeChat SDK and
 * forwards each response to the accounts SDK's handler registered as "weixin". The activity
 * finishes right after the first intent is handled.
 */
package com.qihoo.huabao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.socialize.AuthApi;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo.socialize.handler.UsercenterWxHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Where WeChat delivers a login's answer (the SDK looks for this name); it hands it to the
 * WeChat login handler of the accounts SDK.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A response reaches the handler only when that handler is a UsercenterWxHandler;
        // otherwise it is dropped. Requests arriving in onReq are ignored.
        SocializeAuthHandler handler = AuthApi.get(this).getHandler("weixin");
        if (handler instanceof UsercenterWxHandler) {
            ((UsercenterWxHandler) handler).onResp(resp);
        }
    }
}
