package com.fenvolin.android.lib.kdaccount;

public final class R {
    public static final class anim {
        public static final int ac_fade_in         = 0x7f05000a;
        public static final int ac_fade_out        = 0x7f05000b;
        public static final int ac_push_left_in    = 0x7f05000c;
        public static final int ac_push_right_out = 0x7f05000d;
    }
    public static final class attr {
        public static final int ac_10text_size           = 0x7f010177;
        public static final int ac_12text_color          = 0x7f010170;
        public static final int ac_12text_red_color      = 0x7f010171;
        public static final int ac_12text_size           = 0x7f010176;
        public static final int ac_14text_color          = 0x7f01016f;
        public static final int ac_14text_size           = 0x7f010175;
        public static final int ac_16text_color          = 0x7f01016d;
        public static final int ac_16text_gray_color = 0x7f01016e;
        public static final int ac_16text_size           = 0x7f010174;
        public static final int ac_18text_color          = 0x7f01016c;
        public static final int ac_18text_size           = 0x7f010173;
        public static final int ac_20text_color          = 0x7f01016b;
        public static final int ac_20text_size           = 0x7f010172;
        public static final int ac_background_color   = 0x7f010168;
        public static final int ac_bg                 = 0x7f01015b;
        public static final int ac_bigSize_text        = 0x7f01015e;
        public static final int ac_editText              = 0x7f010164;
        public static final int ac_editText_hint_color = 0x7f01016a;
        public static final int ac_gray_text            = 0x7f010160;
        public static final int ac_leftBtn             = 0x7f010166;
        public static final int ac_smallSize_text      = 0x7f010161;
        public static final int ac_submit             = 0x7f010165;
        public static final int ac_superSmallSize_red_text = 0x7f010163;
        public static final int ac_superSmallSize_text   = 0x7f010162;
        public static final int ac_text                   = 0x7f01015f;
        public static final int ac_title_bg                = 0x7f01015c;
        public static final int ac_title_bg_color        = 0x7f010169;
        public static final int ac_title_leftBtn_src     = 0x7f010167;
        public static final int ac_title_text             = 0x7f01015d;
        
        /**
        *Tabs 相关属性
        */
    	
        public static final int acpstsIndicatorColor = 0x7f01000d;
    	public static final int acpstsUnderlineColor = 0x7f01000e;
    	public static final int acpstsDividerColor = 0x7f01000f;
    	public static final int acpstsIndicatorHeight = 0x7f010010;
    	
    	public static final int acpstsUnderlineHeight = 0x7f010011;
    	public static final int acpstsUnderlinePaddingLeftRight = 0x7f010012;
    	public static final int acpstsDividerPadding = 0x7f010013;
    	public static final int acpstsTabPaddingLeftRight = 0x7f010014;
    	public static final int acpstsScrollOffset = 0x7f010015;
    	
    	public static final int acpstsTabBackground = 0x7f010016;
    	public static final int acpstsShouldExpand = 0x7f010017;
    	public static final int acpstsTextAllCaps = 0x7f010018;
    	public static final int acpstsTabTextColor = 0x7f010019;
    	public static final int acpstsTabTextColorStateList = 0x7f01001a;
    	
