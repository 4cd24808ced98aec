package com.dorlavo.beautifulcloud;

// Generated resource-constant class: string, style and styleable identifier groups, each as a
// nested class of constant values.
public final class R {

	public static final class string {
		/**
		 *美丽云团队
		 */
		public static final int tv_meiliyuntuandui = 0x7f060005;
		/**我的顾问*/
		public static final int tv_wodeguwen = 0x7f060006;
		/**登录*/
		public static final int tv_login_title = 0x7f060007;
		public static final int tv_nulogin = 0x7f060008;
		public static final int tv_login_hint_phone = 0x7f060009;
		public static final int tv_login_hint_password = 0x7f06000a;
		public static final int tv_apply_register = 0x7f06000c;
		public static final int tv_forget_password = 0x7f06000d;
		public static final int tv_other_title = 0x7f06000e;
		/**注册*/
		public static final int tv_register_title = 0x7f06002c;
		public static final int tv_register_name = 0x7f06002d;
		public static final int tv_register_phone = 0x7f06002e;
		public static final int tv_register_identify_code = 0x7f060030;
		public static final int tv_register_get_identify_code = 0x7f060031;
		public static final int tv_register_get_identify_recode = 0x7f060032;
		public static final int tv_register_password = 0x7f060033;
		public static final int tv_register_password_again = 0x7f060034;
		public static final int tv_register_btn = 0x7f060035;
		
		public static final int tv_password_reset_title = 0x7f060037;
		public static final int tv_password_reset_phone = 0x7f06002f;
		public static final int tv_password_reset_btn = 0x7f060036;
		public static final int tv_new_password = 0x7f060038;
		public static final int tv_new_password_again = 0x7f060039;
		public static final int tv_service_tel_tip = 0x7f06003a;
		public static final int tv_service_tel = 0x7f06003b;
		public static final int tv_beautiful_cloud_title = 0x7f06003c;
		public static final int tv_beautiful_cloud_project = 0x7f06003d;
		public static final int tv_beautiful_cloud_adviser = 0x7f06003e;
		public static final int tv_beautiful_cloud_service = 0x7f06003f;
		public static final int tv_beautiful_cloud_friend = 0x7f060040;
		public static final int tv_beautiful_cloud_clock = 0x7f060041;
		public static final int tv_beautiful_cloud_diary = 0x7f060042;
		public static final int tv_beautiful_cloud_gift = 0x7f060043;
		public static final int tv_beautiful_discoupon = 0x7f060044;
		public static final int tv_beautiful_cloud_member_card = 0x7f060048;
		public static final int tv_beautiful_cloud_score = 0x7f060045;
		public static final int tv_beautiful_cloud_record = 0x7f060046;
		public static final int tv_beautiful_cloud_score_rule = 0x7f060047;
		public static final int tv_beautiful_other = 0x7f060049;
		public static final int tv_beautiful_current_available_score = 0x7f06004a;
		public static final int tv_beautiful_first_record_time = 0x7f06004b;
		public static final int tv_beautiful_first_enjoy_record_time = 0x7f06004c;
		public static final int tv_beautiful_yard_score = 0x7f06004d;
		public static final int tv_beautiful_need_score = 0x7f06004e;
		public static final int tv_beautiful_warn = 0x7f06004f;
		public static final int tv_beautiful_integral_buy = 0x7f060050;
		public static final int tv_beautiful_sorry = 0x7f060051;
		public static final int tv_beautiful_integral_sorry_content = 0x7f060052;
		public static final int tv_beautiful_notice = 0x7f060054;
		public static final int tv_beautiful_integral_notice_content = 0x7f060055;
		
		
		public static final int tv_consumption_guidance = 0x7f060057;
		public static final int tv_beautifun_member_commoncart_s = 0x7f060058;
		public static final int tv_beautifun_member_projectcart_s = 0x7f060059;
		public static final int tv_beautifun_member_nativecart_s = 0x7f06005a;
		public static final int tv_beautifun_unit = 0x7f06005b;
		public static final int tv_beautifun_card_id = 0x7f06005c;
		public static final int tv_beautiful_member_remain_count = 0x7f06005d;
		public static final int tv_beautifun_member_count = 0x7f06005e;
		public static final int tv_beautifun_member_validity = 0x7f06005f;
		public static final int tv_beautifun_member_bname = 0x7f060060;
		public static final int tv_beautifun_member_addr = 0x7f060061;
		public static final int tv_beautifun_member_phone = 0x7f060062;
		public static final int tv_beautifun_member_commoncart = 0x7f060063;
		public static final int tv_beautifun_member_projectcart = 0x7f060064;
		public static final int tv_beautifun_member_nativecart = 0x7f060065;
		public static final int tv_beauty_card = 0x7f0601bb;
		public static final int tv_beauty_clock_no_data = 0x7f060066;
		public static final int tv_beautifun_more = 0x7f060067;
		public static final int tv_beautifun_account = 0x7f060068;
		public static final int tv_beautifun_onoff = 0x7f060069;
		public static final int tv_beautifun_pushmsg = 0x7f06006a;
		public static final int tv_beautifun_warn = 0x7f06006b;
		public static final int tv_beautifun_set = 0x7f06006c;
		public static final int tv_beautifun_call = 0x7f06006d;
		public static final int tv_beautifun_grade = 0x7f06006e;
		public static final int tv_beautifun_clear = 0x7f06006f;
		public static final int tv_beautifun_check = 0x7f060070;
		public static final int tv_beautifun_share = 0x7f060071;
		public static final int tv_beautifun_exitlogin = 0x7f060072;
		public static final int tv_beautifun_id = 0x7f060073;
		
