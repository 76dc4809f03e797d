package com.lanbelor.ads.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int _default_ad_logo = 0x7f080011;
        public static final int _default_native_ad_layout_cta = 0x7f080015;

        private drawable() {

        }
    }

    public static final class id {
        public static final int default_ad_call_to_action = 0x7f0a01a5;
        public static final int default_ad_choice = 0x7f0a01a6;
        public static final int default_ad_desc = 0x7f0a01a7;
        public static final int default_ad_icon = 0x7f0a01a8;
        public static final int default_ad_main_img = 0x7f0a01a9;
        public static final int default_ad_title = 0x7f0a01aa;

        private id() {

        }
    }

    public static final class layout {
        public static final int _default_native_ad_layout_1 = 0x7f0d000a;
        public static final int _default_native_ad_layout_2 = 0x7f0d000b;

        private layout() {

        }
    }

    public static final class string {
        public static final int app_name = 0x7f12009c;

        private string() {

        }
    }

    public static final class style {
        public static final int AdChoicesStyle = 0x7f130002;
        public static final int AdLogoTextStyle = 0x7f130004;

        private style() {

        }
    }
}
