/*
 * Wraps a Runnable so the listener gets a, then b, before the run, and d afterwards in a finally
 * block, so d also follows a run that throws.
 */
package concurrent.tracking;

import com.qihoo.sdk.report.d.f_2;

/**
 * The start tracked runnable.
 */
public final class StartTrackedRunnable implements Runnable {
    public final Runnable runnable;
    public final f_2 listener;

    public StartTrackedRunnable(Runnable runnable, f_2 listener) {
        this.runnable = runnable;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.a(runnable);
        listener.b(runnable);

        try {
            runnable.run();
        } finally {
            listener.d(runnable);
        }
    }
}
