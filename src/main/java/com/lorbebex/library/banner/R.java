package com.lorbebex.library.banner;

public final class R {
    public static final class animator {
        public static final int scale_with_alpha = 2131099650;
    }

    public static final class attr {
        public static final int dd_animator = 2130772255;
        public static final int dd_animator_reverse = 2130772256;
        public static final int dd_background_res = 2130772251;
        public static final int dd_change_duration = 2130772250;
        public static final int dd_drawable = 2130772257;
        public static final int dd_drawable_unselected = 2130772258;
        public static final int dd_height = 2130772253;
        public static final int dd_loop_delay = 2130772249;
        public static final int dd_margin = 2130772254;
        public static final int dd_targetX = 2130771971;
        public static final int dd_targetY = 2130771972;
        public static final int dd_width = 2130772252;
    }

    public static final class drawable {
        public static final int dd_indicator_state = 2130837654;
        public static final int white_radius = 2130838158;
    }

    public static final class id {
        public static final int dd_banner_indicator = 2131755047;
        public static final int dd_banner_viewpager = 2131755048;
    }

    public static final class string {
        public static final int app_name = 2131231016;
    }

    public static final class styleable {
        public static final int DdBanner_dd_background_res = 4;
        public static final int DdBanner_dd_change_duration = 3;
        public static final int DdBanner_dd_loop_delay = 2;
        public static final int DdBanner_dd_targetX = 0;
        public static final int DdBanner_dd_targetY = 1;
        public static final int[] DdBanner = {
                R.attr.dd_targetX,
                R.attr.dd_targetY,
                R.attr.dd_loop_delay,
                R.attr.dd_change_duration,
                R.attr.dd_background_res
        };
        public static final int DdIndicator_dd_animator = 3;
        public static final int DdIndicator_dd_animator_reverse = 4;
        public static final int DdIndicator_dd_drawable = 5;
        public static final int DdIndicator_dd_drawable_unselected = 6;
        public static final int DdIndicator_dd_height = 1;
        public static final int DdIndicator_dd_margin = 2;
        public static final int DdIndicator_dd_width = 0;
        public static final int[] DdIndicator = {
                R.attr.dd_width,
                R.attr.dd_height,
                R.attr.dd_margin,
                R.attr.dd_animator,
                R.attr.dd_animator_reverse,
                R.attr.dd_drawable,
                R.attr.dd_drawable_unselected
        };
        public static final int DdMeasureView_dd_targetX = 0;
        public static final int DdMeasureView_dd_targetY = 1;
        public static final int[] DdMeasureView = {
                R.attr.dd_targetX,
                R.attr.dd_targetY
        };
    }
}
