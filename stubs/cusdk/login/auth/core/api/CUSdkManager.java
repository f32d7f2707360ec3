package cusdk.login.auth.core.api;

import android.content.Context;

import callback.ResultCallback;

/**
 * Stand-in for the China Unicom one-tap login SDK (not served): there is no carrier here, so
 * pre-login answers that no carrier login is available.
 */
public class CUSdkManager {

    private static final CUSdkManager INSTANCE = new CUSdkManager();

    public static CUSdkManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId, String appKey) {
        return true;
    }

    public void preLogin(int timeoutMs, ResultCallback callback) {
        callback.onResult("{\"resultCode\":1,\"resultMsg\":\"no carrier login available\",\"resultData\":{}}");
    }
}
