/*
 * Gathers device facts as plain values: identifiers through LDSdk and DeviceIdHelper, screen size
 * and brightness, external storage totals, memory and CPU load read from /proc files, and CPU
 * hardware name and core count. All methods are static and keep no state. Many of them catch their
 * own errors and return a fallback such as "", "0", -1 or 0 instead of throwing. getCpuUsage
 * relies on formatDouble to cut its result to six decimals. getMemoryUsagePercent relies on
 * getAvailableMemory and getActivityManager for the free-memory figure. parseFlag is a separate
 * helper that reads a true or false flag at a fixed offset from a key in a text.
 */
package com.qihoo.antispam.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo360.ld.sdk.LDSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {
    public static String getEmptyString() {
        return "";
    }

    /**
     * Delegates to DeviceIdHelper with no slot; getPhoneIdAlt makes the same call.
     */
    public static String getPhoneId(Context context) {

        return DeviceIdHelper.getDeviceId(context);
    }

    /**
     * 获取设备IMEI(不包括序列号)
     *
     * @param context
     * @return
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static String getImei(Context context) {
        // The context is not used; the id comes straight from LDSdk.getDeviceId().
        return LDSdk.getDeviceId();
    }

    /**
     * 拥有READ_PHONE_STATE权限时获取设备ID，取不到时再尝试备用方式
     *
     * @param context
     * @param slotId  信号槽id。主要指双卡手机
     * @return
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceIdWithPermission(Context context, int slotId) {
        // Without a context or the READ_PHONE_STATE permission, this empty string is returned and
        // no lookup is made.
        String deviceId = "";
        if (context != null && PermissionChecker.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            deviceId = getDeviceIdBySlot(context, slotId);
            // The fallback runs only for a non-negative slot, and only when the first lookup gave
            // null or "". Any Throwable from it is logged under the "holmes" tag, and the earlier
            // result is kept.
            if (TextUtils.isEmpty(deviceId) && slotId >= 0) {
                try {
                    deviceId = getDeviceIdFallback(context, slotId);
                } catch (Throwable e) {
                    Log.e("holmes", "", e);
                }
            }
        }

        return deviceId;
    }


    /**
     * Like getDeviceIdBySlot, it returns LDSdk.getDeviceId() whatever slotId is, so it asks LDSdk
     * for the same id a second time.
     */
    private static String getDeviceIdFallback(Context context, int slotId) {

        return LDSdk.getDeviceId();
    }

    /**
     * 获取设备分辨率(API 17以上取真实分辨率)
     *
     * @param context
     * @return
     */

    public static String getScreenResolution(Context context) {
        String screenResolution = "";
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // Below API 17 getRealMetrics is never called. The new DisplayMetrics keeps its zero
            // width and height, so the result is "0x0".
            if (Build.VERSION.SDK_INT >= 17) {
                wm.getDefaultDisplay().getRealMetrics(dm);
            }
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // Width comes first, so a 1080 by 2340 panel gives "1080x2340"; on any Throwable the
            // empty string is returned.
            screenResolution = screenWidth + "x" + screenHeight + "";
        } catch (Throwable e) {
            Logger.error(e, e.toString());
        }
        return screenResolution;
    }

    /**
     * 获取设备序列号
     *
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")

    public static String getSerialNumber(Context context) {
        // The context is not used; LDSdk supplies the serial.
        return LDSdk.getSerial();
    }

    /**
     * 获取设备屏幕亮度
     *
     * @param context
     * @return
     */

    public static int getScreenBrightness(Context context) {
        // -1 is returned when the brightness setting cannot be read for any reason.
        int nowBrightnessValue = -1;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable localException) {
        }
        return nowBrightnessValue;
    }


    /**
     * 获取硬件存储容量,获取到的是硬件容量，跟可用无关
     *
     * @param context
     * @return
     */

    public static String getTotalStorageSize(Context context) {
        // Measures the external storage root in bytes as block count times block size, so 1000000
        // blocks of 4096 bytes give "4096000000". Below API 18 both factors stay 0 and the result
        // is "0", the same as on any Exception.
        String total = "0";

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long totalBlocks = 0;
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.getBlockSizeLong();
                totalBlocks = stat.getBlockCountLong();
            }
            total = Long.toString(totalBlocks * blockSize);

        } catch (Exception e) {

        }
        return total;
    }


    /**
     * 获取硬件可用存储容量
     *
     * @param context
     * @return
     */

    public static String getAvailableStorageSize(Context context) {
        // Counts only the blocks available to the app, times the block size, in bytes. Below API
        // 18 or on any Exception it returns "0".
        String available = "0";

        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = 0;
            long availableBlocks = 0;
            if (Build.VERSION.SDK_INT >= 18) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            }
            available = Long.toString(availableBlocks * blockSize);
        } catch (Exception e) {
        }
        return available;
    }


    /**
     * 总空间和可用空间
     *
     * @param context
     * @return
     */

    public static String getStorageInfo(Context context) {
        String storageInfo = null;
        try {
            // Yields text such as "totalSize:4096000000,available:1024000000", with both sizes in
            // bytes.
            storageInfo = "totalSize:" + getTotalStorageSize(context) + ",available:" + getAvailableStorageSize(context);
        } catch (Exception e1) {
        }
        return storageInfo;
    }

    /**
     * 获取ActivityManager
     *
     * @param context
     * @return
     */

    public static synchronized ActivityManager getActivityManager(Context context) {
        // Synchronized on the DeviceInfo class, so concurrent callers take turns here.
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 获取当前设备整体内存使用占用情况
     *
     * @param context
     * @return
     */

    public static float getMemoryUsagePercent(Context context) {
        BufferedReader reader;
        String memTotalStr;
        long memTotal;
        long useMemory;
        float percent = 0;
        try {
            // Only the first line of /proc/meminfo is read, and the total is parsed from it.
            reader = new BufferedReader(new FileReader("/proc/meminfo"), 2048);
            memTotalStr = reader.readLine();
            memTotalStr = memTotalStr.substring(memTotalStr.indexOf("MemTotal:"));
            reader.close();
            // Stripping every non-digit turns "MemTotal:  3911256 kB" into 3911256, a count in
            // kilobytes.
            memTotal = Integer.parseInt(memTotalStr.replaceAll("\\D+", ""));
            // availMem is in bytes, so dividing by 1024 puts both values in kilobytes. Example: a
            // total of 4000000 kB with 1073741824 bytes free gives 1048576 kB free, 2951424 kB
            // used and about 73.8 percent.
            useMemory = memTotal - (getAvailableMemory(context) / 1024);
            percent = (useMemory / (float) memTotal) * 100;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed read leaves percent at 0, and any negative figure is also clamped to 0.
        if (0 >= percent) {
            percent = 0;
        }

        return percent;
    }

    /**
     * Free memory in bytes, as reported by ActivityManager.
     */
    private static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(mi);
        return mi.availMem;
    }


    /**
     * 获取设备IMEI(不包括序列号)
     *
     * @param context
     * @param slotId  信号槽或卡2的索引 ，例如0代表卡1，1代表卡2
     * @return
     */

    public static String getDeviceIdBySlot(Context context, int slotId) {
        return LDSdk.getDeviceId();
    }

    /**
     * 获取设备IMEI(不包括序列号)
     *
     * @param context
     * @param slotId  信号槽或卡2的索引 ，例如0代表卡1，1代表卡2
     * @return
     */

    public static String getPhoneIdBySlot(Context context, int slotId) {
        return DeviceIdHelper.getDeviceId(context, slotId);

    }

    /**
     * 获取设备AndroidId
     *
     * @param context
     * @return
     */

    public static String getAndroidId(Context context) {
        return LDSdk.getAndroidId();
    }

    /**
     * 获取设备CPU使用率
     *
     * @return
     */
    public static double getCpuUsage() {

        // Two samples of /proc/stat are taken, and their difference gives the load over the gap
        // between them.
        int cpuAverageCount = 2;
        long total[] = new long[cpuAverageCount];
        long idle[] = new long[cpuAverageCount];

        double result = 0;
        BufferedReader reader = null;
        // 匹配过程中可能产生异常
        try {
            // A number counts only when a space precedes it, so the digit in a label such as
            // "cpu0" is skipped and only the counter columns are summed.
            Pattern pattern = Pattern.compile(" [0-9]+");
            int prevCpuCount = 0;
            for (int averageIndex = 0; averageIndex < cpuAverageCount; ++averageIndex) {
                total[averageIndex] = 0;
                idle[averageIndex] = 0;

                try {
                    reader = new BufferedReader(new FileReader("/proc/stat"), 8192);
                    String stat;
                    int cpuCount = 0;

                    while ((stat = reader.readLine()) != null) {
                        // The first pass reads every line starting with "cpu", both the overall
                        // line and each per-core line. The second pass reads no more such lines
                        // than the first counted, so both totals cover the same lines.
                        if ((averageIndex == 0 || cpuCount < prevCpuCount)
                                && stat.toLowerCase().startsWith("cpu")) {
                            ++cpuCount;
                            Matcher pickBench = pattern.matcher(stat);
                            int benchCount = 0;
                            while (pickBench.find()) {
                                try {
                                    long bench = Long.parseLong(pickBench.group(0).trim());
                                    total[averageIndex] += bench;
                                    // The fourth counter on a cpu line is idle time, so it is
                                    // added to idle as well as to total.
                                    if (benchCount == 3) {
                                        idle[averageIndex] += bench;
                                    }
                                    ++benchCount;
                                } catch (NumberFormatException ignore) {

                                }
                            }
                        }
                        // During the first pass the thread sleeps 50 ms after every line read, not
                        // only after cpu lines, so the gap before the second sample grows with the
                        // number of lines in /proc/stat. prevCpuCount ends as the number of cpu
                        // lines seen.
                        if (averageIndex == 0) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException ignore) {

                            }
                            prevCpuCount = cpuCount;
                        }
                    }
                } catch (IOException ignore) {

                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException ignore) {
                    }
                }

            }

            // Busy time is total minus idle, and usage is the growth in busy time over the growth
            // in total. Example: total 1000 and idle 800, then total 1200 and idle 900, gives (300
            // - 200) * 100 / 200 = 50.
            if (total[0] > 0 && total[1] > 0 && total[0] != total[1]) {
                result = ((total[1] - idle[1]) - (total[0] - idle[0])) * 100.0 / (total[1] - total[0]);
            }

            if (result < 0) {
                result = 0;
            }
            // Values above 100 are reported as 0 rather than capped at 100.
            if (result > 100) {
                result = 0;
            }

            // A negative zero passes both checks above; since -0.0 compares equal to 0.0, this
            // replaces it with positive zero.
            if (0.0d == result) {
                result = 0;
            }
            // formatDouble rounds to six decimals. If it returns "", the method returns 0, and any
            // Exception during sampling also gives 0.
            String cpuUsage = formatDouble(result);
            return !TextUtils.isEmpty(cpuUsage) ? Double.valueOf(cpuUsage).doubleValue() : 0;

        } catch (Exception ignore) {
        }

        return 0;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return model;
    }

    public static String getOsVersion() {
        String mtyb = android.os.Build.VERSION.RELEASE;
        return mtyb;
    }

    /**
     * 获取CPU硬件信息，主要针对ARM
     *
     * @return
     */

    public static String getCpuHardware() {
        String res = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text;
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    // Returns the text after the first colon untrimmed, so "Hardware\t: X" yields
                    // " X". The result is "" if no line contains "Hardware" or on an IOException.
                    res = text.split(":")[1];
                    break;
                }
            }
            br.close();
        } catch (IOException e) {
        }
        return res;
    }


    /**
     * 获取CPU核数
     *
     * @return
     */

    public static int getCpuCount() {
        // Counts the processors currently available to the VM, which may be fewer than the
        // physical cores.
        int ret = Runtime.getRuntime().availableProcessors();
        return ret;
    }


    /**
     * 剔除 科学计数法
     *
     * @param d double 值
     * @return
     */
    public static String formatDouble(double d) {
        String formatDouble = "";
        try {
            // Dividing by one at scale 6 with half-up rounding fixes six decimal places. So
            // 12.3456789 becomes "12.345679", and 1.0E-7 becomes "0.000000" instead of scientific
            // notation. NaN or infinity make the BigDecimal constructor throw, and "" is returned.
            formatDouble = (new BigDecimal(Double.toString(d))).divide(new BigDecimal(Integer.toString(1)), 6,
                    BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception ignore) {
        }
        return formatDouble;
    }


    /**
     * String转int
     *
     * @param str 字符串
     * @param key 校验关键字
     * @return
     */

    public static int parseFlag(String str, String key) {
        int ret = 0;
        try {

            if (TextUtils.isEmpty(str)) {
                return ret;
            }
            int temp = str.indexOf(key);
            // A key at the very start of str, or a missing key, is treated as no flag.
            if (temp <= 0) {
                return ret;
            }
            // 从关键字所在位置起跳过固定的26个字符
            String sub = str.substring(temp + 26);
            if (TextUtils.isEmpty(sub)) {
                return ret;
            }
            // Five characters must remain after the skip, even for "true", or substring throws and
            // the flag reads as 0. Example: with the key at index 3, the flag text starts at index
            // 29, so str must be at least 34 characters long.
            String subres = sub.substring(0, 5);
            if (TextUtils.isEmpty(subres)) {
                return ret;
            }
            if (subres.equalsIgnoreCase("false")) {
                return ret;
            } else {

                subres = sub.substring(0, 4);
                if (TextUtils.isEmpty(subres)) {
                    return ret;
                }
                // Any text other than a leading "true" or "false", in any letter case, gives 0.
                if (subres.equalsIgnoreCase("true")) {
                    return 1;
                }
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * 获取设备IMEI(不包括序列号)
     *
     * @param context
     * @return
     */
    public static String getPhoneIdAlt(Context context) {
        // Same call as getPhoneId.
        return DeviceIdHelper.getDeviceId(context);
    }
}
