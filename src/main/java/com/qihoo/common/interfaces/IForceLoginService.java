package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Declares no methods of its own; it only extends IProvider.
 */
public interface IForceLoginService extends IProvider {
}
