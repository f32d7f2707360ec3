/*
 * Contract for activation strategies: start with a trigger callback, then activate.
 */
package app.active;

import android.content.Context;

public interface ActiveStrategy {
    void start(Context context, TriggerCallback callBack);

    void activate();
}
