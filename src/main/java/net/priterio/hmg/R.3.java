package net.priterio.hmg;

public final class R {

    public static final class id {
        public static final int frgm_noti_lsv_notifications      = 2131624572;

        public static final int frgm_signup_btn_createaccount    = 2131624459;
        public static final int frgm_signup_buttoncover_protect_userinfo = 2131624456;
        public static final int frgm_signup_buttoncover_term_and_condition = 2131624453;
        public static final int frgm_signup_chk_protect_userinfo = 2131624457;
        public static final int frgm_signup_chk_term_and_condition = 2131624454;

        public static final int frgm_signup_edt_confirmpass      = 2131624450;
        public static final int frgm_signup_edt_email            = 2131624448;
        public static final int frgm_signup_edt_nickname         = 2131624451;
        public static final int frgm_signup_edt_password         = 2131624449;
        public static final int frgm_signup_edt_recommender      = 2131624452;

        public static final int friend_cover                     = 2131624469;
        public static final int friend_detail_up_button          = 2131624583;
        public static final int friend_image                      = 2131624753;
        public static final int game_fragment                    = 2131624012;
        public static final int get_gift_button                  = 2131624569;
        public static final int get_gift_button_redown           = 2131624568;
        public static final int gift_button                      = 2131624389;

        public static final int gradeimg                         = 2131624466;
        public static final int gradient                         = 2131624135;
        public static final int gradient_border                  = 2131624134;

        public static final int group_invitation_img             = 2131624278;
        public static final int group_leaderboard_list           = 2131624473;
        public static final int group_room_finish_notice         = 2131624477;

        public static final int grouproom_cover                  = 2131624531;
        public static final int heart_time                       = 2131624301;
        public static final int hello_image                      = 2131623964;
        public static final int hmg_civ_me_photo                 = 2131624598;
        public static final int hmg_civ_other_photo              = 2131624602;
        public static final int hmg_tx_dday_description          = 2131624565;
        public static final int hmg_tx_description               = 2131624561;
        public static final int hmg_tx_heartcount                = 2131624627;
        public static final int hmg_tx_limit_time                = 2131624564;
        public static final int hmg_tx_price                     = 2131624628;
        public static final int hmg_tx_registdate                = 2131624626;
        public static final int hmg_tx_store_item                = 2131624631;
        public static final int hmg_tx_sub_description           = 2131624578;
        public static final int hour                             = 2131624757;

        public static final int ibtn_tipicon                     = 2131624351;

        public static final int ibtn_tipicon_recommender         = 2131624649;

        public static final int icon_coin                        = 2131624629;
        public static final int icon_error                       = 2131624485;
        public static final int icon_my_group_game               = 2131624339;
        public static final int icon_thumb                       = 2131624154;
        public static final int icon_view                        = 2131624836;

        public static final int imageView                        = 2131624687;

        public static final int imagesContainer                  = 2131624853;
        public static final int imagesScrollView                 = 2131624852;

        public static final int imgView                          = 2131624789;
        public static final int imgViewFree                      = 2131624819;
        public static final int img_icon_hello_point             = 2131624053;

        public static final int img_leaderboard_me_nickname      = 2131624492;
        public static final int img_leaderboard_me_userimg       = 2131624491;

        public static final int img_reward                       = 2131624233;

        public static final int img_sns_icon                     = 2131624383;

        public static final int img_user_profile                 = 2131624370;
        public static final int img_vs                           = 2131624595;
        public static final int inline                           = 2131623951;
        public static final int input_coupon_code                = 2131624237;
        public static final int input_email_back                 = 2131624076;
        public static final int invite_friend_btn                = 2131624220;
        public static final int italic                           = 2131623943;
        public static final int itemDescription                  = 2131624658;
        public static final int itemInboxList                    = 2131624636;
        public static final int itemList                         = 2131624657;
        public static final int itemName                         = 2131624638;
        public static final int itemPriceString                  = 2131624639;
        public static final int itemType                         = 2131624640;
        public static final int iv_add_friend                    = 2131624221;

        public static final int iv_back_arrow                    = 2131623970;

