package com.raldevik;

public final class R {
    public static final class anim {
        public static final int umeng_socialize_fade_in = 0x7f01001a;
        public static final int umeng_socialize_fade_out = 0x7f01001b;
        public static final int umeng_socialize_shareboard_animation_in = 0x7f01001c;
        public static final int umeng_socialize_shareboard_animation_out = 0x7f01001d;
        public static final int umeng_socialize_slide_in_from_bottom = 0x7f01001e;
        public static final int umeng_socialize_slide_out_from_bottom = 0x7f01001f;
    }

    public static final class color {
        public static final int umeng_socialize_divider = 0x7f05008d;
        public static final int umeng_socialize_color_group = 0x7f05008b;
        public static final int umeng_socialize_comments_bg = 0x7f05008c;
        public static final int umeng_socialize_edit_bg = 0x7f05008e;
        public static final int umeng_socialize_list_item_textcolor = 0x7f050091;
        public static final int umeng_socialize_list_item_bgcolor = 0x7f050090;
        public static final int umeng_socialize_text_friends_list = 0x7f050092;
        public static final int umeng_socialize_grid_divider_line = 0x7f05008f;
        public static final int umeng_socialize_text_time = 0x7f050094;
        public static final int umeng_socialize_text_share_content = 0x7f050093;
        public static final int umeng_socialize_ucenter_bg = 0x7f050097;
        public static final int umeng_socialize_text_ucenter = 0x7f050096;
        public static final int umeng_socialize_text_title = 0x7f050095;
    }

    public static final class dimen {
        public static final int alphabet_size = 0x7f060045;
        public static final int umeng_socialize_pad_window_width = 0x7f0600c2;
        public static final int umeng_socialize_pad_window_height = 0x7f0600c1;
    }

    public static final class drawable {
        public static final int umeng_socialize_wxcircle_gray = 0x7f070130;
        public static final int umeng_socialize_wxcircle = 0x7f07012f;
        public static final int umeng_socialize_window_shadow_pad = 0x7f07012e;

        public static final int umeng_socialize_light_bar_bg_pad = 0x7f0700f7;
        public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0700fe;

        public static final int umeng_socialize_location_ic = 0x7f0700f8;

        public static final int umeng_socialize_default_avatar = 0x7f0700ea;

        public static final int umeng_socialize_action_back = 0x7f0700d5;
        public static final int umeng_socialize_action_back_normal = 0x7f0700d6;
        public static final int umeng_socialize_action_back_selected = 0x7f0700d7;
        public static final int umeng_socialize_back_icon = 0x7f0700db;
        public static final int umeng_socialize_bind_bg = 0x7f0700dc;
        public static final int umeng_socialize_btn_bg = 0x7f0700dd;
        public static final int umeng_socialize_button_blue = 0x7f0700de;
        public static final int umeng_socialize_button_grey = 0x7f0700df;
        public static final int umeng_socialize_button_grey_blue = 0x7f0700e0;
        public static final int umeng_socialize_button_login = 0x7f0700e1;
        public static final int umeng_socialize_button_login_normal = 0x7f0700e2;
        public static final int umeng_socialize_button_login_pressed = 0x7f0700e3;
        public static final int umeng_socialize_button_red = 0x7f0700e4;
        public static final int umeng_socialize_button_red_blue = 0x7f0700e5;
        public static final int umeng_socialize_button_white = 0x7f0700e6;
        public static final int umeng_socialize_button_white_blue = 0x7f0700e7;
        public static final int umeng_socialize_copy = 0x7f0700e8;
        public static final int umeng_socialize_copyurl = 0x7f0700e9;
        public static final int umeng_socialize_delete = 0x7f0700eb;
        public static final int umeng_socialize_edit_bg = 0x7f0700ec;
        public static final int umeng_socialize_fav = 0x7f0700ed;
        public static final int umeng_socialize_fetch_image = 0x7f0700ee;
        public static final int umeng_socialize_flickr = 0x7f0700ef;
        public static final int umeng_socialize_flickr_gray = 0x7f0700f0;
        public static final int umeng_socialize_follow_check = 0x7f0700f1;
        public static final int umeng_socialize_follow_off = 0x7f0700f2;
        public static final int umeng_socialize_follow_on = 0x7f0700f3;
        public static final int umeng_socialize_foursquare = 0x7f0700f4;
        public static final int umeng_socialize_foursquare_gray = 0x7f0700f5;
        public static final int umeng_socialize_location_off = 0x7f0700f9;
        public static final int umeng_socialize_location_on = 0x7f0700fa;
        public static final int umeng_socialize_light_bar_bg = 0x7f0700f6;
        public static final int umeng_socialize_menu_default = 0x7f0700fb;
        public static final int umeng_socialize_more = 0x7f0700fc;
        public static final int umeng_socialize_title_right_bt = 0x7f070121;
        public static final int umeng_socialize_title_right_bt_normal = 0x7f070122;
        public static final int umeng_socialize_title_right_bt_selected = 0x7f070123;
        public static final int umeng_socialize_title_tab_button_left = 0x7f070124;
        public static final int umeng_socialize_title_tab_button_right = 0x7f070125;
        public static final int umeng_socialize_title_tab_left_normal = 0x7f070126;
        public static final int umeng_socialize_title_tab_left_pressed = 0x7f070127;
        public static final int umeng_socialize_title_tab_right_normal = 0x7f070128;
        public static final int umeng_socialize_title_tab_right_pressed = 0x7f070129;

