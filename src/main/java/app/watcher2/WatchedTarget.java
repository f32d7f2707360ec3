/*
 * Holds per-task timing state. Creation time and stack are fixed at registration, while start
 * time, running thread, measured delay and sampled stack change as the monitor starts, ticks and
 * resets the task. A start time of -1 marks a target that is not running, and the monitor's tick
 * skips such targets when computing delays.
 */
package app.watcher2;

import android.os.SystemClock;

public final class WatchedTarget {

    public WatchedTarget(StackTraceElement[] callerStack, Object target) {
        this.callerStack = callerStack;
        this.target = target;
        this.enqueueTime = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds since boot from elapsedRealtime, so changes to the wall clock do not affect it.
     */
    public final long enqueueTime;
    public final StackTraceElement[] callerStack;
    public final Object target;

    public long tickDelay;
    public long startTime = -1;
    public StackTraceElement[] tickStack;
    public Thread thread;

    /**
     * Must run on the thread executing the task, since ticks sample that thread's stack.
     */
    public final void markStarted() {
        this.startTime = SystemClock.elapsedRealtime();
        this.thread = Thread.currentThread();
    }

    public final void reset() {
        this.tickDelay = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    public final void clear() {
        this.tickDelay = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    /**
     * Built from the target's class and hashCode, with the int hash widened to long; the reporting
     * listener uses only this id to suppress repeats.
     */
    public final WatchedTarget.Identity getIdentity() {
        return new Identity(target.getClass(), target.hashCode());
    }

    public static final class Identity {
        public final Class type;
        public final long id;

        public Identity(Class type, long id) {
            this.type = type;
            this.id = id;
        }

        @Override
        public final String toString() {
            StringBuilder sb = new StringBuilder();
            return sb.append("c:").append(this.type).append(",id:").append(this.id).toString();
        }
    }
}
