package com.qihoo.socialize.quick.ct;

public final class R {
	private R() {
	}

	public static final class anim {
		private anim() {
		}

		public static final int dialog_enter = 2130771996;

		public static final int dialog_exit = 2130771997;

		public static final int fast_fade_in = 2130771998;

		public static final int fast_fade_out = 2130771999;

		public static final int slide_from_left = 2130772011;

		public static final int slide_from_right = 2130772012;

		public static final int slide_to_left = 2130772013;

		public static final int slide_to_right = 2130772014;
	}

	public static final class attr {
		private attr() {
		}

		public static final int corner = 2130968843;

		public static final int cornerBottomLeft = 2130968844;

		public static final int cornerBottomRight = 2130968845;

		public static final int cornerTopLeft = 2130968857;

		public static final int cornerTopRight = 2130968858;

		public static final int isCircle = 2130969062;

		public static final int layout_above = 2130969104;

		public static final int layout_alignBottom = 2130969106;

		public static final int layout_alignCenter = 2130969107;

		public static final int layout_alignCenterHorizontally = 2130969108;

		public static final int layout_alignCenterVertically = 2130969109;

		public static final int layout_alignLeft = 2130969110;

		public static final int layout_alignParentBottom = 2130969111;

		public static final int layout_alignParentLeft = 2130969112;

		public static final int layout_alignParentRight = 2130969113;

		public static final int layout_alignParentTop = 2130969114;

		public static final int layout_alignRight = 2130969115;

		public static final int layout_alignTop = 2130969117;

		public static final int layout_below = 2130969121;

		public static final int layout_centerHorizontal = 2130969122;

		public static final int layout_centerInParent = 2130969123;

		public static final int layout_centerVertical = 2130969124;

		public static final int layout_heightWeight = 2130969186;

		public static final int layout_parent_horizontal_percent = 2130969201;

		public static final int layout_parent_vertical_percent = 2130969202;

		public static final int layout_relativeHeight = 2130969203;

		public static final int layout_relativeWidth = 2130969204;

		public static final int layout_toLeftOf = 2130969208;

		public static final int layout_toRightOf = 2130969209;

		public static final int layout_widthWeight = 2130969210;

		public static final int minHeight = 2130969291;

		public static final int minWidth = 2130969293;
	}

	public static final class color {
		private color() {
		}

		public static final int captcha_bound_color = 2131099703;

		public static final int color_blue_text = 2131099727;

		public static final int color_login_text = 2131099738;

		public static final int qihoo_account_passive_auth_login_text_color = 2131099898;

		public static final int qihoo_accounts_action_country_split = 2131099899;

		public static final int qihoo_accounts_alpha_black_bg = 2131099900;

		public static final int qihoo_accounts_auth_api_label = 2131099901;

		public static final int qihoo_accounts_auth_last_login_text_color = 2131099902;

		public static final int qihoo_accounts_auth_login_divider = 2131099903;

		public static final int qihoo_accounts_auth_login_text_color = 2131099904;

		public static final int qihoo_accounts_bind_background_color = 2131099905;

		public static final int qihoo_accounts_country_color = 2131099906;

		public static final int qihoo_accounts_country_group_bg = 2131099907;

		public static final int qihoo_accounts_country_group_title_color = 2131099908;

		public static final int qihoo_accounts_country_info_color = 2131099909;

		public static final int qihoo_accounts_country_info_zone_color = 2131099910;

		public static final int qihoo_accounts_country_slide_bar_head_color = 2131099911;

		public static final int qihoo_accounts_country_slide_bar_txt_color = 2131099912;

		public static final int qihoo_accounts_dialog_account_color = 2131099913;

		public static final int qihoo_accounts_dialog_bg_color = 2131099914;

		public static final int qihoo_accounts_dialog_content_color = 2131099915;

		public static final int qihoo_accounts_dialog_line_color = 2131099916;

		public static final int qihoo_accounts_dialog_title_color = 2131099917;

		public static final int qihoo_accounts_error_dialog_split_line = 2131099918;

		public static final int qihoo_accounts_full_status_bar_bg = 2131099919;

		public static final int qihoo_accounts_has_registed_color = 2131099920;

		public static final int qihoo_accounts_input_border_line = 2131099921;

		public static final int qihoo_accounts_input_hint_color = 2131099922;

		public static final int qihoo_accounts_input_text = 2131099923;

		public static final int qihoo_accounts_main = 2131099924;

		public static final int qihoo_accounts_main_bottom_btn_bg_color = 2131099925;

		public static final int qihoo_accounts_main_bottom_btn_text_color = 2131099926;

		public static final int qihoo_accounts_main_btn_text_color = 2131099927;

		public static final int qihoo_accounts_main_empty = 2131099928;

		public static final int qihoo_accounts_main_focus = 2131099929;

		public static final int qihoo_accounts_main_text = 2131099930;

		public static final int qihoo_accounts_mask_mobile_bg = 2131099931;

		public static final int qihoo_accounts_mask_mobile_text_color = 2131099932;

		public static final int qihoo_accounts_modify_pwd_btn = 2131099933;

		public static final int qihoo_accounts_overseas_btn = 2131099934;

		public static final int qihoo_accounts_overseas_btn_pressed = 2131099935;

		public static final int qihoo_accounts_overseas_main_color = 2131099936;

		public static final int qihoo_accounts_overseas_title_sub = 2131099937;

		public static final int qihoo_accounts_passive_btn_quick = 2131099938;

		public static final int qihoo_accounts_passive_default = 2131099939;

		public static final int qihoo_accounts_passive_login_subtitle_color = 2131099940;

		public static final int qihoo_accounts_passive_qq = 2131099941;

