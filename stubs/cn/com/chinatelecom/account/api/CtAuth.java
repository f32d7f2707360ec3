package cn.com.chinatelecom.account.api;

import android.content.Context;

/**
 * Stand-in for the China Telecom one-tap login SDK (not served): there is no carrier here, so
 * every request answers that no carrier login is available.
 */
public class CtAuth {

    private static final CtAuth INSTANCE = new CtAuth();
    private static final String UNAVAILABLE = "{\"result\":-1,\"msg\":\"no carrier login available\"}";

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String appSecret, Object config) {
    }

    public void requestPreLogin(Object config, ResultListener listener) {
        listener.onResult(UNAVAILABLE);
    }

    public void requestPreCode(Object config, ResultListener listener) {
        listener.onResult(UNAVAILABLE);
    }
}
