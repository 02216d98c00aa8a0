/*
 * Holds integer identifiers for layout resources, one static final int field per name. It covers
 * 2131361792 through 2131361819, then separate ids from 2131361829 to 2131361850 with gaps. Fields
 * with an initializer are compile-time constants; the rest are blank finals assigned once by the
 * static block during class initialization.
 */
package app.resources;

/**
 * Final and all-static like the drawable ids, so callers read ids through the class name.
 */
public final class LayoutRes {
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131361796;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view = 2131361798;
    public static final int abc_activity_chooser_view_list_item = 2131361799;
    public static final int abc_alert_dialog_button_bar_material = 2131361800;
    public static final int abc_alert_dialog_material = 2131361801;
    public static final int abc_alert_dialog_title_material = 2131361802;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    public static final int abc_screen_content_include = 2131361812;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131361818;
    public static final int abc_tooltip;
    /**
     * Jumps from abc_tooltip's 2131361819 to 2131361829, a gap of ten; no field here holds the ids
     * in between.
     */
    public static final int custom_dialog = 2131361829;
    /**
     * The notification ids run consecutively from 2131361840 to 2131361845.
     */
    public static final int notification_action = 2131361840;
    public static final int notification_action_tombstone = 2131361841;
    public static final int notification_template_custom_big = 2131361842;
    public static final int notification_template_icon_group = 2131361843;
    public static final int notification_template_part_chronometer = 2131361844;
    public static final int notification_template_part_time = 2131361845;
    /**
     * 2131361846 is skipped, then three select_dialog ids follow in a row.
     */
    public static final int select_dialog_item_material = 2131361847;
    public static final int select_dialog_multichoice_material = 2131361848;
    public static final int select_dialog_singlechoice_material = 2131361849;
    /**
     * The highest layout id, 2131361850, assigned in the static block.
     */
    public static final int support_simple_spinner_dropdown_item;

    // These ids are set at class initialization, so they are not compile-time constants.
    static {
        // Assignments follow declaration order. Removing one leaves a blank final unassigned,
        // which fails compilation.
        abc_action_bar_title_item = 2131361792;
        abc_action_menu_item_layout = 2131361794;
        abc_action_menu_layout = 2131361795;
        abc_action_mode_close_item_material = 2131361797;
        abc_cascading_menu_item_layout = 2131361803;
        abc_dialog_title_material = 2131361804;
        abc_expanded_menu_layout = 2131361805;
        abc_list_menu_item_checkbox = 2131361806;
        abc_list_menu_item_icon = 2131361807;
        abc_list_menu_item_layout = 2131361808;
        abc_list_menu_item_radio = 2131361809;
        abc_popup_menu_header_item_layout = 2131361810;
        abc_popup_menu_item_layout = 2131361811;
        abc_screen_simple = 2131361813;
        abc_screen_simple_overlay_action_mode = 2131361814;
        abc_screen_toolbar = 2131361815;
        abc_search_dropdown_item_icons_2line = 2131361816;
        abc_search_view = 2131361817;
        abc_tooltip = 2131361819;
        support_simple_spinner_dropdown_item = 2131361850;
    }
}