		public static final int qihoo_accounts_passive_text_color = 2131099942;

		public static final int qihoo_accounts_passive_wechat = 2131099943;

		public static final int qihoo_accounts_passive_weibo = 2131099944;

		public static final int qihoo_accounts_popup_item_text_color = 2131099945;

		public static final int qihoo_accounts_prompt_dialog_btn_stroke = 2131099946;

		public static final int qihoo_accounts_protocol_color = 2131099947;

		public static final int qihoo_accounts_protocol_text_color = 2131099948;

		public static final int qihoo_accounts_qr_code_error = 2131099949;

		public static final int qihoo_accounts_qr_code_tips_color = 2131099950;

		public static final int qihoo_accounts_qr_code_username = 2131099951;

		public static final int qihoo_accounts_quick_login_color = 2131099952;

		public static final int qihoo_accounts_register_label_color = 2131099953;

		public static final int qihoo_accounts_sec_way_view_content_color = 2131099954;

		public static final int qihoo_accounts_sec_way_view_tips_color = 2131099955;

		public static final int qihoo_accounts_selected_country_color = 2131099956;

		public static final int qihoo_accounts_title_split_line = 2131099976;

		public static final int qihoo_accounts_top_sub_title = 2131099977;

		public static final int qihoo_accounts_top_title = 2131099978;

		public static final int qihoo_accounts_top_title_new = 2131099979;

		public static final int qihoo_accounts_umc_change_text = 2131099980;

		public static final int qihoo_accounts_umc_login_way_tint = 2131099981;

		public static final int qihoo_accounts_white = 2131099982;

		public static final int qihoo_accounts_zone_show_color = 2131099983;

		public static final int qihoo_accounts_zone_split_line_color = 2131099984;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int qihoo_account_captcha_height = 2131165954;

		public static final int qihoo_account_find_pwd_height = 2131165955;

		public static final int qihoo_account_login_view_height = 2131165956;

		public static final int qihoo_account_overseas_width = 2131165957;

		public static final int qihoo_account_umc_height = 2131165961;

		public static final int qihoo_accounts_auth_login_internal_padding_top = 2131165962;

		public static final int qihoo_accounts_auth_login_padding_bottom = 2131165963;

		public static final int qihoo_accounts_auth_login_padding_top = 2131165964;

		public static final int qihoo_accounts_auth_login_tips_text_size = 2131165965;

		public static final int qihoo_accounts_auth_login_title_padding = 2131165966;

		public static final int qihoo_accounts_autocomplete_delete_right = 2131165967;

		public static final int qihoo_accounts_autocomplete_dropdownheight = 2131165968;

		public static final int qihoo_accounts_autocomplete_item_top = 2131165969;

		public static final int qihoo_accounts_autocomplete_right = 2131165970;

		public static final int qihoo_accounts_btn_radius = 2131165971;

		public static final int qihoo_accounts_btns_height = 2131165972;

		public static final int qihoo_accounts_btns_size = 2131165973;

		public static final int qihoo_accounts_captcha_width = 2131165974;

		public static final int qihoo_accounts_country_group_item_top = 2131165975;

		public static final int qihoo_accounts_country_zone_item_left = 2131165976;

		public static final int qihoo_accounts_dialog_doing_icon_height = 2131165977;

		public static final int qihoo_accounts_dialog_doing_icon_right = 2131165978;

		public static final int qihoo_accounts_dialog_doing_icon_witdh = 2131165979;

		public static final int qihoo_accounts_dialog_doing_padding = 2131165980;

		public static final int qihoo_accounts_dialog_error_btns_margin = 2131165981;

		public static final int qihoo_accounts_dialog_error_msg_margin_top = 2131165982;

		public static final int qihoo_accounts_dialog_error_padding_bottom = 2131165983;

		public static final int qihoo_accounts_dialog_error_padding_left = 2131165984;

		public static final int qihoo_accounts_dialog_error_padding_top = 2131165985;

		public static final int qihoo_accounts_dialog_pwd_error_btn_height = 2131165986;

		public static final int qihoo_accounts_dialog_pwd_error_btn_size = 2131165987;

		public static final int qihoo_accounts_dialog_pwd_error_title_size = 2131165988;

		public static final int qihoo_accounts_input_box_delete_left = 2131165989;

		public static final int qihoo_accounts_input_box_delete_width = 2131165990;

		public static final int qihoo_accounts_input_box_height = 2131165991;

		public static final int qihoo_accounts_input_boxs_margin = 2131165992;

		public static final int qihoo_accounts_input_item_height = 2131165993;

		public static final int qihoo_accounts_input_margin = 2131165994;

		public static final int qihoo_accounts_input_margin_top = 2131165995;

		public static final int qihoo_accounts_input_padding = 2131165996;

		public static final int qihoo_accounts_input_text_size = 2131165997;

		public static final int qihoo_accounts_input_type_style_padding_left = 2131165998;

		public static final int qihoo_accounts_input_type_style_padding_right = 2131165999;

		public static final int qihoo_accounts_landscape_padding = 2131166000;

		public static final int qihoo_accounts_login_protocol_size = 2131166001;

		public static final int qihoo_accounts_multi_line_space = 2131166002;

		public static final int qihoo_accounts_padding = 2131166003;

		public static final int qihoo_accounts_progress_bar_size = 2131166004;

		public static final int qihoo_accounts_protocol_margin_bottom = 2131166005;

		public static final int qihoo_accounts_qr_download_margin_top = 2131166006;

		public static final int qihoo_accounts_qr_text_margin = 2131166007;

		public static final int qihoo_accounts_register_protocol_checkbox_padding = 2131166008;

