/*
 * Does the same register, start, run and unregister sequence for Runnables; each run creates a
 * fresh tracking entry keyed by the wrapped object.
 */
package app.watcher2;

public final class TrackedRunnable implements Runnable {
    public final Runnable runnable;
    public final WatcherMonitor monitor;

    public TrackedRunnable(Runnable runnable, WatcherMonitor monitor) {
        this.runnable = runnable;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.register(runnable);
        monitor.start(runnable);
        try {
            runnable.run();
        } finally {
            // Unregistering removes the entry from the map, so later ticks no longer measure this
            // run.
            monitor.unregister(runnable);
        }
    }
}
