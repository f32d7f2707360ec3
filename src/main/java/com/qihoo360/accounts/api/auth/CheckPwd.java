/*
 * Asks the server whether a password is weak through the checkWeakPwd RPC, sending the password
 * RSA-encrypted. check loads the public key, builds the request and posts it on the shared thread
 * pool. Results reach the listener as onSuccess or onError, and transport failures are also
 * reported through ClientAuthKey.reportException.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.auth.p.UserCenterRsaManager;
import com.qihoo360.accounts.api.auth.p.model.GeneralInfo;
import com.qihoo360.accounts.api.http.HttpRequestException;
import com.qihoo360.accounts.api.http.p.AsyncStringPostRequestWrapper;
import com.qihoo360.accounts.api.http.p.AsyncThreadPoolExecutor;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.base.utils.RSAUtil;

public class CheckPwd {

    private final Context context;
    private final ClientAuthKey authKey;
    private final ICheckPwdListener listener;

    /**
     * One RSA key holder per instance, created in the constructor and loaded again on each check.
     */
    private final UserCenterRsaManager rsaManager;

    public CheckPwd(Context context, ClientAuthKey authKey, ICheckPwdListener listener) {
        this.context = context;
        this.authKey = authKey;
        this.listener = listener;

        rsaManager = new UserCenterRsaManager();
    }

    /**
     * 无参数错误，异步方法，线程池执行
     */
    public void check(String account, String password) {
        if (!NetCheckUtil.isNetworkAvailable(context)) {
            listener.onError(10001, 20100, "网络异常，连接服务器时出错");
            return;
        }

        // The key must be loaded before the encryption below, since getRsaPubKey supplies the key
        // passed to RSAUtil.
        rsaManager.initPubKey(context);
        UserCenterRpc urpc = new UserCenterRpc(context, authKey,
                "CommonAccount.checkWeakPwd")
                .params("account", account)
                .params("pwd", RSAUtil.encryptByPublic(password, rsaManager.getRsaPubKey()));
        new AsyncStringPostRequestWrapper(context, urpc) {

            @Override
            public void dataArrival(String result) {
                GeneralInfo info = new GeneralInfo();
                if (!info.from(result)) {
                    getListener(CheckPwd.this).onError(10002, 20001, null);
                } else {
                    // Only errno 0 counts as success, and the success callback receives no details
                    // of the response.
                    if (info.errno != 0) {
                        getListener(CheckPwd.this).onError(10000,
                                info.errno, info.errmsg);
                    } else {
                        getListener(CheckPwd.this).onSuccess();
                    }
                }
            }

            @Override
            public void exceptionCaught(Exception e) {
                // Defaults to 20107 unless an HttpRequestException provides its own code; the same
                // code is then passed to reportException.
                int error = 20107;
                if (e instanceof HttpRequestException) {
                    HttpRequestException hre = (HttpRequestException) e;
                    error = hre.getErrorCode();
                }
                getListener(CheckPwd.this).onError(10001, error,
                        e.getMessage());
                ClientAuthKey.reportException(error, e.getMessage(), e);
            }

        }.executeOnExecutor(AsyncThreadPoolExecutor.THREAD_POOL_EXECUTOR);
    }

    /**
     * Static accessor for the listener, used inside the anonymous wrapper.
     */
    public static ICheckPwdListener getListener(CheckPwd checkPwd) {
        return checkPwd.listener;
    }

}