        public static final int umeng_socialize_nav_bar_bg = 0x7f0700fd;
        public static final int umeng_socialize_oauth_check = 0x7f0700ff;
        public static final int umeng_socialize_oauth_check_off = 0x7f070100;
        public static final int umeng_socialize_oauth_check_on = 0x7f070101;
        public static final int umeng_socialize_pinterest = 0x7f070102;
        public static final int umeng_socialize_pinterest_gray = 0x7f070103;
        public static final int umeng_socialize_pocket = 0x7f070104;
        public static final int umeng_socialize_pocket_gray = 0x7f070105;
        public static final int umeng_socialize_qq = 0x7f070106;
        public static final int umeng_socialize_qq_off = 0x7f070107;
        public static final int umeng_socialize_qq_on = 0x7f070108;
        public static final int umeng_socialize_qzone = 0x7f070109;
        public static final int umeng_socialize_qzone_off = 0x7f07010a;
        public static final int umeng_socialize_qzone_on = 0x7f07010b;
        public static final int umeng_socialize_refersh = 0x7f07010c;
        public static final int umeng_socialize_search_icon = 0x7f07010d;
        public static final int umeng_socialize_shape_solid_black = 0x7f07010e;
        public static final int umeng_socialize_shape_solid_grey = 0x7f07010f;
        public static final int umeng_socialize_share_music = 0x7f070110;
        public static final int umeng_socialize_share_pic = 0x7f070111;

        public static final int umeng_socialize_share_to_button = 0x7f070112;
        public static final int umeng_socialize_share_transparent_corner = 0x7f070113;
        public static final int umeng_socialize_share_video = 0x7f070114;
        public static final int umeng_socialize_share_web = 0x7f070115;

        public static final int umeng_socialize_shareboard_item_background = 0x7f070116;
        public static final int umeng_socialize_sidebar_normal = 0x7f070117;
        public static final int umeng_socialize_sidebar_selected = 0x7f070118;
        public static final int umeng_socialize_sidebar_selector = 0x7f070119;

        public static final int umeng_socialize_sina_off = 0x7f07011a;
        public static final int umeng_socialize_sina_on = 0x7f07011b;
        public static final int umeng_socialize_sms_off = 0x7f07011c;
        public static final int umeng_socialize_sms_on = 0x7f07011d;
        public static final int umeng_socialize_title_back_bt = 0x7f07011e;
        public static final int umeng_socialize_title_back_bt_normal = 0x7f07011f;
        public static final int umeng_socialize_title_back_bt_selected = 0x7f070120;

