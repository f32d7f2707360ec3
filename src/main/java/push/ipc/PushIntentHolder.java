/*
 * Pairs an Intent with the PushReceiver meant to handle it, through two public fields and plain
 * getters.
 */
package push.ipc;

import android.content.Intent;

public class PushIntentHolder {

    public Intent intent;
    public PushReceiver receiver;

    public Intent getIntent() {
        return intent;
    }

    public PushReceiver getReceiver() {
        return receiver;
    }
}
