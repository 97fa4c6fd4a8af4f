package com.tortator.frint;

public final class R {
    public static final class array {
        public static final int country_codes=0x7f060000;
        public static final int preferences_front_light_options=0x7f060002;
        public static final int preferences_front_light_values=0x7f060001;
        public static final int MenuItemStrings = 0x7f060003;
    }
    public static final class attr {
    	//for table view
    	public static final int divider_paddingLeft = 0x7f010000;
    	public static final int divider_paddingRight = 0x7f010001;    
        public static final int item_icon=0x7f010002;
        public static final int item_title=0x7f010003;
        public static final int item_titleSize=0x7f010004;
        public static final int item_titleColor=0x7f010005;
        public static final int item_subTitle=0x7f010006;
        public static final int item_subTitleSize=0x7f010007;
        public static final int item_subTitleColor=0x7f010008;
        public static final int item_count=0x7f010009;
        public static final int item_countSize=0x7f01000a;
        public static final int item_countColor=0x7f01000b;
        public static final int item_indicator=0x7f01000c;
        public static final int right_width=0x7f01000d;
		
    }
    public static final class color {
        public static final int action_btn_bg=0x7f07000d;
        public static final int contents_text=0x7f070000;
        public static final int encode_view=0x7f070001;
        public static final int possible_result_points=0x7f070002;
        public static final int result_minor_text=0x7f070003;
        public static final int result_points=0x7f070004;
        public static final int result_text=0x7f070005;
        public static final int result_view=0x7f070006;
        public static final int status_text=0x7f070007;
        public static final int transparent=0x7f070008;
        public static final int viewfinder_laser=0x7f070009;
        public static final int viewfinder_mask=0x7f07000a;
        public static final int main_color=0x7f07000b;
        public static final int main_bg = 0x7f07000c;
        public static final int titlebar_text_color = 0x7f07000e;
        public static final int home_listview_black = 0x7f07000f;
        public static final int black = 0x7f070010; 
        public static final int text_color_gray= 0x7f070012;
        public static final int text_color_gray2= 0x7f070013;
        public static final int tab_color_gray =0x7f070014;
        public static final int background_color = 0x7f070015;
        public static final int common_light_gray = 0x7f070016;
        public static final int text_black_color = 0x7f070017;
        public static final int phone_number_prefix_bg = 0x7f070018;
        public static final int white = 0x7f070011;
        public static final int common_blue = 0x7f070019;
        public static final int common_light_blue = 0x7f07001a;
        public static final int light_line_gray = 0x7f07001b;
        public static final int hongbao_red=0x7f07001c;
        public static final int hongbao_gray=0x7f07001d;
        public static final int button_pressed_gray = 0x7f07001e;
        public static final int text_tab_color = 0x7f070020;
		public static final int switcher_text_color = 0x7f07001f;
    }
    public static final class dimen {
    	public static final int single_line_height = 0x7f080012; 
    	public static final int common_list_item_height = 0x7f080013;
    	
        public static final int standard_padding=0x7f080000;
        public static final int half_padding=0x7f080001;        
        public static final int titlebar_height = 0x7f080002;
        public static final int title_bar_button_size = 0x7f080003;
        public static final int normal_text_size = 0x7f080004;
        public static final int table_item_padding=0x7f080005;
        public static final int text_size_35 = 0x7f080006;
        public static final int text_size_30 = 0x7f080007;
        public static final int text_size_22 = 0x7f080008;
        public static final int text_size_20 = 0x7f080009;
        public static final int text_size_19 = 0x7f08000a;
        public static final int text_size_18 = 0x7f08000b;
        public static final int text_size_17 = 0x7f08000c;
        public static final int text_size_16 = 0x7f08000d;
        public static final int text_size_15 = 0x7f08000e;
        public static final int text_size_14 = 0x7f08000f;
        public static final int text_size_13 = 0x7f080010;
        public static final int text_size_12 = 0x7f080011;
    }
    public static final class drawable {
    	public static final int skyblue_platform_list_item = 0x7f020097;
    	public static final int skyblue_platform_list_item_selected = 0x7f020098;
    	public static final int skyblue_platform_list_selector = 0x7f020099;
    	
