/*
 * Maps string resource names to the int IDs that Android string lookups such as Context.getString
 * and Resources.getString accept. It is a holder of public static final int constants with no
 * methods and no shared state. Callers pass a field, for example R$string.search, and the platform
 * returns the text stored under that ID in the packaged resource table. Each value packs three
 * parts into one int: a 0x7F top byte, a next byte of 0x13 in the examples below, and a 16-bit
 * entry index, so Downloading = 2131951616 = 0x7F130000 is entry 0. The values follow the ASCII
 * order of the names, not the order in which the fields are declared.
 */
package com.qihoo.huabao;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; it is used only through its static fields. Each field is a static final int
 * initialised with a literal, so javac treats it as a compile-time constant and copies the number
 * into every class that reads it. A changed value here therefore reaches only callers that are
 * recompiled. The '$' is part of the class name as declared, so Java source must write
 * R$string.name.
 */
public final class R$string {

  /**
   * Holds 2131951656 = 0x7F130028, entry 40 counted from Downloading at 0x7F130000. The 40 entries
   * below it are the capitalised names plus the abc_ and account_ groups, which sort ahead of
   * "action" in ASCII order ('b' < 'c', then "acc" < "act"). Pass the field to a string lookup,
   * never the literal, because the literal only matches the resource table built alongside this
   * class.
   */
  public static final int action_sign_in = 2131951656;

  /**
   * Shows the prefix rule of the ordering. "action_sign_in" is a prefix of this name, so the
   * shorter name sorts first and this one takes the next entry, 41 (0x7F130029). The same rule
   * puts agree at 42 and agreeAndUse at 43.
   */
  public static final int action_sign_in_short = 2131951657;

  /**
   * Holds entry 695: 2131952311 & 0xFFFF = 0x02B7 = 695, and (2131952311 >>> 16) & 0xFF = 0x13. It
   * is declared near the top, but its neighbours by value are repeal at 694 and search_cancel at
   * 696, which are declared far below. Moving a declaration never changes a value or any lookup.
   */
  public static final int search = 2131952311;

  /**
   * Entry 701 (0x7F1302BD). The search_ group runs search_cancel 696, search_clear 697,
   * search_empty_content 698, search_finish 699, search_history 700, then this field, with
   * search_suggest at 702 and setting at 703.
   */
  public static final int search_menu_title = 2131952317;

  public static final int search_empty_content = 2131952314;

  public static final int search_history = 2131952316;

  /**
   * search_clear (697) and dialog_search_clear (140) are separate entries despite the shared
   * words. Both are plain ints, so swapping one for the other at a call site compiles without
   * error and silently selects a different string.
   */
  public static final int search_clear = 2131952313;

  /**
   * Entry 92 (0x7F13005C). creator_live_num sits just before it at 91 because 'l' < 's'. The
   * creator names run from creator at 86 to creator_wallpaper_none_static at 94.
   */
  public static final int creator_static_num = 2131951708;

  public static final int creator_live_num = 2131951707;

  /**
   * Entry 206 (0x7F1300CE). It falls between fab_transformation_sheet_behavior at 205 ("fab" <
   * "fans", since 'b' < 'n') and feedback at 207.
   */
  public static final int fans = 2131951822;

  public static final int mine_attention_num = 2131951857;

  /**
   * sort, sort_complex and sort_new hold 729, 730 and 731 (0x7F1302D9 to 0x7F1302DB). The
   * declarations list sort_new before sort_complex, which reverses their value order; the values
   * follow the names.
   */
  public static final int sort = 2131952345;

  public static final int sort_new = 2131952347;

  public static final int sort_complex = 2131952346;

  /**
   * Entry 738 (0x7F1302E2). It sits between title_dashboard at 737 and title_notifications at 739,
   * both of which are declared much later.
   */
  public static final int title_home = 2131952354;

  /**
   * Entry 84 (0x7F130054). The code_ names take 78 to 85 in name order: data_empty 78, data_error
   * 79, json_error 80, more_than_a_day 81, net_error 82, request_params_error 83, this field 84,
   * verification_error 85. The class itself maps no numeric code to any of them.
   */
  public static final int code_success_msg = 2131951700;

  public static final int code_request_params_error_msg = 2131951699;

  /**
   * Entry 42 (0x7F13002A), with agreeAndUse at 43. When "agree" is compared with "agreeAndUse" the
   * shorter string runs out first, so it sorts first. The capital 'A' (0x41) never comes into
   * play.
   */
  public static final int agree = 2131951658;

  /**
   * Entry 236 (0x7F1300EC). login_failed is 235 and login_page_tips 237: 'f' < 'p' puts failed
   * first, and 'l' < 't' orders logging before tips.
   */
  public static final int login_page_logging = 2131951852;

  /**
   * Entry 771 (0x7F130303). won_the_praise (772), works (773) and zero (774) follow it; "wel" <
   * "won" because 'e' < 'o'.
   */
  public static final int welcome = 2131952387;

  public static final int agreeAndUse = 2131951659;

  /**
   * Entry 143 (0x7F13008F). It comes directly after the three dialog_search_clear entries at 140
   * to 142, because "dia" < "dis".
   */
  public static final int disagree = 2131951759;

  /**
   * Entry 311 (0x7F130137). The digit '1' (0x31) sorts before the underscore (0x5F). So
   * privacy_content1, 2 and 3 take 311 to 313, and privacy_content_black1 and 2 follow at 314 and
   * 315, unlike the interleaved order of the declarations.
   */
  public static final int privacy_content1 = 2131951927;

  public static final int privacy_content_black1 = 2131951930;

  public static final int privacy_content2 = 2131951928;

  public static final int privacy_content_black2 = 2131951931;

  public static final int privacy_content3 = 2131951929;

  /**
   * Entry 319 (0x7F13013F). privacy_guide_content1, privacy_guide_content2 and privacy_guide_title
   * take 316 to 318, between the content entries and this one, because 'g' < 't'.
   */
  public static final int privacy_title = 2131951935;

  /**
   * Entry 113 (0x7F130071), the last of the four detail_sound_ entries: bottom 110, content 111,
   * title 112, top 113. They are ordered by the final word, while the declarations list top first.
   */
  public static final int detail_sound_top = 2131951729;

  public static final int detail_sound_bottom = 2131951726;

  public static final int detail_sound_title = 2131951728;

  public static final int detail_sound_content = 2131951727;

  /**
   * Entry 323 (0x7F130143). push_cat_body, declared next, is 322 because "body" < "head".
   */
  public static final int push_cat_head = 2131951939;

  public static final int push_cat_body = 2131951938;

  /**
   * Entry 70 (0x7F130046). It is distinct from qihoo_accounts_setting_cancel and other names
   * containing "cancel"; each of those is its own entry and can hold different text.
   */
  public static final int cancel = 2131951686;

  /**
   * Entry 95 (0x7F13005F). define_time is 96 by the prefix rule.
   */
  public static final int define = 2131951711;

  /**
   * Entry 149 (0x7F130095). The exo_ block starts right after it at 150 ('i' < 'o') and ends with
   * exo_track_unknown at 202. setting_exit, at 720, is a separate entry.
   */
  public static final int exit = 2131951765;

  public static final int privacy_guide_title = 2131951934;

  public static final int privacy_guide_content1 = 2131951932;

  public static final int privacy_guide_content2 = 2131951933;

  /**
   * Entry 233 (0x7F1300E9), between join_member at 232 and language at 234.
   */
  public static final int key_read = 2131951849;

  /**
   * Entry 299 (0x7F13012B), between nav_app_bar_open_drawer_description at 298 and
   * new_user_get_vip at 300. code_net_error_msg, at 82, is a different entry.
   */
  public static final int net_common_error = 2131951915;

  public static final int code_data_error_msg = 2131951695;

  public static final int code_json_error_msg = 2131951696;

  public static final int code_more_than_a_day_msg = 2131951697;

  public static final int code_data_empty_msg = 2131951694;

  public static final int code_verification_error_msg = 2131951701;

