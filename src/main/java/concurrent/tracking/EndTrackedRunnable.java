/*
 * Wraps a Runnable so the listener's b is called before it runs and c afterwards in a finally
 * block, so c still follows a run that throws.
 */
package concurrent.tracking;

import com.qihoo.sdk.report.d.f_2;

/**
 * The end tracked runnable.
 */
public final class EndTrackedRunnable implements Runnable {
    public final Runnable runnable;
    public final f_2 listener;

    public EndTrackedRunnable(Runnable runnable, f_2 listener) {
        this.runnable = runnable;
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.b(runnable);

        try {
            runnable.run();
        } finally {
            listener.c(runnable);
        }
    }
}
