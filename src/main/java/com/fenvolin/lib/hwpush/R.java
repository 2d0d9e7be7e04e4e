package com.fenvolin.lib.hwpush;

/**
 * 资源id
 *
 */
public final class R {
	public static final class color {
		public static final int hwpush_bgcolor = 0x7f0d006a;
		public static final int hwpush_black = 0x7f0d006b;
		public static final int hwpush_black_color = 0x7f0d006c;
		public static final int hwpush_bt_txt_nor = 0x7f0d006d;
		public static final int hwpush_select_color = 0x7f0d006e;
		public static final int hwpush_text_color_history_url = 0x7f0d006f;
		public static final int hwpush_text_color_snapshot_title = 0x7f0d0070;
		public static final int hwpush_white = 0x7f0d0071;
	}
	public static final class drawable {
		public static final int hwpush_ab_bottom_emui = 0x7f020228;
		public static final int hwpush_background_emui = 0x7f020229;
		public static final int hwpush_btn_check_off_emui = 0x7f02022a;
		public static final int hwpush_btn_check_off_pressed_emui = 0x7f02022b;
		public static final int hwpush_btn_check_on_emui = 0x7f02022c;
		public static final int hwpush_btn_check_on_pressed_emui = 0x7f02022d;
		public static final int hwpush_ic_cancel = 0x7f02022e;
		public static final int hwpush_ic_cancel_light = 0x7f02022f;
		public static final int hwpush_ic_toolbar_advance = 0x7f020230;
		public static final int hwpush_ic_toolbar_back = 0x7f020231;
		public static final int hwpush_ic_toolbar_collect = 0x7f020232;
		public static final int hwpush_ic_toolbar_delete = 0x7f020233;
		public static final int hwpush_ic_toolbar_multiple = 0x7f020234;
		public static final int hwpush_ic_toolbar_multiple1 = 0x7f020235;
		public static final int hwpush_ic_toolbar_refresh = 0x7f020236;
		public static final int hwpush_list_activated_emui = 0x7f020237;
		public static final int hwpush_list_icon = 0x7f020238;
		public static final int hwpush_main_icon = 0x7f020239;
		public static final int hwpush_no_collection = 0x7f02023a;
		public static final int hwpush_pic_ab_number = 0x7f02023b;
		public static final int hwpush_pic_ab_number_light = 0x7f02023c;
		public static final int hwpush_progress = 0x7f02023d;
	}
	public static final class id {
		public static final int hwpush_bottom_bar = 0x7f100379;
		public static final int hwpush_bottombar_collect_layout = 0x7f100398;
		public static final int hwpush_bottombar_backward_layout = 0x7f10038f;
		public static final int hwpush_bottombar_forward_layout = 0x7f100392;
		public static final int hwpush_bottombar_refresh_layout = 0x7f100395;
		public static final int hwpush_bottombar_selectall_layout = 0x7f10037d;
		public static final int hwpush_bottombar_delete_layout = 0x7f10037a;
		
		public static final int hwpush_bt_delete_img = 0x7f10037b;
		public static final int hwpush_bt_delete_txt = 0x7f10037c;
		public static final int hwpush_selfshowmsg_layout = 0x7f100375;
		public static final int hwpush_selfshowmsg_title = 0x7f100376;
		public static final int hwpush_selfshowmsg_content = 0x7f100377;
		
		public static final int listview_layout = 0x7f100378;
		public static final int hwpush_bt_delete = 0x7f100380;
		public static final int hwpush_titlebar = 0x7f10037f;
		public static final int hwpush_bt_selectall_img = 0x7f10037e;
		
		public static final int hwpush_txt_delitem = 0x7f100381;
		public static final int hwpush_txt_delnum = 0x7f100382;
		
		public static final int hwpush_bt_selectall_txt = 0x7f100372;
		
		public static final int hwpush_favicon= 0x7f100373;
		public static final int hwpush_delCheck= 0x7f100374;
		
		public static final int hwpush_collect_tip_layout= 0x7f100370;
		public static final int hwpush_bt_collect_tip_img= 0x7f100371;
		
