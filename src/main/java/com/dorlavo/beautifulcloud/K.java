/*
 * Holds string keys, grouped into nested static classes, that the rest of the program uses to read
 * and write keyed values. Going by the groups' own comments, data holds keys for values handed
 * between screens, local a province/city/area lookup, other chat-record and message formats,
 * notify notification payloads, bean fields read from network replies, and request fields sent to
 * the server. There are no methods and no state beyond the constants, so callers depend only on
 * each string matching what the other side writes or expects. Several nested classes extend others
 * purely to reuse their static keys, so a key can be reached through the subclass name. The suffix
 * on a name (_s, _i, _jo, _ja, _b and so on) is part of the identifier only: every value is a
 * plain String, and nothing here checks the type the suffix suggests.
 */
package com.dorlavo.beautifulcloud;

/**
 * K is final and has no instance members, so it serves only as a namespace reached by qualified
 * names such as K.bean.Login.bToken_s. Importing two groups that both declare a class with the
 * same simple name makes that name ambiguous; CityList, for example, exists under data, bean and
 * request.
 */
public final class K {

	// 接收外部消息key
	public static final class data {

		// 发送纯文本消息
		public static final class BeautyCloudChat {
			/**
			 * Unlike the three keys below, whose values repeat their own constant names, this one
			 * holds the short string "msg". Renaming the constant leaves the key unchanged, while
			 * editing the string changes what every reader and writer must use.
			 */
			public static final String src_msg_s = "msg";
			/**
			 * These friend id, name and icon strings are identical to the ones in QiyeChat. A
			 * value put under BeautyCloudChat.src_FriendId_s is therefore found by a lookup with
			 * QiyeChat.src_FriendId_s, and the reverse also holds.
			 */
			public static final String src_FriendId_s = "src_FriendId_s";
			public static final String src_FriendName_s = "src_FriendName_s";
			public static final String src_FriendIcon_s = "src_FriendIcon_s";
		}

		// 企业云界面
		public static final class CompanyCloud {

		}

		// 群聊
		public static final class GroupChat {
			// 成员数据
			public static final String srcEmployees_ja = "srcEmployees_ja";
		}

		// 企业云服务
		public static final class MemberService {

		}

		/**
		 * "id" and "name" are also the values of OrderList.src_id_s, ActiveMember.src_id_s,
		 * productDetail.id_s and others in this group. Two of these classes therefore cannot share
		 * one keyed container without their entries landing on the same key.
		 */
		public static final class FormerlyProject {
			public static final String src_id_s = "id";
			public static final String src_name_s = "name";
		}

		/**
		 * This empty holder is distinct from the bean and request classes of the same simple name,
		 * which do declare keys, so code must qualify MemberDynamic with its group to pick the
		 * right one.
		 */
		public static final class MemberDynamic {

		}

		public static final class EveryConsumeChange {

		}

		public static final class ConsumeRedianProject {

		}

		// 客户动态
		public static final class ActiveMember {
			/**
			 * ActiveMember and SleepMember both use "id" for their single key, so the constant
			 * chosen only documents intent; either one resolves to the same string.
			 */
			public static final String src_id_s = "id";
		}

		// 睡眠会员
		public static final class SleepMember {
			public static final String src_id_s = "id";
		}

		// 改约时间
		public static final class ChangeYuyueTime {
			public static final String src_name_s = "name";
			/**
			 * The value "uid" is a plain string key. The _i suffix marks intent only, and nothing
			 * here restricts what is stored under it.
			 */
			public static final String src_uid_i = "uid";
			/**
			 * The capital L matters. "orderList" is a different string from the lowercase
			 * "orderlist" held by bean.MyOrderList.orderlist_ja, so the two constants are not
			 * interchangeable.
			 */
			public static final String src_orderlist_jo = "orderList";
		}

		public static final class ChangeAppointment {
		}

		public static final class CityList {
		}

		public static final class SetTime {
		}

		// 我的项目
		public static final class MyHuliXiangmu {
			public static final String nurseSettingRemindId_s = "nurseSettingRemindId";
		}

		// 我的服务
		public static final class MyGuwen {
		}

		// 跟换新的美丽顾问
		public static final class FindNewGuwen {
			/**
			 * The value repeats the constant's own name, "title_name", and this constant carries
			 * no type suffix, unlike most others in this group.
			 */
			public static final String title_name = "title_name";
		}

		// 护理过程
		public static final class HuliRecord {
		}

		// 美丽顾问登录时可以选择下次进入哪个界面
		public static final class GuwenLogin {
			/**
			 * GuwenLogin, register and login all map their skip-page constant to the same
			 * "skipPageName" string. A value written under any one of the three is read back by
			 * the other two.
			 */
			public static final String srcSkipPageName_s = "skipPageName";
		}

		// 预约名单
		public static final class OrderList {
			public static final String src_id_s = "id";
			public static final String src_name_s = "name";
			/**
			 * The value "order_type" keeps its underscore while most keys in this group are camel
			 * case, so the string must match exactly wherever it is read.
			 */
			public static final String src_order_type_i = "order_type";
		}

		// 绩效
		public static final class PerformanceShow {
		}

		// 绩效详情
		public static final class PerformanceDetail {
			/**
			 * This value is "src_Id_i" with a capital I, while projectDetail.src_id_i holds "id".
			 * The two same-named constants in different classes are not interchangeable.
			 */
			public static final String src_id_i = "src_Id_i";
		}

		// 美丽顾问的联盟信息
		public static final class GuwenList {
		}

		// 美丽顾问基本信息
		public static final class GuwenInfo {
		}

		// 美丽顾问业绩
		public static final class GuwenPerformance {
		}

		public static final class startCamara {
		}

		// 肌肤检测登录界面
		public static final class skinTestMain {
			public static final String birthday_s = "birthday";
			/**
			 * skinTestMain.type_i, search.type_i, productDetail.type_i, searchResult.type_i,
			 * MapModel.type_i and filter.type_i all hold "type". Only the enclosing class tells
			 * those uses apart.
			 */
			public static final String type_i = "type";
			/**
			 * This constant has no type suffix, and its value is the all-lowercase
			 * "comefromxiangce" rather than the camel-case name.
			 */
			public static final String bComeFromXiangce = "comefromxiangce";
		}

		// 肤质类型部位选择界面
		public static final class skinZhuangtai {

		}

		// 肤色测试拍照界面
		public static final class SkinColorTestCourse {
			/**
			 * SkinColorTestCourse and SkinTestCourse both declare srcDiaryId_i as "diaryId", so
			 * the diary id sits under the same key whichever of the two classes the caller names.
			 */
			public static final String srcDiaryId_i = "diaryId";
		}

		// 肤色测试操作指南界面
		public static final class skinColorGuide {
		}

		// 肌肤检测拍照界面
		public static final class skinTestCamara {
		}

		// 肤色测试结果界面
		public static final class skinColorTestResult {
			/**
			 * The _array suffix appears only here, and the stored key is "imageByte", without the
			 * suffix.
			 */
			public static final String imageByte_array = "imageByte";
		}

		// 肤色测试结果建议界面
		public static final class detailAdvice {
		}

		// 肌肤测试结果查看项目列表
		public static final class projectDetail {
			public static final String src_id_i = "id";
			/**
			 * ids_s ("ids") sits next to src_id_i ("id"). The two differ by one letter, so a
			 * retyped raw string with that letter dropped reads the other entry.
			 */
			public static final String ids_s = "ids";
		}

		// 肌肤测试结果界面
		public static final class skinTestResult {
		}

		// 分享皮肤测试结果到朋友圈
		public static final class freshThing {
		}

		// 肌肤测试过程详解
		public static final class SkinTestCourse {
			public static final String srcDiaryId_i = "diaryId";
		}

		// 肤色测试过程详解
		public static final class skinTestGuide {
		}

		public static final class skinTestJianyi {
			public static final String srcLevel_i = "level";
			/**
			 * The two keys of skinTestJianyi, "level" and "resultType", are not used by any other
			 * class in this group.
			 */
			public static final String srcResultType_i = "resultType";
		}

		// 自己的美丽云
		public static final class MyMengyou {
		}

		// 主页
		public static final class main {
			/**
			 * The value is "citys", which is not the "cities" string held by other.city.cities_ja,
			 * so the two constants name different keys.
			 */
			public static final String ls_cityLs = "citys";
		}

		// 注册界面
		public static final class register {
			public static final String srcSkipPageName_s = "skipPageName";
		}

		// 登录界面
		public static final class login {
			public static final String srcSkipPageName_s = "skipPageName";
		}

		public static final class search {
			public static final String type_i = "type";
		}

		// 查找项目或者商品详细信息
		public static final class proDetail extends productContrastList {
		}

		// 查看商品列表
		public static final class product extends beautyCardProduct {

		}

		// 进入商品或者项目详细信息
		public static class productContrastList extends productDetail {
			/**
			 * productContrastList is non-final because proDetail extends it. It adds this one key
			 * on top of productDetail's id_s and type_i, exposing three keys in all.
			 */
			public static final String meizhuangwuid_s = "meizhuangwuid";
		}

		// 查找项目或者商品详细信息
		public static class productDetail {
			/**
			 * productDetail is non-final because productContrastList extends it, which also makes
			 * these two keys visible through proDetail.
			 */
			public static final String id_s = "id";
			public static final String type_i = "type";
		}

		// 显示美容卡产品列表属性
		public static class beautyCardProduct {
			/**
			 * beautyCardProduct is non-final so that product can extend it and reuse these three
			 * keys under its own name.
			 */
			public static final String categoryId_s = "categoryId";
			public static final String categoryName_s = "categoryName";
			public static final String hasCity_b = "hasCity";
		}

		public static final class BeautyTongmeng {

		}

		// 查找商品结果界面
		public static final class searchResult {
			/**
			 * searchResult and searchCollectionResult hold the same two strings, "searchKey" and
			 * "type", but name the second differently: type_i here and searchType_i there. Code
			 * that switches between the classes must also switch the field name.
			 */
			public static final String searchKey_s = "searchKey";
			public static final String type_i = "type";
		}

		// 查找商品结果界面
		public static final class searchCollectionResult {
			public static final String searchKey_s = "searchKey";
			public static final String searchType_i = "type";
		}

		// 美容咨询界面
		public static final class beautyNewPlan {
		}
		
		// 同盟互动详细信息
		public static final class beautyNewPlanDetail {
			/**
			 * Unlike the rest of the file, these three fields are static but not final. They are
			 * read at run time rather than inlined, cannot be used as switch case labels, and any
			 * assignment anywhere changes the key for every reader.
			 */
			public static String id_s = "id";
			public static String type_i = "type";
			public static String url_s = "url";
		}

		// 美容资讯界面
		public static final class beautyNewPlanFocusDetail {
			/**
			 * The value keeps the _s suffix, "srcUrl_s", so it is a different key from a plain
			 * "srcUrl".
			 */
			public static final String srcUrl_s = "srcUrl_s";
		}

		// 同盟互动列表界面
		public static final class TongmengHuodong {
			/**
			 * activityType, viewType and cityId are camel-case strings, and none of them is reused
			 * elsewhere in the data group.
			 */
			public static final String activityType_i = "activityType";
			public static final String viewType_i = "viewType";
			public static final String cityId_s = "cityId";
		}

		// 美丽日记详细信息
		public static final class beautyDetail {
			/**
			 * The _jo suffix is in the name only; the stored key is "detail".
			 */
			public static final String detail_jo = "detail";
		}

		// 护理课程详细信息
		public static final class courseDetail {
			public static final String detailUrl_s = "detailUrl";
		}

		// 美丽云并行主页
		public static final class beautifulMain {

		}

		// 订单结算成功界面
		public static final class DoOrderSuccessActivity {
			/**
			 * DoOrderSuccessActivity.data_jo and imageSetActivity.data_jo both hold "data", so
			 * either constant addresses the same entry.
			 */
			public static final String data_jo = "data";
		}

		public static final class DiscountCoupon {
			/**
			 * This value is "ticketid_s" with the suffix, whereas bean.ticketObject.ticketid_s and
			 * bean.youhuiObject.ticketid_s hold plain "ticketid". The constants share a name but
			 * not a value.
			 */
			public static final String ticketid_s = "ticketid_s";
			/**
			 * src_imageurl_s holds "imageurl" with no src_ prefix, so the prefix in the constant
			 * name does not carry into the key.
			 */
			public static final String src_imageurl_s = "imageurl";
		}

		public static final class selectCity {
			public static final String pageType_i = "pageType";
		}

		public static final class BeautySalonIntroduce {
			/**
			 * The value repeats the constant name including its suffix, "detile_s", rather than
			 * dropping it as most keys here do.
			 */
			public static final String detile_s = "detile_s";
		}

		public static final class MapModel {
			public static final String type_i = "type";
			/**
			 * MapModel pairs "type" with "map_ja", and only the second keeps its suffix in the
			 * value.
			 */
			public static final String map_ja = "map_ja";
		}

		// 基本信息
		public static final class BaseInfo {
		}

		// 美护中心
		public static final class BeautyGift {
		}

		// 大美日记
		public static final class BeautyDiary {
		}

		// 会员卡
		public static final class BeautyMemberCard {
		}

		// 评分
		public static final class BeautyScore {
		}

		// 足迹
		public static final class BeautyTrack {
			/**
			 * The value "diaryCount" drops both the src prefix and the Tag part of the constant
			 * name.
			 */
			public static final String srcDiaryCountTag_i = "diaryCount";
		}

		// 美容时钟闹钟
		public static final class BeautyClock {
			/**
			 * Each BeautyClock value is its constant name minus the type suffix;
			 * beautyClockIsNeed_i, for example, holds "beautyClockIsNeed".
			 */
			public static final String beautyClockId_s = "beautyClockId";
			public static final String beautyClockName_s = "beautyClockName";
			public static final String beautyClockTime_s = "beautyClockTime";
			public static final String beautyClockIsNeed_i = "beautyClockIsNeed";
			public static final String beautyClockWay_i = "beautyClockWay";
		}

		// 地区列表
		public static final class areaList {
			public static final String province_jo = "province";
			public static final String city_jo = "city";
			/**
			 * areaList, provinceList and city all use "addressEditType" for this key, so a value
			 * set under one class's constant is found under the others'.
			 */
			public static final String addressEditType_i = "addressEditType";
		}

		// 地区列表
		public static final class provinceList {
			public static final String addressEditType_i = "addressEditType";
		}

