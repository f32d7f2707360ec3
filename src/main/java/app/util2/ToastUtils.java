/*
 * Shows toasts from any thread by posting to ThreadUtils.runOnUiThread; every overload ends in
 * showToastOnUiThread. The resource overload resolves its string on the calling thread before
 * posting.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

import com.qihoo.utils.thread.ThreadUtils;

public class ToastUtils {

    public static void showToast(final Context context, final int resId, final int duration) {
        showToastOnUiThread(context, context.getString(resId), duration);
    }

    public static void showToast(final Context context, final CharSequence text,
                                 final int duration) {
        showToastOnUiThread(context, text, duration);
    }

    public static void showToast(final Context context, final CharSequence text) {
        showToastOnUiThread(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastOnUiThread(final Context context, final CharSequence text,
                                           final int duration) {
        // The Runnable captures the context and text and reads them only when it runs, so a
        // mutable CharSequence changed in the meantime shows its later content.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
                toast.setText(text);
                toast.show();
            }
        });
    }

}
