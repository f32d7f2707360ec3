/*
 * Holds a flat table of named int constants, with no methods and no state beyond the constants
 * themselves. If all the fields are sorted by name in plain character order, their values rise
 * strictly. The first run is written in exactly that order. The seven fields after the blank line
 * sit apart, yet each of their values still lands where its name would sort. No two fields share a
 * value, so any two names can be told apart by comparing their ints. Each field is a static final
 * int with a literal initializer, so Java treats it as a constant variable and copies the number
 * into any class that reads it; a changed value reaches those classes only when they are
 * recompiled.
 */
package com.qihoo.webview;

/**
 * Final, with only a private constructor, so the class can be neither subclassed nor instantiated
 * and is used purely through its static fields. Reading one of those constant fields does not even
 * trigger initialization of the class.
 */
public final class R$id {
   /**
    * Every value here is a constant expression, so any field can serve as a case label in a
    * switch, and two labels taken from this class never collide. BOTTOM_END, at 2131361793, is the
    * lowest value in the class.
    */
   public static final int BOTTOM_END = 2131361793;
   public static final int BOTTOM_START = 2131361794;
   /**
    * NO_DEBUG jumps from 2131361794 to 2131361804, so nine numbers between its neighbours belong
    * to no field. Skips like this recur throughout, so no value can be derived from the one before
    * it plus one.
    */
   public static final int NO_DEBUG = 2131361804;
   /**
    * RefreshLinear sorts between the NO_ and SHOW_ names because ordering is by character code,
    * not case-insensitive: 'R' falls between 'N' and 'S'. Its value 2131361807 follows that same
    * order.
    */
   public static final int RefreshLinear = 2131361807;
   public static final int SHOW_ALL = 2131361809;
   public static final int SHOW_PATH = 2131361810;
   public static final int SHOW_PROGRESS = 2131361811;
   public static final int TOP_END = 2131361813;
   public static final int TOP_START = 2131361814;
   /**
    * First lower-case name. In character order every upper-case letter comes before every
    * lower-case one, so accelerate (2131361815) directly follows TOP_START (2131361814).
    */
   public static final int accelerate = 2131361815;
   /**
    * accessibility_action_clickable_span comes before all the accessibility_custom_action names
    * because 'a' sorts below 'c' at the first point where they differ.
    */
   public static final int accessibility_action_clickable_span = 2131361816;
   /**
    * accessibility_custom_action_0 through _31 occupy 32 consecutive values, from 2131361817 to
    * 2131361848 (2131361848 - 2131361817 = 31). The values follow the string order of the names,
    * not the numeric order of their suffixes.
    */
   public static final int accessibility_custom_action_0 = 2131361817;
   public static final int accessibility_custom_action_1 = 2131361818;
   /**
    * As strings, "_10" sorts right after "_1", so action_10 takes 2131361819, the value just above
    * action_1.
    */
   public static final int accessibility_custom_action_10 = 2131361819;
   public static final int accessibility_custom_action_11 = 2131361820;
   public static final int accessibility_custom_action_12 = 2131361821;
   public static final int accessibility_custom_action_13 = 2131361822;
   public static final int accessibility_custom_action_14 = 2131361823;
   public static final int accessibility_custom_action_15 = 2131361824;
   public static final int accessibility_custom_action_16 = 2131361825;
   public static final int accessibility_custom_action_17 = 2131361826;
   public static final int accessibility_custom_action_18 = 2131361827;
   public static final int accessibility_custom_action_19 = 2131361828;
   /**
    * Adding the suffix to the value of action_0 does not give the constant. For example,
    * 2131361817 + 2 is 2131361819, which is action_10, while action_2 is 2131361829, after the ten
    * names action_10 to action_19.
    */
   public static final int accessibility_custom_action_2 = 2131361829;
   public static final int accessibility_custom_action_20 = 2131361830;
   public static final int accessibility_custom_action_21 = 2131361831;
   public static final int accessibility_custom_action_22 = 2131361832;
   public static final int accessibility_custom_action_23 = 2131361833;
   public static final int accessibility_custom_action_24 = 2131361834;
   public static final int accessibility_custom_action_25 = 2131361835;
   public static final int accessibility_custom_action_26 = 2131361836;
   public static final int accessibility_custom_action_27 = 2131361837;
   public static final int accessibility_custom_action_28 = 2131361838;
   public static final int accessibility_custom_action_29 = 2131361839;
   public static final int accessibility_custom_action_3 = 2131361840;
   public static final int accessibility_custom_action_30 = 2131361841;
   public static final int accessibility_custom_action_31 = 2131361842;
   public static final int accessibility_custom_action_4 = 2131361843;
   public static final int accessibility_custom_action_5 = 2131361844;
   public static final int accessibility_custom_action_6 = 2131361845;
   public static final int accessibility_custom_action_7 = 2131361846;
   public static final int accessibility_custom_action_8 = 2131361847;
   public static final int accessibility_custom_action_9 = 2131361848;
   /**
    * action0 (2131361851) follows every accessibility_ name, and it precedes actionDown because
    * the digit '0' has a lower character code than 'D'.
    */
   public static final int action0 = 2131361851;
   public static final int actionDown = 2131361852;
   public static final int actionDownUp = 2131361853;
   public static final int actionUp = 2131361854;
   /**
    * action_bar follows actionUp because the underscore's character code is above every upper-case
    * letter. So all the names with an underscore after "action" come after the camel-case ones.
    */
   public static final int action_bar = 2131361855;
   public static final int action_bar_activity_content = 2131361856;
   public static final int action_bar_container = 2131361857;
   public static final int action_bar_root = 2131361858;
   public static final int action_bar_spinner = 2131361859;
   public static final int action_bar_subtitle = 2131361860;
   public static final int action_bar_title = 2131361861;
   public static final int action_container = 2131361862;
   public static final int action_context_bar = 2131361863;
   public static final int action_divider = 2131361864;
   public static final int action_image = 2131361865;
   public static final int action_menu_divider = 2131361866;
   public static final int action_menu_presenter = 2131361867;
   public static final int action_mode_bar = 2131361868;
   public static final int action_mode_bar_stub = 2131361869;
   public static final int action_mode_close_button = 2131361870;
   public static final int action_text = 2131361871;
   /**
    * actions (2131361872) comes after action_text rather than before action_bar, since 's' has a
    * higher character code than '_'.
    */
   public static final int actions = 2131361872;
   public static final int activity_chooser_view_content = 2131361873;
   public static final int add = 2131361874;
   public static final int add_no_more_view = 2131361878;
   public static final int alertTitle = 2131361879;
   public static final int aligned = 2131361880;
   public static final int allStates = 2131361882;
   public static final int animateToEnd = 2131361887;
   public static final int animateToStart = 2131361888;
   public static final int antiClockwise = 2131361889;
   public static final int anticipate = 2131361890;
   public static final int asConfigured = 2131361892;
   public static final int async = 2131361893;
   public static final int auto = 2131361906;
   public static final int autoComplete = 2131361907;
   public static final int autoCompleteToEnd = 2131361908;
   public static final int autoCompleteToStart = 2131361909;
   public static final int automatic = 2131361910;
   public static final int baseline = 2131361914;
   public static final int bestChoice = 2131361917;
   public static final int blocking = 2131361922;
   public static final int bottom = 2131361924;
   public static final int bottom_button = 2131361925;
   public static final int bounce = 2131361926;
   public static final int btn_cancel = 2131361931;
   public static final int btn_confirm = 2131361932;
   public static final int buttonPanel = 2131361946;
   public static final int callMeasure = 2131361949;
   public static final int cancel_action = 2131361951;
   public static final int cancel_button = 2131361952;
   public static final int carryVelocity = 2131361953;
   public static final int center = 2131361956;
   public static final int centerCrop = 2131361957;
   public static final int centerInside = 2131361958;
   public static final int chain = 2131361961;
   /**
    * A name that is a prefix of another sorts first. So chain (2131361961) is followed immediately
    * by chain2 (2131361962).
    */
   public static final int chain2 = 2131361962;
   public static final int checkbox = 2131361964;
   public static final int checked = 2131361965;
   public static final int chip = 2131361966;
   public static final int chip1 = 2131361967;
   public static final int chip2 = 2131361968;
   public static final int chip3 = 2131361969;
   public static final int chip_group = 2131361970;
   public static final int chronometer = 2131361971;
   public static final int cl_creator_wallpager_item = 2131361979;
   public static final int cl_flowing_item = 2131361981;
   public static final int clear_text = 2131362004;
   public static final int clockwise = 2131362007;
   public static final int close_img = 2131362009;
   public static final int closest = 2131362010;
   public static final int comment_retry_btn = 2131362015;
   public static final int common_goto_essential = 2131362016;
   public static final int common_loading_content = 2131362017;
   public static final int common_not_content = 2131362019;
   public static final int common_not_content_header = 2131362020;
   public static final int common_not_content_msg = 2131362021;
   public static final int common_refresh_retry = 2131362022;
   public static final int common_refresh_retry_content = 2131362023;
   public static final int confirm_button = 2131362027;
   public static final int constraint = 2131362029;
   public static final int container = 2131362030;
   public static final int content = 2131362031;
   /**
    * content, content1 and content2 take the consecutive values 2131362031 to 2131362033 because
    * each name extends the one before it.
    */
   public static final int content1 = 2131362032;
   public static final int content2 = 2131362033;
   /**
    * contentPanel follows content2 because digits sort below upper-case letters: '2' comes before
    * 'P'.
    */
   public static final int contentPanel = 2131362034;
   public static final int context = 2131362035;
   public static final int continuousVelocity = 2131362037;
   public static final int coordinator = 2131362038;
   public static final int cos = 2131362039;
   public static final int currentState = 2131362044;
   public static final int custom = 2131362045;
   public static final int customPanel = 2131362046;
   public static final int cut = 2131362047;
   public static final int dataBinding = 2131362048;
   public static final int date_picker_actions = 2131362049;
   public static final int decelerate = 2131362050;
   public static final int decelerateAndComplete = 2131362051;
   public static final int decor_content_parent = 2131362052;
   public static final int default_activity_button = 2131362053;
   public static final int deltaRelative = 2131362054;
   public static final int design_bottom_sheet = 2131362056;
   public static final int design_menu_item_action_area = 2131362057;
   public static final int design_menu_item_action_area_stub = 2131362058;
   public static final int design_menu_item_text = 2131362059;
   public static final int design_navigation_view = 2131362060;
   public static final int dialog_button = 2131362061;
   public static final int dialog_common_tv_cancel = 2131362063;
   public static final int dialog_common_tv_content = 2131362064;
   public static final int dialog_common_tv_sure = 2131362065;
   public static final int dialog_common_tv_title = 2131362066;
   public static final int dialog_common_v_divider = 2131362067;
   public static final int dialog_permission_tv_content = 2131362068;
   public static final int dialog_permission_tv_sure = 2131362069;
   public static final int dialog_permission_tv_title = 2131362070;
   public static final int download_tip = 2131362080;
   public static final int dragAnticlockwise = 2131362081;
   public static final int dragClockwise = 2131362082;
   public static final int dragDown = 2131362083;
   public static final int dragEnd = 2131362084;
   public static final int dragLeft = 2131362085;
   public static final int dragRight = 2131362086;
   public static final int dragStart = 2131362087;
   public static final int dragUp = 2131362088;
   public static final int dropdown_menu = 2131362089;
   public static final int easeIn = 2131362090;
   public static final int easeInOut = 2131362091;
   public static final int easeOut = 2131362092;
   public static final int east = 2131362093;
   public static final int edit_query = 2131362094;
   public static final int end = 2131362097;
   public static final int end_padder = 2131362098;
   public static final int error_view = 2131362102;
   public static final int expand_activities_button = 2131362154;
   public static final int expanded_menu = 2131362155;
   public static final int fade = 2131362156;
   public static final int fill = 2131362157;
   public static final int filled = 2131362160;
   public static final int fitCenter = 2131362162;
   public static final int fitEnd = 2131362163;
   public static final int fitStart = 2131362164;
   public static final int fitXY = 2131362166;
   public static final int fixed = 2131362167;
   public static final int flip = 2131362172;
   public static final int floating = 2131362173;
   public static final int focusCrop = 2131362176;
   public static final int footer_refresh_retry = 2131362177;
   public static final int forever = 2131362179;
   public static final int frost = 2131362183;
   public static final int ghost_view = 2131362186;
   public static final int ghost_view_holder = 2131362187;
   public static final int glide_custom_view_target_tag = 2131362188;
   public static final int gone = 2131362189;
   public static final int group_divider = 2131362192;
   public static final int hardware = 2131362195;
   public static final int home = 2131362199;
   public static final int honorRequest = 2131362201;
   public static final int horizontal_only = 2131362202;
   public static final int icon = 2131362203;
   public static final int icon_group = 2131362204;
   public static final int ignore = 2131362207;
   public static final int ignoreRequest = 2131362208;
   public static final int image = 2131362209;
   public static final int immediateStop = 2131362215;
   public static final int included = 2131362216;
   public static final int info = 2131362217;
   public static final int invisible = 2131362223;
   public static final int italic = 2131362224;
   public static final int item_touch_helper_previous_elevation = 2131362225;
   public static final int iv_flowing_cover = 2131362240;
   public static final int iv_flowing_img = 2131362241;
   public static final int iv_flowing_right = 2131362242;
   public static final int iv_flowing_text = 2131362243;
   public static final int jumpToEnd = 2131362291;
   public static final int jumpToStart = 2131362292;
   public static final int labeled = 2131362295;
   public static final int largeLabel = 2131362296;
   public static final int layout = 2131362299;
   public static final int left = 2131362301;
   /**
    * line1 and line3 hold the consecutive values 2131362305 and 2131362306. The digits in the
    * names do not track the values.
    */
   public static final int line1 = 2131362305;
   public static final int line3 = 2131362306;
   public static final int linear = 2131362307;
   public static final int listMode = 2131362308;
   public static final int list_item = 2131362309;
   public static final int ll_content = 2131362312;
   public static final int loading = 2131362327;
   public static final int loading_content = 2131362328;
   public static final int loading_error_img = 2131362329;
   public static final int loading_mine_none_img = 2131362331;
   public static final int loading_view = 2131362338;
   public static final int logo = 2131362345;
   public static final int lottie_layer_name = 2131362346;
   public static final int masked = 2131362352;
   public static final int match_constraint = 2131362353;
   public static final int match_parent = 2131362354;
   public static final int media_actions = 2131362355;
   public static final int message = 2131362358;
   public static final int mid_line = 2131362361;
   public static final int middle = 2131362362;
   public static final int mine_wallpaper_empty_view = 2131362366;
   public static final int mini = 2131362367;
   public static final int month_grid = 2131362373;
   public static final int month_navigation_bar = 2131362374;
   public static final int month_navigation_fragment_toggle = 2131362375;
   public static final int month_navigation_next = 2131362376;
   public static final int month_navigation_previous = 2131362377;
   public static final int month_title = 2131362378;
   public static final int motion_base = 2131362381;
   public static final int mtrl_calendar_day_selector_frame = 2131362382;
   public static final int mtrl_calendar_days_of_week = 2131362383;
   public static final int mtrl_calendar_frame = 2131362384;
   public static final int mtrl_calendar_main_pane = 2131362385;
   public static final int mtrl_calendar_months = 2131362386;
   public static final int mtrl_calendar_selection_frame = 2131362387;
   public static final int mtrl_calendar_text_input_frame = 2131362388;
   public static final int mtrl_calendar_year_selector_frame = 2131362389;
   public static final int mtrl_card_checked_layer_id = 2131362390;
   public static final int mtrl_child_content_container = 2131362391;
   public static final int mtrl_internal_children_alpha_tag = 2131362392;
   public static final int mtrl_motion_snapshot_view = 2131362393;
   public static final int mtrl_picker_fullscreen = 2131362394;
   public static final int mtrl_picker_header = 2131362395;
   public static final int mtrl_picker_header_selection_text = 2131362396;
   public static final int mtrl_picker_header_title_and_selection = 2131362397;
   public static final int mtrl_picker_header_toggle = 2131362398;
   public static final int mtrl_picker_text_input_date = 2131362399;
   public static final int mtrl_picker_text_input_range_end = 2131362400;
   public static final int mtrl_picker_text_input_range_start = 2131362401;
   public static final int mtrl_picker_title_text = 2131362402;
   public static final int multiply = 2131362405;
   public static final int navigation_header_container = 2131362409;
   public static final int network_error_img = 2131362413;
   public static final int neverCompleteToEnd = 2131362415;
   public static final int neverCompleteToStart = 2131362416;
   public static final int noState = 2131362420;
   public static final int no_more_view = 2131362421;
   public static final int none = 2131362422;
   public static final int normal = 2131362423;
   public static final int north = 2131362424;
   public static final int notification_background = 2131362425;
   public static final int notification_main_column = 2131362426;
   public static final int notification_main_column_container = 2131362427;
   public static final int off = 2131362429;
   public static final int on = 2131362431;
   public static final int onAttachStateChangeListener = 2131362432;
   public static final int onDateChanged = 2131362433;
   public static final int outline = 2131362442;
   public static final int overshoot = 2131362443;
   public static final int packed = 2131362444;
   public static final int parallax = 2131362445;
   public static final int parent = 2131362446;
   public static final int parentPanel = 2131362447;
   public static final int parentRelative = 2131362448;
   public static final int parent_matrix = 2131362449;
   public static final int password_toggle = 2131362450;
   public static final int path = 2131362451;
   public static final int pathRelative = 2131362452;
   public static final int percent = 2131362454;
   public static final int pin = 2131362464;
   public static final int position = 2131362467;
   public static final int postLayout = 2131362468;
   public static final int progress_circular = 2131362470;
   public static final int progress_horizontal = 2131362471;
   /**
    * The step from progress_horizontal (2131362471) to qq_iv (2131362593) is 122, the widest gap
    * between neighbouring values in the first run.
    */
   public static final int qq_iv = 2131362593;
   public static final int qq_space_iv = 2131362594;
   public static final int radio = 2131362596;
   public static final int rectangles = 2131362598;
   public static final int recyclerView = 2131362599;
   public static final int restart = 2131362611;
   public static final int retry_text_view = 2131362612;
   public static final int reverse = 2131362613;
   public static final int reverseSawtooth = 2131362614;
   public static final int right = 2131362615;
   public static final int right_icon = 2131362616;
   public static final int right_side = 2131362617;
   public static final int root = 2131362619;
   public static final int rounded = 2131362622;
   public static final int row_index_key = 2131362624;
   public static final int save_non_transition_alpha = 2131362636;
   public static final int save_overlay_view = 2131362637;
   public static final int sawtooth = 2131362638;
   public static final int scale = 2131362639;
   public static final int screen = 2131362640;
   public static final int scrollIndicatorDown = 2131362642;
   public static final int scrollIndicatorUp = 2131362643;
   public static final int scrollView = 2131362644;
   public static final int scrollable = 2131362645;
   public static final int search_badge = 2131362646;
   public static final int search_bar = 2131362647;
   public static final int search_button = 2131362648;
   public static final int search_close_btn = 2131362649;
   public static final int search_edit_frame = 2131362650;
   public static final int search_empty_content = 2131362651;
   public static final int search_empty_img = 2131362652;
   public static final int search_go_btn = 2131362653;
   public static final int search_mag_icon = 2131362654;
   public static final int search_plate = 2131362655;
   public static final int search_src_text = 2131362657;
   public static final int search_voice_btn = 2131362659;
   public static final int select_dialog_listview = 2131362662;
   public static final int selected = 2131362665;
   public static final int share_content_tv = 2131362677;
   public static final int share_title_tv = 2131362678;
   public static final int share_top_iv = 2131362679;
   public static final int sharedValueSet = 2131362680;
   public static final int sharedValueUnset = 2131362681;
   public static final int shortcut = 2131362682;
   public static final int sin = 2131362688;
   public static final int skipped = 2131362690;
   public static final int slide = 2131362691;
   public static final int smallLabel = 2131362692;
   public static final int snackbar_action = 2131362693;
   public static final int snackbar_text = 2131362694;
   public static final int software = 2131362697;
   public static final int south = 2131362698;
   public static final int spacer = 2131362702;
   public static final int spline = 2131362705;
   public static final int split_action_bar = 2131362706;
   public static final int spread = 2131362707;
   public static final int spread_inside = 2131362708;
   public static final int spring = 2131362709;
   public static final int square = 2131362710;
   public static final int src_atop = 2131362711;
   public static final int src_in = 2131362712;
   public static final int src_over = 2131362713;
   public static final int standard = 2131362714;
   public static final int start = 2131362715;
   public static final int startHorizontal = 2131362716;
   public static final int startVertical = 2131362717;
   public static final int staticLayout = 2131362718;
   public static final int staticPostLayout = 2131362719;
   public static final int status_bar_latest_event_content = 2131362720;
   public static final int stop = 2131362721;
   public static final int stretch = 2131362722;
   public static final int submenuarrow = 2131362723;
   public static final int submit_area = 2131362724;
   public static final int tabMode = 2131362735;
   /**
    * The eight tag_ names take the unbroken values 2131362741 to 2131362748.
    */
   public static final int tag_accessibility_actions = 2131362741;
   public static final int tag_accessibility_clickable_spans = 2131362742;
   public static final int tag_accessibility_heading = 2131362743;
   public static final int tag_accessibility_pane_title = 2131362744;
   public static final int tag_screen_reader_focusable = 2131362745;
   public static final int tag_transition_group = 2131362746;
   public static final int tag_unhandled_key_event_manager = 2131362747;
   public static final int tag_unhandled_key_listeners = 2131362748;
   /**
    * The four test_ names take the consecutive values 2131362749 to 2131362752 in name order. The
    * android variants come before the app variants because 'n' sorts below 'p'.
    */
   public static final int test_checkbox_android_button_tint = 2131362749;
   public static final int test_checkbox_app_button_tint = 2131362750;
   public static final int test_radiobutton_android_button_tint = 2131362751;
   public static final int test_radiobutton_app_button_tint = 2131362752;
   public static final int text = 2131362753;
   public static final int text2 = 2131362754;
   public static final int textSpacerNoButtons = 2131362756;
   public static final int textSpacerNoTitle = 2131362757;
   public static final int textWatcher = 2131362760;
   public static final int text_input_end_icon = 2131362762;
   public static final int text_input_start_icon = 2131362763;
   public static final int textinput_counter = 2131362764;
   public static final int textinput_error = 2131362765;
   public static final int textinput_helper_text = 2131362766;
   public static final int textinput_placeholder = 2131362767;
   public static final int textinput_prefix_text = 2131362768;
   public static final int textinput_suffix_text = 2131362769;
   public static final int time = 2131362771;
   public static final int title = 2131362772;
   public static final int titleDividerNoCustom = 2131362773;
   public static final int title_bg = 2131362774;
   public static final int title_template = 2131362777;
   public static final int to_offline_btn = 2131362779;
   public static final int toast_tv = 2131362781;
   public static final int top = 2131362786;
   public static final int topPanel = 2131362787;
   public static final int touch_outside = 2131362790;
   public static final int transition_current_scene = 2131362793;
   public static final int transition_layout_save = 2131362794;
   public static final int transition_position = 2131362795;
   public static final int transition_scene_layoutid_cache = 2131362796;
   public static final int transition_transform = 2131362797;
   public static final int triangle = 2131362798;
   public static final int tv_agree = 2131362804;
   public static final int tv_cancel = 2131362808;
   public static final int tv_close = 2131362809;
   public static final int tv_common_dialog_content = 2131362810;
   public static final int tv_common_dialog_negative = 2131362811;
   public static final int tv_common_dialog_positive = 2131362812;
   public static final int tv_common_dialog_title = 2131362813;
   public static final int tv_content1 = 2131362816;
   public static final int tv_dialog_content = 2131362833;
   public static final int tv_disagree = 2131362834;
   public static final int tv_open = 2131362863;
   /**
    * tv_share_qq comes before tv_share_qq_friend, and tv_share_wx before tv_share_wx_friend,
    * because a name that is a prefix of another sorts first. Together they fill 2131362872 to
    * 2131362875.
    */
   public static final int tv_share_qq = 2131362872;
   public static final int tv_share_qq_friend = 2131362873;
   public static final int tv_share_wx = 2131362874;
   public static final int tv_share_wx_friend = 2131362875;
   public static final int unchecked = 2131362902;
   public static final int uniform = 2131362903;
   public static final int unlabeled = 2131362904;
   public static final int up = 2131362905;
   public static final int vertical_only = 2131362911;
   public static final int view_offset_helper = 2131362917;
   public static final int view_transition = 2131362921;
   public static final int view_tree_lifecycle_owner = 2131362922;
   public static final int view_tree_saved_state_registry_owner = 2131362923;
   public static final int view_tree_view_model_store_owner = 2131362924;
   public static final int visible = 2131362926;
   public static final int wechat_circle = 2131362938;
   public static final int wechat_iv = 2131362939;
   public static final int west = 2131362940;
   public static final int withinBounds = 2131362943;
   /**
    * wrap, wrap_content and wrap_content_constrained take 2131362944 to 2131362946, again ordered
    * by the prefix rule.
    */
   public static final int wrap = 2131362944;
   public static final int wrap_content = 2131362945;
   public static final int wrap_content_constrained = 2131362946;
   public static final int x_left = 2131362948;
   public static final int x_right = 2131362949;
   /**
    * zero_corner_chip, at 2131362950, is the highest value in the class, including the seven
    * fields below.
    */
   public static final int zero_corner_chip = 2131362950;

