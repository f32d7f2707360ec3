package com.qihoo.share.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.qihoo.share.R;

/**
 * A CustomDialog that shows a layout and binds its buttons: a tapped button closes the dialog and
 * runs its listener; the layout's cancel button, back and a tap outside cancel it.
 */
public class CustomExtraDialog extends CustomDialog {

    public CustomExtraDialog(Context context) {
        super(context);
    }

    public CustomExtraDialog setContent(int layoutId) {
        setContentView(layoutId);
        // A layout without share_cancel gets no cancel button. Back and a tap outside still
        // cancel.
        View cancel = findViewById(R.id.share_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel, not dismiss, so the cancel listener runs.
                    cancel();
                }
            });
        }
        return this;
    }

    public CustomExtraDialog setClickListener(int viewId, final View.OnClickListener listener) {
        // The view must be in the layout, so call this after setContent.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so a tapped button never reports a
                // cancel too.
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * The listener runs when the dialog is cancelled.
     */
    public CustomExtraDialog setCancelListener(final View.OnClickListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Passes the layout's cancel button, or null when it has none.
                listener.onClick(findViewById(R.id.share_cancel));
            }
        });
        return this;
    }
}
