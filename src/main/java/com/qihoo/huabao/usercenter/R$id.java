/*
 * Holds a set of named int constants and nothing else: no state that changes, no methods to call,
 * and no instances. Other code reads a value by its name to get a fixed number. All 690 values
 * begin with 0x7f0a and differ only in their low 16 bits, from 0x7f0a0001 up to 0x7f0a0486. They
 * rise strictly from the top of the file to the bottom, with gaps between some neighbours. Each
 * field is a compile-time constant, so a class that reads one gets the number built into its own
 * code when that class is compiled.
 */
package com.qihoo.huabao.usercenter;

/**
 * The class is final, so nothing can extend it. Every member is a static int field, so code
 * reaches the values as R$id.name without an instance. Because each field is a constant
 * expression, its name can also be a case label in a switch on an int.
 */
public final class R$id {
  /**
   * This is the lowest value in the class. Names that start with capital letters come before the
   * lowercase ones because in character codes 'A' to 'Z' (65 to 90) sort ahead of 'a' to 'z' (97
   * to 122). For example, TOP_START (0x7f0a0016) comes just before accelerate (0x7f0a0017).
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * The numbers are not contiguous. BOTTOM_START is 0x7f0a0002 and this one is 0x7f0a000c, so the
   * nine values 0x7f0a0003 through 0x7f0a000b belong to no field here. Adding one to a neighbour's
   * value does not give the next field's value.
   */
  public static final int NO_DEBUG = 0x7f0a000c;

  /**
   * A field may share its spelling with a Java type name. Java keeps field names and type names
   * apart, so R$id.ProgressBar is just this int.
   */
  public static final int ProgressBar = 0x7f0a000d;

  public static final int RefreshLinear = 0x7f0a000f;

  public static final int SHOW_ALL = 0x7f0a0011;

  public static final int SHOW_PATH = 0x7f0a0012;

  public static final int SHOW_PROGRESS = 0x7f0a0013;

  public static final int TOP_END = 0x7f0a0015;

  public static final int TOP_START = 0x7f0a0016;

  public static final int accelerate = 0x7f0a0017;

  public static final int accessibility_action_clickable_span = 0x7f0a0018;