		public static final int qihoo_accounts_register_protocol_margin_bottom = 2131166009;

		public static final int qihoo_accounts_register_protocol_margin_top = 2131166010;

		public static final int qihoo_accounts_register_protocol_size = 2131166011;

		public static final int qihoo_accounts_sec_way_subtitle_size = 2131166012;

		public static final int qihoo_accounts_sec_way_title_size = 2131166013;

		public static final int qihoo_accounts_select_divider_height = 2131166014;

		public static final int qihoo_accounts_select_item_height = 2131166015;

		public static final int qihoo_accounts_select_item_padding = 2131166016;

		public static final int qihoo_accounts_select_list_height = 2131166017;

		public static final int qihoo_accounts_selected_country_size = 2131166018;

		public static final int qihoo_accounts_show_pwd_margin_left = 2131166037;

		public static final int qihoo_accounts_sms_login_protocol_margin_bottom = 2131166038;

		public static final int qihoo_accounts_special_title_padding_bottom = 2131166039;

		public static final int qihoo_accounts_special_title_text_size = 2131166040;

		public static final int qihoo_accounts_special_title_with_sub_height = 2131166041;

		public static final int qihoo_accounts_status_bar_height = 2131166042;

		public static final int qihoo_accounts_textsize_normal = 2131166043;

		public static final int qihoo_accounts_textsize_tiny = 2131166044;

		public static final int qihoo_accounts_title_back_width = 2131166045;

		public static final int qihoo_accounts_title_close_width = 2131166046;

		public static final int qihoo_accounts_title_height = 2131166047;

		public static final int qihoo_accounts_title_height_new = 2131166048;

		public static final int qihoo_accounts_title_padding = 2131166049;

		public static final int qihoo_accounts_title_right_txt_size = 2131166050;

		public static final int qihoo_accounts_title_right_txt_size_new = 2131166051;

		public static final int qihoo_accounts_title_txt_size = 2131166052;

		public static final int qihoo_accounts_title_txt_size_new = 2131166053;

		public static final int qihoo_accounts_top_right_btn_padding = 2131166054;

		public static final int qihoo_accounts_top_tips_size = 2131166055;

		public static final int status_bar_height = 2131166086;

		public static final int title_bar_height = 2131166088;

		public static final int umcsdk_dimen_ten = 2131166097;

		public static final int umcsdk_font_seventeen = 2131166098;

		public static final int umcsdk_font_sixteen = 2131166099;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int background_overseas_login = 2131230820;

		public static final int but_icon_account = 2131230866;

		public static final int but_icon_chinamobile = 2131230867;

		public static final int but_icon_chinatelecom = 2131230868;

		public static final int but_icon_overseas = 2131230870;

		public static final int but_icon_overseas_douyin = 2131230871;

		public static final int but_icon_overseas_email = 2131230872;

		public static final int but_icon_overseas_fbook = 2131230873;

		public static final int but_icon_overseas_google = 2131230874;

		public static final int but_icon_overseas_mobile = 2131230875;

		public static final int but_icon_overseas_qq = 2131230876;

		public static final int but_icon_overseas_sms = 2131230877;

		public static final int but_icon_overseas_top_exit = 2131230878;

		public static final int but_icon_overseas_weibo = 2131230879;

		public static final int but_icon_overseas_weixin = 2131230880;

		public static final int but_icon_phone = 2131230881;

		public static final int but_icon_qq = 2131230882;

		public static final int but_icon_sms = 2131230883;

		public static final int but_icon_umc = 2131230884;

		public static final int but_icon_weibo = 2131230885;

		public static final int but_icon_weixin = 2131230886;

		public static final int empty_divider = 2131230921;

		public static final int icon_account = 2131231024;

		public static final int icon_chinamobile = 2131231025;

		public static final int icon_chinatelecom = 2131231026;

		public static final int icon_last_auth_login = 2131231028;

		public static final int icon_last_auth_login_default = 2131231029;

		public static final int icon_logo_default = 2131231030;

		public static final int icon_logo_default_dark = 2131231031;

		public static final int icon_overseas = 2131231032;

		public static final int icon_overseas_default = 2131231033;

		public static final int icon_passive_main_account = 2131231034;

		public static final int icon_passive_main_chinatelecom = 2131231036;

		public static final int icon_passive_main_phone = 2131231038;

		public static final int icon_passive_main_qq = 2131231039;

		public static final int icon_passive_main_sms = 2131231040;

		public static final int icon_passive_main_weibo = 2131231041;

		public static final int icon_passive_main_weixin = 2131231042;

		public static final int icon_phone = 2131231043;

		public static final int icon_prompt = 2131231044;

		public static final int icon_qq = 2131231045;

		public static final int icon_quc_account = 2131231047;

		public static final int icon_quc_phone = 2131231048;

		public static final int icon_quc_sms = 2131231049;

		public static final int icon_sms = 2131231050;

		public static final int icon_user_code_failure = 2131231051;

		public static final int icon_user_complete_data = 2131231052;

		public static final int icon_user_default_head = 2131231053;

		public static final int icon_user_head_default = 2131231054;

		public static final int icon_warning = 2131231055;

		public static final int icon_weibo = 2131231057;

		public static final int icon_weixin = 2131231058;

		public static final int qihoo_account_bg_protocol_toast = 2131231146;

		public static final int qihoo_account_dialog_view_bg = 2131231147;

		public static final int qihoo_account_dlg_bg = 2131231148;

		public static final int qihoo_account_overseas_bg = 2131231149;

		public static final int qihoo_account_view_bg = 2131231152;

		public static final int qihoo_accounts_bg_last_login_label = 2131231153;

		public static final int qihoo_accounts_bg_popup_toast = 2131231154;

