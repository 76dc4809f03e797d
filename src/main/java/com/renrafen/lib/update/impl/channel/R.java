package com.renrafen.lib.update.impl.channel;

public final class R {

    private R() {

    }

    public static final class id {

        private id() {

        }

        public static final int ll_dialog_layout = 0x7f0a02ef;

        public static final int update_title = 0x7f0a0724;

        public static final int update_info = 0x7f0a0723;

        public static final int btn_update = 0x7f0a0105;

        public static final int btn_skip = 0x7f0a00ff;

        public static final int btn_cancel = 0x7f0a00f7;

    }

    public static final class layout {

        private layout() {
        }

        public static final int dialog_update_inapp = 0x7f0d00b6;

    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_update_dialog = 0x7f08011e;

    }

    public static final class string {

        private string() {
        }

        public static final int _lib_update_btn_update_cancle = 0x7f12004a;

        public static final int _lib_update_btn_update_now = 0x7f12004b;

        public static final int _lib_update_btn_update_skip = 0x7f12004c;

        public static final int app_name = 0x7f12009c;
    }
}
