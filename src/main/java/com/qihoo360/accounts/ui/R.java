package com.qihoo360.accounts.ui;

public final class R {

  private R() {
  }

  public static final class attr {
    private attr() {
    }

    public static final int corner = 0x7f04010b;

    public static final int cornerBottomLeft = 0x7f04010c;

    public static final int cornerBottomRight = 0x7f04010d;

    public static final int cornerTopLeft = 0x7f040119;

    public static final int cornerTopRight = 0x7f04011a;

    public static final int isCircle = 0x7f0401e6;

    public static final int layout_above = 0x7f040210;

    public static final int layout_alignBottom = 0x7f040212;

    public static final int layout_alignCenter = 0x7f040213;

    public static final int layout_alignCenterHorizontally = 0x7f040214;

    public static final int layout_alignCenterVertically = 0x7f040215;

    public static final int layout_alignLeft = 0x7f040216;

    public static final int layout_alignParentBottom = 0x7f040217;

    public static final int layout_alignParentLeft = 0x7f040218;

    public static final int layout_alignParentRight = 0x7f040219;

    public static final int layout_alignParentTop = 0x7f04021a;

    public static final int layout_alignRight = 0x7f04021b;

    public static final int layout_alignTop = 0x7f04021d;

    public static final int layout_below = 0x7f040221;

    public static final int layout_centerHorizontal = 0x7f040222;

    public static final int layout_centerInParent = 0x7f040223;

    public static final int layout_centerVertical = 0x7f040224;

    public static final int layout_heightWeight = 0x7f040262;

    public static final int layout_parent_horizontal_percent = 0x7f040271;

    public static final int layout_parent_vertical_percent = 0x7f040272;

    public static final int layout_relativeHeight = 0x7f040273;

    public static final int layout_relativeWidth = 0x7f040274;

    public static final int layout_toLeftOf = 0x7f040278;

    public static final int layout_toRightOf = 0x7f040279;

    public static final int layout_widthWeight = 0x7f04027a;

    public static final int minHeight = 0x7f0402cb;

    public static final int minWidth = 0x7f0402cd;
  }

  public static final class integer {
    private integer() {
    }

    public static final int slide_animation_duration = 0x7f0b0017;
  }

  public static final class anim {
    private anim() {
    }

    public static final int dialog_enter = 0x7f01001c;

    public static final int dialog_exit = 0x7f01001d;

    public static final int fast_fade_in = 0x7f01001e;

    public static final int fast_fade_out = 0x7f01001f;

    public static final int slide_from_left = 0x7f01002b;

    public static final int slide_from_right = 0x7f01002c;

    public static final int slide_to_left = 0x7f01002d;

    public static final int slide_to_right = 0x7f01002e;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int qihoo_account_captcha_height = 0x7f070302;

    public static final int qihoo_account_find_pwd_height = 0x7f070303;

    public static final int qihoo_account_login_view_height = 0x7f070304;

    public static final int qihoo_account_overseas_width = 0x7f070305;

    public static final int qihoo_account_umc_height = 0x7f070309;

    public static final int qihoo_accounts_auth_login_internal_padding_top = 0x7f07030a;

    public static final int qihoo_accounts_auth_login_padding_bottom = 0x7f07030b;

    public static final int qihoo_accounts_auth_login_padding_top = 0x7f07030c;

    public static final int qihoo_accounts_auth_login_tips_text_size = 0x7f07030d;

    public static final int qihoo_accounts_auth_login_title_padding = 0x7f07030e;

    public static final int qihoo_accounts_autocomplete_delete_right = 0x7f07030f;

    public static final int qihoo_accounts_autocomplete_dropdownheight = 0x7f070310;

    public static final int qihoo_accounts_autocomplete_item_top = 0x7f070311;

    public static final int qihoo_accounts_autocomplete_right = 0x7f070312;

    public static final int qihoo_accounts_btn_radius = 0x7f070313;

    public static final int qihoo_accounts_btns_height = 0x7f070314;

    public static final int qihoo_accounts_btns_size = 0x7f070315;

    public static final int qihoo_accounts_captcha_width = 0x7f070316;

    public static final int qihoo_accounts_country_group_item_top = 0x7f070317;

    public static final int qihoo_accounts_country_zone_item_left = 0x7f070318;

    public static final int qihoo_accounts_dialog_doing_icon_height = 0x7f070319;

    public static final int qihoo_accounts_dialog_doing_icon_right = 0x7f07031a;

    public static final int qihoo_accounts_dialog_doing_icon_witdh = 0x7f07031b;

    public static final int qihoo_accounts_dialog_doing_padding = 0x7f07031c;

    public static final int qihoo_accounts_dialog_error_btns_margin = 0x7f07031d;

    public static final int qihoo_accounts_dialog_error_msg_margin_top = 0x7f07031e;

    public static final int qihoo_accounts_dialog_error_padding_bottom = 0x7f07031f;

    public static final int qihoo_accounts_dialog_error_padding_left = 0x7f070320;

    public static final int qihoo_accounts_dialog_error_padding_top = 0x7f070321;

    public static final int qihoo_accounts_dialog_pwd_error_btn_height = 0x7f070322;

    public static final int qihoo_accounts_dialog_pwd_error_btn_size = 0x7f070323;

    public static final int qihoo_accounts_dialog_pwd_error_title_size = 0x7f070324;

    public static final int qihoo_accounts_input_box_delete_left = 0x7f070325;

    public static final int qihoo_accounts_input_box_delete_width = 0x7f070326;

    public static final int qihoo_accounts_input_box_height = 0x7f070327;

    public static final int qihoo_accounts_input_boxs_margin = 0x7f070328;

    public static final int qihoo_accounts_input_item_height = 0x7f070329;

    public static final int qihoo_accounts_input_margin = 0x7f07032a;

    public static final int qihoo_accounts_input_margin_top = 0x7f07032b;

    public static final int qihoo_accounts_input_padding = 0x7f07032c;

    public static final int qihoo_accounts_input_text_size = 0x7f07032d;

    public static final int qihoo_accounts_input_type_style_padding_left = 0x7f07032e;

    public static final int qihoo_accounts_input_type_style_padding_right = 0x7f07032f;

    public static final int qihoo_accounts_landscape_padding = 0x7f070330;

    public static final int qihoo_accounts_login_protocol_size = 0x7f070331;

    public static final int qihoo_accounts_multi_line_space = 0x7f070332;

    public static final int qihoo_accounts_padding = 0x7f070333;

    public static final int qihoo_accounts_progress_bar_size = 0x7f070334;

    public static final int qihoo_accounts_protocol_margin_bottom = 0x7f070335;

    public static final int qihoo_accounts_qr_download_margin_top = 0x7f070336;

    public static final int qihoo_accounts_qr_text_margin = 0x7f070337;

    public static final int qihoo_accounts_register_protocol_checkbox_padding = 0x7f070338;

    public static final int qihoo_accounts_register_protocol_margin_bottom = 0x7f070339;

    public static final int qihoo_accounts_register_protocol_margin_top = 0x7f07033a;

    public static final int qihoo_accounts_register_protocol_size = 0x7f07033b;

    public static final int qihoo_accounts_sec_way_subtitle_size = 0x7f07033c;

    public static final int qihoo_accounts_sec_way_title_size = 0x7f07033d;

    public static final int qihoo_accounts_select_divider_height = 0x7f07033e;

    public static final int qihoo_accounts_select_item_height = 0x7f07033f;

    public static final int qihoo_accounts_select_item_padding = 0x7f070340;

    public static final int qihoo_accounts_select_list_height = 0x7f070341;

    public static final int qihoo_accounts_selected_country_size = 0x7f070342;

    public static final int qihoo_accounts_show_pwd_margin_left = 0x7f070355;

    public static final int qihoo_accounts_sms_login_protocol_margin_bottom = 0x7f070356;

    public static final int qihoo_accounts_special_title_padding_bottom = 0x7f070357;

    public static final int qihoo_accounts_special_title_text_size = 0x7f070358;

    public static final int qihoo_accounts_special_title_with_sub_height = 0x7f070359;

    public static final int qihoo_accounts_status_bar_height = 0x7f07035a;

    public static final int qihoo_accounts_textsize_normal = 0x7f07035b;

    public static final int qihoo_accounts_textsize_tiny = 0x7f07035c;

    public static final int qihoo_accounts_title_back_width = 0x7f07035d;

    public static final int qihoo_accounts_title_close_width = 0x7f07035e;

    public static final int qihoo_accounts_title_height = 0x7f07035f;

    public static final int qihoo_accounts_title_height_new = 0x7f070360;

    public static final int qihoo_accounts_title_padding = 0x7f070361;

    public static final int qihoo_accounts_title_right_txt_size = 0x7f070362;

    public static final int qihoo_accounts_title_right_txt_size_new = 0x7f070363;

    public static final int qihoo_accounts_title_txt_size = 0x7f070364;

    public static final int qihoo_accounts_title_txt_size_new = 0x7f070365;

    public static final int qihoo_accounts_top_right_btn_padding = 0x7f070366;

    public static final int qihoo_accounts_top_tips_size = 0x7f070367;
  }

  public static final class color {
    private color() {
    }

    public static final int captcha_bound_color = 0x7f060037;

