package com.ralvivan.library.widget;

public final class R {

    public static final class anim {
        public static final int marquee_bottom_in = 2131034147;
        public static final int marquee_bottom_out = 2131034148;
        public static final int marquee_top_in = 2131034149;
        public static final int marquee_top_out = 2131034150;
    }

    public static final class attr {
        public static final int civ_border_color = 2130772187;
        public static final int civ_border_overlay = 2130772190;
        public static final int civ_border_width = 2130772186;
        public static final int civ_fill_color = 2130772191;
        public static final int civ_in_border_color = 2130772189;
        public static final int civ_in_border_width = 2130772188;
        public static final int fvEachFollowedBackground = 2130772306;
        public static final int fvEachFollowedText = 2130772313;
        public static final int fvEachFollowedTextColor = 2130772310;
        public static final int fvFollowedBackground = 2130772304;
        public static final int fvFollowedText = 2130772311;
        public static final int fvFollowedTextColor = 2130772308;
        public static final int fvLeftDrawable = 2130772307;
        public static final int fvUnFollowedBackground = 2130772305;
        public static final int fvUnFollowedText = 2130772312;
        public static final int fvUnFollowedTextColor = 2130772309;
        public static final int fx_center_text_size = 2130772385;
        public static final int lsvGapFixed = 2130772347;
        public static final int lsvGapSize = 2130772348;
        public static final int lsvStepCurrentPos = 2130772353;
        public static final int lsvStepDefaultDrawable = 2130772351;
        public static final int lsvStepDefaultTextColor = 2130772358;
        public static final int lsvStepLineColor = 2130772355;
        public static final int lsvStepMax = 2130772352;
        public static final int lsvSteppedDrawable = 2130772349;
        public static final int lsvSteppedLineColor = 2130772354;
        public static final int lsvSteppedTextColor = 2130772356;
        public static final int lsvSteppingDrawable = 2130772350;
        public static final int lsvSteppingTextColor = 2130772357;
        public static final int marqueeAnimDuration = 2130772360;
        public static final int marqueeAnimIn = 2130772361;
        public static final int marqueeAnimOut = 2130772362;
        public static final int marqueeInterval = 2130772359;
        public static final int siArrowPosition = 2130771976;
        public static final int siBorderAlpha = 2130772416;
        public static final int siBorderColor = 2130772414;
        public static final int siBorderType = 2130771977;
        public static final int siBorderWidth = 2130772415;
        public static final int siForeground = 2130772417;
        public static final int siRadius = 2130772418;
        public static final int siShape = 2130772420;
        public static final int siSquare = 2130772413;
        public static final int siStrokeCap = 2130771978;
        public static final int siStrokeJoin = 2130771979;
        public static final int siStrokeMiter = 2130772421;
        public static final int siTriangleHeight = 2130772419;
        public static final int vbvAnimDuration = 2130772508;
        public static final int vbvPeriod = 2130772507;
        public static final int vbvRandomEnable = 2130772509;
        public static final int vbvRandomStep = 2130772510;
    }

    public static final class drawable {
        public static final int fw_group_avatar_more = 2130837690;
        public static final int fw_ic_stepped = 2130837691;
        public static final int fw_ic_stepping = 2130837692;
        public static final int ic_add_red = 2130838078;
        public static final int shape_gray_solid_corners = 2130838125;
        public static final int shape_oval_gray = 2130838126;
        public static final int shape_oval_green = 2130838128;
        public static final int shape_oval_red = 2130838129;
        public static final int shape_red_stroke_corners = 2130838130;
    }

    public static final class id {
        public static final int bevel = 2131755093;
        public static final int butt = 2131755090;
        public static final int fill = 2131755088;
        public static final int h_scroll = 2131755540;
        public static final int image_left = 2131756031;
        public static final int layout_content = 2131755360;
        public static final int left = 2131755086;
        public static final int miter = 2131755094;
        public static final int progress = 2131755304;
        public static final int right = 2131755087;
        public static final int round = 2131755091;
        public static final int square = 2131755092;
        public static final int stroke = 2131755089;
        public static final int text = 2131755528;
        public static final int view_legend = 2131755935;
        public static final int view_text = 2131755616;
    }

    public static final class layout {
        public static final int item_pie_legend = 2130969013;
        public static final int widget_followable_view = 2130969045;
        public static final int widget_linear_step_view = 2130969046;
    }

