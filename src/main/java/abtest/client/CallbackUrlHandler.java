/*
 * Handles deep links of the form qihoo.<scheme>://abtest?callback=<url> by refreshing tests from
 * the given callback URL. parse extracts the scheme and the encoded callback, or returns a shared
 * no-op handler on no match. handle does nothing in manual or safe mode or when the strategy's
 * config is not in debug mode. Otherwise it clears the cached tests stored under the scheme as app
 * key and queues a background fetch.
 */
package abtest.client;

import android.content.Context;

import sdk.report.core.AppkeyAwaitTask;
import sdk.report.core.SdkConfig;
import app.active.EventReporter;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CallbackUrlHandler extends UrlHandler {
    public final String callback;
    public final String scheme;
    public static final Pattern callbackPattern = Pattern.compile("^qihoo\\.([\\w\\d]+)://abtest\\?callback=(.+)$");
    /**
     * Shared handler whose handle does nothing, so callers can call handle without a null check.
     */
    public static final UrlHandler noMatch = new UrlHandler();

    public CallbackUrlHandler(String callback, String scheme) {
        this.callback = callback;
        this.scheme = scheme;
    }

    public static UrlHandler parse(String src) {
        if (src == null)
            return noMatch;
        Matcher m = callbackPattern.matcher(src);
        if (m.matches()) {
            String scheme = m.group(1);
            String callback = m.group(2);
            return new CallbackUrlHandler(callback, scheme);
        }
        return noMatch;
    }

    @Override
    public final void handle(final Context appContext, final SingleProcessStrategy strategy) {
        if (SdkConfig.isManualMode(appContext)) {
            AbTestLog.logDebug("handle now is manualMode");
            return;
        } else if (SdkConfig.isSafeMode(appContext)) {
            AbTestLog.logDebug("handle now is safeMode");
            return;
        } else if (!strategy.config.debugMode) {
            return;
        }

        // A null value removes the cached tests from the preferences file named by the scheme.
        AbTestPrefs.put(appContext, this.scheme, "abtest_cachedTests", null);

        AppkeyAwaitTask task = new AppkeyAwaitTask(false) {
            @Override
            public final void doWork() throws Throwable {
                try {
                    String decodedCallback = URLDecoder.decode(CallbackUrlHandler.this.callback, "UTF-8");

                    // A fetch failure is only logged.
                    strategy.manager.fetchTestsFromServer(decodedCallback, strategy.config);
                } catch (Throwable t) {
                    AbTestLog.logError("unable update ");
                }
            }
        };
        EventReporter.getExecutor(appContext).execute(task);
    }
}
