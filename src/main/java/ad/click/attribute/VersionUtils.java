/*
 * Compares dotted version strings numerically part by part and returns -1, 0 or 1; a non-empty
 * version ranks above an empty one.
 */
package ad.click.attribute;

import android.text.TextUtils;

public class VersionUtils {
    public static int compareVersions(String v1,String v2){
        if(TextUtils.equals(v1,v2))return 0;
        if(!TextUtils.isEmpty(v1)&&TextUtils.isEmpty(v2)){
            return 1;
        }else if(TextUtils.isEmpty(v1)&&!TextUtils.isEmpty(v2)){
            return -1;
        }
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");

        int i = 0;
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Trace: "1.10" against "1.9" stops at index 1 and compares 10 to 9, giving 1. A
            // non-numeric part throws NumberFormatException.
            return Integer.signum(Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i])));
        } else {
            // When one version is a prefix of the other, the longer wins: "1.2" against "1.2.0"
            // gives -1.
            return Integer.signum(vals1.length - vals2.length);
        }
    }
}
