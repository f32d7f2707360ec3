package com.qihoo360.accounts.ui.base.p;

/**
 * A user action that a view hands on to its presenter.
 */
public interface UserActionCallback {
    /**
     * Takes no arguments. The presenter reads what it needs from the view.
     */
    void call();
}
