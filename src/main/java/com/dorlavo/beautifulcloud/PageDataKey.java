/*
 * Holds one public string key per app screen, in a final class with only static fields and no
 * methods. Each key is set either to the fully qualified name of an activity class from the view
 * packages or, for chooseGuwen and detailAdvice, to a string literal. The values are computed
 * once, when the class is first initialized, and never change after that, so callers need no setup
 * and no particular order of calls. Several fields share the simple name of the class they hold,
 * such as DoUploadActivity. Their class literals still resolve to the type. Anywhere else in this
 * class, though, a bare use of that name in an expression refers to the String field, not the
 * class.
 */
package com.dorlavo.beautifulcloud;

import com.dorlavo.beautifulcloud.view.MainActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ActivitiesDetailsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.AfterSearchFriendsListActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulClockActivtiy;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulCoudHome;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulDisCouponActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulGiftActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulIntegralActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulMemberCardActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulRecordActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautifulSamePeopleActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyDiaryActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyTrackActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.EditActivitiesActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ExplainDetailAndAdviceActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsActivitiesActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsCommentsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsDetailsHomeActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessageActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyFriendsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyHuliProjectActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.MyProjectDetailActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.PublishFriendsSayActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SearchFriendsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SettingRemindActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SettingRemindActivityOfNurse;
import com.dorlavo.beautifulcloud.view.beautyCloud.SkinAgeProgressActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SkinColorProgressActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoFindNewProjectActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoGuWenGradeActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoGuewenListActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjcerTextActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectDetilActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoProjectGradeActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.DoServiceProjectIntroduceActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.ImageSetActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.MeirenxinijDetailActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.MeirenxinjiFocusDetailActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.NewsAndShareActivity;
import com.dorlavo.beautifulcloud.view.beautyNewPlan.SelectedCityActivity;
import com.dorlavo.beautifulcloud.view.beauty_house.CourseDetailActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoAdressActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoConstructorActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoFindNewConstActivity;
import com.dorlavo.beautifulcloud.view.constructor.DoMyConstActiviy;
import com.dorlavo.beautifulcloud.view.desk.DoDeskActivity;
import com.dorlavo.beautifulcloud.view.login.BusinessCloudLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;
import com.dorlavo.beautifulcloud.view.login.UserPasswordResetActivity;
import com.dorlavo.beautifulcloud.view.login.UserRegisterActivity;
import com.dorlavo.beautifulcloud.view.mapmode.DoMapModeActivity;
import com.dorlavo.beautifulcloud.view.more.Activity_CheckMessage;
import com.dorlavo.beautifulcloud.view.more.DoPersonInfoActivity;
import com.dorlavo.beautifulcloud.view.more.MoreActivity;
import com.dorlavo.beautifulcloud.view.more.PeopleInfoActivity;
import com.dorlavo.beautifulcloud.view.more.ProductContrastActivity;
import com.dorlavo.beautifulcloud.view.more.ProductDetailActivity;
import com.dorlavo.beautifulcloud.view.more.SalonCollectionActivity;
import com.dorlavo.beautifulcloud.view.more.SettingActivity;
import com.dorlavo.beautifulcloud.view.newThing.CommentDetailActivity;
import com.dorlavo.beautifulcloud.view.newThing.FriendCircleDetailActivity;
import com.dorlavo.beautifulcloud.view.newThing.ImageScanActivity;
import com.dorlavo.beautifulcloud.view.newThing.NewThingActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.AdviserActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.AdviserDetailActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.BusinessActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.BusinessDetailActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.ChatUtilActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.EnterpriseCloudHomeActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.GroupChatActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberAverageActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberDynamicActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberExpenseActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberFormerlyProjectActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberOrderActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberOrderSetActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberProjectActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberServiceActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberSleepDetailActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MemberZoeticDetailActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.MessageListActivity;
import com.dorlavo.beautifulcloud.view.qiyeyun.QiyeChatActivity;
import com.dorlavo.beautifulcloud.view.shop.BeautyCardActivity;
import com.dorlavo.beautifulcloud.view.shop.CouponActivity;
import com.dorlavo.beautifulcloud.view.shop.DoCommentActivity;
import com.dorlavo.beautifulcloud.view.shop.DoConfirmOrderActivity;
import com.dorlavo.beautifulcloud.view.shop.DoMyOrderActivity;
import com.dorlavo.beautifulcloud.view.shop.DoOrdeComplete;
import com.dorlavo.beautifulcloud.view.shop.DoOrderDetilActivity;
import com.dorlavo.beautifulcloud.view.shop.DoOrderSuccessActivity;
import com.dorlavo.beautifulcloud.view.shop.DoShopActivity;
import com.dorlavo.beautifulcloud.view.shop.DoXianjinquanActivity;
import com.dorlavo.beautifulcloud.view.shop.DoYilinquActivity;
import com.dorlavo.beautifulcloud.view.shop.DoYufukaActivity;
import com.dorlavo.beautifulcloud.view.shop.FilterActivity;
import com.dorlavo.beautifulcloud.view.shop.ProductActivity;
import com.dorlavo.beautifulcloud.view.shop.ShopDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.ShoppingcartActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AddAddressActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AddressActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AddressEditActivity;
import com.dorlavo.beautifulcloud.view.shop.address.AreaListActivity;
import com.dorlavo.beautifulcloud.view.shop.address.CityActivity;
import com.dorlavo.beautifulcloud.view.shop.address.EditAddressActivity;
import com.dorlavo.beautifulcloud.view.shop.address.ProvinceActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoBeautyWayActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoTestResultActivity;
import com.dorlavo.beautifulcloud.view.shop.beauty.DoUploadActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.CollectionActivity;
import com.dorlavo.beautifulcloud.view.shop.collection.NewsDetilActivity;
import com.dorlavo.beautifulcloud.view.shop.consultant.OrderConsultantActivity;
import com.dorlavo.beautifulcloud.view.shop.consultant.OrderConsultantDetailActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchCollectionResultActivity;
import com.dorlavo.beautifulcloud.view.shop.search.SearchResultActivity;
import com.dorlavo.beautifulcloud.view.skinTest.CameraPreview1;
import com.dorlavo.beautifulcloud.view.skinTest.FuSeCameraPreview;
import com.dorlavo.beautifulcloud.view.skinTest.FuseceshiActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JifuTestSuccessActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JifuceshiActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JifuceshiXiangceActivity;
import com.dorlavo.beautifulcloud.view.skinTest.JufuTestzhunbeiActivity;
import com.dorlavo.beautifulcloud.view.skinTest.PaizhaoshiliActivity;
import com.dorlavo.beautifulcloud.view.skinTest.PinyongGuwenActivity;
import com.dorlavo.beautifulcloud.view.skinTest.ProjectDetailActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinAgeGuideActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinColorGuideActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinTestActivity;
import com.dorlavo.beautifulcloud.view.skinTest.SkinTestSuccessAvtivity;

