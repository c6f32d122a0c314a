package com.dortavia.xingzhan;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int cbg_sdk_splash_in = 0x7f010018;
        public static final int cbg_sdk_splash_out = 0x7f010019;

        private anim() {
        }
    }

    public static final class attr {
        public static final int minTextSize = 0x7f0200ad;
        public static final int precision = 0x7f0200bf;
        public static final int sizeToFit = 0x7f0200d6;

        private attr() {
        }
    }

    public static final class color {
        public static final int wdxm_black = 0x7f040058;
        public static final int wdxm_lightgray = 0x7f040059;
        public static final int wdxm_transparent = 0x7f04005a;
        public static final int wdxm_white = 0x7f04005b;

        private color() {
        }
    }

    public static final class dimen {
        public static final int act_return_btn_height = 0x7f05004e;
        public static final int act_return_btn_width = 0x7f05004f;
        public static final int app_tool_bar_height = 0x7f050050;
        public static final int cbg_sdk_dp_10 = 0x7f050051;
        public static final int cbg_sdk_dp_15 = 0x7f050052;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int btn_close_activity = 0x7f06005b;
        public static final int cbg_btn_agree_shape = 0x7f060060;
        public static final int cbg_btn_disagree_shape = 0x7f060061;
        public static final int cbg_layout_shape = 0x7f060062;
        public static final int cbg_sdk_cancel_btn = 0x7f060063;
        public static final int cbg_sdk_confirm_btn = 0x7f060064;
        public static final int cbg_sdk_frame = 0x7f060065;
        public static final int cbg_sdk_loading = 0x7f060066;
        public static final int cbg_sdk_progress = 0x7f060067;
        public static final int garmevik_back = 0x7f060068;
        public static final int garmevik_enter_game = 0x7f060069;
        public static final int garmevik_icon = 0x7f06006a;
        public static final int garmevik_layout_shape = 0x7f06006b;
        public static final int garmevik_register = 0x7f06006c;
        public static final int garmevik_security_setting = 0x7f06006d;
        public static final int garmevik_textbox_shape = 0x7f06006e;
        public static final int garmevik_tourist = 0x7f06006f;
        public static final int notice_small_icon = 0x7f060070;

        private drawable() {
        }
    }

    public static final class id {
        public static final int activity_splash = 0x7f07003a;
        public static final int btnLogout = 0x7f070042;
        public static final int btnPay = 0x7f070043;
        public static final int btnStart = 0x7f070044;
        public static final int btnVerify = 0x7f070045;
        public static final int button = 0x7f070046;
        public static final int cbg_dialog_web = 0x7f070048;
        public static final int cbg_progressBar1 = 0x7f070049;
        public static final int cbg_sdk_cancel = 0x7f07004a;
        public static final int cbg_sdk_confirm = 0x7f07004b;
        public static final int cbg_sdk_msg = 0x7f07004c;
        public static final int cbg_sdk_progress_msg = 0x7f07004d;
        public static final int cbg_sdk_splash = 0x7f07004e;
        public static final int cbg_sdk_video = 0x7f07004f;
        public static final int cbg_web_view = 0x7f070050;
        public static final int etAmount = 0x7f070060;
        public static final int garmevik_btnBack = 0x7f070067;
        public static final int garmevik_btnLogin = 0x7f070068;
        public static final int garmevik_btnQuickLogin = 0x7f070069;
        public static final int garmevik_editTextAccount = 0x7f07006a;
        public static final int garmevik_editTextPwd = 0x7f07006b;
        public static final int garmevik_editTextPwd1 = 0x7f07006c;
        public static final int garmevik_editTextPwd2 = 0x7f07006d;
        public static final int garmevik_icon = 0x7f07006e;
        public static final int garmevik_imageView3 = 0x7f07006f;
        public static final int garmevik_imageView4 = 0x7f070070;
        public static final int garmevik_login_enter = 0x7f070071;
        public static final int garmevik_login_tourist = 0x7f070072;
        public static final int garmevik_prl_contentt = 0x7f070073;
        public static final int garmevik_register_title = 0x7f070074;
        public static final int garmevik_relativeLayout1 = 0x7f070075;
        public static final int garmevik_rl_login = 0x7f070076;
        public static final int garmevik_tv_tourist = 0x7f070077;
        public static final int garmevik_web_view = 0x7f070078;
        public static final int main_webview_activity = 0x7f070083;
        public static final int my_close_btn = 0x7f070087;
        public static final int my_title = 0x7f070088;
        public static final int my_webview = 0x7f070089;
        public static final int relativeLayout1 = 0x7f070096;
        public static final int toolbar = 0x7f0700cf;
        public static final int unity_container = 0x7f0700d5;

        private id() {
        }
    }

    public static final class layout {
        public static final int cbg_activity_webview = 0x7f0a001c;
        public static final int cbg_privacy_web_dialog = 0x7f0a001d;
        public static final int cbg_sdk_activity_splash = 0x7f0a001e;
        public static final int cbg_sdk_dialog = 0x7f0a001f;
        public static final int cbg_sdk_progress_dialog = 0x7f0a0020;
        public static final int garmevik_activity_start = 0x7f0a0022;
        public static final int garmevik_activity_webview = 0x7f0a0023;
        public static final int garmevik_dialog_login = 0x7f0a0024;
        public static final int garmevik_dialog_register = 0x7f0a0025;
        public static final int main_webview_activity = 0x7f0a0026;
        public static final int unity_activity = 0x7f0a0031;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0c0020;
        public static final int back_txt_name = 0x7f0c0021;
        public static final int cbg_help = 0x7f0c0022;
        public static final int cbg_quit = 0x7f0c0023;

        private string() {
        }
    }

    public static final class style {
        public static final int cbg_sdk_dialog = 0x7f0d0161;
        public static final int garmevik_ui_dialog = 0x7f0d0162;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CbgautofitTextView_minTextSize = 0;
        public static final int CbgautofitTextView_precision = 1;
        public static final int CbgautofitTextView_sizeToFit = 2;
        public static final int[] CbgautofitTextView = {0x7f0200ad, 0x7f0200bf, 0x7f0200d6};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 0x7f0f0000;
        public static final int network_security_config = 0x7f0f0001;

        private xml() {
        }
    }
}
