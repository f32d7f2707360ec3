package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

/**
 * Adds a single logout call, with no arguments, on top of c_2.
 */
public interface IAccountLogoutService extends c_2 {
    void logout();
}