/**
 * 页面名称常量
 */
public final class PageDataKey {
	/** 登录 */
	public static final String login = UserLoginActivity.class.getName();
	/** 注册 */
	public static final String register = UserRegisterActivity.class.getName();
	/** 忘记密码 */
	public static final String changePassword = UserPasswordResetActivity.class
			.getName();

	/** 头部导航 */
	public static final String main = MainActivity.class.getName();

	/** 桌面 */
	public static final String desk = DoDeskActivity.class.getName();

	/** 时尚前沿 */
	public static final String beautyNewPlan = NewsAndShareActivity.class
			.getName();

	/** 选择城市列表 */
	public static final String CityList = SelectedCityActivity.class.getName();

	/** 美人心机详情 */
	public static final String beautyNewPlanDetail = MeirenxinijDetailActivity.class.getName();
	/**
	 * Each key holds the fully qualified name of its activity class, such as
	 * "com.dorlavo.beautifulcloud.view.beautyNewPlan.ImageSetActivity" for this one. Moving or
	 * renaming the class therefore changes the key's value, and any key saved earlier under the
	 * old name will no longer match. Because getName() is a method call, these fields are not
	 * compile-time constants, so they cannot be used as switch case labels. Keys are not unique
	 * either: selectAge and skinAge both hold the name of JufuTestzhunbeiActivity, and SetTime and
	 * nurseSettingRemind both hold the name of SettingRemindActivityOfNurse. A lookup from a class
	 * name back to a key cannot tell those pairs apart.
	 */
	public static final String imageSet = ImageSetActivity.class.getName();
	/** 美人心机专题详情 */
	public static final String beautyNewPlanFocusDetail = MeirenxinjiFocusDetailActivity.class
			.getName();