        public static final int arrow_bottom_left = 0x7f020002;
        public static final int arrow_bottom_right = 0x7f020003;
        public static final int arrow_normal = 0x7f020004;
        public static final int arrow_top_left = 0x7f020005;
        public static final int arrow_top_right = 0x7f020006;
        public static final int auth_title_back = 0x7f020009;
        public static final int avater_circle = 0x7f02000a;
        public static final int avator_circle_bg = 0x7f02000b;
        public static final int bar_layer_frame = 0x7f02000c;
        public static final int btn_back_nor = 0x7f02000e;
        public static final int classic_platform_corners_bg = 0x7f020014;
        public static final int del_icon_normal = 0x7f020017;
        public static final int edit_text_bg = 0x7f020021;
        public static final int free_print = 0x7f020023;
        public static final int ic_back_u = 0x7f020028;
        public static final int ic_check = 0x7f020029;
        public static final int ic_check2 = 0x7f02002a;
        public static final int ic_close = 0x7f02002d;
        public static final int ic_close2 = 0x7f02002e;
        public static final int ic_launcher = 0x7f020034;
        public static final int ic_main_cart = 0x7f020035;
        public static final int ic_main_cart_selected = 0x7f020036;
        public static final int ic_main_docs = 0x7f020037;
        public static final int ic_main_docs_pressed = 0x7f020038;
        public static final int ic_main_scan = 0x7f020039;
        public static final int ic_main_scan_selected = 0x7f02003a;
        public static final int ic_main_user = 0x7f02003b;
        public static final int ic_main_user_selected = 0x7f02003c;
        public static final int ic_share = 0x7f02004d;
        public static final int ic_qzone = 0x7f020048;
        public static final int ic_qq = 0x7f020046;
        public static final int ic_wx = 0x7f020056;
        public static final int ic_wx_moment = 0x7f020057;
        public static final int logo = 0x7f02006f;
        public static final int logo_qq = 0x7f020070;
        public static final int logo_qzone = 0x7f020071;
        public static final int logo_renren = 0x7f020072;
        public static final int logo_sinaweibo = 0x7f020073;
        public static final int logo_text = 0x7f020074;
        public static final int logo_wechat = 0x7f020075;
        public static final int logo_wechatfavorite = 0x7f020076;
        public static final int logo_wechatmoments = 0x7f020077;
        public static final int blue_point = 0x7f02000d;
        public static final int light_blue_point = 0x7f02006b;
        public static final int lst_line_unselected = 0x7f020079;
        public static final int order_tab_bg = 0x7f020088;
        public static final int ic_default_avatar = 0x7f020031;
        public static final int ic_share_for_hongbao = 0x7f02004e; 
        public static final int dialog_btn_normal=0x7f020019;
        public static final int dialog_btn_pressed=0x7f02001a;
        public static final int dialog_btn_bg=0x7f020018;
        public static final int dialog_left_btn_normal=0x7f02001c;
        public static final int dialog_left_btn_pressed=0x7f02001d;
        public static final int dialog_left_btn_bg=0x7f02001b;
        public static final int dialog_right_btn_normal=0x7f02001f;
        public static final int dialog_right_btn_pressed=0x7f020020;
        public static final int dialog_right_btn_bg=0x7f02001e;
        public static final int ic_major = 0x7f02003d;
        public static final int ic_school = 0x7f02004b;
        public static final int ic_setting = 0x7f02004c;
        public static final int ic_more = 0x7f02003e;
        public static final int ic_more_pressed = 0x7f02003f;
        public static final int more_btn_bg = 0x7f02007e;
        public static final int purchase_amount_add = 0x7f020090;
        public static final int purchase_amount_minus = 0x7f020091;
        public static final int ic_doc = 0x7f020032;
        public static final int round_light_blue_bg = 0x7f020094;
        public static final int round_dark_bg = 0x7f020093;
        public static final int no_item = 0x7f02007f;
        public static final int ic_phone = 0x7f020044;
        public static final int ic_ppt = 0x7f020045;
        public static final int ic_pdf = 0x7f020043;
        public static final int ic_general = 0x7f020033;
        public static final int ic_upload_file = 0x7f020053;
        public static final int ic_customer_service = 0x7f020030;
        public static final int order_tab_selected_bg = 0x7f020089;
        public static final int order_tab_unselected_bg = 0x7f02008a;
        public static final int order_btn = 0x7f020081;
        public static final int order_btn2 = 0x7f020082;        
        public static final int order_btn_pressed_bg = 0x7f020085;
        public static final int order_btn_bg = 0x7f020083;   
        public static final int order_btn_text_color = 0x7f020087;
        public static final int order_btn_pressed_bg2 = 0x7f020086;
        public static final int order_btn_bg2 = 0x7f020084;   
        public static final int btn_plus = 0x7f020011;
        public static final int btn_minus = 0x7f02000f;
        public static final int btn_plus_pressed = 0x7f020012;
        public static final int btn_minus_pressed = 0x7f020010;
        public static final int hongbao = 0x7f020024;
        public static final int hongbao_out_of_data = 0x7f020027;
        public static final int hongbao_item_bg = 0x7f020025;
        public static final int hongbao_item_bg2 = 0x7f020026;
        public static final int ic_share_hongbao = 0x7f02004f;
        public static final int camera_frame = 0x7f020013;
        public static final int scan_foreground = 0x7f020095;
        public static final int scan_line = 0x7f020096;
        public static final int no_item_cart = 0x7f020080;
        public static final int ic_clear_cache = 0x7f02002c;
        public static final int ic_close3 = 0x7f02002f;
        public static final int ic_wechat = 0x7f020055;
        public static final int ic_wechar_moment = 0x7f020054;
        public static final int ic_qq2 = 0x7f020047;
        public static final int ic_sina_weibo = 0x7f020050;
        public static final int ic_renren = 0x7f02004a;
        public static final int auth_follow_cb_unc = 0x7f020008;
        public static final int auth_follow_cb_chd = 0x7f020007;
        public static final int img_cancel = 0x7f020058;
        public static final int success_border = 0x7f0200a1;
        public static final int receipt_bg = 0x7f020092;
        public static final int action_btn = 0x7f020000;
        public static final int ic_receipt = 0x7f020049;
        public static final int switcher_left = 0x7f0200a5;
        public static final int switcher_right = 0x7f0200a8;
        public static final int switcher_left_bg = 0x7f0200a6;
        public static final int switcher_right_bg = 0x7f0200a9;
        public static final int switcher_left_selected = 0x7f0200a7;
        public static final int switcher_right_selected = 0x7f0200aa;
        public static final int success_btn_normal_bg = 0x7f0200a3;
        public static final int success_btn_pressed_bg = 0x7f0200a4;
        public static final int success_btn_bg = 0x7f0200a2;
        public static final int light_btn_bg = 0x7f02006d;
        public static final int light_btn_pressed_bg = 0x7f02006e;
        public static final int light_btn = 0x7f02006c;
        public static final int paper = 0x7f02008b;
        public static final int weight_btn = 0x7f0200af;
        public static final int weight_btn_bg = 0x7f0200b0;
        public static final int weight_btn_pressed_bg = 0x7f0200b1;
        public static final int logo_with_name = 0x7f020078;
        public static final int ic_uncheck = 0x7f020052;
        public static final int print_copy_edittext_bg = 0x7f02008e;
        public static final int ic_order = 0x7f020042;
        public static final int table_view_item = 0x7f0200ab;
        public static final int table_view_line = 0x7f0200ac;
        public static final int pin = 0x7f02008d;
        public static final int cloud = 0x7f020015;
        public static final int title_back = 0x7f0200ad;
        public static final int ic_my_wallet = 0x7f020041;
        public static final int ic_my_order = 0x7f020040;
        public static final int ic_source_collect = 0x7f020051;//collect source
        public static final int title_shadow = 0x7f0200ae;
        public static final int common_blue_rect = 0x7f020016;
        public static final int ic_check_ok = 0x7f02002b;
		public static final int print_logo = 0x7f02008f;
		public static final int edittext_back = 0x7f020022;
		public static final int alert_dialog_bg = 0x7f020001;
		public static final int phone_number_prefix_bg = 0x7f02008c;

