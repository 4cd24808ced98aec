/*
 * Defines the business names that identify each backend request, one public static final String
 * per operation, with every value spelled exactly as its constant name. Callers pass a constant
 * when building a request, as LocalBusiness does with CollectNewsOrGoods and
 * MeiZhuangDBgoodsChange in its RequestEntity constructors. Some fields carry the @QiYeYun
 * annotation, which has runtime retention and a field target, so the marking can be read by
 * reflection on these fields while the strings themselves stay ordinary values.
 */
package com.dorlavo.beautifulcloud.business;

/**
 * 各个业务逻辑的请求编辑
 * 
 */
public class BusinessType {
	/**
	 * The string, not the constant name, is what a request carries, so editing a literal changes
	 * the business name sent with every request built from it, while renaming the constant alone
	 * changes nothing at runtime.
	 */
	public static final String JuBao="JuBao";//举报
	public static final String GoodPoint="GoodPoint";//好的点评
	public static final String UserLocation="UserLocation";//上传用户位置信息
	public static final String NurseRecord="NurseRecord";//一对一护理美购记录
	public static final String MsgOpenOrClose = "MsgOpenOrClose";//消息接收开关
	public static final String CityList = "CityList";// 城市列表
	public static final String LastestShareList = "LastestShareList";//最新晒一晒
	/**
	 * ChangePassword and ChangePwd further down are distinct values, so code matching on one
	 * string never treats the other as the same business.
	 */
	public static final String ChangePassword = "ChangePassword";// 设置新密码
	public static final String TujiDetail = "TujiDetail";//图集详情
	public static final String FreshComment = "FreshComment";//刷新评论
	
	public static final String PublishComment = "PublishComment";//发表评论
	public static final String MyAdorableFriends = "MyAdorableFriends";//我的圈友
	public static final String SearchGoods = "SearchGoods";// 搜索物品

	public static final String ChangeFace = "ChangeFace";//修改头像

	public static final String HuliDetail = "HuliDetail";// 护理记录详情
	public static final String MeiZhuangTest = "MeiZhuangTest";// 美妆测试

	public static final String BeautifulTrack = "BeautifulTrack";// 我的美购历程
	public static final String BeautifulTrackByTime = "BeautifulTrackByTime";// 按时间查询美购历程

	public static final String AdorableFriendHuodong = "AdorableFriendHuodong";// 可爱圈友活动
	public static final String AdorableFriendShuo = "AdorableFriendShuo";// 可爱圈友说
	public static final String AdorableFriendShuoComment = "AdorableFriendShuoComment";// 点击圈友说 中的评论
	public static final String GetUserComments = "GetUserComments";// 点击用户评论进入的全部评论列表

	/**
	 * Paired with MeiZhuangDBgoodsChange further down: LocalBusiness.requestProductChange sends
	 * that one with a meizhuangwuid plus old and new goods ids to swap a recommended product.
	 */
	public static final String MeiZhuangDBgoods = "MeiZhuangDBgoods";// 查找一对一美妆记录美妆店数据（传入商品ID）

	public static final String ChangeOrderStatus = "ChangeOrderStatus";// 改变订单状态
	public static final String GetOrderGoodsList = "GetOrderGoodsList";// 获取订单商品列表
	public static final String CommitOrder = "CommitOrder";// 提交订单

	public static final String HuodongCancel = "HuodongCancel";// 取消活动
	public static final String AdorableFriendAttention = "AdorableFriendAttention";// 关注可爱圈友
	public static final String ChangeAppointmentTime = "ChangeAppointmentTime";// 修改预约时间
	public static final String ShoppingToBuy = "ShoppingToBuy";// 去购物
	public static final String FindAdorableFriend = "FindAdorableFriend";// 查找小伴友
	public static final String AddScore = "AddScore";// 积分增加
	public static final String GetGoodsDetail = "GetGoodsDetail";// 美购-商品详情
	public static final String ProjectOrder = "ProjectOrder";// 项目下单