        public static final int umeng_socialize_tx_off = 0x7f07012a;
        public static final int umeng_socialize_tx_on = 0x7f07012b;
        public static final int umeng_socialize_wechat = 0x7f07012c;
        public static final int umeng_socialize_wechat_gray = 0x7f07012d;
        public static final int umeng_socialize_x_button = 0x7f070131;

        public static final int umeng_socialize_at_button = 0x7f0700d8;
        public static final int umeng_socialize_at_normal = 0x7f0700d9;
        public static final int umeng_socialize_at_selected = 0x7f0700da;

    }

    public static final class id {
        public static final int umeng_socialize_list_recently_fds_root = 0x7f08031b;
        public static final int umeng_socialize_list_fds_root = 0x7f080319;

        public static final int umeng_socialize_switcher = 0x7f080332;
        public static final int umeng_socialize_text_view = 0x7f080333;
        public static final int umeng_socialize_titlebar = 0x7f08033d;
        public static final int umeng_socialize_title_bar_leftBt = 0x7f080336;
        public static final int umeng_socialize_title_bar_middleTv = 0x7f080337;
        public static final int umeng_socialize_title_bar_middle_tab = 0x7f080338;
        public static final int umeng_socialize_title_bar_rightBt = 0x7f080339;
        public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f08033a;
        public static final int umeng_socialize_share_bottom_area = 0x7f080323;
        public static final int umeng_socialize_share_titlebar = 0x7f08032c;
        public static final int umeng_socialize_share_image = 0x7f080325;
        public static final int umeng_socialize_share_previewImg_progressbar = 0x7f080329;
        public static final int umeng_socialize_share_previewImg_remove = 0x7f08032a;
        public static final int umeng_socialize_share_word_num = 0x7f08032d;
        public static final int umeng_socialize_share_info = 0x7f080326;

        public static final int umeng_socialize_share_location = 0x7f080327;
        public static final int umeng_socialize_shareboard_image = 0x7f08032e;
        public static final int umeng_socialize_share_at = 0x7f080322;
        public static final int umeng_socialize_bind_sina = 0x7f08030d;

