package at.krone;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int background_gradient_end=0x7f06001f;
        public static int background_gradient_start=0x7f060020;
        public static int bg=0x7f060023;
        public static int default_background=0x7f060043;
        public static int detail_background=0x7f060044;
        public static int ic_launcher_background=0x7f060057;
        public static int kmm=0x7f060058;
        public static int presenter_background=0x7f06009e;
        public static int splashBackground=0x7f0600ad;
        public static int tv_highlight=0x7f0600b8;
    }
    public static final class dimen {
        private dimen() {}
        public static int appwidget_min_height=0x7f070051;
        public static int appwidget_min_width=0x7f070052;
        public static int widget_margin=0x7f0701a2;
    }
    public static final class drawable {
        private drawable() {}
        public static int assets_img_arrow_left=0x7f080052;
        public static int assets_img_epaper_modal=0x7f080053;
        public static int assets_img_logo_transparent=0x7f080054;
        public static int assets_img_no_connection=0x7f080055;
        public static int assets_img_rating_stars_1=0x7f080056;
        public static int assets_img_rating_stars_2=0x7f080057;
        public static int assets_img_rating_stars_3=0x7f080058;
        public static int assets_img_rating_stars_4=0x7f080059;
        public static int assets_img_rating_stars_5=0x7f08005a;
        public static int assets_img_s01_welcome=0x7f08005b;
        public static int assets_img_s02_widget_android=0x7f08005c;
        public static int assets_img_s03_watch_android=0x7f08005d;
        public static int default_background=0x7f08007a;
        public static int ic_keyboard_arrow_left_white_24dp=0x7f0800d3;
        public static int ic_keyboard_arrow_right_white_24dp=0x7f0800d4;
        public static int ic_launcher=0x7f0800d5;
        public static int ic_launcher_background=0x7f0800d6;
        public static int ic_launcher_foreground=0x7f0800d7;
        public static int ic_launcher_round=0x7f0800d8;
        public static int ic_logo_round=0x7f0800d9;
        public static int ic_play_arrow=0x7f0800db;
        public static int ic_refresh=0x7f0800dc;
        public static int ic_settings=0x7f0800de;
        public static int ic_stat_onesignal_default=0x7f0800df;
        public static int node_modules_reactnavigationstack_src_views_assets_backicon=0x7f080112;
        public static int node_modules_reactnavigationstack_src_views_assets_backiconmask=0x7f080113;
        public static int plus_icon=0x7f080124;
        public static int push_bg=0x7f080126;
        public static int tv_channel_logo=0x7f08012d;
        public static int tv_icon=0x7f08012e;
        public static int tv_logo=0x7f08012f;
        public static int tv_logo_vid=0x7f080130;
        public static int tv_movie=0x7f080131;
        public static int widget_background_dark=0x7f080132;
        public static int widget_background_inner=0x7f080133;
        public static int widget_background_light=0x7f080134;
        public static int widget_circle_dark=0x7f080135;
        public static int widget_circle_light=0x7f080136;
        public static int widget_gradient=0x7f080137;
        public static int widget_indicator_active=0x7f080138;
        public static int widget_indicator_inactive=0x7f080139;
        public static int widget_preview_mobil=0x7f08013a;
        public static int widget_preview_sport=0x7f08013b;
        public static int widget_preview_zodiac=0x7f08013c;
    }
    public static final class font {
        private font() {}
        public static int placard=0x7f090000;
        public static int placardkrone=0x7f090001;
    }
    public static final class id {
        private id() {}
        public static int details_fragment=0x7f0b009d;
        public static int ibNext=0x7f0b011b;
        public static int ibPrev=0x7f0b011c;
        public static int imageView=0x7f0b0123;
        public static int ivCollage=0x7f0b012e;
        public static int ivEventMatchLeftLogo=0x7f0b012f;
        public static int ivEventMatchRightLogo=0x7f0b0130;
        public static int ivEventWSFlag=0x7f0b0131;
        public static int ivNews1=0x7f0b0132;
        public static int ivNews2=0x7f0b0133;
        public static int ivNews3=0x7f0b0134;
        public static int ivNewsCollage=0x7f0b0135;
        public static int ivNext=0x7f0b0136;
        public static int ivPrev=0x7f0b0137;
        public static int ivZodiac=0x7f0b0138;
        public static int llFlipper=0x7f0b0163;
        public static int llNews=0x7f0b0164;
        public static int llNewsList=0x7f0b0165;
        public static int llVideoActivity=0x7f0b0166;
        public static int llZodiac=0x7f0b0167;
        public static int main_browse_fragment=0x7f0b016e;
        public static int next=0x7f0b0185;
        public static int page_flipper=0x7f0b0198;
        public static int playback_controls_fragment=0x7f0b01a0;
        public static int prev=0x7f0b01aa;
        public static int radio_group=0x7f0b01ae;
        public static int rlF1=0x7f0b01b6;
        public static int rlF1List=0x7f0b01b7;
        public static int rlMatch=0x7f0b01b8;
        public static int rlMatchList=0x7f0b01b9;
        public static int rlWS=0x7f0b01ba;
        public static int rlWSList=0x7f0b01bb;
        public static int settings=0x7f0b01e5;
        public static int textView=0x7f0b020c;
        public static int texture_view=0x7f0b020d;
        public static int tvEventF1Positions=0x7f0b0223;
        public static int tvEventF1Status=0x7f0b0224;
        public static int tvEventLive=0x7f0b0225;
        public static int tvEventMatchLeftTeam=0x7f0b0226;
        public static int tvEventMatchLeftTeamLive=0x7f0b0227;
        public static int tvEventMatchRightTeam=0x7f0b0228;
        public static int tvEventMatchRightTeamLive=0x7f0b0229;
        public static int tvEventMatchScore=0x7f0b022a;
        public static int tvEventTitle=0x7f0b022b;
        public static int tvEventWSLive=0x7f0b022c;
        public static int tvEventWSLocation=0x7f0b022d;
        public static int tvEventWSStatus=0x7f0b022e;
        public static int tvEventWSTitle=0x7f0b022f;
        public static int tvFlipperRessort=0x7f0b0230;
        public static int tvFlipperTitle=0x7f0b0231;
        public static int tvNewsPretitle=0x7f0b0232;
        public static int tvNewsRessort=0x7f0b0233;
        public static int tvNewsTitle=0x7f0b0234;
        public static int tvPlusIcon=0x7f0b0235;
        public static int tvPushStoryContent=0x7f0b0236;
        public static int tvPushStoryTitle=0x7f0b0237;
        public static int tvStory=0x7f0b0238;
        public static int tvVideoActivityDescription=0x7f0b0239;
        public static int tvVideoActivityTitle=0x7f0b023a;
        public static int tvZodiacName=0x7f0b023b;
        public static int tvZodiacText=0x7f0b023c;
        public static int tvZodiacTitle=0x7f0b023d;
        public static int videoAd=0x7f0b0244;
    }
    public static final class integer {
        private integer() {}
        public static int react_native_dev_server_port=0x7f0c002a;
    }
    public static final class layout {
        private layout() {}
        public static int activity_tv_details=0x7f0e001c;
        public static int activity_tv_main=0x7f0e001d;
        public static int activity_tv_playback=0x7f0e001e;
        public static int activity_tv_story=0x7f0e001f;
        public static int activity_tv_video=0x7f0e0020;
        public static int push_story=0x7f0e0098;
        public static int widget_flipper_news=0x7f0e00a1;
        public static int widget_flipper_news_item_big=0x7f0e00a2;
        public static int widget_flipper_news_item_small=0x7f0e00a3;
        public static int widget_item_formel=0x7f0e00a4;
        public static int widget_item_match=0x7f0e00a5;
        public static int widget_item_news=0x7f0e00a6;
        public static int widget_item_winter=0x7f0e00a7;
        public static int widget_list_item_formel=0x7f0e00a8;
        public static int widget_list_item_match=0x7f0e00a9;
        public static int widget_list_item_news=0x7f0e00aa;
        public static int widget_list_item_winter=0x7f0e00ab;
        public static int widget_loading_view=0x7f0e00ac;
        public static int widget_radio_news=0x7f0e00ad;
        public static int widget_radio_zodiac=0x7f0e00ae;
        public static int widget_zodiac_dark=0x7f0e00af;
        public static int widget_zodiac_light=0x7f0e00b0;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_banner=0x7f0f0000;
        public static int ic_launcher=0x7f0f0001;
        public static int ic_launcher_base=0x7f0f0002;
        public static int ic_launcher_foreground=0x7f0f0003;
        public static int ic_launcher_round=0x7f0f0004;
        public static int ic_sport_launcher=0x7f0f0005;
        public static int ic_sport_launcher_round=0x7f0f0006;
        public static int ic_tv_banner=0x7f0f0007;
        public static int tv_channel_logo=0x7f0f0008;
    }
    public static final class string {
        private string() {}
        public static int about=0x7f12001b;
        public static int about_agb=0x7f12001c;
        public static int about_impressum=0x7f12001d;
        public static int app_name=0x7f120020;
        public static int app_name_tv=0x7f120021;
        public static int browse_title=0x7f120024;
        public static int channel_breaking=0x7f120046;
        public static int channel_breaking_description=0x7f120047;
        public static int dismiss_error=0x7f120060;
        public static int empty_string=0x7f120063;
        public static int error_fragment_message=0x7f120064;
        public static int ivContentDescription=0x7f1200a3;
        public static int live=0x7f1200cc;
        public static int no_data=0x7f1200d7;
        public static int playback_tag=0x7f1200ea;
        public static int widget_loading=0x7f120109;
        public static int widget_ressort=0x7f12010a;
        public static int widget_zodiac_choose=0x7f12010b;
        public static int widget_zodiac_ref=0x7f12010c;
        public static int widget_zodiac_title=0x7f12010d;
        public static int zodiac=0x7f12010e;
    }
    public static final class style {
        private style() {}
        public static int AppTheme=0x7f130007;
        public static int Theme_Widget=0x7f13018d;
    }
    public static final class xml {
        private xml() {}
        public static int automotive_app_desc=0x7f160000;
        public static int widget_info=0x7f160005;
        public static int zodiac_widget_info=0x7f160006;
    }
}
