/*
 * Decides whether one-tap login through the CtAuth SDK can be used and reports the outcome through
 * a CTLoginCheckListener. isCanUseByUnPreLogin runs the cloud check first, and goes on to doCTPre
 * only when the returned type set contains CTLogin. doCTPre initializes CtAuth and requests a
 * pre-login. Its JSON reply counts as success only when result is 0 and data.operatorType is "CT";
 * then data.number is passed on as the phone number. Every other outcome reports failure with a
 * message, and every pre-login failure also sends a one_ct_preGetNumberFail_jk stat event.
 */
package com.qihoo.socialize.quick.ct;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.ResultListener;

import com.qihoo.socialize.quick.base.QucQuickCloudCheck;
import com.qihoo.socialize.quick.base.QucSIMCheck;
import com.qihoo.socialize.quick.base.QuickReportInfo;
import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.AccountReportUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CTCheckTools {

    public static void isCanUseByUnPreLogin(final Context context, final String appKey, final String appSecret, final CTLoginCheckListener checkListener) {
        QucQuickCloudCheck.cloudCheck(context, new QucQuickCloudCheck.CloudCheckListener() {
            @Override
            public void onCloudShow(HashSet<QucQuickCloudCheck.Type> typeSet) {
                // A set without CTLogin fails at once, with no SDK call.
                if (typeSet.contains(QucQuickCloudCheck.Type.CTLogin)) {
                    doCTPre(context, appKey, appSecret, checkListener);
                } else {
                    onCTResult(checkListener, false, "", "typeSet.contains(QucQuickCloudCheck.Type.CTLogin) is false");
                }
            }

            @Override
            public void onCloudHide() {
                // A hidden cloud result is reported the same way as a set without CTLogin, using
                // the same message.
                onCTResult(checkListener, false, "", "typeSet.contains(QucQuickCloudCheck.Type.CTLogin) is false");
            }

            @Override
            public void onCloudError(int errorCode, int subCode, String msg) {
                // The sub code is appended in brackets, so msg "timeout" with subCode 3 gives
                // "timeout[3]".
                onCTResult(checkListener, false, "", msg + "[" + subCode + "]");
            }
        });
    }

    public static void doCTPre(final Context context, String appKey, String appSecret, final CTLoginCheckListener checkListener) {
        // The SDK is initialized again on every call, before the pre-login request that depends on
        // it.
        CtAuth.getInstance().init(context, appKey, appSecret, null);
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String s) {
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getInt throws JSONException when "result" is missing or not a number,
                        // and the catch below reports that as a failure.
                        if (jsonObject.getInt("result") == 0) {

                            JSONObject object = jsonObject.getJSONObject("data");

                            // optString returns "" for a missing key, so a reply without
                            // operatorType fails the CT comparison.
                            String operatorType = object.optString("operatorType");
                            if ("CT".equals(operatorType)) {
                                // A missing number gives an empty string, but the result is still
                                // reported as a success.
                                String number = object.optString("number");
                                onCTResult(checkListener, true, number, "");
                            } else {
                                onCTResult(checkListener, false, "", "operatorType is not CT :" + s);
                                Map<String, String> event = new HashMap<>();
                                event.put("error", "operatorType is not CT :" + s);
                                QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", event);
                            }
                        } else {
                            onCTResult(checkListener, false, "", "result is not 0 :" + s);
                            // Only a non-zero result also forwards the whole JSON reply to
                            // AccountReportUtils under "ct_login".
                            AccountReportUtils.report(context,"ct_login",new QuickReportInfo(jsonObject));
                            Map<String, String> event = new HashMap<>();
                            event.put("error", "result is not 0 :" + s);
                            QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", event);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The listener gets a "crash with" message, while the stat event below
                        // records "exception with" and the same text.
                        onCTResult(checkListener, false, "", "crash with " + e.getMessage());
                        Map<String, String> event = new HashMap<>();
                        event.put("error", "exception with " + e.getMessage());
                        QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", event);
                    }
                } else {
                    onCTResult(checkListener, false, "", "PreLogin return empty message");
                    Map<String, String> event = new HashMap<>();
                    event.put("error", "PreLogin return empty message");
                    QHStatManager.getInstance().onEvent("one_ct_preGetNumberFail_jk", event);
                }

            }
        });
    }

    private static boolean isCanUseCT(Context context) {
        return QucSIMCheck.simCheck(context, new String[]{"46003", "46005", "46011"});
    }

    /**
     * With a null listener the result is dropped without notice.
     */
    private static void onCTResult(CTLoginCheckListener checkListener, boolean isSuccess, String phoneNumber, String msg) {
        if (null != checkListener) {
            checkListener.onResult(isSuccess, phoneNumber, msg);
        }
    }

    public interface CTLoginCheckListener {

        void onResult(boolean isSuccess, String phoneNumber, String msg);
    }


}
