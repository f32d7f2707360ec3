/*
 * Implements the binder side of an account-manager interface. Each account call first fails if a
 * stop-flag file exists. It then asks the client validator to vet the calling package against an
 * operation bitmask (4 for read, 8 for write) before delegating to AccountsModel. A rejection goes
 * to the caller's response callback and is also thrown as a SecurityException. authClient records
 * a verification outcome for a package and posts a message to mHandler, which sends the package's
 * certificate hash and version to a server check whose listener stores the reply in the
 * validator's client records; those records are the state shared by the binder calls, the handler
 * and the listener.
 */
package com.qihoo360.accounts.sso.svc.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.qihoo360.accounts.IQihooAccountManager;
import com.qihoo360.accounts.IQihooAmResponse;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.CSAuth;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.CsAuthResult;
import com.qihoo360.accounts.api.auth.p.model.CsAuthServer;
import com.qihoo360.accounts.base.utils.BinderUtils;
import com.qihoo360.accounts.base.utils.ServiceFileUtils;
import com.qihoo360.accounts.sso.svc.m.AccountsModel;

import sso.client.core.record.ClientRecord;
import sso.verify.ClientValidator;
import sso.verify.SignatureUtils;
import sso.verify.VerifyCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常规账户及其他SSO账户基础管理实现主类.
 * 
 */
public class QihooServiceManagerService extends IQihooAccountManager.Stub {

    private static final String TAG = QihooServiceManagerService.class
            .getSimpleName();
    /**
     * Upper bound, in chars, on a value accepted by setUserData; longer values are reported and
     * dropped without reaching the model.
     */
    private static final int MAX_USER_DATA_LENGTH = 128;

    /**
     * Message code that makes mHandler run handleAuthClientByServer, with the package name carried
     * in msg.obj.
     */
    private static final int MSG_AUTH_CLIENT_BY_SERVER = 1;

    private final Context mContext;
    private final PackageManager mPackageManager;

    /**
     * Keeps a ClientRecord per package; read and written by authClient's callback, the handler
     * path and AuthClientListener, and written to storage by saveWhitelist in close and after each
     * server reply.
     */
    private ClientValidator mValidatorTools;

    /**
     * May be null, in which case checkServiceStatus never blocks a call.
     */
    private final File mStopFile;

    public AccountsModel mModel;

    public QihooServiceManagerService(Context context, AccountsModel am) {
        mContext = context;
        mModel = am;
        mPackageManager = mContext.getPackageManager();
        mValidatorTools = new ClientValidator(context,
                "D98CAC33C34F4862DBC7B7F2B8B568DB.dat");
        mStopFile = ServiceFileUtils.getStopFlagFile(mContext);
    }

    /**
     * Checked on every guarded call rather than cached, so creating or deleting the flag file
     * takes effect on the next call; it throws before any permission check or model access.
     */
    private final void checkServiceStatus() {
        if (mStopFile != null && mStopFile.exists()) {
            throw new IllegalStateException("disabled service do nothing");
        }
    }

    /**
     * operation is a bitmask: bit 4 demands canRead, bit 8 canWrite, and both may be set. The
     * checks run only when the validator calls onVerifyCustome. Each denial reports service error
     * 10002 with a detail code to a non-null response and then still throws SecurityException, so
     * such a caller gets both the callback and the exception.
     */
    private final void enforceCallingPermission(final String pkg, final int operation,
            final IQihooAmResponse response) throws RemoteException {
        mValidatorTools.checkCaller(mContext, pkg, mPackageManager,
                new VerifyCallback() {

                    @Override
                    public void onError(int service, int err, String msg)
                            throws RemoteException {
                        if (response != null) {
                            errorNotify(response, service, err, msg);
                        }
                    }

                    @Override
                    public void onResult(Bundle result) throws RemoteException {
                        if (response != null)
                            response.onResult(result);
                    }

                    @Override
                    public void onVerifyCustome(ClientRecord client)
                            throws RemoteException {
                        // Checked before the operation bits, so a client that is not permitted
                        // gets detail 20009 whatever access it asked for.
                        if (!client.isPermitted()) {
                            if (response != null) {
                                errorNotify(
                                        response,
                                        10002,
                                        20009,
                                        null);
                            }
                            throw new SecurityException(
                                    "Permission Deny: Need client permission");
                        }

                        // bit 4: read access required
                        if ((operation & 4) != 0) {
                            if (!client.canRead()) {
                                if (response != null) {
                                    errorNotify(
                                            response,
                                            10002,
                                            20010,
                                            null);
                                }
                                throw new SecurityException(
                                        "Permission Deny: Need read permission");
                            }
                        }
                        // bit 8: write access required
                        if ((operation & 8) != 0) {
                            if (!client.canWrite()) {
                                if (response != null) {
                                    errorNotify(
                                            response,
                                            10002,
                                            20011,
                                            null);
                                }
                                throw new SecurityException(
                                        "Permission Deny: Need write permission");
                            }
                        }
                    }

                });
    }

