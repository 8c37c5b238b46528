/*
 * Maps each name to a fixed int value for other code to read; nothing here computes or calls
 * anything. Every field is a public static final int with a literal initializer, so it is a
 * compile-time constant that the Java compiler copies into each class that reads it, and a changed
 * value only reaches those classes once they are recompiled. No two fields share a value, and
 * declaration order does not follow value order, so a value must be read from its own field by
 * name, never worked out from its position or from a neighbour plus an offset.
 */
package app.resources;

/**
 * Final and holding only static constants, so it is used through the class name and carries no
 * per-instance state.
 */
public final class DimenRes {

    /**
     * Values rise by one per line from 2131100310 to 2131100314, then step to 2131100316 on the
     * overflow padding entry, so adjacent fields are not always one apart.
     */
    public static final int abc_action_bar_default_height_material = 2131100310;
    public static final int abc_action_bar_default_padding_end_material = 2131100311;
    public static final int abc_action_bar_default_padding_start_material = 2131100312;
    public static final int abc_action_bar_elevation_material = 2131100313;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100314;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100316;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100317;
    public static final int abc_action_bar_stacked_max_height = 2131100318;
    public static final int abc_action_bar_stacked_tab_max_width = 2131100319;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100320;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100321;
    public static final int abc_action_button_min_height_material = 2131100322;
    public static final int abc_action_button_min_width_material = 2131100323;
    public static final int abc_action_button_min_width_overflow_material = 2131100324;
    /**
     * These two carry 2131100308 and 2131100309, lower than every value declared above them, so
     * the class is not sorted by value and a new entry's value cannot be inferred from where it is
     * placed.
     */
    public static final int abc_action_bar_content_inset_material = 2131100308;
    public static final int abc_action_bar_content_inset_with_nav = 2131100309;
    public static final int abc_alert_dialog_button_bar_height = 2131100325;
    public static final int abc_alert_dialog_button_dimen = 2131100326;
    public static final int abc_button_inset_horizontal_material = 2131100327;
    public static final int abc_button_inset_vertical_material = 2131100328;
    public static final int abc_button_padding_horizontal_material = 2131100329;
    public static final int abc_button_padding_vertical_material = 2131100330;
    /**
     * 2131100333 is declared before 2131100331 and 2131100332; since each reference is inlined as
     * a constant, reordering declarations changes nothing for callers, while changing a number
     * changes what recompiled callers see.
     */
    public static final int abc_control_corner_material = 2131100333;
    public static final int abc_cascading_menus_min_smallest_width = 2131100331;
    public static final int abc_config_prefDialogWidth = 2131100332;
    public static final int abc_control_inset_material = 2131100334;
    public static final int abc_control_padding_material = 2131100335;
    public static final int abc_dialog_corner_radius_material = 2131100336;
    public static final int abc_dialog_fixed_height_major = 2131100337;
    public static final int abc_dialog_fixed_height_minor = 2131100338;
    public static final int abc_dialog_fixed_width_major = 2131100339;
    public static final int abc_dialog_fixed_width_minor = 2131100340;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100341;
    public static final int abc_dialog_list_padding_top_no_title = 2131100342;
    /**
     * The value goes from 2131100342 on the line above to 2131100344 here, another place where
     * consecutive fields differ by two.
     */
    public static final int abc_dialog_min_width_major = 2131100344;
    public static final int abc_dialog_min_width_minor = 2131100345;
    public static final int abc_dialog_padding_material = 2131100346;
    public static final int abc_dialog_padding_top_material = 2131100347;
    public static final int abc_dialog_title_divider_material = 2131100348;
    public static final int abc_disabled_alpha_material_dark = 2131100349;
    /**
     * The unprefixed disabled alpha entries sit beside their prefixed twins by name but take
     * 2131100472 and 2131100473, far from the 2131100349 and 2131100350 of the prefixed ones, so
     * matching names imply neither matching nor adjacent values.
     */
    public static final int disabled_alpha_material_dark = 2131100472;
    public static final int abc_disabled_alpha_material_light = 2131100350;
    public static final int disabled_alpha_material_light = 2131100473;
    public static final int abc_dropdownitem_icon_width = 2131100351;
    public static final int abc_dropdownitem_text_padding_left = 2131100352;
    public static final int abc_dropdownitem_text_padding_right = 2131100353;
    public static final int abc_edit_text_inset_bottom_material = 2131100354;
    public static final int abc_edit_text_inset_horizontal_material = 2131100355;
    public static final int abc_edit_text_inset_top_material = 2131100356;
    public static final int abc_floating_window_z = 2131100357;
    public static final int abc_list_item_height_large_material = 2131100358;
    public static final int abc_list_item_height_material = 2131100359;
    public static final int abc_list_item_height_small_material = 2131100360;
    public static final int abc_list_item_padding_horizontal_material = 2131100361;
    public static final int abc_panel_menu_list_width = 2131100362;
    public static final int abc_progress_bar_height_material = 2131100363;
    public static final int abc_search_view_preferred_height = 2131100364;
    public static final int abc_search_view_preferred_width = 2131100365;
    public static final int abc_seekbar_track_background_height_material = 2131100366;
    public static final int abc_seekbar_track_progress_height_material = 2131100367;
    public static final int abc_select_dialog_padding_start_material = 2131100368;
    public static final int abc_switch_padding = 2131100369;
    /**
     * The text size run is unbroken: eighteen fields down to the toolbar title entry take
     * 2131100370 through 2131100387, one per line.
     */
    public static final int abc_text_size_body_1_material = 2131100370;
    public static final int abc_text_size_body_2_material = 2131100371;
    public static final int abc_text_size_button_material = 2131100372;
    public static final int abc_text_size_caption_material = 2131100373;
    public static final int abc_text_size_display_1_material = 2131100374;
    public static final int abc_text_size_display_2_material = 2131100375;
    public static final int abc_text_size_display_3_material = 2131100376;
    public static final int abc_text_size_display_4_material = 2131100377;
    public static final int abc_text_size_headline_material = 2131100378;
    public static final int abc_text_size_large_material = 2131100379;
    public static final int abc_text_size_medium_material = 2131100380;
    public static final int abc_text_size_menu_header_material = 2131100381;
    public static final int abc_text_size_menu_material = 2131100382;
    public static final int abc_text_size_small_material = 2131100383;
    public static final int abc_text_size_subhead_material = 2131100384;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100385;
    public static final int abc_text_size_title_material = 2131100386;
    public static final int abc_text_size_title_material_toolbar = 2131100387;
    /**
     * A separate run begins at 2131100409, which is 22 above the 2131100387 of the line before;
     * the compat and abc inset and padding names keep distinct values.
     */
    public static final int compat_button_inset_horizontal_material = 2131100409;
    public static final int compat_button_inset_vertical_material = 2131100410;
    public static final int compat_button_padding_horizontal_material = 2131100411;
    public static final int compat_button_padding_vertical_material = 2131100412;
    public static final int compat_control_corner_material = 2131100413;
    public static final int compat_notification_large_icon_max_height = 2131100414;
    public static final int compat_notification_large_icon_max_width = 2131100415;
    /**
     * Highlight and hint alpha values go from 2131100488 to 2131100496, rising by one except
     * between 2131100490 and 2131100493.
     */
    public static final int highlight_alpha_material_colored = 2131100488;
    public static final int highlight_alpha_material_dark = 2131100489;
    public static final int highlight_alpha_material_light = 2131100490;
    public static final int hint_alpha_material_dark = 2131100493;
    public static final int hint_alpha_material_light = 2131100494;
    public static final int hint_pressed_alpha_material_dark = 2131100495;
    public static final int hint_pressed_alpha_material_light = 2131100496;
    /**
     * Fifteen consecutive values, 2131100592 to 2131100606, cover the fifteen notification fields
     * down to the large text top pad.
     */
    public static final int notification_action_icon_size = 2131100592;
    public static final int notification_action_text_size = 2131100593;
    public static final int notification_big_circle_margin = 2131100594;
    public static final int notification_content_margin_start = 2131100595;
    public static final int notification_large_icon_height = 2131100596;
    public static final int notification_large_icon_width = 2131100597;
    public static final int notification_main_column_padding_top = 2131100598;
    public static final int notification_media_narrow_margin = 2131100599;
    public static final int notification_right_icon_size = 2131100600;
    public static final int notification_right_side_padding_top = 2131100601;
    public static final int notification_small_icon_background_padding = 2131100602;
    public static final int notification_small_icon_size_as_large = 2131100603;
    public static final int notification_subtext_size = 2131100604;
    public static final int notification_top_pad = 2131100605;
    public static final int notification_top_pad_large_text = 2131100606;
    /**
     * The tooltip constants close the class with its eight largest values, 2131100666 through
     * 2131100673; the highest is still 16382974 below Integer.MAX_VALUE of 2147483647, so every
     * literal here fits an int.
     */
    public static final int tooltip_corner_radius = 2131100666;
    public static final int tooltip_horizontal_padding = 2131100667;
    public static final int tooltip_margin = 2131100668;
    public static final int tooltip_precise_anchor_extra_offset = 2131100669;
    public static final int tooltip_precise_anchor_threshold = 2131100670;
    public static final int tooltip_vertical_padding = 2131100671;
    public static final int tooltip_y_offset_non_touch = 2131100672;
    public static final int tooltip_y_offset_touch = 2131100673;

}
