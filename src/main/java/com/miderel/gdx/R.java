package com.miderel.gdx;

public final class R {
    
    private R() {
    }

    public static final class attr {
        private attr() {}
        
        public static final int empty_text = 0x7f0300ba;
    }

    public static final class color {
        private color() {}
        
        public static final int block_component_primary_color = 0x7f05001e;
        public static final int block_component_secondary_color = 0x7f05001f;
        public static final int block_control_primary_color = 0x7f050020;
        public static final int block_control_secondary_color = 0x7f050021;
        public static final int block_list_primary_color = 0x7f050022;
        public static final int block_list_secondary_color = 0x7f050023;
        public static final int block_main_primary_color = 0x7f050024;
        public static final int block_main_secondary_color = 0x7f050025;
        public static final int block_more_primary_color = 0x7f050026;
        public static final int block_more_secondary_color = 0x7f050027;
        public static final int block_operator_primary_color = 0x7f050028;
        public static final int block_operator_secondary_color = 0x7f050029;
        public static final int block_variable_primary_color = 0x7f05002a;
        public static final int block_variable_secondary_color = 0x7f05002b;
        public static final int button_disabled_color = 0x7f050032;
        public static final int button_enabled_color = 0x7f050033;
        public static final int button_selector = 0x7f050036;
        public static final int color_accent = 0x7f05003b;
        public static final int color_control_normal = 0x7f05003c;
        public static final int color_primary = 0x7f05003d;
        public static final int color_primary_dark = 0x7f05003e;
        public static final int radio_flat_text_selector = 0x7f050087;
    }

    public static final class drawable {
        private drawable() {}
        
        public static final int actor = 0x7f07005a;
        public static final int animation = 0x7f07005b;
        public static final int app_icon = 0x7f07005c;
        public static final int bitmapfont = 0x7f07005f;
        public static final int bool = 0x7f070060;
        public static final int event_source = 0x7f070067;
        public static final int gdxengine = 0x7f070068;
        public static final int ic_account_outline_white = 0x7f070069;
        public static final int ic_account_white = 0x7f07006a;
        public static final int ic_add_black = 0x7f07006b;
        public static final int ic_add_white = 0x7f07006c;
        public static final int ic_android_black = 0x7f07006d;
        public static final int ic_arrow_drop_down_gray = 0x7f07006e;
        public static final int ic_block_white = 0x7f07006f;
        public static final int ic_crown_gray = 0x7f070070;
        public static final int ic_delete_gray = 0x7f070071;
        public static final int ic_edit_gray = 0x7f070072;
        public static final int ic_facebook_gray = 0x7f070073;
        public static final int ic_globe_black = 0x7f070074;
        public static final int ic_play_white = 0x7f070078;
        public static final int ic_reset_gray = 0x7f070079;
        public static final int ic_save_white = 0x7f07007a;
        public static final int ic_school_black = 0x7f07007b;
        public static final int ic_settings_gray = 0x7f07007c;
        public static final int ic_share_gray = 0x7f07007d;
        public static final int ic_youtube_gray = 0x7f07007e;
        public static final int icon_delete = 0x7f07007f;
        public static final int icon_delete_active = 0x7f070080;
        public static final int joystick = 0x7f070081;
        public static final int libgdx = 0x7f070082;
        public static final int number = 0x7f070092;
        public static final int orthographicamera = 0x7f070093;
        public static final int preferences = 0x7f070094;
        public static final int radio_flat_regular = 0x7f070095;
        public static final int radio_flat_selected = 0x7f070096;
        public static final int radio_flat_selector = 0x7f070097;
        public static final int rectangle = 0x7f070098;
        public static final int selected_block_boolean = 0x7f070099;
        public static final int selected_block_final = 0x7f07009a;
        public static final int selected_block_if = 0x7f07009b;
        public static final int selected_block_ifelse = 0x7f07009c;
        public static final int selected_block_normal = 0x7f07009d;
        public static final int selected_block_number = 0x7f07009e;
        public static final int selected_block_string = 0x7f07009f;
        public static final int sound = 0x7f0700a0;
        public static final int spritebatch = 0x7f0700a1;
        public static final int stage = 0x7f0700a2;
        public static final int string = 0x7f0700a3;
        public static final int texture = 0x7f0700a4;
    }

    public static final class id {
        private id() {}
        
