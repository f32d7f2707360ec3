/*
 * Delegates each HolmesContext call to an implementation created by reflection from the class that
 * HolmesSettings.contextImplClass holds.
 */
package com.qihoo.antispam.holmes.provider;

import android.content.Context;

import com.qihoo.antispam.holmes.config.AppIdentity;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.HolmesSettings;
import com.qihoo.antispam.holmes.config.RuntimeConfig;
import com.qihoo.antispam.holmes.interfaces.HolmesContext;

import java.io.IOException;

/** Hands each call to an instance of the implementation class HolmesSettings names. */
public class HolmesContextProvider implements HolmesContext {
    private final HolmesContext impl;

    public HolmesContextProvider() {
        try {
            // newInstance needs a no-argument constructor. Any failure, including a class that is
            // not a HolmesContext, becomes an IllegalStateException, so no provider exists without
            // an implementation.
            impl = (HolmesContext) HolmesSettings.contextImplClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void init(Context ctx, HolmesConfig config, AppIdentity identity) throws IOException {
        impl.init(ctx, config, identity);
    }

    @Override
    public void updateConfig(RuntimeConfig config) {
        impl.updateConfig(config);
    }
}