        public static final int layout_1 = 0x7f020059;
        public static final int layout_1_s = 0x7f02005a;
        public static final int layout_2 = 0x7f02005b;
        public static final int layout_2_s = 0x7f02005c;
        public static final int layout_3 = 0x7f02005d;
        public static final int layout_3_s = 0x7f02005e;
        public static final int layout_h4 = 0x7f02005f;
        public static final int layout_h4_s = 0x7f020060;
        public static final int layout_h6 = 0x7f020061;
        public static final int layout_h6_s = 0x7f020062;
        public static final int layout_h9 = 0x7f020063;
        public static final int layout_h9_s = 0x7f020064;
        public static final int layout_v4 = 0x7f020065;
        public static final int layout_v4_s = 0x7f020066;
        public static final int layout_v6 = 0x7f020067;
        public static final int layout_v6_s = 0x7f020068;
        public static final int layout_v9 = 0x7f020069;
        public static final int layout_v9_s = 0x7f02006a;

        public static final int main_cart_indicator = 0x7f02007a;
        public static final int main_docs_indicator = 0x7f02007b;
        public static final int main_scan_indicator = 0x7f02007c;
        public static final int main_user_indicator = 0x7f02007d;
        
        // ShareSDK
        
        public static final int ssdk_auth_title_back = 0x7f02009a;
        public static final int ssdk_back_arr = 0x7f02009b;
        public static final int ssdk_logo = 0x7f02009c;
        public static final int ssdk_oks_ptr_ptr = 0x7f02009d;
        public static final int ssdk_oks_shake_to_share_back = 0x7f02009e;
        public static final int ssdk_oks_yaoyiyao = 0x7f02009f;
        public static final int ssdk_title_div = 0x7f0200a0;
		
    }
    public static final class id {
        public static final int app_picker_list_item_icon=0x7f090007;
        public static final int app_picker_list_item_label=0x7f090008;
        public static final int bookmark_title=0x7f09000e;
        public static final int bookmark_url=0x7f09000f;
        public static final int barcode_image_view=0x7f090013;
        public static final int decode_failed = 0x7f090001;
        public static final int decode_succeeded = 0x7f090002;
        public static final int decode=0x7f090000;
        public static final int launch_product_query=0x7f090003;
        public static final int preview_view=0x7f090010;
        public static final int quit=0x7f090004;
        public static final int restart_preview=0x7f090005;
        public static final int return_scan_result=0x7f090006;
        public static final int s_icon=0x7f090009;
        public static final int s_title=0x7f09000a;
        public static final int s_subtitle=0x7f09000b;
        public static final int s_count=0x7f09000c;
        public static final int s_more=0x7f09000d;
        public static final int viewfinder_view=0x7f090011;
        public static final int double_page_switcher=0x7f090020;
        public static final int format_text_view=0x7f090014;
        public static final int type_text_view=0x7f090015;
        public static final int time_text_view=0x7f090016;
        public static final int meta_text_view_label=0x7f090017;
        public static final int meta_text_view=0x7f090018;
        public static final int contents_text_view=0x7f090019;
        public static final int contents_supplement_text_view=0x7f09001a;
        public static final int status_view=0x7f09001b;
        public static final int icon=0x7f09001c;
        public static final int title=0x7f09001d;
        public static final int subtitle=0x7f09001e;
        public static final int result_view=0x7f090012;
        public static final int close=0x7f09001f;
        public static final int hongbao = 0x7f090080;
        public static final int checkMask = 0x7f09002d;
        public static final int slw_userdoc = 0x7f090042;
        public static final int singlepage = 0x7f090021;
        public static final int doublepage = 0x7f090022;
        public static final int sub_btn = 0x7f090023;
        public static final int add_btn = 0x7f090025;
        
