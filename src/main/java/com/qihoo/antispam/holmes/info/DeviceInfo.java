/*
 * Defines short string keys grouped into public static nested holder classes, with no methods and
 * no logic. Almost every key is a compile-time constant whose value is the lowercase form of the
 * text after its ATTRS_ prefix; for example, ATTRS_NQ2 holds "nq2" and is referenced as
 * DeviceInfo.TelephonyInfo.ATTRS_NQ2. Because these are static final String literals, the compiler
 * copies them into every using class, so a changed value only takes effect in classes that are
 * recompiled. Within this class no two keys share a value, and the numbers after nq are neither
 * contiguous nor ordered inside a group. Two holders, SDCardInfo and SocInfo, instead give each
 * object one mutable instance field.
 */
package com.qihoo.antispam.holmes.info;

public class DeviceInfo {

    /**
     * Largest group of keys, mixing the numbered nq scheme with named keys and three-letter j
     * keys, so a value cannot be assumed to start with nq.
     */
    public static class TelephonyInfo {
        public static final String ATTRS_NQ2 = "nq2";
        public static final String ATTRS_NQ3 = "nq3";
        public static final String ATTRS_NQ4 = "nq4";
        public static final String ATTRS_NQ5 = "nq5";

        /**
         * These four keys leave the nq numbering and use their own lowercased name as the value,
         * e.g. ATTRS_APPCODE holds "appcode".
         */
        public static final String ATTRS_MID = "mid";
        public static final String ATTRS_AID = "aid";
        public static final String ATTRS_SID = "sid";
        public static final String ATTRS_APPCODE = "appcode";

        public static final String ATTRS_NQ49 = "nq49";
        public static final String ATTRS_NQ50 = "nq50";
        public static final String ATTRS_NQ21 = "nq21";
        public static final String ATTRS_NQ22 = "nq22";
        public static final String ATTRS_NQ51 = "nq51";
        public static final String ATTRS_NQ52 = "nq52";
        /**
         * The dollar sign is legal in a Java identifier and is kept in the value, giving the key
         * "$m2".
         */
        public static final String ATTRS_$M2 = "$m2";
        /**
         * This is the one key whose value is not the lowercased name suffix: ATTRS_qdsoldM2 holds
         * "qom2", so to match a key found in data, search by value rather than by constant name.
         */
        public static final String ATTRS_qdsoldM2 = "qom2";

        public static final String ATTRS_NQ57 = "nq57";
        public static final String ATTRS_NQ58 = "nq58";
        public static final String ATTRS_NQ59 = "nq59";
        public static final String ATTRS_NQ60 = "nq60";
        public static final String ATTRS_NQ55 = "nq55";
        public static final String ATTRS_NQ65 = "nq65";

        public static final String ATTRS_NQ74 = "nq74";
        public static final String ATTRS_NQ77 = "nq77";
        public static final String ATTRS_NQ76 = "nq76";
        public static final String ATTRS_NQ85 = "nq85";
        public static final String ATTRS_NQ90 = "nq90";
        public static final String ATTRS_NQ89 = "nq89";
        public static final String ATTRS_NQ86 = "nq86";
        public static final String ATTRS_NQ87 = "nq87";
        public static final String ATTRS_NQ88 = "nq88";

        public static final String ATTRS_NQ71 = "nq71";
        public static final String ATTRS_NQ70 = "nq70";
        public static final String ATTRS_NQ69 = "nq69";
        public static final String ATTRS_NQ68 = "nq68";
        public static final String ATTRS_NQ97 = "nq97";
        public static final String ATTRS_NQ98 = "nq98";
        public static final String ATTRS_NQ99 = "nq99";
        public static final String ATTRS_NQ100 = "nq100";
        public static final String ATTRS_NQ101 = "nq101";
        public static final String ATTRS_NQ104 = "nq104";
        public static final String ATTRS_NQ105 = "nq105";

        public static final String ATTRS_NQ122 = "nq122";
        public static final String ATTRS_NQ123 = "nq123";
        public static final String ATTRS_NQ115 = "nq115";
        public static final String ATTRS_NQ116 = "nq116";
        public static final String ATTRS_NQ117 = "nq117";
        public static final String ATTRS_NQ118 = "nq118";
        public static final String ATTRS_NQ119 = "nq119";
        public static final String ATTRS_NQ120 = "nq120";
        public static final String ATTRS_NQ121 = "nq121";
        public static final String ATTRS_NQ124 = "nq124";
        public static final String ATTRS_NQ125 = "nq125";
        public static final String ATTRS_NQ126 = "nq126";
        public static final String ATTRS_NQ127 = "nq127";
        public static final String ATTRS_NQ128 = "nq128";
        public static final String ATTRS_NQ129 = "nq129";
        public static final String ATTRS_NQ131 = "nq131";
        public static final String ATTRS_NQ134 = "nq134";
        public static final String ATTRS_NQ141 = "nq141";
        public static final String ATTRS_NQ140 = "nq140";
        public static final String ATTRS_NQ133 = "nq133";
        public static final String ATTRS_NQ132 = "nq132";

