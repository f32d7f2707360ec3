/*
 * Receives HMS push tokens and passes each non-empty one to the rest of the push SDK.
 * onNewToken(String) skips the token when FCM push is both supported and selected. Otherwise it
 * sends a "manufacturer_token" command, stores the token in SharePreferenceUtils, and posts a
 * "key_on_token" PushMessageModel through PushMessageManager. Token errors are only logged before
 * the base class handles them.
 */
package com.beltavik;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.qihoo.manufacturer.PushMangerFactory;
import com.qihoo.manufacturer.PushMessageManager;
import com.qihoo.manufacturer.PushMessageModel;
import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.pushsdk.utils.SharePreferenceUtils;
import com.qihoo.qdas.QDasManager;

public class BeltaVikService extends HmsMessageService {
    private static final String TAG = "PushDemoLog";

    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";

    @Override
    public void onNewToken(String token, Bundle bundle) {
        super.onNewToken(token, bundle);
    }

    @Override
    public void onTokenError(Exception e) {
        Log.e("huawei","onTokenError:" + e);
        super.onTokenError(e);
    }

    @Override
    public void onNewToken(String token) {
        //获取token成功后回调接口
        Context context = AppContext.getContext();
        // Prefers the shared AppContext and falls back to this service's application context when
        // that is not yet set.
        if(context == null){
            context = this.getApplicationContext();
        }
        // Both checks must be true to skip the token; the empty branch means no HMS token is
        // forwarded or saved in that case.
        if (context != null && SharePreferenceUtils.getInstance(context).getSupportFCMPush() && PushMangerFactory.isUseFCM(context)) {
            //开启谷歌FCM推送
        }else {
            LogUtils.i(LogUtils.TAG, "----------huawei token=" + token);
            try {
                // A null or empty token is dropped without any report.
                if(!TextUtils.isEmpty(token)) {
                    PushMessageManager.getInstance().sendCommand(getApplicationContext(), "manufacturer_token", token);
                    SharePreferenceUtils.getInstance(getApplicationContext()).setManufacturerDeviceToken(token);

                    PushMessageModel pushMessageModel = new PushMessageModel();
                    pushMessageModel.messageSource = "huawei";
                    pushMessageModel.messageType = "key_on_token";
                    pushMessageModel.token = token;
                    PushMessageManager.getInstance().sendMessage(getApplicationContext(), pushMessageModel);
                }
            } catch (Throwable e) {
                QDasManager.onError(getApplicationContext(), e, "error_huawei");
            }
        }
    }

}
