/*
 * Reads a package's signatures through the PackageManager and turns each into the MD5 of its
 * character string, in the order the package manager returns them; null stands for a package that
 * could not be read or has no signatures array.
 */
package sso.verify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.qihoo360.accounts.base.utils.MD5Util;

/**
 * A package's signing certificates as MD5 hex strings.
 */
public class SignatureUtils {

    /**
     * GET_SIGNATURES and PackageInfo.signatures are deprecated on newer Android releases; the
     * annotation only silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static String[] getCertificateHashes(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return null;
            }
            String[] hashes = new String[info.signatures.length];
            for (int i = 0; i < hashes.length; i++) {
                Signature s = info.signatures[i];
                hashes[i] = MD5Util.getMD5code(s.toCharsString());
            }
            return hashes;
        } catch (Exception e) {
            return null;
        }
    }
}
