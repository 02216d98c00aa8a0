/*
 * Holds integer identifiers for drawable resources, one static final int field per name. Values
 * rise by one in declaration order from 2131099648 to 2131099733, then from 2131099799 to
 * 2131099820. Fields with an initializer are compile-time constants. The rest are blank finals
 * that the static block fills in when the class initializes. Callers only read these fields; the
 * class has no methods and no instance state.
 */
package app.resources;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers read ids through the
 * class name.
 */
public final class DrawableRes {
    /**
     * Has no initializer, so the static block must assign it exactly once or the class does not
     * compile. It gets 2131099648, one below the next field's 2131099649.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * An initializer with a constant value makes this a compile-time constant, which javac copies
     * into every class that reads it. Those readers keep the old number until they are recompiled,
     * and reading the field does not trigger initialization of this class.
     */
    public static final int abc_action_bar_item_background_material = 2131099649;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Constant fields like this one can be case labels in a switch over an id. Blank finals such
     * as abc_btn_check_material cannot, because case labels must be compile-time constants.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131099653;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131099654;
    /**
     * Its id 2131099655 follows abc_btn_check_to_on_mtrl_015's 2131099654 even though the two
     * values are set in different places. The full sequence can only be read by merging the
     * declarations with the static block.
     */
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131099659;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131099660;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131099661;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131099662;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131099666;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    /**
     * These two constants, 2131099669 and 2131099670, sit between abc_edit_text_material at
     * 2131099668 and abc_ic_clear_material at 2131099671.
     */
    public static final int abc_ic_ab_back_material = 2131099669;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131099670;
    public static final int abc_ic_clear_material = 2131099671;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131099673;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131099676;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131099680;
    public static final int abc_ic_star_black_16dp = 2131099681;
    public static final int abc_ic_star_black_36dp = 2131099682;
    public static final int abc_ic_star_black_48dp = 2131099683;
    public static final int abc_ic_star_half_black_16dp = 2131099684;
    public static final int abc_ic_star_half_black_36dp = 2131099685;
    public static final int abc_ic_star_half_black_48dp = 2131099686;
    public static final int abc_ic_voice_search_api_material = 2131099687;
    public static final int abc_item_background_holo_dark = 2131099688;
    public static final int abc_item_background_holo_light = 2131099689;
    public static final int abc_list_divider_material = 2131099690;
    /**
     * Interleaved: abc_list_divider_material above is 2131099690, this one takes 2131099691 from
     * the static block, and abc_list_focused_holo below is 2131099692.
     */
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131099692;
    public static final int abc_list_longpressed_holo = 2131099693;
    public static final int abc_list_pressed_holo_dark = 2131099694;
    public static final int abc_list_pressed_holo_light = 2131099695;
    public static final int abc_list_selector_background_transition_holo_dark = 2131099696;
    public static final int abc_list_selector_background_transition_holo_light = 2131099697;
    public static final int abc_list_selector_disabled_holo_dark = 2131099698;
    public static final int abc_list_selector_disabled_holo_light = 2131099699;
    public static final int abc_list_selector_holo_dark = 2131099700;
    public static final int abc_list_selector_holo_light = 2131099701;
    /**
     * Starts a run of five blank finals, 2131099702 through 2131099706, that ends before
     * abc_scrubber_control_off_mtrl_alpha at 2131099707.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131099707;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131099708;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131099709;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131099710;
    public static final int abc_scrubber_track_mtrl_alpha = 2131099711;
    /**
     * The eleven blank finals from here to abc_tab_indicator_material take 2131099712 through
     * 2131099719. The constant abc_tab_indicator_mtrl_alpha then continues at 2131099720.
     */
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131099720;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    /**
     * This is the last abc_ id, at 2131099733. The next field jumps by 66 to 2131099799, so no
     * field of this class holds 2131099734 through 2131099798.
     */
    public static final int abc_vector_test = 2131099733;
    /**
     * Every field from here to the end has an initializer, so the ids 2131099799 through
     * 2131099820 are all compile-time constants.
     */
    public static final int btn_checkbox_checked_mtrl = 2131099799;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131099800;
    public static final int btn_checkbox_unchecked_mtrl = 2131099801;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131099802;
    public static final int btn_radio_off_mtrl = 2131099803;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131099804;
    public static final int btn_radio_on_mtrl = 2131099805;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131099806;
    public static final int notification_action_background = 2131099807;
    public static final int notification_bg = 2131099808;
    public static final int notification_bg_low = 2131099809;
    public static final int notification_bg_low_normal = 2131099810;
    public static final int notification_bg_low_pressed = 2131099811;
    public static final int notification_bg_normal = 2131099812;
    public static final int notification_bg_normal_pressed = 2131099813;
    public static final int notification_icon_background = 2131099814;
    public static final int notification_template_icon_bg = 2131099815;
    public static final int notification_template_icon_low_bg = 2131099816;
    public static final int notification_tile_bg = 2131099817;
    public static final int notify_panel_notification_icon_bg = 2131099818;
    public static final int tooltip_frame_dark = 2131099819;
    /**
     * The highest id in the class, 2131099820.
     */
    public static final int tooltip_frame_light = 2131099820;