  /**
   * The 32 numbered fields take the consecutive values 0x7f0a0019 to 0x7f0a0038. They are ordered
   * by the text of their names, not by the number in the name.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0019;

  public static final int accessibility_custom_action_1 = 0x7f0a001a;

  /**
   * Text order puts _10 directly after _1. So _1 is 0x7f0a001a and _10 is 0x7f0a001b, while _2
   * comes only after _19.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a001b;

  public static final int accessibility_custom_action_11 = 0x7f0a001c;

  public static final int accessibility_custom_action_12 = 0x7f0a001d;

  public static final int accessibility_custom_action_13 = 0x7f0a001e;

  public static final int accessibility_custom_action_14 = 0x7f0a001f;

  public static final int accessibility_custom_action_15 = 0x7f0a0020;

  public static final int accessibility_custom_action_16 = 0x7f0a0021;

  public static final int accessibility_custom_action_17 = 0x7f0a0022;

  public static final int accessibility_custom_action_18 = 0x7f0a0023;

  public static final int accessibility_custom_action_19 = 0x7f0a0024;

  /**
   * Worked example: _2 is 0x7f0a0019 + 12 = 0x7f0a0025. The twelve names _0, _1 and _10 through
   * _19 all come before it.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0025;

  public static final int accessibility_custom_action_20 = 0x7f0a0026;

  public static final int accessibility_custom_action_21 = 0x7f0a0027;

  public static final int accessibility_custom_action_22 = 0x7f0a0028;

  public static final int accessibility_custom_action_23 = 0x7f0a0029;

  public static final int accessibility_custom_action_24 = 0x7f0a002a;

  public static final int accessibility_custom_action_25 = 0x7f0a002b;

  public static final int accessibility_custom_action_26 = 0x7f0a002c;

  public static final int accessibility_custom_action_27 = 0x7f0a002d;

  public static final int accessibility_custom_action_28 = 0x7f0a002e;

  public static final int accessibility_custom_action_29 = 0x7f0a002f;

  public static final int accessibility_custom_action_3 = 0x7f0a0030;

  public static final int accessibility_custom_action_30 = 0x7f0a0031;

  public static final int accessibility_custom_action_31 = 0x7f0a0032;

  public static final int accessibility_custom_action_4 = 0x7f0a0033;

  public static final int accessibility_custom_action_5 = 0x7f0a0034;

  public static final int accessibility_custom_action_6 = 0x7f0a0035;

  public static final int accessibility_custom_action_7 = 0x7f0a0036;

  public static final int accessibility_custom_action_8 = 0x7f0a0037;

  /**
   * The last of the run is 0x7f0a0038 = 0x7f0a0019 + 31. It is the 32nd value for suffixes 0
   * through 31, and the next field carries on at 0x7f0a0039 with no gap.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a0038;

  public static final int account_info_layout = 0x7f0a0039;

  public static final int account_login_btn = 0x7f0a003a;

  public static final int action0 = 0x7f0a003b;

  public static final int actionDown = 0x7f0a003c;

  public static final int actionDownUp = 0x7f0a003d;

  public static final int actionUp = 0x7f0a003e;

  public static final int action_bar = 0x7f0a003f;

  public static final int action_bar_activity_content = 0x7f0a0040;

  public static final int action_bar_container = 0x7f0a0041;

  public static final int action_bar_root = 0x7f0a0042;

  public static final int action_bar_spinner = 0x7f0a0043;

  public static final int action_bar_subtitle = 0x7f0a0044;

  public static final int action_bar_title = 0x7f0a0045;

  public static final int action_container = 0x7f0a0046;

  public static final int action_context_bar = 0x7f0a0047;

  public static final int action_divider = 0x7f0a0048;

  public static final int action_image = 0x7f0a0049;

  public static final int action_menu_divider = 0x7f0a004a;

  public static final int action_menu_presenter = 0x7f0a004b;

  public static final int action_mode_bar = 0x7f0a004c;

  public static final int action_mode_bar_stub = 0x7f0a004d;

  public static final int action_mode_close_button = 0x7f0a004e;

  public static final int action_text = 0x7f0a004f;

  public static final int actions = 0x7f0a0050;

  public static final int activity_chooser_view_content = 0x7f0a0051;

  public static final int add = 0x7f0a0052;

  public static final int add_accounts_dialog_btn_layout = 0x7f0a0053;

  public static final int add_accounts_dialog_error_message_text = 0x7f0a0054;

  public static final int add_accounts_dialog_toast_message_text = 0x7f0a0055;

  public static final int add_no_more_view = 0x7f0a0056;

  public static final int alertTitle = 0x7f0a0057;

  public static final int aligned = 0x7f0a0058;

  public static final int allStates = 0x7f0a005a;

  public static final int animateToEnd = 0x7f0a005f;

  public static final int animateToStart = 0x7f0a0060;

  public static final int antiClockwise = 0x7f0a0061;

  public static final int anticipate = 0x7f0a0062;

  public static final int asConfigured = 0x7f0a0064;

  public static final int async = 0x7f0a0065;

  public static final int auth_login_icon = 0x7f0a0066;

  public static final int auth_login_input_layout = 0x7f0a0067;

  public static final int auth_login_input_title_layout = 0x7f0a0068;

  public static final int auth_login_layout = 0x7f0a0069;

  public static final int auth_login_line = 0x7f0a006a;

  public static final int auth_login_text = 0x7f0a006b;

  public static final int auth_login_text_bg = 0x7f0a006c;

  public static final int auto = 0x7f0a0072;

  public static final int autoComplete = 0x7f0a0073;

  public static final int autoCompleteToEnd = 0x7f0a0074;

  public static final int autoCompleteToStart = 0x7f0a0075;

  public static final int automatic = 0x7f0a0076;

  public static final int baseline = 0x7f0a007a;

  public static final int bestChoice = 0x7f0a007d;

  public static final int bind_btn = 0x7f0a0080;

  public static final int blank_raw = 0x7f0a0081;

  public static final int blocking = 0x7f0a0082;

  public static final int bottom = 0x7f0a0084;

  public static final int bottom_button = 0x7f0a0085;

  public static final int bounce = 0x7f0a0086;

  public static final int btn = 0x7f0a008a;

  public static final int btn_cancel = 0x7f0a008b;

  public static final int btn_confirm = 0x7f0a008c;

  /**
   * button1 (0x7f0a0096) and button2 (0x7f0a0098) are not adjacent. button1_content sorts between
   * them and takes 0x7f0a0097.
   */
  public static final int button1 = 0x7f0a0096;

  public static final int button1_content = 0x7f0a0097;

  public static final int button2 = 0x7f0a0098;

  public static final int button2_content = 0x7f0a0099;

  public static final int buttonPanel = 0x7f0a009a;

  public static final int callMeasure = 0x7f0a009d;

  public static final int cancel = 0x7f0a009e;

  public static final int cancel_action = 0x7f0a009f;

  public static final int cancel_button = 0x7f0a00a0;

  public static final int carryVelocity = 0x7f0a00a1;

  public static final int center = 0x7f0a00a4;

  public static final int centerCrop = 0x7f0a00a5;

  public static final int centerInside = 0x7f0a00a6;

  /**
   * chain (0x7f0a00a9) sorts before chain2 (0x7f0a00aa) because a name that is a prefix of another
   * comes first.
   */
  public static final int chain = 0x7f0a00a9;

  public static final int chain2 = 0x7f0a00aa;

  public static final int checkbox = 0x7f0a00ac;

  public static final int checked = 0x7f0a00ad;

  public static final int chip = 0x7f0a00ae;