    /**
     * Swallows RemoteException so a dead callback process does not replace the denial; the
     * SecurityException thrown after errorNotify still reaches the caller.
     */
    private final void errorNotify(IQihooAmResponse response, int err,
            int detailErr, String msg) {
        try {
            response.onError(err, detailErr, msg);
        } catch (RemoteException e) {
            // Nothing
        }
    }

    @Override
    public void addAccount(Bundle accountInfo, String pkg,
            IQihooAmResponse response) throws RemoteException {
        // Throws on every call, so callers never get a callback from this method.
        throw new RuntimeException(
                "The interface:addAccount without implementation, not available!");
    }

    @Override
    public boolean attachAccount(QihooAccount account, String pkg,
            IQihooAmResponse response) throws RemoteException {
        // Tested before the stop flag and permission checks, so an account of any other platform
        // returns false even when the service is stopped or the caller lacks write access.
        if (!account.getPlatform().equals(
                "default_360")) {
            return false; // operation not supported
        }

        checkServiceStatus();
        enforceCallingPermission(pkg, 8,
                response);

        return mModel.attachAccount(account, pkg);
    }

    @Override
    public void authClient(final String pkg, final IQihooAmResponse response)
            throws RemoteException {
        // Unlike the account methods, this path does not call checkServiceStatus.
        mValidatorTools.verifyClient(mContext, pkg, mPackageManager,
                new VerifyCallback() {

                    @Override
                    public void onError(int service, int errCode, String msg)
                            throws RemoteException {
                        if (response != null) {
                            response.onError(service, errCode, msg);
                        }
                    }

                    @Override
                    public void onResult(Bundle result) throws RemoteException {
                        if (response != null)
                            response.onResult(result);
                    }

                    @Override
                    public void onVerifyCustome(ClientRecord client)
                            throws RemoteException {
                        // Worked trace: a permitted client with a non-empty auth key is stored and
                        // gets onResult(null). An unpermitted one first gets a forPackage record
                        // stored and error 20008/20020; the stored record is then read back, and
                        // if it is not permitted, 20021 follows. A single call can therefore reach
                        // the response more than once.
                        if (!client.isPermitted()) {
                            ClientRecord localClient = ClientRecord
                                    .forPackage(pkg);
                            mValidatorTools.putClient(pkg, localClient);

                            if (response != null) {
                                response.onError(
                                        10002,
                                        20008,
                                        Integer.toString(20020));
                            }
                        }

                        // Reads back whatever record the validator now holds, which may be the one
                        // stored just above.
                        ClientRecord local = mValidatorTools.getClient(pkg);

                        if (local != null && !local.isPermitted()) {
                            if (response != null) {
                                response.onError(
                                        10002,
                                        20008,
                                        Integer.toString(20021));
                            }
                        } else {
                            mValidatorTools.putClient(pkg, client);

                            if (response != null) {
                                response.onResult(null);
                            }
                        }

                        // An empty auth key adds another error but does not stop the message below
                        // from being posted.
                        if (ClientAuthKey.getInstance().isEmpty()) {
                            if (response != null) {
                                response.onError(
                                        10002,
                                        20008,
                                        Integer.toString(20021));
                            }
                        }

                        // Posted whatever the outcomes above; handleAuthClientByServer repeats the
                        // empty-key check and returns early itself.
                        mHandler.obtainMessage(MSG_AUTH_CLIENT_BY_SERVER, pkg)
                                .sendToTarget();
                    }

                });
    }

