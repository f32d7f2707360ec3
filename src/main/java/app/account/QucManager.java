/*
 * Owns the client connection to the SSO account service and provides a parser for login cookie
 * strings. The constructor builds a QihooAccountManager with connectionListener on the main
 * looper. The listener sets connectionState to 3 on connect and to 2 on disconnect or error, while
 * initManager sets it to 1. After a disconnect the listener asks for a reconnect until retryCount
 * is used up. parseCookieTokens is a static helper that LoginManager uses to split the "qt"
 * cookie.
 */
package app.account;

import android.content.Context;

import com.qihoo360.accounts.sso.cli.QihooAccountManager;

import app.util2.Logger;
import sso.client.core.SsoServiceCallback;

public class QucManager {

    private static final boolean DEBUG = Logger.isDebug();
    public final Context appContext;

    private QihooAccountManager accountManager;
    /**
     * Decremented on each disconnect, with a reconnect while it is still at least 0. Going 3→2→1→0
     * gives three reconnects, and the fourth disconnect reaches -1 with none. It is never reset
     * after a successful connect.
     */
    private int retryCount = 3;

    private int connectionState = 0;

    public QucManager(Context context) {
        // Keeps the application context, so this long-lived object does not hold on to a caller's
        // activity.
        appContext = context.getApplicationContext();
        initManager();
    }

    public final void initManager() {
        connectionState = 1;
        // connectionListener is a field initializer, so it is already assigned when the
        // constructor calls initManager.
        accountManager = new QihooAccountManager(appContext, connectionListener, appContext.getMainLooper());
        if (isDebug() && Logger.isDebug()) {
            Logger.debug("xx", "am=" + accountManager);
        }
    }

    private static boolean isDebug() {
        return DEBUG;
    }

    /**
     * SSO服务连接状态
     */
    public final SsoServiceCallback connectionListener = new SsoServiceCallback() {
        @Override
        public void onServiceConnected() {
            connectionState = 3;
            if (isDebug() && Logger.isDebug()) {
                Logger.debug("QucManager", "onServiceConnected!!");
            }
        }

        @Override
        public void onServiceDisconnected() {
            if (isDebug() && Logger.isDebug()) {
                Logger.debug("QucManager", "onServiceDisconnected");
            }
            connectionState = 2;
            retryCount--;
            if (retryCount >= 0) {
                // 重新启动连接
                String msg = "SSO服务已断开" + " ... 重新尝试连接";
                // Only the manager created in initManager is reconnected; no new manager is built
                // here.
                accountManager.reconnect();
            }
        }

        @Override
        public void onServiceError(int i) {
            if (isDebug() && Logger.isDebug()) {
                Logger.debug("QucManager", "onServiceError");
            }
            connectionState = 2;
        }
    };

    /**
     * Returns {Q value, T value}; each value runs from just after its "Q=" or "T=" up to the next
     * ';' or the end of the string. For example, "Q=abc; T=xyz" gives ["abc", "xyz"]. A missing
     * part stays null, and a null cookie gives [null, null].
     */
    public static String[] parseCookieTokens(String cookie) {
        String[] str = new String[2];
        if (cookie != null) {
            int startIndex, endIndex;
            if (cookie.indexOf("Q=") >= 0) {
                startIndex = cookie.indexOf("Q=") + 2;
                endIndex = cookie.indexOf(";", startIndex);
                endIndex = endIndex < 0 ? cookie.length() : endIndex;
                str[0] = cookie.substring(startIndex, endIndex);
            }
            if (cookie.indexOf("T=") >= 0) {
                startIndex = cookie.indexOf("T=") + 2;
                endIndex = cookie.indexOf(";", startIndex);
                endIndex = endIndex < 0 ? cookie.length() : endIndex;
                str[1] = cookie.substring(startIndex, endIndex);
            }
        }
        return str;

    }
}
