/*
 * Stores one int identifier for each string resource of the com.qihoo.huabao.home package, as
 * static fields of a class that cannot be instantiated. Each field is a blank final that the
 * single static block assigns once, so the whole table is filled in when the class is initialized
 * and stays fixed afterwards. The class has no methods, so all it offers is the numbers
 * themselves, read directly as fields. Declarations and assignments list the fields in the same
 * order, ascending by name with upper-case names first, and the values rise in that same order.
 */
package com.qihoo.huabao.home;

/**
 * Final, so no subclass can add fields beside these; together with the private constructor at the
 * end, the class is only a namespace for the constants and never the type of an object.
 */
public final class R$string {
  /**
   * Names that start with an upper-case letter come before every lower-case one because upper-case
   * letters sort first by character code ('D' is 68, 'a' is 97). So Downloading holds the lowest
   * value, 2131951616, while do_loading sits far later at 2131951760.
   */
  public static final int Downloading;
  
  public static final int Ending;
  
  public static final int RetryMessge;
  
  public static final int RetryServerError;
  
  /**
   * The abc_ fields form an unbroken run: abc_action_bar_home_description is 2131951620 and each
   * following abc_ field is one higher, ending at abc_toolbar_collapse_description with
   * 2131951646, which gives 27 values for 27 fields.
   */
  public static final int abc_action_bar_home_description;
  
  public static final int abc_action_bar_up_description;
  
  public static final int abc_action_menu_overflow_description;
  
  public static final int abc_action_mode_done;
  
  public static final int abc_activity_chooser_view_see_all;
  
  public static final int abc_activitychooserview_choose_application;
  
  public static final int abc_capital_off;
  
  public static final int abc_capital_on;
  
  public static final int abc_menu_alt_shortcut_label;
  
  public static final int abc_menu_ctrl_shortcut_label;
  
  public static final int abc_menu_delete_shortcut_label;
  
  public static final int abc_menu_enter_shortcut_label;
  
  public static final int abc_menu_function_shortcut_label;
  
  public static final int abc_menu_meta_shortcut_label;
  
  public static final int abc_menu_shift_shortcut_label;
  
  public static final int abc_menu_space_shortcut_label;
  
  public static final int abc_menu_sym_shortcut_label;
  
  public static final int abc_prepend_shortcut_label;
  
  public static final int abc_search_hint;
  
  public static final int abc_searchview_description_clear;
  
  public static final int abc_searchview_description_query;
  
  public static final int abc_searchview_description_search;
  
  public static final int abc_searchview_description_submit;
  
  public static final int abc_searchview_description_voice;
  
  public static final int abc_shareactionprovider_share_with;
  
  public static final int abc_shareactionprovider_share_with_application;
  
  public static final int abc_toolbar_collapse_description;
  
  /**
   * The account_ fields are also contiguous: account_cancel_login is 2131951647 and account_logout
   * is 2131951655, so there are nine values for the nine fields, with no other name placed between
   * them.
   */
  public static final int account_cancel_login;
  
  public static final int account_continue_login;
  
  public static final int account_error;
  
  public static final int account_error_know;
  
  public static final int account_error_log_out;
  
  public static final int account_error_max_phone;
  
  public static final int account_error_try;
  
  public static final int account_force_login;
  
  public static final int account_logout;
  
  public static final int action_sign_in;
  
  public static final int action_sign_in_short;
  
  /**
   * A name that is a prefix of another sorts first, which is why agree (2131951658) is followed
   * directly by agreeAndUse (2131951659), and click_ref by click_ref_net_ok. Placing a new field
   * by this rule keeps the declaration list in step with the assignment list below.
   */
  public static final int agree;
  
  public static final int agreeAndUse;
  
  public static final int already_attention;
  
  public static final int app_name;
  
  public static final int appbar_scrolling_view_behavior;
  
  public static final int attention;
  
  public static final int award_collection_success;
  
  public static final int bottom_sheet_behavior;
  