    /**
     * Writes the validator's client records to storage so records stored by authClient survive the
     * service; safe to call when mValidatorTools is null.
     */
    public final void close() {
        if (mValidatorTools != null) {
            mValidatorTools.saveWhitelist(mContext);
        }
    }

    @Override
    public boolean detachAccount(QihooAccount account, String pkg,
            IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();
        enforceCallingPermission(pkg, 8,
                response);

        return mModel.detachAccount(account, pkg);
    }

    @Override
    public QihooAccount[] getAccounts(String pkg, IQihooAmResponse response)
            throws RemoteException {
        checkServiceStatus();
        // Reading accounts needs only the read bit.
        enforceCallingPermission(pkg, 4,
                response);

        return mModel.getAccounts(pkg);
    }

    @Override
    public String getUserData(QihooAccount account, String key, String pkg,
            IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();
        enforceCallingPermission(pkg, 4,
                response);

        // Emptiness is checked only after the permission check, so an unauthorized caller sees the
        // permission error first. With a response, the error goes to the callback and null is
        // returned; without one, IllegalArgumentException is thrown.
        if (TextUtils.isEmpty(key)) {
            if (response != null) {
                errorNotify(response, 10002,
                        20015, null);
                return null;
            }

            throw new IllegalArgumentException("[getUserData] key is empty");
        }

        return mModel.getUserData(account, key);
    }

    @Override
    public void removeAccount(QihooAccount account, String pkg,
            IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();
        enforceCallingPermission(pkg, 8,
                response);

        // pkg serves only the permission check here; unlike attachAccount and detachAccount, it is
        // not passed to the model.
        mModel.removeAccount(account);
    }

    @Override
    public void setUserData(QihooAccount account, String key, String value,
            String pkg, IQihooAmResponse response) throws RemoteException {
        checkServiceStatus();
        enforceCallingPermission(pkg, 8,
                response);

        if (TextUtils.isEmpty(key)) {
            if (response != null) {
                errorNotify(
                        response,
                        10002,
                        20015,
                        null);
                return;
            }

            throw new IllegalArgumentException("key is null!");
        }

        // 在此处限制值的长度
        if (value != null && value.length() > MAX_USER_DATA_LENGTH) {
            // Example: a 129-char value reports 20018 to a non-null response and returns without
            // storing, while a 128-char value is stored. A null value passes through to the model.
            if (response != null) {
                errorNotify(
                        response,
                        10002,
                        20018,
                        null);
            }
            return;
        }

        mModel.setUserData(account, key, value);
    }

    /**
     * Created without an explicit Looper during field initialization, so it binds to the Looper of
     * the thread constructing this service, which must have one; server auth therefore runs on
     * that thread, not on the binder thread that called authClient.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case MSG_AUTH_CLIENT_BY_SERVER: {
                String pkg = (String) msg.obj;
                handleAuthClientByServer(pkg);
                break;
            }

            default:
                break;
            }
        }

    };

    /**
     * Describes the package in a one-element list: its first certificate hash, id from
     * pkg.hashCode(), name and versionCode. With no certificate hashes, it stores a forPackage
     * record and returns without contacting the server. The server result arrives at an
     * AuthClientListener bound to the same CsAuthServer.
     */
    private final void handleAuthClientByServer(String pkg) {
        // check package name
        if (TextUtils.isEmpty(pkg)) {
            return;
        }

        ClientAuthKey authKey = ClientAuthKey.getInstance();
        // check app key
        if (authKey.isEmpty()) {
            return;
        }

        List<CsAuthServer> authApp = new ArrayList<CsAuthServer>();
        CsAuthServer app = new CsAuthServer();
        String[] sigs = SignatureUtils.getCertificateHashes(mContext, pkg);
        if (sigs == null || sigs.length <= 0) {
            ClientRecord client = ClientRecord.forPackage(pkg);
            mValidatorTools.putClient(pkg, client);
            return;
        }

        app.sig = sigs[0];
        // onAuthSuccess compares the reply's id with this value, so a reply only counts when it
        // echoes pkg.hashCode().
        app.id = pkg.hashCode();
        app.pkg = pkg;
        // A failed version lookup leaves ver unset, but the request is still sent.
        try {
            PackageInfo info = BinderUtils.getPackageInfo(
                    mContext.getPackageManager(), pkg, 0);
            app.ver = Integer.toString(info.versionCode);
        } catch (Throwable e) {
            // no care
        }
        authApp.add(app);

        AuthClientListener listener = new AuthClientListener(app);

        CSAuth sso = new CSAuth(mContext, authKey, listener);
        sso.authServer(CsAuthServer.toJson(authApp));
    }

