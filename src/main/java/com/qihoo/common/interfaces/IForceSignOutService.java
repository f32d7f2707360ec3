package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

/**
 * Adds forceSignOut, which takes no arguments and returns nothing.
 */
public interface IForceSignOutService extends c_2 {
    void forceSignOut();
}