        public static final int edit_num = 0x7f090024;
        public static final int grid_printLayout = 0x7f090026;
        public static final int cart_list = 0x7f090027;
        public static final int check = 0x7f090028;
        public static final int doc_header = 0x7f090029;
        public static final int doc_info1 = 0x7f09002a;
        public static final int doc_info2 = 0x7f09002b;
        public static final int text = 0x7f09002c;
        public static final int verify_code = 0x7f09002f;
        public static final int cellphone = 0x7f09002e;
        public static final int address = 0x7f090037;
        public static final int addressTitle = 0x7f090036;
        public static final int dft_delivery_address = 0x7f090035;
        public static final int dft_print_shop = 0x7f090030;
        public static final int printTitle = 0x7f090031;
        public static final int printShopName = 0x7f090032;
        public static final int printShopAddress = 0x7f090033;
        public static final int priceDesc = 0x7f090034;
        public static final int item_left = 0x7f09003b;
        public static final int item_right = 0x7f09003f;
        public static final int item_right_txt = 0x7f090040;
        public static final int dialog_button = 0x7f090038;
        public static final int left_btn = 0x7f090039;
        public static final int right_btn = 0x7f09003a;
        public static final int source = 0x7f09003d;
        public static final int action_btn = 0x7f09003e;
        public static final int image = 0x7f09003c;
        public static final int progress_bar = 0x7f090041;
        public static final int edit = 0x7f090043;
        public static final int phoneNumber = 0x7f090045;
        public static final int image_view = 0x7f090044;
        public static final int realtabcontent = 0x7f090046;
        public static final int content = 0x7f090047;
        public static final int text2 = 0x7f090048;
        public static final int gridView = 0x7f090049;
        public static final int call = 0x7f09004a;
        public static final int clearCache = 0x7f09004b;
        public static final int back_button = 0x7f09004d;
        public static final int help_contents = 0x7f09004c;
        public static final int done_button = 0x7f09004e;
        public static final int container = 0x7f090051;
        public static final int history_title = 0x7f09004f;
        public static final int history_detail = 0x7f090050;
        public static final int img = 0x7f090052;
        public static final int money = 0x7f090053;
        public static final int use_period = 0x7f090054;
        public static final int hongbaoAmount = 0x7f090055;
        public static final int login_btn = 0x7f090059;
        public static final int forget_pwd = 0x7f090058;
        public static final int create_account = 0x7f090057;
        public static final int password = 0x7f090056;
        public static final int input_layout = 0x7f09005a;
        public static final int account_input = 0x7f09005b;
        public static final int pwd_input = 0x7f09005c;
        public static final int img_logo = 0x7f09005e;
        public static final int label = 0x7f09005d;
        public static final int btn_login = 0x7f090060;
        public static final int btn_register = 0x7f09005f;
        public static final int tvHyLink = 0x7f090061;
        public static final int orderBtn1 = 0x7f090066;
        public static final int orderBtn2 = 0x7f090067;
        public static final int orderSumPrice = 0x7f090065;
        public static final int orderDescription = 0x7f090064;
        public static final int printShop = 0x7f090063;
        public static final int orderBrief = 0x7f09006c;
        public static final int orderNeedPay = 0x7f09006d;
        public static final int btnPay = 0x7f09006e;
        public static final int btnCancel = 0x7f09006f;
        public static final int pay_account_balance = 0x7f09006a;
        public static final int tvPayAccountBalance = 0x7f09006b;
        public static final int img_page_layout = 0x7f090068;
        public static final int tv_layout_name = 0x7f090069;
        public static final int orderDatetime = 0x7f090062;
        public static final int need_pay = 0x7f090070;
        public static final int pay_hongbao = 0x7f090071;
        public static final int hongbaoList = 0x7f090072;
        public static final int pay_order = 0x7f090073;
        public static final int receipt = 0x7f090074;
        public static final int receipt_info = 0x7f090075;
        public static final int btnShareForHongbao = 0x7f090076;
        public static final int btnClose = 0x7f090077;
        public static final int shareWX = 0x7f090081;
        public static final int shareWXMoment = 0x7f090082;
        public static final int shareQQ = 0x7f090083;
        public static final int tv_share_name = 0x7f09007f;
        public static final int img_share = 0x7f09007e;
        public static final int snippet_view = 0x7f09007d;
        public static final int query_button = 0x7f09007a;
        public static final int result_list_view = 0x7f09007b;
        public static final int declare = 0x7f090078;
        public static final int query_text_view = 0x7f090079;
        public static final int page_number_view = 0x7f09007c;
        public static final int title_bar = 0x7f090084;
        public static final int title_bar_content_container = 0x7f090085;
        public static final int title_bar_title = 0x7f090086;
        public static final int title_bar_subtitle = 0x7f090087;
        public static final int title_bar_left_view_container = 0x7f090088;
        public static final int left_view = 0x7f090089;
        public static final int title_bar_right_view_container = 0x7f09008a;
        public static final int success_text = 0x7f09008b;
        public static final int success_text2 = 0x7f09008c;
        
