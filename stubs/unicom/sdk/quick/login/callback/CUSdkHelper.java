package unicom.sdk.quick.login.callback;

import callback.ResultCallback;

/**
 * Stand-in for the China Unicom one-tap login SDK (not served): there is no carrier here, so an
 * access-code request answers that no carrier login is available.
 */
public class CUSdkHelper {

    private static final CUSdkHelper INSTANCE = new CUSdkHelper();

    public static CUSdkHelper getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void requestAccessCode(int timeoutMs, ResultCallback callback) {
        callback.onResult("{\"resultCode\":1,\"resultMsg\":\"no carrier login available\",\"resultData\":{}}");
    }
}
