/*
 * Runs a task between the monitor's start and stop calls without registering it, so only targets
 * registered beforehand, such as fixed-rate periodic tasks, are timed.
 */
package app.watcher2;

public final class StartStopRunnable implements Runnable {
    public final Runnable runnable;
    public final WatcherMonitor monitor;

    public StartStopRunnable(Runnable runnable, WatcherMonitor monitor) {
        this.runnable = runnable;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.start(runnable);
        try {
            runnable.run();
        } finally {
            // Stop runs in finally, so a throwing run still clears its timing, and the entry stays
            // registered for the next period.
            monitor.stop(runnable);
        }
    }

}