        public static final int avatar = 0x7f09008d;
        public static final int user_profile = 0x7f09008e;
        public static final int nickname = 0x7f09008f;
        public static final int gender = 0x7f090090;
        public static final int name = 0x7f090094;
        public static final int major = 0x7f090092;
        public static final int school = 0x7f090091;
        public static final int year = 0x7f090093;
        public static final int cash = 0x7f090095;
        public static final int phone = 0x7f090096;
        public static final int orders = 0x7f090097;
        public static final int wallet = 0x7f090098;
        public static final int share = 0x7f090099;
        public static final int general = 0x7f09009a;
        public static final int logout = 0x7f09009b;
        public static final int menu_history=0x7f09009d;
        public static final int menu_settings=0x7f09009e;
        public static final int menu_help=0x7f09009f;
        public static final int menu_share=0x7f09009c;
        public static final int menu_encode=0x7f0900a0;
        public static final int menu_history_send=0x7f0900a1;
        public static final int menu_history_clear_text=0x7f0900a2;
    }

    public static final class layout {
        public static final int app_picker_list_item=0x7f030000;
        public static final int basic_single_item=0x7f030001;
        public static final int bookmark_picker_list_item=0x7f030002;
        public static final int capture=0x7f030003;
        public static final int encode=0x7f030011;
        public static final int help=0x7f030017;
        public static final int history_list_item=0x7f030018;
        public static final int search_book_contents=0x7f03002b;
        public static final int search_book_contents_header=0x7f03002c;
        public static final int search_book_contents_list_item=0x7f03002d;
        public static final int standard_title_bar=0x7f030030;
        public static final int standard_title_bar_activity=0x7f030031;
        public static final int capture_layout = 0x7f030004;
        public static final int cart_item=0x7f030007;
        public static final int doc_list_layout=0x7f03000f;
        public static final int defaut_delivery_address_item=0x7f03000c;
        public static final int edit_value_dialog=0x7f030010;
        public static final int cart_config_dialog=0x7f030005;
        public static final int common_list_item=0x7f030009;
        public static final int common_list_fragment=0x7f030008;
        public static final int order_list_layout=0x7f03001f;
        public static final int default_print_shop_item=0x7f03000b;
        public static final int dialog_button=0x7f03000d;
        public static final int login_dialog=0x7f03001b;
        public static final int confirm_sms_dialog=0x7f03000a;
        public static final int order_tab_view=0x7f030020;
        public static final int order_item_view=0x7f03001e;
        public static final int hongbao_list_item=0x7f030019;
        public static final int pay_account_balance=0x7f030022;
        public static final int page_layout_view=0x7f030021;
        public static final int printing_layout=0x7f030028;
        public static final int doc_item_view=0x7f03000e;
        public static final int pay_order_item=0x7f030026;        
        public static final int pay_hongbao_item=0x7f030025;
        public static final int pay_fragment=0x7f030023;
        public static final int print_shop_list_item=0x7f030027;
        public static final int pay_fragment2=0x7f030024;
        public static final int hongbao_select_list_item=0x7f03001a;
        public static final int share_hongbao_dialog=0x7f03002f;
        public static final int general_fragment=0x7f030016;
        public static final int login_layout=0x7f03001c;
        public static final int user_profile_fragment=0x7f03003b;
        public static final int user_profile_edit_fragment=0x7f03003a;
        public static final int free_print_fragment=0x7f030015;
        public static final int free_print_detail_dialog=0x7f030014;
        public static final int sucess_layout=0x7f030032;
        public static final int view_nodata=0x7f03003c;
        public static final int fragment_tabs=0x7f030013;
        public static final int cart_fragment=0x7f030006;
        public static final int reset_pwd_dialog=0x7f03002a;
        public static final int upload_doc_dialog=0x7f030039;
        public static final int login_layout2=0x7f03001d;
        public static final int register_dialog=0x7f030029;
        public static final int forget_pwd_dialog=0x7f030012;
        public static final int title_bar_text=0x7f030038;
        public static final int share_grid_item=0x7f03002e;
        public static final int view_nodata_cart=0x7f03003d;
        public static final int tab_indicator_holo = 0x7f030035;
        public static final int tab_indicator_cart = 0x7f030033;
        public static final int tab_indicator_docs = 0x7f030034;
        public static final int tab_indicator_scan = 0x7f030036;
        public static final int tab_indicator_user = 0x7f030037;
    }
    public static final class menu {
        public static final int capture=0x7f0c0000;
        public static final int encode=0x7f0c0001;
        public static final int history=0x7f0c0002;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;

