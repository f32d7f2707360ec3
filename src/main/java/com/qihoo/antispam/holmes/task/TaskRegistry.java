package com.qihoo.antispam.holmes.task;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * The registered periodic tasks; once scheduled, every period each enabled task that wants to run
 * is run on the executor.
 */
public class TaskRegistry {
    /**
     * Copy-on-write lets runDue iterate while register adds, without a lock.
     */
    private static final List<CollectorBase> tasks = new CopyOnWriteArrayList<>();
    private static Timer timer;

    public static void register(CollectorBase task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /** The first round runs after periodMs, then one every periodMs. */
    public static synchronized void schedule(long periodMs, final ExecutorService executor) {
        // Scheduling again cancels the old timer, so only one sequence of rounds runs.
        if (timer != null) {
            timer.cancel();
        }
        // A daemon thread, so it does not keep the process alive.
        timer = new Timer("holmes-tasks", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only hands the round to the executor, so a slow task does not
                // hold up the timer.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        runDue();
                    }
                });
            }
        }, periodMs, periodMs);
    }

    static void runDue() {
        for (CollectorBase task : tasks) {
            try {
                // A disabled task is skipped without asking shouldRun. A task that throws is
                // logged and the rest still run.
                if (task.enabled && task.shouldRun()) {
                    task.execute();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /** A periodic task: it runs when shouldRun (by default isDue) says so. */
    public abstract static class CollectorBase {
        volatile boolean enabled = true;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean shouldRun() {
            return isDue();
        }

        public boolean isDue() {
            return true;
        }

        public int execute() {
            return collectOnce();
        }

        public int collectOnce() {
            return 0;
        }

        /** Whether this task takes the given event. */
        public boolean handle(Object state) {
            return matches(state);
        }

        public boolean matches(Object task) {
            return false;
        }
    }
}