    public static final class string {
        public static final int app_name = 2131231016;
    }

    public static final class style {
        public static final int StepProgressBarHorizontal = 2131362057;
    }

    public static final class styleable {
        public static final int[] CircleImageView = {2130772186, 2130772187, 2130772188, 2130772189, 2130772190, 2130772191};
        public static final int CircleImageView_civ_border_color = 1;
        public static final int CircleImageView_civ_border_overlay = 4;
        public static final int CircleImageView_civ_border_width = 0;
        public static final int CircleImageView_civ_fill_color = 5;
        public static final int CircleImageView_civ_in_border_color = 3;
        public static final int CircleImageView_civ_in_border_width = 2;
        public static final int[] FollowableView = {2130772304, 2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310, 2130772311, 2130772312, 2130772313};
        public static final int FollowableView_fvEachFollowedBackground = 2;
        public static final int FollowableView_fvEachFollowedText = 9;
        public static final int FollowableView_fvEachFollowedTextColor = 6;
        public static final int FollowableView_fvFollowedBackground = 0;
        public static final int FollowableView_fvFollowedText = 7;
        public static final int FollowableView_fvFollowedTextColor = 4;
        public static final int FollowableView_fvLeftDrawable = 3;
        public static final int FollowableView_fvUnFollowedBackground = 1;
        public static final int FollowableView_fvUnFollowedText = 8;
        public static final int FollowableView_fvUnFollowedTextColor = 5;
        public static final int[] LinearStepView = {2130772347, 2130772348, 2130772349, 2130772350, 2130772351, 2130772352, 2130772353, 2130772354, 2130772355, 2130772356, 2130772357, 2130772358};
        public static final int LinearStepView_lsvGapFixed = 0;
        public static final int LinearStepView_lsvGapSize = 1;
        public static final int LinearStepView_lsvStepCurrentPos = 6;
        public static final int LinearStepView_lsvStepDefaultDrawable = 4;
        public static final int LinearStepView_lsvStepDefaultTextColor = 11;
        public static final int LinearStepView_lsvStepLineColor = 8;
        public static final int LinearStepView_lsvStepMax = 5;
        public static final int LinearStepView_lsvSteppedDrawable = 2;
        public static final int LinearStepView_lsvSteppedLineColor = 7;
        public static final int LinearStepView_lsvSteppedTextColor = 9;
        public static final int LinearStepView_lsvSteppingDrawable = 3;
        public static final int LinearStepView_lsvSteppingTextColor = 10;
        public static final int[] MarqueeView = {2130772359, 2130772360, 2130772361, 2130772362};
        public static final int MarqueeView_marqueeAnimDuration = 1;
        public static final int MarqueeView_marqueeAnimIn = 2;
        public static final int MarqueeView_marqueeAnimOut = 3;
        public static final int MarqueeView_marqueeInterval = 0;
        public static final int[] PieView = {2130772385};
        public static final int PieView_fx_center_text_size = 0;
        public static final int[] ShaderImageView = {2130771976, 2130771977, 2130771978, 2130771979, 2130772413, 2130772414, 2130772415, 2130772416, 2130772417, 2130772418, 2130772419, 2130772420, 2130772421};
        public static final int ShaderImageView_siArrowPosition = 0;
        public static final int ShaderImageView_siBorderAlpha = 7;
        public static final int ShaderImageView_siBorderColor = 5;
        public static final int ShaderImageView_siBorderType = 1;
        public static final int ShaderImageView_siBorderWidth = 6;
        public static final int ShaderImageView_siForeground = 8;
        public static final int ShaderImageView_siRadius = 9;
        public static final int ShaderImageView_siShape = 11;
        public static final int ShaderImageView_siSquare = 4;
        public static final int ShaderImageView_siStrokeCap = 2;
        public static final int ShaderImageView_siStrokeJoin = 3;
        public static final int ShaderImageView_siStrokeMiter = 12;
        public static final int ShaderImageView_siTriangleHeight = 10;
        public static final int[] VerticalBannerView = {2130772507, 2130772508, 2130772509, 2130772510};
        public static final int VerticalBannerView_vbvAnimDuration = 1;
        public static final int VerticalBannerView_vbvPeriod = 0;
        public static final int VerticalBannerView_vbvRandomEnable = 2;
        public static final int VerticalBannerView_vbvRandomStep = 3;
    }
}
