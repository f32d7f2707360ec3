/*
 * Derives static strings from device identifiers and the process uid. It also decrypts DES-CBC
 * data using one password as both key and IV.
 */
package app.util2;

import com.qihoo.utils.DeviceUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Joins the DeviceUtils identifier fields, each followed by a comma, and hashes the result
     * once at class load.
     */
    public static String signatureKey = HashUtils.hash(DeviceUtils.imei + "," + DeviceUtils.imsi + ","
            + DeviceUtils.androidId + "," + DeviceUtils.serialNo + "," + DeviceUtils.macAddress
            + "," + DeviceUtils.model + "," + DeviceUtils.brand + "," + DeviceUtils.manufacturer + ",");

    /**
     * Right-pads the uid with zeros to at least eight characters, e.g. uid 10123 gives "10123000";
     * longer values stay as they are.
     */
    public static String getUidPadded() {
        StringBuilder sb = new StringBuilder(uidString);
        while (sb.length() < 8) {
            sb.append("0");
        }
        return sb.toString();
    }

    public static String uidString = String.valueOf(android.os.Process.myUid());

    public static byte[] desDecrypt(byte[] data, String password)
            throws Exception {
        byte[] temp = null;
        if (data != null && data.length > 0) {
            // The password must yield exactly eight bytes, the DES block size, or cipher init
            // rejects the IV. Null or empty data returns null.
            byte[] bpassword = password.getBytes();
            IvParameterSpec dr = new IvParameterSpec(bpassword);
            SecretKeySpec securekey = new SecretKeySpec(bpassword, "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey, dr);
            temp = cipher.doFinal(data);
        }
        return temp;
    }

}
