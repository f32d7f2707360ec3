package com.qihoo.common.interfaces;

/** Hears how a dialog was closed; each dialog gives its own codes. */
public interface IDialogCallback {
    /**
     * A code means whatever the dialog that calls this defines.
     */
    void callBack(int code);
}
