/*
 * Names int identifiers that share the upper half 0x7f0b, one above the 0x7f0a ids of the sibling
 * id class. All of them are compile-time constants that callers copy in when compiled.
 */
package com.qihoo.huabao.setting;

/**
 * Every field is set inline, so there is no static block here, and any of them may serve as a
 * switch case label. Values skip, for example from 0x0004 to 0x0006, so none may be computed by
 * offset.
 */
public final class R$integer {
  public static final int abc_config_activityDefaultDur = 0x7f0b0000;

  public static final int abc_config_activityShortDur = 0x7f0b0001;

  public static final int app_bar_elevation_anim_duration = 0x7f0b0002;

  public static final int bottom_sheet_slide_duration = 0x7f0b0003;

  public static final int cancel_button_image_alpha = 0x7f0b0004;

  public static final int config_tooltipAnimTime = 0x7f0b0006;

  public static final int design_snackbar_text_max_lines = 0x7f0b0007;

  public static final int design_tab_indicator_anim_duration_ms = 0x7f0b0008;

  public static final int hide_password_duration = 0x7f0b000b;

  public static final int mtrl_badge_max_character_count = 0x7f0b000c;

  public static final int mtrl_btn_anim_delay_ms = 0x7f0b000d;

  public static final int mtrl_btn_anim_duration_ms = 0x7f0b000e;

  public static final int mtrl_calendar_header_orientation = 0x7f0b000f;

  public static final int mtrl_calendar_selection_text_lines = 0x7f0b0010;

  public static final int mtrl_calendar_year_selector_span = 0x7f0b0011;

  public static final int mtrl_card_anim_delay_ms = 0x7f0b0012;

  public static final int mtrl_card_anim_duration_ms = 0x7f0b0013;

  public static final int mtrl_chip_anim_duration = 0x7f0b0014;

  public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0b0015;

  public static final int show_password_duration = 0x7f0b0016;

  public static final int status_bar_notification_info_maxnum = 0x7f0b0018;

  /**
   * Private and empty, so the class cannot be instantiated.
   */
  private R$integer() {}
}
