package com.qihoo.socialize.handler;

import android.app.Activity;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.Weixin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat login: asks the WeChat app for an authorization code; without the WeChat app it fails
 * with 30000 / 35003, which the login presenter shows as not installed. WeChat answers in the
 * app's WXEntryActivity, which hands the answer to onResp.
 */
public class UsercenterWxHandler extends SocializeAuthHandler {

    /** The authorization waiting for WeChat's answer. */
    private AuthListener mListener;

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        // mPlatform must be a Weixin, or this cast throws.
        String appId = ((Weixin) mPlatform).getAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Checked before registering, so a missing WeChat app fails at once with 30000 / 35003.
        if (!api.isWXAppInstalled()) {
            listener.onError("weixin", 3, new SocializeException(30000, 35003, "WeChat is not installed"));
            return;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "qihoo_accounts";
        // Set before sendReq so the answer can find it, and cleared again if WeChat refuses, so
        // nothing stale waits.
        mListener = listener;
        if (!api.sendReq(req)) {
            mListener = null;
            listener.onError("weixin", 3, new SocializeException(3004, -1, "WeChat refused the request"));
        }
    }

    /** WeChat's answer: the code goes on to the listener, or the cancel or error. */
    public void onResp(BaseResp resp) {
        AuthListener listener = mListener;
        // Answers with no authorization pending, or of a kind other than SendAuth, are ignored.
        if (listener == null || !(resp instanceof SendAuth.Resp)) {
            return;
        }
        // Cleared before calling out, so each authorization is answered once even if a second
        // answer arrives.
        mListener = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("code", ((SendAuth.Resp) resp).code);
            listener.onComplete("weixin", 1, params);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onCancel("weixin", 1);
        } else {
            listener.onError("weixin", 3, new SocializeException(3004, resp.errCode, resp.errStr));
        }
    }

    @Override
    public void destroy() {
        mListener = null;
    }
}