  /**
   * The four brvah_ fields take 2131951680 to 2131951683 in a row, starting one after
   * bottom_sheet_behavior (2131951679).
   */
  public static final int brvah_load_complete;
  
  public static final int brvah_load_end;
  
  public static final int brvah_load_failed;
  
  public static final int brvah_loading;
  
  public static final int cancel;
  
  public static final int character_counter_content_description;
  
  public static final int character_counter_overflowed_content_description;
  
  public static final int character_counter_pattern;
  
  public static final int chip_text;
  
  public static final int clear_text_end_icon_content_description;
  
  public static final int click_ref;
  
  public static final int click_ref_net_ok;
  
  /**
   * The creator fields run from creator at 2131951702 to creator_wallpaper_none_static at
   * 2131951710, nine consecutive values for nine fields.
   */
  public static final int creator;
  
  public static final int creator_cancel_attention;
  
  public static final int creator_cancel_attention_no;
  
  public static final int creator_cancel_attention_yes;
  
  public static final int creator_funs_title;
  
  public static final int creator_live_num;
  
  public static final int creator_static_num;
  
  public static final int creator_wallpaper_none_live;
  
  public static final int creator_wallpaper_none_static;
  
  public static final int define;
  
  public static final int define_time;
  
  public static final int detail_finish;
  
  public static final int detail_permission_agree;
  
  public static final int detail_permission_content;
  
  public static final int detail_permission_disagree;
  
  public static final int detail_permission_title;
  
  public static final int detail_type;
  
  /**
   * The dialog_ fields take 21 consecutive values, from dialog_bean_refund_confirm at 2131951735
   * to dialog_renaming_title at 2131951755.
   */
  public static final int dialog_bean_refund_confirm;
  
  public static final int dialog_bean_refund_content;
  
  public static final int dialog_bean_refund_title;
  
  public static final int dialog_exchange_vip_content;
  
  public static final int dialog_exchange_vip_immediately_change;
  
  public static final int dialog_exchange_vip_title;
  
  public static final int dialog_get_member_close;
  
  public static final int dialog_get_member_content;
  
  public static final int dialog_get_member_login;
  
  public static final int dialog_get_member_title;
  
  public static final int dialog_refund_confirm;
  
  public static final int dialog_refund_content;
  
  public static final int dialog_refund_title;
  
  public static final int dialog_remind_member_buy;
  
  public static final int dialog_remind_member_content;
  
  public static final int dialog_remind_member_content_2;
  
  public static final int dialog_remind_member_free;
  
  public static final int dialog_remind_member_know;
  
  public static final int dialog_remind_member_title;
  
  public static final int dialog_renaming_content;
  
  public static final int dialog_renaming_title;
  
  public static final int disagree;
  
  public static final int do_loading;
  
  public static final int error_icon_content_description;
  
  public static final int exit;
  
  public static final int exposed_dropdown_menu_content_description;
  
  public static final int fab_transformation_scrim_behavior;
  
  public static final int fab_transformation_sheet_behavior;
  
  public static final int fans;
  
  public static final int feedback;
  
  public static final int help_success_get_bean;
  
  public static final int help_success_get_vip;
  
  public static final int help_success_get_vip_wallpaper;
  
  public static final int hide_bottom_view_on_scroll_behavior;
  
  public static final int icon_content_description;
  
  public static final int invalid_password;
  
  public static final int invalid_username;
  
  public static final int is_loading;
  
  public static final int item_view_role_description;
  
  public static final int login_failed;
  
  public static final int login_page_logging;
  
  public static final int login_page_tips;
  
  public static final int material_slider_range_end;
  
  public static final int material_slider_range_start;
  
  /**
   * The mine_ fields take 21 consecutive values, from 2131951857 to 2131951877. The mine_wallper_
   * names follow the mine_wallpaper_ names because at their first difference 'a' sorts before 'e'.
   */
  public static final int mine_attention_num;
  
  public static final int mine_bean_adjust_tip;
  
  public static final int mine_bean_adjust_tip_2;
  
  public static final int mine_click_login;
  
  public static final int mine_creator_enter;
  