    public static final int qihoo_account_passive_auth_login_text_color = 0x7f0600fa;

    public static final int qihoo_accounts_action_country_split = 0x7f0600fb;

    public static final int qihoo_accounts_alpha_black_bg = 0x7f0600fc;

    public static final int qihoo_accounts_auth_api_label = 0x7f0600fd;

    public static final int qihoo_accounts_auth_last_login_text_color = 0x7f0600fe;

    public static final int qihoo_accounts_auth_login_divider = 0x7f0600ff;

    public static final int qihoo_accounts_auth_login_text_color = 0x7f060100;

    public static final int qihoo_accounts_bind_background_color = 0x7f060101;

    public static final int qihoo_accounts_country_color = 0x7f060102;

    public static final int qihoo_accounts_country_group_bg = 0x7f060103;

    public static final int qihoo_accounts_country_group_title_color = 0x7f060104;

    public static final int qihoo_accounts_country_info_color = 0x7f060105;

    public static final int qihoo_accounts_country_info_zone_color = 0x7f060106;

    public static final int qihoo_accounts_country_slide_bar_head_color = 0x7f060107;

    public static final int qihoo_accounts_country_slide_bar_txt_color = 0x7f060108;

    public static final int qihoo_accounts_dialog_account_color = 0x7f060109;

    public static final int qihoo_accounts_dialog_bg_color = 0x7f06010a;

    public static final int qihoo_accounts_dialog_content_color = 0x7f06010b;

    public static final int qihoo_accounts_dialog_line_color = 0x7f06010c;

    public static final int qihoo_accounts_dialog_title_color = 0x7f06010d;

    public static final int qihoo_accounts_error_dialog_split_line = 0x7f06010e;

    public static final int qihoo_accounts_full_status_bar_bg = 0x7f06010f;

    public static final int qihoo_accounts_has_registed_color = 0x7f060110;

    public static final int qihoo_accounts_input_border_line = 0x7f060111;

    public static final int qihoo_accounts_input_hint_color = 0x7f060112;

    public static final int qihoo_accounts_input_text = 0x7f060113;

    public static final int qihoo_accounts_main = 0x7f060114;

    public static final int qihoo_accounts_main_bottom_btn_bg_color = 0x7f060115;

    public static final int qihoo_accounts_main_bottom_btn_text_color = 0x7f060116;

    public static final int qihoo_accounts_main_btn_text_color = 0x7f060117;

    public static final int qihoo_accounts_main_empty = 0x7f060118;

    public static final int qihoo_accounts_main_focus = 0x7f060119;

    public static final int qihoo_accounts_main_text = 0x7f06011a;

    public static final int qihoo_accounts_mask_mobile_bg = 0x7f06011b;

    public static final int qihoo_accounts_mask_mobile_text_color = 0x7f06011c;

    public static final int qihoo_accounts_modify_pwd_btn = 0x7f06011d;

    public static final int qihoo_accounts_overseas_btn = 0x7f06011e;

    public static final int qihoo_accounts_overseas_btn_pressed = 0x7f06011f;

    public static final int qihoo_accounts_overseas_main_color = 0x7f060120;

    public static final int qihoo_accounts_overseas_title_sub = 0x7f060121;

    public static final int qihoo_accounts_passive_default = 0x7f060123;

    public static final int qihoo_accounts_passive_login_subtitle_color = 0x7f060124;

    public static final int qihoo_accounts_passive_qq = 0x7f060125;

    public static final int qihoo_accounts_passive_text_color = 0x7f060126;

    public static final int qihoo_accounts_passive_wechat = 0x7f060127;

    public static final int qihoo_accounts_passive_weibo = 0x7f060128;

    public static final int qihoo_accounts_popup_item_text_color = 0x7f060129;

    public static final int qihoo_accounts_prompt_dialog_btn_stroke = 0x7f06012a;

    public static final int qihoo_accounts_protocol_color = 0x7f06012b;

    public static final int qihoo_accounts_protocol_text_color = 0x7f06012c;

    public static final int qihoo_accounts_qr_code_error = 0x7f06012d;

    public static final int qihoo_accounts_qr_code_tips_color = 0x7f06012e;

    public static final int qihoo_accounts_qr_code_username = 0x7f06012f;

    public static final int qihoo_accounts_quick_login_color = 0x7f060130;

    public static final int qihoo_accounts_register_label_color = 0x7f060131;

    public static final int qihoo_accounts_sec_way_view_content_color = 0x7f060132;

    public static final int qihoo_accounts_sec_way_view_tips_color = 0x7f060133;

    public static final int qihoo_accounts_selected_country_color = 0x7f060134;

    public static final int qihoo_accounts_title_split_line = 0x7f060148;

    public static final int qihoo_accounts_top_sub_title = 0x7f060149;

    public static final int qihoo_accounts_top_title = 0x7f06014a;

    public static final int qihoo_accounts_top_title_new = 0x7f06014b;

    public static final int qihoo_accounts_umc_change_text = 0x7f06014c;

    public static final int qihoo_accounts_umc_login_way_tint = 0x7f06014d;

    public static final int qihoo_accounts_white = 0x7f06014e;

    public static final int qihoo_accounts_zone_show_color = 0x7f06014f;

    public static final int qihoo_accounts_zone_split_line_color = 0x7f060150;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int background_overseas_login = 0x7f080064;

    public static final int but_icon_account = 0x7f080092;

    public static final int but_icon_chinamobile = 0x7f080093;

    public static final int but_icon_chinatelecom = 0x7f080094;

    public static final int but_icon_overseas = 0x7f080096;

    public static final int but_icon_overseas_douyin = 0x7f080097;

    public static final int but_icon_overseas_email = 0x7f080098;

    public static final int but_icon_overseas_fbook = 0x7f080099;

    public static final int but_icon_overseas_google = 0x7f08009a;

    public static final int but_icon_overseas_mobile = 0x7f08009b;

    public static final int but_icon_overseas_qq = 0x7f08009c;

    public static final int but_icon_overseas_sms = 0x7f08009d;

    public static final int but_icon_overseas_top_exit = 0x7f08009e;

    public static final int but_icon_overseas_weibo = 0x7f08009f;

    public static final int but_icon_overseas_weixin = 0x7f0800a0;

    public static final int but_icon_phone = 0x7f0800a1;

    public static final int but_icon_qq = 0x7f0800a2;

    public static final int but_icon_sms = 0x7f0800a3;

    public static final int but_icon_umc = 0x7f0800a4;

    public static final int but_icon_weibo = 0x7f0800a5;

    public static final int but_icon_weixin = 0x7f0800a6;

    public static final int empty_divider = 0x7f0800c9;

    public static final int icon_account = 0x7f080130;

    public static final int icon_chinamobile = 0x7f080131;

    public static final int icon_chinatelecom = 0x7f080132;

    public static final int icon_last_auth_login = 0x7f080134;

    public static final int icon_last_auth_login_default = 0x7f080135;

    public static final int icon_logo_default = 0x7f080136;

    public static final int icon_logo_default_dark = 0x7f080137;

    public static final int icon_overseas = 0x7f080138;

    public static final int icon_overseas_default = 0x7f080139;

    public static final int icon_passive_main_account = 0x7f08013a;

    public static final int icon_passive_main_phone = 0x7f08013e;

    public static final int icon_passive_main_qq = 0x7f08013f;

    public static final int icon_passive_main_sms = 0x7f080140;

    public static final int icon_passive_main_weibo = 0x7f080141;

    public static final int icon_passive_main_weixin = 0x7f080142;

    public static final int icon_phone = 0x7f080143;

    public static final int icon_prompt = 0x7f080144;

    public static final int icon_qq = 0x7f080145;

    public static final int icon_quc_account = 0x7f080147;

    public static final int icon_quc_phone = 0x7f080148;

    public static final int icon_quc_sms = 0x7f080149;

    public static final int icon_sms = 0x7f08014a;

    public static final int icon_user_code_failure = 0x7f08014b;

    public static final int icon_user_complete_data = 0x7f08014c;

    public static final int icon_user_default_head = 0x7f08014d;

    public static final int icon_user_head_default = 0x7f08014e;

    public static final int icon_warning = 0x7f08014f;

    public static final int icon_weibo = 0x7f080151;

    public static final int icon_weixin = 0x7f080152;

    public static final int qihoo_account_bg_protocol_toast = 0x7f0801aa;

    public static final int qihoo_account_dialog_view_bg = 0x7f0801ab;

    public static final int qihoo_account_dlg_bg = 0x7f0801ac;

    public static final int qihoo_account_overseas_bg = 0x7f0801ad;

    public static final int qihoo_account_view_bg = 0x7f0801b0;

    public static final int qihoo_accounts_bg_last_login_label = 0x7f0801b1;

    public static final int qihoo_accounts_bg_popup_toast = 0x7f0801b2;

    public static final int qihoo_accounts_bg_switch = 0x7f0801b3;

    public static final int qihoo_accounts_bind_bg = 0x7f0801b4;

    public static final int qihoo_accounts_bind_right_arrow = 0x7f0801b5;

    public static final int qihoo_accounts_btn_top_back_normal = 0x7f0801b6;

    public static final int qihoo_accounts_btn_top_back_selector = 0x7f0801b7;

