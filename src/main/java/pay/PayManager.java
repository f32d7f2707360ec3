/*
 * Runs WeChat and Alipay payments through their SDKs from a process-wide singleton. pay stores the
 * context and callback, then dispatches on the method code. Code "3" builds a WeChat PayReq from
 * JSON order data and sends it through a freshly created IWXAPI. Code "4" runs the Alipay PayTask
 * on a new thread and posts its result map to the static handler, which reports the status to the
 * callback. WeChat outcomes do not come back here; PayFacade.onWxResponse reports them.
 */
package pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.common.pay.model.PayResult;
import app.util2.AlipayChecker;
import app.util2.PrefsUtils;
import app.util2.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.qihoo.pay.data.bean.WxPayAppEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayManager {

    public static volatile PayManager instance;
    public Context context;
    public static PayCallback callback;
    public IWXAPI wxApi;

    @SuppressLint("HandlerLeak")
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (null == callback) {
                        return;
                    }
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" maps to success and "6001" to cancel; any other status,
                    // including a missing one, reports resultInfo as an error.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        callback.onPaySuccess();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        callback.onPayCancel();
                    } else {
                        callback.onPayError(resultInfo);
                    }
                    break;
            }
        }
    };

    public final boolean isWxSupported() {
        boolean isInstalled = wxApi.isWXAppInstalled();
        // 已安装且手机微信的版本支持支付API
        return isInstalled && wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * Double-checked locking; the volatile instance field ensures other threads see a fully
     * constructed object.
     */
    public static PayManager getInstance() {
        if (null == instance) {
            synchronized (PayManager.class) {
                if (null == instance) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public final void payAlipay(String orderInfo) {
        if (!AlipayChecker.isAlipayInstalled(context)) {
            callback.onPayError("未安装支付宝");
            return;
        }
        if (!TextUtils.isEmpty(orderInfo)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // If the stored context is not an Activity, no PayTask runs and no message is
                    // posted, so the callback is never invoked; an empty orderInfo likewise
                    // returns without any callback.
                    if (context instanceof Activity) {
                        PayTask alipay = new PayTask((Activity) context);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }
            };
            new Thread(payRunnable).start();
        }
    }

    public final void payWechat(String orderInfo) {
        if (!TextUtils.isEmpty(orderInfo)) {
            WxPayAppEntity model = new Gson().fromJson(orderInfo, WxPayAppEntity.class);
            wxApi = WXAPIFactory.createWXAPI(context, null);
            // Reads the app id saved by PayFacade.saveWxAppId, so init must run before a WeChat
            // payment.
            String wxAppId = (String)PrefsUtils.getPref("sp_key_wx_app_id", "");
            wxApi.registerApp(wxAppId);
            // isWxSupported reads wxApi, so it must come after the API object is created and
            // registered above.
            if (isWxSupported()) {
                PayReq request = new PayReq();
                request.appId = model.appid;
                request.partnerId = model.partnerid;
                request.prepayId = model.prepayid;
                request.packageValue = model.packageValue;
                request.nonceStr = model.noncestr;
                request.timeStamp = model.timestamp;
                request.sign = model.sign;
                wxApi.sendReq(request);
            } else {
                if (callback != null) {
                    callback.onPayError("您未安装最新版本微信，不支持微信支付，请安装或升级微信版本");
                }
                ToastUtils.showToast(context,"您未安装最新版本微信，不支持微信支付，请安装或升级微信版本",1000);
            }
        }
    }

    public void pay(Context context, String paymentMethod, String orderInfo, PayCallback callback) {
        this.context = context;
        // Writes the shared static callback, so a later pay call replaces the one the Alipay
        // handler will report to.
        this.callback = callback;
        switch (paymentMethod) {
            case "3"://微信
                payWechat(orderInfo);
                break;
            case "4": // 支付宝
                payAlipay(orderInfo);
                break;
        }
    }

}
