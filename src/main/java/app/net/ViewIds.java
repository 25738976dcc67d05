/*
 * Declares 472 public static final int constants, one per name, whose values rise by exactly one
 * from each field to the next, from 2131296256 at the first field to 2131296727 at the last. The
 * fields are listed in ASCII order of their names, so each value is fixed by where its name falls
 * in that order. Every initializer is a literal, so each field is a compile-time constant: the
 * Java compiler copies the number into any class that reads it, and the field can serve as a
 * switch case label. The class has no methods and holds no instance state.
 */
package app.net;

/**
 * View ids of the app's layouts.
 */
public final class ViewIds {

    /**
     * Smallest value in the class. A field's value is 2131296256 plus its zero-based position in
     * the list: about_divider is eleventh, so it is 2131296256 + 10 = 2131296266.
     */
    public static final int ALT = 2131296256;
    /**
     * The ten uppercase names take the first ten values because ASCII puts every capital letter
     * below every lowercase letter. The underscore (code 95) sorts after the capitals and before
     * the lowercase letters. BOTTOM_END and BOTTOM_START share the prefix BOTTOM_ and are then
     * ordered by E before S.
     */
    public static final int BOTTOM_END = 2131296257;
    public static final int BOTTOM_START = 2131296258;
    public static final int CTRL = 2131296259;
    public static final int FUNCTION = 2131296260;
    public static final int META = 2131296261;
    public static final int SHIFT = 2131296262;
    public static final int SYM = 2131296263;
    public static final int TOP_END = 2131296264;
    /**
     * This is the last uppercase name, at 2131296265, so the lowercase run starts at 2131296266.
     * Placing a new uppercase name in sorted order while keeping the one-step sequence moves every
     * lowercase value up by one.
     */
    public static final int TOP_START = 2131296265;
    public static final int about_divider = 2131296266;
    public static final int about_tv = 2131296267;
    /**
     * accessibility_action_ sorts before accessibility_custom_ because 'a' comes before 'c'. That
     * is why this field takes 2131296268, ahead of the thirty-two numbered custom-action fields
     * that follow.
     */
    public static final int accessibility_action_clickable_span = 2131296268;
    /**
     * Numeric suffixes sort as text, not as numbers, so _10 through _19 come right after _1.
     * Adding n to this field's value gives the field with suffix n only for n = 0 or 1. For
     * example, 2131296269 + 2 = 2131296271 is _10, not _2.
     */
    public static final int accessibility_custom_action_0 = 2131296269;
    public static final int accessibility_custom_action_1 = 2131296270;
    public static final int accessibility_custom_action_10 = 2131296271;
    public static final int accessibility_custom_action_11 = 2131296272;
    public static final int accessibility_custom_action_12 = 2131296273;
    public static final int accessibility_custom_action_13 = 2131296274;
    public static final int accessibility_custom_action_14 = 2131296275;
    public static final int accessibility_custom_action_15 = 2131296276;
    public static final int accessibility_custom_action_16 = 2131296277;
    public static final int accessibility_custom_action_17 = 2131296278;
    public static final int accessibility_custom_action_18 = 2131296279;
    public static final int accessibility_custom_action_19 = 2131296280;
    /**
     * Suffix _2 comes only after all ten _1x names. Its value is 2131296281, twelve above _0,
     * while its suffix is 2.
     */
    public static final int accessibility_custom_action_2 = 2131296281;
    public static final int accessibility_custom_action_20 = 2131296282;
    public static final int accessibility_custom_action_21 = 2131296283;
    public static final int accessibility_custom_action_22 = 2131296284;
    public static final int accessibility_custom_action_23 = 2131296285;
    public static final int accessibility_custom_action_24 = 2131296286;
    public static final int accessibility_custom_action_25 = 2131296287;
    public static final int accessibility_custom_action_26 = 2131296288;
    public static final int accessibility_custom_action_27 = 2131296289;
    public static final int accessibility_custom_action_28 = 2131296290;
    public static final int accessibility_custom_action_29 = 2131296291;
    public static final int accessibility_custom_action_3 = 2131296292;
    public static final int accessibility_custom_action_30 = 2131296293;
    /**
     * "31" sorts before "4" because '3' is below '4', so _31 at 2131296294 directly precedes _4 at
     * 2131296295. Suffixes _0 to _31 fill the 32 values 2131296269 to 2131296300 with none
     * skipped.
     */
    public static final int accessibility_custom_action_31 = 2131296294;
    public static final int accessibility_custom_action_4 = 2131296295;
    public static final int accessibility_custom_action_5 = 2131296296;
    public static final int accessibility_custom_action_6 = 2131296297;
    public static final int accessibility_custom_action_7 = 2131296298;
    public static final int accessibility_custom_action_8 = 2131296299;
    public static final int accessibility_custom_action_9 = 2131296300;
    /**
     * A name that is a prefix of longer names sorts before them. So action_bar (2131296301) comes
     * before the six action_bar_ names, which run up to action_bar_title at 2131296307.
     */
    public static final int action_bar = 2131296301;
    public static final int action_bar_activity_content = 2131296302;
    public static final int action_bar_container = 2131296303;
    public static final int action_bar_root = 2131296304;
    public static final int action_bar_spinner = 2131296305;
    public static final int action_bar_subtitle = 2131296306;
    public static final int action_bar_title = 2131296307;
    public static final int action_container = 2131296308;
    public static final int action_context_bar = 2131296309;
    public static final int action_divider = 2131296310;
    public static final int action_image = 2131296311;
    public static final int action_menu_divider = 2131296312;
    public static final int action_menu_presenter = 2131296313;
    public static final int action_mode_bar = 2131296314;
    public static final int action_mode_bar_stub = 2131296315;
    public static final int action_mode_close_button = 2131296316;
    public static final int action_text = 2131296317;
    public static final int actions = 2131296318;
    public static final int activity_chooser_view_content = 2131296319;
    /**
     * ad_district_ll precedes add because '_' (95) is below 'd' (100). Names with an underscore
     * directly after a shared prefix therefore come before longer lowercase words built on that
     * prefix.
     */
    public static final int ad_district_ll = 2131296320;
    public static final int add = 2131296321;
    public static final int address = 2131296322;
    /**
     * A capital letter inside a name only matters against names that match it up to that letter.
     * Here "ale" against "ali" is decided by 'e' before 'i', so alertTitle sits between address
     * and alipay.
     */
    public static final int alertTitle = 2131296323;
    public static final int alipay = 2131296324;
    public static final int alipay_check = 2131296325;
    public static final int alipay_icon = 2131296326;
    public static final int all = 2131296327;
    public static final int always = 2131296328;
    public static final int amount = 2131296329;
    public static final int app_icon = 2131296330;
    public static final int app_name = 2131296331;
    public static final int appbar = 2131296332;
    public static final int arrow = 2131296333;
    public static final int async = 2131296334;
    public static final int auto = 2131296335;
    public static final int avatar = 2131296336;
    public static final int back_iv = 2131296337;
    public static final int barrier = 2131296338;
    public static final int beginning = 2131296339;
    public static final int blocking = 2131296340;
    public static final int bottom = 2131296341;
    public static final int buttonPanel = 2131296342;
    public static final int cancel_button = 2131296343;
    public static final int category_ll = 2131296344;
    public static final int category_tv = 2131296345;
    /**
     * Four names share the prefix center and are ordered by the next character: end of name, then
     * 'C' (67), then 'I' (73), then '_' (95). That gives center, centerCrop, centerInside and
     * center_divider the values 2131296346 to 2131296349.
     */
    public static final int center = 2131296346;
    public static final int centerCrop = 2131296347;
    public static final int centerInside = 2131296348;
    public static final int center_divider = 2131296349;
    public static final int center_horizontal = 2131296350;
    public static final int center_line = 2131296351;
    public static final int center_vertical = 2131296352;
    public static final int chains = 2131296353;
    public static final int check_update = 2131296354;
    public static final int checkbox = 2131296355;
    public static final int checked = 2131296356;
    public static final int chip = 2131296357;
    public static final int chip_group = 2131296358;
    public static final int chronometer = 2131296359;
    public static final int clear_et = 2131296360;
    public static final int clear_search_history = 2131296361;
    public static final int clear_text = 2131296362;
    public static final int click_item1 = 2131296363;
    public static final int click_item2 = 2131296364;
    public static final int clip_horizontal = 2131296365;
    public static final int clip_vertical = 2131296366;
    public static final int close_iv = 2131296367;
    public static final int collapseActionView = 2131296368;
    /**
     * The digit '2' (50) is below '_' (95), so community2school_rv comes before every community_
     * name and takes 2131296369.
     */
    public static final int community2school_rv = 2131296369;
    public static final int community_house_error = 2131296370;
    public static final int community_list = 2131296371;
    public static final int community_ll = 2131296372;
    public static final int community_recycler_list = 2131296373;
    public static final int community_rv = 2131296374;
    public static final int confirm = 2131296375;
    public static final int confirm_btn = 2131296376;
    public static final int confirm_button = 2131296377;
    public static final int container = 2131296378;
    public static final int content = 2131296379;
    public static final int contentPanel = 2131296380;
    public static final int coordinator = 2131296381;
    public static final int coordinatorLayout = 2131296382;
    public static final int cur_city = 2131296383;
    public static final int custom = 2131296384;
    public static final int customPanel = 2131296385;
    public static final int cut = 2131296386;
    public static final int date_picker_actions = 2131296387;
    public static final int decor_content_parent = 2131296388;
    public static final int default_activity_button = 2131296389;
    public static final int desc1 = 2131296390;
    public static final int desc2 = 2131296391;
    public static final int design_bottom_sheet = 2131296392;
    public static final int design_menu_item_action_area = 2131296393;
    public static final int design_menu_item_action_area_stub = 2131296394;
    public static final int design_menu_item_text = 2131296395;
    public static final int design_navigation_view = 2131296396;
    public static final int detail_content = 2131296397;
    public static final int dialog_button = 2131296398;
    public static final int dimensions = 2131296399;
    public static final int direct = 2131296400;
    public static final int disableHome = 2131296401;
    public static final int district_tv = 2131296402;
    public static final int divider = 2131296403;
    public static final int dropdown_menu = 2131296404;
    public static final int edit_query = 2131296405;
    public static final int element_ll = 2131296406;
    public static final int element_recycler_list = 2131296407;
    public static final int empty = 2131296408;
    public static final int end = 2131296409;
    public static final int end_date_tv = 2131296410;
    public static final int enterAlways = 2131296411;
    public static final int enterAlwaysCollapsed = 2131296412;
    public static final int error = 2131296413;
    public static final int exitUntilCollapsed = 2131296414;
    /**
     * expand_activities_button precedes expanded_menu because '_' is below 'e'. The two values,
     * 2131296415 and 2131296416, differ by one.
     */
    public static final int expand_activities_button = 2131296415;
    public static final int expanded_menu = 2131296416;
    public static final int fade = 2131296417;
    public static final int fav_tv = 2131296418;
    public static final int feedback_divider = 2131296419;
    public static final int feedback_tv = 2131296420;
    public static final int feedback_web = 2131296421;
    public static final int fill = 2131296422;
    public static final int fill_horizontal = 2131296423;
    public static final int fill_vertical = 2131296424;
    public static final int filled = 2131296425;
    public static final int filter_chip = 2131296426;
    public static final int filter_iv = 2131296427;
    /**
     * The camel-case fit names run B, C, E, S, T, X by their first capital. Then fixed follows,
     * since "fit" sorts below "fix" ('t' before 'x').
     */
    public static final int fitBottomStart = 2131296428;
    public static final int fitCenter = 2131296429;
    public static final int fitEnd = 2131296430;
    public static final int fitStart = 2131296431;
    public static final int fitToContents = 2131296432;
    public static final int fitXY = 2131296433;
    public static final int fixed = 2131296434;
    public static final int focusCrop = 2131296435;
    public static final int forever = 2131296436;
    public static final int fragment_container_view_tag = 2131296437;
    public static final int ghost_view = 2131296438;
    public static final int ghost_view_holder = 2131296439;
    public static final int go_detail = 2131296440;
    public static final int go_detail_ll = 2131296441;
    public static final int gone = 2131296442;
    public static final int group_divider = 2131296443;
    public static final int groups = 2131296444;
    public static final int hideable = 2131296445;
    public static final int history_header = 2131296446;
    public static final int history_rv = 2131296447;
    public static final int history_tv = 2131296448;
    public static final int home = 2131296449;
    public static final int homeAsUp = 2131296450;
    public static final int hot_community_error = 2131296451;
    public static final int hot_sch_error = 2131296452;
    public static final int house_rv = 2131296453;
    public static final int icon = 2131296454;
    public static final int icon_group = 2131296455;
    public static final int ifRoom = 2131296456;
    public static final int image = 2131296457;
    public static final int img = 2131296458;
    public static final int info = 2131296459;
    public static final int invisible = 2131296460;
    public static final int italic = 2131296461;
    public static final int item_content = 2131296462;
    public static final int item_touch_helper_previous_elevation = 2131296463;
    public static final int iv = 2131296464;
    public static final int labeled = 2131296465;
    public static final int largeLabel = 2131296466;
    public static final int left = 2131296467;
    public static final int line1 = 2131296468;
    public static final int line3 = 2131296469;
    public static final int listMode = 2131296470;
    public static final int list_item = 2131296471;
    public static final int loading = 2131296472;
    public static final int loading_ad = 2131296473;
    public static final int loading_hint = 2131296474;
    public static final int loading_icon = 2131296475;
    public static final int loading_xq = 2131296476;
    public static final int locate_iv = 2131296477;
    public static final int logout = 2131296478;
    public static final int logout_top_divider = 2131296479;
    public static final int map_ll = 2131296480;
    public static final int map_view = 2131296481;
    public static final int masked = 2131296482;
    public static final int message = 2131296483;
    public static final int middle = 2131296484;
    public static final int middle_divider = 2131296485;
    public static final int middle_ll = 2131296486;
    public static final int mini = 2131296487;
    public static final int month_grid = 2131296488;
    public static final int month_navigation_bar = 2131296489;
    public static final int month_navigation_fragment_toggle = 2131296490;
    public static final int month_navigation_next = 2131296491;
    public static final int month_navigation_previous = 2131296492;
    public static final int month_title = 2131296493;
    public static final int mtrl_calendar_day_selector_frame = 2131296494;
    public static final int mtrl_calendar_days_of_week = 2131296495;
    public static final int mtrl_calendar_frame = 2131296496;
    public static final int mtrl_calendar_main_pane = 2131296497;
    public static final int mtrl_calendar_months = 2131296498;
    public static final int mtrl_calendar_selection_frame = 2131296499;
    public static final int mtrl_calendar_text_input_frame = 2131296500;
    public static final int mtrl_calendar_year_selector_frame = 2131296501;
    public static final int mtrl_card_checked_layer_id = 2131296502;
    public static final int mtrl_child_content_container = 2131296503;
    public static final int mtrl_internal_children_alpha_tag = 2131296504;
    public static final int mtrl_picker_fullscreen = 2131296505;
    public static final int mtrl_picker_header = 2131296506;
    public static final int mtrl_picker_header_selection_text = 2131296507;
    public static final int mtrl_picker_header_title_and_selection = 2131296508;
    public static final int mtrl_picker_header_toggle = 2131296509;
    public static final int mtrl_picker_text_input_date = 2131296510;
    public static final int mtrl_picker_text_input_range_end = 2131296511;
    /**
     * range_end sorts before range_start ('e' before 's'), so the start field gets the higher
     * value, 2131296512, one above the end field's 2131296511.
     */
    public static final int mtrl_picker_text_input_range_start = 2131296512;
    public static final int mtrl_picker_title_text = 2131296513;
    public static final int multiply = 2131296514;
    public static final int my_fav_divider = 2131296515;
    public static final int my_fav_pager = 2131296516;
    public static final int my_fav_refresh_layout = 2131296517;
    public static final int my_fav_tabs = 2131296518;
    public static final int my_fav_tv = 2131296519;
    public static final int name = 2131296520;
    public static final int name1 = 2131296521;
    public static final int name2 = 2131296522;
    public static final int nav_controller_view_tag = 2131296523;
    public static final int nav_host_fragment_container = 2131296524;
    public static final int navigation_header_container = 2131296525;
    public static final int net_error = 2131296526;
    public static final int net_error_ad = 2131296527;
    public static final int net_error_xq = 2131296528;
    public static final int never = 2131296529;
    public static final int nick_name = 2131296530;
    /**
     * noScroll, no_history, no_result and none follow the rule capital, then underscore, then
     * lowercase: 'S' (83) < '_' (95) < 'n' (110).
     */
    public static final int noScroll = 2131296531;
    public static final int no_history = 2131296532;
    public static final int no_result = 2131296533;
    public static final int none = 2131296534;
    public static final int normal = 2131296535;
    public static final int notification_background = 2131296536;
    public static final int notification_main_column = 2131296537;
    public static final int notification_main_column_container = 2131296538;
    public static final int off = 2131296539;
    public static final int on = 2131296540;
    public static final int options_ad = 2131296541;
    public static final int options_ad_rv = 2131296542;
    public static final int options_layout = 2131296543;
    public static final int options_xq = 2131296544;
    public static final int options_xq_rv = 2131296545;
    public static final int order_divider = 2131296546;
    public static final int order_id = 2131296547;
    public static final int order_tv = 2131296548;
    /**
     * orders_rv follows the three order_ names because '_' is below 's'. So a plural name comes
     * after every underscore name built on its singular.
     */
    public static final int orders_rv = 2131296549;
    public static final int outline = 2131296550;
    public static final int owner_ll = 2131296551;
    public static final int owner_tv = 2131296552;
    public static final int packed = 2131296553;
    public static final int parallax = 2131296554;
    public static final int parent = 2131296555;
    public static final int parentPanel = 2131296556;
    public static final int parent_matrix = 2131296557;
    public static final int password_toggle = 2131296558;
    public static final int peekHeight = 2131296559;
    public static final int percent = 2131296560;
    public static final int phone_ll = 2131296561;
    public static final int pin = 2131296562;
    public static final int place_holder = 2131296563;
    public static final int poi_detail_card = 2131296564;
    public static final int poi_list = 2131296565;
    public static final int post_code_tv = 2131296566;
    public static final int post_ll = 2131296567;
    public static final int price1 = 2131296568;
    public static final int price2 = 2131296569;
    public static final int privacy_tv = 2131296570;
    public static final int progress = 2131296571;
    public static final int progress_circular = 2131296572;
    public static final int progress_horizontal = 2131296573;
    public static final int radio = 2131296574;
    public static final int range = 2131296575;
    public static final int range_tv = 2131296576;
    public static final int recommend_hint = 2131296577;
    public static final int recruit_tv = 2131296578;
    public static final int refresh_btn = 2131296579;
    public static final int refresh_layout = 2131296580;
    public static final int reset = 2131296581;
    public static final int result_ll = 2131296582;
    public static final int right = 2131296583;
    public static final int right_icon = 2131296584;
    public static final int right_iv = 2131296585;
    public static final int right_side = 2131296586;
    public static final int rounded = 2131296587;
    public static final int save_non_transition_alpha = 2131296588;
    public static final int save_overlay_view = 2131296589;
    public static final int scale = 2131296590;
    public static final int school_detail_pager = 2131296591;
    public static final int school_detail_tabs = 2131296592;
    public static final int school_house_error = 2131296593;
    public static final int school_icon = 2131296594;
    public static final int school_intro_tv = 2131296595;
    public static final int school_name = 2131296596;
    public static final int school_rv = 2131296597;
    public static final int school_site_list = 2131296598;
    public static final int screen = 2131296599;
    public static final int scroll = 2131296600;
    /**
     * After scroll, 'I' (73) is below 'V' (86), which is below 'a' (97). So scrollIndicatorDown,
     * scrollIndicatorUp, scrollView and scrollable take 2131296601 to 2131296604 in that order.
     */
    public static final int scrollIndicatorDown = 2131296601;
    public static final int scrollIndicatorUp = 2131296602;
    public static final int scrollView = 2131296603;
    public static final int scrollable = 2131296604;
    public static final int search_badge = 2131296605;
    public static final int search_bar = 2131296606;
    public static final int search_box = 2131296607;
    public static final int search_btn = 2131296608;
    public static final int search_button = 2131296609;
    public static final int search_close_btn = 2131296610;
    public static final int search_edit_frame = 2131296611;
    public static final int search_et = 2131296612;
    public static final int search_go_btn = 2131296613;
    public static final int search_hint = 2131296614;
    public static final int search_mag_icon = 2131296615;
    public static final int search_plate = 2131296616;
    public static final int search_spinner = 2131296617;
    public static final int search_src_text = 2131296618;
    public static final int search_voice_btn = 2131296619;
    public static final int select_dialog_listview = 2131296620;
    public static final int selected = 2131296621;
    public static final int selection = 2131296622;
    public static final int shortcut = 2131296623;
    public static final int showCustom = 2131296624;
    public static final int showHome = 2131296625;
    public static final int showTitle = 2131296626;
    public static final int skipCollapsed = 2131296627;
    public static final int slide = 2131296628;
    public static final int smallLabel = 2131296629;
    public static final int snackbar_action = 2131296630;
    public static final int snackbar_text = 2131296631;
    public static final int snap = 2131296632;
    public static final int snapMargins = 2131296633;
    public static final int spacer = 2131296634;
    public static final int split_action_bar = 2131296635;
    public static final int spread = 2131296636;
    public static final int spread_inside = 2131296637;
    public static final int src_atop = 2131296638;
    public static final int src_in = 2131296639;
    public static final int src_over = 2131296640;
    public static final int standard = 2131296641;
    public static final int start = 2131296642;
    public static final int stretch = 2131296643;
    public static final int subject = 2131296644;
    public static final int submenuarrow = 2131296645;
    public static final int submit_area = 2131296646;
    public static final int tabMode = 2131296647;
    public static final int tab_item_text = 2131296648;
    public static final int tabs = 2131296649;
    /**
     * Digits sort below both capitals and the underscore. So tag1 to tag5 (2131296650 to
     * 2131296654) come first, then the eight tag_ names, then tags at 2131296664.
     */
    public static final int tag1 = 2131296650;
    public static final int tag2 = 2131296651;
    public static final int tag3 = 2131296652;
    public static final int tag4 = 2131296653;
    public static final int tag5 = 2131296654;
    public static final int tag_accessibility_actions = 2131296655;
    public static final int tag_accessibility_clickable_spans = 2131296656;
    public static final int tag_accessibility_heading = 2131296657;
    public static final int tag_accessibility_pane_title = 2131296658;
    public static final int tag_barrier = 2131296659;
    public static final int tag_screen_reader_focusable = 2131296660;
    public static final int tag_transition_group = 2131296661;
    public static final int tag_unhandled_key_event_manager = 2131296662;
    public static final int tag_unhandled_key_listeners = 2131296663;
    public static final int tags = 2131296664;
    public static final int tel_tv = 2131296665;
    public static final int test_checkbox_android_button_tint = 2131296666;
    public static final int test_checkbox_app_button_tint = 2131296667;
    /**
     * Within the text family the order is: text, then the digit name text2, then capitals
     * (textEnd, textSpacer..., textStart), then text_ names, then textinput_. This matches 50 <
     * 69–83 < 95 < 105 for the first character after "text".
     */
    public static final int text = 2131296668;
    public static final int text2 = 2131296669;
    public static final int textEnd = 2131296670;
    public static final int textSpacerNoButtons = 2131296671;
    public static final int textSpacerNoTitle = 2131296672;
    public static final int textStart = 2131296673;
    public static final int text_input_end_icon = 2131296674;
    public static final int text_input_start_icon = 2131296675;
    public static final int textinput_counter = 2131296676;
    public static final int textinput_error = 2131296677;
    public static final int textinput_helper_text = 2131296678;
    public static final int time = 2131296679;
    public static final int title = 2131296680;
    public static final int titleDividerNoCustom = 2131296681;
    public static final int title_bar = 2131296682;
    public static final int title_bar_layout = 2131296683;
    public static final int title_template = 2131296684;
    public static final int title_tv = 2131296685;
    public static final int top = 2131296686;
    public static final int topPanel = 2131296687;
    public static final int top_divider = 2131296688;
    public static final int top_line = 2131296689;
    public static final int totalPrice = 2131296690;
    public static final int touch_outside = 2131296691;
    public static final int transition_current_scene = 2131296692;
    public static final int transition_layout_save = 2131296693;
    public static final int transition_position = 2131296694;
    public static final int transition_scene_layoutid_cache = 2131296695;
    public static final int transition_transform = 2131296696;
    public static final int unchecked = 2131296697;
    public static final int uniform = 2131296698;
    public static final int unitPrice = 2131296699;
    public static final int unlabeled = 2131296700;
    public static final int up = 2131296701;
    public static final int useLogo = 2131296702;
    /**
     * useLogo (2131296702) precedes used_name (2131296703) because 'L' (76) is below 'd' (100).
     * user_header then follows, since "used" sorts below "user".
     */
    public static final int used_name = 2131296703;
    public static final int user_header = 2131296704;
    public static final int view_offset_helper = 2131296705;
    public static final int viewpager = 2131296706;
    public static final int vip_click_stub = 2131296707;
    public static final int vip_container = 2131296708;
    public static final int vip_hint = 2131296709;
    public static final int vip_item_tv = 2131296710;
    public static final int vip_iv = 2131296711;
    public static final int vip_top_divider = 2131296712;
    public static final int vip_tv = 2131296713;
    /**
     * visible takes 2131296714 and visible_removing_fragment_view_tag takes the next value, again
     * because a name sorts before every longer name that starts with it.
     */
    public static final int visible = 2131296714;
    public static final int visible_removing_fragment_view_tag = 2131296715;
    public static final int web_view = 2131296716;
    public static final int website = 2131296717;
    public static final int website_hint = 2131296718;
    public static final int wechat = 2131296719;
    public static final int white_bg = 2131296720;
    public static final int withText = 2131296721;
    public static final int wrap = 2131296722;
    public static final int wrap_content = 2131296723;
    public static final int wx_pay = 2131296724;
    public static final int wx_pay_check = 2131296725;
    public static final int xq_district_ll = 2131296726;
    /**
     * Largest value, 2131296727, which is 471 above the first field: 472 fields stepping by one.
     * It stays positive and well below Integer.MAX_VALUE (2147483647). Since no two fields share a
     * value, any group of them can be used together as switch case labels without duplicates.
     */
    public static final int xq_district_tv = 2131296727;
}