		// 地区列表
		public static final class city {
			/**
			 * city repeats areaList's "province" key but not its "city" key.
			 */
			public static final String province_jo = "province";
			public static final String addressEditType_i = "addressEditType";
		}

		// 添加地址
		public static class addAddress {
			/**
			 * addAddress is non-final because editAddress extends it. Its three keys are reachable
			 * as editAddress.province_jo, editAddress.city_jo and editAddress.area_jo.
			 */
			public static final String province_jo = "province";
			public static final String city_jo = "city";
			public static final String area_jo = "area";
		}

		// 编辑地址
		public static final class editAddress extends addAddress {
			/**
			 * With the inherited keys, editAddress exposes four: "province", "city", "area" and
			 * this "address".
			 */
			public static final String address_jo = "address";
		}

		// 地址列表
		public static final class addressEdit {
			/**
			 * addressEdit.address_ja and editAddress.address_jo hold the same string "address"
			 * despite their different suffixes, so they address one and the same entry.
			 */
			public static final String address_ja = "address";
		}

		// 订单确认
		public static final class docomfirm {
			/**
			 * The value is the full string "DoConfirmOrderActivity", while its sibling below keeps
			 * the _i suffix in its value.
			 */
			public static final String DoConfirmOrderActivity_jo = "DoConfirmOrderActivity";
			public static final String DoConfirmOrderType_i = "DoConfirmOrderType_i";
		}

		// 修改密码
		public static final class changePassword {
		}

		// 选择顾问
		public static final class chooseGuwen {
		}

		public static final class orderConsultantDetail {
			public static final String consultantId_s = "consultantId";
		}

		public static final class orderConsultant {
			/**
			 * "ordernumber" is also the value of bean.orderObject.ordernumber_s and of several
			 * request classes' ordernumber_s, so the same string crosses all three groups.
			 */
			public static final String ordernumber_s = "ordernumber";
		}

		// 美丽云聊天
		public static final class QiyeChat {
			public static final String src_FriendId_s = "src_FriendId_s";
			public static final String src_FriendName_s = "src_FriendName_s";
			public static final String src_FriendIcon_s = "src_FriendIcon_s";
			/**
			 * QiyeChat repeats BeautyCloudChat's three friend keys exactly and adds this fourth,
			 * which, like them, keeps its suffix in the value.
			 */
			public static final String src_type_i = "src_type_i";
		}

		// 美丽云搜索界面
		public static final class FindMengyou {
		}

		// 美丽云搜索结果界面
		public static final class FindMengyouList {
			/**
			 * bType_i holds "bType" and eGuanjiazi_s holds "eGuanjiazi", the full names. These are
			 * not the single letters "b" and "e" that request.FindAdorableFriend uses for its
			 * similarly named keys.
			 */
			public static final String bType_i = "bType";
			public static final String eGuanjiazi_s = "eGuanjiazi";
		}

		public static final class MengyouShuo {

		}

		public static final class MengyouMessage {

		}

		public static final class MengyouInfo {
			/**
			 * Go by the values: this id key is "mengyouId", while the one below is "menyouInfo",
			 * so the two do not share a spelling.
			 */
			public static final String menyouId_s = "mengyouId";
			public static final String menyouInfo_ja = "menyouInfo";
		}

		// 图集
		public static final class bigImage {
			public static final String images_a = "images";
			/**
			 * The value "cid" is unrelated to the constant name, so only the constant ties this
			 * key to its use.
			 */
			public static final String currentImage_i = "cid";
		}

		// 项目详情
		public static final class pinglun {
			public static final String pinglun_item_jo = "pinglun_item";
		}

		// 订单详情
		public static final class orderdetil {
			/**
			 * This constant has no type suffix, and its value is its own name, "doorderdetil".
			 */
			public static final String doorderdetil = "doorderdetil";
		}

		// 定单评价成功界面
		public static final class ordercomplete {
			/**
			 * The value keeps the _jo suffix, "completeData_jo", so a plain "completeData" lookup
			 * would miss it.
			 */
			public static final String completeData_jo = "completeData_jo";
		}

		// 分享
		public static final class publishFriendsSayActivity {
			public static final String imagePath = "imagePath";
		}

		// 云生活主界面
		public static final class CommunicateTool {

		}

		// 显示大图
		public static final class imageSetActivity {
			public static final String data_jo = "data";
		}

		public static final class BeautyProjectDetail {
		}

		public static final class BeautySalonInfo {
			/**
			 * BeautySalonInfo mixes styles. grade_ja, guwenlis_ja, jigouid_s and meirongyuan_jo
			 * keep their suffixes in the value, while meirongyuanId has no suffix at all.
			 */
			public static final String grade_ja = "grade_ja";
			public static final String guwenlis_ja = "guwenlis_ja";
			public static final String jigouid_s = "jigouid_s";
			public static final String meirongyuanId = "meirongyuanId";
			public static final String meirongyuan_jo = "meirongyuan_jo";
		}

		public static final class HuodongDetail {
			/**
			 * The first two HuodongDetail values start with a capital letter,
			 * "ActivityDeadlineTime" and "ActivityStartTime", and the rest with lowercase, so each
			 * must be matched exactly.
			 */
			public static final String ActivityDeadlineTime_s = "ActivityDeadlineTime";
			public static final String ActivityStartTime_s = "ActivityStartTime";
			public static final String aHuodongObject_jo = "aHuodongObject";
			public static final String activityId_s = "activityId";
			public static final String isCreateOrEdit_i = "isCreateOrEdit";
		}

		public static final class LiaochenXuyue {
		}

		public static final class More {
		}

		public static final class PersonalInfo {
		}

		public static final class filter {
			/**
			 * filter.city_s ("city") is the same string as areaList.city_jo and
			 * addAddress.city_jo. The same key therefore means different things depending on the
			 * enclosing class.
			 */
			public static final String city_s = "city";
			public static final String type_i = "type";
		}
	}

	public static final class local {
		/**
		 * local forms a small hierarchy: province extends areaObject, province.city extends
		 * cityObject, which itself extends areaObject, and cityObject.area extends areaObject.
		 * Every level therefore answers to id_s ("ID") and name_s ("Name"), and province and
		 * cityObject each add one more key.
		 */
		public static final class province extends areaObject {
			/**
			 * The capitalized "City" differs from the lowercase "city" keys in the data and other
			 * groups, so only this constant fits at the province level.
			 */
			public static final String city_ja = "City";

			/**
			 * province.city declares nothing itself. province.city.area_ja resolves to
			 * cityObject's "Area" and province.city.id_s to "ID", so K.local.province.city reaches
			 * every key needed one level down.
			 */
			public static final class city extends cityObject {

			}
		}

		public static class cityObject extends areaObject {
			/**
			 * cityObject is non-final because province.city extends it. Through areaObject it
			 * exposes "ID" and "Name" besides this capitalized "Area".
			 */
			public static final String area_ja = "Area";

			/**
			 * area adds nothing to areaObject, so K.local.province.city.area.name_s still resolves
			 * to "Name".
			 */
			public static final class area extends areaObject {
			}
		}

		public static class areaObject {
			/**
			 * areaObject is non-final because province, cityObject and cityObject.area all extend
			 * it. Changing "ID" or "Name" here changes the key at every level at once.
			 */
			public static final String id_s = "ID";
			public static final String name_s = "Name";
		}
	}

	// 本地key
	public static final class other {

		public static final class city {
			/**
			 * other.city.cities_ja holds "cities", which is distinct from data.main.ls_cityLs
			 * ("citys").
			 */
			public static final String cities_ja = "cities";

			/**
			 * This "name" key is the same string as several data keys, such as
			 * FormerlyProject.src_name_s and OrderList.src_name_s.
			 */
			public static final String name_s = "name";
		}

		// 聊天记录格式key
		public static final class system {
			/**
			 * Most values in other.system are the constant name without its suffix; muserid_s, for
			 * example, holds "muserid". The exceptions are mid_i, which holds "id", and mtype_s,
			 * which holds "type".
			 */
			public static final String mid_i = "id";
			public static final String muserid_s = "muserid";
			public static final String mchattoid_s = "mchattoid";
			public static final String mcount_i = "mcount";
			public static final String mtype_s = "type";
			public static final String mrecord_s = "mrecord";
			public static final String mtime_s = "mtime";
			public static final String mstate_i = "mstate";
		}

		// 图片消息所带参数
		public static final class imgMsgFormat {
			/**
			 * thumbImgUrl_s and srcImgUrl_s hold the short strings "thumb" and "img", not their
			 * constant names.
			 */
			public static final String thumbImgUrl_s = "thumb";
			public static final String srcImgUrl_s = "img";
		}

		// 录音信息格式
		public static final class voiceMsgFormat {
			/**
			 * The value "Voice" starts with a capital V, unlike "time" below, and must be matched
			 * exactly.
			 */
			public static final String voiceUrl_s = "Voice";
			public static final String time_i = "time";
		}
	}

	// 发送到通知的信息key
	public static final class notify {
		// 聊天记录所带参数
		public static final class ChatEntity {
			/**
			 * Most ChatEntity values are the constant name without its suffix. The exceptions are
			 * msid_i, which holds "msgid", and bigUrl_s, which keeps its suffix as "bigUrl_s".
			 */
			public static final String id_i = "id";
			public static final String msid_i = "msgid";
			public static final String session_s = "session";
			public static final String groupId_s = "groupId";
			public static final String step_i = "step";
			public static final String fromId_s = "fromId";
			public static final String name_s = "name";
			public static final String content_s = "content";
			/**
			 * timestamp_l is the only _l constant in this file, and its value is plain
			 * "timestamp".
			 */
			public static final String timestamp_l = "timestamp";
			public static final String chatTime_s = "chatTime";
			public static final String voiceTime_i = "voiceTime";
			public static final String isComeMsg_b = "isComeMsg";
			public static final String url_s = "url";
			public static final String bigUrl_s = "bigUrl_s";
			public static final String userImage_s = "userImage";
			/**
			 * userImage and touxiangurl are separate keys, and nothing here links one to the
			 * other.
			 */
			public static final String touxiangurl_s = "touxiangurl";
			public static final String voiceFilePath_s = "voiceFilePath";
			public static final String isImag_b = "isImag";
			public static final String isVoice_b = "isVoice";
			public static final String isHasLook_b = "isHasLook";
			public static final String isDownLoadSuccess_b = "isDownLoadSuccess";
		}

		public static final class base {
			/**
			 * The value "z" equals request.base.zToken_s. The two are separate constants, so
			 * changing one does not change the other.
			 */
			public static final String zBase_jo = "z";
		}

		public static final class baseItem {
			/**
			 * All four keys of baseItem are plain words; none uses the single-letter style of
			 * notify.base above.
			 */
			public static final String type_i = "type";
			public static final String text_s = "text";
			public static final String time_s = "time";
			public static final String backup_s = "backup";
		}
	}

	// 接受网络消息key
	public static final class bean {

		// 基础部分key
		public static final class base {
			/**
			 * aState_i takes "a", while many reply classes in this group also read "a" under names
			 * such as aResult_i or aCityList_ja. The letter alone does not say what the value is;
			 * only the enclosing class does.
			 */
			public static final String aState_i = "a";
			/**
			 * pPinyin_s holds "p", the same letter aLastestShareItem and aBeautySalonItem use for
			 * their own values.
			 */
			public static final String pPinyin_s = "p";
		}

		// 服务器返回的城市数组城市
		public static final class CityListItem {
			/**
			 * No key here uses "a", which CityList holds for its list; the item keys begin at "b".
			 */
			public static final String bCity_id = "b";
			public static final String cCity_name = "c";
		}

		// 城市列表
		public static final class CityList {
			public static final String aCityList_ja = "a";
		}

		public static final class GuanggaoItem {
			/**
			 * GuanggaoItem uses only "b" and "c", while aGuangaoListItem and aGuanggaoItem use
			 * "b", "c" and "g", so the three classes are not interchangeable.
			 */
			public static final String bGuangaoImg_s = "b";
			public static final String cGuangaoHtml_s = "c";
		}

		public static final class ScoreDetail {
			public static final String hSystemScore_i = "h"; // 系统给的评分
			public static final String iMemberScore_i = "i"; // 会员的评分
			public static final String jScoreRule_s = "j"; // 规则
		}

		public static final class BeautifulScore {
			/**
			 * BeautifulScore uses "a" and "g", SpritItem uses "b" through "f", and ScoreDetail
			 * uses "h" through "j". None of the three classes reuses another's letters.
			 */
			public static final String aSpritList_ja = "a";
			public static final String gScore_jo = "g";
		}

		public static final class SpritItem {

			public static final String bSpritId_s = "b";
			public static final String cSpritIcon_s = "c";
			public static final String dSpritName_s = "d";
			public static final String eNeedScoreType_i = "e";
			public static final String fNeedScoreCount_i = "f";

		}

		public static final class UserLocation {
			/**
			 * This class has a single key, "a", which is the same letter request.UserLocation uses
			 * for the user id it sends.
			 */
			public static final String aResult_i = "a";
		}

		public static final class BeautyNewPlan {
			/**
			 * The first list key is "i" and the ad list takes "a", so the declaration order here
			 * does not follow the letters.
			 */
			public static final String iMeirenXinjiList_ja = "i";
			public static final String aGuanggaoList_ja = "a";
		}

		public static final class iMeirenXinjiItem {
			/**
			 * iMeirenXinjiItem uses the letters b through j but skips "i". It then switches to the
			 * whole-word keys "istuji", "iscollect", "scan" and "hot", the same four words
			 * beautyObject declares.
			 */
			public static final String bXinjiId_s = "b";
			public static final String cXinjiUrl_s = "c";
			public static final String dXinjiTitle_s = "d";
			public static final String ePublishTime_s = "e";
			public static final String fPublishJigou_s = "f";
			public static final String gContent_s = "g";
			public static final String hIntroduce_s = "h";
			public static final String jJigouId_s = "j";
			public static final String istuji_i = "istuji";
			public static final String iscollect_i = "iscollect";
			public static final String scan_i = "scan";
			public static final String hot_i = "hot";
		}

		public static final class PeopleInfo {
			/**
			 * PeopleInfo wraps the profile under "a", and aPeopleInfo's fields then run from "b"
			 * to "h" with no gaps.
			 */
			public static final String aPeopleInfo_jo = "a";
		}

		public static final class aPeopleInfo {
			public static final String bPeopleId_s = "b";
			public static final String cPeopleIcon_s = "c";
			public static final String dPeopleName_s = "d";
			public static final String ePeopleMeilihao_s = "e";
			public static final String fSex_i = "f";
			public static final String gAddress_s = "g";
			public static final String hQianming_s = "h";
		}

