package app.util2;

/**
 * The app's settings and identifiers, filled by the application at start and by the SDKs as
 * their values arrive, and read by the stats, network and attribution code.
 */
public class AppConfig {
    /**
     * Plain statics with no locking. They hold null, 0 or false until the application or an SDK
     * sets them.
     */
    public static boolean debug;
    public static boolean crashHandled;
    public static String packageName;
    public static int versionCode;
    public static String versionName;
    public static String appName;
    public static String channel;
    public static String deviceId;
    public static String deviceInfo;
    /**
     * Read once, when this class is first loaded.
     */
    public static String model = android.os.Build.MODEL;
    public static String statId;
    public static String statUserId;
    public static String userId;
    public static String cia;
    public static String ciaSource;
    public static String oaid;
    public static String m2;
    public static String mid;
    public static String pid;
    public static String phone;
}