		public static final int tv_beauty_track_title = 0x7f060114;
		public static final int tv_beauty_track_reality_age = 0x7f060115;
		public static final int tv_beauty_track_skin_age = 0x7f060116;
		public static final int tv_beauty_track_comprehensive_conditions = 0x7f060117;
		public static final int tv_beauty_track_time = 0x7f060118;
		public static final int tv_beauty_track_skin_age_title = 0x7f060119;
		public static final int tv_beauty_track_professional_care = 0x7f06011a;
		public static final int tv_beauty_track_time_reset = 0x7f06011b;
		public static final int tv_beauty_track_yanjiaowen = 0x7f06011c;
		public static final int tv_beauty_track_falingwen = 0x7f06011d;
		public static final int tv_beauty_track_taitouwen = 0x7f06011e;
		public static final int tv_beauty_track_chuanziwen = 0x7f06011f;
		public static final int tv_beauty_track_maokong = 0x7f060120;
		public static final int tv_beauty_track_heiyanquan = 0x7f060121;
		public static final int tv_beauty_track_yandai = 0x7f060122;
		public static final int tv_beauty_track_fuse = 0x7f060123;
		public static final int tv_beauty_track_fuse_value = 0x7f060124;
		public static final int tv_beauty_track_status = 0x7f060125;
		public static final int tv_beauty_track_change = 0x7f060126;
		public static final int tv_beauty_track_start_time = 0x7f060127;
		public static final int tv_beauty_track_end_time = 0x7f060128;
		public static final int tv_beauty_track_time_select = 0x7f060129;
		public static final int tv_beauty_track_no_data = 0x7f06012a;
		public static final int tv_beauty_track_check = 0x7f06010e;
		public static final int tv_beauty_diary_skin_age = 0x7f060109;
		public static final int tv_beauty_diary_reality_age = 0x7f06010a;
		public static final int tv_blank_space = 0x7f06010d;
		
		public static final int tv_explain1 = 0x7f0600ff;
		public static final int tv_explain2 = 0x7f060100;
		public static final int tv_explain3 = 0x7f060101;
		public static final int tv_chat_util = 0x7f060102;
		public static final int tv_chat_group = 0x7f060103;
		public static final int tv_input_tip = 0x7f060104;
		public static final int tv_friend_group = 0x7f06012c;

		public static final int tv_bussniess_cloud_user = 0x7f0600a5;
		public static final int tv_bussniess_cloud_password = 0x7f0600a6;
		public static final int tv_bussniess_cloud_ok = 0x7f0600a7;
		public static final int tv_bussniess_cloud_cancel = 0x7f0600a8;

		public static final int tv_enterprise_cloud_title = 0x7f0600a2;
		public static final int tv_enterprise_cloud_communicate_tool = 0x7f0600aa;
		public static final int tv_enterprise_cloud_achievement = 0x7f0600ab;
		public static final int tv_enterprise_cloud_member_service = 0x7f0600ac;

