package app.util.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Thread Factory which allows the priority of the threads to be set.
 */
public class PriorityThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCounter = new AtomicInteger();
    public int priority;

    /**
     * Create a <code>PriorityThreadFactory</code> with the given parameters.
     * @param namePrefix The prefix to use for the names of the threads created by this factory.
     * @param priority The priority of the threads created by this factory. See
     * {@link Process#setThreadPriority(int)} for details.
     */
    public PriorityThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Names look like "PriorityThreadFactory-<prefix>-0", numbered from zero per factory.
        Thread thread = new Thread(runnable, "PriorityThreadFactory-" + namePrefix + "-" + threadCounter.getAndIncrement()) {
            @Override
            public void run() {
                // Set inside run because android.os.Process changes the priority of the calling
                // thread, which is the new thread only once it runs.
                Process.setThreadPriority(priority);
                super.run();
            }
        };
        return thread;
    }
}
