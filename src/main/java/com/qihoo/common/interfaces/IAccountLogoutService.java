package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Adds a single logout call, with no arguments, on top of IProvider.
 */
public interface IAccountLogoutService extends IProvider {
    void logout();
}