	/**
	 * LocalBusiness.requestCollection sends this with a type parameter, where type 2 shows a
	 * collect-success toast and type 3 a cancel-success toast on a non-failure response, so both
	 * collecting and uncollecting go through this single name.
	 */
	public static final String CollectNewsOrGoods = "CollectNewsOrGoods";// 收藏或取消
	public static final String CollectList = "CollectList";// 收藏列表

	public static final String SkinColorDairy = "SkinColorDairy";// 肤色日记
	public static final String GuwenPinji = "GuwenPinji";// 顾问评级

	public static final String AddToShoppingCar = "AddToShoppingCar";// 添加到购物车
	public static final String BeautySalonItemType = "BeautySalonItemType";// 美购店分类
	public static final String FindBeautySalon = "FindBeautySalon";// 查找美妆店
	public static final String FindBeautySalonByGoods = "FindBeautySalonByGoods";// 通过商品id查找美妆店列表
	public static final String SkinTest = "SkinTest";// 肤质测试题目
	public static final String BeautyNewPlan = "BeautyNewPlan";// 美丽新计划
	public static final String AddConsultRecord = "AddConsultRecord";// 添加咨询记录

	public static final String CanyuHuodong = "CanyuHuodong";// 参与活动

	public static final String SendZiXunMessage = "SendZiXunMessage";// 发送美丽护理咨询消息
	public static final String DeleteDairy = "DeleteDairy";// 删除日记

	public static final String MyOrderDetail = "MyOrderDetail";// 我的订单详情
	public static final String Cantact = "Cantact";// 联系我们

	public static final String BeautySalonProject = "BeautySalonProject";// 美妆店相关项目
	public static final String BeautySalonDetail = "BeautySalonDetail";// 美妆店详情
	public static final String HuodongDetail = "HuodongDetail";// 活动详情

	public static final String MyYouHuiGift = "MyYouHuiGift";// 我的优惠券
	@QiYeYun
	public static final String ProjectList = "ProjectList";// 项目列表
	public static final String GetGoodsList = "GetGoodsList";// 抢购页
	public static final String GetYufukaList = "GetYufukaList";// 获取用户的代金券所兑换的产品前台
	public static final String GetYouHuiTicket = "GetYouHuiTicket";// 获取优惠券
	public static final String BeautifulWarn = "BeautifulWarn";// 美丽提醒
	public static final String BeautifulWarnSetting = "BeautifulWarnSetting";// 美丽提醒设置
	public static final String LaunchHuodong = "LaunchHuodong";// 发起活动
	public static final String BeautifulMemberCard = "BeautifulMemberCard";// 美丽会员卡
	public static final String UpdateOnlineStatus = "UpdateOnlineStatus";// 更新前台在线状态
	public static final String ChangePwd = "ChangePwd";// 修改密码
	public static final String GetReminders = "GetReminders";// 获取美丽提醒列表
	public static final String AddModifyAddress = "AddModifyAddress";//添加、修改地址
	public static final String MyAddress = "MyAddress";//用户地址列表
	public static final String DelOrDefaultAddress = "DelOrDefaultAddress";//删除地址或设为默认地址


	public static final String Login = "Login";// 前台登录
	public static final String Register = "Register";// 前台注册
	public static final String Yanzhengma = "Yanzhengma";// 获取验证码
	public static final String SkinDiary = "SkinDiary";// 皮肤日记
	public static final String SkinColorTest = "SkinColorTest";// 肤色测试
	public static final String BeautifulScore = "BeautifulScore";// 美丽积分
	public static final String BeautifulGift = "BeautifulGift";// 美丽礼物
	public static final String BeautifulDiary = "BeautifulDiary";// 美丽日记
	public static final String AdorableFriendHomepage = "AdorableFriendHomepage";// 可爱圈友首页