        public static final int iv_birth_toggle                  = 2131624080;
        public static final int iv_bmg_icon                      = 2131624334;
        public static final int iv_campaign_img                  = 2131624741;
        public static final int iv_country_icon                  = 2131624174;
        public static final int iv_filter_img                    = 2131624152;
        public static final int iv_free_charge_banner            = 2131624413;
        public static final int iv_friend_request_toggle         = 2131624429;
        public static final int iv_gender_toggle                 = 2131624086;
        public static final int iv_gift_heart_icon               = 2131624208;
        public static final int iv_gift_icon                     = 2131624560;
        public static final int iv_gradeimg                      = 2131624754;
        public static final int iv_heart_anim                    = 2131624016;
        public static final int iv_hpoint_img                    = 2131624593;
        public static final int iv_icon                          = 2131624549;
        public static final int iv_icon_buy_list                 = 2131624717;
        public static final int iv_icon_charge                   = 2131624700;

        public static final int iv_icon_contect_us               = 2131624729;
        public static final int iv_icon_gift_box                 = 2131624713;
        public static final int iv_icon_group_vs                 = 2131624697;

        public static final int iv_icon_help                     = 2131624726;
        public static final int iv_icon_help_level               = 2131624039;
        public static final int iv_icon_help_point               = 2131624051;
        public static final int iv_icon_help_throphy             = 2131624045;
        public static final int iv_icon_history                  = 2131624704;
        public static final int iv_icon_home                     = 2131624694;
        public static final int iv_icon_leaderboard              = 2131624691;
        public static final int iv_icon_logout                   = 2131624738;
        public static final int iv_icon_message                  = 2131624710;

        public static final int iv_icon_my_profile               = 2131624708;
        public static final int iv_icon_notice                   = 2131624723;
        public static final int iv_icon_privacy                  = 2131624735;
        public static final int iv_icon_setting                  = 2131624720;
        public static final int iv_icon_terms_of_use             = 2131624732;
        public static final int iv_invite_background             = 2131624404;
        public static final int iv_isfriend_icon                 = 2131624251;
        public static final int iv_leaderboard_statusbar         = 2131624662;

        public static final int iv_main_banner_image             = 2131624332;
        public static final int iv_me_back_arc                   = 2131624597;
        public static final int iv_me_winner_image               = 2131624599;
        public static final int iv_monster_head                  = 2131624354;
        public static final int iv_my_friend_icon                = 2131624525;
        public static final int iv_new_image                     = 2131624566;
        public static final int iv_no_list_gift                  = 2131624265;
        public static final int iv_no_list_message               = 2131624393;
        public static final int iv_other_back_arc                = 2131624601;
        public static final int iv_other_winner_image            = 2131624603;
        public static final int iv_owner_icon_image              = 2131624533;
        public static final int iv_profile_image                 = 2131624676;
        public static final int iv_profile_image_back            = 2131624030;
        public static final int iv_push_toggle                   = 2131624427;
        public static final int iv_sound_toggle                  = 2131624431;
        public static final int iv_star_next                     = 2131624061;
        public static final int iv_star_now                      = 2131624040;

        public static final int iv_throphy_img                   = 2131624047;
        public static final int iv_title_back_color              = 2131624325;
        public static final int iv_title_back_gradation          = 2131624324;
        public static final int iv_top3_back                     = 2131624513;
        public static final int iv_trophy_image                  = 2131624590;

        public static final int iv_win_lose_icon                 = 2131624576;
        public static final int iv_win_lose_text                 = 2131624589;

        public static final int kakao_login_activity_progress_bar = 2131624659;

        public static final int l_border   = 2131624292;
        public static final int language_spinner                 = 2131624435;
        public static final int large      = 2131623959;
        public static final int layout_back                      = 2131624417;
        public static final int layout_coupon_complete           = 2131624240;
        public static final int layout_coupon_input              = 2131624236;
        public static final int layout_drawer_handler            = 2131624296;
        public static final int layout_footer                    = 2131624119;
        public static final int layout_heart                     = 2131624300;

        public static final int layout_message_row                 = 2131624574;

