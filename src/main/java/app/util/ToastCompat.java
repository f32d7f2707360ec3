/*
 * Shows a text toast on the main thread and cancels the toast it showed before, so only the latest
 * one is visible. The last toast is tracked through a WeakReference, and each new toast is passed
 * to ToastHook before it is shown.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastCompat {
    private ToastCompat() {
    }

    private static WeakReference<Toast> currentToast;

    public static WeakReference<Toast> getCurrentToast() {
        return currentToast;
    }

    public static WeakReference<Toast> setCurrentToast(WeakReference<Toast> currentToast) {
        ToastCompat.currentToast = currentToast;
        return currentToast;
    }

    public static void showToast(String text) {

        showToastWithContext(text, false, AppContextHolder.getInstance().app);
    }

    public static void showToastWithContext(final String text, final boolean longDuration, final Context context) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                // A toast that was never set or has already been collected is skipped; clearing
                // the reference after cancel keeps it from being cancelled twice.
                if (getCurrentToast() != null && getCurrentToast().get() != null) {
                    getCurrentToast().get().cancel();
                    setCurrentToast(null);
                }
                Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
                toast.setText(text);
                ToastHook.hookToast(toast);
                setCurrentToast(new WeakReference<>(toast));
                toast.show();
            }
        });
    }
}
