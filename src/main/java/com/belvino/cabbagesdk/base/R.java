package com.belvino.cabbagesdk.base;

public final class R {

    private R() {
    }

    public static final class drawable {
        public static final int cbg_layout_shape = 2131099761;
        public static final int cbg_sdk_cancel_btn = 2131099762;
        public static final int cbg_sdk_confirm_btn = 2131099763;
        public static final int cbg_sdk_loading = 2131099765;
        public static final int cbg_sdk_progress = 2131099766;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cbg_sdk_cancel = 2131165288;
        public static final int cbg_sdk_confirm = 2131165289;
        public static final int cbg_sdk_msg = 2131165290;
        public static final int cbg_sdk_title = 2131165293;
        public static final int garmevik_progressBar1 = 2131165396;
        public static final int garmevik_sdk_progress_msg = 2131165402;

        private id() {
        }
    }

    public static final class layout {
        public static final int cbg_sdk_dialog = 2131361833;
        public static final int cbg_sdk_progress_dialog = 2131361834;

        private layout() {
        }
    }

    public static final class string {
        public static final int cbg_help = 2131427377;
        public static final int cbg_quit = 2131427378;

        private string() {
        }
    }

    public static final class style {
        public static final int cbg_sdk_dialog = 2131493220;

        private style() {
        }
    }

}