		public static final class NewPeopleList {
			public static final String aNewPeopleList_ja = "a";
		}

		public static final class aNewPeopleItem {
			/**
			 * aNewPeopleItem and aGuwenItem use the same letters, b through g, for their parallel
			 * fields, and aNewPeopleItem adds "h".
			 */
			public static final String bMemberId_s = "b";
			public static final String cMemberUrl_s = "c";
			public static final String dMemberName_s = "d";
			public static final String eMemberTouxian_s = "e";
			public static final String fMemberShangchang_s = "f";
			public static final String gMemberJigou_s = "g";
			public static final String hMemberType_i = "h";
		}

		public static final class LastestShareList {

			public static final String aNewThings_ja = "a";
		}

		public static final class aLastestShareItem {
			public static final String bMemberId_s = "b";
			public static final String cMemberUrl_s = "c";
			public static final String dMemberName_s = "d";
			public static final String eNewThingTime_s = "e";
			public static final String fNewThingContent_s = "f";
			public static final String gThrumbImgs_ja = "g";
			public static final String lBigImgs_ja = "l";
			public static final String iCommentList_ja = "i";
			/**
			 * pNewThingId_s and pCome_s both hold "p", so whichever constant is used, the same
			 * entry is read or written.
			 */
			public static final String pNewThingId_s = "p";
			/**
			 * hContentDetailUri_s is declared after the "p" key but holds "h"; declaration order
			 * here does not follow the letters.
			 */
			public static final String hContentDetailUri_s = "h";
			/**
			 * From here on, aLastestShareItem switches to whole-word keys. aShuoItem declares the
			 * same four words: ismypoint, goodpointcount, sharecontent and sourceUserName.
			 */
			public static final String ismypoint_i = "ismypoint";
			public static final String goodpointcount_i = "goodpointcount";
			public static final String pCome_s = "p";
			public static final String shareContent_s = "sharecontent";
			public static final String sourceUserName_s = "sourceUserName";
		}

		public static final class iCommentListItem {
			/**
			 * iCommentListItem and iCommentItem map j through o to the same strings. They differ
			 * only in how the "m" constant is capitalized: mTohuifuId_s here and mToHuifuId_s
			 * there.
			 */
			public static final String jCommentId_s = "j";
			public static final String kCommentContent_s = "k";
			public static final String lCommentorId_s = "l";
			public static final String mTohuifuId_s = "m";
			public static final String nCommentName_s = "n";
			public static final String oToHuifuName_s = "o";
		}

		public static final class SkinTestResultGuide {

			/**
			 * SkinTestResultGuide carries an object under "a" and a list under "e", and it
			 * declares nothing for the letters in between.
			 */
			public static final String aDetailExplain_jo = "a";
			public static final String eProjectList_ja = "e";
		}

		public static final class aDetailExplainDetail {

			/**
			 * "b" and "c" here hold the same two product fields that aSkinColorResultDetail and
			 * SkinColorDetail keep at "c" and "d".
			 */
			public static final String bUsualProduction_s = "b";
			public static final String cProfessionProduction_s = "c";
		}

		public static final class eProjectListItem {
			/**
			 * Three project-item classes use different letters: eProjectListItem takes h, i and m,
			 * ProjectItem takes h, i, j and k, and eProjectItem takes a and e. The item class must
			 * match the reply being read.
			 */
			public static final String hProjectId_s = "h";
			public static final String iProjectName_s = "i";
			public static final String mJigouName_s = "m";
		}

		public static final class BeautySalonItemType {
			public static final String aBeautySalonType_ja = "a";
		}

		public static final class BeautySalonTypeItem {
			public static final String bProjectTypeId_i = "b";
			public static final String cProjectTypeName_s = "c";
		}

		public static final class FindBeautySalon {

			public static final String aBeautySalonList_ja = "a";
		}

		public static final class aBeautySalonItem {
			/**
			 * aBeautySalonItem runs b through j, then r, p, q and s; the letters k through o are
			 * unused here.
			 */
			public static final String bBeautySalonId_s = "b";
			public static final String cBeautySalonName_s = "c";
			public static final String dBeautySalonGuanzhu_i = "d";
			public static final String eDistance_s = "e";
			public static final String fAddress_s = "f";
			public static final String gPhone_s = "g";
			public static final String hGuwenNumber_i = "h";
			public static final String iHasGuanzhu_i = "i";
			public static final String jGuwenList_ja = "j";
			public static final String rPingjiCount_i = "r";
			/**
			 * Longitude and latitude sit at "p" and "q" here, while aBeautySalonDetail puts them
			 * at "x" and "y" even though its constant names also begin with p and q.
			 */
			public static final String pLontitude_d = "p";
			public static final String qLatitude_d = "q";
			public static final String sBeautySalonIcon_s = "s";
		}

		public static final class lGuwenListItem {
			/**
			 * lGuwenListItem uses m through q. jGuwenList uses k through o for the same field
			 * names after the letter, so GuwenId is "m" here and "k" there.
			 */
			public static final String mGuwenId_s = "m";
			public static final String nGuwenIcon_s = "n";
			public static final String oGuwenName_s = "o";
			public static final String pGuwenType_s = "p";
			public static final String qIsMyguwen_i = "q";

		}

		public static final class SkinTest {

			public static final String aSkinTestResult_jo = "a";
		}

		public static final class SkinTestResultDetail {

			/**
			 * SkinTestResultDetail and aResultDetail agree on b, c, d and f through j. They place
			 * the last two ranges differently: "m" and "n" here, "o" and "p" in aResultDetail.
			 */
			public static final String bSkinAge_s = "b";
			public static final String cReallyAge_s = "c";
			public static final String dComment_s = "d";
			public static final String fYanjiaowenRange_i = "f";
			public static final String gFalingwenRange_i = "g";
			public static final String hTaitouwenRange_i = "h";
			public static final String iChuanziwenRange_i = "i";
			public static final String jMaokongRange_i = "j";
			public static final String mYandaiRange_i = "m";
			public static final String nHeiyanquanRange_i = "n";
			/**
			 * kResultId_s is declared last, even though its letter comes before "m" and "n".
			 */
			public static final String kResultId_s = "k";
		}

		public static final class MyNursingProject {

			public static final String aMyProjectList_ja = "a";
		}

		public static final class aMyProjectItem {
			/**
			 * aMyProjectItem holds its project list at "d", and dProjectItem's keys run from "e"
			 * to "i", so the two classes never repeat a letter.
			 */
			public static final String bJigouId_s = "b";
			public static final String cJigouName_s = "c";
			public static final String dProjectList_ja = "d";
		}

		public static final class dProjectItem {
			public static final String eProjectId_s = "e";
			public static final String fProjectName_s = "f";
			public static final String gIsSettingYuyue_i = "g";
			public static final String hIsSettingWarn_i = "h";
			public static final String iHuiyuankaProjectId_s = "i";
		}

		public static final class ProjectItem {

			public static final String hProjectId_s = "h";
			public static final String iProjectName_s = "i";
			public static final String jJigouId_s = "j";
			public static final String kJigouName_s = "k";
		}

		public static final class HuodongCancel {
			/**
			 * Like AddYuyue and Toushu, HuodongCancel has "a" as its only key.
			 */
			public static final String aResult_i = "a";
		}

		public static final class MyNursingProjectDetail {

			public static final String aMyNursingProject_jo = "a";
		}

		public static final class aMyNursingProject {
			/**
			 * aMyNursingProject runs from "b" to "n" with no gaps, in declaration order.
			 */
			public static final String bStartTime_s = "b";
			public static final String cZhouqi_s = "c";
			public static final String dJiange_s = "d";
			public static final String eNextHuli_s = "e";
			public static final String fYuyueTime_s = "f";
			/**
			 * The constant name has a double underscore before its suffix, but its value is still
			 * the single letter "g".
			 */
			public static final String gWarnTimeLatest__s = "g";
			public static final String hProjectName_s = "h";
			public static final String iProjectIntroduce_s = "i";
			public static final String jTrumbImgs_ja = "j";
			public static final String kBigImgs_ja = "k";
			public static final String lWarnTime_s = "l";
			public static final String mWarnType_s = "m";
			public static final String nIsRemind_i = "n";

		}

		public static final class NurseRecord {

			/**
			 * NurseRecord holds a list under "a" and an object under "d". ahuliListItem uses b and
			 * c and dHuliJilu uses e and f, so the letters stay distinct across the three classes.
			 */
			public static final String ahuliList_ja = "a";
			public static final String dHuliJilu_jo = "d";
		}

		public static final class ahuliListItem {

			public static final String bHuliTime_s = "b";
			public static final String cHuliContent_s = "c";
		}

		public static final class dHuliJilu {

			public static final String eJiluTime_s = "e";
			public static final String fXiangshouTime_s = "f";
		}

		public static final class BeautifulTrack {

			/**
			 * BeautifulTrack holds three lists, at "a", "f" and "l", next to scalars at o, p, n, m
			 * and q. None of the track item classes reuses any of these letters.
			 */
			public static final String aSkinAgeList_ja = "a";
			public static final String fSkinZhuangtaiList_ja = "f";
			public static final String lSkinColorList_ja = "l";
			public static final String oReallyAge_i = "o";
			public static final String pSkinAge_i = "p";
			public static final String nUserName_s = "n";
			public static final String mUserIcon_s = "m";
			public static final String qYijian_s = "q";
		}

		public static final class lSkinColorListItem {

			/**
			 * All three track item classes share j, g and k for same-named fields. They differ
			 * only in their value keys: "r" here, "h" and "i" in fSkinZhuangtaiListItem, and "h"
			 * in aSkinAgeListItem.
			 */
			public static final String jHuliId_s = "j";
			public static final String gTestTime_s = "g";
			public static final String rSkinColorValue_s = "r";
			public static final String kHuliIcon_s = "k";
		}

		public static final class fSkinZhuangtaiListItem {

			public static final String jHuliId_s = "j";
			public static final String gTestTime_s = "g";
			public static final String hZhuantai_i = "h";
			public static final String iBianhua_i = "i";
			public static final String kHuliIcon_s = "k";
		}

		public static final class aSkinAgeListItem {

			public static final String jHuliId_s = "j";
			public static final String gTestTime_s = "g";
			/**
			 * hSkinAge_i shares "h" with fSkinZhuangtaiListItem.hZhuantai_i, so only the item
			 * class decides what "h" holds.
			 */
			public static final String hSkinAge_i = "h";
			public static final String kHuliIcon_s = "k";
		}

		public static final class BeautifulTrackByTime {

			public static final String aBeautifulTrackByTimeList_ja = "a";
		}

		public static final class aBeautifulTrackByTimeItem {

			/**
			 * aBeautifulTrackByTimeItem combines the letters of all three track item classes: r
			 * from lSkinColorListItem, h and i from the other two, and j, g and k shared by all.
			 */
			public static final String jHuliId_s = "j";
			public static final String gTestTime_s = "g";
			public static final String rSkinColorValue_s = "r";
			public static final String kHuliIcon_s = "k";
			public static final String hAge_i = "h";
			public static final String iBianhua_i = "i";
		}

		public static final class BeautifulDiary {

			/**
			 * BeautifulDiary declares its keys out of letter order (a, e, f, d, g); only the
			 * values matter.
			 */
			public static final String aBeautifulDiaryList_ja = "a";
			public static final String eSkinAge_i = "e";
			public static final String fReallyAge_i = "f";
			public static final String dUserName_s = "d";
			public static final String gUserIcon_s = "g";
		}

		public static final class aBeautifulDiaryListItem {

			/**
			 * aBeautifulDiaryListItem uses c and h, while hDiaryListItem uses b, i and j, so the
			 * two levels never share a letter.
			 */
			public static final String cDiaryTime_s = "c";
			public static final String hDiaryList_ja = "h";
		}

		public static final class hDiaryListItem {
			public static final String bDiaryId_s = "b";
			public static final String iDiaryTitle_s = "i";
			public static final String jType_i = "j";
		}

		public static final class BeautySalonProject {

			/**
			 * BeautySalonProject and BeautySalonDetail each wrap their payload under "a".
			 */
			public static final String aProjectDetail_jo = "a";
		}

		public static final class BeautySalonDetail {

			public static final String aBeautySalonDetail_jo = "a";
		}

		public static final class aBeautySalonDetail {

			public static final String bBigImg_s = "b";
			public static final String cTrumbImg_s = "c";
			/**
			 * dName_i carries an _i suffix where other name keys in this group carry _s; the
			 * suffix changes nothing about the "d" key.
			 */
			public static final String dName_i = "d";
			public static final String eRange_s = "e";
			public static final String fIsGuanzhu_i = "f";
			public static final String gAddress_s = "g";
			public static final String hPhone_s = "h";
			public static final String iGuanzhuCount_i = "i";
			public static final String jTrumbImgs_ja = "j";
			public static final String kIntroduce_s = "k";
			/**
			 * pLontitude_d and qLatitude_d hold "x" and "y", not "p" and "q". Go by the value:
			 * aBeautySalonItem's constants with the same names do hold "p" and "q".
			 */
			public static final String pLontitude_d = "x";
			public static final String qLatitude_d = "y";
			public static final String vBigImgs_ja = "v";
			public static final String lGuwenList_ja = "l";
			public static final String rProjectList_ja = "r";
			/**
			 * "w" is also the value of aHomepage.wRangeCountList_ja, so both classes read this
			 * list under the same letter.
			 */
			public static final String wRangeCountList_ja = "w";
		}

		public static final class jGuwenList {
			/**
			 * jGuwenList maps k through o to the same values as consultantObject, field for field,
			 * although the constant names differ after the letter.
			 */
			public static final String kGuwenId_s = "k";
			public static final String lGuwenIcon_s = "l";
			public static final String mGuwenName_s = "m";
			public static final String nGuwenType_s = "n";
			public static final String oIsMyguwen_i = "o";
		}

		public static final class rProjectListItem {

			/**
			 * rProjectListItem uses s, t and u, letters that the enclosing aBeautySalonDetail does
			 * not use itself.
			 */
			public static final String sProjectId_s = "s";
			public static final String tProjectIcon_s = "t";
			public static final String uProjectName_s = "u";
		}

