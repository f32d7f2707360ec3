/*
 * Maps names to fixed int identifiers whose values all share the upper half 0x7f0a, so callers can
 * refer to an id by name rather than by number. Most fields are compile-time constants, which the
 * Java compiler copies into each calling class at build time. A smaller set is declared blank and
 * filled in by the static initializer at the end, so callers read those values from this class
 * once it is initialized. Nothing here has behaviour beyond class initialization, and the class
 * cannot be instantiated.
 */
package com.qihoo.huabao.setting;

/**
 * Final with only a private constructor, so it serves purely as a namespace of static ids. Ids are
 * compared by their int value, so no two fields may share a number; the values listed here rise
 * steadily and so stay distinct.
 */
public final class R$id {
  /**
   * Values rise with the ASCII order of the names, not by meaning. Uppercase names such as this
   * one sort first, so BOTTOM_END gets 0x7f0a0001 (decimal 2131361793), while the lowercase bottom
   * lands much later at 0x7f0a0084.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * The low 16 bits jump from 0x0002 to 0x000c here, so the entries are not contiguous. Code must
   * never derive one id by adding an offset to another.
   */
  public static final int NO_DEBUG = 0x7f0a000c;

  /**
   * RefreshLinear falls between NO_DEBUG (0x000c) and SHOW_ALL (0x0011) because names are compared
   * code point by code point, and 'R' (0x52) comes before 'S' (0x53).
   */
  public static final int RefreshLinear = 0x7f0a000f;

  public static final int SHOW_ALL = 0x7f0a0011;

  public static final int SHOW_PATH = 0x7f0a0012;

  public static final int SHOW_PROGRESS = 0x7f0a0013;

  public static final int TOP_END = 0x7f0a0015;

  public static final int TOP_START = 0x7f0a0016;

  public static final int accelerate = 0x7f0a0017;

  public static final int accessibility_action_clickable_span = 0x7f0a0018;

  /**
   * The 32 accessibility_custom_action ids, suffixes 0 to 31, are ordered by name as text, not by
   * number. So _1 is followed by _10 through _19, and only then by _2. Mapping an index to its id
   * therefore needs an explicit table rather than 0x7f0a0019 plus the index.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0019;

  public static final int accessibility_custom_action_1 = 0x7f0a001a;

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
   * _2 holds 0x7f0a0025. Computing index 2 as 0x7f0a0019 + 2 would give 0x7f0a001b, which is
   * actually _10.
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

  public static final int accessibility_custom_action_9 = 0x7f0a0038;

  /**
   * action0 comes before actionDown because the digit '0' has a lower code point than 'D'.
   * Likewise action_bar follows actionUp, because '_' (0x5F) sorts after every uppercase letter.
   */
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

  /**
   * actions comes after all the action_ entries (0x7f0a0050 versus action_text's 0x7f0a004f)
   * because lowercase 's' sorts after '_'.
   */
  public static final int actions = 0x7f0a0050;

  public static final int activity_chooser_view_content = 0x7f0a0051;

  public static final int add = 0x7f0a0052;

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

  public static final int auto = 0x7f0a0072;

  public static final int autoComplete = 0x7f0a0073;

  public static final int autoCompleteToEnd = 0x7f0a0074;

  public static final int autoCompleteToStart = 0x7f0a0075;

  public static final int automatic = 0x7f0a0076;

  public static final int baseline = 0x7f0a007a;

  public static final int bestChoice = 0x7f0a007d;

  public static final int blocking = 0x7f0a0082;

  /**
   * bottom and BOTTOM_END differ only in case, yet they are separate fields with separate values.
   * Java names are case-sensitive, so any lookup by name must match the case exactly.
   */
  public static final int bottom = 0x7f0a0084;

  public static final int bottom_button = 0x7f0a0085;

  public static final int bounce = 0x7f0a0086;

  public static final int btn_cancel = 0x7f0a008b;

  public static final int btn_confirm = 0x7f0a008c;

  public static final int buttonPanel = 0x7f0a009a;

  public static final int callMeasure = 0x7f0a009d;

  public static final int cancel_action = 0x7f0a009f;

  public static final int cancel_button = 0x7f0a00a0;

  public static final int carryVelocity = 0x7f0a00a1;

  public static final int center = 0x7f0a00a4;

  public static final int centerCrop = 0x7f0a00a5;

  public static final int centerInside = 0x7f0a00a6;

  public static final int chain = 0x7f0a00a9;

  public static final int chain2 = 0x7f0a00aa;

  public static final int checkbox = 0x7f0a00ac;

  public static final int checked = 0x7f0a00ad;

  public static final int chip = 0x7f0a00ae;

  /**
   * chip1 to chip3 are consecutive (0x7f0a00af to 0x7f0a00b1) only because their names sort next
   * to each other. chip_group follows at 0x7f0a00b2 because '_' sorts after the digits.
   */
  public static final int chip1 = 0x7f0a00af;