	/** 大图 */
	public static final String bigImage = ImageScanActivity.class.getName();

	/** 新鲜事 */
	public static final String freshThing = NewThingActivity.class.getName();

	/** 评论详情 */
	public static final String commentDetail = CommentDetailActivity.class.getName();

	/** 朋友圈详情 */
	public static final String friendCircleDetail = FriendCircleDetailActivity.class.getName();

	/**肌肤测试开启页*/
	public static final String skinTestMain = SkinTestActivity.class.getName();
	
	/** 选择方向 */
	public static final String selectAge = JufuTestzhunbeiActivity.class.getName();

	/**肤色测试说明*/
	public static final String skinColorGuide = SkinColorGuideActivity.class
			.getName();
	/**拍照示例*/
	public static final String paizhaoshiliActivity = PaizhaoshiliActivity.class
			.getName();
	/**检测前准备*/
	public static final String startCamara = FuseceshiActivity.class.getName();
	/**肌肤测试照相页页*/
	public static final String fuseCamera = FuSeCameraPreview.class.getName();
	/** 肌肤测试照相页 */
	public static final String jifuCamera = CameraPreview1.class.getName();
	/** 肌肤测试结果 */
	public static final String skinColorTestResult = SkinTestSuccessAvtivity.class
			.getName();
	/**项目指南详情*/
	public static final String projectDetail = ProjectDetailActivity.class.getName();
	/** 测试指南 */
	public static final String skinTestGuide = SkinAgeGuideActivity.class.getName();
	/**
	 * This field is a static final String set from a literal, so it is a compile-time constant,
	 * unlike the getName()-based keys around it. The compiler copies its value into every class
	 * that reads it. A change here therefore only reaches code that is recompiled. It can also be
	 * used as a switch case label, which the other keys cannot. The same applies to detailAdvice
	 * further down.
	 */
	public static final String chooseGuwen = "";
	/** 年龄肌肤测试 */
	public static final String skinAge = JufuTestzhunbeiActivity.class.getName();
	/** 肌肤年龄拍照页面 */
	public static final String skinTestCamara = JifuceshiActivity.class.getName();
	/** 肌肤年龄拍照页面【相册】 */
	public static final String skinTestCamaraxiangce = JifuceshiXiangceActivity.class.getName();
	/** 年龄肌肤测试成功页面 */
	public static final String skinTestResult = JifuTestSuccessActivity.class.getName();
	/** 说明详情和建议 */
	public static final String detailAdvice = "";
	/**测试结果*/
	public static final String skinTestJianyi = ExplainDetailAndAdviceActivity.class.getName();

    /**功能试用界面*/
	public static final String beautifulMain = BeautifulCoudHome.class.getName();
	/**功能试用界面下的动态发表*/
	public static final String publishFriendsSayActivity  = PublishFriendsSayActivity.class.getName();

    /** 优惠商城 */
    public static final String shop = DoShopActivity.class.getName();

    /**确认订单*/
    public static final String confirmorder = DoConfirmOrderActivity.class.getName();
    /**
     * 订单付款成功
     */
    public static final String DoOrderSuccessActivity  = DoOrderSuccessActivity.class.getName();