    public static final int qihoo_accounts_btn_top_exit_selector = 0x7f0801b8;

    public static final int qihoo_accounts_captcha = 0x7f0801b9;

    public static final int qihoo_accounts_checkbox_checked = 0x7f0801ba;

    public static final int qihoo_accounts_checkbox_selector = 0x7f0801bb;

    public static final int qihoo_accounts_checkbox_unchecked = 0x7f0801bd;

    public static final int qihoo_accounts_contry_list_divider = 0x7f0801be;

    public static final int qihoo_accounts_country_item_bg = 0x7f0801bf;

    public static final int qihoo_accounts_country_touch_value_bg = 0x7f0801c0;

    public static final int qihoo_accounts_cursor = 0x7f0801c1;

    public static final int qihoo_accounts_dialog_bg = 0x7f0801c2;

    public static final int qihoo_accounts_dialog_cancel_btn_bg = 0x7f0801c3;

    public static final int qihoo_accounts_dialog_ok_btn_bg = 0x7f0801c5;

    public static final int qihoo_accounts_dialog_prompt_bg = 0x7f0801c6;

    public static final int qihoo_accounts_dialog_prompt_btn_off_bg = 0x7f0801c7;

    public static final int qihoo_accounts_dialog_prompt_btn_on_bg = 0x7f0801c8;

    public static final int qihoo_accounts_drawable_error_dialog_split_line = 0x7f0801c9;

    public static final int qihoo_accounts_email = 0x7f0801ca;

    public static final int qihoo_accounts_focused_transparent = 0x7f0801cb;

    public static final int qihoo_accounts_input_bg = 0x7f0801cc;

    public static final int qihoo_accounts_input_bg_new = 0x7f0801cd;

    public static final int qihoo_accounts_input_delete = 0x7f0801ce;

    public static final int qihoo_accounts_input_popup_bg = 0x7f0801cf;

    public static final int qihoo_accounts_login_input_bg = 0x7f0801d2;

    public static final int qihoo_accounts_main_bottom_btn_bg = 0x7f0801d3;

    public static final int qihoo_accounts_main_btn_bg = 0x7f0801d4;

    public static final int qihoo_accounts_main_btn_border_bg = 0x7f0801d6;

    public static final int qihoo_accounts_mdf_pwd_btn_border_bg = 0x7f0801d7;

    public static final int qihoo_accounts_more_way = 0x7f0801d8;

    public static final int qihoo_accounts_overseas_btn_bg = 0x7f0801d9;

    public static final int qihoo_accounts_password = 0x7f0801da;

    public static final int qihoo_accounts_password_hide = 0x7f0801db;

    public static final int qihoo_accounts_password_show = 0x7f0801dc;

    public static final int qihoo_accounts_phone_right_arrow = 0x7f0801dd;

    public static final int qihoo_accounts_prog_bar_bg = 0x7f0801de;

    public static final int qihoo_accounts_progress_bar_bg = 0x7f0801df;

    public static final int qihoo_accounts_qaet_piece = 0x7f0801e0;

    public static final int qihoo_accounts_qcms_download_bg = 0x7f0801e1;

    public static final int qihoo_accounts_right_arrow = 0x7f0801e2;

    public static final int qihoo_accounts_sec_btn_bg = 0x7f0801e3;

    public static final int qihoo_accounts_sidebar_background_pressed = 0x7f0801e9;

    public static final int qihoo_accounts_slide_dlg_bg = 0x7f0801ea;

    public static final int qihoo_accounts_sms = 0x7f0801eb;

    public static final int qihoo_accounts_title_close = 0x7f0801ec;

    public static final int qihoo_accounts_top_title_exit = 0x7f0801ee;

    public static final int qihoo_accounts_zhang_hao = 0x7f0801ef;

    public static final int srk_icon_user = 0x7f080226;
  }

  public static final class id {
    private id() {
    }

    public static final int account_login_btn = 0x7f0a003a;

    public static final int add_accounts_dialog_btn_layout = 0x7f0a0053;

    public static final int add_accounts_dialog_error_message_text = 0x7f0a0054;

    public static final int add_accounts_dialog_toast_message_text = 0x7f0a0055;

    public static final int auth_login_icon = 0x7f0a0066;

    public static final int auth_login_input_layout = 0x7f0a0067;

    public static final int auth_login_input_title_layout = 0x7f0a0068;

    public static final int auth_login_layout = 0x7f0a0069;

    public static final int auth_login_line = 0x7f0a006a;

    public static final int auth_login_text = 0x7f0a006b;

    public static final int auth_login_text_bg = 0x7f0a006c;

    public static final int bind_btn = 0x7f0a0080;

    public static final int blank_raw = 0x7f0a0081;

    public static final int btn = 0x7f0a008a;

    public static final int btn_confirm = 0x7f0a008c;

    public static final int button1 = 0x7f0a0096;

    public static final int button1_content = 0x7f0a0097;

    public static final int button2 = 0x7f0a0098;

    public static final int button2_content = 0x7f0a0099;

    public static final int close_btn = 0x7f0a00d8;

    public static final int complete_email_btn = 0x7f0a00e8;

    public static final int complete_phone_btn = 0x7f0a00ea;

    public static final int content = 0x7f0a00ef;

    public static final int continue_btn = 0x7f0a00f4;

    public static final int country_code_layout = 0x7f0a00f8;

    public static final int dialog_rotate_layout = 0x7f0a0117;

    public static final int dialog_rotate_text = 0x7f0a0118;

    public static final int email_register_btn = 0x7f0a012f;

    public static final int icon_triangle = 0x7f0a019d;

    public static final int img_close = 0x7f0a01a2;

    public static final int img_email_icon = 0x7f0a01a4;

    public static final int img_phone_icon = 0x7f0a01a6;

    public static final int iv_icon = 0x7f0a01c8;

    public static final int last_auth_login_icon = 0x7f0a01f9;

    public static final int layout_auth_login_view = 0x7f0a01fc;

    public static final int left_label = 0x7f0a01fe;

    public static final int login_btn = 0x7f0a0226;

    public static final int login_way_layout = 0x7f0a0228;

    public static final int mask_email = 0x7f0a022c;

    public static final int mask_email_layout = 0x7f0a022d;

    public static final int mask_mobile = 0x7f0a022e;

    public static final int mask_mobile_layout = 0x7f0a022f;

    public static final int mobile_register_btn = 0x7f0a0241;

    public static final int new_login_way_container = 0x7f0a0271;

    public static final int next_btn = 0x7f0a0272;

    public static final int old_login_way_container = 0x7f0a027e;

    public static final int other_way_btn = 0x7f0a0289;

    public static final int phone_label = 0x7f0a0297;

    public static final int portocol_layout = 0x7f0a02a2;

    public static final int progress = 0x7f0a02a5;

    public static final int prompt_content_view = 0x7f0a02a8;

    public static final int protocol_checkbox = 0x7f0a02a9;

    public static final int protocol_content = 0x7f0a02aa;

    public static final int protocol_layout = 0x7f0a02ab;

    public static final int pwd_hint = 0x7f0a02af;

    public static final int qihoo_account_sms_hint = 0x7f0a02b0;

    public static final int qihoo_accounts_auto_complete_delete = 0x7f0a02b1;

    public static final int qihoo_accounts_auto_complete_input = 0x7f0a02b2;

    public static final int qihoo_accounts_bind_phone_jump = 0x7f0a02b3;

    public static final int qihoo_accounts_but_icon = 0x7f0a02b4;

    public static final int qihoo_accounts_but_text = 0x7f0a02b5;

    public static final int qihoo_accounts_captcha = 0x7f0a02b6;

    public static final int qihoo_accounts_captcha_del = 0x7f0a02b7;

    public static final int qihoo_accounts_captcha_img = 0x7f0a02b8;

    public static final int qihoo_accounts_captcha_label = 0x7f0a02b9;

    public static final int qihoo_accounts_captcha_verify = 0x7f0a02ba;

    public static final int qihoo_accounts_country_code = 0x7f0a02bb;

    public static final int qihoo_accounts_country_group_name = 0x7f0a02bc;

    public static final int qihoo_accounts_country_name = 0x7f0a02bd;

    public static final int qihoo_accounts_dialog_cancel = 0x7f0a02be;

    public static final int qihoo_accounts_dialog_close = 0x7f0a02bf;

    public static final int qihoo_accounts_dialog_ok = 0x7f0a02c0;

    public static final int qihoo_accounts_dialog_prompt_icon = 0x7f0a02c1;

    public static final int qihoo_accounts_dialog_prompt_message = 0x7f0a02c2;

    public static final int qihoo_accounts_dialog_prompt_title = 0x7f0a02c3;

    public static final int qihoo_accounts_dialog_root_view = 0x7f0a02c4;

    public static final int qihoo_accounts_dialog_split_line = 0x7f0a02c5;

    public static final int qihoo_accounts_drop_down_text = 0x7f0a02c6;

    public static final int qihoo_accounts_email_label = 0x7f0a02c7;

    public static final int qihoo_accounts_forget_pwd = 0x7f0a02c8;

    public static final int qihoo_accounts_full_sub_title = 0x7f0a02c9;

    public static final int qihoo_accounts_full_title = 0x7f0a02ca;