  public static final int code_net_error_msg = 2131951698;

  /**
   * Entry 86 (0x7F130056). A name that is a prefix of others sorts before them, so this field
   * heads the creator group, with creator_cancel_attention at 87.
   */
  public static final int creator = 2131951702;

  /**
   * Entry 755 (0x7F1302F3). The wallpaper_bean_adjust_ entries run button 752, content_1 753,
   * content_2 754, title 755. The wallpaper_bean_business_adjust entries follow from 756, because
   * "adjust" < "business".
   */
  public static final int wallpaper_bean_adjust_title = 2131952371;

  public static final int wallpaper_bean_adjust_content_1 = 2131952369;

  /**
   * Entry 242 (0x7F1300F2), after mine_attention_num at 241. mine_bean_adjust_tip_2 is 243 by the
   * prefix rule.
   */
  public static final int mine_bean_adjust_tip = 2131951858;

  public static final int wallpaper_bean_adjust_button = 2131952368;

  /**
   * Entry 244 (0x7F1300F4). mine_creator_enter follows at 245, since "cl" < "cr".
   */
  public static final int mine_click_login = 2131951860;

  /**
   * Entry 703 (0x7F1302BF). The setting_ names fill 704 (setting_about) to 724
   * (setting_stay_login), and share begins at 725.
   */
  public static final int setting = 2131952319;

  /**
   * Entry 773 (0x7F130305). won_the_praise precedes it at 772 because 'n' < 'r'.
   */
  public static final int works = 2131952389;

  /**
   * Entry 140 (0x7F13008C). dialog_search_clear_all is 141 and dialog_search_clear_ensure 142: the
   * prefix rule first, then 'a' < 'e'.
   */
  public static final int dialog_search_clear = 2131951756;

  public static final int dialog_search_clear_all = 2131951757;

  public static final int dialog_search_clear_ensure = 2131951758;

  /**
   * Entry 321 (0x7F130141). prompt_email is 320 because 'e' < 'p'.
   */
  public static final int prompt_password = 2131951937;

  public static final int prompt_email = 2131951936;

  public static final int login_failed = 2131951851;

  /**
   * Entry 725 (0x7F1302D5). share_to (726), share_uninstall_qq (727) and share_uninstall_wechat
   * (728) follow, then sort at 729.
   */
  public static final int share = 2131952341;

  /**
   * Entry 108 (0x7F13006C), with detail_set_success at 109. "set" < "sound" since 'e' < 'o', so
   * the detail_sound_ entries start at 110.
   */
  public static final int detail_set = 2131951724;

  /**
   * Entry 309 (0x7F130135). path_password_strike_through precedes it at 308 ("pat" < "pay", since
   * 't' < 'y'), and praise follows at 310.
   */
  public static final int pay_bean = 2131951925;

  /**
   * Entry 118 (0x7F130076). dialog_bean_refund_confirm takes the next value, 119.
   */
  public static final int detail_vip_free = 2131951734;

  /**
   * Entry 114 (0x7F130072). detail_type_all 115, detail_type_lock 116 and detail_type_system 117
   * follow in name order, although the declarations list lock and system before all.
   */
  public static final int detail_type = 2131951730;

  /**
   * Entry 100 (0x7F130064). detail_load_ing is 99 because 'i' < 's'. detail_loading_wallpaper is
   * 101: after "detail_load", the underscore (0x5F) is compared with 'i' (0x69), so the
   * detail_load_ names sort ahead of detail_loading_.
   */
  public static final int detail_load_success = 2131951716;

  public static final int detail_load_ing = 2131951715;

  /**
   * Entry 98 (0x7F130062), directly after detail_bean at 97.
   */
  public static final int detail_finish = 2131951714;

  /**
   * Entry 107 (0x7F13006B). The detail_permission_ names run agree 103, content 104, disagree 105,
   * refuse 106, title 107. detail_pc_support precedes them at 102 because 'c' < 'e'.
   */
  public static final int detail_permission_title = 2131951723;

  public static final int detail_permission_content = 2131951720;

  public static final int detail_permission_agree = 2131951719;

  public static final int detail_permission_disagree = 2131951721;

  public static final int detail_set_success = 2131951725;

  public static final int detail_type_lock = 2131951732;

  public static final int detail_type_system = 2131951733;

  public static final int detail_pc_support = 2131951718;

  public static final int detail_type_all = 2131951731;

  public static final int detail_loading_wallpaper = 2131951717;

  /**
   * Entry 213 (0x7F1300D5). help_success_get_vip is 214 and help_success_get_vip_wallpaper 215,
   * then hide_bottom_view_on_scroll_behavior at 216.
   */
  public static final int help_success_get_bean = 2131951829;

  public static final int help_success_get_vip = 2131951830;

  public static final int help_success_get_vip_wallpaper = 2131951831;

  public static final int wallpaper_announcement = 2131952367;

  /**
   * Entry 763 (0x7F1302FB). wallpaper_pay_content is 764, wallpaper_pay_title 765 and warn 766
   * ("wal" < "war").
   */
  public static final int wallpaper_pay = 2131952379;

  public static final int wallpaper_pay_title = 2131952381;

  public static final int wallpaper_pay_content = 2131952380;

  public static final int wallpaper_bean_adjust_content_2 = 2131952370;

  /**
   * Entry 756 (0x7F1302F4). content1 to content4 take 757 to 760, exchange 761 and refund 762.
   */
  public static final int wallpaper_bean_business_adjust = 2131952372;

  public static final int wallpaper_bean_business_adjust_content1 = 2131952373;

  public static final int wallpaper_bean_business_adjust_content2 = 2131952374;

  public static final int wallpaper_bean_business_adjust_content3 = 2131952375;

  public static final int wallpaper_bean_business_adjust_content4 = 2131952376;

  public static final int wallpaper_bean_business_adjust_exchange = 2131952377;

  public static final int wallpaper_bean_business_adjust_refund = 2131952378;

  /**
   * Entry 724 (0x7F1302D4), the last setting_ entry; share follows at 725.
   */
  public static final int setting_stay_login = 2131952340;

  /**
   * Entry 207 (0x7F1300CF). setting_feedback, at 723, is a separate entry.
   */
  public static final int feedback = 2131951823;

  /**
   * Entry 718 (0x7F1302CE). setting_clear, setting_clear_finish, setting_clear_loading and
   * setting_clear_tip take 714 to 717 ("cl" < "co"), and setting_define_logout_tip follows at 719.
   */
  public static final int setting_copyright = 2131952334;

  /**
   * Entry 259 (0x7F130103). The names match up to "mine_wallp", then 'a' < 'e', so the
   * mine_wallpaper_ names take 252 to 258 and the mine_wallper_ names 259 to 261. The two
   * spellings form two separate runs.
   */
  public static final int mine_wallper_bean_num = 2131951875;

  public static final int mine_bean_adjust_tip_2 = 2131951859;

  public static final int mine_wallper_bean_text = 2131951877;

  public static final int mine_wallpaper_buy = 2131951868;

  public static final int mine_wallper_bean_pay = 2131951876;

  /**
   * Entry 0 (0x7F130000). 'D' (0x44), 'E' (0x45) and 'R' (0x52) are all below 'a' (0x61), so
   * Downloading, Ending, RetryMessge and RetryServerError take 0 to 3. From this field to the end
   * of the class, each declaration is numbered above the one before it, skipping names already
   * declared above.
   */
  public static final int Downloading = 2131951616;

  public static final int Ending = 2131951617;

  public static final int RetryMessge = 2131951618;

  public static final int RetryServerError = 2131951619;

  /**
   * Entry 4 (0x7F130004). The abc_ names continue to abc_toolbar_collapse_description at 30.
   */
  public static final int abc_action_bar_home_description = 2131951620;

  public static final int abc_action_bar_up_description = 2131951621;

  public static final int abc_action_menu_overflow_description = 2131951622;

  public static final int abc_action_mode_done = 2131951623;

  public static final int abc_activity_chooser_view_see_all = 2131951624;

