/*
 * Holds fixed int identifiers, under readable names, for views and values in a widget UI: colour
 * buttons, frame-type and scale-type choices, a line-width seekbar and its label, increment and
 * decrement controls, and a few single items. Every member is a static final int initialised from
 * a literal, so each is a compile-time constant that Java inlines into the code that uses it.
 * Changing a value therefore takes effect only once the using classes are recompiled.
 */
package widget.ids;

public final class WidgetIds {
    public static final int address = 2131230782;
    public static final int anim_duration = 2131230786;
    public static final int anim_listener = 2131230787;
    public static final int anim_type = 2131230788;
    /**
     * The eight colour buttons take consecutive values, in the same order as their numbered names.
     */
    public static final int color1_button = 2131230863;
    public static final int color2_button = 2131230864;
    public static final int color3_button = 2131230865;
    public static final int color4_button = 2131230866;
    public static final int color5_button = 2131230867;
    public static final int color6_button = 2131230868;
    public static final int color7_button = 2131230869;
    public static final int color8_button = 2131230870;
    public static final int color_picker = 2131230872;
    public static final int color_picker_frame = 2131230873;
    public static final int color_select_button = 2131230874;
    public static final int decrement = 2131230882;
    public static final int dummy_radiobutton = 2131230894;
    /**
     * The frame buttons pair with the frame types that follow. frame_type_none has no matching
     * button, and frame_frame_button pairs with frame_type_frame.
     */
    public static final int frame_circle2_button = 2131230915;
    public static final int frame_circle_button = 2131230916;
    public static final int frame_cross_button = 2131230917;
    public static final int frame_cross_circle2_button = 2131230918;
    public static final int frame_cross_circle_button = 2131230919;
    public static final int frame_cross_quarter_button = 2131230920;
    public static final int frame_frame_button = 2131230921;
    public static final int frame_type_circle = 2131230922;
    public static final int frame_type_circle2 = 2131230923;
    public static final int frame_type_cross_circle = 2131230924;
    public static final int frame_type_cross_circle2 = 2131230925;
    public static final int frame_type_cross_full = 2131230926;
    public static final int frame_type_cross_quarter = 2131230927;
    public static final int frame_type_frame = 2131230928;
    public static final int frame_type_none = 2131230929;
    public static final int icon = 2131230937;
    public static final int increment = 2131230963;
    public static final int input = 2131230965;
    public static final int line_width_seekbar = 2131230977;
    public static final int line_width_textview = 2131230978;
    public static final int mediastorephotoadapter = 2131230987;
    public static final int name = 2131230994;
    /**
     * The three scale values each have a matching radio button. Those buttons sit in
     * scale_type_radiogroup, whose value follows them directly.
     */
    public static final int scale_inch = 2131231070;
    public static final int scale_mm = 2131231071;
    public static final int scale_none = 2131231072;
    public static final int scale_type_inch_radiobutton = 2131231073;
    public static final int scale_type_mm_radiobutton = 2131231074;
    public static final int scale_type_non_radiobutton = 2131231075;
    public static final int scale_type_radiogroup = 2131231076;
    public static final int seekbar = 2131231094;
    public static final int seekbar_value_label = 2131231095;
    /**
     * thumbnail and title are the last entries. All values here rise with declaration order,
     * though some ranges are skipped between groups.
     */
    public static final int thumbnail = 2131231145;
    public static final int title = 2131231147;
}