		public static final class aHomepage {
			public static final String bMengyouId_s = "b";
			public static final String cMengyouTrumb_s = "c";
			public static final String dMengyouName_s = "d";
			public static final String eMengyouRange_s = "e";
			public static final String fShuoshuo_s = "f";
			public static final String gIsGuanzhu_i = "g";
			public static final String hGuanzhuNumber_i = "h";
			/**
			 * iIsGuwen_b is the only _b constant in aHomepage, and the suffix does not change its
			 * "i" value.
			 */
			public static final String iIsGuwen_b = "i";
			public static final String jPingji_i = "j";
			/**
			 * kBigImag has no type suffix, but its value is still the single letter "k".
			 */
			public static final String kBigImag = "k";
			public static final String wRangeCountList_ja = "w";
		}

		public static final class AdorableFriendShuo {

			public static final String aShuoList_ja = "a";
		}

		public static final class MyAdorableFriends {

			/**
			 * aMengyouList_ja and afinalResult both hold "a", so they read the same entry.
			 * zfinalResult holds "z", the letter many request classes use for their token.
			 */
			public static final String aMengyouList_ja = "a";
			public static final String afinalResult = "a";
			public static final String zfinalResult = "z";
			public static final String fGuangaoList_ja = "f";
		}

		public static final class aMengyouItem {

			/**
			 * aMengyouItem and aMengyouListItem agree on b through d. From "e" on they diverge:
			 * eXuanyan_s here, eMengyouDistance_s there.
			 */
			public static final String bMengyouId_s = "b";
			public static final String cMengyouTrumb_s = "c";
			public static final String dMengyouName_s = "d";
			public static final String eXuanyan_s = "e";
		}

		public static final class aShuoItem {

			/**
			 * aShuoItem declares its content at "f" after its time at "p", out of letter order.
			 * iCommentItem uses j through o, letters that aShuoItem itself does not use.
			 */
			public static final String bShuoId_s = "b";
			public static final String cMengyouId_s = "c";
			public static final String dMengyouIcon_s = "d";
			public static final String eName_s = "e";
			public static final String gTrumbImgs_ja = "g";
			public static final String hBigImgs_ja = "h";
			public static final String iCommentList_ja = "i";
			public static final String pTime_s = "p";
			public static final String fContent_s = "f";
			public static final String shareContent_s = "sharecontent";
			public static final String sourceUserName_s = "sourceUserName";
			public static final String ismypoint_i = "ismypoint";
			public static final String goodpointcount_i = "goodpointcount";
		}

		public static final class iCommentItem {

			public static final String jCommentId_s = "j";
			public static final String kCommentContent_s = "k";
			public static final String lCommentorId_s = "l";
			public static final String mToHuifuId_s = "m";
			public static final String nCommentName_s = "n";
			public static final String oToHuifuName_s = "o";
		}

		public static final class aEmployeesListItem {

			/**
			 * EmployeesList holds the list under "a", and these item keys take b, c and d.
			 */
			public static final String bEmployeesId_s = "b";
			public static final String cEmployeesIcon_s = "c";
			public static final String dEmployeesName_s = "d";
		}

		public static final class FindAdorableFriend {

			public static final String aMengyouList_ja = "a";
		}

		public static final class aMengyouListItem {

			public static final String bMengyouId_s = "b";
			public static final String cMengyouIcon_s = "c";
			public static final String dMengyouName_s = "d";
			public static final String fIsGuanzhu_i = "f";
			/**
			 * eMengyouDistance_s is declared after the "f" key but holds "e".
			 */
			public static final String eMengyouDistance_s = "e";
		}

		public static final class AdorableFriendHomepage {

			public static final String aHomepage_jo = "a";
		}

		public static final class AdorableFriendHuodong {

			public static final String aHuodongList_ja = "a";
		}

		public static final class aHuodongListItem {

			/**
			 * aHuodongListItem runs b through j without gaps, in declaration order.
			 */
			public static final String bHuodongId_s = "b";
			public static final String cHuodongName_s = "c";
			public static final String dFaqiren_s = "d";
			public static final String eTime_s = "e";
			public static final String fContent_s = "f";
			public static final String gIsCanyu_i = "g";
			public static final String hIsShenghe_i = "h";
			public static final String iIsGuoqi_i = "i";
			public static final String jIsMyActivity_i = "j";
		}

		public static final class AdorableFriendAttention {

			/**
			 * AdorableFriendAttention mixes a single-letter result "a", an object at "f" and the
			 * whole-word key "autoreply".
			 */
			public static final String aResult_i = "a";
			public static final String fMengyouInfo_jo = "f";
			public static final String autoreply_s = "autoreply";
		}

		public static final class LaunchHuodong {

			public static final String aResult_i = "a";
		}

		public static final class HuodongDetail {

			public static final String aHuodongDetail_jo = "a";
		}

		public static final class aHuodongDetail {

			/**
			 * aHuodongDetail has no "b" or "d" key; its letters are c and then e through n.
			 */
			public static final String cHuodongName_s = "c";
			public static final String eTime_s = "e";
			public static final String fContent_s = "f";
			public static final String gAddress_s = "g";
			public static final String hContact_s = "h";
			public static final String iPhone_s = "i";
			public static final String jIsEnd_i = "j";
			public static final String kCanyuCount_i = "k";
			public static final String lIsMyGuodong_i = "l";
			public static final String mEngTime_s = "m";
			public static final String nIsJoined_i = "n";
		}

		public static final class CanyuHuodong {

			public static final String aResult_i = "a";
		}

		public static final class BeautifulWarn {

			public static final String aBeautifulWarnList_ja = "a";
		}

		public static final class aBeautifulWarnItem {

			/**
			 * aBeautifulWarnItem's keys, b through g, are in declaration order.
			 */
			public static final String bBeautifulWarnId_s = "b";
			public static final String cBeautifulWarnTime_s = "c";
			public static final String dAppointmentContent_s = "d";
			public static final String eHasOutTime_i = "e";
			public static final String fWarnType_i = "f";
			public static final String gHasWarn_i = "g";
		}

		public static final class MeiZhuangTest {

			/**
			 * MeiZhuangTest keeps its object under "meizhuang". The nested class of the same name
			 * extends meizhuangObject, so MeiZhuangTest.meizhuang.testid_s resolves to "testid".
			 */
			public static final String meizhuang_jo = "meizhuang";

			public static final class meizhuang extends meizhuangObject {
			}
		}

		public static class meizhuangObject {
			/**
			 * meizhuangObject is non-final because MeiZhuangTest.meizhuang extends it. Its own
			 * nested goods class extends goodsObject, so meizhuangObject.goods.goodsid_s is
			 * "goodsid".
			 */
			public static final String testid_s = "testid";
			public static final String befimageurl_s = "befimageurl";
			public static final String aftimageurl_s = "aftimageurl";
			public static final String jiaocheng_s = "jiaocheng";
			public static final String jiaochengurl_s = "jiaochengurl";
			public static final String goods_ja = "goods";

			public static final class goods extends goodsObject {
			}
		}

		public static class goodsObject {
			/**
			 * goodsObject and meizhuangDiaryGoods hold the same two strings, "goodsid" and
			 * "goodsname". They are separate classes, so a change to one does not follow to the
			 * other.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
		}

		public static final class MeiZhuangDiary {

			/**
			 * MeiZhuangDiary reads the same "meizhuang" key as MeiZhuangTest, plus "r". Its nested
			 * meizhuang and write classes extend meizhuangDiaryObject and writeObject.
			 */
			public static final String meizhuang_jo = "meizhuang";

			public static final String rWrite_jo = "r";

			public static final class meizhuang extends meizhuangDiaryObject {
			}

			public static final class write extends writeObject {
			}
		}

		public static class meizhuangDiaryObject {
			/**
			 * meizhuangDiaryObject repeats meizhuangObject's six keys and adds "date". The two
			 * classes do not share declarations, so each must be edited on its own.
			 */
			public static final String testid_s = "testid";
			public static final String befimageurl_s = "befimageurl";
			public static final String aftimageurl_s = "aftimageurl";
			public static final String jiaocheng_s = "jiaocheng";
			public static final String jiaochengurl_s = "jiaochengurl";
			public static final String date_s = "date";
			public static final String goods_ja = "goods";

			public static final class goods extends meizhuangDiaryGoods {
			}
		}

		public static class meizhuangDiaryGoods {
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
		}

		public static class writeObject {
			/**
			 * writeObject, rWriteDetail and rSkinColorWriteDetail all map c through k to the same
			 * letters, and request.WriteSomething sends its c through k under the same letters
			 * with its own names.
			 */
			public static final String cIsSelectedMask_i = "c";
			public static final String dMaskName_s = "d";
			public static final String eIsSelectedToner_i = "e";
			public static final String fTonerName_s = "f";
			public static final String gIsSelectedSleepMask_i = "g";
			public static final String hSleepMaskName_s = "h";
			public static final String iIsSelectedEssence_i = "i";
			public static final String jEssenceName_s = "j";
			public static final String kWrite_s = "k";
		}

		public static final class rWriteDetail {
			/**
			 * rWriteDetail and rSkinColorWriteDetail are identical in both names and values.
			 */
			public static final String cIsMianmo_i = "c";
			public static final String dMianmoBrand_s = "d";
			public static final String eIsShuangfushui_i = "e";
			public static final String fShuangfushuiBrand_s = "f";
			public static final String gIsSleepMianmo_i = "g";
			public static final String hSleepMianmoBrand_s = "h";
			public static final String iIsBaoshijinghua_i = "i";
			public static final String jBaoshijinghuaBrand_s = "j";
			public static final String kSuixinji_s = "k";
		}

		public static final class ChangeFace {
			public static final String aResult_i = "a";
		}

		public static final class DeleteDairy {
			public static final String aResult_i = "a";
		}

		public static final class aGuwenItem {

			public static final String bGuwenId_s = "b";
			public static final String cGuwenIcon_s = "c";
			public static final String dGuwenName_s = "d";
			public static final String eTouxian_s = "e";
			public static final String fShangchang_s = "f";
			public static final String gJigou_s = "g";
		}

		public static final class Register {
			/**
			 * Register keeps its error text at "b", as ChangePassword does, while Login keeps its
			 * error text at "d".
			 */
			public static final String aResult_i = "a";
			public static final String bErrorInfo_s = "b";
		}

		public static final class Login {
			/**
			 * Login mixes the single-letter keys a through f with the whole words
			 * "shoppingcarcount" and "meiliyunteamid". cType_i ("c") and ftype_i ("f") are two
			 * separate keys.
			 */
			public static final String aUserId_s = "a";
			public static final String bToken_s = "b";
			public static final String cType_i = "c";
			public static final String dErrorInfo_s = "d";
			public static final String ftype_i = "f";
			public static final String eSalonId_s = "e";
			/**
			 * "shoppingcarcount" is also the value of AddToShoppingCar, ShoppingCarInfo and
			 * CommitOrder's shoppingcarcount_i.
			 */
			public static final String shoppingcarcount_i = "shoppingcarcount";
			public static final String meiliyunteamid_s = "meiliyunteamid";
		}

		public static final class Yanzhengma {
			public static final String aType_i = "a";
		}

		public static final class UpdateVersion {
			/**
			 * This reply uses "a" for the version, the same letter request.UpdateVersion sends its
			 * version under.
			 */
			public static final String aVersion_s = "a";
			public static final String bShuoming_s = "b";
			public static final String cUrl_s = "c";
		}

		public static final class ChangePassword {
			public static final String aResult_i = "a";
			public static final String bErrorInfo_s = "b";
		}

		public static final class MyAdviser {

			public static final String aGuwenList_ja = "a";
		}

		public static final class GuwenPinji {
			public static final String aResult_i = "a";
		}

		public static final class aRedianProjectListItem {

			public static final String bProjectName_s = "b";
			public static final String cProjectCount_i = "c";
			/**
			 * Like every constant here, dXiaofeiBi_f holds a String, "d"; its _f suffix affects
			 * only the name.
			 */
			public static final String dXiaofeiBi_f = "d";
		}

		public static final class aProjectListItem {

			public static final String bProjectId_s = "b";
			public static final String cProjectName_s = "c";
		}

		public static final class aProjectDetail {

			/**
			 * aProjectDetail and HuliDetailItem agree on b through e. After that they differ: this
			 * class has big images at "f" and a guwen id at "g", while HuliDetailItem has a guwen
			 * id at "f" and big images at "h".
			 */
			public static final String bProjectId_s = "b";
			public static final String cProjectName_s = "c";
			public static final String dProjectIntroduce_s = "d";
			public static final String eTrumbImgs_ja = "e";
			public static final String fBigImgs_ja = "f";
			public static final String gMyguwenId_s = "g";
		}

		public static final class AddConsultRecord {

			public static final String aResult_i = "a";
		}

		public static final class SkinColorTest {

			public static final String aSkinColorResult_jo = "a";
		}

		public static final class aSkinColorResultDetail {

			/**
			 * aSkinColorResultDetail and SkinColorDetail use the same letters, b through g, with
			 * matching names at b, c and d. From "e" on the names differ, and "g" holds a record
			 * time here but a result id there.
			 */
			public static final String bComment_s = "b";
			public static final String cUsualProduction_s = "c";
			public static final String dProfessionProduction_s = "d";
			public static final String eProjectList_ja = "e";
			public static final String fSkinColorValue_s = "f";
			public static final String gJiluTime_s = "g";
		}

		public static final class SkinColorDetail {

			public static final String bComment_s = "b";
			public static final String cUsualProduction_s = "c";
			public static final String dProfessionProduction_s = "d";
			public static final String eMyProjects_ja = "e";
			public static final String fSkinColor_s = "f";
			public static final String gTestResultId_i = "g";
		}

		public static final class SkinColorDairy {

			/**
			 * SkinColorDairy and SkinDiary each hold one object at "a" and another at "r".
			 */
			public static final String aSkinColorResultDetail_jo = "a";
			public static final String rSkinColorWriteDetail_jo = "r";
		}

		public static final class rSkinColorWriteDetail {
			public static final String cIsMianmo_i = "c";
			public static final String dMianmoBrand_s = "d";
			public static final String eIsShuangfushui_i = "e";
			public static final String fShuangfushuiBrand_s = "f";
			public static final String gIsSleepMianmo_i = "g";
			public static final String hSleepMianmoBrand_s = "h";
			public static final String iIsBaoshijinghua_i = "i";
			public static final String jBaoshijinghuaBrand_s = "j";
			public static final String kSuixinji_s = "k";
		}

		public static final class AddYuyue {

			public static final String aResult_i = "a";
		}

		public static final class SkinDiary {

			public static final String aResultDetail_jo = "a";
			public static final String rWriteDetail_jo = "r";
		}

