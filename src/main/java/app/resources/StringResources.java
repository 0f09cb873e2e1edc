/*
 * Declares a final class of int constants for string names, built the same way as the drawable
 * table. The class has only static final fields with literal values, which rise with the
 * alphabetical order of the names in three runs and two single fields. Its values span 2131755018
 * to 2131755460. That range lies entirely above the drawable range, so no value shown is declared
 * in both classes.
 */
package app.resources;

/**
 * All 53 values are distinct, so any of them can share one switch as case labels. Like the
 * drawable fields, they are inlined into the classes that read them.
 */
public final class StringResources {
    /**
     * The first run holds 27 contiguous fields, from 2131755018 through 2131755044.
     */
    public static final int abc_action_bar_home_description = 2131755018;
    public static final int abc_action_bar_up_description = 2131755019;
    public static final int abc_action_menu_overflow_description = 2131755020;
    public static final int abc_action_mode_done = 2131755021;
    public static final int abc_activity_chooser_view_see_all = 2131755022;
    public static final int abc_activitychooserview_choose_application = 2131755023;
    public static final int abc_capital_off = 2131755024;
    public static final int abc_capital_on = 2131755025;
    public static final int abc_menu_alt_shortcut_label = 2131755026;
    public static final int abc_menu_ctrl_shortcut_label = 2131755027;
    public static final int abc_menu_delete_shortcut_label = 2131755028;
    public static final int abc_menu_enter_shortcut_label = 2131755029;
    public static final int abc_menu_function_shortcut_label = 2131755030;
    public static final int abc_menu_meta_shortcut_label = 2131755031;
    public static final int abc_menu_shift_shortcut_label = 2131755032;
    public static final int abc_menu_space_shortcut_label = 2131755033;
    public static final int abc_menu_sym_shortcut_label = 2131755034;
    public static final int abc_prepend_shortcut_label = 2131755035;
    public static final int abc_search_hint = 2131755036;
    public static final int abc_searchview_description_clear = 2131755037;
    public static final int abc_searchview_description_query = 2131755038;
    public static final int abc_searchview_description_search = 2131755039;
    public static final int abc_searchview_description_submit = 2131755040;
    public static final int abc_searchview_description_voice = 2131755041;
    public static final int abc_shareactionprovider_share_with = 2131755042;
    public static final int abc_shareactionprovider_share_with_application = 2131755043;
    public static final int abc_toolbar_collapse_description = 2131755044;
    /**
     * 200 unused numbers, 2131755045 through 2131755244, precede this field. From here to
     * mr_user_route_category_name, 24 fields run contiguously from 2131755245 to 2131755268.
     */
    public static final int mr_button_content_description = 2131755245;
    public static final int mr_cast_button_connected = 2131755246;
    public static final int mr_cast_button_connecting = 2131755247;
    public static final int mr_cast_button_disconnected = 2131755248;
    public static final int mr_cast_dialog_title_view_placeholder = 2131755249;
    public static final int mr_chooser_searching = 2131755250;
    public static final int mr_chooser_title = 2131755251;
    public static final int mr_controller_album_art = 2131755252;
    public static final int mr_controller_casting_screen = 2131755253;
    public static final int mr_controller_close_description = 2131755254;
    public static final int mr_controller_collapse_group = 2131755255;
    public static final int mr_controller_disconnect = 2131755256;
    public static final int mr_controller_expand_group = 2131755257;
    public static final int mr_controller_no_info_available = 2131755258;
    public static final int mr_controller_no_media_selected = 2131755259;
    public static final int mr_controller_pause = 2131755260;
    public static final int mr_controller_play = 2131755261;
    public static final int mr_controller_stop = 2131755262;
    public static final int mr_controller_stop_casting = 2131755263;
    public static final int mr_controller_volume_slider = 2131755264;
    public static final int mr_dialog_device_header = 2131755265;
    public static final int mr_dialog_route_header = 2131755266;
    public static final int mr_system_route_name = 2131755267;
    public static final int mr_user_route_category_name = 2131755268;
    /**
     * Stands alone after 86 unused numbers, 2131755269 through 2131755354.
     */
    public static final int search_menu_title = 2131755355;
    /**
     * Follows a gap of 104 unused numbers, 2131755356 through 2131755459. It is the last and
     * largest value in the class.
     */
    public static final int status_bar_notification_info_overflow = 2131755460;
}