  public static final int chip1 = 0x7f0a00af;

  public static final int chip2 = 0x7f0a00b0;

  public static final int chip3 = 0x7f0a00b1;

  public static final int chip_group = 0x7f0a00b2;

  public static final int chronometer = 0x7f0a00b3;

  public static final int cl_creator_wallpager_item = 0x7f0a00bb;

  public static final int cl_flowing_item = 0x7f0a00bd;

  public static final int clear_text = 0x7f0a00d4;

  public static final int clockwise = 0x7f0a00d7;

  public static final int close_btn = 0x7f0a00d8;

  public static final int close_img = 0x7f0a00d9;

  public static final int closest = 0x7f0a00da;

  public static final int comment_retry_btn = 0x7f0a00df;

  public static final int common_goto_essential = 0x7f0a00e0;

  public static final int common_loading_content = 0x7f0a00e1;

  public static final int common_not_content = 0x7f0a00e3;

  public static final int common_not_content_header = 0x7f0a00e4;

  public static final int common_not_content_msg = 0x7f0a00e5;

  public static final int common_refresh_retry = 0x7f0a00e6;

  public static final int common_refresh_retry_content = 0x7f0a00e7;

  public static final int complete_email_btn = 0x7f0a00e8;

  public static final int complete_layout = 0x7f0a00e9;

  public static final int complete_phone_btn = 0x7f0a00ea;

  public static final int confirm_button = 0x7f0a00eb;

  public static final int constraint = 0x7f0a00ed;

  public static final int container = 0x7f0a00ee;

  public static final int content = 0x7f0a00ef;

  public static final int content1 = 0x7f0a00f0;

  public static final int content2 = 0x7f0a00f1;

  public static final int contentPanel = 0x7f0a00f2;

  public static final int context = 0x7f0a00f3;

  public static final int continue_btn = 0x7f0a00f4;

  public static final int continuousVelocity = 0x7f0a00f5;

  public static final int coordinator = 0x7f0a00f6;

  public static final int cos = 0x7f0a00f7;

  public static final int country_code_layout = 0x7f0a00f8;

  public static final int currentState = 0x7f0a00fc;

  public static final int custom = 0x7f0a00fd;

  public static final int customPanel = 0x7f0a00fe;

  public static final int cut = 0x7f0a00ff;

  public static final int dataBinding = 0x7f0a0100;

  public static final int date_picker_actions = 0x7f0a0101;

  public static final int decelerate = 0x7f0a0102;

  public static final int decelerateAndComplete = 0x7f0a0103;

  public static final int decor_content_parent = 0x7f0a0104;

  public static final int default_activity_button = 0x7f0a0105;

  public static final int deltaRelative = 0x7f0a0106;

  public static final int design_bottom_sheet = 0x7f0a0108;

  public static final int design_menu_item_action_area = 0x7f0a0109;

  public static final int design_menu_item_action_area_stub = 0x7f0a010a;

  public static final int design_menu_item_text = 0x7f0a010b;

  public static final int design_navigation_view = 0x7f0a010c;

  public static final int dialog_button = 0x7f0a010d;

  public static final int dialog_cancel_btn = 0x7f0a010e;

  public static final int dialog_rotate_layout = 0x7f0a0117;

  public static final int dialog_rotate_text = 0x7f0a0118;

  public static final int dialog_title = 0x7f0a0119;

  public static final int download_tip = 0x7f0a0120;

  public static final int dragAnticlockwise = 0x7f0a0121;

  public static final int dragClockwise = 0x7f0a0122;

  public static final int dragDown = 0x7f0a0123;

  public static final int dragEnd = 0x7f0a0124;

  public static final int dragLeft = 0x7f0a0125;

  public static final int dragRight = 0x7f0a0126;

  public static final int dragStart = 0x7f0a0127;

  public static final int dragUp = 0x7f0a0128;

  public static final int dropdown_menu = 0x7f0a0129;

  public static final int easeIn = 0x7f0a012a;

  public static final int easeInOut = 0x7f0a012b;

  public static final int easeOut = 0x7f0a012c;

  public static final int east = 0x7f0a012d;

  public static final int edit_query = 0x7f0a012e;

  public static final int email_register_btn = 0x7f0a012f;

  public static final int end = 0x7f0a0131;

  public static final int end_padder = 0x7f0a0132;

  public static final int error_layout = 0x7f0a0135;

  public static final int error_view = 0x7f0a0136;

  /**
   * There is a wide gap before this value. error_view is 0x7f0a0136 and this field is 0x7f0a016a,
   * so 0x16a - 0x136 - 1 = 51 values in between are unused here.
   */
  public static final int expand_activities_button = 0x7f0a016a;

  public static final int expanded_menu = 0x7f0a016b;

  public static final int fade = 0x7f0a016c;

  public static final int fill = 0x7f0a016d;

  public static final int filled = 0x7f0a0170;

  public static final int fitCenter = 0x7f0a0172;