    public static final int qihoo_accounts_horizonal_progressbar = 0x7f0a02cb;

    public static final int qihoo_accounts_input_view_layout = 0x7f0a02cc;

    public static final int qihoo_accounts_layout_captcha = 0x7f0a02cd;

    public static final int qihoo_accounts_layout_password = 0x7f0a02ce;

    public static final int qihoo_accounts_line = 0x7f0a02cf;

    public static final int qihoo_accounts_linear_layout_content = 0x7f0a02d0;

    public static final int qihoo_accounts_login_but_list = 0x7f0a02d3;

    public static final int qihoo_accounts_login_way_icon = 0x7f0a02d4;

    public static final int qihoo_accounts_login_way_text = 0x7f0a02d5;

    public static final int qihoo_accounts_main_login_btn = 0x7f0a02d6;

    public static final int qihoo_accounts_main_login_btn_img = 0x7f0a02d7;

    public static final int qihoo_accounts_main_login_btn_show_name = 0x7f0a02d8;

    public static final int qihoo_accounts_other_login_icon = 0x7f0a02da;

    public static final int qihoo_accounts_other_login_list = 0x7f0a02db;

    public static final int qihoo_accounts_other_login_methods_layout = 0x7f0a02dc;

    public static final int qihoo_accounts_other_login_ways = 0x7f0a02dd;

    public static final int qihoo_accounts_other_show_name = 0x7f0a02de;

    public static final int qihoo_accounts_password = 0x7f0a02df;

    public static final int qihoo_accounts_password_del = 0x7f0a02e0;

    public static final int qihoo_accounts_password_img = 0x7f0a02e1;

    public static final int qihoo_accounts_password_label = 0x7f0a02e2;

    public static final int qihoo_accounts_phone_del = 0x7f0a02e3;

    public static final int qihoo_accounts_phone_et = 0x7f0a02e4;

    public static final int qihoo_accounts_phone_input_layout = 0x7f0a02e5;

    public static final int qihoo_accounts_phone_label = 0x7f0a02e6;

    public static final int qihoo_accounts_phone_right_arrow = 0x7f0a02e7;

    public static final int qihoo_accounts_protocol = 0x7f0a02e8;

    public static final int qihoo_accounts_qrcode_avatar = 0x7f0a02e9;

    public static final int qihoo_accounts_qrcode_avatar_layout = 0x7f0a02ea;

    public static final int qihoo_accounts_qrcode_avatar_mask = 0x7f0a02eb;

    public static final int qihoo_accounts_qrcode_content_layout = 0x7f0a02ec;

    public static final int qihoo_accounts_qrcode_login_btn = 0x7f0a02ed;

    public static final int qihoo_accounts_qrcode_opt_layout = 0x7f0a02ee;

    public static final int qihoo_accounts_register_but_list = 0x7f0a02ef;

    public static final int qihoo_accounts_register_link = 0x7f0a02f0;

    public static final int qihoo_accounts_remind_txt = 0x7f0a02f1;

    public static final int qihoo_accounts_sec_way_arrows = 0x7f0a02f2;

    public static final int qihoo_accounts_sec_way_label = 0x7f0a02f3;

    public static final int qihoo_accounts_sec_way_layout = 0x7f0a02f4;

    public static final int qihoo_accounts_sec_way_subtitle = 0x7f0a02f5;

    public static final int qihoo_accounts_sec_way_title = 0x7f0a02f6;

    public static final int qihoo_accounts_select_country_list = 0x7f0a02f7;

    public static final int qihoo_accounts_send_sms_code = 0x7f0a02f8;

    public static final int qihoo_accounts_sms_code = 0x7f0a02f9;

    public static final int qihoo_accounts_sms_code_input_layout = 0x7f0a02fa;

    public static final int qihoo_accounts_sms_del = 0x7f0a02fb;

    public static final int qihoo_accounts_sms_hint_msg = 0x7f0a02fc;

    public static final int qihoo_accounts_sms_label = 0x7f0a02fd;

    public static final int qihoo_accounts_sms_phone = 0x7f0a02fe;

    public static final int qihoo_accounts_special_full_title_view_stub = 0x7f0a02ff;

    public static final int qihoo_accounts_special_sub_title = 0x7f0a0300;

    public static final int qihoo_accounts_special_title = 0x7f0a0301;

    public static final int qihoo_accounts_special_top_title_new = 0x7f0a0302;

    public static final int qihoo_accounts_text_layout = 0x7f0a0304;

    public static final int qihoo_accounts_title_des = 0x7f0a0305;

    public static final int qihoo_accounts_title_exit = 0x7f0a0306;

    public static final int qihoo_accounts_title_logo = 0x7f0a0307;

    public static final int qihoo_accounts_top_back = 0x7f0a0308;

    public static final int qihoo_accounts_top_close = 0x7f0a0309;

    public static final int qihoo_accounts_top_loading = 0x7f0a030a;

    public static final int qihoo_accounts_top_right = 0x7f0a030c;

    public static final int qihoo_accounts_top_right_text = 0x7f0a030d;

    public static final int qihoo_accounts_top_title = 0x7f0a030f;

    public static final int qihoo_accounts_top_title_layout = 0x7f0a0310;

    public static final int qihoo_accounts_top_view = 0x7f0a0311;

    public static final int qihoo_accounts_translucent_view = 0x7f0a0312;

    public static final int qihoo_accounts_tv_change_login = 0x7f0a0313;

    public static final int qihoo_accounts_tv_export = 0x7f0a0314;

    public static final int qihoo_accounts_umc_login_tips = 0x7f0a0315;

    public static final int qihoo_accounts_umc_more_way = 0x7f0a0316;

    public static final int qihoo_accounts_umc_phone_number = 0x7f0a0317;

    public static final int qihoo_accounts_webview_top_title = 0x7f0a0318;

    public static final int qihoo_accounts_webview_view = 0x7f0a0319;

    public static final int qihoo_accounts_zhang_hao = 0x7f0a031a;

    public static final int qihoo_accounts_zhang_hao_label = 0x7f0a031b;

    public static final int question_btn = 0x7f0a0323;

    public static final int register_btn = 0x7f0a032a;

    public static final int register_email_addr = 0x7f0a032b;

    public static final int register_email_submit = 0x7f0a032c;

    public static final int register_email_tip = 0x7f0a032d;

    public static final int reset_email_btn = 0x7f0a032f;

    public static final int reset_pwd_btn = 0x7f0a0330;

    public static final int reset_pwd_email_btn = 0x7f0a0331;

    public static final int reset_pwd_phone_btn = 0x7f0a0332;

    public static final int rigster_email_active_tip = 0x7f0a033a;

    public static final int root_content = 0x7f0a033c;

    public static final int root_content_bottom = 0x7f0a033d;

    public static final int rv_mobile = 0x7f0a0347;

    public static final int sec_ways_container = 0x7f0a0364;

    public static final int sec_ways_tips = 0x7f0a0365;

    public static final int selected_sec_way_email = 0x7f0a036a;

    public static final int send_sms_btn = 0x7f0a036b;

    public static final int shape_triangle = 0x7f0a0374;

    public static final int side_bar = 0x7f0a037f;

    public static final int special_title_layout = 0x7f0a038f;

    public static final int text_content = 0x7f0a03c9;

    public static final int title_or = 0x7f0a03d8;

    public static final int toast_container = 0x7f0a03dc;

    public static final int touch_char = 0x7f0a03e5;

    public static final int tv_last_auth_login = 0x7f0a0418;

    public static final int txt_hint = 0x7f0a044a;

    public static final int verify_tips = 0x7f0a045e;

    public static final int view_main_content = 0x7f0a0464;

    public static final int view_space = 0x7f0a0467;

    public static final int web_view = 0x7f0a0476;

    public static final int webview_rotate_image = 0x7f0a0477;

    public static final int webview_top_back = 0x7f0a0478;

    public static final int webview_top_close = 0x7f0a0479;
  }

  public static final class layout {
    private layout() {
    }

    public static final int activity_qrcode_ok = 0x7f0d0028;

    public static final int add_account_layout = 0x7f0d0047;

    public static final int add_overseas_login_but_layout = 0x7f0d0048;

    public static final int auth_login_input_item = 0x7f0d0049;

    public static final int auth_login_input_view = 0x7f0d004a;

    public static final int auth_login_other_item = 0x7f0d004b;

    public static final int captcha_input_view = 0x7f0d004d;

    public static final int email_code_input_view = 0x7f0d007f;

    public static final int error_dialog_btn_view = 0x7f0d0080;

    public static final int password_input_view = 0x7f0d00d7;

    public static final int phone_input_view = 0x7f0d00d8;

    public static final int prompt_dialog_btn_view = 0x7f0d00db;

    public static final int protocol_toast = 0x7f0d00dc;

    public static final int qihoo_account_input_view = 0x7f0d00dd;

    public static final int qihoo_account_layout_choose_login_way_item = 0x7f0d00de;

    public static final int qihoo_account_layout_choose_login_way_view = 0x7f0d00df;

    public static final int qihoo_accounts_country_group_item_view = 0x7f0d00e2;

    public static final int qihoo_accounts_country_item_view = 0x7f0d00e3;

