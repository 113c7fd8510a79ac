package com.brinorio.dnc.pdx;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int category_section_header_background=0x7f060000;
    }
    public static final class drawable {
        public static final int app_overview_background=0x7f020000;
        public static final int app_overview_button_gradient=0x7f020001;
        public static final int applet_overview_checkmark=0x7f020002;
        public static final int category_icon_deals=0x7f020003;
        public static final int category_icon_desafio=0x7f020004;
        public static final int category_icon_ideas=0x7f020005;
        public static final int category_icon_info=0x7f020006;
        public static final int category_icon_quiz=0x7f020007;
        public static final int category_icon_talk=0x7f020008;
        public static final int category_icon_tv=0x7f020009;
        public static final int close_icon=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int large_logo=0x7f02000c;
        public static final int overview_checkmark=0x7f02000d;
        public static final int overview_vertical_divider=0x7f02000e;
        public static final int signup_background=0x7f02000f;
        public static final int signup_button_gradient=0x7f020010;
    }
    public static final class id {
        public static final int app_overview_category_list=0x7f090000;
        public static final int applet_caplet=0x7f090001;
        public static final int applet_caplet_counter=0x7f090002;
        public static final int applet_caplet_next=0x7f090004;
        public static final int applet_caplet_previous=0x7f090003;
        public static final int applet_list_item_author_type=0x7f090007;
        public static final int applet_list_item_icon=0x7f090005;
        public static final int applet_list_item_title=0x7f090006;
        public static final int applet_overview_author_type=0x7f090009;
        public static final int applet_overview_description=0x7f09000a;
        public static final int applet_overview_list=0x7f09000b;
        public static final int applet_overview_list_item_checkmark=0x7f09000c;
        public static final int applet_overview_list_item_title=0x7f09000d;
        public static final int applet_overview_title=0x7f090008;
        public static final int category_list_item_icon=0x7f09000f;
        public static final int category_list_item_title=0x7f090010;
        public static final int category_section_header_text=0x7f090011;
        public static final int main_applet_list=0x7f09000e;
        public static final int menu_app_overview_preferences=0x7f09001e;
        public static final int menu_app_overview_support=0x7f09001f;
        public static final int menu_applet_overview=0x7f090020;
        public static final int menu_applet_overview_reset=0x7f090021;
        public static final int path_modal_caplet=0x7f090012;
        public static final int path_modal_close=0x7f090013;
        public static final int path_modal_counter=0x7f090014;
        public static final int path_modal_next=0x7f090016;
        public static final int path_modal_previous=0x7f090015;
        public static final int signup_eighteen_and_up=0x7f090017;
        public static final int signup_email=0x7f090018;
        public static final int signup_enter=0x7f090019;
        public static final int signup_terms=0x7f09001a;
        public static final int support_email=0x7f09001c;
        public static final int support_phone=0x7f09001d;
        public static final int support_url=0x7f09001b;
    }
    public static final class layout {
        public static final int app_overview=0x7f030000;
        public static final int applet=0x7f030001;
        public static final int applet_list_item=0x7f030002;
        public static final int applet_overview=0x7f030003;
        public static final int applet_overview_list_item=0x7f030004;
        public static final int category=0x7f030005;
        public static final int category_list_item=0x7f030006;
        public static final int category_section_header=0x7f030007;
        public static final int path_modal=0x7f030008;
        public static final int signup=0x7f030009;
        public static final int support=0x7f03000a;
        public static final int view_results_button=0x7f03000b;
    }
    public static final class menu {
        public static final int app_overview=0x7f080000;
        public static final int applet=0x7f080001;
        public static final int applet_overview=0x7f080002;
    }
    public static final class raw {
        public static final int app=0x7f050000;
        public static final int layout=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int applet_overview_title=0x7f070003;
        public static final int applet_title=0x7f070002;
        public static final int button_next=0x7f07000e;
        public static final int button_previous=0x7f07000f;
        public static final int categories_title=0x7f070004;
        public static final int google_analytics_id=0x7f07001f;
        public static final int label_card_position=0x7f070010;
        public static final int label_insight=0x7f070012;
        public static final int label_instant_insight=0x7f070011;
        public static final int label_path=0x7f070013;
        public static final int mailchimp_api_key=0x7f070020;
        public static final int mailchimp_list_id=0x7f070021;
        public static final int menu_overview=0x7f070016;
        public static final int menu_preferences=0x7f070014;
        public static final int menu_reset=0x7f070017;
        public static final int menu_support=0x7f070015;
        public static final int preferences_email=0x7f070018;
        public static final int preferences_email_address=0x7f07001a;
        public static final int preferences_email_subscribed=0x7f070019;
        public static final int preferences_title=0x7f070001;
        public static final int signup_check_eighteen_and_up=0x7f070008;
        public static final int signup_check_email=0x7f07000b;
        public static final int signup_eighteen_and_up=0x7f070007;
        public static final int signup_enter=0x7f07000a;
        public static final int signup_registering=0x7f07000c;
        public static final int signup_terms=0x7f070009;
        public static final int signup_welcome=0x7f070006;
        public static final int support_email=0x7f07001c;
        public static final int support_email_subject=0x7f07001d;
        public static final int support_phone=0x7f07001e;
        public static final int support_title=0x7f070005;
        public static final int support_url=0x7f07001b;
        public static final int update_json_url=0x7f070022;
        public static final int view_results=0x7f07000d;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
