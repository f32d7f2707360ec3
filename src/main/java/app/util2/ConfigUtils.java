/*
 * Loads the "conf" asset into Properties once, lazily, and answers key lookups from it. The flag
 * helpers treat "t" in any case as true. If the asset fails to open or parse, getProperties
 * returns an empty or partly filled Properties, and that result is still cached.
 */
package app.util2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigUtils {

    public static volatile Properties properties;

    public static String getChannel(Context context) {
        return ChannelUtils.getChannel(context);
    }

    public static Properties getProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open(fileName);
            properties.load(stream);
        } catch (Exception | Error e) {
            if (Logger.isEnabled()) {
                Logger.error(ConfigUtils.class.getSimpleName(), "getProperties", e);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
        return properties;
    }

    public static String getConfigItem(Context context, String key) {
        if (properties == null) {
            synchronized (ConfigUtils.class) {
                if (properties == null) {
                    // Double-checked locking on the volatile field means the asset loads once even
                    // with racing threads. A failed load is never retried.
                    properties = ConfigUtils.getProperties(context, "conf");
                }
            }
        }
        return properties.getProperty(key, "");
    }

    public static boolean isLogEnabled(Context context) {
        // A null context falls back to ContextHolder's context.
        return "t".equalsIgnoreCase(getConfigItem(context != null ? context : ContextHolder.getContext(), "l"));
    }

    public static boolean isServerEnabled() {
        return "t".equalsIgnoreCase(getConfigItem(ContextHolder.getContext(), "server"));
    }

}