        public static final int layout_normal                    = 2131624116;
        public static final int layout_tabmenu                   = 2131624305;
        public static final int layout_titlebar                  = 2131624295;
        public static final int leaderboard_campaign_enddate     = 2131624663;
        public static final int leaderboard_cover                = 2131624217;
        public static final int leaderboard_dashboard            = 2131624475;
        public static final int leaderboard_list_bg              = 2131624529;
        public static final int left       = 2131623954;
        public static final int level_img                        = 2131624213;
        public static final int level_name                       = 2131624467;
        public static final int linearLayout                     = 2131624679;

        public static final int linkHost                         = 2131624856;
        public static final int linkTitle                        = 2131624855;

        public static final int listViewInvite                   = 2131624232;
        public static final int list_campaign_img                = 2131624109;
        public static final int list_dday                        = 2131624186;
        public static final int list_view                        = 2131624103;

        public static final int ll_back                          = 2131624189;
        public static final int ll_bestscore_layout              = 2131624199;

        public static final int ll_bmg_indicator_layout          = 2131624337;
        public static final int ll_bottom_buttons                = 2131624267;
        public static final int ll_bottom_buttons_back           = 2131624206;
        public static final int ll_button_layout                 = 2131624253;
        public static final int ll_buy_list_back                 = 2131624716;
        public static final int ll_charge_back                   = 2131624699;
        public static final int ll_contect_us_back               = 2131624728;
        public static final int ll_coupon                        = 2131624438;
        public static final int ll_detail_layout                 = 2131624554;
        public static final int ll_friend_detail_layout          = 2131624580;
        public static final int ll_gift_box_back                 = 2131624712;
        public static final int ll_go_leaderboard                = 2131624742;
        public static final int ll_group_friends                 = 2131623986;
        public static final int ll_group_score_layout            = 2131624611;
        public static final int ll_group_setting                 = 2131623991;
        public static final int ll_group_vs_back                 = 2131624696;
        public static final int ll_hello_game_group              = 2131623977;
        public static final int ll_help_back                     = 2131624725;
        public static final int ll_history_back                  = 2131624703;
        public static final int ll_home_back                     = 2131624693;
        public static final int ll_icon_list1                    = 2131624408;
        public static final int ll_indicator_layout              = 2131624331;
        public static final int ll_language                      = 2131624432;
        public static final int ll_leaderboard_back              = 2131624690;
        public static final int ll_left                          = 2131624607;
        public static final int ll_line_empty                    = 2131624553;
        public static final int ll_logout_back                   = 2131624737;

        public static final int ll_menu                          = 2131624505;
        public static final int ll_message_back                  = 2131624709;
        public static final int ll_middle_back2                  = 2131624058;
        public static final int ll_my_profile_back               = 2131624707;
        public static final int ll_nickname_layout               = 2131624173;
        public static final int ll_notice_back                   = 2131624722;
        public static final int ll_password                      = 2131624090;
        public static final int ll_privacy_back                  = 2131624734;

        public static final int ll_score_board                   = 2131624515;
        public static final int ll_score_info                    = 2131624514;
        public static final int ll_score_info_me                 = 2131624494;
        public static final int ll_score_layout                  = 2131624616;

        public static final int ll_see_details                  = 2131624745;

        public static final int ll_set_profile                   = 2131624423;
        public static final int ll_setpass_detail_layout         = 2131624584;
        public static final int ll_setting_back                  = 2131624719;
        public static final int ll_share_back                    = 2131624528;

        public static final int ll_start_btn_layout              = 2131624068;
        public static final int ll_terms_of_use_back             = 2131624731;
        public static final int ll_top_layout                    = 2131624630;
        public static final int ll_top_layout_1                  = 2131624575;
        public static final int ll_username_layout               = 2131624524;
        public static final int ll_win_lose                      = 2131624588;

        public static final int ll_win_lose_layout               = 2131624033;
        public static final int loading_progress                 = 2131624205;
        public static final int logo                             = 2131624320;
        public static final int lose_hello_point                 = 2131624182;
        public static final int lv_friend_list                   = 2131624284;
        public static final int lv_gift_list                     = 2131624266;
        public static final int lv_group_room_list               = 2131624280;
        public static final int lv_maybe_friend_list             = 2131624168;

