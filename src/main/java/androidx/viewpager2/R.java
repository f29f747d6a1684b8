package androidx.viewpager2;

public final class R
{
    private R() {}

    public static final class attr
    {
        private attr() {}

        public static int alpha = 2130903080;
        public static int fastScrollEnabled = 2130903370;
        public static int fastScrollHorizontalThumbDrawable = 2130903371;
        public static int fastScrollHorizontalTrackDrawable = 2130903372;
        public static int fastScrollVerticalThumbDrawable = 2130903373;
        public static int fastScrollVerticalTrackDrawable = 2130903374;
        public static int font = 2130903396;
        public static int fontProviderAuthority = 2130903398;
        public static int fontProviderCerts = 2130903399;
        public static int fontProviderFetchStrategy = 2130903400;
        public static int fontProviderFetchTimeout = 2130903401;
        public static int fontProviderPackage = 2130903402;
        public static int fontProviderQuery = 2130903403;
        public static int fontStyle = 2130903404;
        public static int fontVariationSettings = 2130903405;
        public static int fontWeight = 2130903406;
        public static int layoutManager = 2130903487;
        public static int reverseLayout = 2130903699;
        public static int spanCount = 2130903737;
        public static int stackFromEnd = 2130903743;
        public static int ttcIndex = 2130903894;
        public static int recyclerViewStyle = 2130903694;
    }

    public static final class color
    {
        private color() {}

        public static int notification_action_color_filter = 2131034292;
        public static int notification_icon_bg_color = 2131034293;
        public static int ripple_material_light = 2131034307;
        public static int secondary_text_default_material_light = 2131034309;
    }

    public static final class dimen
    {
        private dimen() {}

        public static int compat_button_inset_horizontal_material = 2131099732;
        public static int compat_button_inset_vertical_material = 2131099733;
        public static int compat_button_padding_horizontal_material = 2131099734;
        public static int compat_button_padding_vertical_material = 2131099735;
        public static int compat_control_corner_material = 2131099736;
        public static int compat_notification_large_icon_max_height = 2131099737;
        public static int compat_notification_large_icon_max_width = 2131099738;
        public static int fastscroll_default_thickness = 2131099789;
        public static int fastscroll_margin = 2131099790;
        public static int fastscroll_minimum_range = 2131099791;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131099799;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131099800;
        public static int item_touch_helper_swipe_escape_velocity = 2131099801;
        public static int notification_action_icon_size = 2131100014;
        public static int notification_action_text_size = 2131100015;
        public static int notification_big_circle_margin = 2131100016;
        public static int notification_content_margin_start = 2131100017;
        public static int notification_large_icon_height = 2131100018;
        public static int notification_large_icon_width = 2131100019;
        public static int notification_main_column_padding_top = 2131100020;
        public static int notification_media_narrow_margin = 2131100021;
        public static int notification_right_icon_size = 2131100022;
        public static int notification_right_side_padding_top = 2131100023;
        public static int notification_small_icon_background_padding = 2131100024;
        public static int notification_small_icon_size_as_large = 2131100025;
        public static int notification_subtext_size = 2131100026;
        public static int notification_top_pad = 2131100027;
        public static int notification_top_pad_large_text = 2131100028;
    }

    public static final class drawable
    {
        private drawable() {}

        public static int notification_action_background = 2131165321;
        public static int notification_bg = 2131165322;
        public static int notification_bg_low = 2131165323;
        public static int notification_bg_low_normal = 2131165324;
        public static int notification_bg_low_pressed = 2131165325;
        public static int notification_bg_normal = 2131165326;
        public static int notification_bg_normal_pressed = 2131165327;
        public static int notification_icon_background = 2131165328;
        public static int notification_template_icon_bg = 2131165329;
        public static int notification_template_icon_low_bg = 2131165330;
        public static int notification_tile_bg = 2131165331;
        public static int notify_panel_notification_icon_bg = 2131165332;
    }

    public static final class id
    {
        private id() {}

