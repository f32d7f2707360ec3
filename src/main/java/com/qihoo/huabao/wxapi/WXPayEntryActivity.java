/*
 * Receives WeChat payment results. The SDK parses the intent, and onResp passes the response to
 * PayFacade. Unlike the login entry, this activity stays open until a response arrives and
 * finishes only then.
 */
package com.qihoo.huabao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util2.PrefsUtils;
import pay.PayFacade;

/**
 * Where WeChat delivers a payment's answer (the SDK looks for this name); it hands it to
 * PayFacade.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from preferences under "sp_key_wx_app_id"; the cast assumes that key
        // holds a String.
        api = WXAPIFactory.createWXAPI(this, (String) PrefsUtils.getPref("sp_key_wx_app_id", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Handles results delivered to the instance that is already running as well.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        PayFacade.onWxResponse(resp);
        finish();
    }
}