    public static final int qihoo_accounts_dialog_do_error = 0x7f0d00e4;

    public static final int qihoo_accounts_dialog_do_toast = 0x7f0d00e5;

    public static final int qihoo_accounts_dialog_doing = 0x7f0d00e6;

    public static final int qihoo_accounts_dialog_prompt = 0x7f0d00e7;

    public static final int qihoo_accounts_layout_special_full_title = 0x7f0d00e8;

    public static final int qihoo_accounts_other_login_item = 0x7f0d00e9;

    public static final int qihoo_accounts_overseas_login_protocol = 0x7f0d00ea;

    public static final int qihoo_accounts_popup_webview_activity = 0x7f0d00eb;

    public static final int qihoo_accounts_qaet_item = 0x7f0d00ec;

    public static final int qihoo_accounts_qaet_view = 0x7f0d00ed;

    public static final int qihoo_accounts_register_protocol = 0x7f0d00ee;

    public static final int qihoo_accounts_sms_login_protocol = 0x7f0d00ef;

    public static final int qihoo_accounts_special_top_title = 0x7f0d00f0;

    public static final int qihoo_accounts_special_top_title_new = 0x7f0d00f1;

    public static final int qihoo_accounts_top_title = 0x7f0d00f2;

    public static final int qihoo_accounts_top_title_new = 0x7f0d00f3;

    public static final int qihoo_accounts_webview_top_title = 0x7f0d00f4;

    public static final int sec_way_view = 0x7f0d0101;

    public static final int sms_code_input_view = 0x7f0d0113;

    public static final int view_dialog_qihoo_account_common_prompt_dialog = 0x7f0d0126;

    public static final int view_dialog_qihoo_account_other_login_view = 0x7f0d0127;

    public static final int view_fragment_bind_mobile = 0x7f0d0128;

    public static final int view_fragment_captcha_verify = 0x7f0d0129;

    public static final int view_fragment_complete_user_info = 0x7f0d012a;

    public static final int view_fragment_complete_user_info_email = 0x7f0d012b;

    public static final int view_fragment_complete_user_info_email_input = 0x7f0d012c;

    public static final int view_fragment_complete_user_info_input = 0x7f0d012d;

    public static final int view_fragment_complete_user_info_phone = 0x7f0d012e;

    public static final int view_fragment_complete_userinfo_enter = 0x7f0d012f;

    public static final int view_fragment_country_select = 0x7f0d0130;

    public static final int view_fragment_email_register = 0x7f0d0131;

    public static final int view_fragment_email_register_input = 0x7f0d0132;

    public static final int view_fragment_find_pwd = 0x7f0d0133;

    public static final int view_fragment_find_pwd_email = 0x7f0d0134;

    public static final int view_fragment_find_pwd_email_input = 0x7f0d0135;

    public static final int view_fragment_find_pwd_enter = 0x7f0d0136;

    public static final int view_fragment_find_pwd_input = 0x7f0d0137;

    public static final int view_fragment_loading_empty = 0x7f0d0138;

    public static final int view_fragment_mobile_register = 0x7f0d0139;

    public static final int view_fragment_mobile_register_input = 0x7f0d013a;

    public static final int view_fragment_modify_bind_mobile = 0x7f0d013b;

    public static final int view_fragment_modify_email = 0x7f0d013c;

    public static final int view_fragment_modify_pwd = 0x7f0d013d;

    public static final int view_fragment_modify_pwd_email = 0x7f0d013e;

    public static final int view_fragment_modify_pwd_enter = 0x7f0d013f;

    public static final int view_fragment_multi_bind = 0x7f0d0140;

    public static final int view_fragment_os_qihoo_account_login_view = 0x7f0d0141;

    public static final int view_fragment_overseas_email_register_input = 0x7f0d0142;

    public static final int view_fragment_overseas_login_view = 0x7f0d0143;

    public static final int view_fragment_overseas_mobile_register_input = 0x7f0d0144;

    public static final int view_fragment_overseas_phone_password_login = 0x7f0d0145;

    public static final int view_fragment_overseas_sms_phone_view = 0x7f0d0146;

    public static final int view_fragment_passive_login = 0x7f0d0147;

    public static final int view_fragment_phone_password_login = 0x7f0d0148;

    public static final int view_fragment_qihoo_account_login_view = 0x7f0d0149;

    public static final int view_fragment_register_email_active = 0x7f0d014a;

    public static final int view_fragment_sec_ways = 0x7f0d014b;

    public static final int view_fragment_sms_phone_login_view = 0x7f0d014c;

    public static final int view_fragment_sms_phone_verify_view = 0x7f0d014d;

    public static final int view_fragment_sms_phone_view = 0x7f0d014e;

    public static final int view_fragment_sms_verify = 0x7f0d014f;

    public static final int view_fragment_umc_login_view = 0x7f0d0150;

    public static final int view_fragment_verify_sec_way_email = 0x7f0d0151;

    public static final int view_fragment_webview = 0x7f0d0152;
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 0x7f13002d;

    public static final int language = 0x7f1300ea;

    public static final int qihoo_account_overseas_title = 0x7f130144;

    public static final int qihoo_account_overseas_title_or = 0x7f130145;

    public static final int qihoo_account_overseas_title_sub = 0x7f130146;

    public static final int qihoo_accounts_auth_360 = 0x7f130147;

    public static final int qihoo_accounts_auth_loading = 0x7f130148;

    public static final int qihoo_accounts_auth_phone = 0x7f130149;

    public static final int qihoo_accounts_auth_phone_pwd = 0x7f13014a;

    public static final int qihoo_accounts_auth_qq = 0x7f13014b;

    public static final int qihoo_accounts_auth_sina = 0x7f13014c;

    public static final int qihoo_accounts_auth_wechat = 0x7f13014d;

    public static final int qihoo_accounts_bind_email_title = 0x7f13014e;

    public static final int qihoo_accounts_bind_mobile_btn = 0x7f13014f;

    public static final int qihoo_accounts_bind_phone_complete = 0x7f130150;

    public static final int qihoo_accounts_bind_phone_jump = 0x7f130151;

    public static final int qihoo_accounts_bind_phone_sms_code_send = 0x7f130152;

    public static final int qihoo_accounts_bind_phone_sms_code_send_v = 0x7f130153;

    public static final int qihoo_accounts_bind_phone_title = 0x7f130154;

    public static final int qihoo_accounts_chang_pwd = 0x7f130155;

    public static final int qihoo_accounts_change_phone_title = 0x7f130156;

    public static final int qihoo_accounts_complete_user_info_content = 0x7f130157;

    public static final int qihoo_accounts_complete_user_info_email = 0x7f130158;

    public static final int qihoo_accounts_complete_user_info_enter = 0x7f130159;

    public static final int qihoo_accounts_complete_user_info_phone = 0x7f13015a;

    public static final int qihoo_accounts_confirm_info_hint = 0x7f13015b;

    public static final int qihoo_accounts_default_country_code = 0x7f13015c;

    public static final int qihoo_accounts_default_country_name = 0x7f13015d;

    public static final int qihoo_accounts_default_empty = 0x7f13015e;

    public static final int qihoo_accounts_default_sub_title = 0x7f13015f;

    public static final int qihoo_accounts_dialog_doing_commit = 0x7f130160;

    public static final int qihoo_accounts_dialog_doing_loading = 0x7f130161;

    public static final int qihoo_accounts_dialog_doing_login = 0x7f130162;

    public static final int qihoo_accounts_dialog_doing_register = 0x7f130163;

    public static final int qihoo_accounts_dialog_doing_send = 0x7f130164;

    public static final int qihoo_accounts_dialog_doing_send_again = 0x7f130165;

    public static final int qihoo_accounts_dialog_doing_verify_bind_mobile = 0x7f130166;

    public static final int qihoo_accounts_dialog_error_active_title = 0x7f130167;

    public static final int qihoo_accounts_dialog_error_bad_data = 0x7f130168;

    public static final int qihoo_accounts_dialog_error_bind_auth_title = 0x7f130169;

    public static final int qihoo_accounts_dialog_error_btn_cancel = 0x7f13016a;

    public static final int qihoo_accounts_dialog_error_btn_cancel_active = 0x7f13016b;

    public static final int qihoo_accounts_dialog_error_btn_cancel_login_active = 0x7f13016c;

    public static final int qihoo_accounts_dialog_error_btn_cancel_reg = 0x7f13016d;

    public static final int qihoo_accounts_dialog_error_btn_confirm = 0x7f13016e;

    public static final int qihoo_accounts_dialog_error_btn_confirm_active = 0x7f13016f;

    public static final int qihoo_accounts_dialog_error_btn_confirm_continue_bind = 0x7f130170;

    public static final int qihoo_accounts_dialog_error_btn_confirm_continue_register = 0x7f130171;

    public static final int qihoo_accounts_dialog_error_btn_confirm_login_active = 0x7f130172;

    public static final int qihoo_accounts_dialog_error_btn_confirm_reg = 0x7f130173;

    public static final int qihoo_accounts_dialog_error_btn_find_pwd = 0x7f130174;

    public static final int qihoo_accounts_dialog_error_btn_get_dynamic_pwd = 0x7f130175;

