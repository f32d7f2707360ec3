package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IIxvaTecService extends IProvider {

    /**
     * startPay takes no input and returns no result to the caller.
     */
    void startPay();

    /** Told once the user has logged in. */
    void onUserLoggedIn();
}
