/*
 * Returns the fixed name "UTF-8" rather than querying the platform.
 */
package app.util2;

public class CharsetUtils {

    public static String getDefaultCharset() {
        return "UTF-8";
    }

}