		public static final class PerConsumeChange {

			public static final String aPerConsumeChangeList_ja = "a";
		}

		public static final class aPerConsumeChangeListItem {

			public static final String bTiem_s = "b";
			public static final String cMemberCount_i = "c";
			public static final String dType_i = "d";
		}

		public static final class Toushu {

			public static final String aResult_i = "a";
		}

		public static final class OrderList {

			public static final String aOrderList_ja = "a";
		}

		public static final class ProjectOrder {

			public static final String aResult_i = "a";
		}

		public static final class GetUserComments {
			/**
			 * GetUserComments pairs the list under "usercomments" with a "count". Its nested
			 * usercomments class extends usercommentsObject, so
			 * GetUserComments.usercomments.date_s resolves to "date".
			 */
			public static final String usercomments_ja = "usercomments";
			public static final String count_i = "count";

			public static final class usercomments extends usercommentsObject {
			}
		}

		public static class usercommentsObject {
			public static final String date_s = "date";
			public static final String username_s = "username";
			public static final String comment_s = "comment";
		}

		public static final class TujiDetail {
			/**
			 * TujiDetail holds a title, an object under "tujinews" and a list under "tuji".
			 * tujiItem extends tujiObject, so it answers to "imageurl" and "info".
			 */
			public static final String title_s = "title";
			public static final String tujinews_jo = "tujinews";
			public static final String tuji_ja = "tuji";

			public static final class tujiItem extends tujiObject {
			}
		}

		public static class tujiObject {
			public static final String imageurl_s = "imageurl";
			public static final String info_s = "info";
		}

		public static final class GetReminders {
			/**
			 * This class reads three whole-word keys. request.GetReminders sends different
			 * strings: "maxhuodongid", "maxordernumber" and "maxticketid".
			 */
			public static final String huodong_i = "huodong";
			public static final String ticket_i = "ticket";
			public static final String order_i = "order";
		}

		public static final class GoodsCategory {

			/**
			 * GoodsCategory.category extends categoryObject, so
			 * GoodsCategory.category.categoryid_s is the all-lowercase "categoryid", unlike
			 * data.beautyCardProduct's camel-case "categoryId".
			 */
			public static final String category_ja = "category";

			public static final class category extends categoryObject {
			}
		}

		public static class categoryObject {
			public static final String categoryid_s = "categoryid";
			public static final String categoryname_s = "categoryname";
		}

		public static class getGoodsObject {
			/**
			 * getGoodsObject is non-final because GetGoodsList.goodsItem and CollectList.goods
			 * both extend it, so those two classes expose the same six keys.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsprice_s = "goodsprice";
			public static final String oldprice_s = "oldprice";
			public static final String goodsbuyer_i = "goodsbuyer";
		}

		public static final class GetGoodsDetail {

			/**
			 * GetGoodsDetail.goods_jo and MeiZhuangDBgoods.goods_ja both hold "goods". The
			 * differing suffix is the only hint, and nothing enforces it.
			 */
			public static final String goods_jo = "goods";

			public static final class goods extends getGoodsDetailObject {
			}
		}

		public static class getGoodsDetailObject {
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimgs_ja = "goodsimgs";
			public static final String businessinfo_s = "businessinfo";
			public static final String oldprice_s = "oldprice";
			public static final String goodsprice_s = "goodsprice";
			public static final String goodsdetail_s = "goodsdetail";
			public static final String goodsbuyer_i = "goodsbuyer";
			/**
			 * isjingpin has no type suffix here or in shoppingCartInfoGoodsObject; both hold
			 * "isjingpin".
			 */
			public static final String isjingpin = "isjingpin";
			public static final String iscollect_i = "iscollect";
		}

		/**
		 * AddModifyAddress declares no keys of its own; it reads "response" and "failmsg" through
		 * CollectNewsOrGoods.
		 */
		public static final class AddModifyAddress extends CollectNewsOrGoods {

		}

		public static final class AddToShoppingCar {

			public static final String shoppingcarcount_i = "shoppingcarcount";
			public static final String response_i = "response";
			public static final String failmsg_s = "failmsg";
		}

		public static class ShoppingCarInfo {

			/**
			 * ShoppingCarInfo is non-final because ShoppingCarModify, ShoppingCarSelect and
			 * ShoppingCarDel extend it, so all three expose these five keys and the nested goods
			 * class.
			 */
			public static final String selectpay_s = "selectpay";
			public static final String selectcount_i = "selectcount";
			public static final String shoppingcarcount_i = "shoppingcarcount";
			public static final String isselectall_i = "isselectall";
			public static final String goodslist_ja = "goodslist";

			/**
			 * ShoppingCarInfo.goods extends shoppingCartInfoGoods, which itself nests a goods
			 * class over shoppingCartInfoGoodsObject, giving two levels of keys under the same
			 * class name.
			 */
			public static final class goods extends shoppingCartInfoGoods {
			}
		}

		public static class shoppingCartInfoGoods {
			/**
			 * shoppingCartInfoGoods is non-final because ShoppingCarInfo.goods extends it.
			 */
			public static final String meirongyuan_s = "meirongyuan";
			public static final String mryselectcount_s = "mryselectcount";
			public static final String mryselectpay_s = "mryselectpay";
			public static final String goods_ja = "goods";

			public static final class goods extends shoppingCartInfoGoodsObject {
			}
		}

		public static class shoppingCartInfoGoodsObject {
			/**
			 * shoppingCartInfoGoodsObject is non-final because shoppingCartInfoGoods.goods extends
			 * it.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsprice_s = "goodsprice";
			public static final String count_i = "count";
			public static final String isjingpin = "isjingpin";
			public static final String isselect_i = "isselect";
		}

		public static final class ShoppingCarModify extends ShoppingCarInfo {

			/**
			 * ShoppingCarInfo has no response or failmsg key, so ShoppingCarModify adds them here.
			 * ShoppingCarSelect and ShoppingCarDel do not, so a reference such as
			 * ShoppingCarSelect.response_i does not compile.
			 */
			public static final String response_i = "response";
			public static final String failmsg_s = "failmsg";
		}

		public static final class ShoppingCarSelect extends ShoppingCarInfo {

		}

		public static final class ShoppingCarDel extends ShoppingCarInfo {

		}

		public static final class GoodPoint {

			/**
			 * GoodPoint declares these keys itself instead of extending CollectNewsOrGoods,
			 * although its "response" and "failmsg" strings are the same.
			 */
			public static final String response_i = "response";
			public static final String goodpointcount_i = "goodpointcount";
			public static final String failmsg_s = "failmsg";
		}

		public static class GetGoodsList {

			/**
			 * GetGoodsList is non-final because SearchGoods extends it, so
			 * SearchGoods.goodslist_ja and SearchGoods.goodsItem come from here.
			 */
			public static final String goodslist_ja = "goodslist";

			public static final class goodsItem extends getGoodsObject {
			}
		}

		public static final class SearchGoods extends GetGoodsList {

		}

		public static final class GetYouHuiTicket extends CollectNewsOrGoods {

		}

		public static final class YouHuiGiftDetail {

			/**
			 * YouHuiGiftDetail.ticket extends ticketObject, so YouHuiGiftDetail.ticket.isget_i
			 * resolves to "isget".
			 */
			public static final String ticket_jo = "ticket";

			public static final class ticket extends ticketObject {
			}
		}

		public static class ticketObject {
			public static final String ticketname_s = "ticketname";
			public static final String ticketid_s = "ticketid";
			public static final String ticketdate_s = "ticketdate";
			public static final String ticketinfo_s = "ticketinfo";
			public static final String isget_i = "isget";
			public static final String ticketurl_s = "ticketurl";
		}

		public static final class CollectList {

			/**
			 * CollectList mixes the single-letter key "i" with the whole-word "goodslist". Its
			 * beauty and goods classes extend beautyObject and getGoodsObject, so
			 * CollectList.beauty.bId_s is "b" and CollectList.goods.goodsid_s is "goodsid".
			 */
			public static final String iBeauty_ja = "i";
			public static final String goodslist_ja = "goodslist";

			public static final class beauty extends beautyObject {
			}

			public static final class goods extends getGoodsObject {
			}
		}

		public static final class JuBao extends CollectNewsOrGoods {

		}

		/**
		 * 很多接口都一样的参数自己创建
		 * */
		public static class CollectNewsOrGoods {
			/**
			 * AddModifyAddress, GetYouHuiTicket, JuBao, DelOrDefaultAddress, ChangeOrderStatus and
			 * PublishComment in this group all extend this class. Changing either string changes
			 * the key for all six.
			 */
			public static final String response_i = "response";
			public static final String failmsg_s = "failmsg";
		}

		public static final class GetYufukaList {

			/**
			 * GetYufukaList.card extends cardObject and so answers to "cardname", "cardcode" and
			 * "cardimg".
			 */
			public static final String cardlist_ja = "cardlist";

			public static final class card extends cardObject {
			}
		}

		public static class cardObject {
			public static final String cardname_s = "cardname";
			public static final String cardcode_s = "cardcode";
			public static final String cardimg_s = "cardimg";
		}

		public static final class ShoppingToBuy {

			/**
			 * ShoppingToBuy repeats "response" and "failmsg" instead of extending
			 * CollectNewsOrGoods. Its totalpay_i and orderdetailObject.totalpay_s both hold
			 * "totalpay".
			 */
			public static final String onlyalipay_i = "onlyalipay";
			public static final String response_i = "response";
			public static final String failmsg_s = "failmsg";
			public static final String goodslist_ja = "goodslist";
			public static final String totalcount_i = "totalcount";
			public static final String totalpay_i = "totalpay";
			public static final String defaultaddress_jo = "defaultaddress";

			public static final class goods extends shoppingToBuyGoodsObject {
			}

			/**
			 * defaultaddress extends defdaultaddressObject, the address variant that adds
			 * "addressdetail". MyOrderDetail reads the same "defaultaddress" key, but its nested
			 * class addressinfo extends addressinfoObject, which lacks that key.
			 */
			public static final class defaultaddress extends
					defdaultaddressObject {
			}

		}

		public static final class DelOrDefaultAddress extends CollectNewsOrGoods {

		}
		public static final class ChangeOrderStatus extends CollectNewsOrGoods {

		}
		public static class addressObject{
			/**
			 * addressObject, addressinfoObject and defdaultaddressObject share five keys,
			 * "addressid" through "addresslu". addressObject adds "mailcode" and "isdefault", the
			 * same two strings request.AddModifyAddress sends.
			 */
			public static final String addressid_s = "addressid";
			public static final String buyername_s = "buyername";
			public static final String buyerphone_s = "buyerphone";
			public static final String addressquyu_s = "addressquyu";
			public static final String addresslu_s = "addresslu";
			public static final String mailcode_s = "mailcode";
			public static final String isdefault_i = "isdefault";
		}
		
		public static class addressinfoObject {
			public static final String addressid_s = "addressid";
			public static final String buyername_s = "buyername";
			public static final String buyerphone_s = "buyerphone";
			public static final String addressquyu_s = "addressquyu";
			public static final String addresslu_s = "addresslu";
		}

		public static class defdaultaddressObject {
			public static final String addressid_s = "addressid";
			public static final String buyername_s = "buyername";
			public static final String buyerphone_s = "buyerphone";
			public static final String addressquyu_s = "addressquyu";
			public static final String addresslu_s = "addresslu";
			public static final String addressdetail_s = "addressdetail";
		}

		public static class shoppingToBuyGoods {
			/**
			 * shoppingToBuyGoods is non-final because shoppingToBuyGoodsObject.goods and
			 * orderdetailObject.goods both extend it.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsprice_s = "goodsprice";
			public static final String count_i = "count";
			public static final String iscomment_b = "iscomment";
		}

		public static class shoppingToBuyGoodsObject {
			/**
			 * shoppingToBuyGoodsObject has the same four keys as shoppingCartInfoGoods. Its nested
			 * goods items, however, add "iscomment" and lack "isjingpin" and "isselect".
			 */
			public static final String meirongyuan_s = "meirongyuan";
			public static final String mryselectcount_s = "mryselectcount";
			public static final String mryselectpay_s = "mryselectpay";
			public static final String goods_ja = "goods";

			public static final class goods extends shoppingToBuyGoods {
			}
		}

		public static final class GetOrderGoodsList {

			/**
			 * GetOrderGoodsList.goods extends getOrderGoodsObject, which has four keys and no
			 * "count".
			 */
			public static final String goodslist_ja = "goodslist";

			public static final class goods extends getOrderGoodsObject {
			}
		}

		public static class getOrderGoodsObject {
			public static final String goodsid_s = "goodsid";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsname_s = "goodsname";
			public static final String goodsprice_s = "goodsprice";
		}

		public static class orderdetailObject {
			/**
			 * orderdetailObject and orderObject hold the same keys, except that orderObject adds
			 * "paytype". Their goods classes extend shoppingToBuyGoods and orderGoods, which hold
			 * the same six strings in a different declaration order.
			 */
			public static final String meirongyuan_s = "meirongyuan";
			public static final String ordernumber_s = "ordernumber";
			public static final String orderstatus_i = "orderstatus";
			public static final String goods_ja = "goods";
			public static final String totalcount_i = "totalcount";
			public static final String totalpay_s = "totalpay";
			public static final String hasmeirongka_i = "hasmeirongka";

			public static final class goods extends shoppingToBuyGoods {
			}
		}

		public static class orderObject {
			public static final String meirongyuan_s = "meirongyuan";
			public static final String ordernumber_s = "ordernumber";
			public static final String orderstatus_i = "orderstatus";
			public static final String goods_ja = "goods";
			public static final String paytype_i = "paytype";
			public static final String totalcount_i = "totalcount";
			public static final String totalpay_s = "totalpay";
			public static final String hasmeirongka_i = "hasmeirongka";

			public static final class goods extends orderGoods {
			}
		}

		public static class orderGoods {
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsprice_s = "goodsprice";
			public static final String iscomment_b = "iscomment";
			public static final String count_i = "count";
		}

		public static final class CommitOrder {

			/**
			 * request.CommitOrder sends its own paytype_i under the same "paytype" string.
			 */
			public static final String paytype_i = "paytype";
			public static final String shoppingcarcount_i = "shoppingcarcount";
			public static final String response_i = "response";
			public static final String failmsg_s = "failmsg";
			public static final String alipaynumber_s = "alipaynumber";
			public static final String orderpay_s = "orderpay";
			public static final String hasmeirongka_i = "hasmeirongka";
		}

		public static final class MyAddress {

