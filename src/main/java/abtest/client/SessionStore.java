/*
 * Wraps a tests-updated listener so its callback runs on the main thread, then marks the update
 * complete for appKey. The context and listener are held weakly: if the listener has been
 * collected nothing runs, and if the context has been collected only the callback runs.
 */
package abtest.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import sdk.report.core.AppkeyAwaitTask;

public final class SessionStore implements TestsUpdateListener {
    public final String appKey;
    public final boolean clearOnUpdate;
    public final WeakReference<Context> contextRef;
    public final WeakReference<TestsUpdateListener> listenerRef;
    public final Handler mainHandler;
    public final boolean isSilent;

    public SessionStore(Context context, String appKey, boolean clearOnUpdate, boolean isSilent, final TestsUpdateListener listener) {
        this.appKey = appKey;
        this.isSilent = isSilent;
        this.clearOnUpdate = clearOnUpdate;
        contextRef = new WeakReference<>(context);
        listenerRef = listener != null ? new WeakReference<>(listener) : null;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onTestsUpdated() {
        // Forward the update to the wrapped listener on the main thread.
        mainHandler.post(new AppkeyAwaitTask(false) {
            @Override
            public final void doWork() throws Throwable {
                // When a listener was given but has been collected, the completion handling below
                // is skipped as well.
                if (listenerRef != null) {
                    TestsUpdateListener listener = listenerRef.get();
                    if (listener == null) {
                        return;
                    }
                    listener.onTestsUpdated();
                }
                // Silent mode only forwards the callback.
                if (isSilent) {
                    return;
                }
                if (contextRef.get() == null) {
                    return;
                }
                // clearOnUpdate hands completion to AbTestManager instead of setting the flag;
                // otherwise KEY_ABTEST_UPDATE_IS_COMPLETED goes back to true after AbTestUpdater
                // set it to false.
                if (clearOnUpdate) {
                    AbTestManager.sendUpdateCompleted(contextRef.get(), appKey);
                    return;
                }
                if (!AbTestPrefs.getBoolean(contextRef.get(), appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
                    AbTestPrefs.put(contextRef.get(), appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                }
            }
        });
    }

}
