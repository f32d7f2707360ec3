package abtest.client2;

import android.content.Context;

import com.qihoo.sdk.report.abtest.ABTestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The listener of each app key in this process, for the A/B broadcasts ABTestReceiver gets.
 */
public final class ABTestListenerRegistry {
    public static final ABTestListenerRegistry instance = new ABTestListenerRegistry();
    /**
     * One listener per app key. Registering again replaces the previous listener.
     */
    public final Map<String, ABTestListener> listeners = new HashMap<>();

    public synchronized void register(String appKey, ABTestListener listener) {
        listeners.put(appKey, listener);
    }

    /**
     * The app's own action name for an A/B broadcast, e.g. "<package>.TEST_UPDATED".
     */
    public static String actionName(Context context, String suffix) {
        // No separator is added, so the suffix must start with ".".
        return context.getPackageName() + suffix;
    }
}