			public static final String addresslist_ja = "addresslist";

			public static final class address extends addressObject {
			}
		}

		public static final class PublishComment extends CollectNewsOrGoods {

		}

		public static final class MyOrderList {

			/**
			 * "maxordernumber" is also the string request.GetReminders.maxordernumber_s sends.
			 */
			public static final String maxordernumber_s = "maxordernumber";
			public static final String orderlist_ja = "orderlist";

			public static final class order extends orderObject {
			}
		}

		public static final class PushList {
			public static final String pushlist = "pushlist";
			/**
			 * None of the four PushList constants has a type suffix, and "pushid" is also the key
			 * request.PushDelete sends.
			 */
			public static final String pushid = "pushid";
			public static final String content = "content";
			public static final String date = "date";
		}

		public static final class MyYouHuiGift {
			/**
			 * MyYouHuiGift.youhuis extends youhuiObject, the seven-key variant, while
			 * BeautifulGift.youhuisItem extends youhuisObject, which has only the first four. Both
			 * lists sit under the same "youhuis" key.
			 */
			public static final String youhuis_ja = "youhuis";

			public static final class youhuis extends youhuiObject {
			}
		}

		public static class youhuiObject {
			public static final String ticketid_s = "ticketid";
			public static final String ticketname_s = "ticketname";
			public static final String ticketimg_s = "ticketimg";
			public static final String ticketdate_s = "ticketdate";
			public static final String ticketman_i = "ticketman";
			public static final String ticketpay_i = "ticketpay";
			public static final String ticketno_s = "ticketno";

		}

		public static class youhuisObject {
			public static final String ticketid_s = "ticketid";
			public static final String ticketname_s = "ticketname";
			public static final String ticketimg_s = "ticketimg";
			public static final String ticketdate_s = "ticketdate";
		}

		public static final class MeiZhuangDBgoods {
			/**
			 * MeiZhuangDBgoods.goods extends meizhuangGoodsObject, a four-key goods variant with
			 * no "oldprice".
			 */
			public static final String goods_ja = "goods";

			public static final class goods extends meizhuangGoodsObject {
			}
		}

		public static class meizhuangGoodsObject {
			public static final String goodsid_s = "goodsid";
			public static final String goodsname_s = "goodsname";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsprice_s = "goodsprice";
		}

		public static final class QiyeyunAd {
			/**
			 * This "a" list key shares its letter and its suffix with
			 * BeautyNewPlan.aGuanggaoList_ja.
			 */
			public static final String aGuangaoList_ja = "a";
		}

		public static final class ConsultantPerformanceDetail {

			public static final String aConsultantPerformanceDetail_jo = "a";
		}

		public static final class aConsultantPerformanceDetail {

			/**
			 * aConsultantPerformanceDetail declares j, l, n, m and then k, so the order does not
			 * follow the letters; kZhuanhuanlv_f, declared last, holds "k".
			 */
			public static final String bGuwenIcon_s = "b";
			public static final String cGuwenName_s = "c";
			public static final String dTodayXiaoshou_i = "d";
			public static final String eWeekLeiji_i = "e";
			public static final String fMonthLeiji_i = "f";
			public static final String gTodayXinzen_i = "g";
			public static final String hWeekXinzen_i = "h";
			public static final String iMonthXinzen_i = "i";
			public static final String jZixunCount_i = "j";
			public static final String lCardCount_i = "l";
			public static final String nSleepCardCount_i = "n";
			public static final String mGuwenType_s = "m";
			public static final String kZhuanhuanlv_f = "k";
		}

		public static final class SleepMemberInfo {

			public static final String aSleepMemberInfo_jo = "a";
		}

		public static final class aSleepMemberInfo {

			/**
			 * aSleepMemberInfo and aActiveMemberInfo share b through e and k for same-named
			 * fields. At g, i and j the names differ, so those letters hold different fields in
			 * each class.
			 */
			public static final String bMemberCount_i = "b";
			public static final String cMemberName_s = "c";
			public static final String dBirthday_s = "d";
			public static final String ePhone_s = "e";
			public static final String gRegisterTime_s = "g";
			public static final String iLatestZixun_s = "i";
			public static final String jLatestFanwen_s = "j";
			public static final String kBeizhu_s = "k";
		}

		public static final class ActiveMemberInfo {

			public static final String aActiveMemberInfo_jo = "a";
		}

		public static final class aActiveMemberInfo {

			/**
			 * aActiveMemberInfo runs b through k without gaps.
			 */
			public static final String bMemberCount_i = "b";
			public static final String cMemberName_s = "c";
			public static final String dBirthday_s = "d";
			public static final String ePhone_s = "e";
			public static final String fXiaofeiName_s = "f";
			public static final String gStartTime_s = "g";
			public static final String hShengyutime_s = "h";
			public static final String iShengyuCount_i = "i";
			public static final String jNextHuliTime_s = "j";
			public static final String kBeizhu_s = "k";
		}

		public static final class AddAttention {
			public static final String aResult_i = "a";
		}

		public static final class RedianLiaocheng {

			public static final String aRedianProjectList_ja = "a";
		}

		public static final class ProjectList {
			public static final String aProjectList_ja = "a";
		}

		public static final class MemberList {
			public static final String aMemberList_ja = "a";
		}

		public static final class MemberCardItem {
			public static final String bMemberCardId_s = "b";
			public static final String cMemberCardIcon_s = "c";
			public static final String dMemberCardName_s = "d";
			public static final String eYouxiaoTime_s = "e";
			public static final String fRemainCount_i = "f";
			public static final String gAllCount_i = "g";
			public static final String hAddress_s = "h";
			public static final String iPhone_s = "i";
			public static final String jHasOutTime_i = "j";
			public static final String kUsername_s = "k";
			public static final String lbname_s = "l";
		}
		
		public static final class ChangePwd {
			/**
			 * ChangePwd's "b" is named a tip and ChangePassword's "b" an error text. Both hold the
			 * same letter, so only the class tells them apart.
			 */
			public static final String aResult_i = "a";
			public static final String bTip_s = "b";
		}

		public static final class AddScore {
			public static final String aResult_i = "a";
		}

		public static final class AdorableFriendShuoComment {
			public static final String aResult_i = "a";
		}

		public static final class BeautifulGift {
			/**
			 * BeautifulGift has the single-letter lists "a" and "d" and the whole-word "youhuis";
			 * only the last has a nested item class here.
			 */
			public static final String aGuanggaoList_ja = "a";
			public static final String dBeautifulGiftList_ja = "d";
			public static final String youhuis_ja = "youhuis";

			public static final class youhuisItem extends youhuisObject {
			}
		}

		public static final class BeautifulGiftItem {
			/**
			 * BeautifulGiftItem starts at "e", so its keys do not repeat BeautifulGift's "a" and
			 * "d".
			 */
			public static final String eIcon_s = "e";
			public static final String fContent_s = "f";
			public static final String gTitle_s = "g";
			public static final String hDiscount_s = "h";
		}

		public static final class BeautifulMemberCard {
			public static final String aMemberCardList_ja = "a";
		}

		public static final class BeautifulWarnSetting {
			public static final String aResult_i = "a";
		}

		public static final class Cantact {
			/**
			 * Cantact's reply carries a phone at "a", while request.Cantact declares no keys at
			 * all.
			 */
			public static final String aPhone_s = "a";
		}

		public static final class ChangeAppointmentTime {
			public static final String aResult_i = "a";
		}

		public static final class ChangeYuyueTime {
			public static final String aResult_i = "a";
		}

		public static final class EmployAdviser {
			public static final String aResult_i = "a";
			public static final String hAdviserInfo_jo = "h";
		}

		public static final class EmployeesList {
			public static final String aEmployeesList_ja = "a";
		}

		public static final class FindBeautySalonByGoods {
			/**
			 * FindBeautySalonByGoods uses the same letters as aBeautySalonItem, including "p" and
			 * "q" for position. Its position constants carry _s where aBeautySalonItem's carry _d.
			 */
			public static final String bMeirongyuanid_s = "b";
			public static final String cMeirongyuanName_s = "c";
			public static final String dAttentionNum_i = "d";
			public static final String eDistance_s = "e";
			public static final String fAddress_s = "f";
			public static final String gPhone_s = "g";
			public static final String hConsultantNum_i = "h";
			public static final String iIsFollow_i = "i";
			public static final String jConsultant_ja = "j";
			public static final String pLongitude_s = "p";
			public static final String qLatitude_s = "q";
			public static final String rLevel_i = "r";
			public static final String sMeirongyuanIcon_s = "s";

			/**
			 * consultant extends consultantObject, so its keys are k through o, the same values as
			 * jGuwenList.
			 */
			public static final class consultant extends consultantObject {
			}
		}

		public static final class FreshComment {
			public static final String aResult_i = "a";
		}

		public static final class GoodsShouYe {
			/**
			 * GoodsShouYe.caizhuang and GoodsShouYe.meirongka both extend productObject, so they
			 * answer to the same five keys.
			 */
			public static final String caizhuang_ja = "caizhuang";
			public static final String hotgoods_ja = "hotgoods";
			public static final String meirongka_ja = "meirongka";

			public static final class ad extends adsObject {
			}

			public static final class caizhuang extends productObject {
			}

			public static final class meirongka extends productObject {
			}
		}

		public static final class HuliDetail {
			public static final String aHuliDetail_jo = "a";
		}

		public static final class HuliDetailItem {
			public static final String bProjectId_s = "b";
			public static final String cProjectName_s = "c";
			public static final String dProjectIntroduce_s = "d";
			public static final String eTrumbImgs_ja = "e";
			public static final String fGuwenId_s = "f";
			public static final String gJigouId_s = "g";
			public static final String hBigImags_ja = "h";
		}

		public static final class LiaochengEndRenew {
			/**
			 * LiaochengEndRenew's reply holds two values, at "a" and "b". bZhuanhuanlv_f shares
			 * its name stem with aConsultantPerformanceDetail.kZhuanhuanlv_f but sits at a
			 * different letter.
			 */
			public static final String aMemberCount_i = "a";
			public static final String bZhuanhuanlv_f = "b";
		}

		public static final class MeiZhuangDBgoodsChange extends PublishFriendShuo {
			/**
			 * MeiZhuangDBgoodsChange gets "response" from PublishFriendShuo and adds "failmsg", so
			 * it exposes the same two strings as CollectNewsOrGoods without extending it.
			 */
			public static final String failmsg_s = "failmsg";
		}

		public static final class MemberDynamic {
			public static final String aMemberDynamic_jo = "a";
		}

		public static final class MsgOpenOrClose {
			/**
			 * Besides the result at "a", MsgOpenOrClose reads two more values at "b" and "c";
			 * request.MsgOpenOrClose sends its own bType_i under "b".
			 */
			public static final String aResult_i = "a";
			public static final String bAllMsg_i = "b";
			public static final String cBeautyMsg_i = "c";
		}

		public static final class MyBeautySalonList {
			/**
			 * MyBeautySalonList.meirongyuans extends meirongyuansObject, whose b, c, d, r and s
			 * match the letters FindBeautySalonByGoods uses for its id, name, attention, level and
			 * icon fields.
			 */
			public static final String meirongyuans_ja = "meirongyuans";

			public static final class meirongyuans extends meirongyuansObject {
			}
		}

		public static final class MyOrderDetail {
			public static final String defaultaddress_jo = "defaultaddress";
			/**
			 * duanxinphone has no type suffix and holds the same string request.CommitOrder sends.
			 * orderdetail extends orderdetailObject, which gives it the order keys.
			 */
			public static final String duanxinphone = "duanxinphone";
			public static final String orderdetail_jo = "orderdetail";
			public static final String paytype_i = "paytype";
			public static final String ticketname_s = "ticketname";

			public static final class addressinfo extends addressinfoObject {
			}

			public static final class orderdetail extends orderdetailObject {
			}
		}

		public static final class NoticeSwitch {
			public static final String aResult_i = "a";
		}

		public static final class PerformanceInfo {
			public static final String aPerformanceInfo_jo = "a";
		}

		public static class PublishFriendShuo {
			/**
			 * PublishFriendShuo is non-final because MeiZhuangDBgoodsChange extends it.
			 */
			public static final String response_i = "response";
		}

		public static final class ShareBeautyNewPlan {
			public static final String aResult_i = "a";
		}

		public static final class SystemMessage {
			public static final String aSystemMessageList_ja = "a";
		}

		public static final class WriteLog {
			public static final String aResult_i = "a";
		}

		public static final class WriteSomething {
			public static final String aResult_i = "a";
		}

		public static final class aGuangaoListItem {
			/**
			 * aGuangaoListItem and fGuangaoListItem are identical in names and values, and
			 * aGuanggaoItem uses the same three letters under different names.
			 */
			public static final String bGuangaoId_s = "b";
			public static final String cFocusUrl_s = "c";
			public static final String gGuangaoHtml_s = "g";
		}

		public static final class aGuanggaoItem {
			public static final String bGuanggaoId_s = "b";
			public static final String cGuanggaoUrl_s = "c";
			public static final String gGuanggaoHref_s = "g";
		}

		public static final class aMemberDynamic {
			/**
			 * aMemberDynamic runs b through h in declaration order.
			 */
			public static final String bMemberCount_i = "b";
			public static final String cSleepMember_i = "c";
			public static final String dMonthLiushi_i = "d";
			public static final String eAllLiushi_i = "e";
			public static final String fTodayXinzen_i = "f";
			public static final String gWeekXinzen_i = "g";
			public static final String hMonthXinzen_i = "h";
		}

		public static final class aMemberListItem {
			public static final String bMemberId_s = "b";
			public static final String cMemberIcon_s = "c";
			public static final String dMemberName_s = "d";
		}

		public static final class aOrderListItem {
			public static final String bProjectId_s = "b";
			public static final String cProjectName_s = "c";
			public static final String dOrderTime_s = "d";
			public static final String eIsGuoqi_i = "e";
		}

		public static final class aPerformanceInfo {
			/**
			 * aPerformanceInfo runs b through k in order; jYuyueCount_f holds "j" and kRange_i
			 * holds "k".
			 */
			public static final String bXiaoshou_i = "b";
			public static final String cWeekLeiji_i = "c";
			public static final String dMonthLeiji_i = "d";
			public static final String eTodayScan_i = "e";
			public static final String fWeekScan_i = "f";
			public static final String gMonthScan_i = "g";
			public static final String hGuanzhuCount_i = "h";
			public static final String iZixunCount_i = "i";
			public static final String jYuyueCount_f = "j";
			public static final String kRange_i = "k";
		}

