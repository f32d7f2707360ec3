/*
 * Holds process-wide static switches for the account service: the host callback, five debug flags,
 * and a stop flag file on disk that decides whether the service is enabled. The flags start in
 * their normal state and change only through the setter methods. These are plain static fields, so
 * they reset when the process restarts. controlServiceStatus and isServiceEnabled work only
 * through files managed by ServiceFileUtils.
 */
package com.qihoo360.accounts.sso.svc;

import android.app.Application;
import android.content.Context;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.base.common.DefaultLocalAccounts;
import com.qihoo360.accounts.base.common.ILocalAccountsCallback;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;

import java.io.File;

public class QihooServiceController {

    private static boolean sEnableCsAuth = true;
    private static boolean sDebugCertEnabled = false;
    private static boolean sAuthServerEnabled = true;
    private static boolean sAuthClientEnabled = true;
    private static boolean sDebugBindSelfEnabled = false;
    /**
     * Each installServiceHost call replaces this public field, so the last installer wins.
     */
    public static ILocalAccountsCallback sServiceHostCallback;

    public static final void installServiceHost(ILocalAccountsCallback cb) {
        sServiceHostCallback = cb;
    }

    /**
     * installs the default local accounts as service host<br>
     */
    public static final void initSSO() {
        installServiceHost(new DefaultLocalAccounts());
    }

    /**
     *
     * this is used to enable/disable service status<br>
     *
     * @param context
     * @param status
     */
    public static final void controlServiceStatus(Context context, boolean status) {
        // Files change only on a real transition; asking for the state the service is already in
        // does nothing.
        if (status) {
            if (!isServiceEnabled(context)) {
                // Enabling removes the stop flag, the in-use flag and the accounts file, so the
                // service starts again from an empty state.
                ServiceFileUtils.deleteStopFlagFile(context);
                ServiceFileUtils.deleteInuseFlagFile(context);
                ServiceFileUtils.deleteAccountsFile(context);
            }
        } else {
            if (isServiceEnabled(context)) {
                // Disabling creates the stop flag, which makes isServiceEnabled return false, and
                // clears the same two files.
                ServiceFileUtils.initStopFlagFile(context);
                ServiceFileUtils.deleteInuseFlagFile(context);
                ServiceFileUtils.deleteAccountsFile(context);
            }
        }
    }

    /**
     * The service counts as enabled exactly when the stop flag file is absent.
     */
    public static final boolean isServiceEnabled(Context context) {
        final File file = ServiceFileUtils.getStopFlagFile(context);
        if (!file.exists())
            return true;
        return false;
    }

    public static final void enableDebugCertInDebugMode() {
        sDebugCertEnabled = true;
    }

    public static final void disableAuthServerInDebugMode() {
        sAuthServerEnabled = false;
    }

    public static final void disableAuthClientInDebugMode() {
        sAuthClientEnabled = false;
    }

    /**
     * allows binding to self in debug mode
     */
    public static final void enableBindSelfInDebugMode() {
        sDebugBindSelfEnabled = true;
    }

    public static final void enableCsAuthInDebugMode(boolean enable) {
        sEnableCsAuth = enable;
    }

    /**
     * turns on all debug flags<br>
     */
    public static final void openDebugMode() {
        // Debug mode turns CS auth, the auth server and the auth client off, and turns debug
        // certificates and self-binding on.
        enableCsAuthInDebugMode(false);
        enableDebugCertInDebugMode();
        disableAuthServerInDebugMode();
        disableAuthClientInDebugMode();
        enableBindSelfInDebugMode();
    }

    public static final boolean isCsAuthEnabled() {
        return sEnableCsAuth;
    }

    public static final boolean isDebugCertEnabled() {
        return sDebugCertEnabled;
    }

    public static final boolean isAuthServerEnabled() {
        return sAuthServerEnabled;
    }

    public static final boolean isAuthClientEnabled() {
        return sAuthClientEnabled;
    }

    public static final boolean isDebugBindSelfEnabled() {
        return sDebugBindSelfEnabled;
    }

    /**
     * @deprecated please use {@link #initSSO()}
     */
    @Deprecated
    public static final void initSSO(Application application, String appId, String appToken, String rsaPublicKey) {
        // The auth keys are set up before the host is installed.
        ClientAuthKey.initialize(application, appId, appToken, rsaPublicKey);
        installServiceHost(new DefaultLocalAccounts());
    }
}
