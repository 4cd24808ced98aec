/*
 * Takes a search key for a search type chosen by the calling page and labels the screen after that
 * type. The search button sends the key and type on to one of two result pages: the two negative
 * collection types go to the collection result page, and the others go to the general result page.
 * The delete icon clears the input.
 */
package com.dorlavo.beautifulcloud.view.shop.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;

/**
 * 
 * @ClassName: SearchActivity
 * @Description: 商品中不同类别的查询界面
 * 
 */
public class SearchActivity extends BaseActivity {

	private static final String TAG = "SearchActivity";

	/**
	 * 界面上的对象
	 */
	private Button btn_search;
	private TextView tv_search_type;
	private ImageView iv_search_delete;
	private EditText et_search;

	/**
	 * 查询条件参数
	 */

	private String searchContent = "";
	/**
	 * initData overwrites this from the page data, so the default only holds until then.
	 */
	private int type = ALL_SEARCH;

	/**
	 * The two negative values are collection searches and go to the collection result page; 0, 1
	 * and 2 go to the general result page.
	 */
	public static final int COLLECTION_BEAUTY_SEARCH = -2;
	public static final int COLLECTION_PRODUCT_SEARCH = -1;
	public static final int BEAUTY_CARD_SEARCH = 0;
	public static final int PRODUCT_SEARCH = 1;
	public static final int ALL_SEARCH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// init must run first, because initData writes to tv_search_type, which init looks up.
		init();
		initData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_search:
			toResult();
			break;
		case R.id.iv_search_delete:
			cleanSearchContent();
			break;
		default:
			break;
		}

	}

	/**
	 * @Title: toResult
	 * @Description: 带着查询的参数进入查询结果界面
	 * @param
	 * @return void
	 * @throws
	 */
	private void toResult() {
		// An empty box shows a toast and stays on this page, while a key of only spaces is not
		// empty and is sent on.
		searchContent = et_search.getText().toString();
		if (TextUtils.isEmpty(searchContent)) {
			DialogUtils.showToast(this, R.string.msg_search_key_null);
		} else {
			if (type == COLLECTION_PRODUCT_SEARCH
					|| type == COLLECTION_BEAUTY_SEARCH) {
				// 跳转界面，按收藏请求方式获取结果
				MyBean myBeanIntent = DataManage
						.LookupPageData(PageDataKey.searchCollectionResult);
				// Both values are put on the target page's data before navigating, and
				// SearchCollectionResultActivity reads "searchKey" and "type" back in its
				// initData.
				myBeanIntent.put("searchKey", searchContent);
				myBeanIntent.put("type", type);

				PageManage
						.toPageUnfinishSelf(PageDataKey.searchCollectionResult);

			} else {
				MyBean myBeanIntent = DataManage
						.LookupPageData(PageDataKey.searchResult);
				myBeanIntent.put("type", type);
				myBeanIntent.put("searchKey", searchContent);
				PageManage.toPageUnfinishSelf(PageDataKey.searchResult);
			}
		}

	}

	/**
	 * @Title: init
	 * @Description: 初始化
	 * @param
	 * @return void
	 * @throws
	 */
	private void init() {
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		tv_search_type = (TextView) findViewById(R.id.tv_search_type);
		iv_search_delete = (ImageView) findViewById(R.id.iv_search_delete);
		iv_search_delete.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_search);
	}

	/**
	 * @Title: initData
	 * @Description: 根据类型来初始化其他的值
	 * @param
	 * @return void
	 * @throws
	 */
	private void initData() {
		type = selfData.getInt("type");

		// The label follows the type, both collection types share one label, and an unknown type
		// leaves the label's text unchanged.
		switch (type) {
		case SearchActivity.ALL_SEARCH:
			tv_search_type.setText(R.string.tv_all);
			break;
		case SearchActivity.BEAUTY_CARD_SEARCH:
			tv_search_type.setText(R.string.tv_beauty_card);
			break;
		case SearchActivity.PRODUCT_SEARCH:
			tv_search_type.setText(R.string.tv_product);
			break;
		case SearchActivity.COLLECTION_PRODUCT_SEARCH:
			tv_search_type.setText(R.string.tv_search_collection);
			break;
		case SearchActivity.COLLECTION_BEAUTY_SEARCH:
			tv_search_type.setText(R.string.tv_search_collection);
			break;
		default:
			break;
		}

	}

	private void cleanSearchContent() {
		// Clears the cached key as well, although toResult reads the box again anyway.
		et_search.setText("");
		searchContent = "";
	}

}