		public static final int hwpush_title_bar_bottom_line= 0x7f100383;
		
		public static final int hwpush_collection_list= 0x7f100384;
		
		public static final int hwpush_no_collection_view= 0x7f100385;
		public static final int hwpush_no_collection_icon= 0x7f100386;
		public static final int hwpush_no_collection_text= 0x7f100387;
		
		public static final int text = 0x7f100208;

		public static final int title = 0x7f1000ab;
		
		public static final int big_pic = 0x7f10038e;

		public static final int hwpush_bt_back_txt = 0x7f100391;

		public static final int hwpush_bt_back_img = 0x7f100390;

		public static final int hwpush_bt_forward_txt = 0x7f100394;

		public static final int hwpush_bt_forward_img = 0x7f100393;

		public static final int hwpush_bt_refresh_txt = 0x7f100397;

		public static final int hwpush_bt_refresh_img = 0x7f100396;

		public static final int hwpush_bt_collect_txt = 0x7f10039a;

		public static final int hwpush_bt_collect_img = 0x7f100399;

		public static final int hwpush_msg_title = 0x7f10039b;
		
		public static final int hwpush_progressbar = 0x7f10039c;

		public static final int hwpush_msg_show_view = 0x7f10039d;

		public static final int right_btn = 0x7f10038a;

		public static final int line3 = 0x7f10038b;
		public static final int status_bar_latest_event_content = 0x7f100389;

		public static final int line1 = 0x7f1000d8;
		public static final int linear_icons = 0x7f10038c;

		public static final int linear_buttons = 0x7f10038d;
		
		public static final int small_btn = 0x7f10036f;
		
		public static final int icon= 0x7f1000aa;
		
		public static final int smallicon = 0x7f100388;
	}
	
	public static final class layout {
		public static final int hwpush_buttons_layout = 0x7f0401aa;
		
		public static final int hwpush_collect_tip_dialog = 0x7f0401ab;
		public static final int hwpush_collection_item= 0x7f0401ac;
		public static final int hwpush_collection_listview= 0x7f0401ad;
		public static final int hwpush_icons_layout = 0x7f0401ae;
		
		public static final int hwpush_layout2 = 0x7f0401af;
		public static final int hwpush_layout4= 0x7f0401b0; 
		public static final int hwpush_layout7= 0x7f0401b1;
		public static final int hwpush_layout8= 0x7f0401b2;
		
		public static final int hwpush_msg_show= 0x7f0401b3;
	}
	public static final class string {
		public static final int cloudpush_app_name = 0x7f08001c;

		public static final int hwpush_cancel = 0x7f08001d;

		public static final int hwpush_collect = 0x7f08001e;

		public static final int hwpush_delete = 0x7f080021;

		public static final int hwpush_deltitle = 0x7f080022;

		public static final int hwpush_forward = 0x7f080026;

		public static final int hwpush_goback = 0x7f080027;

		public static final int hwpush_msg_collect = 0x7f080029;

		public static final int hwpush_msg_favorites = 0x7f08002a;

		public static final int hwpush_refresh = 0x7f08002c;

		public static final int hwpush_richmedia = 0x7f08002e;

		public static final int hwpush_selectall = 0x7f08002f;

		public static final int hwpush_request_provider_permission = 0x7f08002d;

		public static final int hwpush_loading_title = 0x7f080028;

		public static final int hwpush_no_collection = 0x7f08002b;
		
		public static final int hwpush_collect_tip= 0x7f08001f;
		
		public static final int hwpush_collect_tip_known= 0x7f080020;
		
		public static final int hwpush_unselectall= 0x7f080030;

		public static final int hwpush_dialog_limit_title = 0x7f080025;

		public static final int hwpush_dialog_limit_ok = 0x7f080024;

		public static final int hwpush_dialog_limit_message = 0x7f080023;
		
		public static final int hwpush_ability_value = 0x7f0801a2;
	}
	public static final class style {
		public static final int hwpush_NoActionBar = 0x7f0a01bd;
	}
	public static final class plurals {
		public static final int hwpush_delete_tip = 0x7f0e0000;
	}

}