    public static final int qihoo_accounts_dialog_error_btn_get_dynamic_repeat = 0x7f130176;

    public static final int qihoo_accounts_dialog_error_btn_sms_login = 0x7f130177;

    public static final int qihoo_accounts_dialog_error_connect_timeout = 0x7f130178;

    public static final int qihoo_accounts_dialog_error_content_bind_mobile = 0x7f130179;

    public static final int qihoo_accounts_dialog_error_email_reg_title = 0x7f13017a;

    public static final int qihoo_accounts_dialog_error_empty_captcha = 0x7f13017b;

    public static final int qihoo_accounts_dialog_error_give_up = 0x7f13017c;

    public static final int qihoo_accounts_dialog_error_http_error = 0x7f13017d;

    public static final int qihoo_accounts_dialog_error_login_title = 0x7f13017e;

    public static final int qihoo_accounts_dialog_error_message_active = 0x7f13017f;

    public static final int qihoo_accounts_dialog_error_message_default = 0x7f130180;

    public static final int qihoo_accounts_dialog_error_mobile_reg_title = 0x7f130181;

    public static final int qihoo_accounts_dialog_error_no_captcha = 0x7f130182;

    public static final int qihoo_accounts_dialog_error_no_network = 0x7f130183;

    public static final int qihoo_accounts_dialog_error_out_of_valid_time = 0x7f130184;

    public static final int qihoo_accounts_dialog_error_rebind_confirm_content_1 = 0x7f130185;

    public static final int qihoo_accounts_dialog_error_rebind_confirm_content_2 = 0x7f130186;

    public static final int qihoo_accounts_dialog_error_rebind_confirm_content_3 = 0x7f130187;

    public static final int qihoo_accounts_dialog_error_rebind_content_1 = 0x7f130188;

    public static final int qihoo_accounts_dialog_error_rebind_content_2 = 0x7f130189;

    public static final int qihoo_accounts_dialog_error_rebind_content_3 = 0x7f13018a;

    public static final int qihoo_accounts_dialog_error_reg_email_message_default_first = 0x7f13018b;

    public static final int qihoo_accounts_dialog_error_reg_message_default_last = 0x7f13018c;

    public static final int qihoo_accounts_dialog_error_reg_message_prompt_last = 0x7f13018d;

    public static final int qihoo_accounts_dialog_error_reg_mobile_message_default_first = 0x7f13018e;

    public static final int qihoo_accounts_dialog_error_remind = 0x7f13018f;

    public static final int qihoo_accounts_dialog_error_ssl_exception = 0x7f130190;

    public static final int qihoo_accounts_dialog_error_title_bind_mobile = 0x7f130191;

    public static final int qihoo_accounts_dialog_error_title_forget_pwd = 0x7f130192;

    public static final int qihoo_accounts_dialog_error_trans_data = 0x7f130193;

    public static final int qihoo_accounts_dialog_error_trans_timeout = 0x7f130194;

    public static final int qihoo_accounts_dialog_error_up_reg_cannot_send = 0x7f130195;

    public static final int qihoo_accounts_dialog_loading_bind = 0x7f130196;

    public static final int qihoo_accounts_dialog_loading_logout = 0x7f130197;

    public static final int qihoo_accounts_dialog_loading_refresh = 0x7f130198;

    public static final int qihoo_accounts_dialog_loading_switch = 0x7f130199;

    public static final int qihoo_accounts_dialog_loading_unbind = 0x7f13019a;

    public static final int qihoo_accounts_dialog_loading_upload = 0x7f13019b;

    public static final int qihoo_accounts_dialog_opt_succ = 0x7f13019c;

    public static final int qihoo_accounts_dialog_sms_code_delay_hint = 0x7f13019d;

    public static final int qihoo_accounts_dialog_sms_code_not_wait = 0x7f13019e;

    public static final int qihoo_accounts_dialog_sms_code_wait = 0x7f13019f;

    public static final int qihoo_accounts_dialog_sms_voice_content = 0x7f1301a0;

    public static final int qihoo_accounts_dialog_sms_voice_left = 0x7f1301a1;

    public static final int qihoo_accounts_dialog_sms_voice_right = 0x7f1301a2;

    public static final int qihoo_accounts_dialog_sms_voice_title = 0x7f1301a3;

    public static final int qihoo_accounts_dialog_voice_content = 0x7f1301a4;

    public static final int qihoo_accounts_dialog_voice_left = 0x7f1301a5;

    public static final int qihoo_accounts_dialog_voice_right = 0x7f1301a6;

    public static final int qihoo_accounts_dialog_voice_title = 0x7f1301a7;

    public static final int qihoo_accounts_email_code_error = 0x7f1301a8;

    public static final int qihoo_accounts_email_code_null = 0x7f1301a9;

    public static final int qihoo_accounts_email_input_hint = 0x7f1301aa;

    public static final int qihoo_accounts_findpwd_by_mobile = 0x7f1301ab;

    public static final int qihoo_accounts_findpwd_by_mobile_hint = 0x7f1301ac;

    public static final int qihoo_accounts_findpwd_by_mobile_reset = 0x7f1301ad;

    public static final int qihoo_accounts_findpwd_by_other = 0x7f1301ae;

    public static final int qihoo_accounts_findpwd_sub_mobile = 0x7f1301af;

    public static final int qihoo_accounts_findpwd_sub_other = 0x7f1301b0;

    public static final int qihoo_accounts_findpwd_valid_phone = 0x7f1301b1;

    public static final int qihoo_accounts_goto_login = 0x7f1301b2;

    public static final int qihoo_accounts_image_captcha_error = 0x7f1301b3;

    public static final int qihoo_accounts_image_captcha_hint = 0x7f1301b4;

    public static final int qihoo_accounts_image_captcha_null = 0x7f1301b5;

    public static final int qihoo_accounts_label_last_login = 0x7f1301b6;

    public static final int qihoo_accounts_last_login = 0x7f1301b7;

    public static final int qihoo_accounts_later_login = 0x7f1301b8;

    public static final int qihoo_accounts_later_modify = 0x7f1301b9;

    public static final int qihoo_accounts_leak_pwd = 0x7f1301ba;

    public static final int qihoo_accounts_leak_pwd_limit = 0x7f1301bb;

    public static final int qihoo_accounts_login_account_360_hint = 0x7f1301bc;

    public static final int qihoo_accounts_login_account_help = 0x7f1301bd;

    public static final int qihoo_accounts_login_account_hint = 0x7f1301be;

    public static final int qihoo_accounts_login_account_switch = 0x7f1301bf;

    public static final int qihoo_accounts_login_btn_text = 0x7f1301c0;

    public static final int qihoo_accounts_login_captcha_confirm = 0x7f1301c1;

    public static final int qihoo_accounts_login_comp = 0x7f1301c2;

    public static final int qihoo_accounts_login_error_active_email = 0x7f1301c3;

    public static final int qihoo_accounts_login_error_captcha = 0x7f1301c4;

    public static final int qihoo_accounts_login_forget_password = 0x7f1301c5;

    public static final int qihoo_accounts_login_link_end = 0x7f1301c6;

    public static final int qihoo_accounts_login_password_hint = 0x7f1301c7;

    public static final int qihoo_accounts_login_phone_title = 0x7f1301c8;

    public static final int qihoo_accounts_login_pwd_error_first = 0x7f1301c9;

    public static final int qihoo_accounts_login_pwd_error_last = 0x7f1301ca;

    public static final int qihoo_accounts_login_sms_code_send = 0x7f1301cb;

    public static final int qihoo_accounts_login_sms_relogin = 0x7f1301cc;

    public static final int qihoo_accounts_login_standard_hint = 0x7f1301cd;

    public static final int qihoo_accounts_login_top_title = 0x7f1301ce;

    public static final int qihoo_accounts_login_welcome_top_title = 0x7f1301cf;

    public static final int qihoo_accounts_modify_email_title = 0x7f1301d0;

    public static final int qihoo_accounts_modify_pwd_btn_email_verify = 0x7f1301d1;

    public static final int qihoo_accounts_modify_pwd_btn_phone_verify = 0x7f1301d2;

    public static final int qihoo_accounts_modify_pwd_btn_text = 0x7f1301d3;

    public static final int qihoo_accounts_modify_pwd_by_other = 0x7f1301d4;

    public static final int qihoo_accounts_modify_pwd_enter_tv_content = 0x7f1301d5;

    public static final int qihoo_accounts_modify_pwd_title = 0x7f1301d6;

    public static final int qihoo_accounts_modify_pwd_tv_content = 0x7f1301d7;

    public static final int qihoo_accounts_multi_bind_continue_btn = 0x7f1301d8;

    public static final int qihoo_accounts_multi_bind_protocol = 0x7f1301d9;

    public static final int qihoo_accounts_multi_bind_protocol_toast = 0x7f1301da;

    public static final int qihoo_accounts_multi_bind_web_link = 0x7f1301db;

    public static final int qihoo_accounts_multi_bind_web_title = 0x7f1301dc;

    public static final int qihoo_accounts_not_login = 0x7f1301dd;

    public static final int qihoo_accounts_onpause_hint_app_name = 0x7f1301de;

    public static final int qihoo_accounts_onpause_hint_text = 0x7f1301df;