		public static final int tv_beautiful_same_people_title = 0x7f06012d;
		public static final int tv_beautiful_same_people_my_friends = 0x7f06012f;
		public static final int tv_beautiful_same_people_friends_speak = 0x7f060130;
		public static final int tv_beautiful_same_people_activity = 0x7f060131;
		public static final int tv_beautiful_same_people_find_friends = 0x7f060132;

		public static final int tv_bussniess_adviser = 0x7f0600b1;

		public static final int tv_adviser = 0x7f0600bf;
		public static final int tv_staff = 0x7f0600c0;
		public static final int tv_adviser_detail = 0x7f0600c1;
		public static final int tv_adviser_detail_brief = 0x7f0600c2;
		public static final int tv_adviser_detail_today_sell = 0x7f0600c3;
		public static final int tv_adviser_detail_today_count = 0x7f0600c4;
		public static final int tv_adviser_detail_month_count = 0x7f0600c5;
		public static final int tv_adviser_detail_visit = 0x7f0600c6;
		public static final int tv_adviser_detail_today_browse = 0x7f0600c7;
		public static final int tv_adviser_detail_week_browse = 0x7f0600c8;
		public static final int tv_adviser_detail_month_browse = 0x7f0600c9;
		public static final int tv_adviser_detail_attention = 0x7f0600ca;
		public static final int tv_adviser_detail_order = 0x7f0600cb;
		public static final int tv_adviser_detail_open_card = 0x7f0600cc;
		public static final int tv_adviser_detail_sleep_card = 0x7f0600cd;
		public static final int tv_bussniess_home = 0x7f0600b0;
		public static final int tv_bussniess_same_people_message = 0x7f0600af;
		public static final int tv_bussniess_member_service = 0x7f0600b2;
		public static   final int tv_bussniess_detail=0x7f0600b3;
		public static   final int tv_bussniess_detail_brief=0x7f0600b4;
		public static   final int tv_bussniess_detail_today_sell=0x7f0600b5;
		public static   final int tv_bussniess_detail_today_count=0x7f0600b6;
		public static   final int tv_bussniess_detail_month_count=0x7f0600b7;
		public static   final int tv_bussniess_detail_visit=0x7f0600b8;
		public static   final int tv_bussniess_detail_today_browse=0x7f0600b9;
		public static   final int tv_bussniess_detail_week_browse=0x7f0600ba;
		public static   final int tv_bussniess_detail_month_browse=0x7f0600bb;
		public static   final int tv_bussniess_detail_attention=0x7f0600bc;
		public static   final int tv_bussniess_detail_order=0x7f0600bd;
		public static   final int tv_bussniess_detail_grade=0x7f0600be;

		public static   final int tv_member_message=0x7f0600ae;
		public static   final int tv_member_num=0x7f0600cf;
		public static   final int tv_member_num1=0x7f0600d0;
		public static   final int tv_member_dynamic=0x7f0600ce;
		public static   final int tv_member_lose=0x7f0600d3;
		public static   final int tv_member_sleep=0x7f0600d1;
		public static   final int tv_member_month=0x7f0600d2;
		public static   final int tv_member_today_add=0x7f0600d4;
		public static   final int tv_member_sweek_add=0x7f0600d5;
		public static   final int tv_member_action=0x7f0600d6;
		public static   final int tv_member_project=0x7f0600d7;
		public static   final int tv_member_expense=0x7f0600d8;
		public static   final int tv_member_average=0x7f0600d9;
		public static   final int tv_member_list_service=0x7f0600da;
		public static   final int tv_member_list_zoetic=0x7f0600db;
		public static   final int tv_member_list_sleep=0x7f0600dc;
		public static   final int tv_member_list_order=0x7f0600dd;
		public static   final int tv_select_way=0x7f060093;
		public static   final int tv_member_zoetic_remark=0x7f0600f1;

		public static   final int tv_member_project_end=0x7f0600f7;
		public static   final int tv_member_project_count=0x7f0600f8;
		public static   final int tv_member_project_convert=0x7f0600f9;
		public static   final int tv_member_project_expense=0x7f0600fa;
		public static   final int tv_member_project_average=0x7f0600fb;

		public static   final int tv_member_sleep_register=0x7f0600f2;
		public static   final int tv_member_sleep_formerly=0x7f0600f3;
		public static   final int tv_member_sleep_formerly_=0x7f0600f4;
		public static   final int tv_member_sleep_consult=0x7f0600f5;
		public static   final int tv_member_sleep_visit=0x7f0600f6;