        /**
         * Three-letter keys whose values match the lowercased suffix, e.g. ATTRS_JDA holds "jda";
         * none of them collides with an nq key.
         */
        public static final String ATTRS_JAA = "jaa";
        public static final String ATTRS_JAB = "jab";
        public static final String ATTRS_JAE = "jae";
        public static final String ATTRS_JAI = "jai";
        public static final String ATTRS_JAP = "jap";
        public static final String ATTRS_JDA ="jda";
        public static final String ATTRS_JDE = "jde";
        public static final String ATTRS_JEH = "jeh";

    }

    /**
     * Holds only static keys, like most holders here, so code reads its constants through the
     * class name and never needs an instance.
     */
    public static class BatteryInfo {
        public static final String ATTRS_NQ13 = "nq13";
        public static final String ATTRS_NQ14 = "nq14";
        public static final String ATTRS_NQ16 = "nq16";
    }

    /**
     * Keys nq6 to nq9 sit here while nq10 is in SystemSettingsInfo, which shows that the numbers
     * say nothing about which group a key belongs to.
     */
    public static class DisplayMetricsInfo {
        public static final String ATTRS_NQ6 = "nq6";
        public static final String ATTRS_NQ7 = "nq7";
        public static final String ATTRS_NQ8 = "nq8";
        public static final String ATTRS_NQ9 = "nq9";
        public static final String ATTRS_NQ11 = "nq11";
    }

    public static class PackageInfo {
        public static final String ATTRS_NQ15 = "nq15";
        public static final String ATTRS_NQ75 = "nq75";
        public static final String ATTRS_NQ56 = "nq56";
        public static final String ATTRS_NQ61 = "nq61";
        public static final String ATTRS_NQ62 = "nq62";
        public static final String ATTRS_NQ63 = "nq63";
        public static final String ATTRS_NQ78 = "nq78";
        public static final String ATTRS_NQ79 = "nq79";
        public static final String ATTRS_NQ80 = "nq80";
        public static final String ATTRS_NQ81 = "nq81";
        public static final String ATTRS_NQ103 = "nq103";
        public static final String ATTRS_NQ135 = "nq135";
    }

    /**
     * The key numbers here are not in source order (nq19 and nq20 follow nq31), so check the whole
     * class for a number before adding a key.
     */
    public static class BuildInfo {
        public static final String ATTRS_NQ17 = "nq17";
        public static final String ATTRS_NQ18 = "nq18";
        public static final String ATTRS_NQ25 = "nq25";
        public static final String ATTRS_NQ26 = "nq26";
        public static final String ATTRS_NQ27 = "nq27";
        public static final String ATTRS_NQ28 = "nq28";
        public static final String ATTRS_NQ29 = "nq29";
        public static final String ATTRS_NQ30 = "nq30";
        public static final String ATTRS_NQ31 = "nq31";
        public static final String ATTRS_NQ19 = "nq19";
        public static final String ATTRS_NQ20 = "nq20";
    }

    public static class SystemSettingsInfo {
        public static final String ATTRS_NQ10 = "nq10";
        public static final String ATTRS_NQ23 = "nq23";
        public static final String ATTRS_NQ24 = "nq24";
        public static final String ATTRS_NQ47 = "nq47";
        public static final String ATTRS_NQ67 = "nq67";
        public static final String ATTRS_NQ83 = "nq83";
        public static final String ATTRS_NQ64 = "nq64";
    }

    public static class GlobalSettingsInfo {
        public static final String ATTRS_NQ36 = "nq36";
        public static final String ATTRS_NQ37 = "nq37";
    }

    public static class PropertiesInfo {
        public static final String ATTRS_NQ39 = "nq39";
        public static final String ATTRS_NQ40 = "nq40";
        public static final String ATTRS_NQ41 = "nq41";
        public static final String ATTRS_NQ82 = "nq82";
        public static final String ATTRS_NQ84 = "nq84";
    }

    /**
     * Each of the next five holders wraps exactly one key; because the holder is part of the
     * qualified name, moving a key to another holder changes every reference to it.
     */
    public static class CpuModelInfo {
        public static final String ATTRS_NQ32 = "nq32";
    }

    public static class CpuRatelInfo {
        public static final String ATTRS_NQ95 = "nq95";
    }

    public static class MemoryRatelInfo {
        public static final String ATTRS_NQ96 = "nq96";
    }

    public static class CpuCoresInfo {
        public static final String ATTRS_NQ33 = "nq33";
    }

    public static class AddressInfo {
        public static final String ATTRS_NQ42 = "nq42";
    }

    /**
     * Unlike the key holders, this class has an instance field, so each object carries its own
     * value, which is null until assigned.
     */
    public static class SDCardInfo {
        /**
         * There is no ATTRS_NQ34 constant; the field name follows the nq pattern and no key in
         * this class uses the number 34.
         */
        public String nq34;

    }

    /**
     * Same shape as SDCardInfo: one public mutable String per object, null by default.
     */
    public static class SocInfo {
        public String nq43;
    }

    /**
     * Declared directly on DeviceInfo rather than inside a nested holder, so it is referenced as
     * DeviceInfo.ATTRS_NQ102.
     */
    public static final String ATTRS_NQ102 = "nq102";

}
