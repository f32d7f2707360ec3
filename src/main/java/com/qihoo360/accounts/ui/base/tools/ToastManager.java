/*
 * Shows a short message either as a toast or, when NotificationUtils reports notifications off and
 * the context is an Activity, as a dialog built from a registered IErrorDialog class. One shared
 * instance holds three pieces of state: an optional custom IToast that gets the first try, a weak
 * reference to the last system Toast so it can be reused, and the dialog class. Call setToast and
 * setToastDialog before showToast, because both paths read those fields at show time.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

import java.lang.ref.WeakReference;

/**
 * Toast Manager
 */
public class ToastManager {

    /**
     * Tried first on the caller's thread; when null or when it returns false, the system toast is
     * used instead.
     */
    private IToast mToast;

    /**
     * Weak so the cached Toast can still be collected; while it lives, each call reuses it with
     * new text instead of creating another.
     */
    private WeakReference<Toast> mToastRef;

    /**
     * Instantiated through its no-arg constructor for every dialog shown; null until
     * setToastDialog is called.
     */
    private Class<? extends IErrorDialog> mToastDialog = null;

    /**
     * Runs the task on the main thread, directly if already there.
     */
    private void execOnUiThread(Runnable runnable) {
        // If there is no main looper the task is dropped silently.
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return;
        }
        // Off the main thread the task is posted, so it runs after the calling method has
        // returned.
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
        } else {
            new Handler(mainLooper).post(runnable);
        }
    }

    /**
     * The holder class is initialized on first access, which gives lazy, thread-safe creation
     * through class initialization.
     */
    public static ToastManager getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * use system toast
     */
    private void showToastByNew(Context context, CharSequence errorMessage) {
        // Runs on the main thread via execOnUiThread. A reused Toast keeps its original
        // LENGTH_SHORT duration and only its text changes.
        Toast toast;
        if (mToastRef != null && mToastRef.get() != null) {
            toast = mToastRef.get();
            toast.setText(errorMessage);
        } else {
            // The application context keeps the cached Toast from holding on to an Activity.
            toast = Toast.makeText(context.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            mToastRef = new WeakReference<Toast>(toast);
        }
        toast.show();
    }

    /**
     * show toast by dialog
     */
    private Dialog showToastDialogInternal(Activity context, CharSequence errorMessage,
                                           final DialogToastClickListener listener) {
        IErrorDialog dialog = null;
        try {
            // Any failure here, including a null class or a missing no-arg constructor, is
            // swallowed and leaves dialog null, so nothing is shown.
            dialog = mToastDialog.newInstance();
        } catch (Exception ignored) {
        }
        if (dialog == null) {
            return null;
        }

        final Dialog realDialog = new Dialog(context, R.style.qihoo_accounts_dialog_style);
        // A dismiss by touching outside does not call the listener; only a button click does.
        realDialog.setCanceledOnTouchOutside(true);

        View view = dialog.onCreateDialogView(context.getLayoutInflater());

        // Every button index dismisses the dialog and then notifies the listener; the title is
        // passed as an empty string.
        dialog.setDialogInfo(new IErrorDialog.OnErrorDialogClickListener() {
            @Override
            public void onClick(int which) {
                realDialog.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
            }
        }, "", errorMessage, ResourceReadUtils.getString(context, R.string.qihoo_accounts_dialog_error_btn_confirm));

        realDialog.setContentView(view);
        realDialog.getWindow().setLayout(DialogWidthTools.getWidthOfDialog(context), ViewGroup.LayoutParams.WRAP_CONTENT);

        // A finishing Activity gets no dialog and null is returned; the public showToast ignores
        // this result either way.
        if (!context.isFinishing()) {
            realDialog.show();
            return realDialog;
        }
        return null;
    }

    /**
     * showToastInternal
     */
    private void showToastInternal(final Context context, final CharSequence errorMessage) {
        if (context == null) {
            return;
        }

        // Only the system fallback is moved to the main thread; the custom IToast runs on whatever
        // thread called this.
        if (mToast == null || !mToast.showToast(context.getApplicationContext(), errorMessage)) {
            execOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastManager.this.showToastByNew(context, errorMessage);
                }
            });
        }
    }

    /**
     * Passing null brings back the system toast for later calls.
     */
    public void setToast(IToast toast) {
        mToast = toast;
    }

    /**
     * set Toast Dialog
     */
    public void setToastDialog(Class<? extends IErrorDialog> dialogClass) {
        mToastDialog = dialogClass;
    }

    /**
     * showToast
     */
    public void showToast(Context context, CharSequence errorMessage) {
        showToast(context, errorMessage, null);
    }

    private ToastManager() {
    }

    public static class SingletonInstance {
        private static final ToastManager INSTANCE = new ToastManager();

        private SingletonInstance() {
        }
    }

    /**
     * With notifications off and a non-Activity context, neither path runs and the message is not
     * shown.
     */
    public void showToast(Context context, CharSequence errorMessage, final DialogToastClickListener listener) {
        if (NotificationUtils.isNotificationEnable(context)) {
            showToastInternal(context, errorMessage);
        } else if (context instanceof Activity) {
            showToastDialogInternal((Activity) context, errorMessage, listener);
        }
    }

    /**
     * Fired only from the dialog path, after the dialog has been dismissed by a button.
     */
    public interface DialogToastClickListener {
        void onClick();
    }
}