   /**
    * Starts a second run that is placed out of name order. Its values still fit the sort: back is
    * 2131361911, between automatic (2131361910) and baseline (2131361914), which is exactly where
    * the name back would sort.
    */
   public static final int back = 2131361911;
   /**
    * 2131361934 lies between btn_confirm (2131361932) and buttonPanel (2131361946). "btn" sorts
    * before "but" since 't' is below 'u'.
    */
   public static final int btn_refresh = 2131361934;
   /**
    * 2131362018 fills the single free number between common_loading_content (2131362017) and
    * common_not_content (2131362019).
    */
   public static final int common_loading_view = 2131362018;
   /**
    * 2131362334 lies between loading_mine_none_img (2131362331) and loading_view (2131362338),
    * matching where its name sorts.
    */
   public static final int loading_progressbar = 2131362334;
   /**
    * 2131362815 sits between tv_common_dialog_title (2131362813) and tv_content1 (2131362816). As
    * with content and content1, the shorter name takes the lower value.
    */
   public static final int tv_content = 2131362815;
   /**
    * 2131362880 lies between tv_share_wx_friend (2131362875) and unchecked (2131362902).
    */
   public static final int tv_title = 2131362880;
   /**
    * 2131362933 lies between visible (2131362926) and wechat_circle (2131362938).
    * "webViewContainer" sorts before "wechat" because 'b' is below 'c'.
    */
   public static final int webViewContainer = 2131362933;

   /**
    * Private and empty, so no instance can be made from outside. Nothing needs an instance, since
    * every member is static.
    */
   private R$id() {}
}