        public static final int lv_my_friend_list                = 2131624165;
        public static final int lv_message_list                  = 2131624391;
        public static final int main_campaign                    = 2131624328;
        public static final int main_campaign_layout             = 2131624740;
        public static final int main_dashboard_helloscore        = 2131624661;
        public static final int main_dashboard_ranking           = 2131624660;
        public static final int main_text   = 2131624839;

        public static final int me_c                             = 2131624605;
        public static final int me_check_rect                    = 2131624510;


        public static final int menu_add_members                 = 2131624507;
        public static final int menu_edit_group                  = 2131624506;
        public static final int menu_invite_friends              = 2131624508;
        public static final int menu_leave_this_group            = 2131624509;
        public static final int menu_line_left                   = 2131624309;
        public static final int menu_line_right                  = 2131624316;

        public static final int message                          = 2131624782;

        public static final int message_button                   = 2131624387;
        public static final int messenger_send_button            = 2131624756;

        public static final int milli      = 2131624762;

        public static final int minute                           = 2131624758;
        public static final int mini       = 2131623937;
        public static final int mission_achieve_progressbar      = 2131624798;
        public static final int mission_back_progressbar         = 2131624797;
        public static final int mission_count                    = 2131624799;
        public static final int mission_reward_message           = 2131624234;
        public static final int mission_title                    = 2131624795;

        public static final int more_colors_button               = 2131624140;
        public static final int more_colors_button_border        = 2131624139;
        public static final int my_invite_count                  = 2131624230;
        public static final int my_leaderboard_cover             = 2131624665;
        public static final int my_mbiz_listview                 = 2131623966;
        public static final int my_point                         = 2131624669;
        public static final int my_ranking                       = 2131624666;
        public static final int my_total_heart                   = 2131624406;
        public static final int my_txt_username                  = 2131624668;
        public static final int my_userimg                       = 2131624667;
        public static final int my_webview                       = 2131624105;
        public static final int name_view_center                 = 2131624606;

        public static final int never_display                    = 2131623958;
        public static final int noDataText                       = 2131624637;
        public static final int no_data_gift                     = 2131624264;
        public static final int no_data_message                  = 2131624392;
        public static final int none       = 2131623941;
        public static final int normal     = 2131623938;
        public static final int open_graph = 2131623944;
        public static final int page       = 2131623945;
        public static final int pager                            = 2131624321;
        public static final int paymentId                        = 2131624641;
        public static final int percha_list                      = 2131624293;

        public static final int pa_cpn_cover_layout              = 2131624447;

        public static final int pa_dialog_challenge_draw_point   = 2131624227;
        public static final int pa_dialog_challenge_level        = 2131624172;
        public static final int pa_dialog_challenge_lose_point   = 2131624179;
        public static final int pa_dialog_challenge_txt_opponent_name = 2131624175;
        public static final int pa_dialog_challenge_win_point    = 2131624178;
        public static final int pa_dialog_drawcount              = 2131624195;
        public static final int pa_dialog_drawtitle              = 2131624196;
        public static final int pa_dialog_losecount              = 2131624197;
        public static final int pa_dialog_losetitle              = 2131624198;

        public static final int pa_dialog_random_challenge_btn_other = 2131624184;
        public static final int pa_dialog_random_challenge_btn_play = 2131624185;
        public static final int pa_dialog_random_challenge_img_user_photo = 2131624170;

        public static final int pa_dialog_wincount               = 2131624193;
        public static final int pa_dialog_wintitle               = 2131624194;
        public static final int pa_dlg_event_bar_action          = 2131624767;
        public static final int pa_dlg_event_btn_close           = 2131624770;
        public static final int pa_dlg_event_checkbox            = 2131624769;
        public static final int pa_dlg_event_layout_parent       = 2131624765;
        public static final int pa_dlg_event_webImg              = 2131624766;

        public static final int pa_notification_row_divider      = 2131624287;
        public static final int pa_setting_coupon                = 2131624439;

        public static final int pa_setting_editprofile           = 2131624424;

