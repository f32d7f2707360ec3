package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

public interface IStatService extends c_2 {

    /**
     * 获取统计参数
     */
    String getStatId();
}
