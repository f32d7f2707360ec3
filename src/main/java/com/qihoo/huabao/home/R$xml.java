/*
 * Stores the int identifiers of five XML resources as blank finals, assigned once by a static
 * block; the final class cannot be instantiated.
 */
package com.qihoo.huabao.home;

public final class R$xml {
  public static final int standalone_badge;
  
  public static final int standalone_badge_gravity_bottom_end;
  
  public static final int standalone_badge_gravity_bottom_start;
  
  public static final int standalone_badge_gravity_top_start;
  
  public static final int standalone_badge_offset;
  
  static {
    // Consecutive values, all above every R$string value.
    standalone_badge = 2132148230;
    standalone_badge_gravity_bottom_end = 2132148231;
    standalone_badge_gravity_bottom_start = 2132148232;
    standalone_badge_gravity_top_start = 2132148233;
    standalone_badge_offset = 2132148234;
  }
  
  private R$xml() {}
}