		public static final int qihoo_accounts_bg_switch = 2131231155;

		public static final int qihoo_accounts_bind_bg = 2131231156;

		public static final int qihoo_accounts_bind_right_arrow = 2131231157;

		public static final int qihoo_accounts_btn_top_back_normal = 2131231158;

		public static final int qihoo_accounts_btn_top_back_selector = 2131231159;

		public static final int qihoo_accounts_btn_top_exit_selector = 2131231160;

		public static final int qihoo_accounts_captcha = 2131231161;

		public static final int qihoo_accounts_checkbox_checked = 2131231162;

		public static final int qihoo_accounts_checkbox_selector = 2131231163;

		public static final int qihoo_accounts_checkbox_unchecked = 2131231165;

		public static final int qihoo_accounts_contry_list_divider = 2131231166;

		public static final int qihoo_accounts_country_item_bg = 2131231167;

		public static final int qihoo_accounts_country_touch_value_bg = 2131231168;

		public static final int qihoo_accounts_cursor = 2131231169;

		public static final int qihoo_accounts_dialog_bg = 2131231170;

		public static final int qihoo_accounts_dialog_cancel_btn_bg = 2131231171;

		public static final int qihoo_accounts_dialog_ok_btn_bg = 2131231173;

		public static final int qihoo_accounts_dialog_prompt_bg = 2131231174;

		public static final int qihoo_accounts_dialog_prompt_btn_off_bg = 2131231175;

		public static final int qihoo_accounts_dialog_prompt_btn_on_bg = 2131231176;

		public static final int qihoo_accounts_drawable_error_dialog_split_line = 2131231177;

		public static final int qihoo_accounts_email = 2131231178;

		public static final int qihoo_accounts_focused_transparent = 2131231179;

		public static final int qihoo_accounts_input_bg = 2131231180;

		public static final int qihoo_accounts_input_bg_new = 2131231181;

		public static final int qihoo_accounts_input_delete = 2131231182;

		public static final int qihoo_accounts_input_popup_bg = 2131231183;

		public static final int qihoo_accounts_login_input_bg = 2131231186;

		public static final int qihoo_accounts_main_bottom_btn_bg = 2131231187;

		public static final int qihoo_accounts_main_btn_bg = 2131231188;

		public static final int qihoo_accounts_main_btn_border_bg = 2131231190;

		public static final int qihoo_accounts_mdf_pwd_btn_border_bg = 2131231191;

		public static final int qihoo_accounts_more_way = 2131231192;

		public static final int qihoo_accounts_overseas_btn_bg = 2131231193;

		public static final int qihoo_accounts_password = 2131231194;

		public static final int qihoo_accounts_password_hide = 2131231195;

		public static final int qihoo_accounts_password_show = 2131231196;

		public static final int qihoo_accounts_phone_right_arrow = 2131231197;

		public static final int qihoo_accounts_prog_bar_bg = 2131231198;

		public static final int qihoo_accounts_progress_bar_bg = 2131231199;

		public static final int qihoo_accounts_qaet_piece = 2131231200;

		public static final int qihoo_accounts_qcms_download_bg = 2131231201;

		public static final int qihoo_accounts_right_arrow = 2131231202;

		public static final int qihoo_accounts_sec_btn_bg = 2131231203;

		public static final int qihoo_accounts_sidebar_background_pressed = 2131231209;

		public static final int qihoo_accounts_slide_dlg_bg = 2131231210;

		public static final int qihoo_accounts_sms = 2131231211;

		public static final int qihoo_accounts_title_close = 2131231212;

		public static final int qihoo_accounts_top_title_exit = 2131231214;

		public static final int qihoo_accounts_zhang_hao = 2131231215;

		public static final int qihoo_umc_login_logo = 2131231216;

		public static final int srk_icon_user = 2131231270;

		public static final int umcsdk_back = 2131231280;

		public static final int umcsdk_green_progress = 2131231281;

		public static final int umcsdk_return_bg = 2131231282;
	}

	public static final class id {
		private id() {
		}

		public static final int ProgressBar = 2131361805;

		public static final int account_login_btn = 2131361850;

		public static final int add_accounts_dialog_btn_layout = 2131361875;

		public static final int add_accounts_dialog_error_message_text = 2131361876;

		public static final int add_accounts_dialog_toast_message_text = 2131361877;

		public static final int auth_login_icon = 2131361894;

		public static final int auth_login_input_layout = 2131361895;

		public static final int auth_login_input_title_layout = 2131361896;

		public static final int auth_login_layout = 2131361897;

		public static final int auth_login_line = 2131361898;

		public static final int auth_login_text = 2131361899;

		public static final int auth_login_text_bg = 2131361900;

		public static final int bind_btn = 2131361920;

		public static final int blank_raw = 2131361921;

		public static final int btn = 2131361930;

		public static final int btn_confirm = 2131361932;

		public static final int button1 = 2131361942;

		public static final int button1_content = 2131361943;

		public static final int button2 = 2131361944;

		public static final int button2_content = 2131361945;

		public static final int close_btn = 2131362008;

		public static final int complete_email_btn = 2131362024;

		public static final int complete_phone_btn = 2131362026;

		public static final int content = 2131362031;

		public static final int continue_btn = 2131362036;

		public static final int country_code_layout = 2131362040;

		public static final int dialog_rotate_layout = 2131362071;

		public static final int dialog_rotate_text = 2131362072;

		public static final int email_register_btn = 2131362095;

		public static final int icon_triangle = 2131362205;

		public static final int img_close = 2131362210;

		public static final int img_email_icon = 2131362212;

		public static final int img_phone_icon = 2131362214;