    /** 使用现金券 */
    public static final String xianjinquan = DoXianjinquanActivity.class.getName(); 
    /** 订单信息 */
    public static final String ordercomplete = DoOrdeComplete.class.getName(); 
    /** 我的订单 */
    public static final String myorder = DoMyOrderActivity.class.getName(); 
    /** 订单详情 */
    public static final String orderdetil = DoOrderDetilActivity.class.getName();
    /** 预付卡 */
    public static final String yufuka = DoYufukaActivity.class.getName(); 
    /** 抵扣券 */
    public static final String yijinlinqu = DoYilinquActivity.class.getName();
    /** 评论 */
    public static final String pinglun = DoCommentActivity.class.getName();
    /**
	 * 肌肤测试上传照片
	 */
	public static final String DoUploadActivity = DoUploadActivity.class.getName();
	/**
	 * 肌肤测试结果
	 */
	public static final String DoTestResultActivity = DoTestResultActivity.class.getName();
	/**
	 * 美容方式
	 */
	public static final String beautyway = DoBeautyWayActivity.class.getName();

	/**
	 * 个人信息
	 */

	public static final String DoPersonInfoActivity = DoPersonInfoActivity.class.getName();
	/**
	 * 护理项目
	 */
	public static final String MyHuliXiangmu = MyHuliProjectActivity.class.getName();
	
	/**
	 * 护理项目详情
	 */
	public static final String ProjectDetail = MyProjectDetailActivity.class.getName();
	
	/**
	 * 设置提醒
	 */
	public static final String SetTime = SettingRemindActivityOfNurse.class.getName();
	
	/**
	 * 美容顾问
	 */
	public static final String MyGuwen = DoConstructorActivity.class.getName();
	
	/**
	 * 收货地址
	 */
	public static final String Adress = DoAdressActivity.class.getName();
	
	/**
	 * 查找新顾问
	 */
	public static final String FindNewGuwen  = DoFindNewConstActivity.class.getName();
	
	/**
	 * 查找新项目
	 */
	public static final String FindNewProject  = DoFindNewProjectActivity.class.getName();
	
	/**
	 * 地图模式
	 */
	public static final String MapModel  = DoMapModeActivity.class.getName();
	
	/**
	 * 顾问信息
	 */
	public static final String GuwenInfo = DoMyConstActiviy.class.getName();
	
	/**
	 * 美容院信息
	 */
	public static final String BeautySalonInfo  = DoProjectDetilActivity.class.getName();
	
	/**
	 * 美容院详细介绍
	 */
	public static final String BeautySalonIntroduce  = DoProjcerTextActivity.class.getName();
	
	/**
	 * 美容院评分
	 */
	public static final String BeautySalonGrade  = DoProjectGradeActivity.class.getName();
	
	/**
	 * 顾问评分
	 */
	public static final String BeautyGuWenGrade  = DoGuWenGradeActivity.class.getName();
	
	/**
	 * 顾问服务项目
	 */
	public static final String ServiceProject  = DoServiceProjectIntroduceActivity.class.getName();
	
	/**
	 * 顾问列表
	 */
	public static final String GuwenList  = DoGuewenListActivity.class.getName();
	
	/**
	 * 美人云聊天
	 */
	public static final String BeautyCloudChat  = BeautyChatActivity.class.getName();
	/**
	 * 美人同盟
	 */
	public static final String BeautyTongmeng  = BeautifulSamePeopleActivity.class.getName();
	
	/**
	 * 美人团队>>堂兄消息
	 */
	public static final String MengyouMessage  = FriendsMessageActivity.class.getName();
	
	/**
	 * 美人团队>>美人同盟列表
	 */
	public static final String MyMengyou  = MyFriendsActivity.class.getName();
	
	/**
	 * 美人团队>>某个美人同盟的详细信息
	 */
	public static final String MengyouInfo  = FriendsDetailsHomeActivity.class.getName();
	
	/**
	 * 美人团队>>堂兄说
	 */
	public static final String MengyouShuo  = FriendsCommentsActivity.class.getName();
	