  public static final int abc_activitychooserview_choose_application = 2131951625;

  public static final int abc_capital_off = 2131951626;

  public static final int abc_capital_on = 2131951627;

  public static final int abc_menu_alt_shortcut_label = 2131951628;

  public static final int abc_menu_ctrl_shortcut_label = 2131951629;

  public static final int abc_menu_delete_shortcut_label = 2131951630;

  public static final int abc_menu_enter_shortcut_label = 2131951631;

  public static final int abc_menu_function_shortcut_label = 2131951632;

  public static final int abc_menu_meta_shortcut_label = 2131951633;

  public static final int abc_menu_shift_shortcut_label = 2131951634;

  public static final int abc_menu_space_shortcut_label = 2131951635;

  public static final int abc_menu_sym_shortcut_label = 2131951636;

  public static final int abc_prepend_shortcut_label = 2131951637;

  public static final int abc_search_hint = 2131951638;

  public static final int abc_searchview_description_clear = 2131951639;

  public static final int abc_searchview_description_query = 2131951640;

  public static final int abc_searchview_description_search = 2131951641;

  public static final int abc_searchview_description_submit = 2131951642;

  public static final int abc_searchview_description_voice = 2131951643;

  public static final int abc_shareactionprovider_share_with = 2131951644;

  public static final int abc_shareactionprovider_share_with_application = 2131951645;

  public static final int abc_toolbar_collapse_description = 2131951646;

  /**
   * Entry 31 (0x7F13001F). The account_ names fill 31 to 39, and action_sign_in takes 40.
   */
  public static final int account_cancel_login = 2131951647;

  public static final int account_continue_login = 2131951648;

  public static final int account_error = 2131951649;

  public static final int account_error_know = 2131951650;

  public static final int account_error_log_out = 2131951651;

  public static final int account_error_max_phone = 2131951652;

  public static final int account_error_try = 2131951653;

  public static final int account_force_login = 2131951654;

  public static final int account_logout = 2131951655;

  public static final int already_attention = 2131951660;

  /**
   * Entry 45 (0x7F13002D), after already_attention at 44. "al" < "ap" puts already_ ahead.
   */
  public static final int app_name = 2131951661;

  public static final int appbar_scrolling_view_behavior = 2131951662;

  public static final int attention = 2131951663;

  public static final int award_collection_success = 2131951664;

  public static final int aweme_loading = 2131951665;

  public static final int aweme_open_error_tips_cancel = 2131951666;

  public static final int aweme_open_network_error_confirm = 2131951667;

  public static final int aweme_open_network_error_tips = 2131951668;

  public static final int aweme_open_network_error_title = 2131951669;

  public static final int aweme_open_ssl_cancel = 2131951670;

  public static final int aweme_open_ssl_continue = 2131951671;

  public static final int aweme_open_ssl_error = 2131951672;

  public static final int aweme_open_ssl_expired = 2131951673;

  public static final int aweme_open_ssl_mismatched = 2131951674;

  public static final int aweme_open_ssl_notyetvalid = 2131951675;

  public static final int aweme_open_ssl_ok = 2131951676;

  public static final int aweme_open_ssl_untrusted = 2131951677;

  public static final int aweme_open_ssl_warning = 2131951678;

  public static final int bottom_sheet_behavior = 2131951679;

  /**
   * Entry 64 (0x7F130040). brvah_load_end is 65, brvah_load_failed 66 and brvah_loading 67. The
   * underscore rule again puts load_ names before loading.
   */
  public static final int brvah_load_complete = 2131951680;

  public static final int brvah_load_end = 2131951681;

  public static final int brvah_load_failed = 2131951682;

  public static final int brvah_loading = 2131951683;

  public static final int buy_content = 2131951684;

  public static final int buy_toast = 2131951685;

  /**
   * Entry 71 (0x7F130047). cancel, at 70, precedes it because "ca" < "ch".
   */
  public static final int character_counter_content_description = 2131951687;

  public static final int character_counter_overflowed_content_description = 2131951688;

  public static final int character_counter_pattern = 2131951689;

  public static final int chip_text = 2131951690;

  public static final int clear_text_end_icon_content_description = 2131951691;

  public static final int click_ref = 2131951692;

  public static final int click_ref_net_ok = 2131951693;

  public static final int creator_cancel_attention = 2131951703;

  public static final int creator_cancel_attention_no = 2131951704;

  public static final int creator_cancel_attention_yes = 2131951705;

  public static final int creator_funs_title = 2131951706;

  public static final int creator_wallpaper_none_live = 2131951709;

  public static final int creator_wallpaper_none_static = 2131951710;

  public static final int define_time = 2131951712;

  public static final int detail_bean = 2131951713;

  public static final int detail_permission_refuse = 2131951722;

  /**
   * Entry 119 (0x7F130077), the first dialog_ name. That group ends with
   * dialog_search_clear_ensure at 142.
   */
  public static final int dialog_bean_refund_confirm = 2131951735;

  public static final int dialog_bean_refund_content = 2131951736;

  public static final int dialog_bean_refund_title = 2131951737;

  public static final int dialog_exchange_vip_content = 2131951738;

  public static final int dialog_exchange_vip_immediately_change = 2131951739;

  public static final int dialog_exchange_vip_title = 2131951740;

  public static final int dialog_get_member_close = 2131951741;

  public static final int dialog_get_member_content = 2131951742;

  public static final int dialog_get_member_login = 2131951743;

  public static final int dialog_get_member_title = 2131951744;

  public static final int dialog_refund_confirm = 2131951745;

  public static final int dialog_refund_content = 2131951746;

  public static final int dialog_refund_title = 2131951747;

  public static final int dialog_remind_member_buy = 2131951748;

  public static final int dialog_remind_member_content = 2131951749;

  public static final int dialog_remind_member_content_2 = 2131951750;

  public static final int dialog_remind_member_free = 2131951751;

  public static final int dialog_remind_member_know = 2131951752;

  public static final int dialog_remind_member_title = 2131951753;

  public static final int dialog_renaming_content = 2131951754;

  public static final int dialog_renaming_title = 2131951755;

  public static final int do_loading = 2131951760;

  public static final int empty_message = 2131951761;

  public static final int empty_system_message = 2131951762;

  public static final int empty_trade_message = 2131951763;

  public static final int error_icon_content_description = 2131951764;

  /**
   * Entry 150 (0x7F130096), the first of the exo_ run, right after exit at 149.
   */
  public static final int exo_controls_cc_disabled_description = 2131951766;

  public static final int exo_controls_cc_enabled_description = 2131951767;

  public static final int exo_controls_custom_playback_speed = 2131951768;

  public static final int exo_controls_fastforward_description = 2131951769;

  public static final int exo_controls_fullscreen_enter_description = 2131951770;

  public static final int exo_controls_fullscreen_exit_description = 2131951771;

  public static final int exo_controls_hide = 2131951772;

  public static final int exo_controls_next_description = 2131951773;

  public static final int exo_controls_overflow_hide_description = 2131951774;

  public static final int exo_controls_overflow_show_description = 2131951775;

  public static final int exo_controls_pause_description = 2131951776;

  public static final int exo_controls_play_description = 2131951777;

  public static final int exo_controls_playback_speed = 2131951778;

  public static final int exo_controls_previous_description = 2131951779;

  public static final int exo_controls_repeat_all_description = 2131951780;

  public static final int exo_controls_repeat_off_description = 2131951781;

  public static final int exo_controls_repeat_one_description = 2131951782;

  public static final int exo_controls_rewind_description = 2131951783;

  public static final int exo_controls_seek_bar_description = 2131951784;

  public static final int exo_controls_settings_description = 2131951785;

  public static final int exo_controls_show = 2131951786;

  public static final int exo_controls_shuffle_off_description = 2131951787;

  public static final int exo_controls_shuffle_on_description = 2131951788;

  public static final int exo_controls_stop_description = 2131951789;

  public static final int exo_controls_time_placeholder = 2131951790;

  public static final int exo_controls_vr_description = 2131951791;

