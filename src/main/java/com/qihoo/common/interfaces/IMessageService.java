/*
 * ARouter provider service that reports unread message counts, as a plain int, to the callback
 * passed to setUnReadMessageCallback.
 */
package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMessageService extends IProvider {
    public void setUnReadMessageCallback(UnReadMessageCallback unReadMessageCallback);

    public interface UnReadMessageCallback {
        void onUnReadMessageNumCallback(int num);
    }
}
