/*
 * Wraps a Callable with the listener order a, then b, before the call, and d in a finally block,
 * so d follows a call that returns or throws; the result passes through unchanged.
 */
package concurrent.tracking;

import com.qihoo.sdk.report.d.f_2;

import java.util.concurrent.Callable;

/**
 * The tracked callable.
 */
public final class TrackedCallable implements Callable {
    public final Callable callable;
    public final f_2 listener;

    public TrackedCallable(Callable callable, f_2 listener) {
        this.callable = callable;
        this.listener = listener;
    }

    @Override
    public final Object call() throws Exception {
        listener.a(callable);
        listener.b(callable);

        try {
            return callable.call();
        } finally {
            listener.d(callable);
        }
    }
}
