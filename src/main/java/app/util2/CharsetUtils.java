package app.util2;

public class CharsetUtils {

    public static String getDefaultCharset() {
        String value = "UTF-8";
        return value;
    }

}
