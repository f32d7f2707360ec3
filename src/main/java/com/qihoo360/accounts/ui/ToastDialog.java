package com.qihoo360.accounts.ui;

/**
 * The dialog form of a toast: a message and a confirm button.
 */
public class ToastDialog extends ErrorDialog {
}