	public static final String PeopleInfo = "PeopleInfo";// 个人资料
	public static final String ShoppingCarInfo = "ShoppingCarInfo";// 购物车信息
	public static final String ShoppingCarDel = "ShoppingCarDel";// 购物车删除某件物品
	public static final String ShoppingCarModify = "ShoppingCarModify";// 购物车修改某件物品数量

	public static final String WriteLog = "WriteLog";// 前台写日志
	public static final String WriteSomething = "WriteSomething";
	public static final String GoodsShouYe = "GoodsShouYe";// 商品首页
	@QiYeYun
	public static final String ChangeYuyueTime = "ChangeYuyueTime";// 修改预约时间
	public static final String GoodsCategory = "GoodsCategory";// 商品分类

	public static final String SkinTestResultGuide = "SkinTestResultGuide";// 肤质测试结果的指导方案
	public static final String NewPeopleList = "NewPeopleList";// 新加入好友列表



	public static final String Toushu = "Toushu";// 前台投诉

	public static final String LoginOut = "LoginOut";// 登出接口
	public static final String MeiZhuangDiary = "MeiZhuangDiary";// 美妆日记
	public static final String PublishFriendShuo = "PublishFriendShuo";// 发表圈友说
	public static final String EmployAdviser = "EmployAdviser";// 雇佣顾问
	public static final String MyAdviser = "MyAdviser";// 客户-我的顾问
	public static final String PushList = "PushList";// 推送列表
	public static final String ShareBeautyNewPlan = "ShareBeautyNewPlan";// 分享美丽新计划
	public static final String PushDelete = "PushDelete";// 推送删除
	@QiYeYun
	public static final String AddYuyue = "AddYuyue";// 添加预约
	public static final String ShoppingCarSelect = "ShoppingCarSelect";// 购物车挑选功能
	/**
	 * Sent by LocalBusiness.requestProductChange, whose success callback shows the server's
	 * failmsg only when response equals 1.
	 */
	public static final String MeiZhuangDBgoodsChange = "MeiZhuangDBgoodsChange";//美妆店推荐商品列表替换
	public static final String YouHuiGiftDetail = "YouHuiGiftDetail";//优惠券详情
	public static final String MyOrderList = "MyOrderList";//我的订单列表
	public static final String MyBeautySalonList = "MyBeautySalonList";//我的美妆店列表
	public static final String UpdateVersion = "UpdateVersion";//版本更新
	public static final String MyNursingProjectDetail = "MyNursingProjectDetail";// 我的护理项目详情
	public static final String MyNursingProject = "MyNursingProject";// 我的护理项目
	public static final String AddAttention = "AddAttention";// 关注商品或美妆店
	@QiYeYun
	public static final String ActiveMemberInfo = "ActiveMemberInfo";//活动会员资料

	//7层金字塔
	@QiYeYun
	public static final String SleepMemberInfo = "SleepMemberInfo";//沉睡老会员资料
	@QiYeYun
	public static final String OrderList = "OrderList";//七层金字塔订单
	@QiYeYun
	public static final String ConsultantPerformanceDetail = "ConsultantPerformanceDetail";//七层金字塔顾问业绩评级

	public static final String UploadClientId = "UploadClientId";// 上传推送用户
	@QiYeYun
	public static final String PerformanceInfo = "PerformanceInfo";
	@QiYeYun
	public static final String EmployeesList = "EmployeesList";


	@QiYeYun
	public static final String PerConsumeChange = "PerConsumeChange";

	@QiYeYun
	public static final String QiyeyunAd = "QiyeyunAd";//企业云广告
	@QiYeYun
	public static final String MemberList = "MemberList";//获取会员登记列表
	@QiYeYun
	public static final String MemberDynamic = "MemberDynamic";

	@QiYeYun
	public static final String RedianLiaocheng = "RedianLiaocheng";//热点
	/**
	 * An annotation applies only to the single field declaration right after it, so adding a name
	 * below a marked one does not inherit the marker.
	 */
	@QiYeYun
	public static final String LiaochengEndRenew= "LiaochengEndRenew";//更新结束时间







}
