/*
 * Static entry point for payments: it stores the WeChat app id in preferences, records the
 * caller's callback and forwards each pay call to PayManager. WeChat results arrive later through
 * onWxResponse, which reports them to the stored callback only while a payment is marked pending.
 */
package pay;

import android.app.Application;
import android.content.Context;

import app.util2.PrefsUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayFacade {
    public static PayCallback callback;

    public static boolean wxPending;
    public static void init(Application application, String wxAppId) {
        //保存微信 AppId
        PayFacade.saveWxAppId(wxAppId);
    }

    public static void saveWxAppId(String appId) {
        PrefsUtils.putPref("sp_key_wx_app_id", appId);
    }

    public static void pay(Context context, String paymentMethod, String orderInfo, PayCallback callback) {
        //支付
        wxPending = true;
        PayFacade.callback = callback;

        switch (paymentMethod) {
            case "3"://微信
                PayManager.getInstance().pay(context, paymentMethod, orderInfo, callback);
                break;
            case "4": // 支付宝
                PayManager.getInstance().pay(context, paymentMethod, orderInfo, callback);
                break;
        }
    }

    public static void onWxResponse(BaseResp baseResponse) {
        if (!wxPending) {
            return;
        }

        if (baseResponse.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }

        if (null == callback) {
            return;
        }
        switch (baseResponse.errCode) {
            case 0:
                callback.onPaySuccess();
                break;

            case -2:
                callback.onPayCancel();
                break;

            case -1:
                callback.onPayError(baseResponse.errStr);
                break;
        }

        // Once past the checks above, the flag is cleared even for error codes other than 0, -2
        // and -1, which invoke no callback.
        wxPending = false;
    }

}
