/*
 * Lets share code report which channel the user picked, or that the user cancelled.
 */
package share.callback;

/**
 * Describe:分享回调
 */
public interface ShareCallback {

    void clickShare(String channel);

    void onCancel();

}
