package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

public interface IIxvaTecService extends c_2 {

    /**
     * startPay takes no input and returns no result to the caller.
     */
    void startPay();
}
