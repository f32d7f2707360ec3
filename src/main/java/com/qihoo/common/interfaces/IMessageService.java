package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

public interface IMessageService extends c_2 {
    public void setUnReadMessageCallback(UnReadMessageCallback unReadMessageCallback);

    /**
     * Receives the unread message count as a plain int.
     */
    public interface UnReadMessageCallback {
        void onUnReadMessageNumCallback(int num);
    }
}
