package cn.com.chinatelecom.account.api;

/**
 * Stand-in for the China Telecom one-tap login SDK (not served): its reply callback.
 */
public interface ResultListener {
    void onResult(String result);
}