		public static final int iv_icon = 2131362248;

		public static final int last_auth_login_icon = 2131362297;

		public static final int layout_auth_login_view = 2131362300;

		public static final int left_label = 2131362302;

		public static final int login_btn = 2131362342;

		public static final int login_way_layout = 2131362344;

		public static final int mask_email = 2131362348;

		public static final int mask_email_layout = 2131362349;

		public static final int mask_mobile = 2131362350;

		public static final int mask_mobile_layout = 2131362351;

		public static final int mobile_register_btn = 2131362369;

		public static final int new_login_way_container = 2131362417;

		public static final int next_btn = 2131362418;

		public static final int old_login_way_container = 2131362430;

		public static final int other_way_btn = 2131362441;

		public static final int phone_label = 2131362455;

		public static final int portocol_layout = 2131362466;

		public static final int progress = 2131362469;

		public static final int prompt_content_view = 2131362472;

		public static final int protocol_checkbox = 2131362473;

		public static final int protocol_content = 2131362474;

		public static final int protocol_layout = 2131362475;

		public static final int pwd_hint = 2131362479;

		public static final int qihoo_account_sms_hint = 2131362480;

		public static final int qihoo_accounts_auto_complete_delete = 2131362481;

		public static final int qihoo_accounts_auto_complete_input = 2131362482;

		public static final int qihoo_accounts_bind_phone_jump = 2131362483;

		public static final int qihoo_accounts_but_icon = 2131362484;

		public static final int qihoo_accounts_but_text = 2131362485;

		public static final int qihoo_accounts_captcha = 2131362486;

		public static final int qihoo_accounts_captcha_del = 2131362487;

		public static final int qihoo_accounts_captcha_img = 2131362488;

		public static final int qihoo_accounts_captcha_label = 2131362489;

		public static final int qihoo_accounts_captcha_verify = 2131362490;

		public static final int qihoo_accounts_country_code = 2131362491;

		public static final int qihoo_accounts_country_group_name = 2131362492;

		public static final int qihoo_accounts_country_name = 2131362493;

		public static final int qihoo_accounts_dialog_cancel = 2131362494;

		public static final int qihoo_accounts_dialog_close = 2131362495;

		public static final int qihoo_accounts_dialog_ok = 2131362496;

		public static final int qihoo_accounts_dialog_prompt_icon = 2131362497;

		public static final int qihoo_accounts_dialog_prompt_message = 2131362498;

		public static final int qihoo_accounts_dialog_prompt_title = 2131362499;

		public static final int qihoo_accounts_dialog_root_view = 2131362500;

		public static final int qihoo_accounts_dialog_split_line = 2131362501;

		public static final int qihoo_accounts_drop_down_text = 2131362502;

		public static final int qihoo_accounts_email_label = 2131362503;

		public static final int qihoo_accounts_forget_pwd = 2131362504;

		public static final int qihoo_accounts_full_sub_title = 2131362505;

		public static final int qihoo_accounts_full_title = 2131362506;

		public static final int qihoo_accounts_horizonal_progressbar = 2131362507;

		public static final int qihoo_accounts_input_view_layout = 2131362508;

		public static final int qihoo_accounts_layout_captcha = 2131362509;

		public static final int qihoo_accounts_layout_password = 2131362510;

		public static final int qihoo_accounts_line = 2131362511;

		public static final int qihoo_accounts_linear_layout_content = 2131362512;

		public static final int qihoo_accounts_login_but_list = 2131362515;

		public static final int qihoo_accounts_login_way_icon = 2131362516;

		public static final int qihoo_accounts_login_way_text = 2131362517;

		public static final int qihoo_accounts_main_login_btn = 2131362518;

		public static final int qihoo_accounts_main_login_btn_img = 2131362519;

		public static final int qihoo_accounts_main_login_btn_show_name = 2131362520;

		public static final int qihoo_accounts_other_login_icon = 2131362522;

		public static final int qihoo_accounts_other_login_list = 2131362523;

		public static final int qihoo_accounts_other_login_methods_layout = 2131362524;

		public static final int qihoo_accounts_other_login_ways = 2131362525;

		public static final int qihoo_accounts_other_show_name = 2131362526;

		public static final int qihoo_accounts_password = 2131362527;

		public static final int qihoo_accounts_password_del = 2131362528;

		public static final int qihoo_accounts_password_img = 2131362529;

		public static final int qihoo_accounts_password_label = 2131362530;

		public static final int qihoo_accounts_phone_del = 2131362531;

		public static final int qihoo_accounts_phone_et = 2131362532;

		public static final int qihoo_accounts_phone_input_layout = 2131362533;

		public static final int qihoo_accounts_phone_label = 2131362534;

		public static final int qihoo_accounts_phone_right_arrow = 2131362535;

		public static final int qihoo_accounts_protocol = 2131362536;

		public static final int qihoo_accounts_qrcode_avatar = 2131362537;

		public static final int qihoo_accounts_qrcode_avatar_layout = 2131362538;

		public static final int qihoo_accounts_qrcode_avatar_mask = 2131362539;

		public static final int qihoo_accounts_qrcode_content_layout = 2131362540;

		public static final int qihoo_accounts_qrcode_login_btn = 2131362541;

		public static final int qihoo_accounts_qrcode_opt_layout = 2131362542;

		public static final int qihoo_accounts_register_but_list = 2131362543;

		public static final int qihoo_accounts_register_link = 2131362544;

		public static final int qihoo_accounts_remind_txt = 2131362545;

		public static final int qihoo_accounts_sec_way_arrows = 2131362546;

		public static final int qihoo_accounts_sec_way_label = 2131362547;