        public static final int app_picker_name=0x7f0a0001;

        public static final int bookmark_picker_name=0x7f0a0002;

        public static final int button_add_calendar=0x7f0a0003;

        public static final int button_add_contact=0x7f0a0004;

        public static final int button_back=0x7f0a0005;

        public static final int button_book_search=0x7f0a0006;

        public static final int button_cancel=0x7f0a0007;

        public static final int button_custom_product_search=0x7f0a0008;

        public static final int button_dial=0x7f0a0009;

        public static final int button_done=0x7f0a000A;

        public static final int button_email=0x7f0a000B;

        public static final int button_get_directions=0x7f0a000C;

        public static final int button_google_shopper=0x7f0a000D;

        public static final int button_mms=0x7f0a000E;

        public static final int button_ok=0x7f0a000F;

        public static final int button_open_browser=0x7f0a0010;

        public static final int button_product_search=0x7f0a0011;

        public static final int button_search_book_contents=0x7f0a0012;

        public static final int button_share_app=0x7f0a0013;

        public static final int button_share_bookmark=0x7f0a0014;

        public static final int button_share_by_email=0x7f0a0015;

        public static final int button_share_by_sms=0x7f0a0016;

        public static final int button_share_clipboard=0x7f0a0017;

        public static final int button_share_contact=0x7f0a0018;

        public static final int button_show_map=0x7f0a0019;

        public static final int button_sms=0x7f0a001A;

        public static final int button_web_search=0x7f0a001B;

        public static final int button_wifi=0x7f0a001C;

        public static final int contents_contact=0x7f0a001D;

        public static final int contents_email=0x7f0a001E;

        public static final int contents_location=0x7f0a001F;

        public static final int contents_phone=0x7f0a0020;

        public static final int contents_sms=0x7f0a0021;

        public static final int contents_text=0x7f0a0022;

        public static final int history_clear_one_history_text=0x7f0a0023;

        public static final int history_clear_text=0x7f0a0024;

        public static final int history_email_title=0x7f0a0025;

        public static final int history_empty=0x7f0a0026;

        public static final int history_empty_detail=0x7f0a0027;
        public static final int history_send=0x7f0a0028;

        public static final int history_title=0x7f0a0029;

        public static final int menu_encode_mecard=0x7f0a002A;
        public static final int menu_encode_vcard=0x7f0a002B;
        public static final int menu_help=0x7f0a002C;

        public static final int menu_history=0x7f0a002D;

        public static final int menu_settings=0x7f0a002E;

        public static final int menu_share=0x7f0a002F;

        public static final int msg_bulk_mode_scanned=0x7f0a0030;

        public static final int msg_camera_framework_bug=0x7f0a0031;

        public static final int msg_default_format=0x7f0a0032;

        public static final int msg_default_meta=0x7f0a0033;

        public static final int msg_default_mms_subject=0x7f0a0034;

        public static final int msg_default_status=0x7f0a0035;

        public static final int msg_default_time=0x7f0a0036;

        public static final int msg_default_type=0x7f0a0037;

        public static final int msg_encode_contents_failed=0x7f0a0038;

        public static final int msg_google_books=0x7f0a0039;

        public static final int msg_google_product=0x7f0a003A;

        public static final int msg_google_shopper_missing=0x7f0a003B;

        public static final int msg_install_google_shopper=0x7f0a003C;

        public static final int msg_intent_failed=0x7f0a003D;

        public static final int msg_redirect=0x7f0a003E;

        public static final int msg_sbc_book_not_searchable=0x7f0a003F;

        public static final int msg_sbc_failed=0x7f0a0040;

        public static final int msg_sbc_no_page_returned=0x7f0a0041;

        public static final int msg_sbc_page=0x7f0a0042;

        public static final int msg_sbc_results=0x7f0a0043;

        public static final int msg_sbc_searching_book=0x7f0a0044;

        public static final int msg_sbc_snippet_unavailable=0x7f0a0045;

        public static final int msg_sbc_unknown_page=0x7f0a0046;

        public static final int msg_share_explanation=0x7f0a0047;

        public static final int msg_share_subject_line=0x7f0a0048;

        public static final int msg_share_text=0x7f0a0049;

        public static final int msg_sure=0x7f0a004A;
        
        public static final int msg_unmount_usb=0x7f0a004B;

        public static final int preferences_actions_title=0x7f0a004C;

        public static final int preferences_auto_focus_title=0x7f0a004D;

        public static final int preferences_bulk_mode_summary=0x7f0a004E;

        public static final int preferences_bulk_mode_title=0x7f0a004F;

        public static final int preferences_copy_to_clipboard_title=0x7f0a0050;

        public static final int preferences_custom_product_search_summary=0x7f0a0051;

        public static final int preferences_custom_product_search_title=0x7f0a0052;

        public static final int preferences_decode_1D_title=0x7f0a0053;

        public static final int preferences_decode_Data_Matrix_title=0x7f0a0054;

        public static final int preferences_decode_QR_title=0x7f0a0055;

        public static final int preferences_device_bug_workarounds_title=0x7f0a0056;

        public static final int preferences_disable_continuous_focus_summary=0x7f0a0057;

