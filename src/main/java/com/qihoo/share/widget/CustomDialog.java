package com.qihoo.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * The share SDK's dialog: a borderless window placed at a gravity across the screen's width.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // Must come before any content is set, which is why it sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A new dialog whose content is set with CustomExtraDialog.setContent.
     */
    public static CustomDialog create(Context context) {
        // The dialog is a CustomExtraDialog; the caller casts to reach setContent.
        return new CustomExtraDialog(context);
    }

    /**
     * Places the window at the gravity, full width.
     */
    public CustomDialog placeAt(int gravity) {
        Window window = getWindow();
        window.setGravity(gravity);
        // Full width and content height, placed at the given gravity.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return this;
    }
}
