package com.qihoo.common.interfaces;

import d.b.a.a.b.d.c_2;

/**
 * Declares no methods of its own; it only extends c_2.
 */
public interface IForceLoginService extends c_2 {
}
