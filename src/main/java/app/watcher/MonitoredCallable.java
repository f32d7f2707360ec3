/*
 * Wraps a Callable so that each call is registered, timed and then removed from the shared monitor
 * around the wrapped call.
 */
package app.watcher;

import java.util.concurrent.Callable;

/**
 * 提供{@link Callable}执行时间检控
 * {@hide}
 */
public final class MonitoredCallable<T> implements Callable<T> {

    public final Callable<T> callable;
    public final TargetWatcherMonitor monitor;

    public MonitoredCallable(Callable<T> callable, TargetWatcherMonitor monitor) {
        this.callable = callable;
        this.monitor = monitor;
    }

    @Override
    public final T call() throws Exception {
        monitor.watch(callable);
        monitor.startTarget(callable);
        try {
            return callable.call();
        } finally {
            // This runs in finally, so the entry is removed and listeners are told to stop even
            // when the call throws.
            monitor.stopTarget(callable);
        }
    }
}