  public static final int fitEnd = 0x7f0a0173;

  public static final int fitStart = 0x7f0a0174;

  public static final int fitXY = 0x7f0a0176;

  public static final int fixed = 0x7f0a0177;

  public static final int flip = 0x7f0a017c;

  public static final int floating = 0x7f0a017d;

  public static final int focusCrop = 0x7f0a0180;

  public static final int footer_refresh_retry = 0x7f0a0181;

  public static final int footer_view = 0x7f0a0182;

  public static final int forever = 0x7f0a0183;

  public static final int frost = 0x7f0a0187;

  public static final int ghost_view = 0x7f0a018a;

  public static final int ghost_view_holder = 0x7f0a018b;

  public static final int glide_custom_view_target_tag = 0x7f0a018c;

  public static final int gone = 0x7f0a018d;

  public static final int group_divider = 0x7f0a0190;

  public static final int hardware = 0x7f0a0193;

  public static final int home = 0x7f0a0197;

  public static final int honorRequest = 0x7f0a0199;

  public static final int horizontal_only = 0x7f0a019a;

  public static final int icon = 0x7f0a019b;

  public static final int icon_group = 0x7f0a019c;

  public static final int icon_triangle = 0x7f0a019d;

  public static final int ignore = 0x7f0a019f;

  public static final int ignoreRequest = 0x7f0a01a0;

  public static final int image = 0x7f0a01a1;

  public static final int img_close = 0x7f0a01a2;

  public static final int img_email_icon = 0x7f0a01a4;

  public static final int img_phone_icon = 0x7f0a01a6;

  public static final int immediateStop = 0x7f0a01a7;

  public static final int included = 0x7f0a01a8;

  public static final int info = 0x7f0a01a9;

  public static final int input_clear_btn = 0x7f0a01aa;

  public static final int input_content_et = 0x7f0a01ab;

  public static final int input_name_et = 0x7f0a01ac;

  public static final int input_text_count = 0x7f0a01ad;

  public static final int input_tips = 0x7f0a01ae;

  public static final int invisible = 0x7f0a01af;

  public static final int italic = 0x7f0a01b0;

  public static final int item_touch_helper_previous_elevation = 0x7f0a01b1;

  public static final int iv_flowing_cover = 0x7f0a01c0;

  public static final int iv_flowing_img = 0x7f0a01c1;

  public static final int iv_flowing_right = 0x7f0a01c2;

  public static final int iv_flowing_text = 0x7f0a01c3;

  public static final int iv_icon = 0x7f0a01c8;

  /**
   * A second wide gap: iv_icon is 0x7f0a01c8 and this field is 0x7f0a01f3, leaving 0x1f3 - 0x1c8 -
   * 1 = 42 unused values.
   */
  public static final int jumpToEnd = 0x7f0a01f3;

  public static final int jumpToStart = 0x7f0a01f4;

  public static final int labeled = 0x7f0a01f7;

  public static final int largeLabel = 0x7f0a01f8;

  public static final int last_auth_login_icon = 0x7f0a01f9;

  public static final int lay_down = 0x7f0a01fa;

  public static final int layout = 0x7f0a01fb;

  public static final int layout_auth_login_view = 0x7f0a01fc;

  public static final int left = 0x7f0a01fd;

  public static final int left_label = 0x7f0a01fe;

  /**
   * line1 (0x7f0a0201) and line3 (0x7f0a0202) are consecutive even though no line2 field exists.
   * The values follow the fields that are present, not the digits in their names.
   */
  public static final int line1 = 0x7f0a0201;

  public static final int line3 = 0x7f0a0202;

  public static final int linear = 0x7f0a0203;

  public static final int listMode = 0x7f0a0204;

  public static final int list_item = 0x7f0a0205;

  public static final int list_view = 0x7f0a0206;

  public static final int loading = 0x7f0a0217;

  public static final int loading_content = 0x7f0a0218;

  public static final int loading_error_img = 0x7f0a0219;

  public static final int loading_mine_none_img = 0x7f0a021b;

  public static final int loading_more_layout = 0x7f0a021c;

  public static final int loading_tips = 0x7f0a0220;

  public static final int loading_view = 0x7f0a0222;

  public static final int login_btn = 0x7f0a0226;

  public static final int login_ll = 0x7f0a0227;

  public static final int login_way_layout = 0x7f0a0228;

  public static final int logo = 0x7f0a0229;

  public static final int lottie_layer_name = 0x7f0a022a;

  public static final int mask_email = 0x7f0a022c;

  public static final int mask_email_layout = 0x7f0a022d;

  public static final int mask_mobile = 0x7f0a022e;

  public static final int mask_mobile_layout = 0x7f0a022f;

  public static final int masked = 0x7f0a0230;

  public static final int match_constraint = 0x7f0a0231;

  public static final int match_parent = 0x7f0a0232;

  public static final int media_actions = 0x7f0a0233;

