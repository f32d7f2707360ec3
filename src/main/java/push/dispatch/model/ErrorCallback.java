/*
 * Single-method callback that receives the exception of a failed operation.
 */
package push.dispatch.model;

public interface ErrorCallback {
    void onError(Exception e);
}
