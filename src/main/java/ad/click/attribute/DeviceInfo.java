/*
 * Collects device and app facts for the attribution flow and persists a few flags and timestamps.
 * Stored values live in the private preferences file "ad_click_attribute_data": first-start flag,
 * last network error, app version, the aca/cia string, init time, first and last request times.
 * Each setter writes with commit(), which blocks until written, and swallows failures. Each getter
 * returns a fixed default for a null context. Device readers query system services, /sys or /proc
 * inside try blocks and fall back to a constant when anything throws.
 */
package ad.click.attribute;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Pattern;

public class DeviceInfo {
    /**
     * Stores the flag that isLastNetError() reads back; a null context is ignored silently.
     */
    public static void setLastNetError(Context context,boolean error){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("sp_is_last_net_error", error);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setLastRequestTime(Context context,long time){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("sp_last_request_time_key", time);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is encoded with the platform default charset before hashing, so the same text
     * could hash differently under another default encoding.
     */
    public static String md5String(String string) {
        byte[] hash = string.getBytes();
        return md5(hash);
    }
    /**
     * Produces two uppercase hex digits per byte. Trace: byte -1 becomes 255 and renders as "FF";
     * byte 10 renders as "a", gains a leading "0", and ends up as "0A".
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            int number = value;
            if (number < 0) {
                number += 256;
            }
            if (number < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(number));
        }
        return sb.toString().toUpperCase();
    }
    /**
     * Returns 32 hex characters for MD5, or null if the digest cannot be created or computed.
     */
    public static String md5(byte[] hash) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(hash);
            ret = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * Returns an empty string both for a null context and when no version has been stored yet.
     */
    public static String getAppVersion(Context context){
        String version="";
        if(context==null)return version;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        version=preferences.getString("sp_app_version","");
        return version;
    }
    public static String getAcaCia(Context context){
        String acaCia="";
        if(context==null)return acaCia;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        acaCia=preferences.getString("sp_aca_cia","");
        return acaCia;
    }

    /**
     * Returns 0 when the window service or display metrics cannot be read, for example with a null
     * context.
     */
    public static float getDensityDpi(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.densityDpi;
        } catch (Exception e) {
            if(AdClickAttribute.debug) {
                AdLog.error("AdClickAttribute","",e);
            }
        }
        return 0.0f;
    }
    /**
     * Returns 0 until setFirstRequestTime() has run; isRequestExpired() relies on this value.
     */
    public static long getFirstRequestTime(Context context) {
        long time=0;
        if(context==null)return time;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        time=preferences.getLong("first_request_time",0);
        return time;
    }
    public static long getInitTime(Context context) {
        long time=0;
        if(context==null)return time;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        time=preferences.getLong("sp_init_time_key",0);
        return time;
    }

    public static String getLanguage() {
        try {
            return Locale.getDefault().getLanguage();
        } catch (Exception ignored) {
        }
        return null;
    }
    public static long getLastRequestTime(Context context) {
        long time=0;
        if(context==null)return time;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        time=preferences.getLong("sp_last_request_time_key",0);
        return time;
    }
    /**
     * Counts entries whose whole name is "cpu" followed by digits, so "cpu0" and "cpu7" count
     * while "cpufreq" and "cpuidle" do not.
     */
    public static int getCpuCount() {
        try {

            File dir = new File("/sys/devices/system/cpu/");

            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }

            });

