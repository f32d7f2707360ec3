package com.qihoo.socialize.quick.login;

import android.content.Context;

import com.qihoo.socialize.quick.base.QucQuickCloudCheck;

import java.util.HashSet;

/**
 * Whether China Mobile one-tap login can be offered. The China Mobile SDK is not part of this
 * build, so after the SIM check every path reports that it can't.
 */
public class CmCheckTools {

    public interface CmLoginCheckListener {
        void onResult(boolean isSuccess, String phoneNumber, String msg);
    }

    /**
     * Always answers false with an empty phone number; only the message depends on the SIM.
     */
    public static void isCanUseByUnPreLogin(Context context, String appId, String appKey, final CmLoginCheckListener listener) {
        QucQuickCloudCheck.cloudCheck(context, new QucQuickCloudCheck.CloudCheckListener() {
            @Override
            public void onCloudShow(HashSet<QucQuickCloudCheck.Type> types) {
                // The set lacks CMLogin when another carrier's SIM matched.
                listener.onResult(false, "", types.contains(QucQuickCloudCheck.Type.CMLogin)
                        ? "China Mobile login is not available" : "not a China Mobile SIM");
            }

            @Override
            public void onCloudHide() {
                listener.onResult(false, "", "not a China Mobile SIM");
            }

            @Override
            public void onCloudError(int errorCode, int subCode, String message) {
                // The sub code goes in brackets after the message, e.g. "timeout" and 5 give
                // "timeout[5]".
                listener.onResult(false, "", message + "[" + subCode + "]");
            }
        });
    }
}