  public static final int mine_use_wallpaper_delete;
  
  public static final int mine_vip_hint;
  
  public static final int mine_vip_open;
  
  public static final int mine_vip_renew;
  
  public static final int mine_vip_text;
  
  public static final int mine_vip_time;
  
  public static final int mine_wallpaper_buy;
  
  public static final int mine_wallpaper_love;
  
  public static final int mine_wallpaper_none;
  
  public static final int mine_wallpaper_none_live;
  
  public static final int mine_wallpaper_none_static;
  
  public static final int mine_wallpaper_use;
  
  public static final int mine_wallpaper_works;
  
  public static final int mine_wallper_bean_num;
  
  public static final int mine_wallper_bean_pay;
  
  public static final int mine_wallper_bean_text;
  
  public static final int mtrl_badge_numberless_content_description;
  
  public static final int mtrl_chip_close_icon_content_description;
  
  public static final int mtrl_exceed_max_badge_number_content_description;
  
  public static final int mtrl_exceed_max_badge_number_suffix;
  
  /**
   * The mtrl_picker_ fields form the longest unbroken run here, 31 values from
   * mtrl_picker_a11y_next_month at 2131951882 to mtrl_picker_toggle_to_year_selection at
   * 2131951912.
   */
  public static final int mtrl_picker_a11y_next_month;
  
  public static final int mtrl_picker_a11y_prev_month;
  
  public static final int mtrl_picker_announce_current_selection;
  
  public static final int mtrl_picker_cancel;
  
  public static final int mtrl_picker_confirm;
  
  public static final int mtrl_picker_date_header_selected;
  
  public static final int mtrl_picker_date_header_title;
  
  public static final int mtrl_picker_date_header_unselected;
  
  public static final int mtrl_picker_day_of_week_column_header;
  
  public static final int mtrl_picker_invalid_format;
  
  public static final int mtrl_picker_invalid_format_example;
  
  public static final int mtrl_picker_invalid_format_use;
  
  public static final int mtrl_picker_invalid_range;
  
  public static final int mtrl_picker_navigate_to_year_description;
  
  public static final int mtrl_picker_out_of_range;
  
  public static final int mtrl_picker_range_header_only_end_selected;
  
  public static final int mtrl_picker_range_header_only_start_selected;
  
  public static final int mtrl_picker_range_header_selected;
  
  public static final int mtrl_picker_range_header_title;
  
  public static final int mtrl_picker_range_header_unselected;
  
  public static final int mtrl_picker_save;
  
  public static final int mtrl_picker_text_input_date_hint;
  
  public static final int mtrl_picker_text_input_date_range_end_hint;
  
  public static final int mtrl_picker_text_input_date_range_start_hint;
  
  public static final int mtrl_picker_text_input_day_abbr;
  
  public static final int mtrl_picker_text_input_month_abbr;
  
  public static final int mtrl_picker_text_input_year_abbr;
  
  public static final int mtrl_picker_toggle_to_calendar_input_mode;
  
  public static final int mtrl_picker_toggle_to_day_selection;
  
  public static final int mtrl_picker_toggle_to_text_input_mode;
  
  public static final int mtrl_picker_toggle_to_year_selection;
  
  public static final int nav_app_bar_navigate_up_description;
  
  public static final int nav_app_bar_open_drawer_description;
  
  public static final int net_common_error;
  
  public static final int new_user_get_vip;
  
  public static final int none_attention;
  
  public static final int none_fans;
  
  public static final int own_attention_title;
  
  public static final int password_toggle_content_description;
  
  public static final int path_password_eye;
  
  public static final int path_password_eye_mask_strike_through;
  
  public static final int path_password_eye_mask_visible;
  
  public static final int path_password_strike_through;
  
  public static final int praise;
  
  public static final int prompt_email;
  
  public static final int prompt_password;
  
  public static final int qq;
  
  public static final int qq_copy_tip;
  
  public static final int qq_space;
  
  public static final int repeal;
  
  public static final int search_empty_content;
  
  public static final int search_menu_title;
  