        public static final int pa_setting_language              = 2131624433;
        public static final int pa_setting_memberout             = 2131624436;
        public static final int pa_user_img                      = 2131624190;
        public static final int pa_user_point                    = 2131624215;
        public static final int pickers                = 2131624829;
        public static final int point                            = 2131624672;
        public static final int point_img                        = 2131624670;
        public static final int popupwindow_progress_icon        = 2131624780;
        public static final int position_in_year                 = 2131624830;
        public static final int postContentLayout                = 2131624850;
        public static final int postSettingsLayout               = 2131624857;
        public static final int prg_recommender                  = 2131624650;
        public static final int prg_username                     = 2131624352;
        public static final int principal                        = 2131624261;

        public static final int profile_arrow_back_on            = 2131624418;
        public static final int profile_avatar_0                 = 2131624803;
        public static final int profile_avatar_1                 = 2131624805;
        public static final int profile_avatar_2                 = 2131624807;
        public static final int profile_avatar_3                 = 2131624809;
        public static final int profile_avatar_4                 = 2131624811;
        public static final int profile_avatar_5                 = 2131624813;
        public static final int profile_avatar_6                 = 2131624815;
        public static final int profile_avatar_7                 = 2131624817;
        public static final int progress                         = 2131624844;
        public static final int progressBar                      = 2131624842;
        public static final int progressBar1                     = 2131624784;

        public static final int protect_userinfo_link            = 2131624458;
        public static final int purchaseDate                     = 2131624642;
        public static final int purchase_info                    = 2131624771;
        public static final int ranking                          = 2131624671;

        public static final int rcv_extra_campaigns              = 2131624336;
        public static final int rcv_group_campaigns              = 2131624341;
        public static final int rcv_group_friends                = 2131623987;
        public static final int rcv_group_game                   = 2131624020;
        public static final int rcv_hmg_campaigns                = 2131624345;
        public static final int rcv_main_campaigns               = 2131624329;
        public static final int rcv_mission_challenge            = 2131624394;

        public static final int recyclerView                     = 2131624322;
        public static final int recycler_heartshop               = 2131624410;
        public static final int recycler_hellostore              = 2131624415;
        public static final int recycler_maybe_friend            = 2131624104;
        public static final int relativeLayout                   = 2131624131;
        public static final int right                            = 2131623955;
        public static final int rl_all_layout                    = 2131624115;
        public static final int rl_back                          = 2131624128;

        public static final int rl_birth_back                    = 2131624082;
        public static final int rl_birth_on_off                  = 2131624079;
        public static final int rl_bottom0                       = 2131624072;
        public static final int rl_bottom1                       = 2131624073;
        public static final int rl_bottom2                       = 2131624078;
        public static final int rl_bottom3                       = 2131624084;
        public static final int rl_bottom4                       = 2131624091;
        public static final int rl_bottom5                       = 2131624094;
        public static final int rl_bottom6                       = 2131624096;
        public static final int rl_btn_friends                   = 2131624271;
        public static final int rl_btn_my_group                  = 2131624268;

        public static final int rl_btn_search_friend             = 2131624274;
        public static final int rl_button_layout                 = 2131624632;
        public static final int rl_campaign_top_layout           = 2131623961;
        public static final int rl_create_new_group_btn          = 2131624787;

        public static final int rl_exit_back                     = 2131624654;

        public static final int rl_friend_request_on_off         = 2131624428;
        public static final int rl_frined_list_title             = 2131624282;
        public static final int rl_gender_combobox               = 2131624088;

        public static final int rl_gender_on_off                 = 2131624085;
        public static final int rl_group_memeber                 = 2131623983;
        public static final int rl_group_score_layout            = 2131624610;
        public static final int rl_group_setting                 = 2131623989;

        public static final int rl_group_setting_ok              = 2131624009;
        public static final int rl_icon_hello_point              = 2131624052;
        public static final int rl_item_title                    = 2131624820;

        public static final int rl_layout_0                      = 2131624802;
        public static final int rl_layout_1                      = 2131624806;
        public static final int rl_layout_2                      = 2131624810;
        public static final int rl_layout_3                      = 2131624814;