  public static final int exo_download_completed = 2131951792;

  public static final int exo_download_description = 2131951793;

  public static final int exo_download_downloading = 2131951794;

  public static final int exo_download_failed = 2131951795;

  public static final int exo_download_notification_channel_name = 2131951796;

  public static final int exo_download_paused = 2131951797;

  public static final int exo_download_paused_for_network = 2131951798;

  public static final int exo_download_paused_for_wifi = 2131951799;

  public static final int exo_download_removing = 2131951800;

  public static final int exo_item_list = 2131951801;

  public static final int exo_track_bitrate = 2131951802;

  public static final int exo_track_mono = 2131951803;

  public static final int exo_track_resolution = 2131951804;

  public static final int exo_track_role_alternate = 2131951805;

  public static final int exo_track_role_closed_captions = 2131951806;

  public static final int exo_track_role_commentary = 2131951807;

  public static final int exo_track_role_supplementary = 2131951808;

  public static final int exo_track_selection_auto = 2131951809;

  public static final int exo_track_selection_none = 2131951810;

  public static final int exo_track_selection_title_audio = 2131951811;

  public static final int exo_track_selection_title_text = 2131951812;

  public static final int exo_track_selection_title_video = 2131951813;

  public static final int exo_track_stereo = 2131951814;

  public static final int exo_track_surround = 2131951815;

  /**
   * Entry 200 (0x7F1300C8). exo_track_surround is 199 by the prefix rule, '5' < '7' puts the
   * 7_point_1 name at 201, and exo_track_unknown follows at 202.
   */
  public static final int exo_track_surround_5_point_1 = 2131951816;

  public static final int exo_track_surround_7_point_1 = 2131951817;

  public static final int exo_track_unknown = 2131951818;

  public static final int exposed_dropdown_menu_content_description = 2131951819;

  public static final int fab_transformation_scrim_behavior = 2131951820;

  public static final int fab_transformation_sheet_behavior = 2131951821;

  public static final int forever_use_cancel = 2131951824;

  public static final int forever_use_confirm = 2131951825;

  public static final int forever_use_content = 2131951826;

  public static final int forever_use_title = 2131951827;

  public static final int free_use = 2131951828;

  public static final int hide_bottom_view_on_scroll_behavior = 2131951832;

  /**
   * Entry 217 (0x7F1300D9). The hms_ names run to hms_spoof_hints at 225.
   */
  public static final int hms_apk_not_installed_hints = 2131951833;

  public static final int hms_bindfaildlg_message = 2131951834;

  public static final int hms_bindfaildlg_title = 2131951835;

  public static final int hms_confirm = 2131951836;

  public static final int hms_is_spoof = 2131951837;

  public static final int hms_push_channel = 2131951838;

  public static final int hms_push_google = 2131951839;

  public static final int hms_push_vmall = 2131951840;

  public static final int hms_spoof_hints = 2131951841;

  public static final int icon_content_description = 2131951842;

  public static final int invalid_password = 2131951843;

  public static final int invalid_username = 2131951844;

  public static final int invite_friends_free = 2131951845;

  public static final int is_loading = 2131951846;

  public static final int item_view_role_description = 2131951847;

  public static final int join_member = 2131951848;

  public static final int language = 2131951850;

  public static final int login_page_tips = 2131951853;

  public static final int material_slider_range_end = 2131951854;

  public static final int material_slider_range_start = 2131951855;

  public static final int message_notify = 2131951856;

  public static final int mine_creator_enter = 2131951861;

  public static final int mine_use_wallpaper_delete = 2131951862;

  public static final int mine_vip_hint = 2131951863;

  public static final int mine_vip_open = 2131951864;

  public static final int mine_vip_renew = 2131951865;

  public static final int mine_vip_text = 2131951866;

  public static final int mine_vip_time = 2131951867;

  public static final int mine_wallpaper_love = 2131951869;

  public static final int mine_wallpaper_none = 2131951870;

  public static final int mine_wallpaper_none_live = 2131951871;

  public static final int mine_wallpaper_none_static = 2131951872;

  public static final int mine_wallpaper_use = 2131951873;

  public static final int mine_wallpaper_works = 2131951874;

  /**
   * Entry 262 (0x7F130106). The mtrl_ names run to mtrl_picker_toggle_to_year_selection at 296.
   */
  public static final int mtrl_badge_numberless_content_description = 2131951878;

  public static final int mtrl_chip_close_icon_content_description = 2131951879;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131951880;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131951881;

  public static final int mtrl_picker_a11y_next_month = 2131951882;

  public static final int mtrl_picker_a11y_prev_month = 2131951883;

  public static final int mtrl_picker_announce_current_selection = 2131951884;

  public static final int mtrl_picker_cancel = 2131951885;

  public static final int mtrl_picker_confirm = 2131951886;

  public static final int mtrl_picker_date_header_selected = 2131951887;

  public static final int mtrl_picker_date_header_title = 2131951888;

  public static final int mtrl_picker_date_header_unselected = 2131951889;

  public static final int mtrl_picker_day_of_week_column_header = 2131951890;

  public static final int mtrl_picker_invalid_format = 2131951891;

  public static final int mtrl_picker_invalid_format_example = 2131951892;

  public static final int mtrl_picker_invalid_format_use = 2131951893;

  public static final int mtrl_picker_invalid_range = 2131951894;

  public static final int mtrl_picker_navigate_to_year_description = 2131951895;

  public static final int mtrl_picker_out_of_range = 2131951896;

  public static final int mtrl_picker_range_header_only_end_selected = 2131951897;

  public static final int mtrl_picker_range_header_only_start_selected = 2131951898;

  public static final int mtrl_picker_range_header_selected = 2131951899;

  public static final int mtrl_picker_range_header_title = 2131951900;

  public static final int mtrl_picker_range_header_unselected = 2131951901;

  public static final int mtrl_picker_save = 2131951902;

  public static final int mtrl_picker_text_input_date_hint = 2131951903;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131951904;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131951905;

  public static final int mtrl_picker_text_input_day_abbr = 2131951906;

  public static final int mtrl_picker_text_input_month_abbr = 2131951907;

  public static final int mtrl_picker_text_input_year_abbr = 2131951908;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131951909;

  public static final int mtrl_picker_toggle_to_day_selection = 2131951910;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131951911;

  public static final int mtrl_picker_toggle_to_year_selection = 2131951912;

  public static final int nav_app_bar_navigate_up_description = 2131951913;

  public static final int nav_app_bar_open_drawer_description = 2131951914;

  public static final int new_user_get_vip = 2131951916;

  public static final int none_attention = 2131951917;

  public static final int none_fans = 2131951918;

  public static final int own_attention_title = 2131951919;

  public static final int password_toggle_content_description = 2131951920;

  public static final int path_password_eye = 2131951921;

  public static final int path_password_eye_mask_strike_through = 2131951922;

  public static final int path_password_eye_mask_visible = 2131951923;

  public static final int path_password_strike_through = 2131951924;

  public static final int praise = 2131951926;

  /**
   * Entry 324 (0x7F130144). _or and _sub follow at 325 and 326. qihoo_accounts_auth_360 comes at
   * 327, because "account_" < "accounts" ('_' 0x5F < 's' 0x73).
   */
  public static final int qihoo_account_overseas_title = 2131951940;

  public static final int qihoo_account_overseas_title_or = 2131951941;

  public static final int qihoo_account_overseas_title_sub = 2131951942;

  /**
   * Entry 327 (0x7F130147). The qihoo_accounts_ run continues to qihoo_accounts_wx_not_installed
   * at 678.
   */
  public static final int qihoo_accounts_auth_360 = 2131951943;

  public static final int qihoo_accounts_auth_loading = 2131951944;

  public static final int qihoo_accounts_auth_phone = 2131951945;

  public static final int qihoo_accounts_auth_phone_pwd = 2131951946;

  public static final int qihoo_accounts_auth_qq = 2131951947;

  public static final int qihoo_accounts_auth_sina = 2131951948;