    /**
     * True only when pkg, ignoring case, is one of the packages registered for
     * Binder.getCallingUid(). An empty pkg, a failed lookup or no packages gives false. The
     * calling uid is only meaningful while this thread is serving a binder transaction.
     */
    private final boolean isValidCallingPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }

        int uid = Binder.getCallingUid();
        String[] packages = null;
        try {
            packages = mPackageManager.getPackagesForUid(uid);
        } catch (Exception e) {
            // ignore
        }

        if (packages != null && packages.length > 0) {
            for (int index = 0; index < packages.length; index++) {
                if (pkg.equalsIgnoreCase(packages[index])) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean isAlive() {
        // Returns true whenever the call reaches this process, so any reply tells the caller the
        // binder is alive.
        return true;
    }

    /**
     * JSON round-trip form of a client entry with keys pkg, id, flag, values and body. The private
     * constructor means instances come only from fromJsonObject.
     */
    public static final class SSOClientInfo {

        public int mId;
        public String pkg;
        public int mFlag;
        public int mValues;
        public String mBody;

        private SSOClientInfo() {

        }

        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();

            // In org.json, put with a null value removes the key, so a null pkg or body is absent
            // from the output and reads back as null.
            try {
                json.put("pkg", pkg);
                json.put("id", mId);
                json.put("flag", mFlag);
                json.put("values", mValues);
                json.put("body", mBody);
            } catch (JSONException e) {
                // do nothing
            }

            return json;
        }

        public static SSOClientInfo fromJsonObject(JSONObject json)
                throws JSONException {
            SSOClientInfo info = new SSOClientInfo();

            // Keys that are missing keep the defaults of 0 or null. A present value of the wrong
            // type makes getInt or getString throw JSONException, which propagates.
            if (json.has("id")) {
                info.mId = json.getInt("id");
            }
            if (json.has("pkg")) {
                info.pkg = json.getString("pkg");
            }
            if (json.has("flag")) {
                info.mFlag = json.getInt("flag");
            }
            if (json.has("values")) {
                info.mValues = json.getInt("values");
            }
            if (json.has("body")) {
                info.mBody = json.getString("body");
            }

            return info;
        }
    }

    /**
     * One listener is created per server request and holds the CsAuthServer that was sent, so the
     * reply can be matched to its package.
     */
    public class AuthClientListener implements CSAuth.IAuthListener {

        private CsAuthServer mAuthApp = null;

        public AuthClientListener(CsAuthServer app) {
            mAuthApp = app;
        }

        @Override
        public void onAuthSuccess(List<CsAuthResult> infos) {
            // Only the first result is used. A null or empty list, or a first result whose id
            // differs from pkg.hashCode(), stores a forPackage record instead of the server's
            // flags.
            if (infos != null && infos.size() > 0) {
                CsAuthResult info = infos.get(0);

                if (mAuthApp.id != info.id) {
                    handlePermissionDeny();
                    return;
                }

                ClientRecord authClient = new ClientRecord(info.id, info.flags,
                        info.values, info.body);
                mValidatorTools.putClient(mAuthApp.pkg, authClient);
                // Saved immediately after each reply rather than waiting for close.
                mValidatorTools.saveWhitelist(mContext);
            } else {
                handlePermissionDeny();
            }
        }

        /**
         * A failure leaves in place whatever record authClient or the handler stored earlier.
         */
        @Override
        public void onAuthFailed(int errorType, int errorCode, String errorMessage) {
            // no handle
        }

        /**
         * Replaces the package's record with one built by ClientRecord.forPackage and saves it at
         * once.
         */
        private void handlePermissionDeny() {
            ClientRecord authClient = ClientRecord.forPackage(mAuthApp.pkg);

            mValidatorTools.putClient(mAuthApp.pkg, authClient);
            mValidatorTools.saveWhitelist(mContext);
        }
    };

}
