package com.qualator.WDAndroidEditor;

public final class R {
    public static final class string {
        public static final int app_name = 2131231016;
        public static final int format_bar_description_bold = 2131231030;
        public static final int format_bar_description_image = 2131231031;
        public static final int format_bar_description_italic = 2131231032;
        public static final int format_bar_description_justify_center = 2131231033;
        public static final int format_bar_description_justify_left = 2131231034;
        public static final int format_bar_description_justify_right = 2131231035;
        public static final int format_bar_description_underline = 2131231036;
        public static final int format_bar_tag_bold = 2131231037;
        public static final int format_bar_tag_image = 2131231038;
        public static final int format_bar_tag_italic = 2131231039;
        public static final int format_bar_tag_justify_center = 2131231040;
        public static final int format_bar_tag_justify_left = 2131231041;
        public static final int format_bar_tag_justify_right = 2131231042;
        public static final int format_bar_tag_underline = 2131231043;
    }
    public static final class style{
        public static final int Divider = 2131362032;
        public static final int FormatBarButton = 2131362044;
        public static final int FormatBarToggleButton = 2131362045;
    }
    public static final class layout{
        public static final int format_bar = 2130968648;
        public static final int fragment_editor = 2130968649;
        public static final int webview_editor = 2130969044;
    }
    public static final class id{
        public static final int format_bar = 2131755327;
        public static final int format_bar_button_bold = 2131755319;
        public static final int format_bar_button_image = 2131755325;
        public static final int format_bar_button_italic = 2131755320;
        public static final int format_bar_button_justify_center = 2131755323;
        public static final int format_bar_button_justify_left = 2131755322;
        public static final int format_bar_button_justify_right = 2131755324;
        public static final int format_bar_button_underline = 2131755321;
        public static final int format_bar_buttons = 2131755318;
        public static final int format_bar_horizontal_divider = 2131755317;
        public static final int rich_webview_editor = 2131755326;
    }
    public static final class drawable{
        public static final int format_bar_button_bold = 2130837662;
        public static final int format_bar_button_bold_disabled = 2130837663;
        public static final int format_bar_button_bold_selected = 2130837664;
        public static final int format_bar_button_bold_selector = 2130837665;
        public static final int format_bar_button_image = 2130837666;
        public static final int format_bar_button_image_disabled = 2130837667;
        public static final int format_bar_button_image_selected = 2130837668;
        public static final int format_bar_button_image_selector = 2130837669;
        public static final int format_bar_button_italic = 2130837670;
        public static final int format_bar_button_italic_disabled = 2130837671;
        public static final int format_bar_button_italic_selected = 2130837672;
        public static final int format_bar_button_italic_selector = 2130837673;
        public static final int format_bar_button_justify_center = 2130837674;
        public static final int format_bar_button_justify_center_disabled = 2130837675;
        public static final int format_bar_button_justify_center_selected = 2130837676;
        public static final int format_bar_button_justify_center_selector = 2130837677;
        public static final int format_bar_button_justify_left = 2130837678;
        public static final int format_bar_button_justify_left_disabled = 2130837679;
        public static final int format_bar_button_justify_left_selected = 2130837680;
        public static final int format_bar_button_justify_left_selector = 2130837681;
        public static final int format_bar_button_justify_right = 2130837682;
        public static final int format_bar_button_justify_right_disabled = 2130837683;
        public static final int format_bar_button_justify_right_selected = 2130837684;
        public static final int format_bar_button_justify_right_selector = 2130837685;
        public static final int format_bar_button_underline = 2130837686;
        public static final int format_bar_button_underline_disabled = 2130837687;
        public static final int format_bar_button_underline_selected = 2130837688;
        public static final int format_bar_button_underline_selector = 2130837689;
    }
    public static final class dimen{
        public static final int format_bar_button_between_space = 2131296443;
        public static final int format_bar_button_height = 2131296444;
        public static final int format_bar_button_top_space = 2131296445;
        public static final int format_bar_button_width = 2131296446;
        public static final int format_bar_height = 2131296447;
        public static final int format_bar_horizontal_divider_height = 2131296448;
        public static final int format_bar_toggle_button_top_space = 2131296449;
    }
    public static final class color{
        public static final int format_bar_background = 2131558491;
        public static final int format_bar_divider = 2131558492;
        public static final int format_bar_ripple_animation = 2131558493;
        public static final int wd_gray_light_10 = 2131558561;
    }
}