  public static final int qihoo_accounts_auth_wechat = 2131951949;

  public static final int qihoo_accounts_bind_email_title = 2131951950;

  public static final int qihoo_accounts_bind_mobile_btn = 2131951951;

  public static final int qihoo_accounts_bind_phone_complete = 2131951952;

  public static final int qihoo_accounts_bind_phone_jump = 2131951953;

  public static final int qihoo_accounts_bind_phone_sms_code_send = 2131951954;

  public static final int qihoo_accounts_bind_phone_sms_code_send_v = 2131951955;

  public static final int qihoo_accounts_bind_phone_title = 2131951956;

  public static final int qihoo_accounts_chang_pwd = 2131951957;

  public static final int qihoo_accounts_change_phone_title = 2131951958;

  public static final int qihoo_accounts_complete_user_info_content = 2131951959;

  public static final int qihoo_accounts_complete_user_info_email = 2131951960;

  public static final int qihoo_accounts_complete_user_info_enter = 2131951961;

  public static final int qihoo_accounts_complete_user_info_phone = 2131951962;

  public static final int qihoo_accounts_confirm_info_hint = 2131951963;

  public static final int qihoo_accounts_default_country_code = 2131951964;

  public static final int qihoo_accounts_default_country_name = 2131951965;

  public static final int qihoo_accounts_default_empty = 2131951966;

  public static final int qihoo_accounts_default_sub_title = 2131951967;

  public static final int qihoo_accounts_dialog_doing_commit = 2131951968;

  public static final int qihoo_accounts_dialog_doing_loading = 2131951969;

  public static final int qihoo_accounts_dialog_doing_login = 2131951970;

  public static final int qihoo_accounts_dialog_doing_register = 2131951971;

  public static final int qihoo_accounts_dialog_doing_send = 2131951972;

  public static final int qihoo_accounts_dialog_doing_send_again = 2131951973;

  public static final int qihoo_accounts_dialog_doing_verify_bind_mobile = 2131951974;

  public static final int qihoo_accounts_dialog_error_active_title = 2131951975;

  public static final int qihoo_accounts_dialog_error_bad_data = 2131951976;

  public static final int qihoo_accounts_dialog_error_bind_auth_title = 2131951977;

  public static final int qihoo_accounts_dialog_error_btn_cancel = 2131951978;

  public static final int qihoo_accounts_dialog_error_btn_cancel_active = 2131951979;

  public static final int qihoo_accounts_dialog_error_btn_cancel_login_active = 2131951980;

  public static final int qihoo_accounts_dialog_error_btn_cancel_reg = 2131951981;

  public static final int qihoo_accounts_dialog_error_btn_confirm = 2131951982;

  public static final int qihoo_accounts_dialog_error_btn_confirm_active = 2131951983;

  public static final int qihoo_accounts_dialog_error_btn_confirm_continue_bind = 2131951984;

  public static final int qihoo_accounts_dialog_error_btn_confirm_continue_register = 2131951985;

  public static final int qihoo_accounts_dialog_error_btn_confirm_login_active = 2131951986;

  public static final int qihoo_accounts_dialog_error_btn_confirm_reg = 2131951987;

  public static final int qihoo_accounts_dialog_error_btn_find_pwd = 2131951988;

  public static final int qihoo_accounts_dialog_error_btn_get_dynamic_pwd = 2131951989;

  public static final int qihoo_accounts_dialog_error_btn_get_dynamic_repeat = 2131951990;

  public static final int qihoo_accounts_dialog_error_btn_sms_login = 2131951991;

  public static final int qihoo_accounts_dialog_error_connect_timeout = 2131951992;

  public static final int qihoo_accounts_dialog_error_content_bind_mobile = 2131951993;

  public static final int qihoo_accounts_dialog_error_email_reg_title = 2131951994;

  public static final int qihoo_accounts_dialog_error_empty_captcha = 2131951995;

  public static final int qihoo_accounts_dialog_error_give_up = 2131951996;

  public static final int qihoo_accounts_dialog_error_http_error = 2131951997;

  public static final int qihoo_accounts_dialog_error_login_title = 2131951998;

  public static final int qihoo_accounts_dialog_error_message_active = 2131951999;

  public static final int qihoo_accounts_dialog_error_message_default = 2131952000;

  public static final int qihoo_accounts_dialog_error_mobile_reg_title = 2131952001;

  public static final int qihoo_accounts_dialog_error_no_captcha = 2131952002;

  public static final int qihoo_accounts_dialog_error_no_network = 2131952003;

  public static final int qihoo_accounts_dialog_error_out_of_valid_time = 2131952004;

  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_1 = 2131952005;

  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_2 = 2131952006;

  public static final int qihoo_accounts_dialog_error_rebind_confirm_content_3 = 2131952007;

  public static final int qihoo_accounts_dialog_error_rebind_content_1 = 2131952008;

  public static final int qihoo_accounts_dialog_error_rebind_content_2 = 2131952009;

  public static final int qihoo_accounts_dialog_error_rebind_content_3 = 2131952010;

  public static final int qihoo_accounts_dialog_error_reg_email_message_default_first = 2131952011;

  public static final int qihoo_accounts_dialog_error_reg_message_default_last = 2131952012;

  public static final int qihoo_accounts_dialog_error_reg_message_prompt_last = 2131952013;

  public static final int qihoo_accounts_dialog_error_reg_mobile_message_default_first = 2131952014;

  public static final int qihoo_accounts_dialog_error_remind = 2131952015;

  public static final int qihoo_accounts_dialog_error_ssl_exception = 2131952016;

  public static final int qihoo_accounts_dialog_error_title_bind_mobile = 2131952017;

  public static final int qihoo_accounts_dialog_error_title_forget_pwd = 2131952018;

  public static final int qihoo_accounts_dialog_error_trans_data = 2131952019;

  public static final int qihoo_accounts_dialog_error_trans_timeout = 2131952020;

  public static final int qihoo_accounts_dialog_error_up_reg_cannot_send = 2131952021;

  public static final int qihoo_accounts_dialog_loading_bind = 2131952022;

  public static final int qihoo_accounts_dialog_loading_logout = 2131952023;

  public static final int qihoo_accounts_dialog_loading_refresh = 2131952024;

  public static final int qihoo_accounts_dialog_loading_switch = 2131952025;

  public static final int qihoo_accounts_dialog_loading_unbind = 2131952026;

  public static final int qihoo_accounts_dialog_loading_upload = 2131952027;

  public static final int qihoo_accounts_dialog_opt_succ = 2131952028;

  public static final int qihoo_accounts_dialog_sms_code_delay_hint = 2131952029;

  public static final int qihoo_accounts_dialog_sms_code_not_wait = 2131952030;

  public static final int qihoo_accounts_dialog_sms_code_wait = 2131952031;

  public static final int qihoo_accounts_dialog_sms_voice_content = 2131952032;

  public static final int qihoo_accounts_dialog_sms_voice_left = 2131952033;

  public static final int qihoo_accounts_dialog_sms_voice_right = 2131952034;

  public static final int qihoo_accounts_dialog_sms_voice_title = 2131952035;

  public static final int qihoo_accounts_dialog_voice_content = 2131952036;

  public static final int qihoo_accounts_dialog_voice_left = 2131952037;

  public static final int qihoo_accounts_dialog_voice_right = 2131952038;

  public static final int qihoo_accounts_dialog_voice_title = 2131952039;

  public static final int qihoo_accounts_email_code_error = 2131952040;

  public static final int qihoo_accounts_email_code_null = 2131952041;

  public static final int qihoo_accounts_email_input_hint = 2131952042;

  public static final int qihoo_accounts_findpwd_by_mobile = 2131952043;

  public static final int qihoo_accounts_findpwd_by_mobile_hint = 2131952044;

  public static final int qihoo_accounts_findpwd_by_mobile_reset = 2131952045;

  public static final int qihoo_accounts_findpwd_by_other = 2131952046;

  public static final int qihoo_accounts_findpwd_sub_mobile = 2131952047;

