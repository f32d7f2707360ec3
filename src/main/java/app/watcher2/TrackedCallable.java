/*
 * Registers, starts and finally unregisters a Callable around its call, so the monitor tracks it
 * only while it runs and drops it even when it throws.
 */
package app.watcher2;

import java.util.concurrent.Callable;

public final class TrackedCallable implements Callable {
    public final Callable task;
    public final WatcherMonitor monitor;

    public TrackedCallable(Callable task, WatcherMonitor monitor) {
        this.task = task;
        this.monitor = monitor;
    }

    @Override
    public final Object call() throws Exception {
        // Registration happens here on the worker thread, so the recorded caller stack and enqueue
        // time reflect when the call begins, not when it was submitted.
        monitor.register(task);
        monitor.start(task);
        try {
            return task.call();
        } finally {
            monitor.unregister(task);
        }
    }
}