  public static final int chip2 = 0x7f0a00b0;

  public static final int chip3 = 0x7f0a00b1;

  public static final int chip_group = 0x7f0a00b2;

  public static final int chronometer = 0x7f0a00b3;

  /**
   * Declared without a value. As a blank static final it must be assigned exactly once in the
   * static initializer below; adding a blank field without that assignment stops compilation. Its
   * value 0x7f0a00b4 comes right after chronometer's 0x7f0a00b3, which keeps the name order.
   */
  public static final int cl_about_declare;

  public static final int cl_about_official_website;

  public static final int cl_about_phone;

  /**
   * Set inline, so unlike the cl_about fields above it is a constant expression. It can be used as
   * a switch case label, and its number is copied into calling classes when they are compiled.
   */
  public static final int cl_creator_wallpager_item = 0x7f0a00bb;

  public static final int cl_flowing_item = 0x7f0a00bd;

  /**
   * cl_settings_about, cl_settings_clear and cl_settings_feedback are blank finals, given
   * 0x7f0a00cb to 0x7f0a00cd in the static block. Because of that, a switch over ids cannot use
   * them as case labels, and callers have to compare against them with if/else tests on the int.
   */
  public static final int cl_settings_about;

  public static final int cl_settings_clear;

  public static final int cl_settings_feedback;

  /**
   * This value directly follows cl_settings_feedback, but it is inline. A change to it reaches
   * callers only when they are recompiled, while the three blank fields before it are read from
   * this class at run time.
   */
  public static final int cl_settings_list = 0x7f0a00ce;

  public static final int clear_text = 0x7f0a00d4;

  public static final int clockwise = 0x7f0a00d7;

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

  public static final int confirm_button = 0x7f0a00eb;

  public static final int constraint = 0x7f0a00ed;

  public static final int container = 0x7f0a00ee;

  public static final int content = 0x7f0a00ef;

  public static final int content1 = 0x7f0a00f0;

  public static final int content2 = 0x7f0a00f1;

  public static final int contentPanel = 0x7f0a00f2;

  public static final int context = 0x7f0a00f3;

  public static final int continuousVelocity = 0x7f0a00f5;

  public static final int coordinator = 0x7f0a00f6;

  public static final int cos = 0x7f0a00f7;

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

  public static final int end = 0x7f0a0131;

  public static final int end_padder = 0x7f0a0132;

  /**
   * After error_view at 0x7f0a0136 the next value is 0x7f0a016a, a gap of 0x34 (52). No field here
   * holds the numbers in between, so a reverse lookup from number to name must handle misses.
   */
  public static final int error_view = 0x7f0a0136;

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

  public static final int ignore = 0x7f0a019f;

  public static final int ignoreRequest = 0x7f0a01a0;

  public static final int image = 0x7f0a01a1;

  public static final int immediateStop = 0x7f0a01a7;

  public static final int included = 0x7f0a01a8;

  public static final int info = 0x7f0a01a9;

  public static final int invisible = 0x7f0a01af;

  public static final int italic = 0x7f0a01b0;

  public static final int item_touch_helper_previous_elevation = 0x7f0a01b1;

  /**
   * Blank final given 0x7f0a01b2 in the static block, one below iv_about_declare's inline
   * 0x7f0a01b3.
   */
  public static final int iv_about_back;

  public static final int iv_about_declare = 0x7f0a01b3;

  public static final int iv_about_icon = 0x7f0a01b4;

  public static final int iv_about_icon_black = 0x7f0a01b5;

  public static final int iv_about_icon_text = 0x7f0a01b6;

  public static final int iv_about_phone = 0x7f0a01b7;

  public static final int iv_flowing_cover = 0x7f0a01c0;

  public static final int iv_flowing_img = 0x7f0a01c1;

  public static final int iv_flowing_right = 0x7f0a01c2;

  public static final int iv_flowing_text = 0x7f0a01c3;

  public static final int iv_setting_about_enter = 0x7f0a01df;

  public static final int iv_setting_about_icon = 0x7f0a01e0;

  /**
   * Blank final. Its static-block value 0x7f0a01e1 fits between iv_setting_about_icon (0x7f0a01e0)
   * and iv_setting_clear_icon (0x7f0a01e2), so the ascending order holds across both ways of
   * assigning.
   */
  public static final int iv_setting_back;

  public static final int iv_setting_clear_icon = 0x7f0a01e2;

  public static final int iv_setting_feedback_icon = 0x7f0a01e3;

  public static final int jumpToEnd = 0x7f0a01f3;

  public static final int jumpToStart = 0x7f0a01f4;

  public static final int labeled = 0x7f0a01f7;

  public static final int largeLabel = 0x7f0a01f8;

