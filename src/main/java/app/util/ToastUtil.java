/*
 * Shows text or custom-view toasts on the main thread using the application context. showViewToast
 * and showTextToast first cancel the toast this class last showed. That tracking is separate from
 * ToastCompat's, so toasts from the two classes do not cancel each other. Unlike ToastCompat, no
 * toast here is passed to ToastHook.
 */
package app.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.util.TypedValue;

import com.qihoo.share.R;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private ToastUtil() {
    }

    private static WeakReference<Toast> currentToast;

    public static WeakReference<Toast> getCurrentToast() {
        return currentToast;
    }

    public static WeakReference<Toast> setCurrentToast(WeakReference<Toast> currentToast) {
        ToastUtil.currentToast = currentToast;
        return currentToast;
    }

    public static void showCustomToast(final String text) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The layout's root must be a TextView because the inflated view is cast to one;
                // this runnable then posts the display step to the main thread a second time.
                final View view = LayoutInflater.from(AppContextHolder.getInstance().app).inflate(R.layout.share_layout_share_toast, null);
                TextView textView = (TextView) view;
                textView.setText(text);
                // Adds 6 dp of extra spacing between lines with a multiplier of 1, and the next
                // line sets the size to 16 sp.
                textView.setLineSpacing(DimensionUtil.dpToPx(6f), 1f);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                showViewToast(view, Gravity.CENTER, false);
            }
        });
    }

    public static void showViewToast(final View view, final int gravity, final boolean longDuration) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getCurrentToast() != null && getCurrentToast().get() != null) {
                    getCurrentToast().get().cancel();
                    setCurrentToast(null);
                }
                Toast toast = new Toast(AppContextHolder.getInstance().app);
                toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setView(view);
                setCurrentToast(new WeakReference<>(toast));
                // Vertical offset from the gravity position, 20 dp converted to pixels, so 60 px
                // at density 3.0.
                int yOffset = DimensionUtil.dpToPx(20f);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            }
        });
    }

    public static void showTextToast(final String text, final boolean longDuration) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (getCurrentToast() != null && getCurrentToast().get() != null) {
                    getCurrentToast().get().cancel();
                    setCurrentToast(null);
                }
                Toast toast = Toast.makeText(AppContextHolder.getInstance().app, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                setCurrentToast(new WeakReference<>(toast));
                toast.show();
            }
        });
    }
}
