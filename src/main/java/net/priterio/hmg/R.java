package net.priterio.hmg;

public final class R {
    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
        public static final int FloatingActionButton_fab_colorDisabled = 3;
        public static final int FloatingActionButton_fab_colorNormal = 1;
        public static final int FloatingActionButton_fab_colorPressed = 0;
        public static final int FloatingActionButton_fab_colorRipple = 2;
        public static final int FloatingActionButton_fab_shadow = 4;
        public static final int FloatingActionButton_fab_type = 5;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int PagerSlidingTabStrip_pstsActivateTextColor = 12;
        public static final int PagerSlidingTabStrip_pstsDeactivateTextColor = 13;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTabSwitch = 11;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int TypefaceTextView_typeface_name = 0;
        public static final int TypefaceTextView_typeface_style = 1;
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
        public static final int[] AdsAttrs = new int[] {
            2130771970,
            2130771971,
            2130771972
        };
        public static final int[] CardView = new int[] {
            2130771973,
            2130771974,
            2130771975,
            2130771976,
            2130771977,
            2130771978,
            2130771979,
            2130771980,
            2130771981,
            2130771982,
            2130771983,
        };
        public static final int[] FloatingActionButton = new int[] {
            2130771984,
            2130771985,
            2130771986,
            2130771987,
            2130771988,
            2130771989,
        };
        public static final int[] LoadingImageView = new int[] {
            2130771990,
            2130771991,
            2130771992
        };
        public static final int[] PagerSlidingTabStrip = new int[] {
            2130771993,
            2130771994,
            2130771995,
            2130771996,
            2130771997,
            2130771998,
            2130771999,
            2130772000,
            2130772001,
            2130772002,
            2130772003,
            2130772004,
            2130772005,
            2130772006,
        };
        public static final int[] TypefaceTextView = new int[] {
            2130772007,
            2130772008
        };
        public static final int[] com_facebook_like_view = new int[] {
            2130772009,
            2130772010,
            2130772011,
            2130772012,
            2130772013,
            2130772014
        };
        public static final int[] com_facebook_login_view = new int[] {
            2130772015,
            2130772016,
            2130772017,
            2130772018
        };
        public static final int[] com_facebook_profile_picture_view = new int[] {
            2130772019,
            2130772020
        };
    }

    public static final class xml {
        public static final int global_tracker = 2131099648;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492864;
        public static final int AppTheme = 2131492871;
        public static final int CardView = 2131492874;
        public static final int CardView_Dark = 2131492875;
        public static final int CardView_Light = 2131492876;
        public static final int DropdownPopupWindow = 2131492867;
        public static final int IapProgressBar = 2131492877;
        public static final int LoadingDialog = 2131492872;
        public static final int MessengerButton = 2131492878;
        public static final int MessengerButtonText = 2131492885;
        public static final int MessengerButtonText_Blue = 2131492886;
        public static final int MessengerButtonText_Blue_Large = 2131492887;
        public static final int MessengerButtonText_Blue_Small = 2131492888;
        public static final int MessengerButtonText_White = 2131492889;
        public static final int MessengerButtonText_White_Large = 2131492890;
        public static final int MessengerButtonText_White_Small = 2131492891;
        public static final int MessengerButton_Blue = 2131492879;
        public static final int MessengerButton_Blue_Large = 2131492880;
        public static final int MessengerButton_Blue_Small = 2131492881;
        public static final int MessengerButton_White = 2131492882;
        public static final int MessengerButton_White_Large = 2131492883;
        public static final int MessengerButton_White_Small = 2131492884;
        public static final int SelectActionMenuShare = 2131492868;
        public static final int SelectActionMenuWebSearch = 2131492869;
        public static final int SelectPopupDialog = 2131492870;
        public static final int Theme_Empty = 2131492892;
        public static final int Theme_IAPTheme = 2131492893;
        public static final int Theme_Mbiz_Base = 2131492873;
        public static final int VKAlertDialog = 2131492866;
        public static final int VK_Transparent = 2131492865;
        public static final int com_facebook_button = 2131492894;
        public static final int com_facebook_button_like = 2131492895;
        public static final int com_facebook_button_send = 2131492896;
        public static final int com_facebook_button_share = 2131492897;
        public static final int com_facebook_loginview_default_style = 2131492898;
        public static final int com_facebook_loginview_silver_style = 2131492899;
        public static final int spinnerDropDownItemStyle = 2131492900;
        public static final int spinnerItemStyle = 2131492901;
        public static final int tooltip_bubble_text = 2131492902;
    }

    public static final class string {
        public static final int IDS_SAPPS_BODY_WAITING_ING = 2131230806;
        public static final int IDS_SAPPS_HEADER_ITEM_PURCHASED = 2131230807;
        public static final int IDS_SAPPS_POP_ALREADY_PURCHASED = 2131230808;
        public static final int IDS_SAPPS_POP_AN_ERROR_OCCURRED_WHILE_RESETTING_SAMSUNG_IN_APP_PURCHASE = 2131230809;
        public static final int IDS_SAPPS_POP_AN_INVALID_VALUE_HAS_BEEN_PROVIDED_FOR_SAMSUNG_IN_APP_PURCHASE = 2131230810;
        public static final int IDS_SAPPS_POP_AN_UNEXPECTED_ERROR_HAS_OCCURRED_SAMSUNG_ACCOUNT_AUTHENTICATION_HAS_BEEN_CANCELLED = 2131230811;
        public static final int IDS_SAPPS_POP_A_NEW_VERSION_OF_SAMSUNG_IN_APP_PURCHASE_IS_AVAILABLE_UPDATE_Q = 2131230812;
        public static final int IDS_SAPPS_POP_NETWORK_UNAVAILABLE = 2131230813;
        public static final int IDS_SAPPS_POP_PAYMENT_CANCELLED = 2131230814;
        public static final int IDS_SAPPS_POP_PRODUCT_DOES_NOT_EXIST_IN_THIS_STORE = 2131230815;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE = 2131230816;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE_NEEDS_TO_BE_UPDATED = 2131230817;
        public static final int IDS_SAPPS_POP_TO_PURCHASE_ITEMS_YOU_NEED_TO_INSTALL_SAMSUNG_IN_APP_PURCHASE_INSTALL_Q = 2131230818;
        public static final int IDS_SAPPS_POP_UNKNOWN_ERROR_OCCURRED = 2131230819;
        public static final int IDS_SAPPS_POP_YOUR_PURCHASE_VIA_SAMSUNG_IN_APP_PURCHASE_IS_INVALID_A_FAKE_APPLICATION_HAS_BEEN_DETECTED_CHECK_THE_APP_MSG = 2131230820;
        public static final int accept = 2131231368;
        public static final int accessibility_date_picker_month = 2131230753;
        public static final int accessibility_date_picker_week = 2131230754;
        public static final int accessibility_date_picker_year = 2131230755;
        public static final int accessibility_datetime_picker_date = 2131230756;
        public static final int accessibility_datetime_picker_time = 2131230757;
        public static final int accessibility_time_picker_ampm = 2131230758;
        public static final int accessibility_time_picker_hour = 2131230759;
        public static final int accessibility_time_picker_milli = 2131230760;
        public static final int accessibility_time_picker_minute = 2131230761;
        public static final int accessibility_time_picker_second = 2131230762;
        public static final int action_settings = 2131230821;
        public static final int actionbar_share = 2131230763;
        public static final int actionbar_web_search = 2131230764;
        public static final int app_name = 2131230822;
        public static final int auth_google_play_services_client_facebook_display_name = 2131231369;
        public static final int auth_google_play_services_client_google_display_name = 2131231370;
        public static final int banner_ad_unit_id = 2131230823;
        public static final int campaign_read_more = 2131230824;
        public static final int card_unmask_input_hint = 2131230765;
        public static final int color_picker_button_black = 2131230766;
        public static final int color_picker_button_blue = 2131230767;
        public static final int color_picker_button_cancel = 2131230768;
        public static final int color_picker_button_cyan = 2131230769;
        public static final int color_picker_button_green = 2131230770;
        public static final int color_picker_button_magenta = 2131230771;
        public static final int color_picker_button_more = 2131230772;
        public static final int color_picker_button_red = 2131230773;
        public static final int color_picker_button_set = 2131230774;
        public static final int color_picker_button_white = 2131230775;
        public static final int color_picker_button_yellow = 2131230776;
        public static final int color_picker_dialog_title = 2131230777;
        public static final int color_picker_hue = 2131230778;
        public static final int color_picker_saturation = 2131230779;
        public static final int color_picker_value = 2131230780;
        public static final int com_facebook_image_download_unknown_error = 2131231332;
        public static final int com_facebook_internet_permission_error_message = 2131231333;
        public static final int com_facebook_internet_permission_error_title = 2131231334;
        public static final int com_facebook_like_button_liked = 2131231371;
        public static final int com_facebook_like_button_not_liked = 2131231372;
        public static final int com_facebook_loading = 2131231335;
        public static final int com_facebook_loginview_cancel_action = 2131231336;
        public static final int com_facebook_loginview_log_in_button = 2131231337;
        public static final int com_facebook_loginview_log_in_button_long = 2131231373;
        public static final int com_facebook_loginview_log_out_action = 2131231338;
        public static final int com_facebook_loginview_log_out_button = 2131231339;
        public static final int com_facebook_loginview_logged_in_as = 2131231340;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131231341;
        public static final int com_facebook_send_button_text = 2131231374;
        public static final int com_facebook_share_button_text = 2131231375;
        public static final int com_facebook_tooltip_default = 2131231376;
        public static final int com_kakao_account_cancel = 2131231343;
        public static final int com_kakao_alert_appKey = 2131231344;
        public static final int com_kakao_alert_install_kakaotalk = 2131231345;
        public static final int com_kakao_cancel_button = 2131231346;
        public static final int com_kakao_confirm_logout = 2131231347;
        public static final int com_kakao_confirm_unlink = 2131231348;
        public static final int com_kakao_kakaostory_account = 2131231349;
        public static final int com_kakao_kakaotalk_account = 2131231350;
        public static final int com_kakao_login_button = 2131231351;
        public static final int com_kakao_logout_button = 2131231352;
        public static final int com_kakao_ok_button = 2131231353;
        public static final int com_kakao_other_kakaoaccount = 2131231354;
        public static final int com_kakao_profile_nickname = 2131231355;
        public static final int com_kakao_profile_userId = 2131231356;
        public static final int com_kakao_unlink_button = 2131231357;
        public static final int common_android_wear_notification_needs_update_text = 2131230720;
        public static final int common_android_wear_update_text = 2131230721;
        public static final int common_android_wear_update_title = 2131230722;
        public static final int common_google_play_services_api_unavailable_text = 2131230723;
        public static final int common_google_play_services_enable_button = 2131230724;
        public static final int common_google_play_services_enable_text = 2131230725;
        public static final int common_google_play_services_enable_title = 2131230726;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131230727;
        public static final int common_google_play_services_install_button = 2131230728;
        public static final int common_google_play_services_install_text_phone = 2131230729;
        public static final int common_google_play_services_install_text_tablet = 2131230730;
        public static final int common_google_play_services_install_title = 2131230731;
        public static final int common_google_play_services_invalid_account_text = 2131230732;
        public static final int common_google_play_services_invalid_account_title = 2131230733;
        public static final int common_google_play_services_needs_enabling_title = 2131230734;
        public static final int common_google_play_services_network_error_text = 2131230735;
        public static final int common_google_play_services_network_error_title = 2131230736;
        public static final int common_google_play_services_notification_needs_update_title = 2131230737;
        public static final int common_google_play_services_notification_ticker = 2131230738;
        public static final int common_google_play_services_sign_in_failed_text = 2131230739;
        public static final int common_google_play_services_sign_in_failed_title = 2131230740;
        public static final int common_google_play_services_unknown_issue = 2131230741;
        public static final int common_google_play_services_unsupported_text = 2131230742;
        public static final int common_google_play_services_unsupported_title = 2131230743;
        public static final int common_google_play_services_update_button = 2131230744;
        public static final int common_google_play_services_update_text = 2131230745;
        public static final int common_google_play_services_update_title = 2131230746;
        public static final int common_google_play_services_updating_text = 2131230747;
        public static final int common_google_play_services_updating_title = 2131230748;
        public static final int common_open_on_phone = 2131230749;
        public static final int common_signin_button_text = 2131230750;
        public static final int common_signin_button_text_long = 2131230751;
        public static final int copy_to_clipboard_failure_message = 2131230781;
        public static final int core_com_kakao_sdk_loading = 2131231377;
        public static final int cpu_arch_mismatch_message = 2131231378;
        public static final int cpu_arch_mismatch_title = 2131231379;
        public static final int crash_toast_text = 2131230825;
        public static final int create_calendar_message = 2131231380;
        public static final int create_calendar_title = 2131231381;
        public static final int date_picker_dialog_clear = 2131230782;
        public static final int date_picker_dialog_other_button_label = 2131230783;
        public static final int date_picker_dialog_set = 2131230784;
        public static final int date_picker_dialog_title = 2131230785;
        public static final int date_time_picker_dialog_title = 2131230786;
        public static final int decline = 2131231382;
        public static final int define_FloatingActionButton = 2131231383;
        public static final int dlg_msg_payment_success = 2131231331;
        public static final int download_already_exists_toast = 2131231384;
        public static final int download_failed_toast = 2131231385;
        public static final int download_finished_toast = 2131231386;
        public static final int download_no_permission_toast = 2131231387;
        public static final int download_start_toast = 2131231388;
        public static final int error = 2131230826;
        public static final int facebook_app_id = 2131230827;
        public static final int failed_purchase = 2131230828;
        public static final int font_roboto_medium = 2131230829;
        public static final int gcm_sender_id = 2131230830;
        public static final int goto_store_button_label = 2131231389;
        public static final int home_title_brand_campaign = 2131230831;
        public static final int home_title_group_campaign = 2131230832;
        public static final int home_title_hmg_campaign = 2131230833;
        public static final int http_auth_log_in = 2131231390;
        public static final int http_auth_password = 2131231391;
        public static final int http_auth_title = 2131231392;
        public static final int http_auth_user_name = 2131231393;
        public static final int if_draw_hello_point = 2131231394;
        public static final int if_lose_hello_point = 2131231395;
        public static final int if_win_hello_point = 2131231396;
        public static final int is_draw_text = 2131230834;
        public static final int is_fail_text = 2131230835;
        public static final int is_win_text = 2131230836;
        public static final int item_list_is_empty = 2131231397;
        public static final int item_type = 2131231398;
        public static final int items_inbox_list_is_empty = 2131231399;
        public static final int js_alert_title = 2131231400;
        public static final int js_confirm_title = 2131231401;
        public static final int js_prompt_title = 2131231402;
        public static final int kakao_app_key = 2131231403;
        public static final int kakao_scheme = 2131231404;
        public static final int kakaolink_appbutton = 2131231405;
        public static final int kakaolink_applink = 2131231406;
        public static final int kakaolink_host = 2131231407;
        public static final int kakaolink_text = 2131231408;
        public static final int kakaolink_webbutton = 2131231409;
        public static final int kakaolink_weblink = 2131231410;
        public static final int library_FloatingActionButton_author = 2131231411;
        public static final int library_FloatingActionButton_authorWebsite = 2131231412;
        public static final int library_FloatingActionButton_isOpenSource = 2131231413;
        public static final int library_FloatingActionButton_libraryDescription = 2131231414;
        public static final int library_FloatingActionButton_libraryName = 2131231415;
        public static final int library_FloatingActionButton_libraryVersion = 2131231416;
        public static final int library_FloatingActionButton_libraryWebsite = 2131231417;
        public static final int library_FloatingActionButton_licenseId = 2131231418;
        public static final int library_FloatingActionButton_repositoryLink = 2131231419;
        public static final int load_cached_items_inbox_list = 2131231420;
        public static final int load_item_list = 2131231421;
        public static final int load_items_inbox_list = 2131231422;
        public static final int low_memory_error = 2131230787;
        public static final int media_player_error_button = 2131230788;
        public static final int media_player_error_text_invalid_progressive_playback = 2131230789;
        public static final int media_player_error_text_unknown = 2131230790;
        public static final int media_player_error_title = 2131230791;
        public static final int media_player_loading_video = 2131230792;
        public static final int messenger_send_button_text = 2131230752;
        public static final int month_picker_dialog_title = 2131230793;
        public static final int msg_app_finish = 2131230837;
        public static final int msg_confirm_cancel_membership_group = 2131230838;
        public static final int msg_confirm_delete = 2131230839;
        public static final int msg_confirm_delete_group = 2131230840;
        public static final int msg_confirm_withdrawal_group = 2131231342;
        public static final int msg_create_group = 2131230841;
        public static final int msg_create_group_title = 2131230842;
        public static final int msg_exist_nickname = 2131230843;
        public static final int msg_gift_sent = 2131230844;
        public static final int msg_invalid_prize = 2131230845;
        public static final int msg_invite_game_success = 2131230846;
        public static final int msg_isnot_game_finished = 2131230847;
        public static final int msg_must_signin = 2131230848;
        public static final int msg_no_game_exist = 2131230849;
        public static final int msg_no_more_friend = 2131230850;
        public static final int msg_nodata_clipboard = 2131230851;
        public static final int msg_nodata_prizecode = 2131230852;
        public static final int msg_prize_complete = 2131230853;
        public static final int msg_prize_complete_sub = 2131230854;
        public static final int msg_prize_complete_title = 2131230855;
        public static final int msg_prize_copy_prizecode = 2131230856;
        public static final int msg_prize_fill_prizecode = 2131230857;
        public static final int msg_prize_guide1 = 2131230858;
        public static final int msg_prize_guide2 = 2131230859;
        public static final int msg_prize_guide3 = 2131230860;
        public static final int msg_prize_guide4 = 2131230861;
        public static final int msg_prize_input_prizecode = 2131230862;
        public static final int msg_prize_paste = 2131230863;
        public static final int msg_recommender_nick_not_correct = 2131230864;
        public static final int msg_request_fail = 2131230865;
        public static final int msg_share_fail = 2131230866;
        public static final int msg_used_prize = 2131230867;
        public static final int notice_input_email = 2131230868;
        public static final int null_string = 2131231423;
        public static final int ok = 2131230869;
        public static final int ongoing_campaign = 2131230870;
        public static final int opening_file_error = 2131230794;
        public static final int pa_app_id = 2131230871;
        public static final int pa_msg_confirmresetpass = 2131230872;
        public static final int pa_msg_enteremail = 2131230873;
        public static final int pa_msg_entername = 2131230874;
        public static final int pa_msg_enternick = 2131230875;
        public static final int pa_msg_enterpassword = 2131230876;
        public static final int pa_msg_invalidconfirmpass = 2131230877;
        public static final int pa_msg_invalidemail = 2131230878;
        public static final int pa_msg_invalidpass = 2131230879;
        public static final int pa_msg_invalidusername = 2131230880;
        public static final int pa_msg_no_data = 2131230881;
        public static final int pa_msg_no_network = 2131230882;
        public static final int pa_msg_no_ticket = 2131230883;
        public static final int pa_msg_require_accept_protect_userinfo = 2131230884;
        public static final int pa_msg_require_accept_termcondition = 2131230885;
        public static final int pa_pending = 2131230886;
        public static final int pa_text_accept_protect_userinfo = 2131230887;
        public static final int pa_text_accept_term_and_condition = 2131230888;
        public static final int pa_text_ask = 2131230889;
        public static final int pa_text_btn_challenge_again = 2131230890;
    }
}
