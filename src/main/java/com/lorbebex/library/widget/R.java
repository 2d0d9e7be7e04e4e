package com.lorbebex.library.widget;

public final class R {
    public static final class attr {
        public static final int dd_child_columns=0x7f010125;
        public static final int dd_child_gap=0x7f010124;
        public static final int dd_child_mode=0x7f010126;
        public static final int dd_child_width=0x7f010123;
        public static final int dd_load_trigger_height=0x7f01012d;
        public static final int dd_photo_in_color=0x7f010129;
        public static final int dd_photo_in_height=0x7f010128;
        public static final int dd_photo_in_width=0x7f010127;
        public static final int dd_photo_out_color=0x7f01012b;
        public static final int dd_photo_out_stroke=0x7f01012a;
        public static final int dd_pull_trigger_height=0x7f01012c;
    }
    public static final class id {
        public static final int dd_refresh_content=0x7f100029;
        public static final int dd_refresh_empty=0x7f10002a;
        public static final int dd_refresh_footer=0x7f10002b;
        public static final int dd_refresh_header=0x7f10002c;
        public static final int mode_divide_equally=0x7f100088;
        public static final int mode_divide_gap=0x7f100089;
    }
    public static final class string {
        public static final int app_name=0x7f080128;
    }
    public static final class styleable {
        public static final int[] DdNineGridLayout=new int[]{0x7f010123,0x7f010124,0x7f010125,0x7f010126};
        public static final int DdNineGridLayout_dd_child_columns=2;
        public static final int DdNineGridLayout_dd_child_gap=1;
        public static final int DdNineGridLayout_dd_child_mode=3;
        public static final int DdNineGridLayout_dd_child_width=0;
        public static final int[] DdPhotoAddView={0x7f010127,0x7f010128,0x7f010129,0x7f01012a,0x7f01012b};
        public static final int DdPhotoAddView_dd_photo_in_color=2;
        public static final int DdPhotoAddView_dd_photo_in_height=1;
        public static final int DdPhotoAddView_dd_photo_in_width=0;
        public static final int DdPhotoAddView_dd_photo_out_color=4;
        public static final int DdPhotoAddView_dd_photo_out_stroke=3;
        public static final int[] DdRefreshLayout={0x7f01012c,0x7f01012d};
        public static final int DdRefreshLayout_dd_load_trigger_height=1;
        public static final int DdRefreshLayout_dd_pull_trigger_height=0;
    }
}