        public static final int preferences_disable_continuous_focus_title=0x7f0a0058;

        public static final int preferences_disable_exposure_title=0x7f0a0059;

        public static final int preferences_front_light_auto=0x7f0a005A;

        public static final int preferences_front_light_off=0x7f0a005B;

        public static final int preferences_front_light_on=0x7f0a005C;

        public static final int preferences_front_light_summary=0x7f0a005D;

        public static final int preferences_front_light_title=0x7f0a005E;

        public static final int preferences_general_title=0x7f0a005F;

        public static final int preferences_invert_scan_summary=0x7f0a0060;

        public static final int preferences_invert_scan_title=0x7f0a0061;

        public static final int preferences_name=0x7f0a0062;        

        public static final int preferences_play_beep_title=0x7f0a0063;

        public static final int preferences_remember_duplicates_summary=0x7f0a0064;

        public static final int preferences_remember_duplicates_title=0x7f0a0065;

        public static final int preferences_result_title=0x7f0a0066;

        public static final int preferences_scanning_title=0x7f0a0067;

        public static final int preferences_search_country=0x7f0a0068;

        public static final int preferences_supplemental_summary=0x7f0a0069;

        public static final int preferences_supplemental_title=0x7f0a006A;

        public static final int preferences_try_bsplus=0x7f0a006B;

        public static final int preferences_try_bsplus_summary=0x7f0a006C;

        public static final int preferences_vibrate_title=0x7f0a006D;

        public static final int result_address_book=0x7f0a006E;

        public static final int result_calendar=0x7f0a006F;

        public static final int result_email_address=0x7f0a0070;

        public static final int result_geo=0x7f0a0071;

        public static final int result_isbn=0x7f0a0072;

        public static final int result_product=0x7f0a0073;

        public static final int result_sms=0x7f0a0074;

        public static final int result_tel=0x7f0a0075;

        public static final int result_text=0x7f0a0076;

        public static final int result_uri=0x7f0a0077;

        public static final int result_wifi=0x7f0a0078;

        public static final int sbc_name=0x7f0a0079;
        
        public static final int wifi_changing_network=0x7f0a007A;

        public static final int wifi_ssid_label=0x7f0a007B;

        public static final int wifi_type_label=0x7f0a007C;
        
        public static final int share_to = 0X7f0a0081;
        public static final int sharing = 0X7f0a0080;
        public static final int cancel = 0X7f0a007E;
        public static final int finish = 0X7f0a007F;
        public static final int share = 0X7f0a0082;
        public static final int multi_share = 0X7f0a0083;
        public static final int share_completed = 0X7f0a0084;
        public static final int share_canceled = 0X7f0a0085;
        public static final int select_one_plat_at_least = 0X7f0a0086;
        public static final int list_friends = 0X7f0a0087;
        public static final int share_failed = 0X7f0a0088; 
        public static final int pull_to_refresh = 0X7f0a0089;
                
        public static final int release_to_refresh = 0X7f0a008A;
        public static final int refreshing = 0X7f0a008B;
        public static final int shake2share = 0X7f0a008C;
        public static final int select_a_friend = 0X7f0a008D;
        public static final int website = 0X7f0a008F;
        
        public static final int weibo_oauth_regiseter = 0X7f0a008E;
        public static final int weibo_upload_content = 0X7f0a0090;
        public static final int wechat_client_inavailable = 0X7f0a0091;
        public static final int google_plus_client_inavailable = 0X7f0a0092;
        public static final int qq_client_inavailable = 0X7f0a0093;
        public static final int pinterest_client_inavailable = 0X7f0a0094;
        public static final int instagram_client_inavailable = 0X7f0a0095;
                
        public static final int sinaweibo = 0X7f0a009D;
        public static final int tencentweibo = 0X7f0a009E;
        public static final int qzone = 0X7f0a009F;
        public static final int wechat = 0X7f0a00A0;
        public static final int wechatmoments = 0X7f0a00A1;
        public static final int wechatfavorite = 0X7f0a00A2;
        public static final int facebook = 0X7f0a00A3;
        public static final int twitter = 0X7f0a00A4;
        public static final int renren = 0X7f0a00A5;
        public static final int kaixin = 0X7f0a00A6;
                
        public static final int email = 0X7f0a00A7;
        public static final int shortmessage = 0X7f0a00A8;
        public static final int sohusuishenkan = 0X7f0a00AA;
        public static final int sohumicroblog = 0X7f0a00A9;
        public static final int neteasemicroblog = 0X7f0a00AB;
        public static final int douban = 0X7f0a00AC;
        public static final int youdao = 0X7f0a00AD;
        public static final int evernote = 0X7f0a00AE;
        public static final int linkedin = 0X7f0a00AF;
        public static final int googleplus = 0X7f0a00B0;
        public static final int foursquare = 0X7f0a00B1;
        
        public static final int qq = 0X7f0a00B2;
        public static final int pinterest = 0X7f0a00B3;
        public static final int flickr = 0X7f0a00B4;
        public static final int tumblr = 0X7f0a00B5;
        public static final int dropbox = 0X7f0a00B6;
        public static final int vkontakte = 0X7f0a00B7;
        public static final int instagram = 0X7f0a00B8;
        public static final int yixin = 0X7f0a00B9;
        public static final int yixinmoments = 0X7f0a00BA;
        public static final int mingdao = 0X7f0a00BB;
        