        public static final int account_item = 0x7f080006;
        public static final int batch_container = 0x7f080021;
        public static final int block_container = 0x7f080023;
        public static final int bottom_layout = 0x7f080026;
        public static final int btn_cancel = 0x7f080027;
        public static final int btn_create = 0x7f080028;
        public static final int cb_event = 0x7f08002b;
        public static final int codeview = 0x7f080033;
        public static final int container = 0x7f080035;
        public static final int create_screen_item = 0x7f080039;
        public static final int drawer = 0x7f080044;
        public static final int et_game_name = 0x7f08004a;
        public static final int et_package_name = 0x7f08004b;
        public static final int et_project_name = 0x7f08004c;
        public static final int et_version_code = 0x7f08004d;
        public static final int et_version_name = 0x7f08004e;
        public static final int fab_add_component = 0x7f080052;
        public static final int fab_add_event = 0x7f080053;
        public static final int fab_add_image = 0x7f080054;
        public static final int fab_add_sound = 0x7f080055;
        public static final int fab_create_project = 0x7f080056;
        public static final int fab_show_blocks = 0x7f080057;
        public static final int facebook_item = 0x7f080058;
        public static final int gdxengine_premium_item = 0x7f08005f;
        public static final int icon_delete = 0x7f080065;
        public static final int img_dropdown = 0x7f080069;
        public static final int img_game_icon = 0x7f08006a;
        public static final int img_gdxengine = 0x7f08006b;
        public static final int iv_image = 0x7f08006f;
        public static final int iv_sound_album_art = 0x7f080070;
        public static final int layout_delete = 0x7f080073;
        public static final int layout_edit = 0x7f080074;
        public static final int layout_options = 0x7f080075;
        public static final int layout_reset = 0x7f080076;
        public static final int layout_setting = 0x7f080077;
        public static final int logic_layout = 0x7f08007d;
        public static final int lv_block_categories = 0x7f08007e;
        public static final int lv_events = 0x7f08007f;
        public static final int lv_exampleprojects = 0x7f080080;
        public static final int lv_images = 0x7f080081;
        public static final int lv_myprojects = 0x7f080082;
        public static final int lv_sounds = 0x7f080083;
        public static final int manage_images_item = 0x7f080084;
        public static final int manage_sounds_item = 0x7f080085;
        public static final int nav_view = 0x7f08008e;
        public static final int rb_screen_orientation_landscape = 0x7f08009e;
        public static final int rb_screen_orientation_portrait = 0x7f08009f;
        public static final int rb_screen_orientation_unspecified = 0x7f0800a0;
        public static final int refresh_layout = 0x7f0800a1;
        public static final int run_item = 0x7f0800a5;
        public static final int save_item = 0x7f0800a7;
        public static final int screen_list_item = 0x7f0800ab;
        public static final int settings_item = 0x7f0800bd;
        public static final int show_source_code_item = 0x7f0800c2;
        public static final int spn_codefiles = 0x7f0800ca;
        public static final int stage_container = 0x7f0800ce;
        public static final int tablayout = 0x7f0800d5;
        public static final int toolbar = 0x7f0800e6;
        public static final int tv_event_desc = 0x7f0800ef;
        public static final int tv_event_name = 0x7f0800f0;
        public static final int tv_game_name = 0x7f0800f1;
        public static final int tv_image_name = 0x7f0800f2;
        public static final int tv_project_name = 0x7f0800f3;
        public static final int tv_sound_name = 0x7f0800f4;
        public static final int tv_title = 0x7f0800f5;
        public static final int viewpager = 0x7f0800fb;
        public static final int youtube_item = 0x7f0800ff;
    }

    public static final class layout {
        private layout() {}
        
        public static final int drawer_header = 0x7f0b002a;
        public static final int event_item = 0x7f0b002b;
        public static final int events = 0x7f0b002c;
        public static final int exampleproject_item = 0x7f0b002d;
        public static final int exampleprojects = 0x7f0b002e;
        public static final int image_item = 0x7f0b002f;
        public static final int image_manager = 0x7f0b0030;
        public static final int logic_editor = 0x7f0b0031;
        public static final int main = 0x7f0b0032;
        public static final int myproject_item = 0x7f0b0035;
        public static final int myproject_settings = 0x7f0b0036;
        public static final int myprojects = 0x7f0b0037;
        public static final int project = 0x7f0b0047;
        public static final int screen_editor = 0x7f0b0048;
        public static final int sound_item = 0x7f0b004c;
        public static final int sound_manager = 0x7f0b004d;
        public static final int source_viewer = 0x7f0b004e;
        public static final int splashscreen = 0x7f0b004f;
    }

    public static final class menu {
        private menu() {}
        
        public static final int drawer_menu = 0x7f0c0000;
        public static final int main_menu = 0x7f0c0001;
        public static final int project_menu = 0x7f0c0002;
    }

    public static final class mipmap {
        private mipmap() {}
        
        public static final int ic_launcher = 0x7f0d0000;
    }

    public static final class string {
        private string() {}
        
        public static final int app_name = 0x7f0e0027;
        public static final int default_web_client_id = 0x7f0e002c;
        public static final int firebase_database_url = 0x7f0e002f;
        public static final int gcm_defaultSenderId = 0x7f0e0030;
        public static final int google_api_key = 0x7f0e0031;
        public static final int google_app_id = 0x7f0e0032;
        public static final int google_crash_reporting_api_key = 0x7f0e0033;
        public static final int google_storage_bucket = 0x7f0e0034;
        public static final int play_console_license = 0x7f0e003c;
        public static final int project_id = 0x7f0e003d;
    }

    public static final class style {
        private style() {}
        
        public static final int AppTheme = 0x7f0f0006;
        public static final int AppTheme_AppBarOverlay = 0x7f0f0007;
        public static final int AppTheme_NoActionBar = 0x7f0f0008;
        public static final int AppTheme_NoActionBar_FullScreen = 0x7f0f0009;
        public static final int AppTheme_PopupOverlay = 0x7f0f000a;
        public static final int ButtonTheme = 0x7f0f00c7;
        public static final int DialogTheme = 0x7f0f00cb;
        public static final int SplashscreenTheme = 0x7f0f00eb;
        public static final int TabTextAppearance = 0x7f0f00ec;
    }

    public static final class xml {
        private xml() {}
        
        public static final int provider_paths = 0x7f110000;
    }
}