  public static final int message = 0x7f0a0236;

  public static final int mid_line = 0x7f0a0239;

  public static final int middle = 0x7f0a023a;

  public static final int mine_wallpaper_empty_view = 0x7f0a023e;

  public static final int mini = 0x7f0a023f;

  public static final int mobile_register_btn = 0x7f0a0241;

  public static final int month_grid = 0x7f0a0245;

  public static final int month_navigation_bar = 0x7f0a0246;

  public static final int month_navigation_fragment_toggle = 0x7f0a0247;

  public static final int month_navigation_next = 0x7f0a0248;

  public static final int month_navigation_previous = 0x7f0a0249;

  public static final int month_title = 0x7f0a024a;

  public static final int motion_base = 0x7f0a024d;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a024e;

  public static final int mtrl_calendar_days_of_week = 0x7f0a024f;

  public static final int mtrl_calendar_frame = 0x7f0a0250;

  public static final int mtrl_calendar_main_pane = 0x7f0a0251;

  public static final int mtrl_calendar_months = 0x7f0a0252;

  public static final int mtrl_calendar_selection_frame = 0x7f0a0253;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a0254;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a0255;

  public static final int mtrl_card_checked_layer_id = 0x7f0a0256;

  public static final int mtrl_child_content_container = 0x7f0a0257;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a0258;

  public static final int mtrl_motion_snapshot_view = 0x7f0a0259;

  public static final int mtrl_picker_fullscreen = 0x7f0a025a;

  public static final int mtrl_picker_header = 0x7f0a025b;

  public static final int mtrl_picker_header_selection_text = 0x7f0a025c;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a025d;

  public static final int mtrl_picker_header_toggle = 0x7f0a025e;

  public static final int mtrl_picker_text_input_date = 0x7f0a025f;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a0260;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a0261;

  public static final int mtrl_picker_title_text = 0x7f0a0262;

  public static final int multi_line_input_layout = 0x7f0a0263;

  public static final int multiply = 0x7f0a0265;

  public static final int navigation_header_container = 0x7f0a0269;

  public static final int network_error_img = 0x7f0a026d;

  public static final int neverCompleteToEnd = 0x7f0a026f;

  public static final int neverCompleteToStart = 0x7f0a0270;

  public static final int new_login_way_container = 0x7f0a0271;

  public static final int next_btn = 0x7f0a0272;

  public static final int noState = 0x7f0a0274;

  public static final int no_more_view = 0x7f0a0275;

  public static final int none = 0x7f0a0276;

  public static final int normal = 0x7f0a0277;

  public static final int north = 0x7f0a0278;

  public static final int notification_background = 0x7f0a0279;

  public static final int notification_main_column = 0x7f0a027a;

  public static final int notification_main_column_container = 0x7f0a027b;

  public static final int off = 0x7f0a027d;

  public static final int old_login_way_container = 0x7f0a027e;

  public static final int on = 0x7f0a027f;

  public static final int onAttachStateChangeListener = 0x7f0a0280;

  public static final int onDateChanged = 0x7f0a0281;

  public static final int open_header_view = 0x7f0a0284;

  public static final int open_loading_group = 0x7f0a0285;

  public static final int open_rl_container = 0x7f0a0286;

  public static final int option_one_btn = 0x7f0a0287;

  public static final int option_two_btn = 0x7f0a0288;

  public static final int other_way_btn = 0x7f0a0289;

  public static final int outline = 0x7f0a028a;

  public static final int overshoot = 0x7f0a028b;

  public static final int packed = 0x7f0a028c;

  public static final int parallax = 0x7f0a028d;

  public static final int parent = 0x7f0a028e;

  public static final int parentPanel = 0x7f0a028f;

  public static final int parentRelative = 0x7f0a0290;

  public static final int parent_matrix = 0x7f0a0291;

  public static final int password_toggle = 0x7f0a0292;

  public static final int path = 0x7f0a0293;

  public static final int pathRelative = 0x7f0a0294;

  public static final int percent = 0x7f0a0296;

  public static final int phone_label = 0x7f0a0297;

  public static final int picker_options_layout = 0x7f0a0298;

  public static final int picker_options_one = 0x7f0a0299;

  public static final int picker_options_three = 0x7f0a029a;

  public static final int picker_options_two = 0x7f0a029b;

  public static final int pickerview_cancel_btn = 0x7f0a029c;

  public static final int pickerview_submit_btn = 0x7f0a029d;

  public static final int pickerview_title = 0x7f0a029e;

  public static final int pickerview_topbar_layout = 0x7f0a029f;

  public static final int pin = 0x7f0a02a0;

  public static final int portocol_layout = 0x7f0a02a2;

  public static final int position = 0x7f0a02a3;

  public static final int postLayout = 0x7f0a02a4;

  public static final int progress = 0x7f0a02a5;

  public static final int progress_circular = 0x7f0a02a6;