  /**
   * The setting fields take 22 consecutive values, from setting at 2131952319 to
   * setting_stay_login at 2131952340.
   */
  public static final int setting;
  
  public static final int setting_about;
  
  public static final int setting_about_close_account;
  
  public static final int setting_about_declare;
  
  public static final int setting_about_inform;
  
  public static final int setting_about_logout_tip;
  
  public static final int setting_about_official_website;
  
  public static final int setting_about_phone;
  
  public static final int setting_about_privacy_agreement;
  
  public static final int setting_about_user_agreement;
  
  public static final int setting_about_version;
  
  public static final int setting_clear;
  
  public static final int setting_clear_finish;
  
  public static final int setting_clear_loading;
  
  public static final int setting_clear_tip;
  
  public static final int setting_copyright;
  
  public static final int setting_define_logout_tip;
  
  public static final int setting_exit;
  
  public static final int setting_exit_continue;
  
  public static final int setting_exit_tip;
  
  public static final int setting_feedback;
  
  public static final int setting_stay_login;
  
  public static final int share;
  
  public static final int share_to;
  
  public static final int share_uninstall_qq;
  
  public static final int share_uninstall_wechat;
  
  public static final int sort;
  
  public static final int sort_complex;
  
  public static final int sort_new;
  
  public static final int status_bar_notification_info_overflow;
  
  public static final int title_dashboard;
  
  public static final int title_home;
  
  public static final int title_notifications;
  
  public static final int vip;
  
  public static final int wallpaper_announcement;
  
  public static final int wallpaper_bean_adjust_button;
  
  public static final int wallpaper_bean_adjust_content_1;
  
  public static final int wallpaper_bean_adjust_content_2;
  
  public static final int wallpaper_bean_adjust_title;
  
  /**
   * The four numbered content fields get consecutive values, 2131952373 to 2131952376. Because
   * suffixes compare character by character, a name ending in content10 would sort between
   * content1 and content2 rather than after content4.
   */
  public static final int wallpaper_bean_business_adjust;
  
  public static final int wallpaper_bean_business_adjust_content1;
  
  public static final int wallpaper_bean_business_adjust_content2;
  
  public static final int wallpaper_bean_business_adjust_content3;
  
  public static final int wallpaper_bean_business_adjust_content4;
  
  public static final int wallpaper_bean_business_adjust_exchange;
  
  public static final int wallpaper_bean_business_adjust_refund;
  
  public static final int warn;
  
  public static final int webview_fragment_progress_failed;
  
  public static final int webview_fragment_progress_loading;
  
  public static final int wechat;
  
  public static final int wechat_moments;
  
  public static final int welcome;
  
  public static final int won_the_praise;
  
  public static final int works;
  
  public static final int zero;
  