		public static   final int tl_order=0x7f0600de;
		public static   final int tl_order_next=0x7f0600e0;
		public static   final int tv_select_date=0x7f0600e4;
		public static   final int tv_select_time=0x7f0600e5;
		public static   final int tl_order_unset=0x7f0600e1;
		public static   final int tv_warn_time=0x7f0600e3;
		public static   final int tv_updata_complete=0x7f0600e6;
		public static   final int tv_updata_error=0x7f0600e7;

		public static   final int tv_member_zoetic_count=0x7f0600e8;
		public static   final int tv_member_zoetic_name=0x7f0600e9;
		public static   final int tv_member_zoetic_phone=0x7f0600eb;
		public static   final int tv_member_zoetic_age=0x7f0600ea;
		public static   final int tv_member_zoetic_consume=0x7f0600ec;
		public static   final int tv_member_zoetic_residue_time=0x7f0600ee;
		public static   final int tv_member_zoetic_residue_num=0x7f0600ef;
		public static   final int tv_member_zoetic_start_time=0x7f0600ed;
		public static   final int tv_member_zoetic_next_time=0x7f0600f0;


		public static final int   tv_pepole_info= 0x7f06007d;
		public static final int tv_info_icoset = 0x7f06007e;
		public static final int tv_info_name = 0x7f06007f;
		public static final int tv_info_id = 0x7f060080;
		public static final int tv_info_sex = 0x7f060081;
		public static final int tv_info_addr = 0x7f060082;
		public static final int tv_info_change_psw = 0x7f060084;
		public static final int tv_info_psw = 0x7f060083;
		public static final int tv_info_bind = 0x7f060085;
		public static final int tv_info_xilan = 0x7f060086;
		public static final int tv_info_tencent = 0x7f060087;
		public static final int tv_info_qq = 0x7f060088;
		public static final int tv_info_sign = 0x7f060089;
		public static final int tv_info_alter_psw = 0x7f06008a;
		public static final int tv_info_alter_sign = 0x7f06008b;
		public static final int tv_info_alter_name = 0x7f06008c;
		public static final int tv_version = 0x7f06008d;
		public static final int tv_info_man = 0x7f060090;
		public static final int tv_info_woman = 0x7f060091;
		public static final int tv_info_updata_error = 0x7f060092;
		

		public static final int tv_exitlogin_complete = 0x7f06007a;
		
		public static final int tv_is_clear_cache = 0x7f06007c;
		public static final int tv_onoff_error = 0x7f06007b;
		public static final int tv_ok = 0x7f060076;
		public static final int tv_cancel = 0x7f060077;
		public static final int tv_no_update = 0x7f060078;
		public static final int tv_prompt = 0x7f060079;
		public static final int tv_update = 0x7f060075;
		public static final int tv_update_title = 0x7f060074;
		public static final int tv_old_pwd = 0x7f060099;
		public static final int tv_new_pwd = 0x7f06009a;
		public static final int tv_renew_pwd = 0x7f06009b;
		public static final int tv_null_pwd = 0x7f06009c;
		public static final int tv_renew_notsame_pwd = 0x7f06009d;
		public static final int tv_info_alter_psw_error = 0x7f06009e;
		public static final int tv_info_alter_psw_unerror = 0x7f06009f;
		public static final int  tv_info_alter_psw_compleate= 0x7f0600a0;
		public static final int tv_info_alter_pwd_six_error = 0x7f0600a1;
		
		public static final int tv_who_create = 0x7f06013b;
		public static final int tv_created_activities = 0x7f060140;
		public static final int  tv_joined_activities= 0x7f06013f;
		
		public static final int tip_activity_name_cannot_be_empty = 0x7f060160;
		public static final int tip_activity_time_cannot_be_empty = 0x7f060161;
		public static final int tip_activity_address_cannot_be_empty = 0x7f060162;
		public static final int tip_activity_contacts_cannot_be_empty = 0x7f060163;
		public static final int tip_activity_telephone_cannot_be_empty = 0x7f060164;
		public static final int tip_activity_introduce_cannot_be_empty = 0x7f060165;
		public static final int tv_creat_activities = 0x7f060142;
		public static final int tv_my_activities = 0x7f060141;
		