    // These ids are set at class initialization, so they are not compile-time constants.
    static {
        // Runs once when the class is first initialized, for example on the first read of any
        // blank final here. The statements follow the same order as the declarations, and each
        // field is written exactly once.
        abc_ab_share_pack_mtrl_alpha = 2131099648;
        abc_btn_borderless_material = 2131099650;
        abc_btn_check_material = 2131099651;
        abc_btn_check_material_anim = 2131099652;
        abc_btn_colored_material = 2131099655;
        abc_btn_default_mtrl_shape = 2131099656;
        abc_btn_radio_material = 2131099657;
        abc_btn_radio_material_anim = 2131099658;
        abc_cab_background_internal_bg = 2131099663;
        abc_cab_background_top_material = 2131099664;
        abc_cab_background_top_mtrl_alpha = 2131099665;
        abc_dialog_material_background = 2131099667;
        abc_edit_text_material = 2131099668;
        abc_ic_commit_search_api_mtrl_alpha = 2131099672;
        abc_ic_menu_copy_mtrl_am_alpha = 2131099674;
        abc_ic_menu_cut_mtrl_alpha = 2131099675;
        abc_ic_menu_paste_mtrl_am_alpha = 2131099677;
        abc_ic_menu_selectall_mtrl_alpha = 2131099678;
        abc_ic_menu_share_mtrl_alpha = 2131099679;
        abc_list_divider_mtrl_alpha = 2131099691;
        abc_menu_hardkey_panel_mtrl_mult = 2131099702;
        abc_popup_background_mtrl_mult = 2131099703;
        abc_ratingbar_indicator_material = 2131099704;
        abc_ratingbar_material = 2131099705;
        abc_ratingbar_small_material = 2131099706;
        // These seekbar parts take three consecutive ids, 2131099712 to 2131099714, and
        // abc_spinner_mtrl_am_alpha continues at 2131099715.
        abc_seekbar_thumb_material = 2131099712;
        abc_seekbar_tick_mark_material = 2131099713;
        abc_seekbar_track_material = 2131099714;
        abc_spinner_mtrl_am_alpha = 2131099715;
        abc_spinner_textfield_background_material = 2131099716;
        abc_switch_thumb_material = 2131099717;
        abc_switch_track_mtrl_alpha = 2131099718;
        abc_tab_indicator_material = 2131099719;
        abc_text_cursor_material = 2131099721;
        // The six text select handle ids run 2131099722 to 2131099727, left, middle, then right,
        // with dark before light.
        abc_text_select_handle_left_mtrl_dark = 2131099722;
        abc_text_select_handle_left_mtrl_light = 2131099723;
        abc_text_select_handle_middle_mtrl_dark = 2131099724;
        abc_text_select_handle_middle_mtrl_light = 2131099725;
        abc_text_select_handle_right_mtrl_dark = 2131099726;
        abc_text_select_handle_right_mtrl_light = 2131099727;
        abc_textfield_activated_mtrl_alpha = 2131099728;
        abc_textfield_default_mtrl_alpha = 2131099729;
        abc_textfield_search_activated_mtrl_alpha = 2131099730;
        abc_textfield_search_default_mtrl_alpha = 2131099731;
        // This is the last assignment, 2131099732. The next id, 2131099733, belongs to
        // abc_vector_test, which is a declared constant instead.
        abc_textfield_search_material = 2131099732;
    }
}
