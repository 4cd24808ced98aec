/*
 * Shows one skin diary entry. On creation it reads the diary id and requests that entry under the
 * SkinDiary business; when onSucceed receives it, the result fields are copied into this
 * activity's state and drawn as name, ages, advice, portrait and seven region markers. The same
 * fields drive the other actions: tapping a region opens the advice page with its index and range,
 * the write button opens a dialog that edits four product statuses with their brands and a free
 * note and sends them, and delete asks for confirmation first. Each request carries the user id,
 * token and diary id, and results return through onSucceed or onErrorResult.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinAgeProgressActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_back; // 返回按钮
	private Button btn_write; // 写日记按钮
	private Button btn_delete; // 删除按钮
	private Button btn_recent_change; // 近期变化按钮

	private ImageView iv_user_portrait; // 皮肤状况头像(整体)
	private RelativeLayout layout_yanjiaowen; // 眼角纹布局
	private RelativeLayout layout_falingwen; // 法令纹布局
	private RelativeLayout layout_taitouwen; // 抬头纹布居
	private RelativeLayout layout_chuanziwen; // 川字纹布局
	private RelativeLayout layout_maokong; // 毛孔布局
	private RelativeLayout layout_yandai; // 眼袋布局
	private RelativeLayout layout_heiyanquan; // 黑眼圈布局
	private TextView tv_user_name; // 用户名字
	private TextView tv_reality_age; // 实际年龄
	private TextView tv_skin_age; // 皮肤年龄
	private TextView tv_skin_status_tip; // 皮肤状况提示
	private TextView tv_time_recond; // 记录时间
	private ImageView iv_yanjiaowen; // 眼角纹对应点
	private ImageView iv_falingwen; // 法令纹对应点
	private ImageView iv_taitouwen; // 抬头纹对应点
	private ImageView iv_chuanziwen; // 川字纹对应点
	private ImageView iv_maokong; // 毛孔对应点
	private ImageView iv_yandai; // 眼袋对应点
	private ImageView iv_heiyanquan; // 黑眼圈对应点

	/**
	 * These defaults stay on screen when a SkinDiary result has no 'a' object, because fitData
	 * runs either way; the first such load shows empty text and ages of 0.
	 */
	private String userName = ""; // 用户名
	private int skinAge = 0; // 皮肤年龄
	private int reallyAge = 0; // 实际年龄
	private String skinAdvice = ""; // 皮肤状况提示
	private String userIcon = ""; // 用户图标
	private String recondTime = ""; // 记录时间
	/**
	 * Stays -1 until getData reads it, and onCreate calls getData before requestData because every
	 * request sends this id as key b.
	 */
	private int diaryId = -1; // 皮肤日记id

	/**
	 * Object 'a' of the last SkinDiary result, which holds the profile, ages, advice and the seven
	 * region ranges.
	 */
	private JSONObject resultDetailObject = null;
	/**
	 * Object 'r' of the same result; the write dialog seeds its statuses and texts from it until
	 * the first save.
	 */
	private JSONObject writeDetailObject = null;

	/* 界面具体情况分析 */
	private int yanjiaowenRange = -1; // 眼角纹范围
	/**
	 * Each range stays -1 until a result with object 'a' arrives. setSkinStatus ignores -1, but a
	 * key missing inside 'a' becomes 0 through optInt.
	 */
	private int falingwenRange = -1; // 法令纹范围
	private int taitouwenRange = -1; // 抬头纹范围
	private int chuanziwenRange = -1; // 川子纹范围
	private int maokongRange = -1; // 毛孔范围
	private int yandaiRange = -1; // 眼袋范围
	private int heiyanquanRange = -1; // 黑眼圈范围

	/* 写日记涉及到的变量 */
	private Dialog writeDialog;
	/**
	 * Status flags hold 0 or 1 as read by setWriteStatus and flipped by the dialog toggles; they
	 * are sent as keys c, e, g and i.
	 */
	private int mianmoStatus = 0; // 面膜品牌使用情况
	private int shuangfushuiStatus = 0; // 爽肤水品牌使用状况
	private int shuimianmianmoStatus = 0; // 睡眠面膜品牌使用状况
	private int baoshijinghuaStatus = 0; // 保湿精华品牌使用情况
	private String mianmo = ""; // 面膜
	private String shuangfushui = ""; // 爽肤水
	private String shuimianmianmo = ""; // 睡眠面膜
	private String baoshijinghua = ""; // 保湿精华
	private String suixinji = ""; // 随心记
	/**
	 * Set true by the first save; from then on the dialog shows these fields instead of reloading
	 * them from writeDetailObject.
	 */
	private boolean bSaveWrite = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_age_progress);
		initView();
		getData();
		requestData();
	}

	/**
	 * 获取传递过来的数据
	 */
	private void getData() {
		// 获取传递过来的信息
		diaryId = selfData.getInt("diaryId");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_write = (Button) findViewById(R.id.btn_write);
		btn_write.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);
		btn_recent_change = (Button) findViewById(R.id.btn_recent_change);
		btn_recent_change.setOnClickListener(this);
		/* 皮肤状况监测 */
		iv_user_portrait = (ImageView) findViewById(R.id.iv_user_portrait);
		/* 眼角纹 */
		layout_yanjiaowen = (RelativeLayout) findViewById(R.id.layout_yanjiaowen);
		layout_yanjiaowen.setOnClickListener(this);
		layout_falingwen = (RelativeLayout) findViewById(R.id.layout_falingwen);
		layout_falingwen.setOnClickListener(this);
		layout_taitouwen = (RelativeLayout) findViewById(R.id.layout_taitouwen);
		layout_taitouwen.setOnClickListener(this);
		layout_chuanziwen = (RelativeLayout) findViewById(R.id.layout_chuanziwen);
		layout_chuanziwen.setOnClickListener(this);
		layout_maokong = (RelativeLayout) findViewById(R.id.layout_maokong);
		layout_maokong.setOnClickListener(this);
		layout_yandai = (RelativeLayout) findViewById(R.id.layout_yandai);
		layout_yandai.setOnClickListener(this);
		layout_heiyanquan = (RelativeLayout) findViewById(R.id.layout_heiyanquan);
		layout_heiyanquan.setOnClickListener(this);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_reality_age = (TextView) findViewById(R.id.tv_reality_age);
		tv_skin_age = (TextView) findViewById(R.id.tv_skin_age);
		tv_skin_status_tip = (TextView) findViewById(R.id.tv_skin_status_tip);
		tv_time_recond = (TextView) findViewById(R.id.tv_time_recond);
		iv_yanjiaowen = (ImageView) findViewById(R.id.iv_yanjiaowen);
		iv_falingwen = (ImageView) findViewById(R.id.iv_falingwen);
		iv_taitouwen = (ImageView) findViewById(R.id.iv_taitouwen);
		iv_chuanziwen = (ImageView) findViewById(R.id.iv_chuanziwen);
		iv_maokong = (ImageView) findViewById(R.id.iv_maokong);
		iv_yandai = (ImageView) findViewById(R.id.iv_yandai);
		iv_heiyanquan = (ImageView) findViewById(R.id.iv_heiyanquan);
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		// Keys a, z and b carry the user id, token and diary id; the same three open every request
		// in this class.
		RequestEntity request = new RequestEntity("SkinDiary", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		PortBusiness.getInstance().startBusiness(request, "SkinDiary");
	}

	/**
	 * 写日记传送数据
	 */
	private void requestWriteData() {
		// Keys c to j pair each product's 0/1 status with its brand text (c/d face mask, e/f
		// toner, g/h sleeping mask, i/j moisturizing essence), and k carries the free note. The
		// values are whatever the dialog last stored in the fields.
		RequestEntity request = new RequestEntity("WriteSomething", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		param.putInt("c", mianmoStatus);
		param.putInt("e", shuangfushuiStatus);
		param.putInt("g", shuimianmianmoStatus);
		param.putInt("i", baoshijinghuaStatus);
		param.putString("d", mianmo);
		param.putString("f", shuangfushui);
		param.putString("h", shuimianmianmo);
		param.putString("j", baoshijinghua);
		param.putString("k", suixinji);
		PortBusiness.getInstance().startBusiness(request, "writeSomething");
	}

	/**
	 * 删除日记
	 */
	private void requestDeleteDiaryData() {
		// Sends only the identity keys and the diary id; onSucceed reads the outcome code from key
		// 'a' of the reply.
		RequestEntity request = new RequestEntity("DeleteDairy", this);
		MyBean param = request.getRequestParam();
		param.putString("a", LocalBusiness.getUserId());
		param.putString("z", LocalBusiness.getUserToken());
		param.putInt("b", diaryId);
		PortBusiness.getInstance().startBusiness(request, "deleteDairy");
	}

	@Override
	public void onSucceed(String business, boolean isCache, JSONObject result, Object session) {
		super.onSucceed(business, isCache, result, session);
		// Branches on the business name; names not listed here get nothing beyond the super call.
		if (business.equals("SkinDiary")) {
			resultDetailObject = result.optJSONObject("a");
			writeDetailObject = result.optJSONObject("r");
			// Without an 'a' object the earlier field values stay as they were, and the views are
			// still redrawn from them below.
			if (resultDetailObject != null) {
				userName = resultDetailObject.optString("m");
				skinAge = resultDetailObject.optInt("b");
				reallyAge = resultDetailObject.optInt("c");
				skinAdvice = resultDetailObject.optString("d");
				userIcon = resultDetailObject.optString("e");
				recondTime = resultDetailObject.optString("n");
				// optInt turns a missing or non-numeric key into 0, which setSkinStatus draws as
				// range1, unlike the -1 default that leaves the marker alone.
				yanjiaowenRange = resultDetailObject.optInt("f");
				falingwenRange = resultDetailObject.optInt("g");
				taitouwenRange = resultDetailObject.optInt("h");
				chuanziwenRange = resultDetailObject.optInt("i");
				maokongRange = resultDetailObject.optInt("j");
				yandaiRange = resultDetailObject.optInt("o");
				heiyanquanRange = resultDetailObject.optInt("p");
			}
			// Views are looked up and click listeners attached in onCreate. Every SkinDiary
			// result, cached or fresh, binds and fills the views again.
			initView();
			fitData();
		} else if (business.equals("WriteSomething")) {
			// Only codes 0 and 1 produce a toast. A missing 'a' reads as 0 through optInt and so
			// shows the success text, and any other code shows nothing.
			int result_write = result.optInt("a");
			if (result_write == 0) {
				DialogUtils.showToast(this, "保存成功！");
			} else if (result_write == 1) {
				DialogUtils.showToast(this, "保存失败！");
			}
		} else if (business.equals("DeleteDairy")) {
			int result_delete = result.optInt("a");
			if (result_delete == 0) {
				DialogUtils.showToast(this, "删除成功！");
				// After a successful delete the page switches to the BeautyDiary key, since the
				// entry shown here is gone.
				PageManage.toPage(PageDataKey.BeautyDiary);
			} else if (result_delete == 1) {
				DialogUtils.showToast(this, "删除失败！");
			}
		}
	}

	/**
	 * 初始化控件中的数据
	 */
	private void fitData() {
		tv_user_name.setText(userName);
		// The ages are ints and are turned into strings first, because TextView.setText with an
		// int argument is taken as a string resource id.
		tv_reality_age.setText(Integer.toString(reallyAge));
		tv_skin_age.setText(Integer.toString(skinAge));
		tv_skin_status_tip.setText(skinAdvice);
		tv_time_recond.setText(recondTime);
		// An empty icon string skips the load and leaves the portrait as the layout drew it.
		if (!"".equals(userIcon)) {
			ImageLoadQueueManage.getInstance().loadImage(userIcon, iv_user_portrait);
		}

		// 皮肤各种状态设置
		setSkinStatus(yanjiaowenRange, iv_yanjiaowen);
		setSkinStatus(falingwenRange, iv_falingwen);
		setSkinStatus(taitouwenRange, iv_taitouwen);
		setSkinStatus(chuanziwenRange, iv_chuanziwen);
		setSkinStatus(maokongRange, iv_maokong);
		setSkinStatus(yandaiRange, iv_yandai);
		setSkinStatus(heiyanquanRange, iv_heiyanquan);
	}

	/**
	 * 设置各种皮肤状况
	 * 
	 * @param range
	 * @param iv_status
	 */
	private void setSkinStatus(int range, ImageView iv_status) {
		// Ranges 0 to 4 map in order to drawables range1 to range5; for example a range of 2 shows
		// range3. Both -1 and any value outside 0..4 leave the current image untouched.
		switch (range) {
			case 0:
				iv_status.setImageResource(R.drawable.range1);
				break;
			case 1:
				iv_status.setImageResource(R.drawable.range2);
				break;
			case 2:
				iv_status.setImageResource(R.drawable.range3);
				break;
			case 3:
				iv_status.setImageResource(R.drawable.range4);
				break;
			case 4:
				iv_status.setImageResource(R.drawable.range5);
				break;

			default:
				break;
		}
	}

	/**
	 * 错误事件
	 */
	@Override
	public void onErrorResult(String business, String errorCode, String data, Object session) {
		super.onErrorResult(business, errorCode, data, session);
		// The error payload string becomes the toast text for every business, including write and
		// delete.
		DialogUtils.showToast(this, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				PageManage.goBack();
				break;

			/* 具体皮肤状况监测 */
			case R.id.layout_yanjiaowen:
				// Region indexes 0 to 6 follow the order of the layouts and are sent as
				// resultType; a tap before the data arrives sends level -1.
				toDetailPage(0, yanjiaowenRange);
				break;
			case R.id.layout_falingwen:
				toDetailPage(1, falingwenRange);
				break;
			case R.id.layout_taitouwen:
				toDetailPage(2, taitouwenRange);
				break;
			case R.id.layout_chuanziwen:
				toDetailPage(3, chuanziwenRange);
				break;
			case R.id.layout_maokong:
				toDetailPage(4, maokongRange);
				break;
			case R.id.layout_yandai:
				toDetailPage(5, yandaiRange);
				break;
			case R.id.layout_heiyanquan:
				toDetailPage(6, heiyanquanRange);
				break;

			case R.id.btn_delete:
				// This only asks for confirmation; the delete request goes out from the dialog's
				// positive button.
				deleteDialog();
				break;
			case R.id.btn_write:
				showWriteDialogDialog();
				break;
			case R.id.btn_recent_change:
				PageManage.toPage(PageDataKey.BeautyTrack);
				break;

			default:
				break;
		}
	}

	/**
	 * 进入具体界面分析此次监测
	 */
	private void toDetailPage(int resultType, int level) {
		// The region index and level are written into the page-data bean kept under skinTestJianyi
		// before the navigation call, so the values are already stored when that key is opened.
		MyBean viewPagerData = DataManage.LookupPageData(PageDataKey.skinTestJianyi);
		viewPagerData.putInt("resultType", resultType);
		viewPagerData.putInt("level", level);
		PageManage.toPageUnfinishSelf(PageDataKey.skinTestJianyi);
	}

	/**
	 * 设置写日记状态
	 * 
	 * @param status
	 * @param iv_status
	 */
	private void setWriteStatus(int status, ImageView iv_status) {
		// Sets the background, not the image, to match the toggle listeners; values other than 0
		// and 1 leave the inflated background as it is.
		switch (status) {
			case 0:
				iv_status.setBackgroundResource(R.drawable.yun_licheng_);
				break;
			case 1:
				iv_status.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置写日记品牌
	 * 
	 * @param brand
	 * @param ed_pingpai
	 */
	private void setWriteBrand(String brand, EditText ed_pingpai) {
		// Null or empty text leaves the EditText with its inflated content.
		if (!TextUtils.isEmpty(brand)) {
			ed_pingpai.setText(brand);
		}
	}

	/**
	 * 写日记
	 */
	private void showWriteDialogDialog() {
		// A new Dialog and view are built on every tap, so no view of an earlier dialog is reused;
		// only the fields carry values over.
		writeDialog = new Dialog(this);
		LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_diary_write, null);
		final ImageView iv_mianmo = (ImageView) view.findViewById(R.id.iv_mianmo);
		final ImageView iv_shuangfushui = (ImageView) view.findViewById(R.id.iv_shuangfushui);
		final ImageView iv_shuimianmianmo = (ImageView) view.findViewById(R.id.iv_shuimianmianmo);
		final ImageView iv_baoshijinghua = (ImageView) view.findViewById(R.id.iv_baoshijinghua);
		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		Button btn_close = (Button) view.findViewById(R.id.btn_close);
		final EditText ed_mianmo = (EditText) view.findViewById(R.id.ed_mianmo);
		final EditText ed_shuangfushui = (EditText) view.findViewById(R.id.ed_shuangfushui);
		final EditText ed_shuimianmianmo = (EditText) view.findViewById(R.id.ed_shuimianmianmo);
		final EditText ed_baoshijinghua = (EditText) view.findViewById(R.id.ed_baoshijinghua);
		final EditText ed_suixinji = (EditText) view.findViewById(R.id.ed_suixinji);

		// Before the first save the dialog is seeded from the server's 'r' object; after it, the
		// fields already hold what the user last saved.
		if (!bSaveWrite) {
			// 初始化数据
			if (null != writeDetailObject) {
				// getInt and getString throw on a missing key, so the fields read before the
				// failing key are updated and the rest keep their earlier values.
				try {
					mianmoStatus = writeDetailObject.getInt("c");
					shuangfushuiStatus = writeDetailObject.getInt("e");
					shuimianmianmoStatus = writeDetailObject.getInt("g");
					baoshijinghuaStatus = writeDetailObject.getInt("i");
					mianmo = writeDetailObject.getString("d");
					shuangfushui = writeDetailObject.getString("f");
					shuimianmianmo = writeDetailObject.getString("h");
					baoshijinghua = writeDetailObject.getString("j");
					suixinji = writeDetailObject.getString("k");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		setWriteStatus(mianmoStatus, iv_mianmo);
		setWriteStatus(shuangfushuiStatus, iv_shuangfushui);
		setWriteStatus(shuimianmianmoStatus, iv_shuimianmianmo);
		setWriteStatus(baoshijinghuaStatus, iv_baoshijinghua);
		setWriteBrand(mianmo, ed_mianmo);
		setWriteBrand(shuangfushui, ed_shuangfushui);
		setWriteBrand(shuimianmianmo, ed_shuimianmianmo);
		setWriteBrand(baoshijinghua, ed_baoshijinghua);
		setWriteBrand(suixinji, ed_suixinji);

		// dialog点击事件
		iv_mianmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each toggle flips its status between 0 and 1 and stores it straight into the
				// field. A change therefore survives closing the dialog without saving and is sent
				// with the next save. A status other than 0 or 1 does not change on tap.
				if (mianmoStatus == 0) {
					mianmoStatus = 1;
					iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				} else if (mianmoStatus == 1) {
					mianmoStatus = 0;
					iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		iv_shuangfushui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuangfushuiStatus == 0) {
					shuangfushuiStatus = 1;
					iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				} else if (shuangfushuiStatus == 1) {
					shuangfushuiStatus = 0;
					iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		iv_shuimianmianmo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuimianmianmoStatus == 0) {
					shuimianmianmoStatus = 1;
					iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				} else if (shuimianmianmoStatus == 1) {
					shuimianmianmoStatus = 0;
					iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		iv_baoshijinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (baoshijinghuaStatus == 0) {
					baoshijinghuaStatus = 1;
					iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
				} else if (baoshijinghuaStatus == 1) {
					baoshijinghuaStatus = 0;
					iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_);
				}
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 保存数据
				bSaveWrite = true;

				// 记录填写的信息
				mianmo = ed_mianmo.getText().toString();
				// Text is copied into the fields only here, when the user saves.
				shuangfushui = ed_shuangfushui.getText().toString();
				shuimianmianmo = ed_shuimianmianmo.getText().toString();
				baoshijinghua = ed_baoshijinghua.getText().toString();
				suixinji = ed_suixinji.getText().toString();
				// 写日记请求
				requestWriteData();
				// Dismissal does not wait for the server. bSaveWrite stays true even if the write
				// later reports failure, so the next dialog shows these local values.
				writeDialog.dismiss();
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing drops edits in the text boxes, because text is copied only on save, but
				// any status toggles already stored in the fields stay.
				writeDialog.dismiss();
			}
		});

		writeDialog.show();
		// ColorDrawable(0) is fully transparent, so only the inflated layout is visible and not
		// the default dialog background.
		writeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The inflated layout becomes the window's content directly, so its own root defines the
		// dialog's look, and the listeners bound above stay attached to it.
		writeDialog.getWindow().setContentView(view);
	}

	/**
	 * 删除当前皮肤日记
	 */
	private void deleteDialog() {
		AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
		aboutBuilder.setTitle(R.string.msg_delete_title);
		aboutBuilder.setMessage(R.string.msg_delete_content);
		// Only the positive button sends the delete request; its toast and the page change come
		// from onSucceed.
		aboutBuilder.setPositiveButton(R.string.msg_delete_yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestDeleteDiaryData();
			}
		});
		// A null listener still closes the dialog, so cancelling just dismisses it and sends no
		// request.
		aboutBuilder.setNegativeButton(R.string.msg_delete_no, null);
		aboutBuilder.show();
	}

}
