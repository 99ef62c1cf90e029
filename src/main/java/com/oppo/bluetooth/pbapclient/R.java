package com.oppo.bluetooth.pbapclient;

public final class R {
    public static final class attr {
    }
    public static final class style {
        /**
         * 透明并且无标题的显示风格
         */
        public static final int Transparent=0x7f0a0000;
        public static final int Theme_FloatActivity=0x7f0a0001;
        public static final int myDialogTheme=0x7f0a0002;
        public static final int BackgroundOnly=0x7f0a0003;
    }
    public static final class string {
        public static final int app_name=0x7f07000a;
        public static final int importing=0x7f07000c;
        public static final int transporting=0x7f07000b;
        public static final int connecting=0x7f07000d;
        public static final int transport_success=0x7f07000f;
        public static final int connect_failed=0x7f07000e;
        public static final int linkman=0x7f070010;
        public static final int ok=0x7f070011;
        public static final int finish=0x7f070012;
        public static final int cancel=0x7f070013;
        public static final int retry=0x7f070014;
        public static final int bluetooth_preference_title=0x7f070015;
        public static final int bluetooth_preference_summary=0x7f070016;
        public static final int transport_my_info=0x7f070017;
        public static final int ensoure_out=0x7f070018;
        public static final int connect_failed_reboot=0x7f07001a;
        public static final int transport_success_notice=0x7f070019;
        public static final int transport_iphone_pb=0x7f07001b;
        public static final int choose_phone=0x7f07001c;
        public static final int scanning=0x7f07001d;
        public static final int connect_failed_text=0x7f07001e;
        public static final int next_step=0x7f070020;
        public static final int pre_step=0x7f07001f;
        public static final int rescan=0x7f070021;
        public static final int transport_success_notice_text=0x7f070022;
        public static final int first_page_notice=0x7f070023;
        public static final int first_page_notice_middle=0x7f070024;
        public static final int first_page_notice_2=0x7f070025;
        public static final int check_phone_type=0x7f070026;
        public static final int sync_phone_book=0x7f070027;
        public static final int authorization=0x7f070028;
        public static final int pbap_size_zero=0x7f070029;
        public static final int bluetooth_no_devices_found=0x7f07002a;
        public static final int oppo_title_import_phonebook=0x7f07002b;
        public static final int in_processing=0x7f07002c;
        public static final int oppo_reading_csv_file_title=0x7f07002d;
        public static final int oppo_reading_csv_file_message=0x7f07002e;
        public static final int oppo_save_contact_file_title=0x7f07002f;
        public static final int in_exporting=0x7f070030;
        public static final int in_importing=0x7f070031;
        public static final int account_to_move_from=0x7f070033;
        public static final int account_to_copy_from=0x7f070032;
        public static final int account_display_postfix=0x7f070034;
        public static final int oppo_background_import=0x7f070035;
        public static final int oppo_taost_importing_is_running=0x7f070036;
        public static final int notify_import=0x7f070037;
        public static final int notify_transport=0x7f070038;
        public static final int importing_contact_list_title=0x7f070039;
        public static final int transporting_contact_list_title=0x7f07003a;
        public static final int percentage=0x7f07003b;
        public static final int notify_import_finished=0x7f07003c;
        public static final int notify_import_canceled=0x7f07003d;
        public static final int fail_reason_unknown=0x7f07003e;
        public static final int oppo_msg_importing_contact=0x7f07003f;
        public static final int error_unknown_occured=0x7f070040;
        public static final int error_file_not_supported=0x7f070041;
        public static final int error_file_not_exist=0x7f070042;
        public static final int error_file_cannot_read=0x7f070043;
        public static final int error_file_content_empty=0x7f070044;
        public static final int error_file_parse_error=0x7f070045;
        public static final int error_simcard_not_exist=0x7f070046;
        public static final int error_simcard_cannot_write=0x7f070047;
        public static final int error_database_error=0x7f070048;
        public static final int database_fullfilled=0x7f070049;
        public static final int simcard_fullfilled=0x7f07004c;
        public static final int oppo_msg_failed_no_contact_imported=0x7f07004b;
        public static final int oppo_fail_reason_vcard_not_supported_error=0x7f07004a;
        public static final int aggretion_same_contact_import=0x7f07004d;
        public static final int oppo_msg_import_canceling=0x7f07004e;
        public static final int operation_error=0x7f07004f;
        public static final int linkConfirmation_title=0x7f070050;
        public static final int oppo_import_msg_write_database_failed=0x7f070051;
        public static final int import_iphone_contacts=0x7f070052;
        public static final int Oppo_config_export_file_prefix=0x7f070000;
        public static final int Oppo_config_vcard_file_extension=0x7f070001;
        public static final int Oppo_config_csv_file_extension=0x7f070002;
        public static final int Oppo_config_vcard_default_file_name=0x7f070003;
        public static final int Oppo_config_csv_default_file_name=0x7f070004;
        public static final int Oppo_config_prefix_file_name=0x7f070005;
        public static final int oppo_sys_group_account_name=0x7f070006;
        public static final int oppo_sys_group_account_type=0x7f070007;
        public static final int oppo_bluetooth_package_name=0x7f070008;
        public static final int oppo_bluetooth_send_class_name=0x7f070009;
    };
    public static final class plurals {
        public static final int oppo_msg_import_failed=0x7f090000;
    };
    public static final class menu {
        public static final int bt_settings_option_menu=0x7f0b0000;
    };
    public static final class layout {
    	public static final int bt_option_menubar=0x7f030000;
    	public static final int connect_failed=0x7f030001;
    	public static final int connect_failed_reboot=0x7f030002;
    	public static final int custom_process_dialog=0x7f030003;
    	public static final int device_list=0x7f030004;
    	public static final int ensure_exit=0x7f030005;
    	public static final int guide_layout=0x7f030006;
    	public static final int list_item=0x7f030007;
    	public static final int preference_empty_list=0x7f030008;
    	public static final int preference_progress_category=0x7f030009;
    	public static final int tansport_dialog=0x7f03000a;
    	public static final int toast_layout=0x7f03000b;
    	public static final int transport_success=0x7f03000c;
      };
    
    
    public static final class id {
    	public static final int title=0x7f0c0001;
    	public static final int bt_option_menubar=0x7f0c0000;
    	public static final int button_layout=0x7f0c0002;
    	public static final int ok=0x7f0c0003;
    	public static final int cancel=0x7f0c0004;
    	public static final int image=0x7f0c0005;
    	public static final int msg=0x7f0c0006;
    	public static final int pb=0x7f0c0007;
    	public static final int notice_text_1=0x7f0c0008;
    	public static final int notice_text_2=0x7f0c000a;
    	public static final int notice_text_middle=0x7f0c0009;
    	public static final int guide_1=0x7f0c000c;
    	public static final int guide_2=0x7f0c000d;
    	public static final int guide_3=0x7f0c000e;
    	public static final int guide_layout=0x7f0c000b;
    	public static final int next_button=0x7f0c000f;
    	public static final int list_item_text=0x7f0c0010;
    	public static final int list_item_image=0x7f0c0011;
    	public static final int scanning_progress=0x7f0c0012;
    	public static final int bt_scan=0x7f0c0015;
    	public static final int toast_text=0x7f0c0013;
    	public static final int transport_success=0x7f0c0014;

    }
    public static final class drawable {
    	public static final int title_background=0x7f020023;
    	public static final int dialog_background=0x7f02000e;
    	public static final int button_background_pressed=0x7f02000b;
    	public static final int button_background=0x7f02000a;
    	public static final int ic_launcher=0x7f020015;
    	public static final int loading=0x7f020019;
    	public static final int point_down=0x7f02001f;
    	public static final int point_up=0x7f020020;
    	public static final int guide_1=0x7f02000f;
    	public static final int guide_2=0x7f020010;
    	public static final int guide_3=0x7f020013;
    	public static final int cur_page_indicator=0x7f02000d;
    	public static final int nor_page_indicator=0x7f02001b;
    	public static final int list_item_no_choose=0x7f020018;
    	public static final int list_item_choose=0x7f020017;
    	public static final int ic_bt_cellphone=0x7f020014;
    	public static final int bar_background=0x7f020000;
    	public static final int bar_last=0x7f020005;
    	public static final int bar_first=0x7f020004;
    	public static final int notice_background=0x7f02001c;
    	public static final int button_selector=0x7f02000c;
    	public static final int lsit_divider=0x7f02001a;
    	public static final int list_background=0x7f020016;
    	public static final int progressbar_background=0x7f020021;
    	public static final int progressbar_drawable=0x7f020022;
    	public static final int pbap_icon=0x7f02001e;
    	public static final int btn_send_normal=0x7f020008;
    	public static final int btn_send_pressed=0x7f020009;
    	public static final int btn_send_disable=0x7f020007;
    	public static final int toast_background=0x7f020024;
    	public static final int notify_icon=0x7f02001d;
    	public static final int bar_background_3=0x7f020003;
    	public static final int bar_background_1=0x7f020001;
    	public static final int bar_background_2=0x7f020002;
    	public static final int bar_second=0x7f020006;
    	public static final int guide_2_a=0x7f020011;
    	public static final int guide_2_b=0x7f020012;
    
    };
    public static final class anim {
        public static final int progressbar_open=0x7f040000;
    };
    public static final class color {
        public static final int background=0x7f050001;
        public static final int title_text_color=0x7f050002;
        public static final int transparent=0x7f050000;
        public static final int normal_text_color=0x7f050003;
        public static final int little_guide_color=0x7f050005;
        public static final int progressbar_color=0x7f050004;
        public static final int progressbar_background_color=0x7f050006;
    };
    public static final class dimen {
        public static final int scr_width=0x7f060000;
        public static final int scr_height=0x7f060001;
        
        public static final int imageview_padding_left=0x7f060003;
        public static final int imageview_padding_right=0x7f060004;
        public static final int imageview_padding_top=0x7f060002;
        public static final int imageview_layout_height=0x7f060005;
        public static final int imageview_layout_marginBottom=0x7f060006;
        public static final int pdv_page_display_height=0x7f060007;
        public static final int pdv_page_display_marginBottom=0x7f060008;
        
        public static final int dl_theme_page_marginBottom=0x7f060009;
    }
    public static final class integer {
        public static final int oppo_defult_max_length=0x7f080000;
        public static final int oppo_postal_max_length=0x7f080001;
        public static final int oppo_name_max_length=0x7f080002;
        public static final int oppo_custom_type_max_length=0x7f080003;
        public static final int oppo_max_note_length=0x7f080004;
        public static final int oppo_max_displayname_length = 0x7f080005;
        public static final int oppo_max_file_name_length=0x7f080006;
        public static final int oppo_max_manual_join_count=0x7f080007;
    }
}
