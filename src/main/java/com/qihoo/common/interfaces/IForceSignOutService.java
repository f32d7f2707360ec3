/*
 * ARouter provider service with a single call that forces the user to sign out.
 */
package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IForceSignOutService extends IProvider {
    void forceSignOut();
}