        public static final int rl_leaderboard_end               = 2131624002;
        public static final int rl_leaderboard_start             = 2131623998;
        public static final int rl_levelimage_layout             = 2131624171;
        public static final int rl_max_point                     = 2131624056;
        public static final int rl_me                            = 2131624596;

        public static final int rl_message_score_layout          = 2131624615;

        public static final int rl_middle_in_layout              = 2131624071;
        public static final int rl_middle_layout                 = 2131624028;
        public static final int rl_middle_top                    = 2131624038;
        public static final int rl_middle_top2                   = 2131624044;
        public static final int rl_middle_top3                   = 2131624050;

        public static final int rl_other                         = 2131624600;


        public static final int rl_profile                       = 2131624675;
        public static final int rl_profile_back_login            = 2131624674;
        public static final int rl_profile_back_logout           = 2131624685;

        public static final int rl_profile_edit_back             = 2131624684;
        public static final int rl_profile_image_layout          = 2131624029;
        public static final int rl_profile_nickname              = 2131623975;
        public static final int rl_push_on_off                   = 2131624426;
        public static final int rl_right_more                    = 2131624536;

        public static final int rl_save_button                   = 2131624027;

        public static final int rl_search_btn                    = 2131624099;
        public static final int rl_share_back                    = 2131624479;

        public static final int rl_sns_layout                    = 2131624361;
        public static final int rl_sound_on_off                  = 2131624430;

        public static final int rl_throphy_igm                   = 2131624046;
        public static final int rl_title_back                    = 2131624323;
        public static final int rl_title_bottom                  = 2131624288;
        public static final int rl_tooltip_close_btn             = 2131624066;
        public static final int rl_tooltip_close_btn2            = 2131624070;
        public static final int rl_tooltip_layout                = 2131624064;
        public static final int rl_tooltip_layout2               = 2131624067;
        public static final int rl_top_layout                    = 2131623968;
        public static final int rl_top_right_button              = 2131624017;
        public static final int rl_top_save_button               = 2131623972;
        public static final int rl_view_friend_on_off            = 2131624530;
        public static final int room_end_title                   = 2131624004;
        public static final int room_img                         = 2131624532;
        public static final int room_img_cover                   = 2131624472;
        public static final int room_notice_title                = 2131623996;
        public static final int room_ranking                     = 2131624535;
        public static final int room_register_date               = 2131624468;
        public static final int room_start_title                 = 2131624000;
        public static final int room_title                       = 2131624534;
        public static final int roomname_title                   = 2131623993;
        public static final int row_icon                         = 2131624785;
        public static final int row_leaderboard_me               = 2131624488;
        public static final int row_title                        = 2131624786;
        public static final int scroll_contents                  = 2131624422;
        public static final int scroll_guide                     = 2131624538;
        public static final int scroll_view                      = 2131623974;
        public static final int scv_main                         = 2131624327;

        public static final int search_friend_button             = 2131624286;
        public static final int search_friend_cancel_btn         = 2131624102;
        public static final int second                           = 2131624760;
        public static final int second_colon                     = 2131624759;
        public static final int second_dot                       = 2131624761;
        public static final int section_top      = 2131624353;

        public static final int seek_bar                         = 2131624136;
        public static final int select_action_menu_copy          = 2131624866;
        public static final int select_action_menu_cut           = 2131624865;
        public static final int select_action_menu_paste         = 2131624867;
        public static final int select_action_menu_select_all    = 2131624864;
        public static final int select_action_menu_share         = 2131624868;
        public static final int select_action_menu_web_search    = 2131624869;

        public static final int selected_color_view              = 2131624143;
        public static final int selected_color_view_border       = 2131624142;

        public static final int selected_icon                    = 2131624127;
        public static final int sendButton                       = 2131624849;
        public static final int sendButtonLayout                 = 2131624847;
        public static final int sendProgress                     = 2131624848;


        public static final int setpass_detail_up_button         = 2131624587;
        public static final int setting_layout_coupon            = 2131624440;
        public static final int setting_layout_editprofile       = 2131624425;
        public static final int setting_layout_language          = 2131624434;
        public static final int setting_layout_memberout         = 2131624006;

        public static final int shareText                        = 2131624851;
        public static final int signin_monster_hand              = 2131624355;
    }
}
