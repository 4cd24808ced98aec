/*
 * Shows the local user's beauty diary: a profile header, a CalendarView filled with diary entries,
 * and buttons to other pages. onCreate only sets the layout and fires the BeautifulDiary request
 * with the user id and token. The response callbacks store the returned fields, build the calendar
 * on success, and then call initView, which binds views and copies the stored fields into them
 * through fitData. showSelectDiary turns a calendar date into a text key, finds the diary entries
 * for that date and lists them in a dialog whose rows open a page chosen by entry type.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.BeautyDiaryRecordAdapter;
import com.dorlavo.beautifulcloud.view.widget.CalendarView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The views are set up once the diary request finishes, because initView runs from onSucceed
 * and from onErrorResult.
 */
public class BeautyDiaryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_portrait;
    private TextView tv_name;
    private TextView tv_skin_age;
    private TextView tv_reality_age;
    private Button btn_back;
    private Button btn_beauty_track;
    private Button btn_nursing_record;

    /**
     * Diary entries from response key a; stays null when the request fails, which fitData and the
     * beauty track button check before use.
     */
    private JSONArray beautifulDiaryArray = null;

    private LinearLayout layout_calendar;
    /**
     * Profile defaults that remain in place when the request fails.
     */
    private String userName = "";
    private int skinAge = 0;
    private int reallyAge = 0;
    private String userIcon = "";
    /**
     * Holds the most recently opened entries dialog.
     */
    private AlertDialog diaryCheckDialog;
    private TextView setting;
    private CalendarView calView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty_diary);
        // The views are looked up in initView once the request finishes; onSucceed first creates
        // calView from the response.
        requestData();
    }

    private void initView() {
        iv_portrait = (ImageView) findViewById(R.id.iv_portrait);
        setting = (TextView) findViewById(R.id.tv_setting);
        setting.setOnClickListener(this);
        // The portrait is forced to an 88 by 88 square scaled by screen density, for example 176
        // pixels at density 2.
        iv_portrait.setLayoutParams(new LinearLayout.LayoutParams((int) (88 * Util.getDensity(this)), (int) (88 * Util.getDensity(this))));
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_skin_age = (TextView) findViewById(R.id.tv_skin_age);
        tv_reality_age = (TextView) findViewById(R.id.tv_reality_age);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_beauty_track = (Button) findViewById(R.id.btn_beauty_track);
        btn_nursing_record = (Button) findViewById(R.id.btn_nursing_record);

        btn_back.setOnClickListener(this);
        btn_beauty_track.setOnClickListener(this);
        btn_nursing_record.setOnClickListener(this);
        layout_calendar = (LinearLayout) findViewById(R.id.layout_calendar);
        // calView exists only when this runs from onSucceed.
        if (calView != null) {
            layout_calendar.addView(calView);
            calView.requestFocus();
        }
        fitData();
    }

    private void fitData(){
        if(beautifulDiaryArray != null && beautifulDiaryArray.length() > 0){
            setDiary(beautifulDiaryArray);
        }
        // An empty icon string, the default when the request fails, skips the image load.
        if(!"".equals(userIcon)){
            ImageLoadQueueManage.getInstance().loadImage(userIcon, iv_portrait);
            iv_portrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } 
        tv_name.setText(userName);
        // optInt returns 0 for a missing key, so an absent age keeps the layout's own text.
        if(skinAge != 0) tv_skin_age.setText(Integer.toString(skinAge));
        if(reallyAge != 0) tv_reality_age.setText(Integer.toString(reallyAge));
    }

    private void setDiary(JSONArray beautifulDiaryArray) {
        for(int i = 0; i < beautifulDiaryArray.length(); i++){
            JSONObject JSONObject = beautifulDiaryArray.optJSONObject(i);
            String create_time = JSONObject.optString("c");
        }
    }

    private void requestData(){
        // The type name given here is the businessType the callbacks match on; the user id and
        // token go in as parameters a and z.
        RequestEntity entity = new RequestEntity("BeautifulDiary", this);
        MyBean bean = entity.getRequestParam();
        bean.putString("a", LocalBusiness.getUserId());
        bean.putString("z", LocalBusiness.getUserToken());
        PortBusiness.getInstance().startBusiness(entity, "beautifulDiary");
    }

    @Override
    public void onSucceed(String businessType, boolean result,JSONObject jsonObject, Object netStateDeviant) {
        super.onSucceed(businessType, result, jsonObject, netStateDeviant);
        if (businessType.equals("BeautifulDiary")) {
            beautifulDiaryArray = jsonObject.optJSONArray("a");
            userName = jsonObject.optString("d");
            skinAge = jsonObject.optInt("e");
            reallyAge = jsonObject.optInt("f");
            userIcon = jsonObject.optString("g");
            calView = new CalendarView(this);
            calView.setDiary(beautifulDiaryArray);
            initView();
        } 
    }
    @Override
    public void onErrorResult(String businessType, String errorType, String errorDesc, Object netStateDeviant) {
        super.onErrorResult(businessType, errorType, errorDesc, netStateDeviant);
        if (businessType.equals("BeautifulDiary")) {
            DialogUtils.showToast(this, "加载失败，请稍后再试!");
            initView();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                PageManage.goBack();
                break;
            case R.id.btn_beauty_track:
                // diaryCount is 0 when at least one diary entry was returned and 1 when none were
                // or the request failed.
                MyBean bean = DataManage.LookupPageData(PageDataKey.BeautyTrack);
                if(beautifulDiaryArray != null && beautifulDiaryArray.length() > 0){
                    bean.putInt("diaryCount", 0);
                } else {
                    bean.putInt("diaryCount", 1);
                }
                PageManage.toPageUnfinishSelf(PageDataKey.BeautyTrack);
                break;
            case R.id.btn_nursing_record:
                PageManage.toPageUnfinishSelf(PageDataKey.HuliRecord);
                break;
            default:
                break;
        }
    }

    /**
     * month is zero-based, since one is added before formatting, and month and day are padded to
     * two digits to match each entry's c string: month 2, day 5 gives the year followed by -03-05,
     * while month 10, day 12 gives -11-12. Every entry with that date opens its own dialog, or
     * shows the no-record toast when its h list is empty.
     */
    public void showSelectDiary(int year, int month, int day) {
        String diaryClickDate = "";
        if(month<9 && day <10){
            diaryClickDate = year + "-" + "0" + (month + 1) + "-" + "0" + day;
        } else if (month < 9 && day >=10){
            diaryClickDate = year + "-" + "0" + (month + 1) + "-" + day;
        } else if (month >= 9 && day < 10){
            diaryClickDate = year + "-" + (month + 1) + "-" + "0" + day;
        } else {
            diaryClickDate = year + "-" + (month + 1) + "-" + day;
        }
        for (int i = 0; i < beautifulDiaryArray.length(); i++) {
            JSONObject diary = (JSONObject) beautifulDiaryArray.opt(i);
            String selectDiaryDate = diary.optString("c");
            if (diaryClickDate.equals(selectDiaryDate)) {
                final JSONArray diaryArray = diary.optJSONArray("h");
                if(diaryArray != null && diaryArray.length() > 0){
                    showDiaryCheckDialog(diaryArray);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.msg_no_recond), 1000).show();
                }
            }
        }

    }

    private void showDiaryCheckDialog(final JSONArray diaryArray){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        diaryCheckDialog = dialog;

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_diary_check, null);

        ListView lv_check = (ListView) view.findViewById(R.id.lv_check);
        // The list height is 34 units per entry times density, so 3 entries give 102 times
        // density; above 5 entries it stays at 170, the height of five rows, and the list scrolls.
        if(diaryArray.length() > 5){
            lv_check.setLayoutParams(new LinearLayout.LayoutParams(-1,(int) (170* Util.getDensity(this))));
        } else {
            lv_check.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (34*diaryArray.length()*Util.getDensity(this))));
        }
        BeautyDiaryRecordAdapter lvAdapter = new BeautyDiaryRecordAdapter(diaryArray, this);
        lv_check.setAdapter(lvAdapter);
        lv_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entry type j selects one of three pages for values 0, 1 or 2, and the entry's b
                // value is passed as diaryId; any other type does nothing.
                JSONObject itemObject = diaryArray.optJSONObject(position);
                int itemType = itemObject.optInt("j");
                int itemId = itemObject.optInt("b");
                if(itemType == 0){
                    DataManage.LookupPageData(PageDataKey.SkinColorTestCourse).putInt("diaryId", itemId);
                    PageManage.toPage(PageDataKey.SkinColorTestCourse);
                }else if(itemType == 1){
                    DataManage.LookupPageData(PageDataKey.SkinTestCourse).putInt("diaryId", itemId);
                    PageManage.toPage(PageDataKey.SkinTestCourse);
                }else if(itemType == 2){
                    DataManage.LookupPageData(PageDataKey.beautyway).putInt("diaryId", itemId);
                    PageManage.toPage(PageDataKey.beautyway);
                }
            }
        });

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The custom view is set on the dialog window after show, replacing the default alert
        // layout that show creates.
        diaryCheckDialog.show();
        diaryCheckDialog.getWindow().setContentView(view);

    }

}
