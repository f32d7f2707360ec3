/*
 * Holds one Platform per name in a static map shared by the whole process; AuthApi writes it on
 * registration and reads it at login.
 */
package com.qihoo.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * The platforms the app registered, by name.
 */
public class PlatformConfig {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    static void setPlatform(String name, Platform platform) {
        // Registering a name again replaces its platform.
        PLATFORMS.put(name, platform);
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }
}
