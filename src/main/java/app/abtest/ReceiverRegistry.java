/*
 * Process-wide registry, shared through INSTANCE, that maps each app key to one
 * TestsUpdateListener. It lazily registers two TestUpdateReceiver instances, both limited to
 * senders holding ConfigStrings.messagePermission: one for the package-prefixed .TEST_UPDATED
 * action while any listener exists, and one for .TEST_UPDATED_COMPLETED. The instance methods are
 * synchronized on the registry. A listener must be registered for a key before TestUpdateReceiver
 * acts on either broadcast for it.
 */
package app.abtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.net.support.ConfigStrings;
import app.net.support.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReceiverRegistry {
    /**
     * Holds at most one listener per app key; registering again replaces the previous one.
     */
    public Map<String, TestsUpdateListener> listenersByAppKey = new HashMap<String, TestsUpdateListener>();
    public List<String> registeredKeys = new ArrayList<>();

    public BroadcastReceiver testUpdateReceiver;
    public BroadcastReceiver completedReceiver;

    public static final ReceiverRegistry INSTANCE = new ReceiverRegistry();

    /**
     * The receiver side sets that key's completed flag, provided a listener for the key is
     * registered in the receiving process.
     */
    public static void sendTestUpdateCompleted(Context context, String appKey) {
        ABTestLogger.logDebug("sendTestUpdateCompleted");
        Intent i = new Intent(ReceiverRegistry.getActionName(context, ".TEST_UPDATED_COMPLETED"));
        i.putExtra("appKey", appKey);
        CommonUtil.sendBroadcast(context, i);
    }

    public synchronized void registerCompletedReceiver(Context context) {

        if (context == null) {
            ABTestLogger.logException("context is null.", new Throwable());
            return;
        }

        // Registered once; later calls find it set and do nothing, and it stays registered.
        if (completedReceiver == null) {
            BroadcastReceiver updateReceiver1 = new TestUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            String testUpdatedCompletedACtionNAme = ReceiverRegistry.getActionName(context, ".TEST_UPDATED_COMPLETED");
            intentFilter.addAction(testUpdatedCompletedACtionNAme);

            completedReceiver = updateReceiver1;
            context.registerReceiver(
                    updateReceiver1,
                    intentFilter, ConfigStrings.messagePermission,
                    null);
        }
    }


    /**
     * A null listener removes the appKey; the receiver shared by all keys is unregistered once no
     * listener is left.
     */
    public synchronized void registerListener(String appKey, TestsUpdateListener listener) {

        // While this static context is null, nothing is registered and the listener is dropped.
        Context context = ABTest.appContext;

        if (context == null) {
            ABTestLogger.logException("context is null.", new Throwable());
            return;
        }

        if (listener == null) {
            this.listenersByAppKey.remove(appKey);
            if (this.listenersByAppKey.isEmpty() && testUpdateReceiver != null) {
                context.unregisterReceiver(testUpdateReceiver);
                testUpdateReceiver = null;
            }
            return;
        }

        // The receiver is created only on the first listener and is shared by all keys.
        if (testUpdateReceiver == null) {
            BroadcastReceiver updateReceiver1 = new TestUpdateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            String testUpdatedACtionNAme = ReceiverRegistry.getActionName(context, ".TEST_UPDATED");
            intentFilter.addAction(testUpdatedACtionNAme);

            testUpdateReceiver = updateReceiver1;
            context.registerReceiver(
                    updateReceiver1,
                    intentFilter, ConfigStrings.messagePermission,
                    null);
        }

        this.listenersByAppKey.put(appKey, listener);
    }


    /**
     * Prefixes the action with the package name: package example.app and .TEST_UPDATED give
     * example.app.TEST_UPDATED.
     */
    public static String getActionName(Context context, String action) {
        return context.getPackageName() + action;
    }


}