		public static final int tv_activities_details_title = 0x7f060147;//活动详情标题
		public static final int tv_activities_details_edit = 0x7f060148;//修改
		public static final int tv_activities_details_join = 0x7f060149;//参加
		public static final int tv_activity_name_of_details = 0x7f06014a;//活动名称
		public static final int tv_activity_time_of_details = 0x7f06014b;//活动时间
		public static final int tv_activity_deadline_time_of_details = 0x7f06014c;//活动截止时间
		public static final int tv_activity_deadline_of_details = 0x7f06014d;//截止日期
		public static final int tv_activity_address_of_details = 0x7f06014e;//活动地址
		public static final int tv_activity_contacts_of_details = 0x7f06014f;//联系人
		public static final int tv_activity_telephone_of_details = 0x7f060150;//电话
		public static final int tv_activity_introduce_of_details = 0x7f060151;//活动简介
		public static final int tv_activity_ending_of_details = 0x7f060153;//活动状态 进行中
		public static final int tv_activity_ended_of_details = 0x7f060152;//活动状态 已结束
		public static final int to_be_ending = 0x7f060139;
		public static final int tip_of_no_created_activity = 0x7f060146;
		public static final int tip_of_no_joined_activity = 0x7f060145;
		
		
		public static final int tip_no_net = 0x7f060166;
		public static final int tip_error = 0x7f060157;
		public static final int tip_no_friends_message = 0x7f06017e;
		public static final int tip_no_friends_add = 0x7f06017f;
		public static final int tip_no_friends_share = 0x7f060180;
		public static final int tip_no_friends_near = 0x7f060181;
		
		public static final int tv_beautiful_same_people_message = 0x7f06012e;
		public static final int tv_beautiful_cloud_bussniess_user = 0x7f0600a3;
		public static final int tv_beautiful_cloud_bussniess_user_title = 0x7f0600a4;
		
		public static final int tip_cancel_fail = 0x7f060156;
		public static final int tip_cancel_success = 0x7f060155;
		public static final int tip_cancel_activity_dialog = 0x7f06015a;
		public static final int tv_buy_number = 0x7f0601b0;
		
		public static final int tv_address_default = 0x7f0601cc;
		public static final int tv_pay = 0x7f0601c5;
		public static final int tv_total_price = 0x7f0601c4;
		public static final int tv_product = 0x7f0601bc;
		public static final int tv_shoppingcart = 0x7f0601c3;
		public static final int tv_shoppincart_num = 0x7f0601c7;
		public static final int tv_shoppincart_total_price = 0x7f0601c8;
		public static final int tv_sale_num_hint = 0x7f0601c2;
		public static final int tv_all = 0x7f0601ba;
		public static final int tv_company_summary = 0x7f0601b3;
		public static final int tv_company_summary_hint = 0x7f0601b4;
		public static final int tv_choose_product = 0x7f0601b5;
		public static final int tv_order_consultant = 0x7f0601b6;
		public static final int tv_filter = 0x7f0601b7;
		public static final int tv_choose_region = 0x7f0601b8;
		public static final int tv_choose_type = 0x7f0601b9;

		public static final int tv_newsalo = 0x7f060184;
		public static final int tv_my_cont = 0x7f060182;
		public static final int tv_new_cont = 0x7f060183;
		public static final int tv_address = 0x7f060185;
		public static final int tv_talk = 0x7f060186;
		public static final int tv_mapmode = 0x7f060187;
		public static final int tv_findnewproject = 0x7f060188;
		
		public static final int tv_cont_introduce = 0x7f060189;
		public static final int tv_cont_list= 0x7f06018a;
		public static final int tv_projcet = 0x7f06018b;
		public static final int tv_frequency = 0x7f06018c;
		public static final int tv_project_meirongy_introduce = 0x7f06018d;
		
