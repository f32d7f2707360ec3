/*
 * Keeps a weakly keyed table from tasks to their timing records and fans each lifecycle event out
 * to the registered listeners. Wrappers call watch, then startTarget, then stopTarget or
 * resetTarget around a task. A trigger periodically calls tickWatchers, which measures how long
 * each started task has run, snapshots its thread's stack, and asks each listener whether to
 * report a lag. The table is guarded by lock, while listeners sit in a copy-on-write list so most
 * events can be sent without holding it.
 */
package app.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.report.CommonUtil;
import app.report.ReportConstants;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 执行监测管理器, 使用{@link #watch(Object)}为一个任务提供监测， 可通过{@link #watchers}中{@code target: watchedTarget}
 * 形式实时确定监测任务的信息, 同时通知{@link WatcherListener}注册以及执行状态变更,{@link Trigger} 触发{@link WatcherListener}
 * 执行时间检测通知, 可为{@link ScheduledTickTrigger}或{@link TimeTickReceiverTrigger}
 * <p>
 * 任务状态可分为:
 * <p>
 * <p>
 * {@link WatcherListener#onTargetRegistered(WatchedTarget)}
 * {@link WatchedTarget#callerStack}确定调用栈, {@link WatchedTarget#target}为执行任务
 * <p>
 * {@link WatcherListener#onTargetStarted(WatchedTarget)}
 * 当通过{@link WatchedTarget#markStarted()} 标记开始执行时
 * <p>
 * {@link WatcherListener#onLagDetected(WatchedTarget)} {@link WatchedTarget#tickTime}为执行时长,
 * {@link WatchedTarget#tickStack}当时的执行栈
 * <p>
 * {@link WatcherListener#onTargetReset(WatchedTarget)} 当通过{@link WatchedTarget#reset()} 标记重置时
 * <p>
 * {@link WatcherListener#onTargetStopping(WatchedTarget)} 任务结束通知
 * {@hide}
 */
public final class TargetWatcherMonitor {

    private static final String TAG = "TargetWatchersMonitor";

    /**
     * Weak keys let an entry disappear once its task is otherwise unreachable. WeakHashMap is not
     * thread-safe, so every access goes through lock.
     */
    public final Map<Object, WatchedTarget> watchers = new WeakHashMap<>();

    public final Object lock = new Object();

    public final List<WatcherListener> listeners = new CopyOnWriteArrayList<>();

    public final ExecutorService executor = CommonUtil.createExecutor();

    public Trigger trigger;

    /**
     * Example: a task started at 10000 ms and checked at 42000 ms gets tickTime 32000, which
     * exceeds a 30000 ms limit. Entries not yet started keep their old tickTime but are still
     * offered to listeners, which are called while lock is held.
     */
    public static void tickWatchers(TargetWatcherMonitor manager) {
        CommonUtil.logDebug(TAG, "tickWatchers");
        synchronized (manager.lock) {
            for (WatchedTarget target : manager.watchers.values()) {
                if (target.startTime >= 0) {
                    target.tickTime = SystemClock.elapsedRealtime() - target.startTime;
                    // The stack is read from the thread recorded by markStarted, showing where the
                    // task is at this tick.
                    target.tickStack = target.thread.getStackTrace();
                }
                for (WatcherListener listener : manager.listeners) {
                    if (listener.isLagging(target)) {
                        listener.onLagDetected(target);
                    }
                }
            }
        }
    }

    /**
     * The stack captured here belongs to whichever thread calls watch, and watching the same
     * target again replaces its record. Listeners are notified outside the lock.
     */
    public final void watch(Object target) {
        WatchedTarget watchedTarget = new WatchedTarget(Thread.currentThread().getStackTrace(), target);
        synchronized (lock) {
            watchers.put(target, watchedTarget);
        }
        for (WatcherListener listener : listeners) {
            listener.onTargetRegistered(watchedTarget);
        }
    }

    public final void startTarget(Object target) {
        // The get is done under the lock, since another thread may be writing the same
        // WeakHashMap.
        WatchedTarget watchedTarget;
        synchronized (lock) {
            watchedTarget = watchers.get(target);
        }
        // A target that is not being watched yields null and is silently ignored, so no event is
        // sent.
        if (watchedTarget != null) {
            watchedTarget.markStarted();
            for (WatcherListener listener : listeners) {
                listener.onTargetStarted(watchedTarget);
            }
        }
    }

    public final void resetTarget(Object target) {
        WatchedTarget watchedTarget;
        synchronized (lock) {
            watchedTarget = watchers.get(target);
        }
        if (watchedTarget != null) {
            // Setting startTime back to -1 makes later ticks skip the target until it is started
            // again, while its entry stays in the table.
            watchedTarget.reset();
            for (WatcherListener listener : listeners) {
                listener.onTargetReset(watchedTarget);
            }
        }
    }

    public final void stopTarget(Object target) {
        WatchedTarget watchedTarget;
        synchronized (lock) {
            watchedTarget = watchers.get(target);
        }
        if (watchedTarget != null) {
            // The record is cleared and removed, so later ticks no longer see it; listeners still
            // receive the cleared record.
            watchedTarget.clearTickState();
            synchronized (lock) {
                watchers.remove(target);
            }
            for (WatcherListener listener : listeners) {
                listener.onTargetStopping(watchedTarget);
            }
        }
    }

    /**
     * 监听循环执行
     * {@hide}
     */
    public interface Trigger {
        /**
         * 开始
         */
        void start();
    }

    public interface WatcherListener {
        void onTargetRegistered(WatchedTarget target);

        void onTargetStarted(WatchedTarget target);

        boolean isLagging(WatchedTarget target);

        void onLagDetected(WatchedTarget target);

        void onTargetReset(WatchedTarget target);

        void onTargetStopping(WatchedTarget target);
    }

    /**
     * Ticks every 5 seconds on its own thread, with the first tick at once; calling start again is
     * ignored while a future exists.
     */
    public final class ScheduledTickTrigger implements Trigger {

        public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        public final int interval;
        public volatile ScheduledFuture future;

        public ScheduledTickTrigger() {
            this.interval = 5;
        }

        @Override
        public final void start() {
            if (future != null)
                return;
            future = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public final void run() {
                    // The catch matters because the scheduler never runs a periodic task again
                    // once it has thrown.
                    try {
                        tickWatchers(TargetWatcherMonitor.this);
                    } catch (Throwable throwable) {
                        CommonUtil.logException(TAG, "run", throwable);
                    }
                }
            }, 0, interval, TimeUnit.SECONDS);
        }
    }

    /**
     * Ticks on the system's once-per-minute time-tick broadcast, registered with a required sender
     * permission. The scan is moved onto the monitor's executor, off the main thread where
     * onReceive runs.
     */
    public final class TimeTickReceiverTrigger implements Trigger {

        public final Context context;

        public TimeTickReceiverTrigger(Context context) {
            this.context = context;
        }

        @Override
        public final void start() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                tickWatchers(TargetWatcherMonitor.this);
                            } catch (Throwable throwable) {
                                CommonUtil.logException(TAG, "onReceive", throwable);
                            }
                        }
                    });
                }
            }, filter, ReportConstants.messagePermission, null);
        }
    }
}
