/*
 * Wraps executors in dynamic proxies that intercept task-submitting methods, replace the task
 * argument with a monitoring wrapper, then forward the call reflectively to the real executor.
 * Plain executors have submit and execute wrapped. Scheduled executors have every schedule method
 * wrapped, with a start/stop wrapper for fixed-rate Runnables and a register/unregister wrapper
 * otherwise. Other methods pass through unchanged.
 */
package app.watcher2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class WatcherExecutors {

    /**
     * The proxy implements only ExecutorService, so callers cannot cast it back to the concrete
     * executor class.
     */
    public static ExecutorService wrapExecutor(ExecutorService executorService, WatcherMonitor monitor) {
        return (ExecutorService) Proxy.newProxyInstance(WatcherExecutors.class.getClassLoader(),
                new Class[] {ExecutorService.class}, new ExecutorInvocationHandler(executorService, monitor));
    }

    public static ScheduledExecutorService wrapScheduledExecutor(ScheduledExecutorService executorService, WatcherMonitor monitor) {
        return (ScheduledExecutorService) Proxy.newProxyInstance(WatcherExecutors.class.getClassLoader(),
                new Class[] {ScheduledExecutorService.class}, new ScheduledInvocationHandler(executorService, monitor));
    }

    public static final class ScheduledInvocationHandler implements InvocationHandler {

        public final ScheduledExecutorService executor;
        public final WatcherMonitor monitor;

        public ScheduledInvocationHandler(ScheduledExecutorService executor, WatcherMonitor monitor) {
            this.executor = executor;
            this.monitor = monitor;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only methods whose name begins with schedule are wrapped here; submit and execute on
            // this proxy reach the executor with the original, unmonitored task.
            if (method.getName().startsWith("schedule")) {
                if (args[0] instanceof Runnable) {
                    // Matches only scheduleAtFixedRate; scheduleWithFixedDelay falls to the
                    // tracked wrapper, which registers and unregisters around each run.
                    if (method.getName().contains("Rate")) {
                        // Periodic tasks are registered once and only started/reset on each run
                        monitor.register(args[0]);
                        args[0] = new StartStopRunnable((Runnable) args[0], monitor);
                    } else {
                        args[0] = new TrackedRunnable((Runnable) args[0], monitor);
                    }
                } else if (args[0] instanceof Callable) {
                    args[0] = new TrackedCallable((Callable) args[0], monitor);
                } else {
                    // Reached when the first argument is neither kind, for example null, so
                    // nothing is forwarded.
                    throw new UnsupportedOperationException();
                }
            }
            try {
                return method.invoke(executor, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so callers see the executor's own exception, such
                // as RejectedExecutionException.
                throw e.getCause();
            }
        }
    }


    public static final class ExecutorInvocationHandler implements InvocationHandler {

        public final ExecutorService executor;
        public final WatcherMonitor monitor;

        public ExecutorInvocationHandler(ExecutorService executor, WatcherMonitor monitor) {
            this.executor = executor;
            this.monitor = monitor;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The name test comes first, so no-argument methods like shutdown, whose args array is
            // null, never reach the length check.
            if ((method.getName().equals("submit") || method.getName().equals("execute")) && args.length > 0) {
                // A task implementing both interfaces is treated as a Runnable, because this
                // branch is checked first.
                if (args[0] instanceof Runnable) {
                    args[0] = new TrackedRunnable((Runnable) args[0], monitor);
                } else if (args[0] instanceof Callable) {
                    args[0] = new TrackedCallable((Callable) args[0], monitor);
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            try {
                return method.invoke(executor, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