        public static final int notification_bar_image = 0x7f08020c;
        public static final int notification_large_icon1 = 0x7f08020e;
        public static final int notification_large_icon2 = 0x7f08020f;
        public static final int notification_text = 0x7f080211;
        public static final int notification_title = 0x7f080212;
        public static final int progress_bar_parent = 0x7f080226;
        public static final int root = 0x7f080257;
        public static final int socialize_image_view = 0x7f080283;
        public static final int socialize_text_view = 0x7f080284;
        public static final int umeng_back = 0x7f0802ff;
        public static final int umeng_del = 0x7f080300;
        public static final int umeng_image_edge = 0x7f080301;
        public static final int umeng_share_btn = 0x7f080302;
        public static final int umeng_share_icon = 0x7f080303;
        public static final int umeng_socialize_alert_body = 0x7f080304;
        public static final int umeng_socialize_alert_button = 0x7f080305;
        public static final int umeng_socialize_alert_footer = 0x7f080306;
        public static final int umeng_socialize_avatar_imv = 0x7f080307;
        public static final int umeng_socialize_bind_cancel = 0x7f080308;
        public static final int umeng_socialize_bind_douban = 0x7f080309;
        public static final int umeng_socialize_bind_no_tip = 0x7f08030a;
        public static final int umeng_socialize_bind_qzone = 0x7f08030b;
        public static final int umeng_socialize_bind_renren = 0x7f08030c;
        public static final int umeng_socialize_bind_tel = 0x7f08030e;
        public static final int umeng_socialize_first_area = 0x7f08030f;
        public static final int umeng_socialize_first_area_title = 0x7f080310;
        public static final int umeng_socialize_follow = 0x7f080311;
        public static final int umeng_socialize_follow_check = 0x7f080312;
        public static final int umeng_socialize_follow_layout = 0x7f080313;
        public static final int umeng_socialize_full_alert_dialog_divider = 0x7f080314;
        public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f080315;
        public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f080316;
        public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f080317;
        public static final int umeng_socialize_list_fds = 0x7f080318;
        public static final int umeng_socialize_list_progress = 0x7f08031a;
        public static final int umeng_socialize_location_ic = 0x7f08031c;
        public static final int umeng_socialize_location_progressbar = 0x7f08031d;
        public static final int umeng_socialize_platforms_lv = 0x7f08031e;
        public static final int umeng_socialize_platforms_lv_second = 0x7f08031f;
        public static final int umeng_socialize_second_area = 0x7f080320;
        public static final int umeng_socialize_second_area_title = 0x7f080321;
        public static final int umeng_socialize_share_edittext = 0x7f080324;
        public static final int umeng_socialize_share_previewImg = 0x7f080328;
        public static final int umeng_socialize_share_root = 0x7f08032b;
        public static final int umeng_socialize_shareboard_pltform_name = 0x7f08032f;
        public static final int umeng_socialize_spinner_img = 0x7f080330;
        public static final int umeng_socialize_spinner_txt = 0x7f080331;
        public static final int umeng_socialize_tipinfo = 0x7f080334;
        public static final int umeng_socialize_title = 0x7f080335;
        public static final int umeng_socialize_title_middle_left = 0x7f08033b;
        public static final int umeng_socialize_title_middle_right = 0x7f08033c;
        public static final int umeng_title = 0x7f08033e;
        public static final int umeng_web_title = 0x7f08033f;
        public static final int umeng_xp_ScrollView = 0x7f080340;
        public static final int upush_notification1 = 0x7f080342;
        public static final int upush_notification2 = 0x7f080343;
        public static final int webView = 0x7f08034c;

    }

    public static final class layout {
        public static final int socialize_share_menu_item = 0x7f0a00ca;
        public static final int umeng_socialize_base_alert_dialog = 0x7f0a00da;
        public static final int umeng_socialize_base_alert_dialog_button = 0x7f0a00db;
        public static final int umeng_socialize_oauth_dialog = 0x7f0a00e1;

        public static final int umeng_socialize_simple_spinner_item = 0x7f0a00e5;
        public static final int umeng_bak_at_list_item = 0x7f0a00d7;
        public static final int umeng_bak_at_list = 0x7f0a00d6;
        public static final int umeng_bak_platform_item_simple = 0x7f0a00d8;
        public static final int umeng_bak_platform_selector_dialog = 0x7f0a00d9;
        public static final int umeng_socialize_full_alert_dialog_item = 0x7f0a00df;
        public static final int umeng_socialize_full_alert_dialog = 0x7f0a00de;

        public static final int umeng_socialize_post_share = 0x7f0a00e2;

        public static final int umeng_socialize_bind_select_dialog = 0x7f0a00dc;
        public static final int umeng_socialize_failed_load_page = 0x7f0a00dd;
        public static final int umeng_socialize_full_curtain = 0x7f0a00e0;
        public static final int umeng_socialize_share = 0x7f0a00e3;
        public static final int umeng_socialize_shareboard_item = 0x7f0a00e4;
        public static final int umeng_socialize_titile_bar = 0x7f0a00e6;
        public static final int upush_bar_image_notification = 0x7f0a00e7;
        public static final int upush_notification = 0x7f0a00e8;

    }

    public static final class string {
        public static final int app_name = 0x7f0d0016;

        public static final int com_facebook_dialogloginactivity_ok_button = 0x7f0d001a;
        public static final int com_facebook_requesterror_password_changed = 0x7f0d001b;
        public static final int com_facebook_requesterror_permissions = 0x7f0d001c;
        public static final int com_facebook_requesterror_reconnect = 0x7f0d001d;

