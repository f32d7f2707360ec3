/*
 * Maps each name to a fixed int that identifies a string resource, so code elsewhere passes a
 * field such as app_name to a resource lookup instead of a raw number. Every member is a static
 * constant and the class cannot be instantiated, so it holds no state and needs no call order.
 */
package com.qihoo.huabao.wallpaper;

/**
 * Declared final with only a private constructor, so the class works purely as a namespace: it
 * cannot be subclassed or instantiated from outside, and its fields are reached as R$string.name.
 */
public final class R$string {
   /**
    * Each field is a constant variable (a static final int with a literal initializer), so the
    * Java compiler copies the number into every class that reads it. A caller compiled against
    * Ending holds 2131951617 directly, and changing the value here has no effect on that caller
    * until the caller is recompiled too.
    */
   public static final int Ending = 2131951617;
   public static final int RetryMessge = 2131951618;
   public static final int RetryServerError = 2131951619;
   /**
    * Across the whole class the values strictly increase in declaration order, so no two fields
    * share a value. Any set of these fields can therefore serve together as case labels in one
    * switch, and an id maps back to exactly one name here.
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
    * Passing one of these ids to an Android Resources string lookup returns the text for the
    * current configuration; an int that matches no resource makes that lookup throw
    * Resources.NotFoundException rather than return null.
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
   public static final int action_sign_in = 2131951656;
   public static final int action_sign_in_short = 2131951657;
   public static final int agree = 2131951658;
   public static final int agreeAndUse = 2131951659;
   public static final int already_attention = 2131951660;
   /**
    * Renaming a field breaks each caller that names it at compile time. If only the number
    * changes, callers keep compiling but must be rebuilt to pick up the new value, because their
    * copy was inlined.
    */
   public static final int app_name = 2131951661;
   public static final int appbar_scrolling_view_behavior = 2131951662;
   public static final int attention = 2131951663;
   public static final int award_collection_success = 2131951664;
   public static final int bottom_sheet_behavior = 2131951679;
   public static final int buy_content = 2131951684;
   public static final int buy_toast = 2131951685;
   public static final int cancel = 2131951686;
   public static final int character_counter_content_description = 2131951687;
   public static final int character_counter_overflowed_content_description = 2131951688;
   public static final int character_counter_pattern = 2131951689;
   public static final int chip_text = 2131951690;
   public static final int clear_text_end_icon_content_description = 2131951691;
   public static final int click_ref = 2131951692;
   public static final int click_ref_net_ok = 2131951693;
   public static final int creator = 2131951702;
   public static final int creator_cancel_attention = 2131951703;
   public static final int creator_cancel_attention_no = 2131951704;
   public static final int creator_cancel_attention_yes = 2131951705;
   public static final int creator_funs_title = 2131951706;
   public static final int creator_live_num = 2131951707;
   public static final int creator_static_num = 2131951708;
   public static final int creator_wallpaper_none_live = 2131951709;
   public static final int creator_wallpaper_none_static = 2131951710;
   public static final int define = 2131951711;
   public static final int define_time = 2131951712;
   public static final int detail_bean = 2131951713;
   public static final int detail_finish = 2131951714;
   public static final int detail_load_ing = 2131951715;
   public static final int detail_load_success = 2131951716;
   public static final int detail_loading_wallpaper = 2131951717;
   public static final int detail_pc_support = 2131951718;
   public static final int detail_permission_agree = 2131951719;
   public static final int detail_permission_content = 2131951720;
   public static final int detail_permission_disagree = 2131951721;
   public static final int detail_permission_refuse = 2131951722;
   public static final int detail_permission_title = 2131951723;
   public static final int detail_set = 2131951724;
   public static final int detail_set_success = 2131951725;
   public static final int detail_sound_bottom = 2131951726;
   public static final int detail_sound_content = 2131951727;
   public static final int detail_sound_title = 2131951728;
   public static final int detail_sound_top = 2131951729;
   public static final int detail_type = 2131951730;
   public static final int detail_type_all = 2131951731;
   public static final int detail_type_lock = 2131951732;
   public static final int detail_type_system = 2131951733;
   public static final int detail_vip_free = 2131951734;
   public static final int dialog_bean_refund_confirm = 2131951735;
   public static final int dialog_bean_refund_content = 2131951736;
   public static final int dialog_bean_refund_title = 2131951737;
   public static final int dialog_exchange_vip_content = 2131951738;
   public static final int dialog_exchange_vip_immediately_change = 2131951739;
   public static final int dialog_exchange_vip_title = 2131951740;
   public static final int dialog_refund_confirm = 2131951745;
   public static final int dialog_refund_content = 2131951746;
   public static final int dialog_refund_title = 2131951747;
   public static final int dialog_renaming_content = 2131951754;
   public static final int dialog_renaming_title = 2131951755;
   public static final int disagree = 2131951759;
   public static final int do_loading = 2131951760;
   public static final int error_icon_content_description = 2131951764;
   public static final int exit = 2131951765;
   /**
    * Every field holds a large positive number, so 0 never equals any of these ids.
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
   public static final int exo_track_surround_5_point_1 = 2131951816;
   public static final int exo_track_surround_7_point_1 = 2131951817;
   public static final int exo_track_unknown = 2131951818;
   public static final int exposed_dropdown_menu_content_description = 2131951819;
   public static final int fab_transformation_scrim_behavior = 2131951820;
   public static final int fab_transformation_sheet_behavior = 2131951821;
   public static final int fans = 2131951822;
   public static final int feedback = 2131951823;
   public static final int forever_use_cancel = 2131951824;
   public static final int forever_use_confirm = 2131951825;
   public static final int forever_use_content = 2131951826;
   public static final int forever_use_title = 2131951827;
   public static final int free_use = 2131951828;
   public static final int help_success_get_bean = 2131951829;
   public static final int help_success_get_vip = 2131951830;
   public static final int help_success_get_vip_wallpaper = 2131951831;
   public static final int hide_bottom_view_on_scroll_behavior = 2131951832;
   public static final int icon_content_description = 2131951842;
   public static final int invalid_password = 2131951843;
   public static final int invalid_username = 2131951844;
   public static final int invite_friends_free = 2131951845;
   public static final int item_view_role_description = 2131951847;
   public static final int join_member = 2131951848;
   public static final int login_failed = 2131951851;
   public static final int login_page_logging = 2131951852;
   public static final int login_page_tips = 2131951853;
   /**
    * A lookup needs only the int. Because the values are inlined, the field itself may never be
    * read at runtime, and the name matters only to source code and to reflection.
    */
   public static final int material_slider_range_end = 2131951854;
   public static final int material_slider_range_start = 2131951855;
   public static final int mine_attention_num = 2131951857;
   public static final int mine_bean_adjust_tip = 2131951858;
   public static final int mine_bean_adjust_tip_2 = 2131951859;
   public static final int mine_click_login = 2131951860;
   public static final int mine_creator_enter = 2131951861;
   public static final int mine_use_wallpaper_delete = 2131951862;
   public static final int mine_vip_hint = 2131951863;
   public static final int mine_vip_open = 2131951864;
   public static final int mine_vip_renew = 2131951865;
   public static final int mine_vip_text = 2131951866;
   public static final int mine_vip_time = 2131951867;
   public static final int mine_wallpaper_buy = 2131951868;
   public static final int mine_wallpaper_love = 2131951869;
   public static final int mine_wallpaper_none = 2131951870;
   public static final int mine_wallpaper_none_live = 2131951871;
   public static final int mine_wallpaper_none_static = 2131951872;
   public static final int mine_wallpaper_use = 2131951873;
   public static final int mine_wallpaper_works = 2131951874;
   public static final int mine_wallper_bean_num = 2131951875;
   public static final int mine_wallper_bean_pay = 2131951876;
   public static final int mine_wallper_bean_text = 2131951877;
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
   /**
    * Comparing two ids numerically reflects only their declaration order in this class and says
    * nothing about the text they name.
    */
   public static final int net_common_error = 2131951915;
   public static final int new_user_get_vip = 2131951916;
   public static final int none_attention = 2131951917;
   public static final int none_fans = 2131951918;
   public static final int own_attention_title = 2131951919;
   public static final int password_toggle_content_description = 2131951920;
   public static final int path_password_eye = 2131951921;
   public static final int path_password_eye_mask_strike_through = 2131951922;
   public static final int path_password_eye_mask_visible = 2131951923;
   public static final int path_password_strike_through = 2131951924;
   public static final int pay_bean = 2131951925;
   public static final int praise = 2131951926;
   public static final int prompt_email = 2131951936;
   public static final int prompt_password = 2131951937;
   public static final int qq = 2131952306;
   public static final int qq_copy_tip = 2131952307;
   public static final int qq_space = 2131952308;
   public static final int repeal = 2131952310;
   public static final int search_empty_content = 2131952314;
   public static final int search_menu_title = 2131952317;
   public static final int setting = 2131952319;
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
   public static final int setting_copyright = 2131952334;
   public static final int setting_define_logout_tip = 2131952335;
   public static final int setting_exit = 2131952336;
   public static final int setting_exit_continue = 2131952337;
   public static final int setting_exit_tip = 2131952338;
   public static final int setting_feedback = 2131952339;
   public static final int setting_stay_login = 2131952340;
   public static final int share = 2131952341;
   public static final int share_to = 2131952342;
   public static final int share_uninstall_qq = 2131952343;
   public static final int share_uninstall_wechat = 2131952344;
   public static final int sort = 2131952345;
   public static final int sort_complex = 2131952346;
   public static final int sort_new = 2131952347;
   public static final int status_bar_notification_info_overflow = 2131952348;
   public static final int support_author = 2131952349;
   public static final int support_author_content = 2131952350;
   public static final int title_dashboard = 2131952353;
   public static final int title_home = 2131952354;
   public static final int title_notifications = 2131952355;
   public static final int video_description = 2131952365;
   public static final int vip = 2131952366;
   /**
    * Several fields share a name stem, such as wallpaper_bean_business_adjust_content1 to
    * content4. Their values happen to run consecutively from 2131952373 to 2131952376, but nothing
    * in the class requires that, so computing one id by adding 1 to another would break if an
    * entry were inserted between them.
    */
   public static final int wallpaper_announcement = 2131952367;
   public static final int wallpaper_bean_adjust_button = 2131952368;
   public static final int wallpaper_bean_adjust_content_1 = 2131952369;
   public static final int wallpaper_bean_adjust_content_2 = 2131952370;
   public static final int wallpaper_bean_adjust_title = 2131952371;
   public static final int wallpaper_bean_business_adjust = 2131952372;
   public static final int wallpaper_bean_business_adjust_content1 = 2131952373;
   public static final int wallpaper_bean_business_adjust_content2 = 2131952374;
   public static final int wallpaper_bean_business_adjust_content3 = 2131952375;
   public static final int wallpaper_bean_business_adjust_content4 = 2131952376;
   public static final int wallpaper_bean_business_adjust_exchange = 2131952377;
   public static final int wallpaper_bean_business_adjust_refund = 2131952378;
   public static final int wallpaper_pay = 2131952379;
   public static final int wallpaper_pay_content = 2131952380;
   public static final int wallpaper_pay_title = 2131952381;
   public static final int warn = 2131952382;
   public static final int wechat = 2131952385;
   public static final int wechat_moments = 2131952386;
   public static final int welcome = 2131952387;
   public static final int won_the_praise = 2131952388;
   public static final int works = 2131952389;
   /**
    * zero is a field name like any other. Its value, 2131952390, is the largest in the class, not
    * 0.
    */
   public static final int zero = 2131952390;

   /**
    * Blocks instantiation from outside the class; every member is static, so no instance is ever
    * needed.
    */
   private R$string() {
   }
}