    public static final int qihoo_accounts_other_login_ways = 0x7f1301e0;

    public static final int qihoo_accounts_phone_diff_button1 = 0x7f1301e1;

    public static final int qihoo_accounts_phone_diff_button2 = 0x7f1301e2;

    public static final int qihoo_accounts_phone_diff_dialog_content = 0x7f1301e3;

    public static final int qihoo_accounts_phone_password_login_top_title = 0x7f1301e4;

    public static final int qihoo_accounts_plant_auth_cancel = 0x7f1301e5;

    public static final int qihoo_accounts_plant_bind_cancel = 0x7f1301e6;

    public static final int qihoo_accounts_protocol_hint = 0x7f1301e7;

    public static final int qihoo_accounts_protocol_text_agree = 0x7f1301e8;

    public static final int qihoo_accounts_protocol_text_disagree = 0x7f1301e9;

    public static final int qihoo_accounts_pwd_hint = 0x7f1301ea;

    public static final int qihoo_accounts_qrcode_expire = 0x7f1301eb;

    public static final int qihoo_accounts_qrcode_lack_user_info = 0x7f1301ec;

    public static final int qihoo_accounts_qrcode_re_scan = 0x7f1301ed;

    public static final int qihoo_accounts_quick_login_360 = 0x7f1301ee;

    public static final int qihoo_accounts_quick_login_default_title = 0x7f1301ef;

    public static final int qihoo_accounts_quick_login_email_pwd = 0x7f1301f0;

    public static final int qihoo_accounts_quick_login_more = 0x7f1301f1;

    public static final int qihoo_accounts_quick_login_phone = 0x7f1301f2;

    public static final int qihoo_accounts_quick_login_phone_pwd = 0x7f1301f3;

    public static final int qihoo_accounts_quick_login_qq = 0x7f1301f4;

    public static final int qihoo_accounts_quick_login_sina = 0x7f1301f5;

    public static final int qihoo_accounts_quick_login_wechat = 0x7f1301f6;

    public static final int qihoo_accounts_register_btn_text = 0x7f1301f7;

    public static final int qihoo_accounts_register_down_sms_captcha_send_time_first = 0x7f1301f8;

    public static final int qihoo_accounts_register_down_sms_captcha_send_time_last = 0x7f1301f9;

    public static final int qihoo_accounts_register_email = 0x7f1301fa;

    public static final int qihoo_accounts_register_email_active_tips = 0x7f1301fb;

    public static final int qihoo_accounts_register_email_commit = 0x7f1301fc;

    public static final int qihoo_accounts_register_email_input_hint = 0x7f1301fd;

    public static final int qihoo_accounts_register_email_tips = 0x7f1301fe;

    public static final int qihoo_accounts_register_error_license = 0x7f1301ff;

    public static final int qihoo_accounts_register_hint = 0x7f130200;

    public static final int qihoo_accounts_register_license = 0x7f130201;

    public static final int qihoo_accounts_register_link_end = 0x7f130202;

    public static final int qihoo_accounts_register_link_first = 0x7f130203;

    public static final int qihoo_accounts_register_phone = 0x7f130204;

    public static final int qihoo_accounts_register_top_title = 0x7f130205;

    public static final int qihoo_accounts_register_up_sms_tips = 0x7f130206;

    public static final int qihoo_accounts_register_up_sms_tips_first = 0x7f130207;

    public static final int qihoo_accounts_register_up_sms_tips_last = 0x7f130208;

    public static final int qihoo_accounts_reset_pwd = 0x7f130209;

    public static final int qihoo_accounts_scan_confirm_login = 0x7f13020a;

    public static final int qihoo_accounts_scan_login = 0x7f13020b;

    public static final int qihoo_accounts_sec_way_verify_fail = 0x7f13020c;

    public static final int qihoo_accounts_sec_way_verify_title = 0x7f13020d;

    public static final int qihoo_accounts_sec_ways_login_email = 0x7f13020e;

    public static final int qihoo_accounts_sec_ways_mobile = 0x7f13020f;

    public static final int qihoo_accounts_sec_ways_next = 0x7f130210;

    public static final int qihoo_accounts_sec_ways_sec_email = 0x7f130211;

    public static final int qihoo_accounts_sec_ways_title = 0x7f130212;

    public static final int qihoo_accounts_select_country_common = 0x7f130213;

    public static final int qihoo_accounts_select_countrys = 0x7f130214;

    public static final int qihoo_accounts_select_countrys_top_title = 0x7f130215;

    public static final int qihoo_accounts_setting_toast_bind_success = 0x7f13024d;

    public static final int qihoo_accounts_setting_toast_modify_success = 0x7f130250;

    public static final int qihoo_accounts_slide_captcha_fail = 0x7f130258;

    public static final int qihoo_accounts_slide_captcha_hint = 0x7f130259;

    public static final int qihoo_accounts_slide_captcha_load_fail = 0x7f13025a;

    public static final int qihoo_accounts_slide_captcha_succ = 0x7f13025b;

    public static final int qihoo_accounts_slide_captcha_version_low = 0x7f13025c;

    public static final int qihoo_accounts_sms_captcha_verify_login_item = 0x7f13025d;

    public static final int qihoo_accounts_sms_captcha_verify_login_sub_item = 0x7f13025e;

    public static final int qihoo_accounts_sms_code_input_hint_mobile = 0x7f13025f;

    public static final int qihoo_accounts_sms_code_null = 0x7f130260;

    public static final int qihoo_accounts_sms_code_null_v = 0x7f130261;

    public static final int qihoo_accounts_sms_code_send = 0x7f130262;

    public static final int qihoo_accounts_sms_input_captcha_item = 0x7f130263;

    public static final int qihoo_accounts_sms_input_login_item = 0x7f130264;

    public static final int qihoo_accounts_sms_input_login_sub_item = 0x7f130265;

    public static final int qihoo_accounts_sms_login_auto_register_tips = 0x7f130266;

    public static final int qihoo_accounts_sms_login_license = 0x7f130267;

    public static final int qihoo_accounts_sms_login_to_account_login = 0x7f130268;

    public static final int qihoo_accounts_sms_sent_to_mobile = 0x7f130269;

    public static final int qihoo_accounts_sms_verify_login = 0x7f13026a;

    public static final int qihoo_accounts_sms_verify_login_item = 0x7f13026b;

    public static final int qihoo_accounts_sms_verify_phone_hit = 0x7f13026c;

    public static final int qihoo_accounts_tips_last_login_360 = 0x7f130270;

    public static final int qihoo_accounts_tips_last_login_Phone_Pwd = 0x7f130271;

    public static final int qihoo_accounts_tips_last_login_douyin = 0x7f130272;

    public static final int qihoo_accounts_tips_last_login_phone = 0x7f130273;

    public static final int qihoo_accounts_tips_last_login_qq = 0x7f130274;

    public static final int qihoo_accounts_tips_last_login_sina = 0x7f130275;

    public static final int qihoo_accounts_tips_last_login_wechat = 0x7f130276;

    public static final int qihoo_accounts_tips_sec_ways = 0x7f130277;

    public static final int qihoo_accounts_tips_verify_login_email = 0x7f130278;

    public static final int qihoo_accounts_tips_verify_sec_email = 0x7f130279;

    public static final int qihoo_accounts_title_slide_hint = 0x7f13027a;

    public static final int qihoo_accounts_toast_bind_fail_1 = 0x7f13027b;

    public static final int qihoo_accounts_toast_bind_fail_2 = 0x7f13027c;

    public static final int qihoo_accounts_toast_cannot_unbind = 0x7f13027d;

    public static final int qihoo_accounts_toast_captcha_prompt = 0x7f13027e;

    public static final int qihoo_accounts_toast_ems_send_success = 0x7f13027f;

    public static final int qihoo_accounts_toast_mobileemploy = 0x7f130280;

    public static final int qihoo_accounts_toast_sms_send_success = 0x7f130281;

    public static final int qihoo_accounts_toast_voice_send_success = 0x7f130282;

    public static final int qihoo_accounts_umc_change = 0x7f130283;

    public static final int qihoo_accounts_umc_cm_login_license = 0x7f130284;

    public static final int qihoo_accounts_umc_ct_login_license = 0x7f130285;

    public static final int qihoo_accounts_umc_cu_login_license = 0x7f130286;

    public static final int qihoo_accounts_umc_login = 0x7f130287;

    public static final int qihoo_accounts_umc_login_cm_tips = 0x7f130288;

    public static final int qihoo_accounts_umc_login_ct_tips = 0x7f130289;

    public static final int qihoo_accounts_umc_login_cu_tips = 0x7f13028a;

    public static final int qihoo_accounts_valid_email_error_blankspace = 0x7f13028b;

    public static final int qihoo_accounts_valid_email_error_no_browser = 0x7f13028c;

    public static final int qihoo_accounts_valid_email_error_no_email = 0x7f13028d;

    public static final int qihoo_accounts_valid_email_error_null = 0x7f13028e;

    public static final int qihoo_accounts_valid_login_error_empty_username = 0x7f13028f;

    public static final int qihoo_accounts_valid_password_error_blank = 0x7f130290;

    public static final int qihoo_accounts_valid_password_error_blankspace = 0x7f130291;