		public static final int tv_beauty_progress_title = 0x7f06018e;
		public static final int tv_beauty_time_recond = 0x7f06018f;
		public static final int tv_beauty_test_result_detail = 0x7f060190;
		public static final int tv_beauty_test_result_no = 0x7f060191;
		public static final int tv_beauty_test_result_first = 0x7f060192;
		public static final int tv_beauty_test_result_second = 0x7f060193;
		public static final int tv_beauty_test_result_three = 0x7f060194;
		public static final int tv_beauty_test_result_four = 0x7f060195;
		public static final int tv_beauty_test_result_write = 0x7f060196;
		public static final int tv_beauty_test_recent_change = 0x7f060197;
		public static final int tv_beauty_test_result_write_title = 0x7f060198;
		public static final int tv_beauty_write_mianmo = 0x7f060199;
		public static final int tv_beauty_write_shangfushui = 0x7f06019a;
		public static final int tv_beauty_write_shuimianmianmo = 0x7f06019b;
		public static final int tv_beauty_write_baoshijinghua = 0x7f06019c;
		public static final int tv_beauty_write_hint = 0x7f06019d;
		public static final int tv_beauty_write_suixnji_hint = 0x7f06019e;
		public static final int tv_beauty_write_save = 0x7f06019f;
		public static final int tv_beauty_huli_adice = 0x7f0601a0;
		public static final int tv_beauty_profession_adice = 0x7f0601a1;
		public static final int tv_beauty_project_huli = 0x7f0601a2;
		public static final int tv_beauty_profession_adice_title = 0x7f0601a3;
		public static final int tv_title_detail = 0x7f0601a4;
		public static final int tv_title_product_contrast = 0x7f0601a5;
		public static final int tv_comment = 0x7f0601a8;
		
		public static final int   tv_coupon= 0x7f0601d2;
		
		public static final int tv_rmb = 0x7f0601e1;
		public static final int total_feeHint = 0x7f0601e7;
		
		public static final int tv_pay_online = 0x7f0601de;
		public static final int tv_pay_arrive = 0x7f0601df;
		
		public static final int tv_collection = 0x7f0601d3;
		public static final int tv_collection_beauty_read = 0x7f0601d7;
		public static final int tv_search_collection = 0x7f0601d8;
		public static final int tv_salon_collection = 0x7f0601d9;
		public static final int tv_salon_collection_num = 0x7f0601da;
		public static final int tv_title_detail_content = 0x7f0601db;
		
		public static final int tv_address_info = 0x7f0601c9;
		public static final int tv_address_name_hint = 0x7f0601ca;
		public static final int tv_address_hint = 0x7f0601cb;
		public static final int tv_add_address = 0x7f0601ce;
		public static final int tv_province = 0x7f0601cf;
		public static final int tv_city = 0x7f0601d0;

		public static final int tv_address_info_hint = 0x7f0601e0 ;
		public static final int tv_area = 0x7f0601d1 ;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;

		public static final int AppTheme = 0x7f070001;
		
		public static final int login_button = 0x7f070002;
		
		public static final int styles_button_big = 0x7f070003;
		
		public static final int Custom_RatingBar = 0x7f070004;

		public static final int ProgressBar_Mini = 0x7f070005;

		public static final int dialog_style = 0x7f070006;
		public static final int AlertDialog = 0x7f070007;
	}

	public static final class styleable {
		public static final int[] CustomListView = { 0x7f010006,
				0x7f010007, 0x7f010008 };
		public static final int CustomListView_head_refresh_view_state1 = 0;
		public static final int CustomListView_more_view_state1 = 1;
		public static final int CustomListView_auto_load_more1 = 2;

		public static final int[] RefreshListView = { 0x7f010009,
				0x7f01000a, 0x7f01000b,
				0x7f01000c };
		public static final int RefreshListView_head_refresh_view_state = 0;
		public static final int RefreshListView_more_view_state = 1;
		public static final int RefreshListView_auto_load_more = 2;
		public static final int RefreshListView_use_more_view = 3;

		public static final int[] ToolBar = { 0x7f01000d };
		public static final int ToolBar_itemWidth = 0;

		public static final int[] RoundAngleImageView = {
				0x7f01000e, 0x7f01000f };
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int RoundAngleImageView_roundHeight = 1;

		public static final int[] CTextView = { 0x7f010010,
				0x7f010011 };
		public static final int CTextView_cmaxLines = 0;
		public static final int CTextView_clineSpacingExtra = 1;

		public static final int[] FlowIndicator = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005 };
		public static final int FlowIndicator_count = 0;
		public static final int FlowIndicator_space = 1;
		public static final int FlowIndicator_point_size = 2;
		public static final int FlowIndicator_point_seleted_color = 3;
		public static final int FlowIndicator_point_normal_color = 4;
		public static final int FlowIndicator_point_radius = 5;
	}
}
