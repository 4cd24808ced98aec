/*
 * Shows the user's membership cards in three tabs. Each tab click goes through setTabItem, which
 * restyles the tabs, returns to list mode, records currentTab and requests "BeautifulMemberCard"
 * for that card type. The response's array "a" feeds one shared adapter. Tapping a row fills the
 * detail scroll view through setCardData and hides the list. The flag and currentCardposition
 * fields track whether a card is open; the back key and the card icon return to the list.
 * setCardTab turns currentTab into the unit label used both above the first list row and on the
 * detail view.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ListImgPool;
import cn.com.dorlavo.anaf.view.IBusinessHandle;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的会员卡
 */
public class BeautifulMemberCardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// -----------------------控件---------------------
	private ListView lv_context;
	/**
	 * Detail panel, looked up by the id lin_detail; it is only ever visible when the list is
	 * hidden.
	 */
	private ScrollView sv_detail;
	// ---------------------会员卡主体部分------------------
	private ImageView iv_card_icon;
	/**
	 * Tapping this area returns from the detail view to the list, but only after a card has been
	 * opened.
	 */
	private RelativeLayout rel_card_icon;
	// ----------------------会员卡详细内容部分--------------
	private TextView tv_name;// 会员卡名称
	private TextView tv_username;// 持有者昵称
	private TextView tv_id;// 会员卡ID
	private TextView tv_remain_count;// 剩余次数
	private TextView tv_count;// 可抵用次数
	private TextView tv_member_addr;// 会员卡使用店铺地址
	private TextView tv_member_phone;// 会员卡使用店铺座机号码
	private TextView tv_member_validity;// 会员卡有效期
	private TextView tv_member_bname;// 会员卡使用店铺名称

	// ---------------------会员卡类型Tab------------------
	private TextView btn_tab1;// 通用卡
	private TextView btn_tab2;// 项目卡
	private TextView btn_tab3;// 单店卡

	// ------------------------公用数据----------------------
	private JSONArray infoData;
	/**
	 * Created once and kept across tab switches; because it reads infoData directly, replacing
	 * that field changes what the list shows.
	 */
	private BaseAdapter adapter;

	// ---------------------会员卡类型常量-------------
	/** 通用卡（0） */
	private static final int CARD_COMMON = 0;
	/** 项目卡（1） */
	private static final int CARD_PROJECT = 1;
	/** 单店卡（2） */
	private static final int CARD_MEMBER = 2;

	// ---------------------会员卡当前显示页------------
	private boolean flag = false;
	/**
	 * The last requested card type; setCardTab reads it to choose the unit text.
	 */
	private int currentTab;
	/**
	 * A value of -1 means no card has been opened since the last tab switch, and the card icon
	 * click is then ignored.
	 */
	private int currentCardposition = -1;

	// 列表图片加载池
	ListImgPool listImgPool = new ListImgPool();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_membercard);
		initView();
		initData();
		// Selecting the first tab issues the first request; initView must already have found the
		// tab views that setTabItem restyles.
		setTabItem(CARD_COMMON, btn_tab1);// 显示通用卡列表
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		lv_context = (ListView) findViewById(R.id.lv_context);
		// ----------------会员卡内容界面组件-----------------
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_remain_count = (TextView) findViewById(R.id.tv_remain_count);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_member_addr = (TextView) findViewById(R.id.tv_member_addr);
		tv_member_phone = (TextView) findViewById(R.id.tv_member_phone);
		tv_member_validity = (TextView) findViewById(R.id.tv_member_validity);
		tv_member_bname = (TextView) findViewById(R.id.tv_member_bname);
		sv_detail = (ScrollView) findViewById(R.id.lin_detail);
		iv_card_icon = (ImageView) findViewById(R.id.iv_card_icon);
		rel_card_icon = (RelativeLayout) findViewById(R.id.rel_card_icon);
		// ----------------会员卡tab切换界面组件-----------------
		btn_tab1 = (TextView) findViewById(R.id.btn_tab1);
		btn_tab2 = (TextView) findViewById(R.id.btn_tab2);
		btn_tab3 = (TextView) findViewById(R.id.btn_tab3);
		btn_tab1.setOnClickListener(this);
		btn_tab2.setOnClickListener(this);
		btn_tab3.setOnClickListener(this);
		// The tabs and the card icon all share this activity's onClick.
		rel_card_icon.setOnClickListener(this);
		lv_context.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		View btn_back = findViewById(R.id.btn_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageManage.goBack();
			}
		});
	}

	/**
	 * 发送请求获取会员卡列表
	 */
	private void sendRequest(int cartType) {
		RequestEntity req = new RequestEntity("BeautifulMemberCard",
				new IBusinessHandle() {

					@Override
					public void onSucceed(String requestName, boolean success,
							JSONObject res, Object extra) {
						// A success without an array under "a" stores null, and setData then
						// leaves the previous tab's list bound.
						infoData = res.optJSONArray("a");
						setData();
					}

					@Override
					public void onErrorResult(String requestName,
							String errorCode, String errorMessage, Object extra) {
						// On error the list is replaced with an empty array, so the previous tab's
						// cards disappear instead of lingering; a cancel changes nothing.
						infoData = new JSONArray();
						setData();
					}

					@Override
					public void onCancel(String requestName, Object extra) {
					}
				});
		MyBean params = req.getRequestParam();
		params.put("a", LocalBusiness.getUserId());
		params.put("z", LocalBusiness.getUserToken());
		// "b" carries the card type, one of the values 0 to 2 passed from setTabItem.
		params.put("b", cartType);
		PortBusiness.getInstance().startBusiness(req, null);
	}

	/**
	 * 开始显示数据
	 */
	private void setData() {
		if (infoData != null) {
			if (adapter == null)
				adapter = new BeautifulAdapter();
			// Setting the adapter again makes the list query getCount for the newly stored array.
			lv_context.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the detail view as open, so the back key returns to the list instead of leaving
		// the page.
		flag = true;// 显示会员卡详细内容界面时，按返回键返回上一级页面
		currentCardposition = position;
		setCardData(position);
	}

	/**
	 * 显示用户选定的会员卡的详细信息部分
	 * 
	 * @param position
	 */
	private void setCardData(int position) {
		// The position indexes whichever array the current tab last loaded; the image is requested
		// from the URL under "c", with the position passed along.
		JSONObject item = infoData.optJSONObject(position);
		// 下载卡图片
		listImgPool.loadImage4Src(item.optString("c"), iv_card_icon, position);
		// 设置卡信息
		tv_name.setText(item.optString("d"));
		// Names longer than 10 characters get a fixed width of 165 density-independent units; at
		// density 2.0 that is 330 pixels.
		if (tv_name.length() > 10) {
			tv_name.setWidth((int) (165.0F * Util
					.getDensity(BeautifulMemberCardActivity.this)));
		}
		tv_username.setText(item.optString("k"));
		tv_id.setText(getLabelString(R.string.tv_beautifun_card_id)
				+ item.optString("b"));
		tv_remain_count.setText(item.optString("f"));
		tv_count.setText(item.optString("g"));
		// The "e" value is parsed as yyyy-MM-dd and shown with dots and a trailing space after the
		// label.
		tv_member_validity
				.setText(getLabelString(R.string.tv_beautifun_member_validity)
						+ Util.dateToString(Util.stringToDate(
								item.optString("e"), "yyyy-MM-dd"),
								"yyyy.MM.dd "));
		tv_member_bname.setText(getLabelString(R.string.tv_beautifun_member_bname)
				+ item.optString("l"));
		tv_member_addr.setText(getLabelString(R.string.tv_beautifun_member_addr)
				+ item.optString("h"));
		tv_member_phone
				.setText(getLabelString(R.string.tv_beautifun_member_phone)
						+ item.optString("i"));
		// 为上一级界面的单位提示标签赋值
		setCardTab((TextView) findViewById(R.id.tv_unit));
		// 列表界面隐藏，详细信息界面显示
		lv_context.setVisibility(View.GONE);
		// Shows the detail panel in place of the list, the reverse of the card icon and back-key
		// handling.
		sv_detail.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取String类型的资源字符串
	 * 
	 * @param id
	 * @return String 字符串类型的文字资源
	 */
	private String getLabelString(int id) {
		return getResources().getString(id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_tab1:
			// Switching tabs clears the opened card, so the card icon does nothing until a card in
			// the new list is opened.
			currentCardposition = -1;
			setTabItem(CARD_COMMON, btn_tab1);
			break;
		case R.id.btn_tab2:
			currentCardposition = -1;
			setTabItem(CARD_PROJECT, btn_tab2);
			break;
		case R.id.btn_tab3:
			currentCardposition = -1;
			setTabItem(CARD_MEMBER, btn_tab3);
			break;
		case R.id.rel_card_icon:
			// Returns to the list scrolled to the card that was open and clears the detail flag.
			if(currentCardposition>=0){
				lv_context.setSelection(currentCardposition);
				lv_context.setVisibility(View.VISIBLE);
				sv_detail.setVisibility(View.GONE);
				flag = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置用户切换部分状态及显示相应的会员卡类型数据
	 * 
	 * @param type
	 *            切换到的卡类型状态
	 * @param tab
	 *            将被选中Tab组件
	 */
	private void setTabItem(int type, TextView tab) {
		// All three tabs are reset to transparent with dark gray text (RGB 50, 50, 50), and the
		// switch below highlights the tab by its id; type and tab are passed separately, so
		// callers must keep them matching.
		btn_tab1.setBackgroundResource(android.R.color.transparent);
		btn_tab2.setBackgroundResource(android.R.color.transparent);
		btn_tab3.setBackgroundResource(android.R.color.transparent);
		btn_tab1.setTextColor(Color.rgb(50, 50, 50));
		btn_tab2.setTextColor(Color.rgb(50, 50, 50));
		btn_tab3.setTextColor(Color.rgb(50, 50, 50));
		switch (tab.getId()) {
		case R.id.btn_tab1:
			tab.setTextColor(getResources().getColor(R.color.white));
			tab.setBackgroundResource(R.drawable.tongyong_bav3_button1);
			break;
		case R.id.btn_tab2:
			tab.setTextColor(getResources().getColor(R.color.white));
			tab.setBackgroundResource(R.drawable.tongyong_bav3_button2);
			break;
		case R.id.btn_tab3:
			tab.setTextColor(getResources().getColor(R.color.white));
			tab.setBackgroundResource(R.drawable.tongyong_bav3_button3);
			break;
		default:
			break;
		}
		// Every tab click, even on the tab already shown, returns to list mode and sends a new
		// request.
		lv_context.setVisibility(View.VISIBLE);
		sv_detail.setVisibility(View.GONE);
		flag = false;
		currentTab = type;
		// currentTab is set before the request, so rows built from the response already use the
		// new type's unit text.
		sendRequest(type);
	}

	/**
	 * 设定卡的单位
	 * 
	 * @param tv_unit
	 */
	private void setCardTab(TextView tv_unit) {
		Resources res = getResources();
		// This initial value remains if currentTab is outside 0 to 2.
		String cartName = res.getString(R.string.tv_beautifun_member_commoncart_s);
		switch (currentTab) {
		case CARD_COMMON:// 通用
			cartName = res.getString(R.string.tv_beautifun_member_commoncart_s);
			break;
		case CARD_PROJECT:// 项目
			cartName = res.getString(R.string.tv_beautifun_member_projectcart_s);
			break;
		case CARD_MEMBER:// 单店
			cartName = res.getString(R.string.tv_beautifun_member_nativecart_s);
			break;
		}
		// The chosen card name is formatted into the unit resource string.
		tv_unit.setText(String.format(res.getString(R.string.tv_beautifun_unit), cartName));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled (a repeat count of 0) and consumed by returning
		// true; other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			// When a card's details are open, back returns to the list; otherwise it leaves the
			// page.
			if (flag) {
				lv_context.setVisibility(View.VISIBLE);
				sv_detail.setVisibility(View.GONE);
				flag = false;
			} else {
				PageManage.goBack();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 会员卡列表适配器
	 */
	class BeautifulAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts the current infoData, so the list follows whichever array was last stored.
			return infoData.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// optJSONObject returns null for a non-object entry, and the check below then leaves
			// the row unfilled.
			JSONObject item = infoData.optJSONObject(position);
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(
						BeautifulMemberCardActivity.this).inflate(
						R.layout.item_beautiful_membercard, null);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (item != null && holder != null) {
				// Only the first row shows the unit header; other rows hide it explicitly, because
				// a recycled view may have been row 0 before.
				if (position == 0) {
					TextView tv_unit = (TextView) convertView
							.findViewById(R.id.tv_unit);
					setCardTab(tv_unit);
					tv_unit.setVisibility(View.VISIBLE);
				} else {
					convertView.findViewById(R.id.tv_unit).setVisibility(View.GONE);
				}
				int id = R.drawable.btn_cardicon1;
				// Row backgrounds cycle through four drawables; for example, position 5 gives 5 %
				// 4 = 1 and btn_cardicon2.
				switch (position % 4) {
				case 0:
					id = R.drawable.btn_cardicon1;
					break;
				case 1:
					id = R.drawable.btn_cardicon2;
					break;
				case 2:
					id = R.drawable.btn_cardicon3;
					break;
				case 3:
					id = R.drawable.btn_cardicon4;
					break;
				}
				convertView.findViewById(R.id.rel_item_big).setBackgroundResource(
						id);
				holder.name.setText(item.optString("d"));
				// Long names get the same 165-unit width as on the detail view.
				if (holder.name.length() > 10) {
					holder.name.setWidth((int) (165.0F * Util
							.getDensity(BeautifulMemberCardActivity.this)));
				}
				// Only "j" equal to 1 shows the timed marker; any other value, including a missing
				// key read as 0, hides it.
				if (item.optInt("j") != 1) {// 不限期卡年月日都隐藏
					convertView.findViewById(R.id.iv_timed).setVisibility(View.GONE);
				} else {// 限期卡年月日显示
					convertView.findViewById(R.id.iv_timed).setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Only the name view is cached; getView looks up the other row views on each call.
	 */
	class Holder {
		TextView name;
	}
}
