package com.fenvolin.lib.update;

public final class R {
    public static final class attr {
        /**
         * Custom style for a cancel button.
         */
        public static final int lib_update_cancelBtnStyle = 0x7f01022e;
        /**
         * Custom style for a content view.
         */
        public static final int lib_update_contentStyle = 0x7f01022c;
        /**
         * Custom style for a mark text view.
         */
        public static final int lib_update_markStyle = 0x7f01022b;
        /**
         * Custom style for a update now button.
         */
        public static final int lib_update_nowStyle = 0x7f01022f;
        /**
         * Custom style for a OK  button.
         */
        public static final int lib_update_okBtnStyle = 0x7f01022d;
        /**
         * Custom style for a title text view.
         */
        public static final int lib_update_titleStyle = 0x7f01022a;
    }
    public static final class drawable {
        /** 背景图片 */
        public static final int lib_update_activity_bg = 0x7f020258;
        /** 取消按钮 */
        public static final int lib_update_cancel_button = 0x7f020259;
        /** 取消按钮点击 */
        public static final int lib_update_cancel_button_pressed = 0x7f02025a;
        /**  立刻升级 */
        public static final int lib_update_now_button = 0x7f02025b;
        /** 立刻升级 点击 */
        public static final int lib_update_now_button_pressed = 0x7f02025c;
        /** 确定按钮 */
        public static final int lib_update_ok_button = 0x7f02025d;
        /** 确定按钮 点击 */
        public static final int lib_update_ok_button_pressed = 0x7f02025e;
    }
    public static final class id {
        public static final int appIcon = 0x7f1003a6;
        public static final int description = 0x7f1003a9;
        public static final int lib_analyse_notification = 0x7f1003a8;
        public static final int lib_update_button = 0x7f1003a3;
        public static final int lib_update_content_view = 0x7f1003a0;
        public static final int lib_update_id_cancel = 0x7f10002f;
        public static final int lib_update_id_content = 0x7f100030;
        public static final int lib_update_id_ok = 0x7f100031;
        public static final int lib_update_id_size_mark = 0x7f100032;
        public static final int lib_update_id_updateNow = 0x7f100033;
        public static final int lib_update_id_version_mark = 0x7f100034;
        public static final int lib_update_line = 0x7f1003a5;
        public static final int lib_update_now = 0x7f1003a4;
        public static final int lib_update_size = 0x7f1003a1;
        public static final int lib_update_toast = 0x7f1003a2;
        public static final int progress_bar = 0x7f1003aa;
        public static final int progress_text = 0x7f1003a7;
    }
    public static final class layout {
        public static final int lib_update_activity = 0x7f0401b6;
        public static final int lib_update_download_notification = 0x7f0401b7;
    }
    public static final class string {

        public static final int LibInstallNow = 0x7f080031;
        public static final int LibUpdateAppUpdate = 0x7f080032;
        public static final int LibUpdateContent = 0x7f080033;
        public static final int LibUpdateDialog_InstallAPK = 0x7f080034;
        public static final int LibUpdateExistApp = 0x7f080035;
        public static final int LibUpdateNewVersion = 0x7f080036;
        public static final int LibUpdateNotNow = 0x7f080037;
        public static final int LibUpdateNow = 0x7f080038;
        public static final int LibUpdateTargetSize = 0x7f080039;
        public static final int LibUpdateTitle = 0x7f08003a;
        public static final int LibUpdateToast_IsUpdating = 0x7f08003b;
    }
    public static final class style {
        public static final int UpdateTheme = 0x7f0a0163;
        public static final int lib_update_cancel_btn_style = 0x7f0a01bf;
        public static final int lib_update_content_style = 0x7f0a01c0;
        public static final int lib_update_mark_style = 0x7f0a01c1;
        public static final int lib_update_now_style = 0x7f0a01c2;
        public static final int lib_update_ok_btn_style = 0x7f0a01c3;
        public static final int lib_update_title_style = 0x7f0a01c4;
    }
    public static final class styleable {
        public static final int[] lib_update = { 
            0x7f01022a, 0x7f01022b, 0x7f01022c, 0x7f01022d,
            0x7f01022e, 0x7f01022f, 0x7f010230
        };
        public static final int lib_update_cancelBtnStyle = 4;
        public static final int lib_update_contentStyle = 2;
        public static final int lib_update_markStyle = 1;
        public static final int lib_update_nowStyle = 5;
        public static final int lib_update_okBtnStyle = 3;
        public static final int lib_update_titleStyle = 0;
    }
}
