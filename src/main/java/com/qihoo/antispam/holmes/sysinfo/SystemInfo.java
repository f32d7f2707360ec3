/*
 * Gathers device traits: libraries, features, services, property keys, system file names, enabled
 * input methods and a sensor bitmask. Most lists keep only entries that contain a vendor keyword.
 * The keyword set holds the lowercased build brand and the second segment of the home launcher's
 * package name. collectVendorKeywords must run first; until it does, the set is empty and the
 * filtered methods return empty arrays. Shell output comes from ShellCommand, and features, input
 * methods and the sensor mask are not filtered.
 */
package com.qihoo.antispam.holmes.sysinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SystemInfo {

    /**
     * Lowercased keywords shared by every filter; filled only once.
     */
    private static final Set vendorKeywords = new HashSet();

    public static void collectVendorKeywords(Context context) {
        // Fills the set only while it is empty, so later calls keep the first result even if the
        // launcher changes.
        if (vendorKeywords.size() == 0) {
            vendorKeywords.add(Build.BRAND.toLowerCase());
            String launcherPackage = getLauncherPackage(context);
            if (!launcherPackage.isEmpty()) {
                // For example, launcher package "com.foo.launcher" splits into com, foo and
                // launcher and adds "foo"; a second segment of "android" is skipped.
                String[] parts = launcherPackage.split("\\.");
                if (parts.length >= 2 && !parts[1].equalsIgnoreCase("android")) {
                    vendorKeywords.add(parts[1].toLowerCase());
                }
            }
        }
    }

    /**
     * Resolves the default HOME activity. Returns "" when nothing resolves, when the match belongs
     * to the "android" package, or on any exception, including a null result from resolveActivity.
     */
    public static String getLauncherPackage(Context context) {
        try {
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(homeIntent, 0);

            if (resolveInfo.activityInfo == null) {
                return "";
            } else {
                if (resolveInfo.activityInfo.packageName.equals("android")) {
                    return "";
                } else {
                    return resolveInfo.activityInfo.packageName;
                }
            }
        } catch (Exception ex) {
            return "";
        }
    }

    public static JSONArray getLibraries() {
        List libraries = ShellCommand.runCommand("pm list libraries");
        List libNames = new ArrayList();
        Iterator iterator = libraries.iterator();

        while (iterator.hasNext()) {
            String library = (String) iterator.next();
            // Lines have the form "library:name"; a line with exactly one colon keeps the part
            // after it, and any other line is dropped.
            String[] parts = library.split(":");
            if (parts.length == 2) {
                libNames.add(parts[1]);
            }
        }

        return filterByKeywords(libNames, getVendorKeywords());
    }

    /**
     * Features are not keyword-filtered; the android.hardware and android.software prefixes are
     * shortened, so "feature:android.hardware.wifi" becomes "hw.wifi".
     */
    public static JSONArray getFeatures() {
        List features = ShellCommand.runCommand("pm list features");
        JSONArray result = new JSONArray();
        Iterator iterator = features.iterator();

        while (iterator.hasNext()) {
            String feature = (String) iterator.next();
            String[] parts = feature.split(":");
            if (parts.length == 2) {
                String featureName = parts[1];
                if (featureName.startsWith("android.hardware")) {
                    featureName = featureName.replace("android.hardware", "hw");
                } else if (featureName.startsWith("android.software")) {
                    featureName = featureName.replace("android.software", "sw");
                }
                result.put(featureName);
            }
        }

        return result;
    }

    public static JSONArray getServices() {
        // Each whole output line is kept if it contains a keyword.
        List services = ShellCommand.runCommand("service list");
        return filterByKeywords(services, getVendorKeywords());
    }

    private static Set getVendorKeywords() {
        return vendorKeywords;
    }

    /**
     * Collects file names from /system/framework and /system/lib; list() returns null for a
     * missing or unreadable directory, and that directory is skipped.
     */
    public static JSONArray getSystemLibraries() {
        List countries = new ArrayList();
        File frameworkDir = new File("/system/framework");
        File libDir = new File("/system/lib");

        String[] frameworkFiles = frameworkDir.list();
        String[] libFiles = libDir.list();

        if (frameworkFiles != null) {
            countries.addAll(Arrays.asList(frameworkFiles));
        }

        if (libFiles != null) {
            countries.addAll(Arrays.asList(libFiles));
        }

        return filterByKeywords(countries, getVendorKeywords());
    }

    public static String getEnabledInputMethods(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "enabled_input_methods");
    }

    /**
     * A case-insensitive substring test of each item against the lowercased keywords. An item that
     * matches several keywords is added once per match, and an empty keyword set yields an empty
     * array.
     */
    private static JSONArray filterByKeywords(List items, Set keywords) {
        JSONArray result = new JSONArray();
        Iterator itemIterator = items.iterator();

        while (itemIterator.hasNext()) {
            String item = (String) itemIterator.next();
            Iterator keywordIterator = keywords.iterator();

            while (keywordIterator.hasNext()) {
                String keyword = (String) keywordIterator.next();
                if (item.toLowerCase().contains(keyword)) {
                    result.put(item);
                }
            }
        }

        return result;
    }

    /**
     * Bit 0x1 marks multitouch, and each SensorType found ORs in its flag; for example, multitouch
     * with accelerometer and gyroscope gives 1 | 8 | 2 = 11.
     */
    public static int getSensorMask(Context context) {
        int mask = 0;
        boolean hasMultiTouch = context.getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
        if (hasMultiTouch) {
            mask |= 0x1;
        }

        SensorType[] sensorTypes = SensorType.all();
        for (SensorType sensorType : sensorTypes) {
            if (hasSensor(context, sensorType.sensorType)) {
                mask |= sensorType.flagValue;
            }
        }

        return mask;
    }

    /**
     * Any exception, such as a null SensorManager, is printed and gives false, apart from the
     * model special case below.
     */
    private static boolean hasSensor(Context context, int sensorType) {
        boolean exists = false;

        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
            if (sensorManager.getDefaultSensor(sensorType) != null) {
                exists = true;
            }

            String brand = Build.BRAND;
            String device = Build.MODEL;
            if (!exists) {
                // The light sensor is treated as present on this model even when it is not reported
                if (sensorType == 5 && (brand.equalsIgnoreCase("semc") || brand.equalsIgnoreCase("sony ericsson")) && device.equalsIgnoreCase("lt26i")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return exists;
    }

    public static JSONArray getProperties() {
        List properties = ShellCommand.runCommand("getprop");
        List propertyKeys = new ArrayList();
        Iterator iterator = properties.iterator();

        while (iterator.hasNext()) {
            String property = (String) iterator.next();
            // Output lines have the form "[key]: [value]" and are split on every colon, so a value
            // that contains a colon gives more than two parts and the line is skipped; the length
            // check leaves at least one character once the brackets are removed.
            String[] parts = property.split(":");
            if (parts.length == 2 && parts[0].length() > 2) {
                // Keys are printed as "[key]"; strip the brackets
                String key = parts[0];
                propertyKeys.add(key.substring(1, key.length() - 1));
            }
        }

        return filterByKeywords(propertyKeys, getVendorKeywords());
    }

    /**
     * Pairs a mask bit (first argument) with an Android Sensor type constant (second); the bits
     * start at 2 because getSensorMask uses 1 for multitouch.
     */
    public enum SensorType {

        GYROSCOPE(2, 4),
        LIGHT(4, 5),
        ACCELEROMETER(8, 1),
        MAGNETIC_FIELD(16, 2),
        PRESSURE(32, 6),
        PROXIMITY(64, 8),
        AMBIENT_TEMPERATURE(128, 13),
        RELATIVE_HUMIDITY(256, 12),
        GRAVITY(512, 9),
        LINEAR_ACCELERATION(1024, 10),
        ROTATION_VECTOR(2048, 11);
        
        public int flagValue;
        public int sensorType;

        SensorType(int flag, int type) {
            this.flagValue = flag;
            this.sensorType = type;
        }

        /**
         * Returns a fresh array of all constants in declaration order.
         */
        public static SensorType[] all() {
            return SensorType.values().clone();
        }
    }
}
