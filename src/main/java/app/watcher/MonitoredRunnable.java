/*
 * Wraps a one-shot Runnable so that each run registers, times and removes its entry in the shared
 * monitor.
 */
package app.watcher;

/**
 * 提供{@link Runnable}执行时间检控
 * {@hide}
 */
public final class MonitoredRunnable implements Runnable {

    public final Runnable runnable;
    public final TargetWatcherMonitor monitor;

    public MonitoredRunnable(Runnable runnable, TargetWatcherMonitor monitor) {
        this.runnable = runnable;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Registration happens on the executing thread, so the recorded caller stack and enqueue
        // time come from the worker, not from the submitter.
        monitor.watch(runnable);
        monitor.startTarget(runnable);
        try {
            runnable.run();
        } finally {
            monitor.stopTarget(runnable);
        }
    }
}