  public static final int layout = 0x7f0a01fb;

  public static final int left = 0x7f0a01fd;

  public static final int line1 = 0x7f0a0201;

  public static final int line3 = 0x7f0a0202;

  public static final int linear = 0x7f0a0203;

  public static final int listMode = 0x7f0a0204;

  public static final int list_item = 0x7f0a0205;

  public static final int loading = 0x7f0a0217;

  public static final int loading_content = 0x7f0a0218;

  public static final int loading_error_img = 0x7f0a0219;

  /**
   * Blank final assigned 0x7f0a021a, one above loading_error_img and one below
   * loading_mine_none_img. Reading a non-constant static field such as this one from another class
   * first triggers this class's initialization; reading the inline constants does not.
   */
  public static final int loading_img;

  public static final int loading_mine_none_img = 0x7f0a021b;

  public static final int loading_tv = 0x7f0a0221;

  public static final int loading_view = 0x7f0a0222;

  public static final int logo = 0x7f0a0229;

  public static final int lottie_layer_name = 0x7f0a022a;

  public static final int masked = 0x7f0a0230;

  public static final int match_constraint = 0x7f0a0231;

  public static final int match_parent = 0x7f0a0232;

  public static final int media_actions = 0x7f0a0233;

  public static final int message = 0x7f0a0236;

  public static final int mid_line = 0x7f0a0239;

  public static final int middle = 0x7f0a023a;

  public static final int mine_wallpaper_empty_view = 0x7f0a023e;

  public static final int mini = 0x7f0a023f;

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

  public static final int multiply = 0x7f0a0265;

  public static final int navigation_header_container = 0x7f0a0269;

  public static final int network_error_img = 0x7f0a026d;

  public static final int neverCompleteToEnd = 0x7f0a026f;

  public static final int neverCompleteToStart = 0x7f0a0270;

  public static final int noState = 0x7f0a0274;

  public static final int no_more_view = 0x7f0a0275;

  public static final int none = 0x7f0a0276;

  public static final int normal = 0x7f0a0277;

  public static final int north = 0x7f0a0278;

  public static final int notification_background = 0x7f0a0279;

  public static final int notification_main_column = 0x7f0a027a;

  public static final int notification_main_column_container = 0x7f0a027b;

  public static final int off = 0x7f0a027d;

  public static final int on = 0x7f0a027f;

  public static final int onAttachStateChangeListener = 0x7f0a0280;

  public static final int onDateChanged = 0x7f0a0281;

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

  public static final int pin = 0x7f0a02a0;

  public static final int position = 0x7f0a02a3;

  public static final int postLayout = 0x7f0a02a4;

  public static final int progress_circular = 0x7f0a02a6;

  public static final int progress_horizontal = 0x7f0a02a7;

  /**
   * Ids are 32-bit ints, and every one here is below 0x80000000, so they stay positive. Signed
   * comparisons therefore order them the same way as their hex form; for example, 0x7f0a0324 is
   * 2131362596.
   */
  public static final int radio = 0x7f0a0324;

  public static final int rectangles = 0x7f0a0326;

  public static final int recyclerView = 0x7f0a0327;

  public static final int restart = 0x7f0a0333;

  public static final int retry_text_view = 0x7f0a0334;

  public static final int reverse = 0x7f0a0335;

  public static final int reverseSawtooth = 0x7f0a0336;

  public static final int right = 0x7f0a0337;

  public static final int right_icon = 0x7f0a0338;

  public static final int right_side = 0x7f0a0339;

  public static final int root = 0x7f0a033b;

  public static final int rounded = 0x7f0a033e;

  public static final int row_index_key = 0x7f0a0340;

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

  public static final int select_dialog_listview = 0x7f0a0366;

  public static final int selected = 0x7f0a0369;

  public static final int sharedValueSet = 0x7f0a0378;

  public static final int sharedValueUnset = 0x7f0a0379;

  public static final int shortcut = 0x7f0a037a;

  public static final int sin = 0x7f0a0380;

  public static final int skipped = 0x7f0a0382;

  public static final int slide = 0x7f0a0383;

  public static final int smallLabel = 0x7f0a0384;

  public static final int snackbar_action = 0x7f0a0385;

  public static final int snackbar_text = 0x7f0a0386;

  public static final int software = 0x7f0a0389;

  public static final int south = 0x7f0a038a;

  public static final int spacer = 0x7f0a038e;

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

  public static final int text = 0x7f0a03c1;

  public static final int text2 = 0x7f0a03c2;

  public static final int textSpacerNoButtons = 0x7f0a03c4;

  public static final int textSpacerNoTitle = 0x7f0a03c5;

  public static final int textWatcher = 0x7f0a03c8;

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

  public static final int title_template = 0x7f0a03d9;