		public static final class aResultDetail {
			/**
			 * aResultDetail adds "e" for a user icon and uses "m" for a user name and "n" for a
			 * record time, letters that SkinTestResultDetail spends on two ranges.
			 */
			public static final String bSkinAge_s = "b";
			public static final String cReallyAge_s = "c";
			public static final String dComment_s = "d";
			public static final String eUserIcon_s = "e";
			public static final String fYanjiaowenRange_i = "f";
			public static final String gFalingwenRange_i = "g";
			public static final String hTaitouwenRange_i = "h";
			public static final String iChuanziwenRange_i = "i";
			public static final String jMaokongRange_i = "j";
			public static final String mUserName_s = "m";
			public static final String nJiluTime_s = "n";
			public static final String oYandaiRange_i = "o";
			public static final String pHeiyanquanRange_i = "p";
		}

		public static final class aSystemMessageListItem {
			/**
			 * aSystemMessageListItem uses b, c, e and s, and sIsNew_b is its only _b constant.
			 */
			public static final String bContent_s = "b";
			public static final String cTime_s = "c";
			public static final String eTitle_s = "e";
			public static final String sIsNew_b = "s";
		}

		public static class adsObject {
			/**
			 * adsObject is non-final because GoodsShouYe.ad extends it.
			 */
			public static final String adurl_s = "adurl";
			public static final String goodsid_s = "goodsid";
			public static final String goodsimg_s = "goodsimg";
		}

		public static class beautyObject {
			/**
			 * After the letters b through h, beautyObject has four whole-word keys, the same four
			 * iMeirenXinjiItem uses.
			 */
			public static final String bId_s = "b";
			public static final String cUrl_s = "c";
			public static final String dTitle_s = "d";
			public static final String eDate_s = "e";
			public static final String fCompany_s = "f";
			public static final String gWeb_s = "g";
			public static final String hSummary_s = "h";
			public static final String hot_i = "hot";
			public static final String iscollect_i = "iscollect";
			public static final String istuji_i = "istuji";
			public static final String scan_i = "scan";
		}

		public static class consultantObject {
			/**
			 * consultantObject is non-final because FindBeautySalonByGoods.consultant extends it.
			 */
			public static final String kId_s = "k";
			public static final String lIcon_s = "l";
			public static final String mName_s = "m";
			public static final String nType_s = "n";
			public static final String oIsMyConsultant_i = "o";
		}

		public static final class eProjectItem {
			/**
			 * eProjectItem uses "a" and "e", unlike eProjectListItem, whose keys start at "h".
			 */
			public static final String aProjectId_s = "a";
			public static final String eProjectName_s = "e";
		}

		public static final class fGuangaoListItem {
			public static final String bGuangaoId_s = "b";
			public static final String cFocusUrl_s = "c";
			public static final String gGuangaoHtml_s = "g";
		}

		public static class meirongyuansObject {
			/**
			 * meirongyuansObject is non-final because MyBeautySalonList.meirongyuans extends it.
			 */
			public static final String bId_s = "b";
			public static final String cName_s = "c";
			public static final String dAttentionNum_i = "d";
			public static final String rLevel_i = "r";
			public static final String sIcon_s = "s";
		}

		public static class productObject {
			/**
			 * productObject is non-final because GoodsShouYe.caizhuang and GoodsShouYe.meirongka
			 * extend it. It matches getGoodsObject except that it lacks "goodsbuyer".
			 */
			public static final String goodsid_s = "goodsid";
			public static final String goodsimg_s = "goodsimg";
			public static final String goodsname_s = "goodsname";
			public static final String goodsprice_s = "goodsprice";
			public static final String oldprice_s = "oldprice";
		}
	}

	// 发送到服务器的数据
	public static final class request {
		public static final class base {
			/**
			 * Many request classes declare their own zToken_s with this same "z" value, and none
			 * of them extends base, so each copy must be changed in step if the key ever changes.
			 */
			public static final String zToken_s = "z";
		}

		public static final class ProjectOrder {
			/**
			 * ProjectOrder declares "b" after "c" and "d"; only the values matter. Its ids carry
			 * _d suffixes while bJigouId_s carries _s, yet every value is still a String key.
			 */
			public static final String aUserId_s = "a";
			public static final String cProjectId_d = "c";
			public static final String dGuwenId_d = "d";
			public static final String bJigouId_s = "b";
			public static final String eAppointTime_d = "e";
			public static final String zToken_s = "z";
		}

		public static final class UpdateVersion {
			public static final String aVersion_s = "a";
		}

		public static final class Register {
			/**
			 * Register sends four keys, "a" through "d", and none of them is a token.
			 */
			public static final String aName_s = "a";
			public static final String bPhone_s = "b";
			public static final String cYanZhengMa_s = "c";
			public static final String dPassword_s = "d";
		}

		public static final class WriteLog {
			/**
			 * request.WriteLog and bean.WriteLog share only the letter "a": here it is a user id,
			 * there a result.
			 */
			public static final String aUserId_s = "a";
			public static final String bTestResult_s = "b";
			public static final String cType_i = "c";
			public static final String zToken_s = "z";
		}

		public static final class ChangePwd {
			public static final String aUserId_s = "a";
			public static final String bOldPsw_s = "b";
			/**
			 * cNewPsw_i carries _i while bOldPsw_s carries _s; both are String keys, "c" and "b".
			 */
			public static final String cNewPsw_i = "c";
			public static final String zToken_s = "z";
		}
		
		public static final class UploadClientId {
			public static final String aUserId_s = "a";
			public static final String bClientId_s = "b";
			public static final String zToken_s = "z";
			/**
			 * UploadClientId sends both zToken_s ("z") and xToken_s ("x"). Elsewhere in this group
			 * xToken_s holds "z", so this is the one class where the two constants name different
			 * keys.
			 */
			public static final String xToken_s = "x";
		}

		public static final class ChangePassword {
			/**
			 * ChangePassword sends a phone at "a", while ChangePwd sends a user id and the old
			 * password at "a" and "b".
			 */
			public static final String aPhone_s = "a";
			public static final String bYanZhengMa_s = "b";
			public static final String cNewPassword_s = "c";
		}

		public static final class Yanzhengma {
			public static final String aPhone_s = "a";
			/**
			 * btype_s carries _s and is sent under "b", while bean.Yanzhengma reads a type at "a"
			 * as aType_i.
			 */
			public static final String btype_s = "b";
		}

		/**
		 * request.CityList declares no keys, like request.Cantact.
		 */
		public static final class CityList {
		}

		public static final class MyAdviser {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class AddConsultRecord {
			public static final String aUserId_s = "a";
			public static final String bGuwenId_s = "b";
			public static final String cProjectId_s = "c";
			public static final String dTime_s = "d";
			public static final String zToken_s = "z";
		}

		public static final class GuwenPinji {
			public static final String aUserId_s = "a";
			public static final String bJishu_i = "b";
			public static final String cGuwenId_s = "c";
			public static final String zToken_s = "z";
		}

		public static final class SleepMemberInfo {
			public static final String aQiyeUserId_s = "a";
			public static final String bMemberId_s = "b";
			/**
			 * Every request class here that carries aQiyeUserId_s names its token constant
			 * xToken_s yet gives it "z", the same value as zToken_s elsewhere. Go by the value,
			 * not the letter in the name.
			 */
			public static final String xToken_s = "z";
		}

		public static final class ActiveMemberInfo {
			public static final String aQiyeUserId_s = "a";
			public static final String bMemberId_s = "b";
			public static final String xToken_s = "z";
		}

		public static final class OrderList {
			public static final String aQiyeUserId_s = "a";
			public static final String bMemberId_s = "b";
			public static final String xToken_s = "z";
		}

		public static final class ChangeYuyueTime {
			public static final String aQiyeUserId_s = "a";
			public static final String bHuiYuanKaId_s = "b";
			public static final String cProjectId_s = "c";
			public static final String dTime_s = "d";
			/**
			 * eType_i shares "e" with ChangeAppointmentTime.eType_i, and ChangeYuyueTime fills
			 * every letter from "a" to "e".
			 */
			public static final String eType_i = "e";
			public static final String xToken_s = "z";
		}

		public static final class AddYuyue {
			public static final String aQiyeUserId_s = "a";
			public static final String bMemberId_s = "b";
			public static final String cProjectId_s = "c";
			public static final String dTime_s = "d";
			public static final String xToken_s = "z";
		}

		public static final class PerConsumeChange {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class ProjectList {
			public static final String aQiyeUserId_s = "a";
			public static final String bMemberId_s = "b";
			/**
			 * ProjectList sends a type at "c" while MemberList sends one at "b", so the letter for
			 * a same-named field changes between classes.
			 */
			public static final String cType_i = "c";
			public static final String xToken_s = "z";
		}

		public static final class MemberList {
			public static final String aQiyeUserId_s = "a";
			public static final String bType_i = "b";
			public static final String xToken_s = "z";
		}

		public static final class MemberDynamic {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class PerformanceInfo {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class EmployeesList {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class ConsultantPerformanceDetail {
			public static final String aQiyeUserId_s = "a";
			public static final String bGuwenId_s = "b";
			public static final String xToken_s = "z";
		}

		public static final class Cantact {
		}

		public static final class UserLocation {
			public static final String aUserId_s = "a";
			/**
			 * UserLocation sends longitude at "b", latitude at "c" and a whole-word "cityid".
			 * SkinColorTest and SkinTestResultGuide put latitude at "b" and longitude at "c", the
			 * reverse order.
			 */
			public static final String bLongitude_d = "b";
			public static final String cLatitude_d = "c";
			public static final String cityid_s = "cityid";
			public static final String zToken_s = "z";
		}

		public static final class LoginOut {
			/**
			 * LoginOut sends only the user id at "a", with no token key.
			 */
			public static final String aUserId_s = "a";
		}

		public static final class AddScore {
			public static final String aUserId_s = "a";
			public static final String bType_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulTrackByTime {

			public static final String aUserId_s = "a";
			public static final String bStartTime_s = "b";
			public static final String cEndTime_s = "c";
			public static final String dType_i = "d";
			public static final String zToken_s = "z";
		}

		public static final class MyOrderList {
			/**
			 * MyOrderList uses whole-word keys, "token" and "userid", like the shopping classes
			 * below, rather than the a and z letters of the classes above.
			 */
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String type_i = "type";
		}

		public static final class CollectList {

			/**
			 * "page" and "searchword" are also what GetGoodsList and SearchGoods send under the
			 * same strings.
			 */
			public static final String page_i = "page";
			public static final String searchword_s = "searchword";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String type_i = "type";
		}

		public static final class GetReminders {

			/**
			 * GetReminders sends "area" and three max-id keys; bean.MyOrderList reads
			 * "maxordernumber" under the same string.
			 */
			public static final String area_s = "area";
			public static final String maxhuodongid_s = "maxhuodongid";
			public static final String maxordernumber_s = "maxordernumber";
			public static final String maxticketid_s = "maxticketid";
			public static final String userid_s = "userid";
			public static final String token_s = "token";
		}

		public static final class GoodsCategory {
			public static final String type_i = "type";

		}

		public static final class GetGoodsDetail {
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
			public static final String userid_s = "userid";

		}

		public static final class MeiZhuangDBgoodsChange {
			public static final String oldgoodsid_s = "oldgoodsid";
			public static final String newgoodsid_s = "newgoodsid";
			public static final String meizhuangwuid_s = "meizhuangwuid";
			/**
			 * toten_s holds "toten", a different string from "token". Classes using it send
			 * "toten", and substituting another class's token_s would change the key that is sent.
			 */
			public static final String toten_s = "toten";
			public static final String userid_s = "userid";
		}

		public static final class GetUserComments {

			public static final String page_i = "page";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";

		}

		public static class GoodPoint {
			/**
			 * GoodPoint is non-final because JuBao extends it, and its token key is "toten", as in
			 * MeiZhuangDBgoodsChange.
			 */
			public static final String userid_s = "userid";
			public static final String toten_s = "toten";
			public static final String type_i = "type";
			public static final String id_s = "id";

		}

		public static class GetYouHuiTicket {

			/**
			 * GetYouHuiTicket is non-final because YouHuiGiftDetail extends it, so both send
			 * "token", "userid" and "ticketid".
			 */
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String ticketid_s = "ticketid";
		}

		public static final class ChangeOrderStatus {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String ordernumber_s = "ordernumber";
			public static final String type_i = "type";
		}

		public static final class ShoppingToBuy {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";
			public static final String type_i = "type";
			/**
			 * ShoppingToBuy, CommitOrder and AddToShoppingCar all send "goodsid", "type" and
			 * "goodscount" under the same strings.
			 */
			public static final String goodscount_i = "goodscount";
		}

		public static final class DelOrDefaultAddress {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
			/**
			 * "action" is sent only by DelOrDefaultAddress.
			 */
			public static final String action_i = "action";
			public static final String addressid_s = "addressid";
		}

		public static final class AddModifyAddress {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
			/**
			 * These seven address keys equal bean.addressObject's, and bean.AddModifyAddress reads
			 * only "response" and "failmsg".
			 */
			public static final String addressid_s = "addressid";
			public static final String buyername_s = "buyername";
			public static final String buyerphone_s = "buyerphone";
			public static final String addressquyu_s = "addressquyu";
			public static final String addresslu_s = "addresslu";
			public static final String mailcode_s = "mailcode";
			public static final String isdefault_i = "isdefault";

		}

		public static final class MyAddress {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class CommitOrder {

			/**
			 * duanxinphone has no type suffix, and bean.MyOrderDetail reads the same string.
			 */
			public static final String duanxinphone = "duanxinphone";
			public static final String addressid_s = "addressid";
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String ticketid_s = "ticketid";
			public static final String paytype_i = "paytype";
			public static final String type_i = "type";
			public static final String goodscount_i = "goodscount";
		}

		public static final class PublishComment {

			/**
			 * PublishComment.goodscomment extends goodscommentObject, so it answers to "goodsid"
			 * and "comment".
			 */
			public static final String goodscomment_ja = "goodscomment";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String ordernumber_s = "ordernumber";

			public static final class goodscomment extends goodscommentObject {
			}
		}

		public static final class GetOrderGoodsList {
			public static final String ordernumber_s = "ordernumber";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class GetGoodsList {

			/**
			 * SearchGoods repeats these five keys instead of inheriting them, so a change here
			 * does not reach SearchGoods.
			 */
			public static final String page_i = "page";
			public static final String categoryid_s = "categoryid";
			public static final String locationid_s = "locationid";
			public static final String type_i = "type";
			public static final String categorytype_i = "categorytype";
		}