		public static final int qihoo_accounts_sec_way_layout = 2131362548;

		public static final int qihoo_accounts_sec_way_subtitle = 2131362549;

		public static final int qihoo_accounts_sec_way_title = 2131362550;

		public static final int qihoo_accounts_select_country_list = 2131362551;

		public static final int qihoo_accounts_send_sms_code = 2131362552;

		public static final int qihoo_accounts_sms_code = 2131362553;

		public static final int qihoo_accounts_sms_code_input_layout = 2131362554;

		public static final int qihoo_accounts_sms_del = 2131362555;

		public static final int qihoo_accounts_sms_hint_msg = 2131362556;

		public static final int qihoo_accounts_sms_label = 2131362557;

		public static final int qihoo_accounts_sms_phone = 2131362558;

		public static final int qihoo_accounts_special_full_title_view_stub = 2131362559;

		public static final int qihoo_accounts_special_sub_title = 2131362560;

		public static final int qihoo_accounts_special_title = 2131362561;

		public static final int qihoo_accounts_special_top_title_new = 2131362562;

		public static final int qihoo_accounts_text_layout = 2131362564;

		public static final int qihoo_accounts_title_des = 2131362565;

		public static final int qihoo_accounts_title_exit = 2131362566;

		public static final int qihoo_accounts_title_logo = 2131362567;

		public static final int qihoo_accounts_top_back = 2131362568;

		public static final int qihoo_accounts_top_close = 2131362569;

		public static final int qihoo_accounts_top_loading = 2131362570;

		public static final int qihoo_accounts_top_right = 2131362572;

		public static final int qihoo_accounts_top_right_text = 2131362573;

		public static final int qihoo_accounts_top_title = 2131362575;

		public static final int qihoo_accounts_top_title_layout = 2131362576;

		public static final int qihoo_accounts_top_view = 2131362577;

		public static final int qihoo_accounts_translucent_view = 2131362578;

		public static final int qihoo_accounts_tv_change_login = 2131362579;

		public static final int qihoo_accounts_tv_export = 2131362580;

		public static final int qihoo_accounts_umc_login_tips = 2131362581;

		public static final int qihoo_accounts_umc_more_way = 2131362582;

		public static final int qihoo_accounts_umc_phone_number = 2131362583;

		public static final int qihoo_accounts_webview_top_title = 2131362584;

		public static final int qihoo_accounts_webview_view = 2131362585;

		public static final int qihoo_accounts_zhang_hao = 2131362586;

		public static final int qihoo_accounts_zhang_hao_label = 2131362587;

		public static final int question_btn = 2131362595;

		public static final int register_btn = 2131362602;

		public static final int register_email_addr = 2131362603;

		public static final int register_email_submit = 2131362604;

		public static final int register_email_tip = 2131362605;

		public static final int reset_email_btn = 2131362607;

		public static final int reset_pwd_btn = 2131362608;

		public static final int reset_pwd_email_btn = 2131362609;

		public static final int reset_pwd_phone_btn = 2131362610;

		public static final int rigster_email_active_tip = 2131362618;

		public static final int root_content = 2131362620;

		public static final int root_content_bottom = 2131362621;

		public static final int rv_mobile = 2131362631;

		public static final int sec_ways_container = 2131362660;

		public static final int sec_ways_tips = 2131362661;

		public static final int selected_sec_way_email = 2131362666;

		public static final int send_sms_btn = 2131362667;

		public static final int shape_triangle = 2131362676;

		public static final int side_bar = 2131362687;

		public static final int special_title_layout = 2131362703;

		public static final int text_content = 2131362761;

		public static final int title_or = 2131362776;

		public static final int toast_container = 2131362780;

		public static final int touch_char = 2131362789;

		public static final int tv_last_auth_login = 2131362840;

		public static final int txt_hint = 2131362890;

		public static final int umc_login_jump_btn = 2131362891;

		public static final int umc_login_logo = 2131362892;

		public static final int umc_login_main_btn = 2131362893;

		public static final int umc_login_protocol_root_view = 2131362894;

		public static final int umc_login_protocol_tips = 2131362895;

		public static final int umc_scrip = 2131362896;

		public static final int umcsdk_login_head = 2131362897;

		public static final int umcsdk_title_line = 2131362898;

		public static final int umcsdk_title_name_text = 2131362899;

		public static final int umcsdk_title_return_button = 2131362900;

		public static final int umcsdk_title_switch_button = 2131362901;

		public static final int verify_tips = 2131362910;

		public static final int view_main_content = 2131362916;

		public static final int view_space = 2131362919;

		public static final int web_view = 2131362934;

		public static final int webview_rotate_image = 2131362935;

		public static final int webview_top_back = 2131362936;

		public static final int webview_top_close = 2131362937;
	}

	public static final class integer {
		private integer() {
		}

		public static final int slide_animation_duration = 2131427351;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_qrcode_ok = 2131558440;

		public static final int add_account_layout = 2131558471;

		public static final int add_overseas_login_but_layout = 2131558472;

		public static final int auth_login_input_item = 2131558473;

		public static final int auth_login_input_view = 2131558474;

		public static final int auth_login_other_item = 2131558475;

		public static final int captcha_input_view = 2131558477;

		public static final int email_code_input_view = 2131558527;

		public static final int error_dialog_btn_view = 2131558528;

		public static final int password_input_view = 2131558615;

		public static final int phone_input_view = 2131558616;

		public static final int prompt_dialog_btn_view = 2131558619;

		public static final int protocol_toast = 2131558620;

		public static final int qihoo_account_input_view = 2131558621;

		public static final int qihoo_account_layout_choose_login_way_item = 2131558622;

