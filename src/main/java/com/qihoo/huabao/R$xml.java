/*
 * Holds integer identifiers for XML resources, one named constant per resource, so that code can
 * refer to each resource by name instead of by its raw number.
 */
package com.qihoo.huabao;

public final class R$xml {
    /**
     * The private constructor stops instances from being created, so the class is used only
     * through its static constants.
     */
    private R$xml() {
    }

    /**
     * The thirteen values run one after another, from 2132148224 here up to 2132148236 for
     * video_wallpaper.
     */
    public static final int authenticator = 2132148224;
    public static final int file_paths = 2132148225;
    public static final int fileprovider_path = 2132148226;
    public static final int network_security_config = 2132148227;
    public static final int network_security_config_enable = 2132148228;
    public static final int provide_file_paths = 2132148229;
    public static final int standalone_badge = 2132148230;
    public static final int standalone_badge_gravity_bottom_end = 2132148231;
    public static final int standalone_badge_gravity_bottom_start = 2132148232;
    public static final int standalone_badge_gravity_top_start = 2132148233;
    public static final int standalone_badge_offset = 2132148234;
    public static final int sync_adapter = 2132148235;
    public static final int video_wallpaper = 2132148236;
}
