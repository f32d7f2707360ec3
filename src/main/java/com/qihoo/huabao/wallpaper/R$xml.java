/*
 * Names seven XML resource ids as int constants in a final, non-instantiable class. As with
 * R$string, callers inline these values when they are compiled.
 */
package com.qihoo.huabao.wallpaper;

public final class R$xml {
   public static final int provide_file_paths = 2132148229;
   public static final int standalone_badge = 2132148230;
   public static final int standalone_badge_gravity_bottom_end = 2132148231;
   public static final int standalone_badge_gravity_bottom_start = 2132148232;
   public static final int standalone_badge_gravity_top_start = 2132148233;
   public static final int standalone_badge_offset = 2132148234;
   public static final int video_wallpaper = 2132148236;

   private R$xml() {
   }
}
