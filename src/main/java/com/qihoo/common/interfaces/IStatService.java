/*
 * ARouter provider service that supplies a statistics parameter string through getStatId.
 */
package com.qihoo.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IStatService extends IProvider {

    /**
     * 获取统计参数
     */
    String getStatId();
}