  public static final int qihoo_accounts_findpwd_sub_other = 2131952048;

  public static final int qihoo_accounts_findpwd_valid_phone = 2131952049;

  public static final int qihoo_accounts_goto_login = 2131952050;

  public static final int qihoo_accounts_image_captcha_error = 2131952051;

  public static final int qihoo_accounts_image_captcha_hint = 2131952052;

  public static final int qihoo_accounts_image_captcha_null = 2131952053;

  public static final int qihoo_accounts_label_last_login = 2131952054;

  public static final int qihoo_accounts_last_login = 2131952055;

  public static final int qihoo_accounts_later_login = 2131952056;

  public static final int qihoo_accounts_later_modify = 2131952057;

  public static final int qihoo_accounts_leak_pwd = 2131952058;

  public static final int qihoo_accounts_leak_pwd_limit = 2131952059;

  public static final int qihoo_accounts_login_account_360_hint = 2131952060;

  public static final int qihoo_accounts_login_account_help = 2131952061;

  public static final int qihoo_accounts_login_account_hint = 2131952062;

  public static final int qihoo_accounts_login_account_switch = 2131952063;

  public static final int qihoo_accounts_login_btn_text = 2131952064;

  public static final int qihoo_accounts_login_captcha_confirm = 2131952065;

  public static final int qihoo_accounts_login_comp = 2131952066;

  public static final int qihoo_accounts_login_error_active_email = 2131952067;

  public static final int qihoo_accounts_login_error_captcha = 2131952068;

  public static final int qihoo_accounts_login_forget_password = 2131952069;

  public static final int qihoo_accounts_login_link_end = 2131952070;

  public static final int qihoo_accounts_login_password_hint = 2131952071;

  public static final int qihoo_accounts_login_phone_title = 2131952072;

  public static final int qihoo_accounts_login_pwd_error_first = 2131952073;

  public static final int qihoo_accounts_login_pwd_error_last = 2131952074;

  public static final int qihoo_accounts_login_sms_code_send = 2131952075;

  public static final int qihoo_accounts_login_sms_relogin = 2131952076;

  public static final int qihoo_accounts_login_standard_hint = 2131952077;

  public static final int qihoo_accounts_login_top_title = 2131952078;

  public static final int qihoo_accounts_login_welcome_top_title = 2131952079;

  public static final int qihoo_accounts_modify_email_title = 2131952080;

  public static final int qihoo_accounts_modify_pwd_btn_email_verify = 2131952081;

  public static final int qihoo_accounts_modify_pwd_btn_phone_verify = 2131952082;

  public static final int qihoo_accounts_modify_pwd_btn_text = 2131952083;

  public static final int qihoo_accounts_modify_pwd_by_other = 2131952084;

  public static final int qihoo_accounts_modify_pwd_enter_tv_content = 2131952085;

  public static final int qihoo_accounts_modify_pwd_title = 2131952086;

  public static final int qihoo_accounts_modify_pwd_tv_content = 2131952087;

  public static final int qihoo_accounts_multi_bind_continue_btn = 2131952088;

  public static final int qihoo_accounts_multi_bind_protocol = 2131952089;

  public static final int qihoo_accounts_multi_bind_protocol_toast = 2131952090;

  public static final int qihoo_accounts_multi_bind_web_link = 2131952091;

  public static final int qihoo_accounts_multi_bind_web_title = 2131952092;

  public static final int qihoo_accounts_not_login = 2131952093;

  public static final int qihoo_accounts_onpause_hint_app_name = 2131952094;

  public static final int qihoo_accounts_onpause_hint_text = 2131952095;

  public static final int qihoo_accounts_other_login_ways = 2131952096;

  public static final int qihoo_accounts_phone_diff_button1 = 2131952097;

  public static final int qihoo_accounts_phone_diff_button2 = 2131952098;

  public static final int qihoo_accounts_phone_diff_dialog_content = 2131952099;

  public static final int qihoo_accounts_phone_password_login_top_title = 2131952100;

  public static final int qihoo_accounts_plant_auth_cancel = 2131952101;

  public static final int qihoo_accounts_plant_bind_cancel = 2131952102;

  public static final int qihoo_accounts_protocol_hint = 2131952103;

  public static final int qihoo_accounts_protocol_text_agree = 2131952104;

  public static final int qihoo_accounts_protocol_text_disagree = 2131952105;

  public static final int qihoo_accounts_pwd_hint = 2131952106;

  public static final int qihoo_accounts_qrcode_expire = 2131952107;

  public static final int qihoo_accounts_qrcode_lack_user_info = 2131952108;

  public static final int qihoo_accounts_qrcode_re_scan = 2131952109;

  public static final int qihoo_accounts_quick_login_360 = 2131952110;

  public static final int qihoo_accounts_quick_login_default_title = 2131952111;

  public static final int qihoo_accounts_quick_login_email_pwd = 2131952112;

  public static final int qihoo_accounts_quick_login_more = 2131952113;

  public static final int qihoo_accounts_quick_login_phone = 2131952114;

  public static final int qihoo_accounts_quick_login_phone_pwd = 2131952115;

  public static final int qihoo_accounts_quick_login_qq = 2131952116;

  public static final int qihoo_accounts_quick_login_sina = 2131952117;

  public static final int qihoo_accounts_quick_login_wechat = 2131952118;

  public static final int qihoo_accounts_register_btn_text = 2131952119;

  public static final int qihoo_accounts_register_down_sms_captcha_send_time_first = 2131952120;

  public static final int qihoo_accounts_register_down_sms_captcha_send_time_last = 2131952121;

  public static final int qihoo_accounts_register_email = 2131952122;

  public static final int qihoo_accounts_register_email_active_tips = 2131952123;

  public static final int qihoo_accounts_register_email_commit = 2131952124;

  public static final int qihoo_accounts_register_email_input_hint = 2131952125;

  public static final int qihoo_accounts_register_email_tips = 2131952126;

  public static final int qihoo_accounts_register_error_license = 2131952127;

  public static final int qihoo_accounts_register_hint = 2131952128;

  public static final int qihoo_accounts_register_license = 2131952129;

  public static final int qihoo_accounts_register_link_end = 2131952130;

  public static final int qihoo_accounts_register_link_first = 2131952131;

  public static final int qihoo_accounts_register_phone = 2131952132;

  public static final int qihoo_accounts_register_top_title = 2131952133;

  public static final int qihoo_accounts_register_up_sms_tips = 2131952134;

  public static final int qihoo_accounts_register_up_sms_tips_first = 2131952135;

  public static final int qihoo_accounts_register_up_sms_tips_last = 2131952136;

  public static final int qihoo_accounts_reset_pwd = 2131952137;

  public static final int qihoo_accounts_scan_confirm_login = 2131952138;

  public static final int qihoo_accounts_scan_login = 2131952139;

  public static final int qihoo_accounts_sec_way_verify_fail = 2131952140;

  public static final int qihoo_accounts_sec_way_verify_title = 2131952141;

  public static final int qihoo_accounts_sec_ways_login_email = 2131952142;

  public static final int qihoo_accounts_sec_ways_mobile = 2131952143;

  public static final int qihoo_accounts_sec_ways_next = 2131952144;

  public static final int qihoo_accounts_sec_ways_sec_email = 2131952145;

  public static final int qihoo_accounts_sec_ways_title = 2131952146;

  public static final int qihoo_accounts_select_country_common = 2131952147;

  public static final int qihoo_accounts_select_countrys = 2131952148;

  public static final int qihoo_accounts_select_countrys_top_title = 2131952149;

  public static final int qihoo_accounts_setting_account_manager = 2131952150;

  public static final int qihoo_accounts_setting_add = 2131952151;

  public static final int qihoo_accounts_setting_area = 2131952152;

  public static final int qihoo_accounts_setting_area_title = 2131952153;

  public static final int qihoo_accounts_setting_auth_title_qq = 2131952154;

  public static final int qihoo_accounts_setting_auth_title_sina = 2131952155;