	/**
	 *  美人团队 >> 同盟活动列表
	 */
	public static final String TongmengHuodong  = FriendsActivitiesActivity.class.getName();
	
	
	/**
	 *  美人团队 >> 同盟活动详情
	 */
	public static final String HuodongDetail  = ActivitiesDetailsActivity.class.getName();
	
	
	/**
	 * 美人团队 >> 发布活动
	 */
	public static final String EditActivity  = EditActivitiesActivity.class.getName();
	
	/**
	 * 美人团队>>寻找堂兄
	 */
	public static final String FindMengyou  = SearchFriendsActivity.class.getName();
	
	/**
	 * 美人团队>>寻找堂兄结果
	 */
	public static final String FindMengyouList  = AfterSearchFriendsListActivity.class.getName();
	
	/**
	 * 设置提醒（找顾问）
	 */
	public static final String beautyClockSettingRemind = SettingRemindActivity.class
			.getName();
	
	/**
	 * 设置提醒（护项目）
	 */
	public static final String nurseSettingRemind = SettingRemindActivityOfNurse.class.getName();
	
	/** 美丽日记 */
	public static final String BeautyDiary = BeautyDiaryActivity.class
			.getName();

	/** 美丽成长轨迹 */
	public static final String BeautyTrack = BeautyTrackActivity.class
			.getName();
	
	/**肌肤年龄测试进度*/
	public static final String SkinTestCourse = SkinAgeProgressActivity.class
			.getName();
	
	/**
	 * 肤质测试进度
	 */
	public static final String SkinColorTestCourse = SkinColorProgressActivity.class
			.getName();

	/** 护项目记录 */
	public static final String HuliRecord = BeautifulRecordActivity.class
			.getName();

	/** 美容时钟 */
	public static final String BeautyClock = BeautifulClockActivtiy.class
			.getName();

	/** 美容礼包 */
	public static final String BeautyGift = BeautifulGiftActivity.class
			.getName();

	/** 积分 */
	public static final String BeautyScore = BeautifulIntegralActivity.class
			.getName();

	/** 会员卡 */
	public static final String BeautyMemberCard = BeautifulMemberCardActivity.class
			.getName();
	/** 设置 */
	public static final String Setting = SettingActivity.class
			.getName();
	/** 消息/美丽好友/我的后院/我的护项目 */
	public static final String More = MoreActivity.class
			.getName();
	 
	/** 个人资料 */
	public static final String PersonalInfo = PeopleInfoActivity.class.getName();
	
	/** 顾问部登录 （企业云）*/
	public static final String GuwenLogin = BusinessCloudLoginActivity.class
			.getName();
	/** 顾问部首页（企业云）*/
	public static final String CompanyCloud = EnterpriseCloudHomeActivity.class
			.getName();
	/** 沟通工具聊天列表（企业云）*/
	public static final String CommunicateTool = ChatUtilActivity.class
			.getName();
	/** 群聊列表（企业云）*/
	public static final String GroupChat = GroupChatActivity.class
			.getName();
	/** 聊天详细页（企业云）*/
	public static final String QiyeChat = QiyeChatActivity.class
			.getName();
	/** 会员消息消息（企业云）*/
	public static final String MemberMessage = MessageListActivity.class
			.getName();
	/** 顾问业绩列表（企业云）*/
	public static final String PerformanceShow = BusinessActivity.class
			.getName();
	/** 顾问基本信息介绍页（企业云）*/
	public static final String BaseInfo = BusinessDetailActivity.class
			.getName();
	/** 顾问业绩信息列表（企业云）*/
	public static final String GuwenPerformance = AdviserActivity.class
			.getName();
	/** 顾问业绩详情页（企业云）*/
	public static final String PerformanceDetail = AdviserDetailActivity.class
			.getName();
	/** 会员动态（企业云）*/
	public static final String MemberDynamic = MemberDynamicActivity.class
			.getName();
	/** 会员服务（企业云）*/
	public static final String MemberService = MemberServiceActivity.class
			.getName();
	/** 活跃会员详情（企业云）*/
	public static final String ActiveMember = MemberZoeticDetailActivity.class
			.getName();
	/** 消沉会员详情（企业云）*/
	public static final String SleepMember = MemberSleepDetailActivity.class
			.getName();
	/** 访问会员（企业云）*/
	public static final String MemberOrderList = MemberOrderActivity.class
			.getName();
	/** 更改会员预约（企业云）*/
	public static final String ChangeAppointment = MemberOrderSetActivity.class
			.getName();
	/** 疗程续约提醒（企业云）*/
	public static final String LiaochenXuyue = MemberProjectActivity.class
			.getName();
	/** 近期消费最多的项目（企业云）*/
	public static final String ConsumeRedianProject = MemberExpenseActivity.class
			.getName();
	/** 操作历史浏览图 （企业云）*/
	public static final String EveryConsumeChange = MemberAverageActivity.class
			.getName();
	/** 会员沙龙历史列表 （企业云）*/
	public static final String FormerlyProject = MemberFormerlyProjectActivity.class
			.getName();
	/** 聘用顾问 */
	public static final String EmpployAdviser = PinyongGuwenActivity.class
			.getName();
	
