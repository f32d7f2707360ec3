package com.qihoo.permission_guide.impl;

import android.content.Context;

import com.qihoo.common.interfaces.IPermissionGuideService;

import d.n.n.w.f_2;
import d.n.n.w.g_2;
import d.n.t.z;

public class IPermissionGuideServiceIml implements IPermissionGuideService {
    @Override
    public void init(Context context) {

    }

    @Override
    public boolean r(Context context) {
        return z.d(context);
    }

    @Override
    public boolean v(Context context) {
        return f_2.a(context);
    }

    @Override
    public boolean e(Context context) {
        return g_2.a(context);
    }

    @Override
    public boolean z(Context context) {
        return g_2.a(context) && z.d(context);
    }
}
