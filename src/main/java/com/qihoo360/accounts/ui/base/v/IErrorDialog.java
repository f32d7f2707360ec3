package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The view of an error (or toast) dialog: a title, a message and one button per text.
 */
public interface IErrorDialog {

    View onCreateDialogView(LayoutInflater inflater);

    /**
     * Buttons are created one per text, in order. That order gives the indices the listener and
     * the interceptor receive.
     */
    void setDialogInfo(OnErrorDialogClickListener listener, String title, CharSequence message, String... buttons);

    void setOnErrorDialogBtnInterceptor(OnErrorDialogBtnInterceptor interceptor);

    interface OnErrorDialogClickListener {
        /** index of the clicked button among the texts given to setDialogInfo */
        void onClick(int index);
    }

    /** Gets each button once the dialog has made it, e.g. to count down on it. */
    interface OnErrorDialogBtnInterceptor {
        /**
         * index matches the position of the button's text in setDialogInfo.
         */
        void update(int index, ErrorDialogBtnView btn);
    }

    interface ErrorDialogBtnView {
        void setEnable(boolean enable);

        String getText();

        void setText(String text);
    }
}
