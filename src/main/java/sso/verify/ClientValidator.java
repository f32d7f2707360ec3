/*
 * Keeps a map from package name to ClientRecord, loaded from a JSON array file in the app's files
 * directory when the validator is built and written back by saveWhitelist. checkCaller and
 * verifyClient both first require that the uid of the current binder caller owns the named
 * package. After that, checkCaller prefers a stored record and falls back to a fresh signature
 * check, while verifyClient always checks the signature. A record from a signature check is not
 * added to the map; putClient adds records and saveWhitelist persists them, and all map access
 * holds the instance lock.
 */
package sso.verify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import sso.client.core.record.ClientRecord;
import sso.client.core.record.PackageVerifier;

/**
 * The account service's list of client apps: each calling package's record (what its signature
 * and the accounts server allow it), kept in a file of the service's app between runs.
 */
public class ClientValidator {

    /**
     * Name of the list file inside the files directory; the constructor reads it and saveWhitelist
     * rewrites it.
     */
    private final String mFileName;
    private final Map<String, ClientRecord> mClients = new HashMap<String, ClientRecord>();

    public ClientValidator(Context context, String fileName) {
        mFileName = fileName;
        try {
            File file = new File(context.getFilesDir(), fileName);
            // The whole file is parsed as one UTF-8 JSON array; a missing file, bad JSON or an
            // entry without pkg, id or flag throws and ends loading, keeping only the entries put
            // before the failing one.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // values and body fall back to null when absent, and a package listed twice keeps
                // its later entry.
                mClients.put(json.getString("pkg"), new ClientRecord(json.getInt("id"), json.getInt("flag"),
                        json.optString("values", null), json.optString("body", null)));
            }
        } catch (Exception e) {
            // no list yet
        }
    }

    /**
     * The caller must be the package it names; its record (from the list, else from its
     * signature) goes to the callback.
     */
    public void checkCaller(Context context, String pkg, PackageManager pm, VerifyCallback callback) throws RemoteException {
        // A mismatch is reported twice: through the callback with its error codes, then as a
        // SecurityException thrown back to the caller of this method.
        if (!isCallingPackage(pkg, pm)) {
            callback.onError(10002, 20009, null);
            throw new SecurityException("Permission Deny: " + pkg + " is not the caller");
        }
        // Any stored record wins, even one without the permitted flag; only a package missing from
        // the map gets a signature check.
        ClientRecord client = getClient(pkg);
        callback.onVerifyCustome(client != null ? client : verify(context, pkg));
    }

    /**
     * Checks the package's signature afresh and hands its record to the callback.
     */
    public void verifyClient(Context context, String pkg, PackageManager pm, VerifyCallback callback) throws RemoteException {
        // Unlike checkCaller, a mismatch is only reported through the callback, with its own error
        // code, and the method returns normally.
        if (!isCallingPackage(pkg, pm)) {
            callback.onError(10002, 20008, null);
            return;
        }
        callback.onVerifyCustome(verify(context, pkg));
    }

    /**
     * The record starts unpermitted and becomes read-write permitted only when the package's
     * certificate hashes equal this app's; the boolean from verifySignature is not used, so an
     * unsigned package also gets the unpermitted record.
     */
    private static ClientRecord verify(Context context, String pkg) {
        PackageVerifier verifier = new PackageVerifier(pkg);
        verifier.verifySignature(context);
        return verifier.getRecord();
    }

    private static boolean isCallingPackage(String pkg, PackageManager pm) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        // getCallingUid gives the uid of the process making the current binder call; several
        // packages can share one uid, so each one returned is compared.
        String[] packages = pm.getPackagesForUid(Binder.getCallingUid());
        if (packages != null) {
            for (String p : packages) {
                if (pkg.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized ClientRecord getClient(String pkg) {
        return mClients.get(pkg);
    }

    /**
     * Changes stay in memory until saveWhitelist writes the whole map.
     */
    public synchronized void putClient(String pkg, ClientRecord client) {
        mClients.put(pkg, client);
    }

    public synchronized void saveWhitelist(Context context) {
        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, ClientRecord> e : mClients.entrySet()) {
                ClientRecord c = e.getValue();
                // JSONObject.put with a null value removes the key, so a null values or body is
                // left out of the file and reads back as null.
                array.put(new JSONObject().put("pkg", e.getKey()).put("id", c.id).put("flag", c.flags)
                        .put("values", c.values).put("body", c.body));
            }
            // Opened without append, so the file is replaced by the full current map each time.
            FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), mFileName));
            try {
                out.write(array.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // kept in memory only
        }
    }
}
