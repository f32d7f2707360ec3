/*
 * Holds the timing record for one watched task: the stack and time at registration, plus the
 * running thread, start time and last measured duration that the monitor updates. A startTime of
 * -1 means not running; markStarted sets it, and reset or clearTickState return every running
 * field to its idle value.
 */
package app.watcher;

import android.os.SystemClock;

/**
 * 执行监测对象, 包含注册以及执行相关信息, 参见{@link TargetWatcherMonitor}
 * {@hide}
 */
public final class WatchedTarget {

    public final StackTraceElement[] callerStack;
    /**
     * 即被测对象, {@link TargetWatcherMonitor}监随着其生命的结束而结束
     */
    public final Object target;
    /**
     * 注册时间, 或被测对象的构造时间, 毫秒
     */
    public final long enqueueTime;
    /**
     * 执行时长, 毫秒
     */
    public long tickTime;
    /**
     * 开始执行的时间点, 通常为在子线程中 {@link Runnable#run()} 或 {@link java.util.concurrent.Callable#call()}
     * 调用之前。如果用户添加了一个任务并设置了延迟, 那么这个时间点:
     * <p>
     * 1、将在预定的延迟之后。
     * <p>
     * 2、可能会由于线程调度而稍晚一点。
     */
    public long startTime = -1;
    /**
     * 执行线程
     */
    public Thread thread;

    /**
     * 上一次检测时的执行堆栈
     */
    public StackTraceElement[] tickStack;

    public WatchedTarget(StackTraceElement[] callerStack, Object target) {
        this.callerStack = callerStack;
        this.target = target;
        this.enqueueTime = SystemClock.elapsedRealtime();
    }

    public final void markStarted() {
        // Uses elapsedRealtime, which keeps counting through deep sleep and ignores wall-clock
        // changes, so durations stay valid.
        this.startTime = SystemClock.elapsedRealtime();
        this.thread = Thread.currentThread();
    }

    public final void reset() {
        this.tickTime = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    public final void clearTickState() {
        this.tickTime = 0;
        this.startTime = -1;
        this.tickStack = null;
        this.thread = null;
    }

    public final TargetKey getKey() {
        // The id is the target's hashCode widened to long, so distinct targets with equal hash
        // codes share an id in listeners that track by it.
        return new TargetKey(target.getClass(), target.hashCode());
    }

    public final static class TargetKey {
        public final Class targetClass;
        public final long targetId;

        public TargetKey(Class targetClass, long targetId) {
            this.targetClass = targetClass;
            this.targetId = targetId;
        }

        @Override
        public final String toString() {
            return "c:" + targetClass + ",id:" + targetId;
        }
    }
}