  public static final int qihoo_accounts_setting_auth_title_wechat = 2131952156;

  public static final int qihoo_accounts_setting_avatar = 2131952157;

  public static final int qihoo_accounts_setting_avatar_from_album = 2131952158;

  public static final int qihoo_accounts_setting_avatar_from_camera = 2131952159;

  public static final int qihoo_accounts_setting_avatar_title = 2131952160;

  public static final int qihoo_accounts_setting_avatar_upload_success = 2131952161;

  public static final int qihoo_accounts_setting_bind_login_email = 2131952162;

  public static final int qihoo_accounts_setting_birthday = 2131952163;

  public static final int qihoo_accounts_setting_birthday_title = 2131952164;

  public static final int qihoo_accounts_setting_cancel = 2131952165;

  public static final int qihoo_accounts_setting_close_account = 2131952166;

  public static final int qihoo_accounts_setting_dialog_top_cancel = 2131952167;

  public static final int qihoo_accounts_setting_dialog_top_submit = 2131952168;

  public static final int qihoo_accounts_setting_item_bind_default = 2131952169;

  public static final int qihoo_accounts_setting_item_bind_list = 2131952170;

  public static final int qihoo_accounts_setting_item_content_default = 2131952171;

  public static final int qihoo_accounts_setting_item_logout = 2131952172;

  public static final int qihoo_accounts_setting_item_unbind = 2131952173;

  public static final int qihoo_accounts_setting_login_email = 2131952174;

  public static final int qihoo_accounts_setting_login_records = 2131952175;

  public static final int qihoo_accounts_setting_logout = 2131952176;

  /**
   * Entry 561 (0x7F130231). The _first variant follows at 562 because "end" < "first".
   */
  public static final int qihoo_accounts_setting_max_add_account_end = 2131952177;

  public static final int qihoo_accounts_setting_max_add_account_first = 2131952178;

  public static final int qihoo_accounts_setting_modify_login_email = 2131952179;

  public static final int qihoo_accounts_setting_modify_password = 2131952180;

  public static final int qihoo_accounts_setting_modify_phone_number = 2131952181;

  public static final int qihoo_accounts_setting_nation = 2131952182;

  public static final int qihoo_accounts_setting_nickname = 2131952183;

  public static final int qihoo_accounts_setting_nickname_input_default_hint = 2131952184;

  public static final int qihoo_accounts_setting_nickname_tips_occupied = 2131952185;

  public static final int qihoo_accounts_setting_nickname_tips_recommend = 2131952186;

  public static final int qihoo_accounts_setting_personalized_signature = 2131952187;

  public static final int qihoo_accounts_setting_phone_number = 2131952188;

  public static final int qihoo_accounts_setting_pickerview_day = 2131952189;

  public static final int qihoo_accounts_setting_pickerview_month = 2131952190;

  public static final int qihoo_accounts_setting_pickerview_year = 2131952191;

  public static final int qihoo_accounts_setting_qq = 2131952192;

  public static final int qihoo_accounts_setting_security_check = 2131952193;

  public static final int qihoo_accounts_setting_set_nickname_title = 2131952194;

  public static final int qihoo_accounts_setting_set_username_title = 2131952195;

  public static final int qihoo_accounts_setting_sex = 2131952196;

  public static final int qihoo_accounts_setting_sex_female = 2131952197;

  public static final int qihoo_accounts_setting_sex_male = 2131952198;

  public static final int qihoo_accounts_setting_sex_title = 2131952199;

  public static final int qihoo_accounts_setting_signature_input_default_hint = 2131952200;

  public static final int qihoo_accounts_setting_sina = 2131952201;

  public static final int qihoo_accounts_setting_title = 2131952202;

  public static final int qihoo_accounts_setting_title_save = 2131952203;

  public static final int qihoo_accounts_setting_toast_add_duplicate = 2131952204;

  public static final int qihoo_accounts_setting_toast_bind_success = 2131952205;

  public static final int qihoo_accounts_setting_toast_camera_permission = 2131952206;

  public static final int qihoo_accounts_setting_toast_input_empty = 2131952207;

  public static final int qihoo_accounts_setting_toast_modify_success = 2131952208;

  public static final int qihoo_accounts_setting_toast_no_sdcard = 2131952209;

  public static final int qihoo_accounts_setting_toast_set_success = 2131952210;

  public static final int qihoo_accounts_setting_toast_storage_permission = 2131952211;

  public static final int qihoo_accounts_setting_toast_unbind_success = 2131952212;

  public static final int qihoo_accounts_setting_username = 2131952213;

  public static final int qihoo_accounts_setting_username_input_default_hint = 2131952214;

  public static final int qihoo_accounts_setting_wechat = 2131952215;

  public static final int qihoo_accounts_slide_captcha_fail = 2131952216;

  public static final int qihoo_accounts_slide_captcha_hint = 2131952217;

  public static final int qihoo_accounts_slide_captcha_load_fail = 2131952218;

  public static final int qihoo_accounts_slide_captcha_succ = 2131952219;

  public static final int qihoo_accounts_slide_captcha_version_low = 2131952220;

  public static final int qihoo_accounts_sms_captcha_verify_login_item = 2131952221;

  public static final int qihoo_accounts_sms_captcha_verify_login_sub_item = 2131952222;

  public static final int qihoo_accounts_sms_code_input_hint_mobile = 2131952223;

  public static final int qihoo_accounts_sms_code_null = 2131952224;

  public static final int qihoo_accounts_sms_code_null_v = 2131952225;

  public static final int qihoo_accounts_sms_code_send = 2131952226;

  public static final int qihoo_accounts_sms_input_captcha_item = 2131952227;

  public static final int qihoo_accounts_sms_input_login_item = 2131952228;

  public static final int qihoo_accounts_sms_input_login_sub_item = 2131952229;

  public static final int qihoo_accounts_sms_login_auto_register_tips = 2131952230;

  public static final int qihoo_accounts_sms_login_license = 2131952231;

  public static final int qihoo_accounts_sms_login_to_account_login = 2131952232;

  public static final int qihoo_accounts_sms_sent_to_mobile = 2131952233;

  public static final int qihoo_accounts_sms_verify_login = 2131952234;

  public static final int qihoo_accounts_sms_verify_login_item = 2131952235;

  public static final int qihoo_accounts_sms_verify_phone_hit = 2131952236;

  public static final int qihoo_accounts_sso_account_login = 2131952237;

  public static final int qihoo_accounts_sso_list_title = 2131952238;

  public static final int qihoo_accounts_sso_other_account_login = 2131952239;

  /**
   * Entry 624 (0x7F130270). 360 (624), Phone_Pwd (625), douyin (626), phone (627), qq (628), sina
   * (629) and wechat (630) follow from '3' (0x33) < 'P' (0x50) < 'd' < 'p'. The two phone names
   * differ by letter case and sort apart.
   */
  public static final int qihoo_accounts_tips_last_login_360 = 2131952240;

  public static final int qihoo_accounts_tips_last_login_Phone_Pwd = 2131952241;

  public static final int qihoo_accounts_tips_last_login_douyin = 2131952242;

  public static final int qihoo_accounts_tips_last_login_phone = 2131952243;

  public static final int qihoo_accounts_tips_last_login_qq = 2131952244;

  public static final int qihoo_accounts_tips_last_login_sina = 2131952245;

  public static final int qihoo_accounts_tips_last_login_wechat = 2131952246;

  public static final int qihoo_accounts_tips_sec_ways = 2131952247;

  public static final int qihoo_accounts_tips_verify_login_email = 2131952248;

  public static final int qihoo_accounts_tips_verify_sec_email = 2131952249;

  public static final int qihoo_accounts_title_slide_hint = 2131952250;

  public static final int qihoo_accounts_toast_bind_fail_1 = 2131952251;

  public static final int qihoo_accounts_toast_bind_fail_2 = 2131952252;

  public static final int qihoo_accounts_toast_cannot_unbind = 2131952253;

  public static final int qihoo_accounts_toast_captcha_prompt = 2131952254;

