/*
 * Receives the outcome of a payment: success, user cancellation, or an error with its message.
 */
package pay;

public interface PayCallback {

    void onPaySuccess();

    void onPayCancel();

    void onPayError(String errorMessage);

}
