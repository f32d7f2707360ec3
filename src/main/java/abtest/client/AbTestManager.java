/*
 * Per-process hub for test-update broadcasts. Action names are prefixed with the app's package
 * name, so the same action strings differ per app. Two receivers are registered lazily: one for
 * the completed action at init, and one for the update action while at least one listener is set.
 * Both are TestUpdateReceiver instances that look up the listeners map by the intent's "appKey"
 * extra. Registration methods are synchronized on the singleton so that the receiver fields and
 * the map are changed under one lock.
 */
package abtest.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.report.CommonUtil;
import app.report.ReportConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AbTestManager {

    public static final AbTestManager INSTANCE = new AbTestManager();

    /**
     * Builds a package-scoped action, e.g. package "com.example.app" plus ".TEST_UPDATED" gives
     * "com.example.app.TEST_UPDATED".
     */
    public static String actionName(Context context, String action) {
        return context.getPackageName() + action;
    }

    /**
     * The intent carries the app key as "appKey", which TestUpdateReceiver needs to find the
     * listener whose prefs flag it sets.
     */
    public static void sendUpdateCompleted(Context context, String appkey) {
        AbTestLog.logDebug("sendTestUpdateCompleted");
        Intent intent = new Intent(actionName(context, ".TEST_UPDATED_COMPLETED"));
        intent.putExtra("appKey", appkey);
        CommonUtil.sendBroadcastSafely(context, intent);
    }

    /**
     * Listeners keyed by app key; a second setListener for the same key replaces the first.
     */
    public Map<String, TestsUpdateListener> listeners = new HashMap<String, TestsUpdateListener>();

    public List<String> appKeys = new ArrayList<String>();
    public BroadcastReceiver completedReceiver;
    public BroadcastReceiver testUpdateReceiver;

    /**
     * Registers at most once per manager; the field is set before registerReceiver, so a second
     * call sees it and skips. Senders must hold ReportConstants.messagePermission for the
     * broadcast to be delivered.
     */
    public final synchronized void registerCompletedReceiver(Context context) {
        if (context == null) {
            AbTestLog.logErrorWithException("context is null.", new Throwable());
            return;
        }
        if (completedReceiver == null) {
            BroadcastReceiver receiver = new TestUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName(context, ".TEST_UPDATED_COMPLETED"));
            completedReceiver = receiver;
            context.registerReceiver(receiver, filter, ReportConstants.messagePermission, null);
        }
    }

    public final synchronized void setListener(String appKey, TestsUpdateListener l) {
        Context context = AbTestSdk.appContext;
        if (context == null) {
            AbTestLog.logErrorWithException("context is null.", new Throwable());
            return;
        }

        // A null listener means unregister: the receiver is dropped only when no app key is left
        // listening, so other keys keep getting updates.
        if (l == null) {
            listeners.remove(appKey);
            if (listeners.isEmpty() && testUpdateReceiver != null) {
                context.unregisterReceiver(testUpdateReceiver);
                testUpdateReceiver = null;
            }
            return;
        }

        // The update receiver is created on the first non-null listener and shared by all app
        // keys.
        if (testUpdateReceiver == null) {
            BroadcastReceiver receiver = new TestUpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionName(context, ".TEST_UPDATED"));
            testUpdateReceiver = receiver;
            context.registerReceiver(receiver, filter, ReportConstants.messagePermission, null);
        }
        listeners.put(appKey, l);
    }
}
