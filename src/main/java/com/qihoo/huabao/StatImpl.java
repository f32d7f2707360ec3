package com.qihoo.huabao;

import android.content.Context;

import com.qihoo.common.interfaces.IStatService;

import app.stats.StatAgentProxy;

/** The stats service behind /stat/StatImpl: the stats SDK's device id is the stat id. */
public class StatImpl implements IStatService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getStatId() {
        // Returned exactly as StatAgentProxy gives it; nothing here caches it.
        return StatAgentProxy.getM2();
    }
}
