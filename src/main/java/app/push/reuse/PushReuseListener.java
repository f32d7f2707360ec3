/*
 * Callbacks telling the owner whether this process won or lost.
 */
package app.push.reuse;

public interface PushReuseListener {
    void onPushStart();
    void onPushStop();
}