  static {
    // Every blank final declared above is assigned exactly once here, and the compiler rejects a
    // field that is left unassigned or assigned twice, so each new field needs a matching line in
    // this block. Because the values are not written in the declarations, the fields are not
    // compile-time constants. As a result javac does not copy them into other classes, they cannot
    // serve as switch case labels or annotation arguments, and the first read of any of them
    // triggers class initialization, which runs this block.
    Downloading = 2131951616;
    // Each value in this block is larger than the one before it, all the way to the end, so no two
    // fields share a number and any int read back from elsewhere matches at most one name here.
    Ending = 2131951617;
    RetryMessge = 2131951618;
    RetryServerError = 2131951619;
    abc_action_bar_home_description = 2131951620;
    abc_action_bar_up_description = 2131951621;
    abc_action_menu_overflow_description = 2131951622;
    abc_action_mode_done = 2131951623;
    abc_activity_chooser_view_see_all = 2131951624;
    abc_activitychooserview_choose_application = 2131951625;
    abc_capital_off = 2131951626;
    abc_capital_on = 2131951627;
    abc_menu_alt_shortcut_label = 2131951628;
    abc_menu_ctrl_shortcut_label = 2131951629;
    abc_menu_delete_shortcut_label = 2131951630;
    abc_menu_enter_shortcut_label = 2131951631;
    abc_menu_function_shortcut_label = 2131951632;
    abc_menu_meta_shortcut_label = 2131951633;
    abc_menu_shift_shortcut_label = 2131951634;
    abc_menu_space_shortcut_label = 2131951635;
    abc_menu_sym_shortcut_label = 2131951636;
    abc_prepend_shortcut_label = 2131951637;
    abc_search_hint = 2131951638;
    abc_searchview_description_clear = 2131951639;
    abc_searchview_description_query = 2131951640;
    abc_searchview_description_search = 2131951641;
    abc_searchview_description_submit = 2131951642;
    abc_searchview_description_voice = 2131951643;
    abc_shareactionprovider_share_with = 2131951644;
    abc_shareactionprovider_share_with_application = 2131951645;
    abc_toolbar_collapse_description = 2131951646;
    account_cancel_login = 2131951647;
    account_continue_login = 2131951648;
    account_error = 2131951649;
    account_error_know = 2131951650;
    account_error_log_out = 2131951651;
    account_error_max_phone = 2131951652;
    account_error_try = 2131951653;
    account_force_login = 2131951654;
    account_logout = 2131951655;
    action_sign_in = 2131951656;
    action_sign_in_short = 2131951657;
    agree = 2131951658;
    agreeAndUse = 2131951659;
    already_attention = 2131951660;
    app_name = 2131951661;
    appbar_scrolling_view_behavior = 2131951662;
    attention = 2131951663;
    award_collection_success = 2131951664;
    // Neighbouring names do not always get neighbouring numbers: award_collection_success is
    // 2131951664 but bottom_sheet_behavior is 2131951679, a step of 15. A field's value therefore
    // can never be found by adding an offset to its neighbour's.
    bottom_sheet_behavior = 2131951679;
    brvah_load_complete = 2131951680;
    brvah_load_end = 2131951681;
    brvah_load_failed = 2131951682;
    brvah_loading = 2131951683;
    cancel = 2131951686;
    character_counter_content_description = 2131951687;
    character_counter_overflowed_content_description = 2131951688;
    character_counter_pattern = 2131951689;
    chip_text = 2131951690;
    clear_text_end_icon_content_description = 2131951691;
    click_ref = 2131951692;
    click_ref_net_ok = 2131951693;
    creator = 2131951702;
    creator_cancel_attention = 2131951703;
    creator_cancel_attention_no = 2131951704;
    creator_cancel_attention_yes = 2131951705;
    creator_funs_title = 2131951706;
    creator_live_num = 2131951707;
    creator_static_num = 2131951708;
    creator_wallpaper_none_live = 2131951709;
    creator_wallpaper_none_static = 2131951710;
    define = 2131951711;
    define_time = 2131951712;
    detail_finish = 2131951714;
    detail_permission_agree = 2131951719;
    detail_permission_content = 2131951720;
    detail_permission_disagree = 2131951721;
    detail_permission_title = 2131951723;
    detail_type = 2131951730;
    dialog_bean_refund_confirm = 2131951735;
    dialog_bean_refund_content = 2131951736;
    dialog_bean_refund_title = 2131951737;
    dialog_exchange_vip_content = 2131951738;
    dialog_exchange_vip_immediately_change = 2131951739;
    dialog_exchange_vip_title = 2131951740;
    dialog_get_member_close = 2131951741;
    dialog_get_member_content = 2131951742;
    dialog_get_member_login = 2131951743;
    dialog_get_member_title = 2131951744;
    dialog_refund_confirm = 2131951745;
    dialog_refund_content = 2131951746;
    dialog_refund_title = 2131951747;
    dialog_remind_member_buy = 2131951748;
    dialog_remind_member_content = 2131951749;
    dialog_remind_member_content_2 = 2131951750;
    dialog_remind_member_free = 2131951751;
    dialog_remind_member_know = 2131951752;
    dialog_remind_member_title = 2131951753;
    dialog_renaming_content = 2131951754;
    dialog_renaming_title = 2131951755;
    disagree = 2131951759;
    do_loading = 2131951760;
    error_icon_content_description = 2131951764;
    exit = 2131951765;
    // Another uneven step: exit is 2131951765 and exposed_dropdown_menu_content_description is
    // 2131951819, 54 higher.
    exposed_dropdown_menu_content_description = 2131951819;
    fab_transformation_scrim_behavior = 2131951820;
    fab_transformation_sheet_behavior = 2131951821;
    fans = 2131951822;
    feedback = 2131951823;
    help_success_get_bean = 2131951829;
    help_success_get_vip = 2131951830;
    help_success_get_vip_wallpaper = 2131951831;
    hide_bottom_view_on_scroll_behavior = 2131951832;
    icon_content_description = 2131951842;
    invalid_password = 2131951843;
    invalid_username = 2131951844;
    is_loading = 2131951846;
    item_view_role_description = 2131951847;
    login_failed = 2131951851;
    login_page_logging = 2131951852;
    login_page_tips = 2131951853;
    material_slider_range_end = 2131951854;
    material_slider_range_start = 2131951855;
    mine_attention_num = 2131951857;
    mine_bean_adjust_tip = 2131951858;
    mine_bean_adjust_tip_2 = 2131951859;
    mine_click_login = 2131951860;
    mine_creator_enter = 2131951861;
    mine_use_wallpaper_delete = 2131951862;
    mine_vip_hint = 2131951863;
    mine_vip_open = 2131951864;
    mine_vip_renew = 2131951865;
    mine_vip_text = 2131951866;
    mine_vip_time = 2131951867;
    mine_wallpaper_buy = 2131951868;
    mine_wallpaper_love = 2131951869;
    mine_wallpaper_none = 2131951870;
    mine_wallpaper_none_live = 2131951871;
    mine_wallpaper_none_static = 2131951872;
    mine_wallpaper_use = 2131951873;
    mine_wallpaper_works = 2131951874;
    mine_wallper_bean_num = 2131951875;
    mine_wallper_bean_pay = 2131951876;
    mine_wallper_bean_text = 2131951877;
    mtrl_badge_numberless_content_description = 2131951878;
    mtrl_chip_close_icon_content_description = 2131951879;
    mtrl_exceed_max_badge_number_content_description = 2131951880;
    mtrl_exceed_max_badge_number_suffix = 2131951881;
    mtrl_picker_a11y_next_month = 2131951882;
    mtrl_picker_a11y_prev_month = 2131951883;
    mtrl_picker_announce_current_selection = 2131951884;
    mtrl_picker_cancel = 2131951885;
    mtrl_picker_confirm = 2131951886;
    mtrl_picker_date_header_selected = 2131951887;
    mtrl_picker_date_header_title = 2131951888;
    mtrl_picker_date_header_unselected = 2131951889;
    mtrl_picker_day_of_week_column_header = 2131951890;
    mtrl_picker_invalid_format = 2131951891;
    mtrl_picker_invalid_format_example = 2131951892;
    mtrl_picker_invalid_format_use = 2131951893;
    mtrl_picker_invalid_range = 2131951894;
    mtrl_picker_navigate_to_year_description = 2131951895;
    mtrl_picker_out_of_range = 2131951896;
    mtrl_picker_range_header_only_end_selected = 2131951897;
    mtrl_picker_range_header_only_start_selected = 2131951898;
    mtrl_picker_range_header_selected = 2131951899;
    mtrl_picker_range_header_title = 2131951900;
    mtrl_picker_range_header_unselected = 2131951901;
    mtrl_picker_save = 2131951902;
    mtrl_picker_text_input_date_hint = 2131951903;
    mtrl_picker_text_input_date_range_end_hint = 2131951904;
    mtrl_picker_text_input_date_range_start_hint = 2131951905;
    mtrl_picker_text_input_day_abbr = 2131951906;
    mtrl_picker_text_input_month_abbr = 2131951907;
    mtrl_picker_text_input_year_abbr = 2131951908;
    mtrl_picker_toggle_to_calendar_input_mode = 2131951909;
    mtrl_picker_toggle_to_day_selection = 2131951910;
    mtrl_picker_toggle_to_text_input_mode = 2131951911;
    mtrl_picker_toggle_to_year_selection = 2131951912;
    nav_app_bar_navigate_up_description = 2131951913;
    nav_app_bar_open_drawer_description = 2131951914;
    net_common_error = 2131951915;
    new_user_get_vip = 2131951916;
    none_attention = 2131951917;
    none_fans = 2131951918;
    own_attention_title = 2131951919;
    password_toggle_content_description = 2131951920;
    path_password_eye = 2131951921;
    path_password_eye_mask_strike_through = 2131951922;
    path_password_eye_mask_visible = 2131951923;
    path_password_strike_through = 2131951924;
    praise = 2131951926;
    prompt_email = 2131951936;
    prompt_password = 2131951937;
    // This is the largest step in the block: prompt_password is 2131951937 and qq is 2131952306, a
    // difference of 369. Every other step between neighbours is 15 or less.
    qq = 2131952306;
    qq_copy_tip = 2131952307;
    qq_space = 2131952308;
    repeal = 2131952310;
    search_empty_content = 2131952314;
    search_menu_title = 2131952317;
    setting = 2131952319;
    setting_about = 2131952320;
    setting_about_close_account = 2131952321;
    setting_about_declare = 2131952322;
    setting_about_inform = 2131952323;
    setting_about_logout_tip = 2131952324;
    setting_about_official_website = 2131952325;
    setting_about_phone = 2131952326;
    setting_about_privacy_agreement = 2131952327;
    setting_about_user_agreement = 2131952328;
    setting_about_version = 2131952329;
    setting_clear = 2131952330;
    setting_clear_finish = 2131952331;
    setting_clear_loading = 2131952332;
    setting_clear_tip = 2131952333;
    setting_copyright = 2131952334;
    setting_define_logout_tip = 2131952335;
    setting_exit = 2131952336;
    setting_exit_continue = 2131952337;
    setting_exit_tip = 2131952338;
    setting_feedback = 2131952339;
    setting_stay_login = 2131952340;
    share = 2131952341;
    share_to = 2131952342;
    share_uninstall_qq = 2131952343;
    share_uninstall_wechat = 2131952344;
    sort = 2131952345;
    sort_complex = 2131952346;
    sort_new = 2131952347;
    status_bar_notification_info_overflow = 2131952348;
    title_dashboard = 2131952353;
    title_home = 2131952354;
    title_notifications = 2131952355;
    vip = 2131952366;
    wallpaper_announcement = 2131952367;
    wallpaper_bean_adjust_button = 2131952368;
    wallpaper_bean_adjust_content_1 = 2131952369;
    wallpaper_bean_adjust_content_2 = 2131952370;
    wallpaper_bean_adjust_title = 2131952371;
    wallpaper_bean_business_adjust = 2131952372;
    wallpaper_bean_business_adjust_content1 = 2131952373;
    wallpaper_bean_business_adjust_content2 = 2131952374;
    wallpaper_bean_business_adjust_content3 = 2131952375;
    wallpaper_bean_business_adjust_content4 = 2131952376;
    wallpaper_bean_business_adjust_exchange = 2131952377;
    wallpaper_bean_business_adjust_refund = 2131952378;
    warn = 2131952382;
    webview_fragment_progress_failed = 2131952383;
    webview_fragment_progress_loading = 2131952384;
    wechat = 2131952385;
    wechat_moments = 2131952386;
    welcome = 2131952387;
    won_the_praise = 2131952388;
    works = 2131952389;
    // This is the last and highest value. It spans 774 from Downloading (2131952390 − 2131951616)
    // and stays 15531257 below Integer.MAX_VALUE (2147483647), so every value here is positive and
    // none equals the default 0 of an unassigned int.
    zero = 2131952390;
  }
  
  /**
   * Private and empty, so no instance can be created from outside; reading the fields needs no
   * object.
   */
  private R$string() {}
}
