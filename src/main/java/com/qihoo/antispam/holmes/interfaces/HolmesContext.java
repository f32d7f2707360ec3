/*
 * The contract for a Holmes runtime: init sets it up from the app context, config and app
 * identity, and updateConfig applies later runtime settings.
 */
package com.qihoo.antispam.holmes.interfaces;

import android.content.Context;

import com.qihoo.antispam.holmes.config.AppIdentity;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.RuntimeConfig;

import java.io.IOException;

public interface HolmesContext {
    void init(Context ctx, HolmesConfig config, AppIdentity identity) throws IOException;

    void updateConfig(RuntimeConfig config);
}