    	public static final int acpstsTabTextSize = 0x7f01001b;
    	public static final int acpstsTabLengthPercent = 0x7f01001c;

    	
    	public static final int acscale_value = 0x7f01001d;
    	public static final int acscale_side = 0x7f01001e;
    }
    public static final class color {
        public static final int ac_ac_red_dark = 0x7f0d000f;
        public static final int ac_ac_red_light = 0x7f0d0010;
        public static final int ac_black_font_color  = 0x7f0d0011;
        public static final int ac_dividing_line_color_1 = 0x7f0d0012;
        public static final int ac_login_input_title_right = 0x7f0d00c2;
        public static final int ac_next_button_color    = 0x7f0d00c3;
        public static final int ac_next_button_unenable_color = 0x7f0d0013;
        public static final int ac_page_default_bg         = 0x7f0d0014;
        public static final int ac_red                      = 0x7f0d0015;
    	public static final int ac_right_image_pressed_color = 0x7f0d0016;
    	public static final int ac_transparent              = 0x7f0d0017;
    	public static final int ac_wd_color_101          = 0x7f0d0018;
    	public static final int ac_wd_color_102          = 0x7f0d0019;
    	public static final int ac_wd_color_201          = 0x7f0d001a;
    	public static final int ac_wd_color_202          = 0x7f0d001b;
    	public static final int ac_wd_color_203          = 0x7f0d001c;
    	public static final int ac_wd_color_302          = 0x7f0d001d;
    	public static final int ac_wd_color_304          = 0x7f0d001e;
    	public static final int ac_wd_color_form         = 0x7f0d001f;
    	public static final int ac_wd_font_color_ac_white60 = 0x7f0d0020;
        public static final int ac_white                   = 0x7f0d0021;
    }
    public static final class dimen {
        public static final int ac_btn_next_height             = 0x7f09007b;
        public static final int ac_height_text                   = 0x7f09007c;
        public static final int ac_thin_line                    = 0x7f09007d;
        public static final int ac_wd_font_1                  = 0x7f09007e;
        public static final int ac_wd_font_3                 = 0x7f09007f;
        public static final int ac_wd_font_5                  = 0x7f090080;
        public static final int ac_wd_font_6                  = 0x7f090081;
        public static final int ac_wd_font_7                  = 0x7f090082;
        public static final int ac_wd_font_9                  = 0x7f090083;
        public static final int ac_wd_height_sub_nav_bar       = 0x7f090084;
        public static final int ac_wd_msgcode_maxlength     = 0x7f090085;
        public static final int ac_wd_padding_horizontal_1 = 0x7f090086;
        public static final int ac_wd_padding_horizontal_2 = 0x7f090087;
        public static final int ac_wd_padding_horizontal_4 = 0x7f090088;
        public static final int ac_wd_padding_horizontal_5 = 0x7f090089;
        public static final int ac_wd_padding_vertical_1   = 0x7f09008a;
        public static final int ac_wd_padding_vertical_2   = 0x7f09008b;
        public static final int ac_wd_padding_vertical_3   = 0x7f09008c;
        public static final int ac_wd_padding_vertical_4   = 0x7f09008d;
        public static final int ac_wd_padding_vertical_6   = 0x7f09008e;
        public static final int ac_wd_phonenum_maxlength   = 0x7f09008f;
    }
    public static final class drawable {
        public static final int ac_button_6                                             = 0x7f020053;
        public static final int ac_check_msgcode_recheck_bg                              = 0x7f020054;
        public static final int ac_check_msgcode_time_bg                                 = 0x7f020055;
        public static final int ac_checkbox_checked                                     = 0x7f020056;
        public static final int ac_checkbox_uncheck                             	    = 0x7f020057;
        public static final int ac_ic_add_cate                                     		= 0x7f020058;
        public static final int ac_ic_arrow_right                                       = 0x7f020059;
        public static final int ac_ic_clear                                              = 0x7f02005a;
        public static final int ac_ic_dot_cue                                           = 0x7f02005b;
        public static final int ac_ic_frame_backgroud                                  	= 0x7f02005c;
        public static final int ac_ic_frame_bg                                    		= 0x7f02005d;
        public static final int ac_ic_kdwd_back                                         = 0x7f02005e;
        public static final int ac_ic_pingan_logo                                       = 0x7f02005f;
        public static final int ac_ic_star_cue                                          = 0x7f020060;
        public static final int ac_loading_white                                       = 0x7f020061;
        public static final int ac_loading_white_inner_img                              = 0x7f020062;
        public static final int ac_loading_white_outter_img                             = 0x7f020063;
        public static final int ac_login_btn_white_bg                                       = 0x7f020064;
        public static final int ac_login_btn_white_normal                                  = 0x7f020065;
        public static final int ac_login_btn_white_press                                   = 0x7f020066;
        public static final int ac_login_ic_guide_content1                                    = 0x7f020067;
        public static final int ac_login_ic_guide_content2                                  = 0x7f020068;
        public static final int ac_login_ic_guide_content3                                    = 0x7f020069;
        public static final int ac_login_ic_guide_header1                               = 0x7f02006a;
        public static final int ac_login_ic_guide_header2                                 = 0x7f02006b;
        public static final int ac_login_ic_guide_header3                               = 0x7f02006c;
        public static final int ac_login_ic_guide_index                                   	= 0x7f02006d;
        public static final int ac_login_ic_guide_index_normal                          = 0x7f02006e;
        public static final int ac_login_ic_guide_index_selected                        = 0x7f02006f;
        public static final int ac_login_ic_weixin_logo                                     = 0x7f020070;
        public static final int ac_re_checkbox_selector                                 = 0x7f020071;
        public static final int ac_regist_btn_red_bg                                		= 0x7f020072;
        public static final int ac_regist_btn_red_bg_normal                             = 0x7f020073;
        public static final int ac_regist_btn_red_bg_press                               = 0x7f020074;
        public static final int ac_register_ic_checkbox_bg_selector                     = 0x7f020075;
        public static final int ac_register_ic_checked                                  	= 0x7f020076;
        public static final int ac_register_ic_unchecked                                   = 0x7f020077;
        public static final int ac_selector_custom_dialog_left_button                     = 0x7f020078;
        public static final int ac_selector_custom_dialog_right_button                  = 0x7f020079;
        public static final int ac_selector_red_corners_button                               = 0x7f02007a;
        public static final int ac_shape_custom_left_button_pressed                   = 0x7f02007b;
        public static final int ac_shape_custom_right_button_pressed                  = 0x7f02007c;
        public static final int ac_shape_red_corners_button_enable                  = 0x7f02007d;
        public static final int ac_shape_red_corners_button_unenable                = 0x7f02007e;
        public static final int ac_shape_white_corner_edit                       = 0x7f02007f;
        public static final int ac_shape_white_corner_layout                     = 0x7f020080;
        public static final int ac_ui_comp_loading_bg                                        = 0x7f020081;
        public static final int ac_ui_comp_loading_inner_white                          = 0x7f020082;
        public static final int ac_ui_comp_loading_outter_white                         = 0x7f020083;
        public static final int ac_ui_comp_loading_white_anim                               = 0x7f020084;
        public static final int ac_ui_comp_pager_tab_selector = 0x7f020085;
        public static final int ac_ui_comp_titleview_bg_selector                        = 0x7f020086;
        public static final int ac_wd_scrollbar_vertical                                     = 0x7f020087;
        public static final int ac_zone_name_arrow                                      = 0x7f020088;
    }
    public static final class id {
        public static final int ac_agreement_check                                 = 0x7f100004;
        public static final int ac_agreement_text                                        = 0x7f100005;
        public static final int ac_countdown                                   		= 0x7f100006;
        public static final int ac_fail_getmsg                                           = 0x7f100007;
        public static final int ac_forget_pwd                                           = 0x7f100008;
        public static final int ac_getmsg                                                = 0x7f100009;
        public static final int ac_login                                                   = 0x7f10000a;
        public static final int ac_login_problem                                        = 0x7f10000b;
        public static final int ac_msg_clear                                       = 0x7f10000c;
        public static final int ac_msgcode_edit                                            = 0x7f10000d;
        public static final int ac_phonenum_clear                                         = 0x7f10000e;
        public static final int ac_phonenum_edit                                          = 0x7f10000f;
        public static final int ac_phonenum_text                                                  = 0x7f100010;
        public static final int ac_pwd_clear                                                      = 0x7f100011;
        public static final int ac_pwd_edit                                                       = 0x7f100012;
        public static final int ac_regetmsg                                                       = 0x7f100013;
        public static final int ac_register                                                       = 0x7f100014;
        public static final int ac_submit                                                         = 0x7f100015;
        public static final int ac_title_back                                                     = 0x7f100016;
        public static final int ac_title_text                                                    = 0x7f100017;
        public static final int ac_voice_remind                                                 = 0x7f100018;
        public static final int ac_wxlogin                                                          = 0x7f100019;
        public static final int ac_zonecode_edit                                                  = 0x7f10001a;
        public static final int ac_zonecode_text                                               = 0x7f10001b;
        public static final int ac_zonename_text                                         = 0x7f10001c;
        public static final int ac_zonename_view                                          = 0x7f10001d;
        public static final int arrow                                              = 0x7f1000ce;
        public static final int binding_countdown                                  = 0x7f1000d1;
        public static final int binding_countdown_view                             = 0x7f1000d2;
        public static final int binding_line1                                      = 0x7f1000cd;
        public static final int binding_line2                                      = 0x7f1000cf;
        public static final int binding_line3                                      = 0x7f1000d3;
        public static final int binding_line4                                      = 0x7f1000d5;
        public static final int binding_markedword                                 = 0x7f1000ca;
        public static final int binding_msgcode_name                               = 0x7f1000d4;
        public static final int binding_phonenum_name                              = 0x7f1000d0;
        public static final int binding_zonecode_view                              = 0x7f1000cb;
        public static final int button                                             = 0x7f1000d9;
        public static final int code_name                                  = 0x7f10010b;
        public static final int content                                            = 0x7f1000d6;
        public static final int forget_line1                                       = 0x7f1000de;
        public static final int forget_line2                                       = 0x7f1000df;
        public static final int forget_line3                                       = 0x7f1000e1;
        public static final int forget_phonenum_name                               = 0x7f1000e0;
        public static final int forget_zonecode_view                               = 0x7f1000dd;
        public static final int gvc                                                = 0x7f1000e2;
        public static final int gvc_msgcode                                        = 0x7f1000e5;
        public static final int gvc_msgcode_edit                                              = 0x7f1000e4;
        public static final int gvc_msgcode_edit_view                              = 0x7f1000e3;
        public static final int gvc_msgcode_image                                           = 0x7f1000e8;
        public static final int gvc_msgcode_loading                                = 0x7f1000e7;
        public static final int gvc_msgcode_text                                            = 0x7f1000e9;
        public static final int gvc_msgcode_view                                   = 0x7f1000e6;
        public static final int image1                                             = 0x7f1000ef;
        public static final int image2                                             = 0x7f1000f0;
        public static final int index_name                                     		= 0x7f10010c;
        public static final int line                                               = 0x7f1000ea;
        public static final int line1                                              = 0x7f1000d8;
        public static final int line2                                              = 0x7f1000dc;
        public static final int loading_msg                                                    = 0x7f1000eb;
        public static final int login_line1                                        = 0x7f1000f8;
        public static final int login_line2                                        = 0x7f1000f9;
        public static final int login_line3                                        = 0x7f1000fb;
        public static final int login_line4                                        = 0x7f1000fd;
        public static final int login_password_name                                = 0x7f1000fc;
        public static final int login_phonenum_name                                = 0x7f1000fa;
        public static final int login_zonecode_view                                = 0x7f1000f7;
        public static final int mark                                               = 0x7f1000cc;
        public static final int message                                            = 0x7f1000d7;
        public static final int msgcode_countdown                                  = 0x7f1000f4;
        public static final int msgcode_countdown_view                             = 0x7f1000f5;
        public static final int msgcode_line                                       = 0x7f1000f6;
        public static final int msgcode_markedword                                 = 0x7f1000f1;
        public static final int msgcode_msgcode_name                               = 0x7f1000f3;
        public static final int msgcode_phonenum                                   = 0x7f1000f2;
        public static final int negativeButton                                     = 0x7f1000db;
        public static final int pager_index                                     = 0x7f1000ee;
        public static final int positiveButton                                     = 0x7f1000da;
        public static final int pwd_countdown                                      = 0x7f100105;
        public static final int pwd_countdown_view                                 = 0x7f100106;
        public static final int pwd_line_1                                         = 0x7f100107;
        public static final int pwd_line_2                                         = 0x7f100109;
        public static final int pwd_msgcode_name                                   = 0x7f100104;
        public static final int pwd_setpwd_text                                    = 0x7f100108;
        public static final int re_line1                                           = 0x7f1000ff;
        public static final int re_line2                                           = 0x7f100100;
        public static final int re_line3                                           = 0x7f100102;
        public static final int re_phonenum_name                                   = 0x7f100101;
        public static final int re_zonecode_view                                   = 0x7f1000fe;
        public static final int title                                              = 0x7f1000ab;
        public static final int title_bar                                          = 0x7f1000c9;
        public static final int viewpager                                                 = 0x7f1000ed;
        public static final int qualator_logo_layout                                = 0x7f1000ec;
        public static final int zoneListView                                       = 0x7f100103;
        public static final int zone_name                                         = 0x7f10010a;
    }
    public static final class layout {
        public static final int ac_bindingnum_activity                             = 0x7f04001b;
        public static final int ac_customdialog_home             = 0x7f04001c;
        public static final int ac_forgetpwd_activity                 = 0x7f04001d;
        public static final int ac_gvc_activity                         = 0x7f04001e;
        public static final int ac_gvc_contenview              = 0x7f04001f;
        public static final int ac_loading_dialog                                         = 0x7f040020;
        public static final int ac_login_activity                                        = 0x7f040021;
        public static final int ac_login_guide_view                           		= 0x7f040022;
        public static final int ac_msgcode_activity                                       = 0x7f040023;
        public static final int ac_newlogin_activity                                     = 0x7f040024;
        public static final int ac_register_activity                					= 0x7f040025;
        public static final int ac_select_zone_activity                                   = 0x7f040026;
        public static final int ac_setpwd_activity                                        = 0x7f040027;
        public static final int ac_title_bar                                     	= 0x7f040028;
        public static final int ac_wxlogin_activity                                        = 0x7f040029;
        public static final int ac_zero_item                                              = 0x7f04002a;
        public static final int ac_zone_item                                              = 0x7f04002b;
    }
    public static final class string {
        public static final int ac_apply_msgcode = 0x7f080048;
        public static final int ac_back  = 0x7f080049;
        public static final int ac_binding_phonenum = 0x7f08004a;
        public static final int ac_binding_phonenum_used = 0x7f08004b;
        public static final int ac_change_customer_service_success = 0x7f08004c;
        public static final int ac_checkmsgcode_title      = 0x7f08004d;
        public static final int ac_com_cancel                   = 0x7f08004e;
        public static final int ac_com_confirm                  = 0x7f08004f;
        public static final int ac_com_done                     = 0x7f080050;
        public static final int ac_com_ignore = 0x7f080051;
        public static final int ac_com_next               = 0x7f080052;
        public static final int ac_com_ok                         = 0x7f080053;
        public static final int ac_com_quit                       = 0x7f080054;
        public static final int ac_com_retry                      = 0x7f080055;
        public static final int ac_com_retry_later                = 0x7f080056;
        public static final int ac_com_wx_login_fail             = 0x7f080057;
        public static final int ac_com_wx_version_too_low = 0x7f080058;
        public static final int ac_error_data_fail = 0x7f080059;
        public static final int ac_error_logout_fail  = 0x7f08005a;
        public static final int ac_error_net_fail  = 0x7f08005b;
        public static final int ac_find_password    = 0x7f08005c;
        public static final int ac_go_login                  = 0x7f08005d;
        public static final int ac_go_register               = 0x7f08005e;
        public static final int ac_in_inlogin                    = 0x7f08005f;
        public static final int ac_input_again                        = 0x7f080060;
        public static final int ac_input_phonenum        = 0x7f080061;
        public static final int ac_input_phonenum_indicate = 0x7f080062;
        public static final int ac_login_america = 0x7f080063;
        public static final int ac_login_and  = 0x7f080064;
        public static final int ac_login_china                      = 0x7f080065;
        public static final int ac_login_confirm_tele       = 0x7f080066;
        public static final int ac_login_country_zone = 0x7f080067; 
        public static final int ac_login_create_shop_success          = 0x7f080068;
        public static final int ac_login_create_shop_success_tips     = 0x7f080069;
        public static final int ac_login_done = 0x7f08006a;
        public static final int ac_login_england  = 0x7f08006b;
        public static final int ac_login_etaly  = 0x7f08006c;
        public static final int ac_login_fail_tip        = 0x7f08006d;
        public static final int ac_login_forget_password = 0x7f08006e;
        public static final int ac_login_forget_password_title = 0x7f08006f;
        public static final int ac_login_get_msgcode_fail_text = 0x7f080070;
        public static final int ac_login_has_bind_wx = 0x7f080071;
        public static final int ac_login_has_not_registeac_red = 0x7f080072;
        public static final int ac_login_has_registeac_red = 0x7f080073;
        public static final int ac_login_input_card_id  = 0x7f080074;
        public static final int ac_login_input_country_zone_tele     = 0x7f080075;
        public static final int ac_login_input_password  = 0x7f080076;
        public static final int ac_login_input_persion_info = 0x7f080077;
        public static final int ac_login_input_recieve_sms_time = 0x7f080078;
        public static final int ac_login_input_recieve_verify_code_again      = 0x7f080079;
        public static final int ac_login_input_tele  = 0x7f08007a;
        public static final int ac_login_input_true_name        = 0x7f08007b;
        public static final int ac_login_input_verify_code        = 0x7f08007c;
        public static final int ac_login_input_verify_code_have_sent = 0x7f08007d;
        public static final int ac_login_input_warning          = 0x7f08007e;
        public static final int ac_login_kind_reminder            = 0x7f08007f;
        public static final int ac_login_login                           = 0x7f080080;
        public static final int ac_login_modify_pwd                = 0x7f080081;
        public static final int ac_login_newzealand               = 0x7f080082;
        public static final int ac_login_next                           = 0x7f080083;
        public static final int ac_login_open_qualator                = 0x7f080084;
        public static final int ac_login_password                    = 0x7f080085;
        public static final int ac_login_password_hint               = 0x7f080086;
        public static final int ac_login_pingan_desc              = 0x7f080087;
        public static final int ac_login_prohibit_goods             = 0x7f080088;
        public static final int ac_login_recieve_sms_tips                = 0x7f080089;
        public static final int ac_login_reed_and_agree             = 0x7f08008a;
        public static final int ac_login_register = 0x7f08008b;
        public static final int ac_login_register_success_tips = 0x7f08008c;
        public static final int ac_login_reinput_card_id = 0x7f08008d;
        public static final int ac_login_reinput_password_hint = 0x7f08008e;
        public static final int ac_login_reset_password         = 0x7f08008f;
        public static final int ac_login_reset_password_label  = 0x7f080090;
        public static final int ac_login_reset_password_ok = 0x7f080091;
        public static final int ac_login_select_country_zone       = 0x7f080092;
        public static final int ac_login_select_from_list = 0x7f080093;
        public static final int ac_login_set_password      = 0x7f080094;
        public static final int ac_login_speech_dialog_content = 0x7f080095;
        public static final int ac_login_speech_dialog_guide  = 0x7f080096;
        public static final int ac_login_speech_dialog_title = 0x7f080097;
        public static final int ac_login_tele   = 0x7f080098;
        public static final int ac_login_timeout       = 0x7f080099;
        public static final int ac_login_verify_code_title = 0x7f08009a;
        public static final int ac_login_qualator_agreement = 0x7f08009b;
        public static final int ac_login_weixin         = 0x7f08009c;
        public static final int ac_login_weixin_bind_tip     = 0x7f08009d;
        public static final int ac_login_weixin_bind_tip1     = 0x7f08009e;
        public static final int ac_login_weixin_bind_tip2    = 0x7f08009f;
        public static final int ac_login_weixin_bind_tip3    = 0x7f0800a0;
        public static final int ac_login_will_send_sms_to_tele         = 0x7f0800a1;
        public static final int ac_msg_getSMS        = 0x7f0800a2;
        public static final int ac_msg_getVoice       = 0x7f0800a3;
        public static final int ac_msg_regetSms  = 0x7f0800a4;
        public static final int ac_msg_regetVoice         = 0x7f0800a5;
        public static final int ac_msgcode_format_error        = 0x7f0800a6;
        public static final int ac_myorder_express_address_choose = 0x7f0800a7;
        public static final int ac_name   = 0x7f0800a8;
        public static final int ac_next_button_1               = 0x7f0800a9;
        public static final int ac_password_format_error = 0x7f0800aa;
        public static final int ac_phonenum_format_error   = 0x7f0800ab;
        public static final int ac_phonenum_registeac_red = 0x7f0800ac;
        public static final int ac_phonenum_unregister = 0x7f0800ad;
        public static final int ac_picture_verify_code_error = 0x7f0800ae;
        public static final int ac_pvc_input_title             = 0x7f0800af;
        public static final int ac_pvc_loadfailed                   = 0x7f0800b0;
        public static final int ac_pvc_loading                         = 0x7f0800b1;
        public static final int ac_re_agree_toast                    = 0x7f0800b2;
        public static final int ac_recieve_sms_tips              = 0x7f0800b3;
        public static final int ac_report_090010            = 0x7f0800b4;
        public static final int ac_report_090014          = 0x7f0800b5;
        public static final int ac_report_090015             = 0x7f0800b6;
        public static final int ac_report_090016                     = 0x7f0800b7;
        public static final int ac_report_090017          = 0x7f0800b8;
        public static final int ac_report_090019            = 0x7f0800b9;
        public static final int ac_report_090020             = 0x7f0800ba;
        public static final int ac_report_090021               = 0x7f0800bb;
        public static final int ac_report_090022  = 0x7f0800bc;
        public static final int ac_report_090023   = 0x7f0800bd;
        public static final int ac_report_110001          = 0x7f0800be;
        public static final int ac_report_110002  = 0x7f0800bf;
        public static final int ac_report_110003    = 0x7f0800c0;
        public static final int ac_report_110004   = 0x7f0800c1;
        public static final int ac_report_110005  = 0x7f0800c2;
        public static final int ac_report_110006  = 0x7f0800c3;
        public static final int ac_report_110007   = 0x7f0800c4;
        public static final int ac_report_110008  = 0x7f0800c5;
        public static final int ac_report_110009    = 0x7f0800c6;
        public static final int ac_report_110010    = 0x7f0800c7;
        public static final int ac_report_110011  = 0x7f0800c8;
        public static final int ac_report_110012   = 0x7f0800c9;
        public static final int ac_report_110013   = 0x7f0800ca;
        public static final int ac_report_110014   = 0x7f0800cb;
        public static final int ac_report_110015   = 0x7f0800cc;
        public static final int ac_report_110016 = 0x7f0800cd;
        public static final int ac_report_110102            = 0x7f0800ce;
        public static final int ac_report_110204     = 0x7f0800cf;
        public static final int ac_report_110205       = 0x7f0800d0;
        public static final int ac_report_110206   = 0x7f0800d1;
        public static final int ac_report_110207    = 0x7f0800d2;
        public static final int ac_report_110208   = 0x7f0800d3;
        public static final int ac_report_110209   = 0x7f0800d4;
        public static final int ac_report_110210  = 0x7f0800d5;
        public static final int ac_report_110211     = 0x7f0800d6;
        public static final int ac_report_110212     = 0x7f0800d7;
        public static final int ac_report_110223         = 0x7f0800d8;
        public static final int ac_report_110224   = 0x7f0800d9;
        public static final int ac_report_110225 = 0x7f0800da;
        public static final int ac_report_110226    = 0x7f0800db;
        public static final int ac_report_110228        = 0x7f0800dc;
        public static final int ac_report_110229      = 0x7f0800dd;
        public static final int ac_report_110230           = 0x7f0800de;
        public static final int ac_report_110231         = 0x7f0800df;
        public static final int ac_report_110233   = 0x7f0800e0;
        public static final int ac_report_110234       = 0x7f0800e1;
        public static final int ac_report_110235   = 0x7f0800e2;
        public static final int ac_report_110238          = 0x7f0800e3;
        public static final int ac_report_110239   = 0x7f0800e4;
        public static final int ac_report_110240   = 0x7f0800e5;
        public static final int ac_report_120109   = 0x7f0800e6;
        public static final int ac_report_120115           = 0x7f0800e7;
        public static final int ac_report_120116     = 0x7f0800e8;
        public static final int ac_report_120117       = 0x7f0800e9;
        public static final int ac_report_120118   = 0x7f0800ea;
        public static final int ac_report_120119    = 0x7f0800eb;
        public static final int ac_report_120120  = 0x7f0800ec;
        public static final int ac_report_120121     = 0x7f0800ed;
        public static final int ac_report_120122        = 0x7f0800ee;
        public static final int ac_report_120123    = 0x7f0800ef;
        public static final int ac_report_120124  = 0x7f0800f0;
        public static final int ac_report_120125  = 0x7f0800f1;
        public static final int ac_report_120126    = 0x7f0800f2;
        public static final int ac_report_120127     = 0x7f0800f3;
        public static final int ac_report_120128     = 0x7f0800f4;
        public static final int ac_report_120130       = 0x7f0800f5;
        public static final int ac_report_120131   = 0x7f0800f6;
        public static final int ac_report_120132     = 0x7f0800f7;
        public static final int ac_report_120133     = 0x7f0800f8;
        public static final int ac_report_130007     = 0x7f0800f9;
        public static final int ac_report_130008             = 0x7f0800fa;
        public static final int ac_report_130009  = 0x7f0800fb;
        public static final int ac_report_130010    = 0x7f0800fc;
        public static final int ac_report_130011  = 0x7f0800fd;
        public static final int ac_report_130012   = 0x7f0800fe;
        public static final int ac_report_130013    = 0x7f0800ff;
        public static final int ac_report_130014    = 0x7f080100;
        public static final int ac_report_130016   = 0x7f080101;
        public static final int ac_report_130017           = 0x7f080102;
        public static final int ac_report_130018     = 0x7f080103;
        public static final int ac_report_130019        = 0x7f080104;
        public static final int ac_report_130020  = 0x7f080105;
        public static final int ac_report_130021     = 0x7f080106;
        public static final int ac_report_130022     = 0x7f080107;
        public static final int ac_report_130023            = 0x7f080108;
        public static final int ac_setpwd_format_error  = 0x7f080109;
        public static final int ac_setpwd_hint    = 0x7f08010a;
        public static final int ac_setpwd_register_btn = 0x7f08010b;
        public static final int ac_setting_im_custom = 0x7f08010c;
        public static final int ac_ui_comp_loading  = 0x7f08010d;
        public static final int ac_userinfo_modify_passord   = 0x7f08010e;
        public static final int ac_userinfo_modify_passord_affirm   = 0x7f08010f;
        public static final int ac_wait = 0x7f080110;
        public static final int ac_warn_auth_failed = 0x7f080111;
        public static final int ac_warn_cancel_and_back  = 0x7f080112;
        public static final int ac_warn_check_code_error     = 0x7f080113;
        public static final int ac_warn_check_code_expire   = 0x7f080114;
        public static final int ac_warn_check_code_three_error  = 0x7f080115;
        public static final int ac_warn_country_code_error          = 0x7f080116;
        public static final int ac_warn_have_resend_check_code      = 0x7f080117;
        public static final int ac_warn_have_send_check_code        = 0x7f080118;
        public static final int ac_warn_no_check_code               = 0x7f080119;
        public static final int ac_warn_no_tele                     = 0x7f08011a;
        public static final int ac_warn_no_the_check_code           = 0x7f08011b;
        public static final int ac_warn_password_illegal            = 0x7f08011c;
        public static final int ac_warn_password_no_empty           = 0x7f08011d;
        public static final int ac_warn_repress_back                = 0x7f08011e;
        public static final int ac_warn_speech_success              = 0x7f08011f;
        public static final int ac_warn_two_input_no_match          = 0x7f080120;
        public static final int ac_warn_weixin_version_cannot_login = 0x7f080121;
        public static final int ac_warn_weixin_version_cannot_login_too_low = 0x7f080122;
        public static final int ac_wx_authorization_failure = 0x7f080123;
        public static final int ac_wxbind_back_cancel = 0x7f080124;
        public static final int ac_wxbind_back_confirm = 0x7f080125;
        public static final int ac_wxbind_back_toast = 0x7f080126;
        public static final int ac_wxbind_get_msg_toast           = 0x7f080127;
    }
    public static final class style {
        public static final int ACAccount_12text_red_style = 0x7f0a00a2;
        public static final int ACAccount_12text_style = 0x7f0a00a3;
        public static final int ACAccount_14text_style = 0x7f0a00a4;
        public static final int ACAccount_16text_gray_style = 0x7f0a00a5;
        public static final int ACAccount_16text_style = 0x7f0a00a6;
        public static final int ACAccount_18text_style = 0x7f0a00a7;
        public static final int ACAccount_backgroud_style = 0x7f0a00a8;
        public static final int ACAccount_button_style = 0x7f0a00a9;
        public static final int ACAccount_editText_style = 0x7f0a00aa;
        public static final int ACAccount_leftBtn_style = 0x7f0a00ab;
        public static final int ACAccount_title_style = 0x7f0a00ac;
        public static final int ACAccount_title_text_style = 0x7f0a00ad;
        public static final int ACCustom_Theme = 0x7f0a00ae;
        public static final int DefaultTheme  = 0x7f0a00eb;
        public static final int MainTheme      = 0x7f0a0101;
        public static final int activity_anima            = 0x7f0a01b6;
        public static final int activity_part_startup_anima = 0x7f0a01b9;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a KdAccountStyle.
         * <p>Includes the following attributes:</p>
         * <table><colgroup> <col width="25%" /> <col /> </colgroup> <tbody>
         * <tr><td><code>{@link #KdAccountStyle_ac_10text_size com.fenvolin.android.lib.kdaccount:ac_10text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_12text_color com.fenvolin.android.lib.kdaccount:ac_12text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_12text_red_color com.fenvolin.android.lib.kdaccount:ac_12text_red_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_12text_size com.fenvolin.android.lib.kdaccount:ac_12text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_14text_color com.fenvolin.android.lib.kdaccount:ac_14text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_14text_size com.fenvolin.android.lib.kdaccount:ac_14text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_16text_color com.fenvolin.android.lib.kdaccount:ac_16text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_16text_gray_color com.fenvolin.android.lib.kdaccount:ac_16text_gray_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_16text_size com.fenvolin.android.lib.kdaccount:ac_16text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_18text_color com.fenvolin.android.lib.kdaccount:ac_18text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_18text_size com.fenvolin.android.lib.kdaccount:ac_18text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_20text_color com.fenvolin.android.lib.kdaccount:ac_20text_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_20text_size com.fenvolin.android.lib.kdaccount:ac_20text_size}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_background_color com.fenvolin.android.lib.kdaccount:ac_background_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_bg com.fenvolin.android.lib.kdaccount:ac_bg}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_bigSize_text com.fenvolin.android.lib.kdaccount:ac_bigSize_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_editText com.fenvolin.android.lib.kdaccount:ac_editText}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_editText_hint_color com.fenvolin.android.lib.kdaccount:ac_editText_hint_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_gray_text com.fenvolin.android.lib.kdaccount:ac_gray_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_leftBtn com.fenvolin.android.lib.kdaccount:ac_leftBtn}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_smallSize_text com.fenvolin.android.lib.kdaccount:ac_smallSize_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_submit com.fenvolin.android.lib.kdaccount:ac_submit}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_superSmallSize_red_text com.fenvolin.android.lib.kdaccount:ac_superSmallSize_red_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_superSmallSize_text com.fenvolin.android.lib.kdaccount:ac_superSmallSize_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_text com.fenvolin.android.lib.kdaccount:ac_text}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_title_bg com.fenvolin.android.lib.kdaccount:ac_title_bg}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_title_bg_color com.fenvolin.android.lib.kdaccount:ac_title_bg_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_title_leftBtn_src com.fenvolin.android.lib.kdaccount:ac_title_leftBtn_src}</code></td><td></td></tr>
         * <tr><td><code>{@link #KdAccountStyle_ac_title_text com.fenvolin.android.lib.kdaccount:ac_title_text}</code></td><td></td></tr>
         * </tbody> </table>
         * @see #KdAccountStyle_ac_10text_size
         * @see #KdAccountStyle_ac_12text_color
         * @see #KdAccountStyle_ac_12text_red_color
         * @see #KdAccountStyle_ac_12text_size
         * @see #KdAccountStyle_ac_14text_color
         * @see #KdAccountStyle_ac_14text_size
         * @see #KdAccountStyle_ac_16text_color
         * @see #KdAccountStyle_ac_16text_gray_color
         * @see #KdAccountStyle_ac_16text_size
         * @see #KdAccountStyle_ac_18text_color
         * @see #KdAccountStyle_ac_18text_size
         * @see #KdAccountStyle_ac_20text_color
         * @see #KdAccountStyle_ac_20text_size
         * @see #KdAccountStyle_ac_background_color
         * @see #KdAccountStyle_ac_bg
         * @see #KdAccountStyle_ac_bigSize_text
         * @see #KdAccountStyle_ac_editText
         * @see #KdAccountStyle_ac_editText_hint_color
         * @see #KdAccountStyle_ac_gray_text
         * @see #KdAccountStyle_ac_leftBtn
         * @see #KdAccountStyle_ac_smallSize_text
         * @see #KdAccountStyle_ac_submit
         * @see #KdAccountStyle_ac_superSmallSize_red_text
         * @see #KdAccountStyle_ac_superSmallSize_text
         * @see #KdAccountStyle_ac_text
         * @see #KdAccountStyle_ac_title_bg
         * @see #KdAccountStyle_ac_title_bg_color
         * @see #KdAccountStyle_ac_title_leftBtn_src
         * @see #KdAccountStyle_ac_title_text
         */
        public static final int[] KdAccountStyle = {
            0x7f01015b, 0x7f01015c, 0x7f01015d, 0x7f01015e, 
            0x7f01015f, 0x7f010160, 0x7f010161, 0x7f010162, 
            0x7f010163, 0x7f010164, 0x7f010165, 0x7f010166, 
            0x7f010167, 0x7f010168, 0x7f010169, 0x7f01016a, 
            0x7f01016b, 0x7f01016c, 0x7f01016d, 0x7f01016e, 
            0x7f01016f, 0x7f010170, 0x7f010171, 0x7f010172, 
            0x7f010173, 0x7f010174, 0x7f010175, 0x7f010176, 
            0x7f010177
        };
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_10text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_10text_size
         */
        public static final int KdAccountStyle_ac_10text_size = 28;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_12text_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_12text_color
         */
        public static final int KdAccountStyle_ac_12text_color = 21;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_12text_red_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_12text_red_color
         */
        public static final int KdAccountStyle_ac_12text_red_color = 22;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_12text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_12text_size
         */
        public static final int KdAccountStyle_ac_12text_size = 27;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_14text_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_14text_color
         */
        public static final int KdAccountStyle_ac_14text_color = 20;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_14text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_14text_size
         */
        public static final int KdAccountStyle_ac_14text_size = 26;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_16text_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_16text_color
         */
        public static final int KdAccountStyle_ac_16text_color = 18;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_16text_gray_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_16text_gray_color
         */
        public static final int KdAccountStyle_ac_16text_gray_color = 19;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_16text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_16text_size
         */
        public static final int KdAccountStyle_ac_16text_size = 25;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_18text_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_18text_color
         */
        public static final int KdAccountStyle_ac_18text_color = 17;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_18text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_18text_size
         */
        public static final int KdAccountStyle_ac_18text_size = 24;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_20text_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_20text_color
         */
        public static final int KdAccountStyle_ac_20text_color = 16;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_20text_size}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_20text_size
         */
        public static final int KdAccountStyle_ac_20text_size = 23;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_background_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_background_color
         */
        public static final int KdAccountStyle_ac_background_color = 13;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_bg}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_bg
         */
        public static final int KdAccountStyle_ac_bg = 0;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_bigSize_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_bigSize_text
         */
        public static final int KdAccountStyle_ac_bigSize_text = 3;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_editText}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_editText
         */
        public static final int KdAccountStyle_ac_editText = 9;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_editText_hint_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_editText_hint_color
         */
        public static final int KdAccountStyle_ac_editText_hint_color = 15;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_gray_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_gray_text
         */
        public static final int KdAccountStyle_ac_gray_text = 5;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_leftBtn}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_leftBtn
         */
        public static final int KdAccountStyle_ac_leftBtn = 11;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_smallSize_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_smallSize_text
         */
        public static final int KdAccountStyle_ac_smallSize_text = 6;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_submit}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_submit
         */
        public static final int KdAccountStyle_ac_submit = 10;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_superSmallSize_red_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_superSmallSize_red_text
         */
        public static final int KdAccountStyle_ac_superSmallSize_red_text = 8;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_superSmallSize_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_superSmallSize_text
         */
        public static final int KdAccountStyle_ac_superSmallSize_text = 7;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_text
         */
        public static final int KdAccountStyle_ac_text = 4;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_title_bg}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_title_bg
         */
        public static final int KdAccountStyle_ac_title_bg = 1;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_title_bg_color}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_title_bg_color
         */
        public static final int KdAccountStyle_ac_title_bg_color = 14;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_title_leftBtn_src}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_title_leftBtn_src
         */
        public static final int KdAccountStyle_ac_title_leftBtn_src = 12;
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#ac_title_text}
         * attribute's value can be found in the {@link #KdAccountStyle} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:ac_title_text
         */
        public static final int KdAccountStyle_ac_title_text = 2;
        
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#acscale_side}
         * attribute's value can be found in the {@link #ACScaleImageView} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:acscale_side
         */
        public static final int ACScaleImageView_acscale_side = 1;
        
        /**
         * <p>This symbol is the offset where the {@link com.fenvolin.android.lib.kdaccount.R.attr#acscale_value}
         * attribute's value can be found in the {@link #ACScaleImageView} array.
         * 
         * @attr name com.fenvolin.android.lib.kdaccount:acscale_value
         */
        public static final int ACScaleImageView_acscale_value = 0;

        /**
		 * Attributes that can be used with a ACScaleImageView.
		 * <p>
		 * Includes the following attributes:
		 * </p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>{@link #ACScaleImageView_acscale_side}</td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>{@link #ACScaleImageView_acscale_value}</td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ACScaleImageView_acscale_side
		 * @see #ACScaleImageView_acscale_value
		 */
		public static final int[] ACScaleImageView = {
				0x7f01001d,0x7f01001e
		};
        
        public static final int ACPagerSlidingTabStrip_acpstsIndicatorColor = 0;
    	public static final int ACPagerSlidingTabStrip_acpstsUnderlineColor = 1;
    	public static final int ACPagerSlidingTabStrip_acpstsDividerColor = 2;
    	public static final int ACPagerSlidingTabStrip_acpstsIndicatorHeight = 3;
    	
    	public static final int ACPagerSlidingTabStrip_acpstsUnderlineHeight = 4;
    	public static final int ACPagerSlidingTabStrip_acpstsUnderlinePaddingLeftRight = 5;
    	public static final int ACPagerSlidingTabStrip_acpstsDividerPadding = 6;
    	public static final int ACPagerSlidingTabStrip_acpstsTabPaddingLeftRight = 7;
    	public static final int ACPagerSlidingTabStrip_acpstsScrollOffset = 8;
    	
    	public static final int ACPagerSlidingTabStrip_acpstsTabBackground = 9;
    	public static final int ACPagerSlidingTabStrip_acpstsShouldExpand = 10;
    	public static final int ACPagerSlidingTabStrip_acpstsTextAllCaps = 11;
    	public static final int ACPagerSlidingTabStrip_acpstsTabTextColor = 12;
    	public static final int ACPagerSlidingTabStrip_acpstsTabTextColorStateList = 13;
    	
    	public static final int ACPagerSlidingTabStrip_acpstsTabTextSize = 14;
    	public static final int ACPagerSlidingTabStrip_acpstsTabLengthPercent = 15;
    	
    	public static final int[] ACPagerSlidingTabStrip = {
				0x7f01000d,0x7f01000e,0x7f01000f,0x7f010010,
				0x7f010011,0x7f010012,0x7f010013,0x7f010014,
				0x7f010015,0x7f010016,0x7f010017,0x7f010018,
				0x7f010019,0x7f01001a,0x7f01001b,0x7f01001c
		};

    }
}
