/*
 * Reaches the internal handler of a Toast's mTN object by reflection and wraps it, so exceptions
 * thrown while that handler dispatches messages are caught and dropped.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

@SuppressLint("SoonBlockedPrivateApi")
public class ToastHook {
    private static Field tnField;
    private static Field handlerField;

    static {

        // A failed lookup leaves a field null, and hookToast then does nothing because the
        // resulting exception is caught.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
        }
    }

    private static class SafeToastHandler extends Handler {
        private Handler wrapped;

        SafeToastHandler(Handler wrap) {
            wrapped = wrap;
        }

        @Override
        public void handleMessage(Message msg) {
            wrapped.handleMessage(msg);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {

            }
        }
    }

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must run
     * on a looper thread; ToastCompat calls it on the main thread.
     */
    public static void hookToast(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeToastHandler(preHandler));
        } catch (Exception e) {
        }
    }

}
