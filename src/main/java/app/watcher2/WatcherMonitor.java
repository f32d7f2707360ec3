/*
 * Keeps a table of watched tasks and regularly measures how long each running one has been going.
 * Wrappers call register, start, stop and unregister around task execution. A ticker calls
 * tickWatchers, which updates each running target's delay and stack sample and asks every listener
 * whether to report it as stalled. One lock guards the table; only the stall checks and stall
 * callbacks run while it is held.
 */
package app.watcher2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import app.net.support.CommonUtil;
import app.net.support.ConfigStrings;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WatcherMonitor {

    /**
     * Weakly keyed by the original task object, so a task no longer referenced elsewhere
     * disappears without being unregistered; registering the same object again replaces its entry.
     */
    public final Map<Object, WatchedTarget> targets = new WeakHashMap<Object, WatchedTarget>();
    /**
     * Guards each access to targets; start, stop and unregister change WatchedTarget fields
     * outside it.
     */
    public final Object lock = new Object();
    /**
     * Copy-on-write, so listeners can be iterated outside the lock while another thread adds one.
     */
    public final List<WatcherListener> listeners = new CopyOnWriteArrayList<WatcherListener>();
    /**
     * Runs ticks triggered by broadcasts, keeping the sampling off the receiving thread.
     */
    public final ExecutorService executor = CommonUtil.newExecutor();

    public Ticker ticker;

    public static void tickWatchers(WatcherMonitor monitor) {
        CommonUtil.logD("TargetWatchersMonitor", "tickWatchers");
        // Listener checks and stall handling run while the lock is held, so register and the other
        // calls wait until the tick finishes.
        synchronized (monitor.lock) {
            for (WatchedTarget m : monitor.targets.values()) {
                // Skips targets not currently running; a target started at 10000 ms and ticked at
                // 45000 ms gets a delay of 35000.
                if (m.startTime >= 0) {
                    m.tickDelay = SystemClock.elapsedRealtime() - m.startTime;
                    // Samples the running thread's current stack, showing where the task is at
                    // this tick.
                    m.tickStack = m.thread.getStackTrace();
                }

                // Targets that have not started are still offered to listeners, with their delay
                // at zero.
                for (WatcherListener l : monitor.listeners) {
                    if (l.isStalled(m)) {
                        l.onStalled(m);
                    }
                }
            }

        }
    }

    public final void register(Object target) {
        // The stack is captured on the calling thread before the lock is taken.
        WatchedTarget m = new WatchedTarget(Thread.currentThread().getStackTrace(), target);

        synchronized (this.lock) {
            this.targets.put(target, m);
        }

        for (WatcherListener l : this.listeners) {
            l.onRegistered(m);
        }
    }

    public final void start(Object target) {
        // Reads under the lock; a target that is unregistered or was never registered is
        // ignored.
        WatchedTarget m;
        synchronized (this.lock) {
            m = this.targets.get(target);
        }
        if (m == null) {
            return;
        }

        m.markStarted();
        for (WatcherListener l : this.listeners) {
            l.onStarted(m);
        }

    }

    public final void stop(Object target) {
        WatchedTarget m;
        synchronized (this.lock) {
            m = this.targets.get(target);
        }
        if (m == null) {
            return;
        }

        // Clears the timing but keeps the entry, so a periodic task can be started again next
        // period.
        m.reset();
        for (WatcherListener l : this.listeners) {
            l.onReset(m);
        }

    }

    public final void unregister(Object target) {
        WatchedTarget m;
        synchronized (this.lock) {
            m = this.targets.get(target);
        }
        if (m == null) {
            return;
        }
        // Timing is cleared before removal, so listeners see a reset target in onStopping.
        m.clear();
        synchronized (this.lock) {
            this.targets.remove(target);
        }

        for (WatcherListener l : this.listeners) {
            l.onStopping(m);
        }

    }

    public interface WatcherListener {
        void onReset(WatchedTarget target);

        void onRegistered(WatchedTarget target);

        void onStarted(WatchedTarget target);

        void onStopping(WatchedTarget target);

        void onStalled(WatchedTarget target);

        boolean isStalled(WatchedTarget target);
    }

    public interface Ticker {
        void start();
    }

    public final class BroadcastTicker implements Ticker {
        public final Context context;


        public BroadcastTicker(Context context) {
            this.context = context;
        }

        @Override
        public final void start() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            // With no handler given, onReceive runs on the main thread and hands the work to the
            // executor; the permission argument limits senders to holders of that permission.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    executor.submit(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                tickWatchers(WatcherMonitor.this);
                            } catch (Throwable e) {
                                CommonUtil.logException("TargetWatchersMonitor", "onReceive", e);
                            }
                        }
                    });
                }
            }, filter, ConfigStrings.messagePermission, null);
        }
    }

    public final class ScheduledTicker implements Ticker {

        public final ScheduledExecutorService scheduler;
        /**
         * Fixed at five seconds, matching the five-second debug threshold.
         */
        public final int intervalSeconds;
        public volatile ScheduledFuture tickFuture;

        public ScheduledTicker() {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
            this.intervalSeconds = 5;
        }

        @Override
        public final void start() {
            // A second call keeps the existing schedule instead of starting another.
            if (this.tickFuture != null) {
                return;
            }
            this.tickFuture = this.scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public final void run() {
                    // Everything is caught to keep the schedule alive, since a fixed-rate task
                    // that throws gets no further runs.
                    try {
                        tickWatchers(WatcherMonitor.this);
                    } catch (Throwable e) {
                        CommonUtil.logException("TargetWatchersMonitor", "run", e);
                    }
                }
            }, 0, intervalSeconds, TimeUnit.SECONDS);
        }
    }

}
