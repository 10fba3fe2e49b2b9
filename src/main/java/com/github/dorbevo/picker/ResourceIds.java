/*
 * Holds named int constants, one per resource id, so other code can use a name instead of the
 * number. Names are declared in ASCII order and the values ascend with them, with gaps between
 * some neighbours. For example, add jumps from activity_chooser_view_content's 2131361858 to
 * 2131361868. Every field except np__numberpicker_input is a constant expression, so Java copies
 * its value into each class that reads it at compile time. A change here therefore reaches those
 * classes only when they are recompiled.
 */
package com.github.dorbevo.picker;

/**
 * View ids of the picker's resources.
 */
public final class ResourceIds {
    /**
     * Smallest value in the class; every later field is larger.
     */
    public static final int accessibility_action_clickable_span = 2131361807;

    /**
     * The 32 accessibility_custom_action fields, suffixes 0 to 31, take the consecutive values
     * 2131361808 to 2131361839 in the string order of their names, not the numeric order of their
     * suffixes, so _1 is followed by _10 through _19.
     */
    public static final int accessibility_custom_action_0 = 2131361808;

    public static final int accessibility_custom_action_1 = 2131361809;

    public static final int accessibility_custom_action_10 = 2131361810;

    public static final int accessibility_custom_action_11 = 2131361811;

    public static final int accessibility_custom_action_12 = 2131361812;

    public static final int accessibility_custom_action_13 = 2131361813;

    public static final int accessibility_custom_action_14 = 2131361814;

    public static final int accessibility_custom_action_15 = 2131361815;

    public static final int accessibility_custom_action_16 = 2131361816;

    public static final int accessibility_custom_action_17 = 2131361817;

    public static final int accessibility_custom_action_18 = 2131361818;

    public static final int accessibility_custom_action_19 = 2131361819;

    /**
     * Suffix order and value order differ: _2 is 2131361820, one above _19, and _3 is 2131361831,
     * one above _29.
     */
    public static final int accessibility_custom_action_2 = 2131361820;

    public static final int accessibility_custom_action_20 = 2131361821;

    public static final int accessibility_custom_action_21 = 2131361822;

    public static final int accessibility_custom_action_22 = 2131361823;

    public static final int accessibility_custom_action_23 = 2131361824;

    public static final int accessibility_custom_action_24 = 2131361825;

    public static final int accessibility_custom_action_25 = 2131361826;

    public static final int accessibility_custom_action_26 = 2131361827;

    public static final int accessibility_custom_action_27 = 2131361828;

    public static final int accessibility_custom_action_28 = 2131361829;

    public static final int accessibility_custom_action_29 = 2131361830;

    public static final int accessibility_custom_action_3 = 2131361831;

    public static final int accessibility_custom_action_30 = 2131361832;

    public static final int accessibility_custom_action_31 = 2131361833;

    public static final int accessibility_custom_action_4 = 2131361834;

    public static final int accessibility_custom_action_5 = 2131361835;

    public static final int accessibility_custom_action_6 = 2131361836;

    public static final int accessibility_custom_action_7 = 2131361837;

    public static final int accessibility_custom_action_8 = 2131361838;

    public static final int accessibility_custom_action_9 = 2131361839;

    /**
     * The fields from action_bar to activity_chooser_view_content run without a gap from
     * 2131361840 to 2131361858; actions (2131361857) comes after action_text because '_' sorts
     * before 's'.
     */
    public static final int action_bar = 2131361840;

    public static final int action_bar_activity_content = 2131361841;

    public static final int action_bar_container = 2131361842;

    public static final int action_bar_root = 2131361843;

    public static final int action_bar_spinner = 2131361844;

    public static final int action_bar_subtitle = 2131361845;

    public static final int action_bar_title = 2131361846;

    public static final int action_container = 2131361847;

    public static final int action_context_bar = 2131361848;

    public static final int action_divider = 2131361849;

    public static final int action_image = 2131361850;

    public static final int action_menu_divider = 2131361851;

    public static final int action_menu_presenter = 2131361852;

    public static final int action_mode_bar = 2131361853;

    public static final int action_mode_bar_stub = 2131361854;

    public static final int action_mode_close_button = 2131361855;

    public static final int action_text = 2131361856;

    public static final int actions = 2131361857;

    public static final int activity_chooser_view_content = 2131361858;

    /**
     * First gap in the numbering: no field here holds 2131361859 to 2131361867.
     */
    public static final int add = 2131361868;

    public static final int alertTitle = 2131361872;

    public static final int amPm = 2131361876;

    public static final int ascending = 2131361880;

    public static final int async = 2131361881;

    public static final int blocking = 2131361891;

    public static final int buttonPanel = 2131361902;

    public static final int checkbox = 2131361911;

    public static final int checked = 2131361912;

    public static final int chronometer = 2131361918;

    public static final int content = 2131361951;

    public static final int contentPanel = 2131361952;

    public static final int custom = 2131361957;

    public static final int customPanel = 2131361958;

    public static final int day = 2131361965;

    public static final int decor_content_parent = 2131361968;

    public static final int default_activity_button = 2131361969;

    public static final int descending = 2131361972;

    public static final int dialog_button = 2131361978;

    public static final int divider = 2131361985;

    public static final int edit_query = 2131361997;

    public static final int expand_activities_button = 2131362007;

    public static final int expanded_menu = 2131362008;

    public static final int forever = 2131362018;

    public static final int group_divider = 2131362027;

    public static final int home = 2131362035;

    public static final int horizontal = 2131362038;

    public static final int hour = 2131362039;

    public static final int icon = 2131362040;

    public static final int icon_group = 2131362041;

    public static final int image = 2131362046;