  public static final int progress_horizontal = 0x7f0a02a7;

  public static final int prompt_content_view = 0x7f0a02a8;

  public static final int protocol_checkbox = 0x7f0a02a9;

  public static final int protocol_content = 0x7f0a02aa;

  public static final int protocol_layout = 0x7f0a02ab;

  public static final int pull_out = 0x7f0a02ae;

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

  public static final int qihoo_accounts_list = 0x7f0a02d1;

  public static final int qihoo_accounts_login_btn = 0x7f0a02d2;

  public static final int qihoo_accounts_login_but_list = 0x7f0a02d3;

  public static final int qihoo_accounts_login_way_icon = 0x7f0a02d4;

  public static final int qihoo_accounts_login_way_text = 0x7f0a02d5;

  public static final int qihoo_accounts_main_login_btn = 0x7f0a02d6;

  public static final int qihoo_accounts_main_login_btn_img = 0x7f0a02d7;

  public static final int qihoo_accounts_main_login_btn_show_name = 0x7f0a02d8;

  public static final int qihoo_accounts_other_accounts_login = 0x7f0a02d9;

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

  public static final int qihoo_accounts_sso_login_name = 0x7f0a0303;

  public static final int qihoo_accounts_text_layout = 0x7f0a0304;

  public static final int qihoo_accounts_title_des = 0x7f0a0305;

  public static final int qihoo_accounts_title_exit = 0x7f0a0306;

  public static final int qihoo_accounts_title_logo = 0x7f0a0307;

  public static final int qihoo_accounts_top_back = 0x7f0a0308;

  public static final int qihoo_accounts_top_close = 0x7f0a0309;

  public static final int qihoo_accounts_top_loading = 0x7f0a030a;

  public static final int qihoo_accounts_top_plus_img = 0x7f0a030b;

  public static final int qihoo_accounts_top_right = 0x7f0a030c;

  public static final int qihoo_accounts_top_right_text = 0x7f0a030d;

  public static final int qihoo_accounts_top_save_btn = 0x7f0a030e;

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

  public static final int radio = 0x7f0a0324;

  public static final int rectangles = 0x7f0a0326;

  /**
   * recyclerView (0x7f0a0327) and recycler_view (0x7f0a0328) are separate constants that differ
   * only in one character. 'V' (86) sorts before '_' (95). Passing one where the other is expected
   * gives a different number.
   */
  public static final int recyclerView = 0x7f0a0327;

  public static final int recycler_view = 0x7f0a0328;

  public static final int register_btn = 0x7f0a032a;

  public static final int register_email_addr = 0x7f0a032b;

  public static final int register_email_submit = 0x7f0a032c;

  public static final int register_email_tip = 0x7f0a032d;

  public static final int reset_email_btn = 0x7f0a032f;

  public static final int reset_pwd_btn = 0x7f0a0330;

  public static final int reset_pwd_email_btn = 0x7f0a0331;

  public static final int reset_pwd_phone_btn = 0x7f0a0332;

  public static final int restart = 0x7f0a0333;

  public static final int retry_text_view = 0x7f0a0334;

  public static final int reverse = 0x7f0a0335;

  public static final int reverseSawtooth = 0x7f0a0336;

  public static final int right = 0x7f0a0337;

  public static final int right_icon = 0x7f0a0338;

  public static final int right_side = 0x7f0a0339;

  public static final int rigster_email_active_tip = 0x7f0a033a;

  public static final int root = 0x7f0a033b;

  public static final int root_content = 0x7f0a033c;

  public static final int root_content_bottom = 0x7f0a033d;

  public static final int rounded = 0x7f0a033e;

  /**
   * row_index_key (0x7f0a0340) and rv_mobile (0x7f0a0347) are not adjacent in value: six numbers
   * between them, 0x341 through 0x346, are unused.
   */
  public static final int row_index_key = 0x7f0a0340;

  public static final int rv_mobile = 0x7f0a0347;

  public static final int save_non_transition_alpha = 0x7f0a034c;

  public static final int save_overlay_view = 0x7f0a034d;

  public static final int sawtooth = 0x7f0a034e;

  public static final int scale = 0x7f0a034f;

  public static final int screen = 0x7f0a0350;

  public static final int scrollIndicatorDown = 0x7f0a0352;

  public static final int scrollIndicatorUp = 0x7f0a0353;

  public static final int scrollView = 0x7f0a0354;

  public static final int scrollable = 0x7f0a0355;

  public static final int search_badge = 0x7f0a0356;

  public static final int search_bar = 0x7f0a0357;

  public static final int search_button = 0x7f0a0358;

  public static final int search_close_btn = 0x7f0a0359;

  public static final int search_edit_frame = 0x7f0a035a;

  public static final int search_empty_content = 0x7f0a035b;

  public static final int search_empty_img = 0x7f0a035c;

  public static final int search_go_btn = 0x7f0a035d;

  public static final int search_mag_icon = 0x7f0a035e;