        public static final int flickr_content = 0x7f0d0027;
        public static final int flickr_no_client = 0x7f0d0028;
        public static final int flickr_no_content = 0x7f0d0029;
        public static final int flickr_showword = 0x7f0d002a;

        public static final int foursquare_content = 0x7f0d002c;
        public static final int foursquare_no_client = 0x7f0d002d;
        public static final int foursquare_showword = 0x7f0d002e;

        public static final int pull_to_refresh_pull_label = 0x7f0d0040;
        public static final int pull_to_refresh_refreshing_label = 0x7f0d0041;
        public static final int pull_to_refresh_release_label = 0x7f0d0042;
        public static final int pull_to_refresh_tap_label = 0x7f0d0043;

        public static final int umeng_example_home_btn_plus = 0x7f0d0052;
        public static final int umeng_socialize_back = 0x7f0d0053;

        public static final int umeng_socialize_cancel_btn_str = 0x7f0d0054;
        public static final int umeng_socialize_share_content = 0x7f0d0065;

        public static final int umeng_socialize_comment = 0x7f0d0055;
        public static final int umeng_socialize_comment_detail = 0x7f0d0056;
        public static final int umeng_socialize_content_hint = 0x7f0d0057;
        public static final int umeng_socialize_friends = 0x7f0d0058;
        public static final int umeng_socialize_img_des = 0x7f0d0059;
        public static final int umeng_socialize_login = 0x7f0d005a;
        public static final int umeng_socialize_login_qq = 0x7f0d005b;
        public static final int umeng_socialize_mail = 0x7f0d005c;
        public static final int umeng_socialize_msg_hor = 0x7f0d005d;
        public static final int umeng_socialize_msg_min = 0x7f0d005e;
        public static final int umeng_socialize_msg_sec = 0x7f0d005f;
        public static final int umeng_socialize_near_At = 0x7f0d0060;
        public static final int umeng_socialize_network_break_alert = 0x7f0d0061;
        public static final int umeng_socialize_send = 0x7f0d0062;
        public static final int umeng_socialize_send_btn_str = 0x7f0d0063;
        public static final int umeng_socialize_share = 0x7f0d0064;
        public static final int umeng_socialize_sharetodouban = 0x7f0d0066;
        public static final int umeng_socialize_sharetolinkin = 0x7f0d0067;
        public static final int umeng_socialize_sharetorenren = 0x7f0d0068;
        public static final int umeng_socialize_sharetosina = 0x7f0d0069;
        public static final int umeng_socialize_sharetotencent = 0x7f0d006a;
        public static final int umeng_socialize_sharetotwitter = 0x7f0d006b;
        public static final int umeng_socialize_sina = 0x7f0d006c;
        public static final int umeng_socialize_sms = 0x7f0d006d;
        public static final int umeng_socialize_text_add_custom_platform = 0x7f0d006e;
        public static final int umeng_socialize_text_alipay_key = 0x7f0d006f;
        public static final int umeng_socialize_text_authorize = 0x7f0d0070;

        public static final int umeng_socialize_text_comment_hint = 0x7f0d0072;
        public static final int umeng_socialize_text_friend_list = 0x7f0d0078;
        public static final int umeng_socialize_text_choose_account = 0x7f0d0071;
        public static final int umeng_socialize_text_login_fail = 0x7f0d0080;
        public static final int umeng_socialize_text_waitting = 0x7f0d0091;

