/*
 * Compile-time constants: a debug switch fixed to true and the HolmesContextImpl class object.
 */
package com.qihoo.antispam.holmes.config;

import com.qihoo.antispam.holmes.HolmesContextImpl;

public final class HolmesSettings {

    public final static boolean debugEnabled = true;

    public final static Class contextImplClass = HolmesContextImpl.class;
}