		public static final int qihoo_account_layout_choose_login_way_view = 2131558623;

		public static final int qihoo_accounts_country_group_item_view = 2131558626;

		public static final int qihoo_accounts_country_item_view = 2131558627;

		public static final int qihoo_accounts_dialog_do_error = 2131558628;

		public static final int qihoo_accounts_dialog_do_toast = 2131558629;

		public static final int qihoo_accounts_dialog_doing = 2131558630;

		public static final int qihoo_accounts_dialog_prompt = 2131558631;

		public static final int qihoo_accounts_layout_special_full_title = 2131558632;

		public static final int qihoo_accounts_other_login_item = 2131558633;

		public static final int qihoo_accounts_overseas_login_protocol = 2131558634;

		public static final int qihoo_accounts_popup_webview_activity = 2131558635;

		public static final int qihoo_accounts_qaet_item = 2131558636;

		public static final int qihoo_accounts_qaet_view = 2131558637;

		public static final int qihoo_accounts_register_protocol = 2131558638;

		public static final int qihoo_accounts_sms_login_protocol = 2131558639;

		public static final int qihoo_accounts_special_top_title = 2131558640;

		public static final int qihoo_accounts_special_top_title_new = 2131558641;

		public static final int qihoo_accounts_top_title = 2131558642;

		public static final int qihoo_accounts_top_title_new = 2131558643;

		public static final int qihoo_accounts_webview_top_title = 2131558644;

		public static final int qihoo_umc_login_authority = 2131558646;

		public static final int qihoo_umc_login_protocol = 2131558647;

		public static final int sec_way_view = 2131558657;

		public static final int sms_code_input_view = 2131558675;

		public static final int umcsdk_protocol_webview = 2131558691;

		public static final int umcsdk_title = 2131558692;

		public static final int umcsdk_webview_progressbar = 2131558693;

		public static final int view_dialog_qihoo_account_common_prompt_dialog = 2131558694;

		public static final int view_dialog_qihoo_account_other_login_view = 2131558695;

		public static final int view_fragment_bind_mobile = 2131558696;

		public static final int view_fragment_captcha_verify = 2131558697;

		public static final int view_fragment_complete_user_info = 2131558698;

		public static final int view_fragment_complete_user_info_email = 2131558699;

		public static final int view_fragment_complete_user_info_email_input = 2131558700;

		public static final int view_fragment_complete_user_info_input = 2131558701;

		public static final int view_fragment_complete_user_info_phone = 2131558702;

		public static final int view_fragment_complete_userinfo_enter = 2131558703;

		public static final int view_fragment_country_select = 2131558704;

		public static final int view_fragment_email_register = 2131558705;

		public static final int view_fragment_email_register_input = 2131558706;

		public static final int view_fragment_find_pwd = 2131558707;

		public static final int view_fragment_find_pwd_email = 2131558708;

		public static final int view_fragment_find_pwd_email_input = 2131558709;

		public static final int view_fragment_find_pwd_enter = 2131558710;

		public static final int view_fragment_find_pwd_input = 2131558711;

		public static final int view_fragment_loading_empty = 2131558712;

		public static final int view_fragment_mobile_register = 2131558713;

		public static final int view_fragment_mobile_register_input = 2131558714;

		public static final int view_fragment_modify_bind_mobile = 2131558715;

		public static final int view_fragment_modify_email = 2131558716;

		public static final int view_fragment_modify_pwd = 2131558717;

		public static final int view_fragment_modify_pwd_email = 2131558718;

		public static final int view_fragment_modify_pwd_enter = 2131558719;

		public static final int view_fragment_multi_bind = 2131558720;

		public static final int view_fragment_os_qihoo_account_login_view = 2131558721;

		public static final int view_fragment_overseas_email_register_input = 2131558722;

		public static final int view_fragment_overseas_login_view = 2131558723;

		public static final int view_fragment_overseas_mobile_register_input = 2131558724;

		public static final int view_fragment_overseas_phone_password_login = 2131558725;

		public static final int view_fragment_overseas_sms_phone_view = 2131558726;

		public static final int view_fragment_passive_login = 2131558727;

		public static final int view_fragment_phone_password_login = 2131558728;

		public static final int view_fragment_qihoo_account_login_view = 2131558729;

		public static final int view_fragment_register_email_active = 2131558730;

		public static final int view_fragment_sec_ways = 2131558731;

		public static final int view_fragment_sms_phone_login_view = 2131558732;

		public static final int view_fragment_sms_phone_verify_view = 2131558733;

		public static final int view_fragment_sms_phone_view = 2131558734;

		public static final int view_fragment_sms_verify = 2131558735;

		public static final int view_fragment_umc_login_view = 2131558736;

		public static final int view_fragment_verify_sec_way_email = 2131558737;

		public static final int view_fragment_webview = 2131558738;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131951661;

		public static final int language = 2131951850;

		public static final int qihoo_account_overseas_title = 2131951940;

		public static final int qihoo_account_overseas_title_or = 2131951941;

		public static final int qihoo_account_overseas_title_sub = 2131951942;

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

		public static final int qihoo_accounts_setting_toast_bind_success = 2131952205;

		public static final int qihoo_accounts_setting_toast_modify_success = 2131952208;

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

		public static final int qihoo_ct_login_license = 2131952295;

		public static final int qihoo_ct_login_protocol_web_title = 2131952296;

		public static final int qihoo_quick_login_auth_failed = 2131952297;

		public static final int qihoo_umc_login_jump_btn = 2131952298;

		public static final int qihoo_umc_login_license_tips_end = 2131952300;

		public static final int qihoo_umc_login_license_tips_middle = 2131952301;

		public static final int qihoo_umc_login_license_tips_start = 2131952302;

