package sso.client.core.record;

import android.content.Context;

import java.util.Arrays;

import sso.verify.SignatureUtils;

/**
 * Checks another package against this app: it must be signed, and it is permitted (to read and
 * write accounts) when it is signed with this app's own certificate.
 */
public class PackageVerifier {

    private final String mPackageName;
    private ClientRecord mRecord;

    public PackageVerifier(String packageName) {
        mPackageName = packageName;
        mRecord = ClientRecord.forPackage(packageName);
    }

    public boolean verifySignature(Context context) {
        // A package with no certificate hashes fails outright.
        String[] theirs = SignatureUtils.getCertificateHashes(context, mPackageName);
        if (theirs == null || theirs.length == 0) {
            return false;
        }
        String[] ours = SignatureUtils.getCertificateHashes(context, context.getPackageName());
        // Arrays.equals compares in order, so both lists must match hash for hash.
        if (ours != null && Arrays.equals(theirs, ours)) {
            // Bit 1 is ClientRecord's permitted flag, so 1|4|8 = 13.
            mRecord = new ClientRecord(mPackageName.hashCode(), 1 | ClientRecord.FLAG_READ | ClientRecord.FLAG_WRITE, null, null);
        }
        // A signed package with another certificate still returns true, but keeps the record with
        // flags 0.
        return true;
    }

    public ClientRecord getRecord() {
        return mRecord;
    }
}