	/**
	 * Like every field here, this value is assigned in the class's static initializer. That
	 * initializer runs the assignments top to bottom the first time any field of PageDataKey is
	 * read. A class literal such as BeautifulDisCouponActivity.class makes the JVM load that class
	 * but does not run its static initializer. So the first access to any key loads all the
	 * activity classes listed in this file without initializing any of them.
	 */
	public static final String DiscountCoupon = BeautifulDisCouponActivity.class.getName();

	/** 课程详情 */
	public static final String courseDetail = CourseDetailActivity.class.getName();
	/** 产品对比 */
	public static final String productContrast = ProductContrastActivity.class.getName();
	
	/** 产品详情 */
	public static final String productDetail = ProductDetailActivity.class.getName();
	
	/** 商户详情 */
	public static final String shopDetail = ShopDetailActivity.class.getName();
	
	/** 筛选 */
	public static final String filter = FilterActivity.class.getName();
	
	/** 办会员卡 */
	public static final String beautyCard = BeautyCardActivity.class.getName();
	
	/** 某一具体产品 */
	public static final String product = ProductActivity.class.getName();
	
	/** 搜索 */
	public static final String search = SearchActivity.class.getName();
	
	/** 搜索结果 */
	public static final String searchResult = SearchResultActivity.class.getName();
	/** 我的收藏里面的搜索结果 */
	public static final String searchCollectionResult = SearchCollectionResultActivity.class.getName();
	
	/** 购物车 */
	public static final String shoppingCart = ShoppingcartActivity.class.getName();
	
	/** 与顾问对话 */
	public static final String orderConsultant = OrderConsultantActivity.class.getName();
	/** 与顾问对话之顾问属性界面 */
	public static final String orderConsultantDetail = OrderConsultantDetailActivity.class.getName();
	
	/** 地址管理 */
	public static final String addressManage = AddressActivity.class.getName();
	/** 地址管理详情 */
	public static final String addressEdit = AddressEditActivity.class.getName();
	/** 省市列表 */
	public static final String provinceList = ProvinceActivity.class.getName();
	/** 市 */
	public static final String city = CityActivity.class.getName();
	/** 地区列表 */
	public static final String areaList = AreaListActivity.class.getName();
	/** 添加地址 */
	public static final String addAddress = AddAddressActivity.class.getName();
	/** 编辑地址 */
	public static final String editAddress = EditAddressActivity.class.getName();
	/** 美丽现金券 */
	public static final String coupon = CouponActivity.class.getName();
	/** 我的收藏 */
	public static final String collection = CollectionActivity.class.getName();
	/** 我的收藏之美容院 */
	public static final String mySalonCollection = SalonCollectionActivity.class.getName();
	/**
	 * The key name and the class differ here: beautyDetail holds the name of NewsDetilActivity
	 * from the shop.collection package. Renaming this field changes only the identifier that
	 * callers use in Java code, not the stored string. Code that refers to
	 * PageDataKey.beautyDetail must be updated, while the value it yields stays the same.
	 */
	public static final String beautyDetail = NewsDetilActivity.class.getName();
	/** 信息 */
	public static final String Activity_CheckMessage = Activity_CheckMessage.class.getName();
}