  public static final int search_plate = 0x7f0a035f;

  public static final int search_src_text = 0x7f0a0361;

  public static final int search_voice_btn = 0x7f0a0363;

  public static final int sec_ways_container = 0x7f0a0364;

  public static final int sec_ways_tips = 0x7f0a0365;

  public static final int select_dialog_listview = 0x7f0a0366;

  public static final int select_item_bt = 0x7f0a0367;

  public static final int select_item_username = 0x7f0a0368;

  public static final int selected = 0x7f0a0369;

  public static final int selected_sec_way_email = 0x7f0a036a;

  public static final int send_sms_btn = 0x7f0a036b;

  public static final int setting_item_button = 0x7f0a036d;

  public static final int setting_item_content = 0x7f0a036e;

  public static final int setting_item_image_layout = 0x7f0a036f;

  public static final int setting_item_img_container = 0x7f0a0370;

  public static final int setting_item_right_arrow = 0x7f0a0371;

  public static final int setting_item_text_layout = 0x7f0a0372;

  public static final int setting_item_title = 0x7f0a0373;

  public static final int shape_triangle = 0x7f0a0374;

  public static final int sharedValueSet = 0x7f0a0378;

  public static final int sharedValueUnset = 0x7f0a0379;

  public static final int shortcut = 0x7f0a037a;

  public static final int show_max_add_account = 0x7f0a037e;

  public static final int side_bar = 0x7f0a037f;

  public static final int sin = 0x7f0a0380;

  public static final int skipped = 0x7f0a0382;

  public static final int slide = 0x7f0a0383;

  public static final int smallLabel = 0x7f0a0384;

  public static final int snackbar_action = 0x7f0a0385;

  public static final int snackbar_text = 0x7f0a0386;

  public static final int software = 0x7f0a0389;

  public static final int south = 0x7f0a038a;

  public static final int spacer = 0x7f0a038e;

  public static final int special_title_layout = 0x7f0a038f;

  public static final int spline = 0x7f0a0391;

  public static final int split_action_bar = 0x7f0a0392;

  public static final int spread = 0x7f0a0393;

  public static final int spread_inside = 0x7f0a0394;

  public static final int spring = 0x7f0a0395;

  public static final int square = 0x7f0a0396;

  public static final int src_atop = 0x7f0a0397;

  public static final int src_in = 0x7f0a0398;

  public static final int src_over = 0x7f0a0399;

  public static final int standard = 0x7f0a039a;

  public static final int start = 0x7f0a039b;

  public static final int startHorizontal = 0x7f0a039c;

  public static final int startVertical = 0x7f0a039d;

  public static final int staticLayout = 0x7f0a039e;

  public static final int staticPostLayout = 0x7f0a039f;

  public static final int status_bar_latest_event_content = 0x7f0a03a0;

  public static final int stop = 0x7f0a03a1;

  public static final int stretch = 0x7f0a03a2;

  public static final int submenuarrow = 0x7f0a03a3;

  public static final int submit_area = 0x7f0a03a4;

  public static final int swipe = 0x7f0a03a8;

  public static final int swipe_del_tv = 0x7f0a03a9;

  public static final int swipe_delete = 0x7f0a03aa;

  public static final int tabMode = 0x7f0a03af;

  public static final int tag_accessibility_actions = 0x7f0a03b5;

  public static final int tag_accessibility_clickable_spans = 0x7f0a03b6;

  public static final int tag_accessibility_heading = 0x7f0a03b7;

  public static final int tag_accessibility_pane_title = 0x7f0a03b8;

  public static final int tag_screen_reader_focusable = 0x7f0a03b9;

  public static final int tag_transition_group = 0x7f0a03ba;

  public static final int tag_unhandled_key_event_manager = 0x7f0a03bb;

  public static final int tag_unhandled_key_listeners = 0x7f0a03bc;

  public static final int test_checkbox_android_button_tint = 0x7f0a03bd;

  public static final int test_checkbox_app_button_tint = 0x7f0a03be;

  public static final int test_radiobutton_android_button_tint = 0x7f0a03bf;

  public static final int test_radiobutton_app_button_tint = 0x7f0a03c0;

  /**
   * text (0x7f0a03c1) comes before text2 (0x7f0a03c2), and text2 comes before textSpacerNoButtons
   * (0x7f0a03c4). The digit '2' (50) sorts ahead of 'S' (83), and 0x7f0a03c3 is left unused.
   */
  public static final int text = 0x7f0a03c1;

  public static final int text2 = 0x7f0a03c2;

  public static final int textSpacerNoButtons = 0x7f0a03c4;

  public static final int textSpacerNoTitle = 0x7f0a03c5;

  public static final int textWatcher = 0x7f0a03c8;

  public static final int text_content = 0x7f0a03c9;

  public static final int text_input_end_icon = 0x7f0a03ca;

  public static final int text_input_start_icon = 0x7f0a03cb;