    public static final int info = 2131362048;

    public static final int italic = 2131362051;

    /**
     * line1 and line3 are adjacent values, 2131362127 and 2131362128, since no line2 field sits
     * between them.
     */
    public static final int line1 = 2131362127;

    public static final int line3 = 2131362128;

    /**
     * listMode precedes list_item because uppercase 'M' sorts before '_'.
     */
    public static final int listMode = 2131362131;

    public static final int list_item = 2131362132;

    public static final int message = 2131362167;

    public static final int minute = 2131362170;

    public static final int month = 2131362171;

    public static final int multiply = 2131362202;

    public static final int none = 2131362214;

    public static final int normal = 2131362215;

    public static final int notification_background = 2131362216;

    public static final int notification_main_column = 2131362217;

    public static final int notification_main_column_container = 2131362218;

    /**
     * The np__ fields form the run 2131362219 to 2131362222, with np__numberpicker_input's
     * 2131362221 supplied by the static block below.
     */
    public static final int np__decrement = 2131362219;

    public static final int np__increment = 2131362220;

    /**
     * Declared blank final, so Java requires exactly one assignment in the static initializer. Its
     * value is not a constant expression, so it is read from this class at run time, cannot serve
     * as a switch case label, and reading it first triggers this class's initialization.
     */
    public static final int np__numberpicker_input;

    public static final int off = 2131362222;

    public static final int on = 2131362223;

    public static final int parentPanel = 2131362229;

    /**
     * The picker_time_ fields and pickers are consecutive, 2131362241 to 2131362246; pickers comes
     * last because '_' sorts before 's'.
     */
    public static final int picker_time_first_divider = 2131362241;

    public static final int picker_time_hour = 2131362242;

    public static final int picker_time_minute = 2131362243;

    public static final int picker_time_second = 2131362244;

    public static final int picker_time_second_divider = 2131362245;

    public static final int pickers = 2131362246;

    public static final int progress_circular = 2131362250;

    public static final int progress_horizontal = 2131362251;

    public static final int radio = 2131362252;

    public static final int right_icon = 2131362271;

    public static final int right_side = 2131362272;

    public static final int screen = 2131362342;

    public static final int scrollIndicatorDown = 2131362344;

    public static final int scrollIndicatorUp = 2131362345;

    public static final int scrollView = 2131362346;

    /**
     * The ten search_ fields run unbroken from search_badge at 2131362349 to search_voice_btn at
     * 2131362358.
     */
    public static final int search_badge = 2131362349;

    public static final int search_bar = 2131362350;

    public static final int search_button = 2131362351;

    public static final int search_close_btn = 2131362352;

    public static final int search_edit_frame = 2131362353;

    public static final int search_go_btn = 2131362354;

    public static final int search_mag_icon = 2131362355;

    public static final int search_plate = 2131362356;

    public static final int search_src_text = 2131362357;

    public static final int search_voice_btn = 2131362358;

    public static final int second = 2131362359;

    public static final int select_dialog_listview = 2131362360;

    /**
     * The three selectedTextAlign values are consecutive, as are textAlignCenter, textAlignLeft
     * and textAlignRight further down (2131362424 to 2131362426).
     */
    public static final int selectedTextAlignCenter = 2131362362;

    public static final int selectedTextAlignLeft = 2131362363;

    public static final int selectedTextAlignRight = 2131362364;

    public static final int shortcut = 2131362366;

    public static final int side_lines = 2131362370;

    public static final int spacer = 2131362380;

    public static final int split_action_bar = 2131362383;

    public static final int src_atop = 2131362387;

    public static final int src_in = 2131362388;

    public static final int src_over = 2131362389;

    public static final int submenuarrow = 2131362400;

    public static final int submit_area = 2131362401;

    public static final int tabMode = 2131362403;

    /**
     * The tag_ values skip 2131362408 to 2131362410 and 2131362412, so stepping by one from the
     * first does not reach each of them.
     */
    public static final int tag_accessibility_actions = 2131362404;

    public static final int tag_accessibility_clickable_spans = 2131362405;

    public static final int tag_accessibility_heading = 2131362406;

    public static final int tag_accessibility_pane_title = 2131362407;

    public static final int tag_screen_reader_focusable = 2131362411;

    public static final int tag_transition_group = 2131362413;

    public static final int tag_unhandled_key_event_manager = 2131362414;

    public static final int tag_unhandled_key_listeners = 2131362415;

    public static final int text = 2131362422;

    /**
     * text2 sorts before textAlignCenter because the digit '2' comes before 'A'.
     */
    public static final int text2 = 2131362423;

    public static final int textAlignCenter = 2131362424;

    public static final int textAlignLeft = 2131362425;

    public static final int textAlignRight = 2131362426;

    public static final int textSpacerNoButtons = 2131362428;

    public static final int textSpacerNoTitle = 2131362429;

    public static final int time = 2131362442;

    public static final int title = 2131362443;

    public static final int titleDividerNoCustom = 2131362444;

    public static final int title_template = 2131362445;

    public static final int topPanel = 2131362448;

    /**
     * unchecked follows a gap of 119 unused ids after topPanel's 2131362448.
     */
    public static final int unchecked = 2131362568;

    public static final int underline = 2131362569;

    public static final int uniform = 2131362570;

    public static final int up = 2131362572;

    public static final int vertical = 2131362574;

    public static final int wrap_content = 2131362586;

    /**
     * Largest value in the class; no field exceeds 2131362588.
     */
    public static final int year = 2131362588;

    static {
        // Sole assignment of the blank final np__numberpicker_input; it runs once during class
        // initialization, before any code can read the field.
        np__numberpicker_input = 2131362221;
    }
}
