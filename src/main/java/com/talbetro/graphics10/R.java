package com.talbetro.graphics10;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int fadein = 0x7f010000;
        public static final int fadeout = 0x7f010001;
        public static final int falling = 0x7f010002;
        public static final int rotate_center = 0x7f010003;
        public static final int rotate_corner = 0x7f010004;
        public static final int scale = 0x7f010005;

        private anim() {
        }
    }

    public static final class array {
        public static final int demo_titles_array = 0x7f020000;
        public static final int device_spinner_array = 0x7f020001;

        private array() {
        }
    }

    public static final class dimen {
        public static final int LargeTxt = 0x7f030000;
        public static final int activity_horizontal_margin = 0x7f030001;
        public static final int activity_vertical_margin = 0x7f030002;
        public static final int paddingRight = 0x7f030003;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bullseye = 0x7f040000;
        public static final int bullseye200 = 0x7f040001;
        public static final int bullseye300 = 0x7f040002;
        public static final int bullseye400 = 0x7f040003;
        public static final int bullseye600 = 0x7f040004;
        public static final int bullseyebak = 0x7f040005;
        public static final int bullseyedevice = 0x7f040006;
        public static final int bullseyedevice_bak2 = 0x7f040007;
        public static final int bullseyedevicebak = 0x7f040008;
        public static final int bullseyedevicebak2 = 0x7f040009;
        public static final int bullseyedeviceold = 0x7f04000a;
        public static final int bullseyex = 0x7f04000b;
        public static final int bullseyexbak = 0x7f04000c;
        public static final int connected200 = 0x7f04000d;
        public static final int connected400 = 0x7f04000e;
        public static final int talbetro_logo = 0x7f04000f;
        public static final int talbetro_logo_down = 0x7f040010;
        public static final int talbetro_logobak = 0x7f040011;
        public static final int disconnected200 = 0x7f040012;
        public static final int disconnected400 = 0x7f040013;
        public static final int ic_action_bluetooth = 0x7f040014;
        public static final int ic_action_bluetooth_connected = 0x7f040015;
        public static final int ic_drawer = 0x7f040016;
        public static final int ic_launcher = 0x7f040017;
        public static final int image_selector = 0x7f040018;
        public static final int new_image = 0x7f040019;
        public static final int new_imagebak = 0x7f04001a;
        public static final int new_imagex = 0x7f04001b;
        public static final int rounded_button = 0x7f04001c;
        public static final int samplegraph = 0x7f04001d;

        private drawable() {
        }
    }

    public static final class id {
        public static final int TextView01 = 0x7f050000;
        public static final int VCC_value_id = 0x7f050001;
        public static final int V_battery_value_id = 0x7f050002;
        public static final int WidgetAccelGraph = 0x7f050003;
        public static final int WidgetDataLayout = 0x7f050004;
        public static final int action_bluetooth = 0x7f050005;
        public static final int action_settings = 0x7f050006;
        public static final int action_settings1 = 0x7f050007;
        public static final int action_settings11 = 0x7f050008;
        public static final int action_settings12 = 0x7f050009;
        public static final int action_settings13 = 0x7f05000a;
        public static final int action_settings14 = 0x7f05000b;
        public static final int action_settings15 = 0x7f05000c;
        public static final int action_settings16 = 0x7f05000d;
        public static final int action_settings17 = 0x7f05000e;
        public static final int action_settings18 = 0x7f05000f;
        public static final int action_settings19 = 0x7f050010;
        public static final int action_settings20 = 0x7f050011;
        public static final int action_settings21 = 0x7f050012;
        public static final int action_settings22 = 0x7f050013;
        public static final int action_settings23 = 0x7f050014;
        public static final int action_settings24 = 0x7f050015;
        public static final int action_settings25 = 0x7f050016;
        public static final int action_settings26 = 0x7f050017;
        public static final int button1 = 0x7f050018;
        public static final int button11 = 0x7f050019;
        public static final int button2 = 0x7f05001a;
        public static final int button3 = 0x7f05001b;
        public static final int button_count = 0x7f05001c;
        public static final int clear_button_id = 0x7f05001d;
        public static final int content_frame = 0x7f05001e;
        public static final int device_address = 0x7f05001f;
        public static final int device_name = 0x7f050020;
        public static final int device_spinner_id = 0x7f050021;
        public static final int drawer_layout = 0x7f050022;
        public static final int editText1 = 0x7f050023;
        public static final int editText2 = 0x7f050024;
        public static final int editText3 = 0x7f050025;
        public static final int editTextDialogUserInput1 = 0x7f050026;
        public static final int editTextDialogUserInput2 = 0x7f050027;
        public static final int footerLink = 0x7f050028;
        public static final int graph = 0x7f050029;
        public static final int grp3 = 0x7f05002a;
        public static final int home_text = 0x7f05002b;
        public static final int image = 0x7f05002c;
        public static final int imageView1 = 0x7f05002d;
        public static final int imageView2 = 0x7f05002e;
        public static final int layout_root = 0x7f05002f;
        public static final int left_drawer = 0x7f050030;
        public static final int linearLayout1 = 0x7f050031;
        public static final int menu_refresh = 0x7f050032;
        public static final int menu_scan = 0x7f050033;
        public static final int menu_stop = 0x7f050034;
        public static final int receive_text_id = 0x7f050035;
        public static final int temperature_value_id = 0x7f050036;
        public static final int textView1 = 0x7f050037;
        public static final int textView2 = 0x7f050038;
        public static final int textView3 = 0x7f050039;
        public static final int toggleButton1 = 0x7f05003a;
        public static final int toggleButton2 = 0x7f05003b;
        public static final int toggleButton3 = 0x7f05003c;
        public static final int toggleButton4 = 0x7f05003d;
        public static final int toggle_button_id = 0x7f05003e;
        public static final int update_VCC_button_id = 0x7f05003f;
        public static final int update_V_battery_button_id = 0x7f050040;
        public static final int update_temperature_button_id = 0x7f050041;

        private id() {
        }
    }

    public static final class layout {
        public static final int actionbar_indeterminate_progress = 0x7f060000;
        public static final int activity_device_scan = 0x7f060001;
        public static final int activity_navigation = 0x7f060002;
        public static final int drawer_list_item = 0x7f060003;
        public static final int fragment_device_info_demo = 0x7f060004;
        public static final int fragment_home = 0x7f060005;
        public static final int fragment_led_button_demo = 0x7f060006;
        public static final int fragment_terminal_demo = 0x7f060007;
        public static final int fragment_terminal_demo_note5 = 0x7f060008;
        public static final int fragment_terminal_demo_pixel = 0x7f060009;
        public static final int fragment_terminal_demo_pixelbak = 0x7f06000a;
        public static final int help = 0x7f06000b;
        public static final int main = 0x7f06000c;
        public static final int prompts = 0x7f06000d;
        public static final int prompts_graph = 0x7f06000e;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_device_scan = 0x7f070000;
        public static final int navigation = 0x7f070001;

        private menu() {
        }
    }

    public static final class string {
        public static final int VCC_label = 0x7f080000;
        public static final int VCC_value_default = 0x7f080001;
        public static final int V_battery_label = 0x7f080002;
        public static final int V_battery_value_default = 0x7f080003;
        public static final int action_bluetooth = 0x7f080004;
        public static final int action_clear = 0x7f080005;
        public static final int action_settings = 0x7f080006;
        public static final int action_settings1 = 0x7f080007;
        public static final int action_settings11 = 0x7f080008;
        public static final int action_settings12 = 0x7f080009;
        public static final int action_settings13 = 0x7f08000a;
        public static final int action_settings14 = 0x7f08000b;
        public static final int action_settings15 = 0x7f08000c;
        public static final int action_settings16 = 0x7f08000d;
        public static final int action_settings17 = 0x7f08000e;
        public static final int action_settings18 = 0x7f08000f;
        public static final int action_settings19 = 0x7f080010;
        public static final int action_settings2 = 0x7f080011;
        public static final int action_settings20 = 0x7f080012;
        public static final int action_settings21 = 0x7f080013;
        public static final int action_settings22 = 0x7f080014;
        public static final int action_settings23 = 0x7f080015;
        public static final int action_settings24 = 0x7f080016;
        public static final int action_settings25 = 0x7f080017;
        public static final int action_settings26 = 0x7f080018;
        public static final int action_settings3 = 0x7f080019;
        public static final int action_settings4 = 0x7f08001a;
        public static final int action_settings5 = 0x7f08001b;
        public static final int app_name = 0x7f08001c;
        public static final int ble_not_supported = 0x7f08001d;
        public static final int button1 = 0x7f08001e;
        public static final int button2 = 0x7f08001f;
        public static final int button3 = 0x7f080020;
        public static final int button_count_default = 0x7f080021;
        public static final int button_count_label = 0x7f080022;
        public static final int clear_button = 0x7f080023;
        public static final int content = 0x7f080024;
        public static final int data_label = 0x7f080025;
        public static final int display_hint = 0x7f080026;
        public static final int drawer_close = 0x7f080027;
        public static final int drawer_open = 0x7f080028;
        public static final int error_bluetooth_not_supported = 0x7f080029;
        public static final int hello = 0x7f08002a;
        public static final int hex_label = 0x7f08002b;
        public static final int hex_send_hint = 0x7f08002c;
        public static final int home_text = 0x7f08002d;
        public static final int info = 0x7f08002e;
        public static final int menu_scan = 0x7f08002f;
        public static final int menu_stop = 0x7f080030;
        public static final int send_button_text = 0x7f080031;
        public static final int string_label = 0x7f080032;
        public static final int string_send_hint = 0x7f080033;
        public static final int submit_button = 0x7f080034;
        public static final int temperature_label = 0x7f080035;
        public static final int temperature_value_default = 0x7f080036;
        public static final int textdefaultHi = 0x7f080037;
        public static final int textdefaultLo = 0x7f080038;
        public static final int title_devices = 0x7f080039;
        public static final int toggleButton = 0x7f08003a;
        public static final int toggleButton2 = 0x7f08003b;
        public static final int toggleButton3 = 0x7f08003c;
        public static final int toggleButton4 = 0x7f08003d;
        public static final int toggle_button = 0x7f08003e;
        public static final int type_message = 0x7f08003f;
        public static final int unknown_device = 0x7f080040;
        public static final int update_button_text = 0x7f080041;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;

        private style() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 0x7f0a0000;

        private xml() {
        }
    }
}
