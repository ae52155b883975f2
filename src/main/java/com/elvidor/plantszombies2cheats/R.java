package com.elvidor.plantszombies2cheats;

public final class R {
    public static final class anim {
        public static final int slide_in=0x7f040000;
        public static final int slide_out=0x7f040001;
    }
    public static final class bool {
        public static final int appirator_test_mode=0x7f080000;
        public static final int ga_autoActivityTracking=0x7f080001;
        public static final int ga_reportUncaughtExceptions=0x7f080002;
    }
    public static final class color {
        public static final int appirator_button_end_color=0x7f090001;
        public static final int appirator_button_start_color=0x7f090000;
        public static final int appirator_button_text_color=0x7f090002;
        public static final int black=0x7f090007;
        public static final int black_overlay=0x7f090003;
        public static final int blue_background=0x7f09000a;
        public static final int dark_blue=0x7f09000b;
        public static final int enter_button=0x7f09000e;
        public static final int green_vine=0x7f09000c;
        public static final int grey=0x7f090005;
        public static final int orange=0x7f090006;
        public static final int orange_header=0x7f09000d;
        public static final int red=0x7f090009;
        public static final int white=0x7f090004;
        public static final int yellow=0x7f090008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0b0000;
    }
    public static final class drawable {
        public static final int alert_background=0x7f020000;
        public static final int boton_ver=0x7f020001;
        public static final int boton_ver_es=0x7f020002;
        public static final int button_appirator=0x7f020003;
        public static final int facebook=0x7f020004;
        public static final int fullscreen_trans=0x7f020005;
        public static final int gplus=0x7f020006;
        public static final int ic_launcher=0x7f020007;
        public static final int logo_actionbar=0x7f020008;
        public static final int play_128=0x7f020009;
        public static final int pvsz2splash=0x7f02000a;
        public static final int share_trans=0x7f02000b;
        public static final int stars=0x7f02000d;
        public static final int twitter=0x7f02000e;
        public static final int whatsapp=0x7f02000f;
    }
    public static final class id {
        public static final int alertContentParent=0x7f0c0019;
        public static final int alertTitle=0x7f0c001a;
        public static final int body_layout=0x7f0c000b;
        public static final int buttonsLayout=0x7f0c000d;
        public static final int cancel=0x7f0c0016;
        public static final int enter_button=0x7f0c001e;
        public static final int category_parent_layout=0x7f0c0000;
        public static final int exit=0x7f0c001b;
        public static final int facebook=0x7f0c0010;
        public static final int fullscreen_button=0x7f0c0009;
        public static final int google=0x7f0c0011;
        public static final int header_layout=0x7f0c0003;
        public static final int list_item_button=0x7f0c001d;
        public static final int list_item_preview=0x7f0c001c;
        public static final int list_item_title=0x7f0c0017;
        public static final int message=0x7f0c0013;
        public static final int post_splash_view=0x7f0c0001;
        public static final int publish_layout=0x7f0c0002;
        public static final int rate=0x7f0c0014;
        public static final int rateLater=0x7f0c0015;
        public static final int share_button=0x7f0c000a;
        public static final int splash_screen=0x7f0c001f;
        public static final int twitter=0x7f0c000e;
        public static final int video_list=0x7f0c0006;
        public static final int video_title=0x7f0c000c;
        public static final int whatsapp=0x7f0c000f;
        public static final int youtube_view=0x7f0c0012;
    }
    public static final class integer {
        public static final int appirator_days_before_reminding=0x7f070002;
        public static final int appirator_days_until_prompt=0x7f070000;
        public static final int appirator_launches_until_prompt=0x7f070001;
    }
    public static final class layout {
        public static final int activity_list=0x7f030000;
        public static final int activity_video=0x7f030003;
        public static final int appirater=0x7f030004;
        public static final int dialog_back=0x7f030006;
        public static final int list_item=0x7f030007;
        public static final int publish_layout=0x7f030008;
    }
    public static final class raw {
        public static final int pvsz2en=0x7f050000;
        public static final int pvsz2es=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f060008;
        public static final int appirator_app_title=0x7f060000;
        public static final int appirator_market_url=0x7f060001;
        public static final int button_exit=0x7f060009;
        public static final int enter_text=0x7f060012;
        public static final int ga_trackingId=0x7f060007;
        public static final int no_youtube_app=0x7f060010;
        public static final int preferences_times_opened=0x7f060011;
        public static final int rate=0x7f060004;
        public static final int rate_cancel=0x7f060006;
        public static final int rate_later=0x7f060005;
        public static final int rate_message=0x7f060003;
        public static final int rate_title=0x7f060002;
        public static final int share_app_text=0x7f06000b;
        public static final int text_cargando=0x7f06000e;
        public static final int text_generic_error=0x7f06000f;
        public static final int text_no_internet=0x7f06000d;
        public static final int text_share_app=0x7f06000a;
        public static final int web_market_url=0x7f06000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0001;
        public static final int AppTheme=0x7f0a0002;
        public static final int appiratorButton=0x7f0a0000;
        public static final int custom_alert=0x7f0a0004;
        public static final int custom_font=0x7f0a0003;
        public static final int NewDialog=0x7f0a0005;
    }
}