  public static final int textinput_counter = 0x7f0a03cc;

  public static final int textinput_error = 0x7f0a03cd;

  public static final int textinput_helper_text = 0x7f0a03ce;

  public static final int textinput_placeholder = 0x7f0a03cf;

  public static final int textinput_prefix_text = 0x7f0a03d0;

  public static final int textinput_suffix_text = 0x7f0a03d1;

  public static final int time = 0x7f0a03d3;

  public static final int title = 0x7f0a03d4;

  public static final int titleDividerNoCustom = 0x7f0a03d5;

  public static final int title_bg = 0x7f0a03d6;

  public static final int title_or = 0x7f0a03d8;

  public static final int title_template = 0x7f0a03d9;

  public static final int to_offline_btn = 0x7f0a03db;

  public static final int toast_container = 0x7f0a03dc;

  public static final int toast_tv = 0x7f0a03dd;

  public static final int top = 0x7f0a03e2;

  public static final int topPanel = 0x7f0a03e3;

  public static final int touch_char = 0x7f0a03e5;

  public static final int touch_outside = 0x7f0a03e6;

  public static final int transition_current_scene = 0x7f0a03e9;

  public static final int transition_layout_save = 0x7f0a03ea;

  public static final int transition_position = 0x7f0a03eb;

  public static final int transition_scene_layoutid_cache = 0x7f0a03ec;

  public static final int transition_transform = 0x7f0a03ed;

  public static final int triangle = 0x7f0a03ee;

  public static final int tv_agree = 0x7f0a03f4;

  public static final int tv_close = 0x7f0a03f9;

  public static final int tv_confirm = 0x7f0a03fe;

  public static final int tv_content = 0x7f0a03ff;

  public static final int tv_content1 = 0x7f0a0400;

  public static final int tv_dialog_content = 0x7f0a0411;

  public static final int tv_disagree = 0x7f0a0412;

  public static final int tv_last_auth_login = 0x7f0a0418;

  /**
   * tv_open is 0x7f0a042f, 0x17 past tv_last_auth_login at 0x7f0a0418. Values among the tv_ fields
   * jump unevenly, so none can be derived from another.
   */
  public static final int tv_open = 0x7f0a042f;

  public static final int tv_title = 0x7f0a0440;

  public static final int txt_hint = 0x7f0a044a;

  public static final int umc_login_jump_btn = 0x7f0a044b;

  public static final int umc_login_logo = 0x7f0a044c;

  public static final int umc_login_main_btn = 0x7f0a044d;

  public static final int umc_login_protocol_root_view = 0x7f0a044e;

  public static final int umc_login_protocol_tips = 0x7f0a044f;

  public static final int umc_scrip = 0x7f0a0450;

  public static final int umcsdk_login_head = 0x7f0a0451;

  public static final int umcsdk_title_line = 0x7f0a0452;

  public static final int umcsdk_title_name_text = 0x7f0a0453;

  public static final int umcsdk_title_return_button = 0x7f0a0454;

  public static final int umcsdk_title_switch_button = 0x7f0a0455;

  public static final int unchecked = 0x7f0a0456;

  public static final int uniform = 0x7f0a0457;

  public static final int unlabeled = 0x7f0a0458;

  public static final int up = 0x7f0a0459;

  public static final int user_avatar = 0x7f0a045b;

  public static final int user_loading_view = 0x7f0a045c;

  public static final int user_name = 0x7f0a045d;

  public static final int verify_tips = 0x7f0a045e;

  public static final int vertical_only = 0x7f0a045f;

  public static final int view_main_content = 0x7f0a0464;

  public static final int view_offset_helper = 0x7f0a0465;

  public static final int view_space = 0x7f0a0467;

  public static final int view_transition = 0x7f0a0469;

  public static final int view_tree_lifecycle_owner = 0x7f0a046a;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a046b;

  public static final int view_tree_view_model_store_owner = 0x7f0a046c;

  public static final int visible = 0x7f0a046e;

  public static final int web_view = 0x7f0a0476;

  public static final int webview_rotate_image = 0x7f0a0477;

  public static final int webview_top_back = 0x7f0a0478;

  public static final int webview_top_close = 0x7f0a0479;

  public static final int west = 0x7f0a047c;

  public static final int withinBounds = 0x7f0a047f;

  public static final int wrap = 0x7f0a0480;

  public static final int wrap_content = 0x7f0a0481;

  public static final int wrap_content_constrained = 0x7f0a0482;

  public static final int x_left = 0x7f0a0484;

  public static final int x_right = 0x7f0a0485;

  /**
   * This is the highest value in the class, 0x7f0a0486. Every field lies between 0x7f0a0001 and
   * here, and no two fields share a value.
   */
  public static final int zero_corner_chip = 0x7f0a0486;

  /**
   * The private constructor keeps other classes from making instances. It leaves the static
   * constants as the only way to use this class.
   */
  private R$id() {}
}
