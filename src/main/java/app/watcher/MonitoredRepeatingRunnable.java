/*
 * Wraps a periodically scheduled Runnable so each run is timed and then reset rather than removed,
 * letting one monitor entry serve every run.
 */
package app.watcher;

/**
 * 提供重复调度的{@link Runnable}执行时间检控, 每次执行后重置计时, 不移除被测对象
 * {@hide}
 */
public final class MonitoredRepeatingRunnable implements Runnable {

    public final Runnable runnable;
    public final TargetWatcherMonitor monitor;

    public MonitoredRepeatingRunnable(Runnable runnable, TargetWatcherMonitor monitor) {
        this.runnable = runnable;
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        // Relies on watch having been called once at scheduling time; with no entry, start and
        // reset do nothing.
        monitor.startTarget(runnable);
        try {
            runnable.run();
        } finally {
            monitor.resetTarget(runnable);
        }
    }

}