		public static final int qihoo_umc_login_main_btn = 2131952303;

		public static final int qihoo_umc_login_scrip_default = 2131952305;

		public static final int quc_lang = 2131952309;

		public static final int umcsdk_login = 2131952363;

		public static final int umcsdk_switch_account = 2131952364;
	}

	public static final class style {
		private style() {
		}

		public static final int AppButtonStyle = 2132017160;

		public static final int BaseQihooAccountTextViewStyle = 2132017377;

		public static final int BaseQihooAccountsDialog = 2132017378;

		public static final int CmTheme = 2132017384;

		public static final int CommonBaseTheme = 2132017385;

		public static final int CommonTheme = 2132017386;

		public static final int DropDownListViewStyle = 2132017387;

		public static final int NoAnimation = 2132017432;

		public static final int QihooAccountEmptyDialog = 2132017450;

		public static final int QihooAccountsLogin = 2132017457;

		public static final int QihooPassiveDialog = 2132017458;

		public static final int WindowAnimationStyle = 2132017908;

		public static final int qihoo_accounts_country_group_item_style = 2132017917;

		public static final int qihoo_accounts_country_item_style = 2132017918;

		public static final int qihoo_accounts_country_item_zone_style = 2132017919;

		public static final int qihoo_accounts_dialog_style = 2132017920;

		public static final int qihoo_accounts_input_edit_style = 2132017921;

		public static final int qihoo_accounts_input_edit_style_new = 2132017922;

		public static final int qihoo_accounts_input_item_style = 2132017923;

		public static final int qihoo_accounts_input_item_style_account = 2132017924;

		public static final int qihoo_accounts_input_item_style_new = 2132017925;

		public static final int qihoo_accounts_input_root_bg_style = 2132017926;

		public static final int qihoo_accounts_jump_btn_style = 2132017927;

		public static final int qihoo_accounts_landscape_style = 2132017928;

		public static final int qihoo_accounts_main_bottom_btn_style = 2132017929;

		public static final int qihoo_accounts_main_btn_border_style = 2132017930;

		public static final int qihoo_accounts_main_btn_style = 2132017931;

		public static final int qihoo_accounts_mdf_pwd_btn_border_style = 2132017932;

		public static final int qihoo_accounts_overseas_btn_style = 2132017933;

		public static final int qihoo_accounts_sec_btn_style = 2132017934;

		public static final int qihoo_accounts_sec_way_content_style = 2132017935;

		public static final int qihoo_accounts_sec_way_label_style = 2132017936;

		public static final int qihoo_accounts_sec_ways_verify_line = 2132017937;

		public static final int qihoo_accounts_special_title = 2132017938;

		public static final int qihoo_accounts_special_title_sub = 2132017939;

		public static final int qihoo_accounts_sub_title_style = 2132017940;

		public static final int qihoo_accounts_top_tips_style = 2132017941;

		public static final int qihoo_accounts_top_title_back_style = 2132017942;

		public static final int qihoo_accounts_top_title_back_style_new = 2132017943;

		public static final int qihoo_accounts_top_title_right_style = 2132017944;

		public static final int qihoo_accounts_top_title_right_style_new = 2132017945;

		public static final int qihoo_accounts_top_title_right_text_style = 2132017946;

		public static final int qihoo_accounts_top_title_right_text_style_new = 2132017947;

		public static final int qihoo_accounts_top_title_style = 2132017948;

		public static final int qihoo_accounts_top_title_style_new = 2132017949;

		public static final int qihoo_accounts_top_title_text_style = 2132017950;

		public static final int qihoo_accounts_top_title_text_style_new = 2132017951;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] QHRelativeLayout = {
			2130969201, 2130969202
		};

		public static final int QHRelativeLayout_layout_parent_horizontal_percent = 0;

		public static final int QHRelativeLayout_layout_parent_vertical_percent = 1;

		public static final int[] QihooAccountCheckBox = {
			16843119
		};

		public static final int QihooAccountCheckBox_android_drawableLeft = 0;

		public static final int[] QihooAccountImageView = {
			16843033
		};

		public static final int QihooAccountImageView_android_src = 0;

		public static final int[] QihooAccountListView = {
			16843049
		};

		public static final int QihooAccountListView_android_divider = 0;

		public static final int[] QihooAccountProgressBar = {
			16843067
		};

		public static final int QihooAccountProgressBar_android_indeterminateDrawable = 0;

		public static final int[] QihooAccountTextView = {
			16842904, 16842906, 16843087, 16843088
		};

		public static final int QihooAccountTextView_android_hint = 3;

		public static final int QihooAccountTextView_android_text = 2;

		public static final int QihooAccountTextView_android_textColor = 0;

		public static final int QihooAccountTextView_android_textColorHint = 1;

		public static final int[] QihooAccountView = {
			16842964
		};

		public static final int QihooAccountView_android_background = 0;

		public static final int[] RcLayout = {
			2130968843, 2130968844, 2130968845, 2130968857, 2130968858, 2130969062
		};

		public static final int RcLayout_corner = 0;

		public static final int RcLayout_cornerBottomLeft = 1;

		public static final int RcLayout_cornerBottomRight = 2;

		public static final int RcLayout_cornerTopLeft = 3;

		public static final int RcLayout_cornerTopRight = 4;

		public static final int RcLayout_isCircle = 5;

		public static final int[] SpringLayout = {
			2130969291, 2130969293
		};

		public static final int[] SpringLayout_Layout = {
			2130969104, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969117, 2130969121, 2130969122, 2130969123, 2130969124, 2130969186, 2130969203, 2130969204, 2130969208, 2130969209, 2130969210
		};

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
