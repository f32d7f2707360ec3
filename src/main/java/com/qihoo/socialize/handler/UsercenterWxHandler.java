package com.qihoo.socialize.handler;

import android.app.Activity;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.Weixin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: asks the WeChat app for an authorization code; without the WeChat app it fails
 * with 3001.
 */
public class UsercenterWxHandler extends SocializeAuthHandler {

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        String appId = ((Weixin) mPlatform).getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            listener.onError("weixin", 3, new SocializeException(3001, -1, "WeChat is not installed"));
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qihoo_accounts";
        if (!api.sendReq(req)) {
            listener.onError("weixin", 3, new SocializeException(3004, -1, "WeChat refused the request"));
        }
    }
}
