package com.dorlavo.beautifulcloud.view.mapmode;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.K;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图模式: the places of "map_ja" (a JSON array as text of {"p" longitude, "q" latitude, "c"
 * name}) listed with their coordinates. Type 1 is one salon's own address, whose name is the
 * title.
 */
public class DoMapModeActivity extends TitleActivity implements AdapterView.OnItemClickListener {

	/**
	 * True when the places are salons of a search list: a tap opens that salon's page. The salon
	 * page itself sets it false before showing its own address.
	 */
	public static boolean tag = false;

	private JSONArray places = new JSONArray();
	private ListView lv_map;

	@Override
	public void init() {
		setContentView(R.layout.activity_mapmode);
		title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
		title_content = (TextView) findViewById(R.id.title_content);
		lv_map = (ListView) findViewById(R.id.lv_map);
		String map = selfData.getString(K.data.MapModel.map_ja);
		if (map != null) {
			try {
				places = new JSONArray(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (selfData.getInt(K.data.MapModel.type_i) == 1 && places.length() == 1) {
			title_content.setText(places.optJSONObject(0).optString("c"));
		} else {
			title_content.setText(R.string.tv_mapmode);
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			rows.add(place.optString("c") + "\n经度 " + place.optString("p") + "  纬度 " + place.optString("q"));
		}
		lv_map.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void addAction() {
		title_left_btn.setOnClickListener(this);
		lv_map.setOnItemClickListener(this);
	}

	@Override
	public void requestData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.title_left_btn) {
			PageManage.goBack();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (tag) {
			DataManage.LookupPageData(PageDataKey.BeautySalonInfo).putJSONObject("meirongyuan_jo",
					places.optJSONObject(position));
			PageManage.toPageUnfinishSelf(PageDataKey.BeautySalonInfo);
		}
	}
}
