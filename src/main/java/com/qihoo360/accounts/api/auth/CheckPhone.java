/*
 * Checks a phone number with the server through the checkPhone RPC and maps the reply to three
 * listener outcomes: success, unknown result or error. check verifies only that the network is
 * available before posting on the shared thread pool. Transport failures are both passed to the
 * listener and reported through ClientAuthKey.reportException.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;

public class CheckPhone {

    private final Context context;
    private final ClientAuthKey authKey;
    private final ICheckPhoneListener listener;

    public CheckPhone(Context context, ClientAuthKey authKey, ICheckPhoneListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;
    }

    /**
     * 无参数错误，异步方法，线程池执行
     */
    public void check(String areaCode, String mobile) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        UserCenterRpc urpc = new UserCenterRpc(context, authKey,
                "CommonAccount.checkPhone").params("account", areaCode + mobile);
        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                GeneralInfo info = new GeneralInfo();
                // Unparsable responses report 10002/20001 with no message.
                if (!info.from(result)) {
                    getListener(CheckPhone.this).onError(10002, 20001, null);
                } else {
                    // errno 1109 is singled out before the generic nonzero check, so it never
                    // reaches onError.
                    if (info.errno == 1109) {
                        getListener(CheckPhone.this).onResultUnKnow();
                    } else {
                        if (info.errno != 0) {
                            getListener(CheckPhone.this).onError(10000,
                                    info.errno, info.errmsg);
                        } else {
                            getListener(CheckPhone.this).onSuccess();
                        }
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                int error = 20107;
                if (e instanceof HttpRequestException) {
                    HttpRequestException hre = (HttpRequestException) e;
                    error = hre.getErrorCode();
                }
                getListener(CheckPhone.this).onError(10001, error,
                        e.getMessage());

                // Reported after the listener is notified, with the same code and message the
                // listener received.
                ClientAuthKey.reportException(error, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor for the listener, used inside the anonymous wrapper.
     */
    public static ICheckPhoneListener getListener(CheckPhone checkPhone) {
        return checkPhone.listener;
    }

}