        public static int accessibility_action_clickable_span = 2131230735;
        public static int accessibility_custom_action_0 = 2131230736;
        public static int accessibility_custom_action_1 = 2131230737;
        public static int accessibility_custom_action_10 = 2131230738;
        public static int accessibility_custom_action_11 = 2131230739;
        public static int accessibility_custom_action_12 = 2131230740;
        public static int accessibility_custom_action_13 = 2131230741;
        public static int accessibility_custom_action_14 = 2131230742;
        public static int accessibility_custom_action_15 = 2131230743;
        public static int accessibility_custom_action_16 = 2131230744;
        public static int accessibility_custom_action_17 = 2131230745;
        public static int accessibility_custom_action_18 = 2131230746;
        public static int accessibility_custom_action_19 = 2131230747;
        public static int accessibility_custom_action_2 = 2131230748;
        public static int accessibility_custom_action_20 = 2131230749;
        public static int accessibility_custom_action_21 = 2131230750;
        public static int accessibility_custom_action_22 = 2131230751;
        public static int accessibility_custom_action_23 = 2131230752;
        public static int accessibility_custom_action_24 = 2131230753;
        public static int accessibility_custom_action_25 = 2131230754;
        public static int accessibility_custom_action_26 = 2131230755;
        public static int accessibility_custom_action_27 = 2131230756;
        public static int accessibility_custom_action_28 = 2131230757;
        public static int accessibility_custom_action_29 = 2131230758;
        public static int accessibility_custom_action_3 = 2131230759;
        public static int accessibility_custom_action_30 = 2131230760;
        public static int accessibility_custom_action_31 = 2131230761;
        public static int accessibility_custom_action_4 = 2131230762;
        public static int accessibility_custom_action_5 = 2131230763;
        public static int accessibility_custom_action_6 = 2131230764;
        public static int accessibility_custom_action_7 = 2131230765;
        public static int accessibility_custom_action_8 = 2131230766;
        public static int accessibility_custom_action_9 = 2131230767;
        public static int action_container = 2131230775;
        public static int action_divider = 2131230777;
        public static int action_image = 2131230778;
        public static int action_text = 2131230784;
        public static int actions = 2131230785;
        public static int async = 2131230795;
        public static int blocking = 2131230804;
        public static int chronometer = 2131230822;
        public static int dialog_button = 2131230851;
        public static int forever = 2131230886;
        public static int icon = 2131230900;
        public static int icon_group = 2131230901;
        public static int info = 2131230906;
        public static int italic = 2131230909;
        public static int item_touch_helper_previous_elevation = 2131230910;
        public static int line1 = 2131230919;
        public static int line3 = 2131230920;
        public static int normal = 2131230982;
        public static int notification_background = 2131230983;
        public static int notification_main_column = 2131230984;
        public static int notification_main_column_container = 2131230985;
        public static int right_icon = 2131231012;
        public static int right_side = 2131231013;
        public static int tag_accessibility_actions = 2131231072;
        public static int tag_accessibility_clickable_spans = 2131231073;
        public static int tag_accessibility_heading = 2131231074;
        public static int tag_accessibility_pane_title = 2131231075;
        public static int tag_screen_reader_focusable = 2131231076;
        public static int tag_transition_group = 2131231077;
        public static int tag_unhandled_key_event_manager = 2131231078;
        public static int tag_unhandled_key_listeners = 2131231079;
        public static int text = 2131231084;
        public static int text2 = 2131231085;
        public static int time = 2131231100;
        public static int title = 2131231101;
    }

    public static final class integer
    {
        private integer() {}

        public static int status_bar_notification_info_maxnum = 2131296276;
    }

    public static final class layout
    {
        private layout() {}

        public static int custom_dialog = 2131427357;
        public static int notification_action = 2131427415;
        public static int notification_action_tombstone = 2131427416;
        public static int notification_template_custom_big = 2131427417;
        public static int notification_template_icon_group = 2131427418;
        public static int notification_template_part_chronometer = 2131427419;
        public static int notification_template_part_time = 2131427420;
    }

    public static final class string
    {
        private string() {}

        public static int status_bar_notification_info_overflow = 2131624035;
    }

    public static final class style
    {
        private style() {}

        public static int TextAppearance_Compat_Notification = 2131689823;
        public static int TextAppearance_Compat_Notification_Info = 2131689824;
        public static int TextAppearance_Compat_Notification_Line2 = 2131689825;
        public static int TextAppearance_Compat_Notification_Time = 2131689826;
        public static int TextAppearance_Compat_Notification_Title = 2131689827;
        public static int Widget_Compat_NotificationActionContainer = 2131690060;
        public static int Widget_Compat_NotificationActionText = 2131690061;
    }

    public static final class styleable
    {
        public static final int[] ViewPager2 = {
            16842948
        };

        public static final int ViewPager2_android_orientation = 0;
    }
}
