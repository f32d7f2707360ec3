/*
 * Posts runnables to the main looper through one lazily created Handler; the runnable runs later
 * even when the caller is already on the main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public class MainThread {
    private static Handler mainHandler;

    private MainThread() {}

    private static void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void runOnMain(Runnable runnable) {
        initMainHandler();
        mainHandler.post(runnable);
    }
}