        public static final int umeng_socialize_text_douban_key = 0x7f0d0073;
        public static final int umeng_socialize_text_evernote_key = 0x7f0d0074;
        public static final int umeng_socialize_text_facebook_key = 0x7f0d0075;
        public static final int umeng_socialize_text_flickr_key = 0x7f0d0076;
        public static final int umeng_socialize_text_foursquare_key = 0x7f0d0077;
        public static final int umeng_socialize_text_googleplus_key = 0x7f0d0079;
        public static final int umeng_socialize_text_instagram_key = 0x7f0d007a;
        public static final int umeng_socialize_text_kakao_key = 0x7f0d007b;
        public static final int umeng_socialize_text_laiwangdynamic_key = 0x7f0d007c;
        public static final int umeng_socialize_text_line_key = 0x7f0d007d;
        public static final int umeng_socialize_text_linkedin_key = 0x7f0d007e;
        public static final int umeng_socialize_text_loading_message = 0x7f0d007f;
        public static final int umeng_socialize_text_pinterest_key = 0x7f0d0081;
        public static final int umeng_socialize_text_pocket_key = 0x7f0d0082;
        public static final int umeng_socialize_text_qq_key = 0x7f0d0083;
        public static final int umeng_socialize_text_qq_zone_key = 0x7f0d0084;
        public static final int umeng_socialize_text_renren_key = 0x7f0d0085;
        public static final int umeng_socialize_text_sina_key = 0x7f0d0086;
        public static final int umeng_socialize_text_tencent_key = 0x7f0d0087;
        public static final int umeng_socialize_text_tencent_no_connection = 0x7f0d0088;
        public static final int umeng_socialize_text_tencent_no_install = 0x7f0d0089;
        public static final int umeng_socialize_text_tencent_oauth_login_fail = 0x7f0d008a;
        public static final int umeng_socialize_text_tencent_version_no_match = 0x7f0d008b;
        public static final int umeng_socialize_text_tumblr_key = 0x7f0d008c;
        public static final int umeng_socialize_text_twitter_key = 0x7f0d008d;
        public static final int umeng_socialize_text_ucenter = 0x7f0d008e;
        public static final int umeng_socialize_text_unauthorize = 0x7f0d008f;
        public static final int umeng_socialize_text_visitor = 0x7f0d0090;
        public static final int umeng_socialize_text_waitting_message = 0x7f0d0092;
        public static final int umeng_socialize_text_waitting_qq = 0x7f0d0093;
        public static final int umeng_socialize_text_waitting_qzone = 0x7f0d0094;
        public static final int umeng_socialize_text_waitting_redirect = 0x7f0d0095;
        public static final int umeng_socialize_text_waitting_share = 0x7f0d0096;
        public static final int umeng_socialize_text_waitting_weixin = 0x7f0d0097;
        public static final int umeng_socialize_text_waitting_weixin_circle = 0x7f0d0098;
        public static final int umeng_socialize_text_waitting_yixin = 0x7f0d0099;
        public static final int umeng_socialize_text_waitting_yixin_circle = 0x7f0d009a;
        public static final int umeng_socialize_text_weixin_circle_key = 0x7f0d009b;
        public static final int umeng_socialize_text_weixin_key = 0x7f0d009c;
        public static final int umeng_socialize_text_whatsapp_key = 0x7f0d009d;
        public static final int umeng_socialize_text_ydnote_key = 0x7f0d009e;
        public static final int umeng_socialize_text_yixin_key = 0x7f0d009f;
        public static final int umeng_socialize_text_yixincircle_key = 0x7f0d00a0;
        public static final int umeng_socialize_tip_blacklist = 0x7f0d00a1;
        public static final int umeng_socialize_tip_loginfailed = 0x7f0d00a2;
        public static final int umeng_socialize_ucenter_login_title_guide = 0x7f0d00a3;
        public static final int umeng_socialize_ucenter_login_title_platform = 0x7f0d00a4;

    }

    public static final class style {
        public static final int Theme_UMDefault = 0x7f0e00fc;

        public static final int umeng_socialize_divider = 0x7f0e0161;
        public static final int umeng_socialize_edit_padding = 0x7f0e0162;
        public static final int umeng_socialize_list_item = 0x7f0e0163;
        public static final int umeng_socialize_popup_dialog = 0x7f0e0164;
    }
}
