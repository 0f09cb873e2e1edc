/*
 * Declares a final class that only holds named int constants, with no methods and no mutable
 * state. Each field has the same type and modifiers and a literal value. Values rise strictly in
 * declaration order, which is also the alphabetical order of the names. They fall into contiguous
 * runs separated by unused gaps. Each field is static final with a literal initializer, so it is a
 * compile-time constant. Java inlines its value into every class that reads it, which means a
 * changed number reaches callers only after they are recompiled.
 */
package app.resources;

/**
 * Marked final so it cannot be subclassed, and every member is static, so fields are read through
 * the class name. Every value is distinct and lies between 2131230801 and 2131231332. Any set of
 * these fields can therefore serve as case labels in one switch without a duplicate-label compile
 * error.
 */
public final class DrawableResources {
    /**
     * The first run starts here: this field and the next three take 2131230801 through 2131230804,
     * one apart.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230801;
    public static final int abc_action_bar_item_background_material = 2131230802;
    public static final int abc_btn_borderless_material = 2131230803;
    /**
     * 2131230805 belongs to no field, so the next constant is two higher than this one. Code must
     * not assume that neighbouring names always differ by exactly one.
     */
    public static final int abc_btn_check_material = 2131230804;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230806;
    /**
     * Digits inside a name do not carry into the value: the 000 and 015 variants sit at 2131230806
     * and 2131230807, only one apart.
     */
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230807;
    public static final int abc_btn_colored_material = 2131230808;
    public static final int abc_btn_default_mtrl_shape = 2131230809;
    /**
     * A second single gap follows: 2131230811 has no field, so the radio variant below is
     * 2131230812.
     */
    public static final int abc_btn_radio_material = 2131230810;
    /**
     * From here through abc_vector_test the values have no holes. They run from 2131230812 to
     * 2131230886, which is 75 fields, each one above the previous.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230812;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230813;
    /**
     * As with the check and radio pairs, the 00001 and 00012 suffixes map to adjacent values,
     * 2131230814 and 2131230815.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230814;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230815;
    public static final int abc_cab_background_internal_bg = 2131230816;
    public static final int abc_cab_background_top_material = 2131230817;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230818;
    public static final int abc_control_background_material = 2131230819;
    public static final int abc_dialog_material_background = 2131230820;
    public static final int abc_edit_text_material = 2131230821;
    /**
     * Comparing two constants numerically gives the same result as comparing their names as ASCII
     * text, across the whole class. For example, abc_ic_ab_back_material (2131230822) precedes
     * abc_ic_arrow_drop_right_black_24dp (2131230823) because "b" sorts before "r".
     */
    public static final int abc_ic_ab_back_material = 2131230822;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230823;
    public static final int abc_ic_clear_material = 2131230824;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230825;
    public static final int abc_ic_go_search_api_material = 2131230826;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230827;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230828;
    public static final int abc_ic_menu_overflow_material = 2131230829;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230830;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230831;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230832;
    public static final int abc_ic_search_api_material = 2131230833;
    public static final int abc_ic_star_black_16dp = 2131230834;
    public static final int abc_ic_star_black_36dp = 2131230835;
    public static final int abc_ic_star_black_48dp = 2131230836;
    public static final int abc_ic_star_half_black_16dp = 2131230837;
    public static final int abc_ic_star_half_black_36dp = 2131230838;
    public static final int abc_ic_star_half_black_48dp = 2131230839;
    public static final int abc_ic_voice_search_api_material = 2131230840;
    /**
     * Ordering compares characters, not words: abc_item_background_holo_dark follows every abc_ic_
     * name because "c" precedes "t", so it lands at 2131230841.
     */
    public static final int abc_item_background_holo_dark = 2131230841;
    public static final int abc_item_background_holo_light = 2131230842;
    public static final int abc_list_divider_material = 2131230843;
    public static final int abc_list_divider_mtrl_alpha = 2131230844;
    public static final int abc_list_focused_holo = 2131230845;
    public static final int abc_list_longpressed_holo = 2131230846;
    public static final int abc_list_pressed_holo_dark = 2131230847;
    public static final int abc_list_pressed_holo_light = 2131230848;
    /**
     * Name length plays no part in the value. The long transition names here sit one step after
     * the short pressed names, at 2131230849 and 2131230850.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230849;
    public static final int abc_list_selector_background_transition_holo_light = 2131230850;
    public static final int abc_list_selector_disabled_holo_dark = 2131230851;
    public static final int abc_list_selector_disabled_holo_light = 2131230852;
    public static final int abc_list_selector_holo_dark = 2131230853;
    public static final int abc_list_selector_holo_light = 2131230854;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230855;
    public static final int abc_popup_background_mtrl_mult = 2131230856;
    public static final int abc_ratingbar_indicator_material = 2131230857;
    public static final int abc_ratingbar_material = 2131230858;
    public static final int abc_ratingbar_small_material = 2131230859;
    /**
     * The 000 and 005 variants are adjacent (2131230861 and 2131230862), another case where a
     * numeric suffix says nothing about spacing.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230860;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230861;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230862;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230863;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230864;
    public static final int abc_seekbar_thumb_material = 2131230865;
    public static final int abc_seekbar_tick_mark_material = 2131230866;
    public static final int abc_seekbar_track_material = 2131230867;
    public static final int abc_spinner_mtrl_am_alpha = 2131230868;
    public static final int abc_spinner_textfield_background_material = 2131230869;
    public static final int abc_switch_thumb_material = 2131230870;
    public static final int abc_switch_track_mtrl_alpha = 2131230871;
    public static final int abc_tab_indicator_material = 2131230872;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230873;
    public static final int abc_text_cursor_material = 2131230874;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230875;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230876;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230877;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230878;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230879;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230880;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230881;
    public static final int abc_textfield_default_mtrl_alpha = 2131230882;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230883;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230884;
    public static final int abc_textfield_search_material = 2131230885;
    /**
     * This is the last field of the first block. The next value, 2131231059, leaves 172 unused
     * numbers from 2131230887 through 2131231058.
     */
    public static final int abc_vector_test = 2131230886;
    /**
     * The second run starts here and continues without holes through ic_mr_button_grey. It covers
     * 2131231059 to 2131231229, which is 171 fields.
     */
    public static final int ic_audiotrack_dark = 2131231059;
    public static final int ic_audiotrack_light = 2131231060;
    public static final int ic_dialog_close_dark = 2131231061;
    public static final int ic_dialog_close_light = 2131231062;
    /**
     * For the sixteen collapse names, the value equals 2131231063 plus the two-digit suffix k, for
     * k from 0 to 15. For example, ic_group_collapse_07 is 2131231063 + 7 = 2131231070. Callers
     * should still name the field rather than compute it, since the formula is only a property of
     * the values as listed.
     */
    public static final int ic_group_collapse_00 = 2131231063;
    public static final int ic_group_collapse_01 = 2131231064;
    public static final int ic_group_collapse_02 = 2131231065;
    public static final int ic_group_collapse_03 = 2131231066;
    public static final int ic_group_collapse_04 = 2131231067;
    public static final int ic_group_collapse_05 = 2131231068;
    public static final int ic_group_collapse_06 = 2131231069;
    public static final int ic_group_collapse_07 = 2131231070;
    public static final int ic_group_collapse_08 = 2131231071;
    public static final int ic_group_collapse_09 = 2131231072;
    public static final int ic_group_collapse_10 = 2131231073;
    public static final int ic_group_collapse_11 = 2131231074;
    public static final int ic_group_collapse_12 = 2131231075;
    public static final int ic_group_collapse_13 = 2131231076;
    public static final int ic_group_collapse_14 = 2131231077;
    public static final int ic_group_collapse_15 = 2131231078;
    /**
     * The expand names continue directly after ic_group_collapse_15 (2131231078). Each value is
     * 2131231079 plus the suffix, so ic_group_expand_15 is 2131231094.
     */
    public static final int ic_group_expand_00 = 2131231079;
    public static final int ic_group_expand_01 = 2131231080;
    public static final int ic_group_expand_02 = 2131231081;
    public static final int ic_group_expand_03 = 2131231082;
    public static final int ic_group_expand_04 = 2131231083;
    public static final int ic_group_expand_05 = 2131231084;
    public static final int ic_group_expand_06 = 2131231085;
    public static final int ic_group_expand_07 = 2131231086;
    public static final int ic_group_expand_08 = 2131231087;
    public static final int ic_group_expand_09 = 2131231088;
    public static final int ic_group_expand_10 = 2131231089;
    public static final int ic_group_expand_11 = 2131231090;
    public static final int ic_group_expand_12 = 2131231091;
    public static final int ic_group_expand_13 = 2131231092;
    public static final int ic_group_expand_14 = 2131231093;
    public static final int ic_group_expand_15 = 2131231094;
    /**
     * In every dark/light pair, "dark" sorts before "light", so the dark variant always holds the
     * lower of two adjacent values. Here that is 2131231095 against 2131231096.
     */
    public static final int ic_media_pause_dark = 2131231095;
    public static final int ic_media_pause_light = 2131231096;
    public static final int ic_media_play_dark = 2131231097;
    public static final int ic_media_play_light = 2131231098;
    public static final int ic_media_stop_dark = 2131231099;
    public static final int ic_media_stop_light = 2131231100;
    /**
     * The connected names come in 31 suffixes, 00 to 30, each with a dark and a light field,
     * making 62 fields. For suffix k, the dark value is 2131231101 + 2k and the light value is one
     * more. For example, k = 10 gives 2131231121 and 2131231122, matching the fields below.
     */
    public static final int ic_mr_button_connected_00_dark = 2131231101;
    public static final int ic_mr_button_connected_00_light = 2131231102;
    public static final int ic_mr_button_connected_01_dark = 2131231103;
    public static final int ic_mr_button_connected_01_light = 2131231104;
    public static final int ic_mr_button_connected_02_dark = 2131231105;
    public static final int ic_mr_button_connected_02_light = 2131231106;
    public static final int ic_mr_button_connected_03_dark = 2131231107;
    public static final int ic_mr_button_connected_03_light = 2131231108;
    public static final int ic_mr_button_connected_04_dark = 2131231109;
    public static final int ic_mr_button_connected_04_light = 2131231110;
    public static final int ic_mr_button_connected_05_dark = 2131231111;
    public static final int ic_mr_button_connected_05_light = 2131231112;
    public static final int ic_mr_button_connected_06_dark = 2131231113;
    public static final int ic_mr_button_connected_06_light = 2131231114;
    public static final int ic_mr_button_connected_07_dark = 2131231115;
    public static final int ic_mr_button_connected_07_light = 2131231116;
    public static final int ic_mr_button_connected_08_dark = 2131231117;
    public static final int ic_mr_button_connected_08_light = 2131231118;
    public static final int ic_mr_button_connected_09_dark = 2131231119;
    public static final int ic_mr_button_connected_09_light = 2131231120;
    public static final int ic_mr_button_connected_10_dark = 2131231121;
    public static final int ic_mr_button_connected_10_light = 2131231122;
    public static final int ic_mr_button_connected_11_dark = 2131231123;
    public static final int ic_mr_button_connected_11_light = 2131231124;
    public static final int ic_mr_button_connected_12_dark = 2131231125;
    public static final int ic_mr_button_connected_12_light = 2131231126;
    public static final int ic_mr_button_connected_13_dark = 2131231127;
    public static final int ic_mr_button_connected_13_light = 2131231128;
    public static final int ic_mr_button_connected_14_dark = 2131231129;
    public static final int ic_mr_button_connected_14_light = 2131231130;
    public static final int ic_mr_button_connected_15_dark = 2131231131;
    public static final int ic_mr_button_connected_15_light = 2131231132;
    public static final int ic_mr_button_connected_16_dark = 2131231133;
    public static final int ic_mr_button_connected_16_light = 2131231134;
    public static final int ic_mr_button_connected_17_dark = 2131231135;
    public static final int ic_mr_button_connected_17_light = 2131231136;
    public static final int ic_mr_button_connected_18_dark = 2131231137;
    public static final int ic_mr_button_connected_18_light = 2131231138;
    public static final int ic_mr_button_connected_19_dark = 2131231139;
    public static final int ic_mr_button_connected_19_light = 2131231140;
    public static final int ic_mr_button_connected_20_dark = 2131231141;
    public static final int ic_mr_button_connected_20_light = 2131231142;
    public static final int ic_mr_button_connected_21_dark = 2131231143;
    public static final int ic_mr_button_connected_21_light = 2131231144;
    public static final int ic_mr_button_connected_22_dark = 2131231145;
    public static final int ic_mr_button_connected_22_light = 2131231146;
    public static final int ic_mr_button_connected_23_dark = 2131231147;
    public static final int ic_mr_button_connected_23_light = 2131231148;
    public static final int ic_mr_button_connected_24_dark = 2131231149;
    public static final int ic_mr_button_connected_24_light = 2131231150;
    public static final int ic_mr_button_connected_25_dark = 2131231151;
    public static final int ic_mr_button_connected_25_light = 2131231152;
    public static final int ic_mr_button_connected_26_dark = 2131231153;
    public static final int ic_mr_button_connected_26_light = 2131231154;
    public static final int ic_mr_button_connected_27_dark = 2131231155;
    public static final int ic_mr_button_connected_27_light = 2131231156;
    public static final int ic_mr_button_connected_28_dark = 2131231157;
    public static final int ic_mr_button_connected_28_light = 2131231158;
    public static final int ic_mr_button_connected_29_dark = 2131231159;
    public static final int ic_mr_button_connected_29_light = 2131231160;
    public static final int ic_mr_button_connected_30_dark = 2131231161;
    public static final int ic_mr_button_connected_30_light = 2131231162;
    /**
     * Connecting follows connected because "e" precedes "i". It starts right after
     * ic_mr_button_connected_30_light (2131231162). For suffix k, the dark value is 2131231163 +
     * 2k, so k = 15 gives 2131231193, as declared.
     */
    public static final int ic_mr_button_connecting_00_dark = 2131231163;
    public static final int ic_mr_button_connecting_00_light = 2131231164;
    public static final int ic_mr_button_connecting_01_dark = 2131231165;
    public static final int ic_mr_button_connecting_01_light = 2131231166;
    public static final int ic_mr_button_connecting_02_dark = 2131231167;
    public static final int ic_mr_button_connecting_02_light = 2131231168;
    public static final int ic_mr_button_connecting_03_dark = 2131231169;
    public static final int ic_mr_button_connecting_03_light = 2131231170;
    public static final int ic_mr_button_connecting_04_dark = 2131231171;
    public static final int ic_mr_button_connecting_04_light = 2131231172;
    public static final int ic_mr_button_connecting_05_dark = 2131231173;
    public static final int ic_mr_button_connecting_05_light = 2131231174;
    public static final int ic_mr_button_connecting_06_dark = 2131231175;
    public static final int ic_mr_button_connecting_06_light = 2131231176;
    public static final int ic_mr_button_connecting_07_dark = 2131231177;
    public static final int ic_mr_button_connecting_07_light = 2131231178;
    public static final int ic_mr_button_connecting_08_dark = 2131231179;
    public static final int ic_mr_button_connecting_08_light = 2131231180;
    public static final int ic_mr_button_connecting_09_dark = 2131231181;
    public static final int ic_mr_button_connecting_09_light = 2131231182;
    public static final int ic_mr_button_connecting_10_dark = 2131231183;
    public static final int ic_mr_button_connecting_10_light = 2131231184;
    public static final int ic_mr_button_connecting_11_dark = 2131231185;
    public static final int ic_mr_button_connecting_11_light = 2131231186;
    public static final int ic_mr_button_connecting_12_dark = 2131231187;
    public static final int ic_mr_button_connecting_12_light = 2131231188;
    public static final int ic_mr_button_connecting_13_dark = 2131231189;
    public static final int ic_mr_button_connecting_13_light = 2131231190;
    public static final int ic_mr_button_connecting_14_dark = 2131231191;
    public static final int ic_mr_button_connecting_14_light = 2131231192;
    public static final int ic_mr_button_connecting_15_dark = 2131231193;
    public static final int ic_mr_button_connecting_15_light = 2131231194;
    public static final int ic_mr_button_connecting_16_dark = 2131231195;
    public static final int ic_mr_button_connecting_16_light = 2131231196;
    public static final int ic_mr_button_connecting_17_dark = 2131231197;
    public static final int ic_mr_button_connecting_17_light = 2131231198;
    public static final int ic_mr_button_connecting_18_dark = 2131231199;
    public static final int ic_mr_button_connecting_18_light = 2131231200;
    public static final int ic_mr_button_connecting_19_dark = 2131231201;
    public static final int ic_mr_button_connecting_19_light = 2131231202;
    public static final int ic_mr_button_connecting_20_dark = 2131231203;
    public static final int ic_mr_button_connecting_20_light = 2131231204;
    public static final int ic_mr_button_connecting_21_dark = 2131231205;
    public static final int ic_mr_button_connecting_21_light = 2131231206;
    public static final int ic_mr_button_connecting_22_dark = 2131231207;
    public static final int ic_mr_button_connecting_22_light = 2131231208;
    public static final int ic_mr_button_connecting_23_dark = 2131231209;
    public static final int ic_mr_button_connecting_23_light = 2131231210;
    public static final int ic_mr_button_connecting_24_dark = 2131231211;
    public static final int ic_mr_button_connecting_24_light = 2131231212;
    public static final int ic_mr_button_connecting_25_dark = 2131231213;
    public static final int ic_mr_button_connecting_25_light = 2131231214;
    public static final int ic_mr_button_connecting_26_dark = 2131231215;
    public static final int ic_mr_button_connecting_26_light = 2131231216;
    public static final int ic_mr_button_connecting_27_dark = 2131231217;
    public static final int ic_mr_button_connecting_27_light = 2131231218;
    public static final int ic_mr_button_connecting_28_dark = 2131231219;
    public static final int ic_mr_button_connecting_28_light = 2131231220;
    public static final int ic_mr_button_connecting_29_dark = 2131231221;
    public static final int ic_mr_button_connecting_29_light = 2131231222;
    /**
     * The connecting_30 pair (2131231223 and 2131231224) closes the numbered names. The three
     * unnumbered ic_mr_button fields below still continue the same run.
     */
    public static final int ic_mr_button_connecting_30_dark = 2131231223;
    public static final int ic_mr_button_connecting_30_light = 2131231224;
    public static final int ic_mr_button_disabled_dark = 2131231225;
    public static final int ic_mr_button_disabled_light = 2131231226;
    public static final int ic_mr_button_disconnected_dark = 2131231227;
    public static final int ic_mr_button_disconnected_light = 2131231228;
    /**
     * After this field the numbers 2131231230 through 2131231233 are unused, so the next constant
     * jumps by five.
     */
    public static final int ic_mr_button_grey = 2131231229;
    /**
     * ic_vol_type_speaker_dark sorts before ic_vol_type_speaker_group_dark because "d" precedes
     * "g". The plain speaker pair is therefore split by the group pair, with dark at 2131231234
     * and light at 2131231237.
     */
    public static final int ic_vol_type_speaker_dark = 2131231234;
    public static final int ic_vol_type_speaker_group_dark = 2131231235;
    public static final int ic_vol_type_speaker_group_light = 2131231236;
    public static final int ic_vol_type_speaker_light = 2131231237;
    public static final int ic_vol_type_tv_dark = 2131231238;
    public static final int ic_vol_type_tv_light = 2131231239;
    /**
     * A gap of 28 unused numbers, 2131231240 through 2131231267, precedes this run. The run holds
     * 20 contiguous fields, from 2131231268 to 2131231287.
     */
    public static final int mr_button_connected_dark = 2131231268;
    public static final int mr_button_connected_light = 2131231269;
    public static final int mr_button_connecting_dark = 2131231270;
    public static final int mr_button_connecting_light = 2131231271;
    public static final int mr_button_dark = 2131231272;
    public static final int mr_button_light = 2131231273;
    public static final int mr_dialog_close_dark = 2131231274;
    public static final int mr_dialog_close_light = 2131231275;
    public static final int mr_dialog_material_background_dark = 2131231276;
    public static final int mr_dialog_material_background_light = 2131231277;
    /**
     * These are separate constants from the numbered ic_group names: mr_group_collapse is
     * 2131231278 while ic_group_collapse_00 is 2131231063, so one cannot stand in for the other.
     */
    public static final int mr_group_collapse = 2131231278;
    public static final int mr_group_expand = 2131231279;
    public static final int mr_media_pause_dark = 2131231280;
    public static final int mr_media_pause_light = 2131231281;
    public static final int mr_media_play_dark = 2131231282;
    public static final int mr_media_play_light = 2131231283;
    public static final int mr_media_stop_dark = 2131231284;
    public static final int mr_media_stop_light = 2131231285;
    public static final int mr_vol_type_audiotrack_dark = 2131231286;
    public static final int mr_vol_type_audiotrack_light = 2131231287;
    /**
     * Three numbers, 2131231288 through 2131231290, are unused before this run. The run has 12
     * contiguous fields, from 2131231291 to 2131231302.
     */
    public static final int notification_action_background = 2131231291;
    public static final int notification_bg = 2131231292;
    /**
     * A name that is a prefix of another sorts first, so notification_bg (2131231292) precedes
     * notification_bg_low (2131231293), which precedes notification_bg_low_normal (2131231294).
     */
    public static final int notification_bg_low = 2131231293;
    public static final int notification_bg_low_normal = 2131231294;
    public static final int notification_bg_low_pressed = 2131231295;
    public static final int notification_bg_normal = 2131231296;
    public static final int notification_bg_normal_pressed = 2131231297;
    public static final int notification_icon_background = 2131231298;
    public static final int notification_template_icon_bg = 2131231299;
    public static final int notification_template_icon_low_bg = 2131231300;
    public static final int notification_tile_bg = 2131231301;
    public static final int notify_panel_notification_icon_bg = 2131231302;
    /**
     * Another 28 numbers, 2131231303 through 2131231330, are unused. These last two fields,
     * 2131231331 and 2131231332, hold the largest values in the class.
     */
    public static final int tooltip_frame_dark = 2131231331;
    public static final int tooltip_frame_light = 2131231332;
}