            // If listFiles() returns null, this line throws, the catch returns 1, and a device
            // with an unreadable directory reports one core.
            return files.length;
        } catch(Exception e) {
            return 1;
        }
    }
    /**
     * Returns 2 for landscape and 1 for every other configuration, including the case where
     * reading it throws.
     */
    public static int getOrientation(Context context) {
        int orientation = 1;
        try {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = 2;
            }
        } catch (Exception e) {
            if(AdClickAttribute.debug) {
                AdLog.error("AdClickAttribute","",e);
            }
        }
        return orientation;
    }
    /**
     * Unlike getDensityDpi(), which falls back to 0, a failure here yields 2.0.
     */
    public static float getDensity(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.density;
        } catch (Exception e) {
            return 2.0f;
        }
    }

    /**
     * Produces "widthxheight" in pixels, for example "1080x2340", or an empty string on failure.
     */
    public static String getScreenResolution(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            return width + "x" + height;
        } catch (Exception e) {
            if(AdClickAttribute.debug) {
                AdLog.error("AdClickAttribute","",e);
            }
        }
        return "";
    }
    /**
     * Hashes only the first signing certificate with md5(); an app with no signatures, or a lookup
     * that throws, yields an empty string.
     */
    public static String getSignatureHash(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length > 0) {
                return md5(signatures[0].toByteArray());
            }
        } catch (Exception ignore) {
            if(AdClickAttribute.debug) {
                ignore.printStackTrace();
            }
        }
        return "";
    }
    /**
     * Returns 0 when the setting is missing or unreadable, which cannot be told apart from a real
     * brightness of 0.
     */
    public static int getScreenBrightness(Context context) {
        int screenBrightness = 0;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception ignored) {
        }
        return screenBrightness;
    }
    /**
     * Reads the first /proc/meminfo line containing "MemTotal" and returns its numeric field,
     * which the kernel lists in kB.
     */
    public static long getTotalMemory() {
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);
            String totalMemory = "0";
            String memInfo;
            while ((memInfo = bufferedReader.readLine()) != null) {
                if (memInfo.contains("MemTotal")) {
                    totalMemory = memInfo;
                    break;
                }
            }
            bufferedReader.close();
            // Trace: "MemTotal:  3844332 kB" splits on whitespace into ["MemTotal:", "3844332",
            // "kB"], giving 3844332. If no line matched, "0" splits into one element, index 1
            // throws, and the catch returns 0.
            return Long.valueOf(totalMemory.split("\\s+")[1]).intValue();
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Returns the literal "one_piece" when the ADB setting is above 0, otherwise an empty string;
     * the setting defaults to 0 when absent.
     */
    public static String getAdbStatus(Context context){
     int adbEnabled=android.provider.Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ADB_ENABLED, 0);
     String adbEnabledStr="";
     if(adbEnabled>0){
      adbEnabledStr="one_piece";
     }
     return adbEnabledStr;
    }
    /**
     * Defaults to true, so a fresh install or a null context counts as a first start until
     * setFirstStart(false) is stored.
     */
    public static boolean isFirstStart(Context context) {
        boolean firstStart = true;
        if(context==null)return firstStart;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        firstStart=preferences.getBoolean("sp_is_first_start",true);
        return firstStart;
    }
    public static boolean isLastNetError(Context context){
        boolean networkError=false;
        if(context==null)return networkError;
        SharedPreferences preferences=context.getSharedPreferences("ad_click_attribute_data",Context.MODE_PRIVATE);
        networkError=preferences.getBoolean("sp_is_last_net_error",false);
        return networkError;
    }
    public static boolean isRequestExpired(Context context) {
        if(context==null)return false;
        long now = System.currentTimeMillis();
        long firstRequestTime = getFirstRequestTime(context);
        // 3 * 24 * 3600 * 1000 = 259 200 000 ms (three days), which still fits in int arithmetic.
        // If no first request time was stored, the stored value is 0, so the elapsed time is huge
        // and the request counts as expired.
        return (now - firstRequestTime) > 3 * 24 * 3600 * 1000;
    }
    /**
     * Catches Throwable, not just Exception, so any failure in the lookup reads as no network.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }catch (Throwable e){
            if(AdClickAttribute.debug) {
                Log.e("AdClickAttribute","",e);
            }
        }
        return false;
    }
    public static void setAppVersion(Context context,String version){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sp_app_version", version);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setAcaCia(Context context,String version){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sp_aca_cia", version);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Stamps the current wall-clock time rather than taking a parameter, so each call restarts the
     * three-day window that isRequestExpired() measures.
     */
    public static void setFirstRequestTime(Context context){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("first_request_time", System.currentTimeMillis());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setInitTime(Context context,long time){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("sp_init_time_key", time);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this setter can turn the first-start default of true into false.
     */
    public static void setFirstStart(Context context,boolean firststart){
        if(context==null)return;
        try {
            SharedPreferences sp = context.getSharedPreferences("ad_click_attribute_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("sp_is_first_start", firststart);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