  public static final int to_offline_btn = 0x7f0a03db;

  public static final int toast_tv = 0x7f0a03dd;

  public static final int top = 0x7f0a03e2;

  public static final int topPanel = 0x7f0a03e3;

  public static final int touch_outside = 0x7f0a03e6;

  public static final int transition_current_scene = 0x7f0a03e9;

  public static final int transition_layout_save = 0x7f0a03ea;

  public static final int transition_position = 0x7f0a03eb;

  public static final int transition_scene_layoutid_cache = 0x7f0a03ec;

  public static final int transition_transform = 0x7f0a03ed;

  public static final int triangle = 0x7f0a03ee;

  /**
   * The four tv_about fields and tv_agree form a run of blank finals with consecutive values
   * 0x7f0a03f0 to 0x7f0a03f4, all assigned in the static block. tv_close resumes the inline
   * constants at 0x7f0a03f9.
   */
  public static final int tv_about_close_account;

  public static final int tv_about_privacy_agreement;

  public static final int tv_about_user_agreement;

  public static final int tv_about_version;

  public static final int tv_agree;

  public static final int tv_close = 0x7f0a03f9;

  /**
   * tv_content1 directly follows tv_content (0x7f0a03ff, then 0x7f0a0400). The carry into the next
   * hex digit shows the values are plain integers counted in order, not packed digit by digit.
   */
  public static final int tv_content = 0x7f0a03ff;

  public static final int tv_content1 = 0x7f0a0400;

  public static final int tv_dialog_content = 0x7f0a0411;

  /**
   * Blank final at 0x7f0a0412, one above tv_dialog_content, because "dia" sorts before "dis".
   */
  public static final int tv_disagree;

  public static final int tv_open = 0x7f0a042f;

  /**
   * tv_setting_clear (0x7f0a0435) comes before tv_settings_copy (0x7f0a0436) because '_' (0x5F)
   * sorts before 's' (0x73). tv_settings_exit is blank and takes 0x7f0a0437 right after.
   */
  public static final int tv_setting_clear;

  public static final int tv_settings_copy = 0x7f0a0436;

  public static final int tv_settings_exit;

  public static final int tv_title = 0x7f0a0440;

  public static final int unchecked = 0x7f0a0456;

  public static final int uniform = 0x7f0a0457;

  public static final int unlabeled = 0x7f0a0458;

  public static final int up = 0x7f0a0459;

  public static final int vertical_only = 0x7f0a045f;

  public static final int view_offset_helper = 0x7f0a0465;

  public static final int view_setting_line = 0x7f0a0466;

  public static final int view_transition = 0x7f0a0469;

  public static final int view_tree_lifecycle_owner = 0x7f0a046a;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a046b;

  public static final int view_tree_view_model_store_owner = 0x7f0a046c;

  public static final int visible = 0x7f0a046e;

  public static final int west = 0x7f0a047c;

  public static final int withinBounds = 0x7f0a047f;

  public static final int wrap = 0x7f0a0480;

  public static final int wrap_content = 0x7f0a0481;

  public static final int wrap_content_constrained = 0x7f0a0482;

  public static final int x_left = 0x7f0a0484;

  public static final int x_right = 0x7f0a0485;

  /**
   * The last inline id and, at 0x7f0a0486, the highest value in this class, since 'z' sorts after
   * every other leading character used here.
   */
  public static final int zero_corner_chip = 0x7f0a0486;

  // Assigned here rather than inline so these ids are not compile-time constants
  static {
    // Runs once during class initialization, after the inline field initializers above it in the
    // text. None of those read the blank fields, so this order has no visible effect. Each of the
    // 17 blank finals is assigned exactly once here, and each value fills a gap in the inline
    // sequence.
    cl_about_declare = 0x7f0a00b4;
    cl_about_official_website = 0x7f0a00b5;
    cl_about_phone = 0x7f0a00b6;
    cl_settings_about = 0x7f0a00cb;
    cl_settings_clear = 0x7f0a00cc;
    cl_settings_feedback = 0x7f0a00cd;
    iv_about_back = 0x7f0a01b2;
    iv_setting_back = 0x7f0a01e1;
    loading_img = 0x7f0a021a;
    tv_about_close_account = 0x7f0a03f0;
    tv_about_privacy_agreement = 0x7f0a03f1;
    tv_about_user_agreement = 0x7f0a03f2;
    tv_about_version = 0x7f0a03f3;
    tv_agree = 0x7f0a03f4;
    tv_disagree = 0x7f0a0412;
    tv_setting_clear = 0x7f0a0435;
    // The final assignment. Once this block finishes, the class is initialized and every field
    // holds its permanent value.
    tv_settings_exit = 0x7f0a0437;
  }

  /**
   * Private and empty, so no instance can be made and all access goes through the static fields.
   */
  private R$id() {}
}