        public static final int kakaotalk = 0X7f0a00BC;
        public static final int kakaostory = 0X7f0a00BD;
        public static final int line = 0X7f0a00BE;
        public static final int bluetooth = 0X7f0a00BF;
        public static final int whatsapp = 0X7f0a00C0;
        public static final int pocket = 0X7f0a00C1;
        public static final int instapaper = 0X7f0a00C2;
        public static final int facebookmessenger = 0X7f0a00C8;
        
        public static final int yixin_client_inavailable = 0X7f0a0096;
        public static final int line_client_inavailable = 0X7f0a0097;
        public static final int kakaotalk_client_inavailable = 0X7f0a0098;
        public static final int kakaostory_client_inavailable = 0X7f0a0099;      
        public static final int whatsapp_client_inavailable = 0X7f0a009A;
        public static final int baidutieba_client_inavailable = 0X7f0a009B;
        public static final int laiwang_client_inavailable = 0X7f0a009C;
        public static final int laiwang = 0X7f0a00CA;
        
        public static final int laiwangmoments = 0X7f0a00CB;
        public static final int baidutieba = 0X7f0a00C9;
        public static final int share_to_baidutieba = 0X7f0a00CC;
        public static final int share_to_qzone = 0X7f0a00CD;
        public static final int share_to_qq = 0X7f0a00CE;
        
        public static final int mingdao_share_content = 0X7f0a00CF;
        public static final int share_to_mingdao = 0X7f0a00D0;
        public static final int share_to_qzone_default = 0X7f0a00D1;
        public static final int use_login_button = 0X7f0a00D2;
        public static final int login_link = 0X7f0a00D3;
        public static final int instapager_email_or_password_incorrect = 0X7f0a00C7;
        
        public static final int instapager_login_html = 0X7f0a007D;
        public static final int instapaper_email = 0X7f0a00C3;
        public static final int instapaper_pwd = 0X7f0a00C4;
        public static final int instapaper_login = 0X7f0a00C5;
        public static final int instapaper_logining = 0X7f0a00C6;
        public static final int free_print_link = 0X7f0a00D4;
        public static final int free_print_detail = 0X7f0a00D5;
        public static final int share_hongbao = 0X7f0a00D6;    
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int TabIndicator=0x7f0b0008;
        public static final int TextViewStyle=0x7f0b0009;
        public static final int TitleBar = 0x7f0b0002;
        public static final int TitleBarTitleView = 0x7f0b0003;
        public static final int TitleBarArrrowTitleView = 0x7f0b0004;
        public static final int TitleBarSubTitleView = 0x7f0b0005;
        public static final int Widget_ActionBar_TabView = 0x7f0b0006;
		public static final int Widget_Holo_Tab = 0x7f0b0007;
        public static final int DialogEditTextStyle=0x7f0b000b;
        public static final int TextViewStyle2=0x7f0b000a;
        public static final int SingleLineTableItem = 0x7f0b0012;
        public static final int DialogButtonStyle=0x7f0b000c;
        public static final int OrderButtonStyle2=0x7f0b000e;
        public static final int OrderButtonStyle=0x7f0b000d;
        public static final int CommonDivideLine=0x7f0b000f;
        public static final int CommonTabViewDivide=0x7f0b0010;
		public static final int tint_primary_icon = 0x7f0b0011;
}
    
    public static final class styleable {
    	public static final int[] TableView = {
    			R.attr.divider_paddingLeft, R.attr.divider_paddingRight
    	};
        public static final int TableView_divider_paddingLeft = 0x00000000; 
        public static final int TableView_divider_paddingRight = 0x00000001; 
        
     	public static final int[] swipelistviewstyle = {
    		R.attr.right_width
    	};
        public static final int swipelistviewstyle_right_width = 0x00000000; 
        
    	public static final int[] BasicSingleItem = {
    		R.attr.item_icon, R.attr.item_title, R.attr.item_titleSize, R.attr.item_titleColor, R.attr.item_subTitle, R.attr.item_subTitleSize,
    		R.attr.item_subTitleColor, R.attr.item_count, R.attr.item_countSize, R.attr.item_countColor, R.attr.item_indicator
    	};
        public static final int BasicSingleItem_item_icon=0;
        public static final int BasicSingleItem_item_title=1;
        public static final int BasicSingleItem_item_titleSize=2;
        public static final int BasicSingleItem_item_titleColor=3;
        public static final int BasicSingleItem_item_subTitle=4;
        public static final int BasicSingleItem_item_subTitleSize=5;
        public static final int BasicSingleItem_item_subTitleColor=6;
        public static final int BasicSingleItem_item_count=7;
        public static final int BasicSingleItem_item_countSize=8;
        public static final int BasicSingleItem_item_countColor=9;
        public static final int BasicSingleItem_item_indicator=10;
    }
	
	public static final class xml{
    	public static final int preferences=0x7f040000;
	}
	
}