		public static final class SearchGoods {
			public static final String page_i = "page";
			public static final String categoryid_s = "categoryid";
			public static final String locationid_s = "locationid";
			public static final String type_i = "type";
			public static final String categorytype_i = "categorytype";
			public static final String searchword_s = "searchword";
		}

		public static final class AddToShoppingCar {
			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
			public static final String type_i = "type";
			public static final String goodscount_i = "goodscount";
			/**
			 * "meizhuangwuid" is shared with data.productContrastList and
			 * request.MeiZhuangDBgoodsChange.
			 */
			public static final String meizhuangwuid_s = "meizhuangwuid";
		}

		public static final class ShoppingCarDel {
			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
		}

		public static final class ShoppingCarInfo {
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class ShoppingCarModify {

			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";
			/**
			 * ShoppingCarModify sends "count", whereas the purchase classes send "goodscount";
			 * they are separate keys.
			 */
			public static final String count_i = "count";
			public static final String token_s = "token";
		}

		public static final class ShoppingCarSelect {

			public static final String userid_s = "userid";
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
			/**
			 * "selecttype" is sent only by ShoppingCarSelect.
			 */
			public static final String selecttype_i = "selecttype";
		}

		public static final class MyYouHuiGift {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class GetYufukaList {

			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class CollectNewsOrGoods {
			/**
			 * request.CollectNewsOrGoods is final and has no subclasses, unlike
			 * bean.CollectNewsOrGoods, and its token key is "toten".
			 */
			public static final String userid_s = "userid";
			public static final String type_i = "type";
			public static final String newsorgoodsid_s = "newsorgoodsid";
			public static final String toten_s = "toten";
		}

		public static final class SkinColorTest {
			public static final String aUserId_s = "a";
			public static final String bLatitude_d = "b";
			public static final String cLongtitude_d = "c";
			public static final String zToken_s = "z";
		}

		public static final class AddAttention {
			public static final String aUserId_s = "a";
			/**
			 * AddAttention sends four values plus the token, while bean.AddAttention reads only
			 * "a" back.
			 */
			public static final String bjigouId_s = "b";
			public static final String cPingjiCount_i = "c";
			public static final String dType_i = "d";
			public static final String zToken_s = "z";
		}

		public static final class HuliDetail {
			public static final String aUserId_s = "a";
			public static final String bProjectId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulTrack {

			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulScore {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class SkinTestResultGuide {
			public static final String aUserId_s = "a";
			public static final String bLatitude_d = "b";
			public static final String cLongtitude_d = "c";
			public static final String dResultType_i = "d";
			/**
			 * SkinTestResultGuide sends latitude at "b" and longitude at "c", then a result type
			 * at "d" and a range at "e".
			 */
			public static final String eRange_i = "e";
			public static final String zToken_s = "z";
		}

		public static final class SkinTest {
			/**
			 * aUserId_a and zToken break the usual suffix pattern, but their values are still "a"
			 * and "z".
			 */
			public static final String aUserId_a = "a";
			public static final String zToken = "z";
			public static final String bBirthday_s = "b";
		}

		public static final class WriteSomething {
			public static final String aUserId_s = "a";
			public static final String bDiaryId_s = "b";
			/**
			 * WriteSomething's letters c through k line up with the letters bean.rWriteDetail and
			 * bean.rSkinColorWriteDetail read.
			 */
			public static final String cHasMianmo_i = "c";
			public static final String dMianmoBrand_s = "d";
			public static final String eHasShuangfushui_i = "e";
			public static final String fShuangfushuiBrand_s = "f";
			public static final String gHasSleepMianmo_i = "g";
			public static final String hSleepMianmoBrand_s = "h";
			public static final String iHasBaoshiJinghua_i = "i";
			public static final String jBaoshijinghuaBrand_s = "j";
			public static final String kSuixinji_s = "k";
			public static final String zToken_s = "z";
		}

		public static final class SkinColorDairy {
			public static final String aUserId_s = "a";
			/**
			 * SkinColorDairy, SkinDiary and DeleteDairy send the same three keys: "a", "b" and
			 * "z".
			 */
			public static final String bDiaryId_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class SkinDiary {
			public static final String aUserId_s = "a";
			public static final String bDiaryId_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class DeleteDairy {
			public static final String aUserId_s = "a";
			public static final String bDiaryId_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class SendZiXunMessage {
			public static final String message_s = "message";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			public static final String sendid_s = "sendid";// 顾问id，查找顾问用
			public static final String type_i = "type";
			public static final String acceptid_s = "acceptid";// 个人用户id
		}

		public static final class ShareBeautyNewPlan {
			public static final String aUserId_s = "a";
			/**
			 * The whole-word "content" and "path" keys sit beside the single letters "a" through
			 * "e", and bContetnId_s holds "b".
			 */
			public static final String bContetnId_s = "b";
			public static final String content_s = "content";
			public static final String cContentType_i = "c";
			public static final String dType_i = "d";
			/**
			 * eUserid_s sends a second user key at "e", alongside aUserId_s at "a".
			 */
			public static final String eUserid_s = "e";
			public static final String path_s = "path";
			public static final String zToken_s = "z";
		}
		
		public static final class BeautyNewPlan {
			public static final String aUserId_s = "a";
			public static final String bPage_i = "b";
			public static final String cCityId_s = "c";
			public static final String zToken_s = "z";
		}
		
		public static final class AdorableFriendShuo {
			public static final String aUserId_s = "a";
			public static final String bPage_i = "b";
			public static final String zToken_s = "z";
		}
		
		public static final class AdorableFriendHuodong {
			public static final String aUserId_s = "a";
			public static final String bPage_i = "b";
			public static final String cType_i = "c";
			public static final String dCityId_s = "d";
			public static final String zToken_s = "z";
		}
		
		public static final class AdorableFriendAttention {
			public static final String aUserId_s = "a";
			public static final String bMengyouId_s = "b";
			public static final String zToken_s = "z";
		}
		
		public static final class UpdateOnlineStatus {
			public static final String token_s = "token";
			public static final String userid_s = "userid";
			/**
			 * UpdateOnlineStatus uses only whole-word keys.
			 */
			public static final String status_s = "status";
		}

		public static final class AdorableFriendHomepage {
			public static final String aUserId_s = "a";
			public static final String bMengyouId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class AdorableFriendShuoComment {
			public static final String aUserId_s = "a";
			public static final String bShuoShuoId_s = "b";
			/**
			 * AdorableFriendShuoComment and FreshComment both send a reply target at "c" and
			 * content at "d". The content constant is dContent_s here and dContent_i there, with
			 * the same value.
			 */
			public static final String cToHuifuId_s = "c";
			public static final String dContent_s = "d";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulDiary {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulGift {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulMemberCard {
			public static final String aUserId_s = "a";
			public static final String bType_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulWarn {
			public static final String aUserId_s = "a";
			public static final String bAddrId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class BeautifulWarnSetting {
			public static final String aUserId_s = "a";
			public static final String bClockId_s = "b";
			public static final String cWarnTime_s = "c";
			public static final String dWarnType_i = "d";
			public static final String zToken_s = "z";
		}

		public static final class BeautySalonDetail {
			public static final String aUserId_s = "a";
			/**
			 * bmerongyuanId_s holds "b"; the lowercase spelling after the letter has no effect on
			 * the key.
			 */
			public static final String bmerongyuanId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class BeautySalonItemType {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class BeautySalonProject {
			public static final String aUserId_s = "a";
			public static final String bJigouId_s = "b";
			public static final String cProjectId_s = "c";
			public static final String zToken_s = "z";
		}

		public static final class CanyuHuodong {
			public static final String aUserId_s = "a";
			public static final String bHuodongId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class ChangeAppointmentTime {
			public static final String aUserId_s = "a";
			/**
			 * ChangeAppointmentTime skips "c" and sends b, d, e and f alongside a and z.
			 */
			public static final String bHuiyuankaProjectId_s = "b";
			public static final String dTime_s = "d";
			public static final String eType_i = "e";
			public static final String fWarnType_i = "f";
			public static final String zToken_s = "z";
		}

		public static final class ChangeFace {
			public static final String aUserId_s = "a";
			public static final String bUrl_s = "b";
			public static final String cType_i = "c";
			public static final String zToken_s = "z";
		}

		public static final class EmployAdviser {
			public static final String aUserId_s = "a";
			public static final String bGuwenId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class FindAdorableFriend {
			public static final String aUserId_s = "a";
			public static final String bType_i = "b";
			public static final String cLongtitude_d = "c";
			public static final String dLatitude_d = "d";
			/**
			 * FindAdorableFriend puts longitude at "c" and latitude at "d", an order that differs
			 * from both UserLocation and SkinColorTest.
			 */
			public static final String eGuanjiazi_s = "e";
			public static final String zToken_s = "z";
		}

		public static final class FindBeautySalon {
			public static final String aUserId_s = "a";
			/**
			 * FindBeautySalon uses every letter from "a" to "i", plus "z", and its page sits at
			 * "i".
			 */
			public static final String bJigouType_i = "b";
			public static final String cSortType_i = "c";
			public static final String dType_i = "d";
			public static final String eLongtitude_d = "e";
			public static final String fLatitude_d = "f";
			public static final String gCityId_s = "g";
			public static final String hKeyWord_s = "h";
			public static final String iPage_i = "i";
			public static final String zToken_s = "z";
		}

		public static final class FindBeautySalonByGoods {
			/**
			 * This class sends whole-word keys, while bean.FindBeautySalonByGoods reads
			 * single-letter ones.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class FreshComment {
			public static final String aUserId_s = "a";
			public static final String bXinXianShiId_s = "b";
			public static final String cToHuifuId_s = "c";
			public static final String dContent_i = "d";
			public static final String zToken_s = "z";
		}

		public static final class HuodongCancel {
			public static final String aUserId_s = "a";
			/**
			 * HuodongCancel and HuodongDetail send identical keys; the two classes differ only in
			 * name.
			 */
			public static final String bHuodongId_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class HuodongDetail {
			public static final String aUserId_s = "a";
			public static final String bHuodongId_i = "b";
			public static final String zToken_s = "z";
		}

		/**
		 * JuBao sends GoodPoint's four keys: "userid", "toten", "type" and "id".
		 */
		public static final class JuBao extends GoodPoint {
		}

		public static final class LastestShareList {
			/**
			 * LastestShareList puts the page at "a" and the city at "b", then uses "token" and
			 * "userid" rather than "z".
			 */
			public static final String aPage_i = "a";
			public static final String bCityId_s = "b";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class LaunchHuodong {
			public static final String aUserId_s = "a";
			/**
			 * LaunchHuodong runs "a" through "k" in declaration order.
			 */
			public static final String bHuodongName_s = "b";
			public static final String cStartTime_s = "c";
			public static final String dEndTime_s = "d";
			public static final String eHuodongPlace_s = "e";
			public static final String fCantact_s = "f";
			public static final String gCantactWay_s = "g";
			public static final String hHuodongContent_s = "h";
			public static final String iHuodongId_s = "i";
			public static final String jType_s = "j";
			public static final String kCityId_s = "k";
			public static final String zToken_s = "z";
		}

		public static final class LiaochengEndRenew {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class MeiZhuangDBgoods {
			public static final String goodsid_s = "goodsid";
			public static final String toten_s = "toten";
			public static final String userid_s = "userid";
		}

		public static final class MeiZhuangDiary {
			/**
			 * MeiZhuangDiary sends "token", while MeiZhuangDBgoods and MeiZhuangTest send "toten".
			 */
			public static final String diaryid_s = "diaryid";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class MeiZhuangTest {
			public static final String toten_s = "toten";
			public static final String userid_s = "userid";
		}

		public static final class MsgOpenOrClose {
			public static final String aUserId_s = "a";
			public static final String bType_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class MyAdorableFriends {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class MyBeautySalonList {
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class MyNursingProject {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class MyNursingProjectDetail {
			public static final String aUserId_s = "a";
			public static final String bHuiyuankaProjectId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class MyOrderDetail {
			public static final String ordernumber_s = "ordernumber";
			public static final String token_s = "token";
			public static final String userid_s = "userid";
		}

		public static final class NewPeopleList {
			/**
			 * NewPeopleList sends only a page at "a", with no user or token key.
			 */
			public static final String aPage_i = "a";
		}

		public static final class NoticeSwitch {
			public static final String aUserId_s = "a";
			public static final String bType_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class NurseRecord {
			public static final String aUserId_s = "a";
			public static final String bPage_i = "b";
			public static final String zToken_s = "z";
		}

		public static final class PeopleInfo {
			public static final String aUserId_s = "a";
			public static final String zToken_s = "z";
		}

		public static final class PublishFriendShuo {
			public static final String content_s = "content";
			public static final String toten_s = "toten";
			public static final String userid_s = "userid";
		}

		public static final class PushDelete {
			/**
			 * PushDelete and PushList send "devicetype" and "userid" with no token; PushDelete
			 * also sends "pushid".
			 */
			public static final String devicetype = "devicetype";
			public static final String pushid = "pushid";
			public static final String userid = "userid";
		}

		public static final class PushList {
			public static final String devicetype = "devicetype";
			public static final String userid = "userid";
		}

		public static final class QiyeyunAd {
			/**
			 * QiyeyunAd sends a single key, "a", the same letter its bean counterpart uses for its
			 * list.
			 */
			public static final String aQiyeAdType_i = "a";
		}

		public static final class RedianLiaocheng {
			public static final String aQiyeUserId_s = "a";
			public static final String xToken_s = "z";
		}

		public static final class Toushu {
			public static final String aUserId_s = "a";
			public static final String bGuwenId_s = "b";
			public static final String zToken_s = "z";
		}

		public static final class TujiDetail {
			/**
			 * TujiDetail sends "newid" only, and bean.TujiDetail holds the reply keys.
			 */
			public static final String newid_s = "newid";
		}

		/**
		 * This YouHuiGiftDetail extends request.GetYouHuiTicket, the nearest class of that name,
		 * not bean.GetYouHuiTicket, so it sends "token", "userid" and "ticketid".
		 */
		public static final class YouHuiGiftDetail extends GetYouHuiTicket {
		}

		public static class goodscommentObject {
			/**
			 * goodscommentObject is non-final because PublishComment.goodscomment extends it.
			 */
			public static final String goodsid_s = "goodsid";
			public static final String comment_s = "comment";
		}
	}

}
