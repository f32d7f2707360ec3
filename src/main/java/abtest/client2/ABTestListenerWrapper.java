package abtest.client2;

import android.content.Context;
import android.content.Intent;

import com.qihoo.sdk.report.abtest.ABTestListener;
import com.qihoo.sdk.report.abtest.ABTestLog;

/**
 * Calls the app's listener when tests change, then records that the change was delivered: in a
 * single process directly, otherwise by broadcasts (".TEST_UPDATED_COMPLETED" to the process that
 * keeps the tests, and with broadcastUpdates ".TEST_UPDATED" to the app's other processes).
 */
public final class ABTestListenerWrapper implements ABTestListener {
    private final Context context;
    private final String appKey;
    private final boolean multiProcess;
    private final boolean broadcastUpdates;
    private final ABTestListener listener;

    public ABTestListenerWrapper(Context context, String appKey, boolean multiProcess, boolean broadcastUpdates,
                                 ABTestListener listener) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.multiProcess = multiProcess;
        this.broadcastUpdates = broadcastUpdates;
        this.listener = listener;
    }

    @Override
    public void onTestsUpdated() {
        try {
            // The completion flag or broadcast goes out only if the listener returns. A throw
            // skips it, so the update is not marked as delivered.
            listener.onTestsUpdated();
            if (!multiProcess) {
                ABTestPrefs.putValue(context, appKey, ABTestPrefs.KEY_ABTEST_UPDATE_IS_COMPLETED, true);
                return;
            }
            // The completion broadcast is always sent before ".TEST_UPDATED".
            send(".TEST_UPDATED_COMPLETED");
            if (broadcastUpdates) {
                send(".TEST_UPDATED");
            }
        } catch (Throwable th) {
            ABTestLog.logError("onTestsUpdated", th);
        }
    }

    private void send(String suffix) {
        Intent intent = new Intent(ABTestListenerRegistry.actionName(context, suffix));
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra("appKey", appKey);
        context.sendBroadcast(intent);
    }
}
