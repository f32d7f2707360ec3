package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The application's state, as pages that must not jump while the app is away ask it.
 */
public interface IApplicationService extends IProvider {

    /** True while no activity of the app is resumed. */
    boolean isBackground();
}
