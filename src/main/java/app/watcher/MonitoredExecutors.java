/*
 * Builds dynamic proxies over an executor or scheduled executor that replace the task argument of
 * submitting methods with a monitored wrapper before forwarding the call. Each handler matches
 * methods by name only and passes every other method, such as shutdown, straight to the target.
 * Runnables become one-shot or repeating wrappers and Callables become callable wrappers, so the
 * shared monitor receives their watch, start and stop events when the executor runs them.
 */
package app.watcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 包装{@link ExecutorService}与{@link ScheduledExecutorService}对照使用{@link MonitoredCallable}及{@link MonitoredRunnable},
 * {@link MonitoredRepeatingRunnable}
 * {@hide}
 */
public class MonitoredExecutors {

    /**
     * The proxy implements only ExecutorService, so casting it to a concrete executor class fails.
     */
    public static ExecutorService monitorExecutor(ExecutorService target, TargetWatcherMonitor manager) {
        return (ExecutorService) Proxy.newProxyInstance(MonitoredExecutors.class.getClassLoader(),
                new Class<?>[]{ExecutorService.class}, new MonitoredExecutorHandler(target, manager));
    }

    public static ScheduledExecutorService monitorScheduledExecutor(ScheduledExecutorService target, TargetWatcherMonitor manager) {
        return (ScheduledExecutorService) Proxy.newProxyInstance(MonitoredExecutors.class.getClassLoader(),
                new Class<?>[]{ScheduledExecutorService.class}, new MonitoredScheduledHandler(target, manager));
    }

    /**
     * 包装{@link ExecutorService}, 提供{@link MonitoredRunnable}与{@link MonitoredCallable}
     * {@hide}
     */
    public static final class MonitoredExecutorHandler implements InvocationHandler {

        public final ExecutorService target;
        public final TargetWatcherMonitor manager;

        public MonitoredExecutorHandler(ExecutorService target, TargetWatcherMonitor manager) {
            this.target = target;
            this.manager = manager;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Runnable is tested first, so a task that implements both interfaces is wrapped as a
            // Runnable; submit(task, result) also lands here, with the task in args[0].
            if ((method.getName().equals("submit") || method.getName().equals("execute"))
                    && args.length > 0) {
                // 仅构造Runnable与Callable即可
                if (args[0] instanceof Runnable) {
                    args[0] = new MonitoredRunnable((Runnable) args[0], manager);
                } else if (args[0] instanceof Callable) {
                    args[0] = new MonitoredCallable((Callable<?>) args[0], manager);
                } else {
                    // Any other first argument, including null, is refused before it reaches the
                    // target.
                    throw new UnsupportedOperationException();
                }
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so its cause is rethrown and callers of the proxy see the executor's own exception.
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * 包装{@link ScheduledExecutorService}, 提供{@link MonitoredRunnable}, {@link MonitoredRepeatingRunnable} 与{@link MonitoredCallable}
     * {@hide}
     */
    public static final class MonitoredScheduledHandler implements InvocationHandler {

        public final ScheduledExecutorService target;
        public final TargetWatcherMonitor manager;

        public MonitoredScheduledHandler(ScheduledExecutorService target, TargetWatcherMonitor manager) {
            this.target = target;
            this.manager = manager;
        }

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Only names starting with schedule are rewritten, so submit and execute on this proxy
            // reach the target unwrapped.
            if (method.getName().startsWith("schedule")) {
                if (args[0] instanceof Runnable) {
                    Runnable runnable;
                    // Names containing Rate, such as scheduleAtFixedRate, get the repeating
                    // wrapper. Watch is called here once, on the scheduling thread, because that
                    // wrapper only starts and resets an existing entry.
                    if (method.getName().contains("Rate")) {
                        manager.watch(args[0]);
                        runnable = new MonitoredRepeatingRunnable((Runnable) args[0], manager);
                    } else {
                        runnable = new MonitoredRunnable((Runnable) args[0], manager);
                    }
                    args[0] = runnable;
                } else if (args[0] instanceof Callable) {
                    args[0] = new MonitoredCallable((Callable<?>) args[0], manager);
                } else {
                    throw new UnsupportedOperationException();
                }
            }
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps the target's exception in the same way as the plain executor handler.
                throw e.getCause();
            }
        }
    }
}