  public static final int qihoo_accounts_toast_ems_send_success = 2131952255;

  public static final int qihoo_accounts_toast_mobileemploy = 2131952256;

  public static final int qihoo_accounts_toast_sms_send_success = 2131952257;

  public static final int qihoo_accounts_toast_voice_send_success = 2131952258;

  public static final int qihoo_accounts_umc_change = 2131952259;

  public static final int qihoo_accounts_umc_cm_login_license = 2131952260;

  public static final int qihoo_accounts_umc_ct_login_license = 2131952261;

  public static final int qihoo_accounts_umc_cu_login_license = 2131952262;

  public static final int qihoo_accounts_umc_login = 2131952263;

  public static final int qihoo_accounts_umc_login_cm_tips = 2131952264;

  public static final int qihoo_accounts_umc_login_ct_tips = 2131952265;

  public static final int qihoo_accounts_umc_login_cu_tips = 2131952266;

  public static final int qihoo_accounts_valid_email_error_blankspace = 2131952267;

  public static final int qihoo_accounts_valid_email_error_no_browser = 2131952268;

  public static final int qihoo_accounts_valid_email_error_no_email = 2131952269;

  public static final int qihoo_accounts_valid_email_error_null = 2131952270;

  public static final int qihoo_accounts_valid_login_error_empty_username = 2131952271;

  /**
   * Entry 656 (0x7F130290). The blankspace variant is 657 by the prefix rule.
   */
  public static final int qihoo_accounts_valid_password_error_blank = 2131952272;

  public static final int qihoo_accounts_valid_password_error_blankspace = 2131952273;

  public static final int qihoo_accounts_valid_password_error_chinese = 2131952274;

  public static final int qihoo_accounts_valid_password_error_continuous = 2131952275;

  public static final int qihoo_accounts_valid_password_error_length_long = 2131952276;

  public static final int qihoo_accounts_valid_password_error_length_short = 2131952277;

  public static final int qihoo_accounts_valid_password_error_null = 2131952278;

  public static final int qihoo_accounts_valid_password_error_samechars = 2131952279;

  public static final int qihoo_accounts_valid_password_error_weak = 2131952280;

  public static final int qihoo_accounts_valid_phone_error_blankspace = 2131952281;

  public static final int qihoo_accounts_valid_phone_error_no_number = 2131952282;

  public static final int qihoo_accounts_valid_phone_error_null = 2131952283;

  public static final int qihoo_accounts_voice_code = 2131952284;

  public static final int qihoo_accounts_weak_pwd = 2131952285;

  public static final int qihoo_accounts_webview_accountguard = 2131952286;

  public static final int qihoo_accounts_webview_bindmobile = 2131952287;

  public static final int qihoo_accounts_webview_chpwd = 2131952288;

  public static final int qihoo_accounts_webview_dskin = 2131952289;

  public static final int qihoo_accounts_webview_findpwd = 2131952290;

  public static final int qihoo_accounts_webview_loginrecords = 2131952291;

  public static final int qihoo_accounts_webview_seccheck = 2131952292;

  public static final int qihoo_accounts_webview_sectools = 2131952293;

  public static final int qihoo_accounts_wx_not_installed = 2131952294;

  /**
   * Entry 679 (0x7F1302A7), right after the qihoo_accounts_ run, because "accounts" < "ct".
   */
  public static final int qihoo_ct_login_license = 2131952295;

  public static final int qihoo_ct_login_protocol_web_title = 2131952296;

  public static final int qihoo_quick_login_auth_failed = 2131952297;

  public static final int qihoo_umc_login_jump_btn = 2131952298;

  public static final int qihoo_umc_login_license = 2131952299;

  public static final int qihoo_umc_login_license_tips_end = 2131952300;

  public static final int qihoo_umc_login_license_tips_middle = 2131952301;

  public static final int qihoo_umc_login_license_tips_start = 2131952302;

  public static final int qihoo_umc_login_main_btn = 2131952303;

  public static final int qihoo_umc_login_protocol_web_title = 2131952304;

  public static final int qihoo_umc_login_scrip_default = 2131952305;

  /**
   * Entry 690 (0x7F1302B2). "qihoo" < "qq" since 'i' < 'q'. qq_copy_tip is 691, qq_space 692 and
   * quc_lang 693.
   */
  public static final int qq = 2131952306;

  public static final int qq_copy_tip = 2131952307;

  public static final int qq_space = 2131952308;

  public static final int quc_lang = 2131952309;

  public static final int repeal = 2131952310;

  public static final int search_cancel = 2131952312;

  public static final int search_finish = 2131952315;

  public static final int search_suggest = 2131952318;

  public static final int setting_about = 2131952320;

  public static final int setting_about_close_account = 2131952321;

  public static final int setting_about_declare = 2131952322;

  public static final int setting_about_inform = 2131952323;

  public static final int setting_about_logout_tip = 2131952324;

  public static final int setting_about_official_website = 2131952325;

  public static final int setting_about_phone = 2131952326;

  public static final int setting_about_privacy_agreement = 2131952327;

  public static final int setting_about_user_agreement = 2131952328;

  public static final int setting_about_version = 2131952329;

  public static final int setting_clear = 2131952330;

  public static final int setting_clear_finish = 2131952331;

  public static final int setting_clear_loading = 2131952332;

  public static final int setting_clear_tip = 2131952333;

  public static final int setting_define_logout_tip = 2131952335;

  public static final int setting_exit = 2131952336;

  public static final int setting_exit_continue = 2131952337;

  public static final int setting_exit_tip = 2131952338;

  public static final int setting_feedback = 2131952339;

  public static final int share_to = 2131952342;

  public static final int share_uninstall_qq = 2131952343;

  public static final int share_uninstall_wechat = 2131952344;

  /**
   * Entry 732 (0x7F1302DC), after sort_new at 731. support_author follows at 733.
   */
  public static final int status_bar_notification_info_overflow = 2131952348;

  public static final int support_author = 2131952349;

  public static final int support_author_content = 2131952350;

  public static final int system_default_channel = 2131952351;

  public static final int system_message = 2131952352;

  public static final int title_dashboard = 2131952353;

  public static final int title_notifications = 2131952355;

  public static final int trade_message = 2131952356;

  /**
   * Entry 741 (0x7F1302E5). The type_ names run to type_will_expire at 746; type_refund is 744 and
   * type_refund_bean 745 by the prefix rule.
   */
  public static final int type_consume = 2131952357;

  public static final int type_has_expire = 2131952358;

  public static final int type_pay = 2131952359;

  public static final int type_refund = 2131952360;

  public static final int type_refund_bean = 2131952361;

  public static final int type_will_expire = 2131952362;

  /**
   * Entry 747 (0x7F1302EB). The qihoo_umc_ names at 682 to 689 are separate entries.
   */
  public static final int umcsdk_login = 2131952363;

  public static final int umcsdk_switch_account = 2131952364;

  public static final int video_description = 2131952365;

  /**
   * Entry 750 (0x7F1302EE), just before wallpaper_announcement at 751.
   */
  public static final int vip = 2131952366;

  public static final int warn = 2131952382;

  /**
   * Entry 767 (0x7F1302FF). The loading variant is 768 = 0x7F130300, so the index carries into the
   * next hex digit with no gap.
   */
  public static final int webview_fragment_progress_failed = 2131952383;

  public static final int webview_fragment_progress_loading = 2131952384;

  /**
   * Entry 769 (0x7F130301). webview_ precedes wechat because "web" < "wec" ('b' < 'c').
   */
  public static final int wechat = 2131952385;

  public static final int wechat_moments = 2131952386;

  public static final int won_the_praise = 2131952388;

  /**
   * Holds 2131952390 = 0x7F130306, entry 774. With Downloading at entry 0, the 775 fields declared
   * match the count of entries from 0 through 774.
   */
  public static final int zero = 2131952390;

  /**
   * Being the only constructor and private, it stops other classes from creating instances. The
   * class has no instance members to use in any case.
   */
  private R$string() {}
}