    public static final int qihoo_accounts_valid_password_error_chinese = 0x7f130292;

    public static final int qihoo_accounts_valid_password_error_continuous = 0x7f130293;

    public static final int qihoo_accounts_valid_password_error_length_long = 0x7f130294;

    public static final int qihoo_accounts_valid_password_error_length_short = 0x7f130295;

    public static final int qihoo_accounts_valid_password_error_null = 0x7f130296;

    public static final int qihoo_accounts_valid_password_error_samechars = 0x7f130297;

    public static final int qihoo_accounts_valid_password_error_weak = 0x7f130298;

    public static final int qihoo_accounts_valid_phone_error_blankspace = 0x7f130299;

    public static final int qihoo_accounts_valid_phone_error_no_number = 0x7f13029a;

    public static final int qihoo_accounts_valid_phone_error_null = 0x7f13029b;

    public static final int qihoo_accounts_voice_code = 0x7f13029c;

    public static final int qihoo_accounts_weak_pwd = 0x7f13029d;

    public static final int qihoo_accounts_webview_accountguard = 0x7f13029e;

    public static final int qihoo_accounts_webview_bindmobile = 0x7f13029f;

    public static final int qihoo_accounts_webview_chpwd = 0x7f1302a0;

    public static final int qihoo_accounts_webview_dskin = 0x7f1302a1;

    public static final int qihoo_accounts_webview_findpwd = 0x7f1302a2;

    public static final int qihoo_accounts_webview_loginrecords = 0x7f1302a3;

    public static final int qihoo_accounts_webview_seccheck = 0x7f1302a4;

    public static final int qihoo_accounts_webview_sectools = 0x7f1302a5;

    public static final int qihoo_accounts_wx_not_installed = 0x7f1302a6;

    public static final int quc_lang = 0x7f1302b5;
  }

  public static final class style {
    private style() {
    }

    public static final int AppButtonStyle = 0x7f140008;

    public static final int BaseQihooAccountTextViewStyle = 0x7f1400e1;

    public static final int BaseQihooAccountsDialog = 0x7f1400e2;

    public static final int CommonBaseTheme = 0x7f1400e9;

    public static final int CommonTheme = 0x7f1400ea;

    public static final int DropDownListViewStyle = 0x7f1400eb;

    public static final int NoAnimation = 0x7f140118;

    public static final int QihooAccountEmptyDialog = 0x7f14012a;

    public static final int QihooAccountsLogin = 0x7f140131;

    public static final int QihooPassiveDialog = 0x7f140132;

    public static final int WindowAnimationStyle = 0x7f1402f4;

    public static final int qihoo_accounts_country_group_item_style = 0x7f1402fd;

    public static final int qihoo_accounts_country_item_style = 0x7f1402fe;

    public static final int qihoo_accounts_country_item_zone_style = 0x7f1402ff;

    public static final int qihoo_accounts_dialog_style = 0x7f140300;

    public static final int qihoo_accounts_input_edit_style = 0x7f140301;

    public static final int qihoo_accounts_input_edit_style_new = 0x7f140302;

    public static final int qihoo_accounts_input_item_style = 0x7f140303;

    public static final int qihoo_accounts_input_item_style_account = 0x7f140304;

    public static final int qihoo_accounts_input_item_style_new = 0x7f140305;

    public static final int qihoo_accounts_input_root_bg_style = 0x7f140306;

    public static final int qihoo_accounts_jump_btn_style = 0x7f140307;

    public static final int qihoo_accounts_landscape_style = 0x7f140308;

    public static final int qihoo_accounts_main_bottom_btn_style = 0x7f140309;

    public static final int qihoo_accounts_main_btn_border_style = 0x7f14030a;

    public static final int qihoo_accounts_main_btn_style = 0x7f14030b;

    public static final int qihoo_accounts_mdf_pwd_btn_border_style = 0x7f14030c;

    public static final int qihoo_accounts_overseas_btn_style = 0x7f14030d;

    public static final int qihoo_accounts_sec_btn_style = 0x7f14030e;

    public static final int qihoo_accounts_sec_way_content_style = 0x7f14030f;

    public static final int qihoo_accounts_sec_way_label_style = 0x7f140310;

    public static final int qihoo_accounts_sec_ways_verify_line = 0x7f140311;

    public static final int qihoo_accounts_special_title = 0x7f140312;

    public static final int qihoo_accounts_special_title_sub = 0x7f140313;

    public static final int qihoo_accounts_sub_title_style = 0x7f140314;

    public static final int qihoo_accounts_top_tips_style = 0x7f140315;

    public static final int qihoo_accounts_top_title_back_style = 0x7f140316;

    public static final int qihoo_accounts_top_title_back_style_new = 0x7f140317;

    public static final int qihoo_accounts_top_title_right_style = 0x7f140318;

    public static final int qihoo_accounts_top_title_right_style_new = 0x7f140319;

    public static final int qihoo_accounts_top_title_right_text_style = 0x7f14031a;

    public static final int qihoo_accounts_top_title_right_text_style_new = 0x7f14031b;

    public static final int qihoo_accounts_top_title_style = 0x7f14031c;

    public static final int qihoo_accounts_top_title_style_new = 0x7f14031d;

    public static final int qihoo_accounts_top_title_text_style = 0x7f14031e;

    public static final int qihoo_accounts_top_title_text_style_new = 0x7f14031f;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] QHRelativeLayout = { 0x7f040271, 0x7f040272 };

    public static final int QHRelativeLayout_layout_parent_horizontal_percent = 0;

    public static final int QHRelativeLayout_layout_parent_vertical_percent = 1;

    public static final int[] QihooAccountCheckBox = { 0x0101016f };

    public static final int QihooAccountCheckBox_android_drawableLeft = 0;

    public static final int[] QihooAccountImageView = { 0x01010119 };

    public static final int QihooAccountImageView_android_src = 0;

    public static final int[] QihooAccountListView = { 0x01010129 };

    public static final int QihooAccountListView_android_divider = 0;

    public static final int[] QihooAccountProgressBar = { 0x0101013b };

    public static final int QihooAccountProgressBar_android_indeterminateDrawable = 0;

    public static final int[] QihooAccountTextView = { 0x01010098, 0x0101009a, 0x0101014f, 0x01010150 };

    public static final int QihooAccountTextView_android_hint = 3;

    public static final int QihooAccountTextView_android_text = 2;

    public static final int QihooAccountTextView_android_textColor = 0;

    public static final int QihooAccountTextView_android_textColorHint = 1;

    public static final int[] QihooAccountView = { 0x010100d4 };

    public static final int QihooAccountView_android_background = 0;

    public static final int[] RcLayout = { 0x7f04010b, 0x7f04010c, 0x7f04010d, 0x7f040119, 0x7f04011a, 0x7f0401e6 };

    public static final int RcLayout_corner = 0;

    public static final int RcLayout_cornerBottomLeft = 1;

    public static final int RcLayout_cornerBottomRight = 2;

    public static final int RcLayout_cornerTopLeft = 3;

    public static final int RcLayout_cornerTopRight = 4;

    public static final int RcLayout_isCircle = 5;

    public static final int[] SpringLayout = { 0x7f0402cb, 0x7f0402cd };

    public static final int[] SpringLayout_Layout = { 0x7f040210, 0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215,
        0x7f040216, 0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a, 0x7f04021b, 0x7f04021d, 0x7f040221, 0x7f040222,
        0x7f040223, 0x7f040224, 0x7f040262, 0x7f040273, 0x7f040274, 0x7f040278, 0x7f040279, 0x7f04027a };

    public static final int SpringLayout_Layout_layout_above = 0;

    public static final int SpringLayout_Layout_layout_alignBottom = 1;

    public static final int SpringLayout_Layout_layout_alignCenter = 2;

    public static final int SpringLayout_Layout_layout_alignCenterHorizontally = 3;

    public static final int SpringLayout_Layout_layout_alignCenterVertically = 4;

    public static final int SpringLayout_Layout_layout_alignLeft = 5;

    public static final int SpringLayout_Layout_layout_alignParentBottom = 6;

    public static final int SpringLayout_Layout_layout_alignParentLeft = 7;

    public static final int SpringLayout_Layout_layout_alignParentRight = 8;

    public static final int SpringLayout_Layout_layout_alignParentTop = 9;

    public static final int SpringLayout_Layout_layout_alignRight = 10;

    public static final int SpringLayout_Layout_layout_alignTop = 11;

    public static final int SpringLayout_Layout_layout_below = 12;

    public static final int SpringLayout_Layout_layout_centerHorizontal = 13;

    public static final int SpringLayout_Layout_layout_centerInParent = 14;

    public static final int SpringLayout_Layout_layout_centerVertical = 15;

    public static final int SpringLayout_Layout_layout_heightWeight = 16;

    public static final int SpringLayout_Layout_layout_relativeHeight = 17;

    public static final int SpringLayout_Layout_layout_relativeWidth = 18;

    public static final int SpringLayout_Layout_layout_toLeftOf = 19;

    public static final int SpringLayout_Layout_layout_toRightOf = 20;

    public static final int SpringLayout_Layout_layout_widthWeight = 21;

    public static final int SpringLayout_minHeight = 0;

    public static final int SpringLayout_minWidth = 1;
  }
}
