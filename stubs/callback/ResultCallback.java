package callback;

/**
 * Stand-in for the China Unicom one-tap login SDK (not served): its reply callback.
 */
public interface ResultCallback {
    void onResult(String result);
}
