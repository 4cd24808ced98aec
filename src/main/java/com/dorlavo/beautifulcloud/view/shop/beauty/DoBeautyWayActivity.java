/*
 * Shows one makeup-diary entry and lets the user annotate or delete it. requestData reads the
 * diary id from page data and sends a "MeiZhuangDiary" request; onSucceed fills in the date, the
 * tutorial, the before and after images and one row per purchased good, and keeps the reply's "r"
 * object of written content. The write dialog seeds its four toggles and five text fields from
 * that object until the first save, and after that from the fields this activity keeps. Saving
 * posts those values as "WriteSomething" under the same letter keys. Deleting asks for
 * confirmation and then posts "DeleteDairy". Both requests rely on diaryid_s, which requestData
 * sets.
 */
package com.dorlavo.beautifulcloud.view.shop.beauty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.model.BaseModel;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.view.TitleActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoBeautyWayActivity extends TitleActivity {
    ImageView image_before, image_after;
    TextView tx_jiaocheng;
    TextView tx_time;
    TextView btn_retest,btn_write_diary;
    LinearLayout layout_add;
    TextView title_right_btn;

    /**
     * Brand texts for the four products plus the free note. They start empty, are overwritten from
     * the loaded entry or from the dialog on save, and are sent as keys d, f, h, j and k.
     */
    private String mianmo = "";// 面膜
    private String shuangfushui = "";// 双分水
    private String shuimianmianmo = "";// 睡眠面膜
    private String baoshijinghua = "";// 保湿精华
    private String suixinji="";//随心记
    
    /**
     * Once true, the dialog stops reloading from writeDetailObject, so a reopened dialog shows
     * what the user last saved rather than the copy fetched at load time.
     */
    private boolean bSaveWrite = false;// 是否提交过修改
    private Dialog writeDialog;    

    private JSONObject resultDetailObject = null;
    /**
     * Set in onSucceed from the reply's "r" object. While it is null, for example before the diary
     * has loaded, the dialog shows the field defaults of status 0 and empty text.
     */
    private JSONObject writeDetailObject = null;

    @Override
    public void init() {
        setContentView(R.layout.activity_beautyway);
        title_left_btn = (ImageView) findViewById(R.id.title_left_btn);
        title_right_btn = (TextView) findViewById(R.id.title_right_btn);
        btn_write_diary = (TextView) findViewById(R.id.btn_write_diary);
        btn_retest = (TextView) findViewById(R.id.btn_retest);
        title_right_btn_line = (ImageView) findViewById(R.id.tongyong_topbar_line_right);
        title_content = (TextView) findViewById(R.id.title_content);

        tx_time = (TextView) findViewById(R.id.tx_time);
        layout_add = (LinearLayout) findViewById(R.id.layout_add);
        image_before = (ImageView) findViewById(R.id.image_before);
        image_after = (ImageView) findViewById(R.id.image_after);
        tx_jiaocheng = (TextView) findViewById(R.id.tx_jiaocheng);

    }

    /**
     * Filled in requestData from page data; the write and delete requests both send it as
     * parameter b.
     */
    private String diaryid_s;

    /**
     * Parameter keys: a is the user id, z the token and b the diary id. Once deleted, onSucceed
     * goes to the diary list, as the skin diary pages do.
     */
    private void requestDeleteDiaryData() {
        RequestEntity request = new RequestEntity("DeleteDairy", this);
        MyBean param = request.getRequestParam();
        param.putString("a", LocalBusiness.getUserId());
        param.putString("z", LocalBusiness.getUserToken());
        param.putString("b", diaryid_s);
        PortBusiness.getInstance().startBusiness(request, "deleteDairy");

    }

    /**
     * Only the positive button sends the delete request; the negative button just closes the
     * dialog.
     */
    private void deleteDialog() {
        AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
        aboutBuilder.setTitle(R.string.msg_delete_title);
        aboutBuilder.setMessage(R.string.msg_delete_content);
        aboutBuilder.setPositiveButton(R.string.msg_delete_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDeleteDiaryData();

            }
        });
        aboutBuilder.setNegativeButton(R.string.msg_delete_no, null);
        aboutBuilder.show();

    }

    @Override
    public void onClick(View v) {
        // The superclass sees the click first. Back uses goBack, while retest opens BeautyTrack
        // with toPage.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.title_right_btn:
                deleteDialog();
                break;
            case R.id.title_left_btn:
                PageManage.goBack();
                break;
            case R.id.btn_write_diary:
                showWriteDialogDialog();
                break;
            case R.id.btn_retest:
                PageManage.toPage(PageDataKey.BeautyTrack);
                break;

        }
    }

    @Override
    public void addAction() {
        title_left_btn.setOnClickListener(this);
        title_right_btn.setOnClickListener(this);
        btn_write_diary.setOnClickListener(this);
        btn_retest.setOnClickListener(this);
    }

    @Override
    public void requestData() {
        // Reads the id from the page data registered under PageDataKey.beautyway. The same id keys
        // the load, write and delete requests.
        diaryid_s = DataManage.LookupPageData(PageDataKey.beautyway).getString("diaryId");// 日志id

        // The reply is handled in onSucceed under the business type MeiZhuangDiary, the name this
        // model is built with.
        BaseModel baseModel = new BaseModel(this, "MeiZhuangDiary");
        baseModel.putReqParam("diaryid", diaryid_s);
        baseModel.putReqParam("token", LocalBusiness.getUserToken());
        baseModel.putReqParam("userid", LocalBusiness.getUserId());

        baseModel.requestData();

    }

    @Override
    public void onCancel(String businessType, Object session) {
        super.onCancel(businessType, session);
    }

    @Override
    public void onErrorResult(String businessType, String errorOn, String errorInfo, Object session) {
        super.onErrorResult(businessType, errorOn, errorInfo, session);
    }

    /**
     * 设置状态
     * 
     * @param status
     */
    private void setWriteStatus(int status, ImageView iv_status) {
        // Maps 0 to the unselected drawable and 1 to the selected one. Any other value leaves the
        // view's background unchanged.
        switch (status) {
            case 0:
                iv_status.setBackgroundResource(R.drawable.yun_licheng_);// 未
                break;
            case 1:
                iv_status.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);// 用
                break;

        }

    }
    /**
     * 设置品牌
     */
    private void setWriteBrand(String brand,EditText ed_pingpai){
        // A null or empty brand leaves the EditText as inflated, so a field is filled only when
        // there is stored text.
        if(!TextUtils.isEmpty(brand))
            ed_pingpai.setText(brand);
        
    }
    // 用于储存修改信息的
    private int mianmoStatus = 0;
    /**
     * Toggle states, 0 or 1, for each product, sent as c, e, g and i. As fields they outlive a
     * single opening of the dialog.
     */
    private int shuangfushuiStatus = 0;
    private int shuimianmianmoStatus = 0;
    private int baoshijinghuaStatus = 0;
    
    /**
     * 弹出 编辑框
     */
    private void showWriteDialogDialog() {
        writeDialog = new Dialog(this);
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_diary_write, null);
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
        
        // Seeds state from the loaded entry only before the first save. A JSONException stops at
        // the failing key: a missing "e" keeps the value read for c but skips every key from e
        // through k.
        if(bSaveWrite==false&&writeDetailObject!=null){//没有提交之前也要加上数据
            try {
                this.mianmoStatus = writeDetailObject.getInt("c");// 面膜
                this.shuangfushuiStatus = writeDetailObject.getInt("e");// 双分水
                this.shuimianmianmoStatus = writeDetailObject.getInt("g");// 睡眠面膜
                this.baoshijinghuaStatus = writeDetailObject.getInt("i");// 保湿精华
                
                this.mianmo = writeDetailObject.getString("d");// 面膜
                this.shuangfushui = writeDetailObject.getString("f");// 双分水
                this.shuimianmianmo = writeDetailObject.getString("h");// 睡眠面膜
                this.baoshijinghua = writeDetailObject.getString("j");// 保湿精华
                this.suixinji=writeDetailObject.getString("k");//随心记
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }
        // Applies whichever values are current, either just seeded or kept from the last save, to
        // the freshly inflated views.
        setWriteStatus(mianmoStatus, iv_mianmo);
        setWriteStatus(shuangfushuiStatus, iv_shuangfushui);
        setWriteStatus(shuimianmianmoStatus, iv_shuimianmianmo);
        setWriteStatus(baoshijinghuaStatus, iv_baoshijinghua);
        setWriteBrand(mianmo, ed_mianmo);
        setWriteBrand(shuangfushui, ed_shuangfushui);
        setWriteBrand(shuimianmianmo, ed_shuimianmianmo);
        setWriteBrand(baoshijinghua, ed_baoshijinghua);
        setWriteBrand(suixinji, ed_suixinji);//随心记
        // Each icon flips its status between 0 and 1 and swaps its drawable to match. If the user
        // closes without saving, the toggles survive only after an earlier save, because otherwise
        // the next opening reseeds them from writeDetailObject.
        iv_mianmo.setOnClickListener(new View.OnClickListener() {//面膜
            @Override
            public void onClick(View v) {
                if(mianmoStatus==0){
                    mianmoStatus=1;
                    iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
                }else if(mianmoStatus==1){
                    mianmoStatus=0;
                    iv_mianmo.setBackgroundResource(R.drawable.yun_licheng_);
                }
            }
        });
        iv_shuangfushui.setOnClickListener(new View.OnClickListener() {
            //双分水
            @Override
            public void onClick(View v) {
                if(shuangfushuiStatus==0){
                    shuangfushuiStatus=1;
                    iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
                }else if(shuangfushuiStatus==1){
                    shuangfushuiStatus=0;
                    iv_shuangfushui.setBackgroundResource(R.drawable.yun_licheng_);
                }
                
            }
        });
        iv_shuimianmianmo.setOnClickListener(new View.OnClickListener() {
            //睡眠面膜
            @Override
            public void onClick(View v) {
                if(shuimianmianmoStatus==0){
                    shuimianmianmoStatus=1;
                    iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
                }else if(shuimianmianmoStatus==1){
                    shuimianmianmoStatus=0;
                    iv_shuimianmianmo.setBackgroundResource(R.drawable.yun_licheng_);
                }
            }
        });
        iv_baoshijinghua.setOnClickListener(new View.OnClickListener() {
            //保湿精华
            @Override
            public void onClick(View v) {
                if(baoshijinghuaStatus==0){
                    baoshijinghuaStatus=1;
                    iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_xuanzhong);
                }else if(baoshijinghuaStatus==1){
                    baoshijinghuaStatus=0;
                    iv_baoshijinghua.setBackgroundResource(R.drawable.yun_licheng_);
                }
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Set before anything else so that later openings skip reseeding. The status
                // fields are already current from the toggles; only the texts still need copying.
                bSaveWrite=true;
                //面膜，双分水，睡眠面膜，保湿精华
                mianmo=ed_mianmo.getText().toString();
                shuangfushui=ed_shuangfushui.getText().toString();
                shuimianmianmo=ed_shuimianmianmo.getText().toString();
                baoshijinghua=ed_baoshijinghua.getText().toString();
                suixinji=ed_suixinji.getText().toString();
                // requestWriteData reads the fields just assigned, so the texts must be copied
                // before this call.
                requestWriteData();
                writeDialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Closing discards text edits, but any toggles changed in this opening stay in the
                // status fields.
                writeDialog.dismiss();
            }
        });
        // The window background is set to transparent and the inflated layout is put in as the
        // window's content after show().
        writeDialog.show();
        writeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        writeDialog.getWindow().setContentView(view);
    }
    /**
     * 上传编辑框的信息
     */
    private void requestWriteData(){
        // Uses the same letter keys that showWriteDialogDialog reads from writeDetailObject: c, e,
        // g and i for status, and d, f, h, j and k for text.
        RequestEntity request = new RequestEntity("WriteSomething", this);
        MyBean param = request.getRequestParam();
        param.putString("a", LocalBusiness.getUserId());
        param.putString("z", LocalBusiness.getUserToken());
        param.putString("b", diaryid_s);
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
    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
        super.onSucceed(businessType, isCache, response, session);
        // The diary load and its deletion are handled here; other types go only to the superclass.
        if ("MeiZhuangDiary".equals(businessType)) {
            Log.e("fan", "美妆历程数据" + response);
            // Every field below is read from the "meizhuang" object. The date, tutorial text and
            // URLs come from optString, so a missing key shows as empty text.
            final JSONObject meizhuang = response.optJSONObject("meizhuang");
            tx_time.setText(meizhuang.optString("date"));// 时间
            String beforeUrl = meizhuang.optString("befimageurl");
            String aftimageurl_s = meizhuang.optString("aftimageurl");
            final String courseUrl = meizhuang.optString("jiaochengurl");
            tx_jiaocheng.setText(meizhuang.optString("jiaocheng"));// 教程
            // 购买的物品
            JSONArray goods = meizhuang.optJSONArray("goods");
            // Kept for showWriteDialogDialog, which reads it only until the first save.
            writeDetailObject=response.optJSONObject("r");//已写入的日志内容
            // The test id goes to the product detail and contrast pages as meizhuangwuid, together
            // with each row's goods id.
            final String meizhuangwuid = meizhuang.optString("testid");
            // Builds one row per entry in goods and appends it to whatever layout_add already
            // holds.
            for (int i = 0; i < goods.length(); i++) {
                JSONObject item = goods.optJSONObject(i);
                View item_order = LayoutInflater.from(this).inflate(R.layout.item_beauty_item, null);
                TextView tx_youhuiquan = (TextView) item_order.findViewById(R.id.tx_youhuiquan);// 商品名
                TextView tx_duibi = (TextView) item_order.findViewById(R.id.tx_duibi);// 对比
                tx_youhuiquan.setText(item.optString("goodsname"));
                // goodsid
                final String id = item.optString("goodsid");
                tx_youhuiquan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both pages take their input through shared page data, filled before
                        // navigation; toPageUnfinishSelf keeps this page to return to.
                        MyBean detailData = DataManage.LookupPageData(PageDataKey.productDetail);
                        detailData.put("id", id);
                        detailData.put("meizhuangwuid", meizhuangwuid);
                        PageManage.toPageUnfinishSelf(PageDataKey.productDetail);

                    }
                });
                tx_duibi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // productContrast
                        MyBean detailData = DataManage.LookupPageData(PageDataKey.productContrast);
                        detailData.put("id", id);
                        detailData.put("meizhuangwuid", meizhuangwuid);
                        PageManage.toPageUnfinishSelf(PageDataKey.productContrast);
                    }
                });

                if (item_order.getParent() != null) {
                    ((ViewGroup) item_order.getParent()).removeView(item_order);
                }
                layout_add.addView(item_order);
            }

            // The loads are asynchronous and only a success callback is given. A failed load
            // leaves the image view with its layout background.
            ImageLoadQueueManage.getInstance().loadBitmap(beforeUrl, new ImageLoadQueueManage.loadListener() {

                @Override
                public void onLoadSuccee(String url, Bitmap bitmap) {
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    image_before.setBackgroundDrawable(bd);

                }
            });
            ImageLoadQueueManage.getInstance().loadBitmap(aftimageurl_s, new ImageLoadQueueManage.loadListener() {
                @Override
                public void onLoadSuccee(String url, Bitmap bitmap) {
                    BitmapDrawable bleftDrawable = new BitmapDrawable(getResources(), bitmap);
                    image_after.setBackgroundDrawable(bleftDrawable);

                }
            });
            // Opens the tutorial page with the URL captured from this reply.
            tx_jiaocheng.setOnClickListener(new View.OnClickListener() {// 跳到教程主页面

                        @Override
                        public void onClick(View v) {
                            MyBean detailData = DataManage.LookupPageData(PageDataKey.courseDetail);
                            detailData.put("detailUrl", courseUrl);
                            PageManage.toPageUnfinishSelf(PageDataKey.courseDetail);

                        }
                    });
        } else if ("DeleteDairy".equals(businessType) && response.optInt("a") == 0) {
            DialogUtils.showToast(this, "删除成功！");
            PageManage.toPage(PageDataKey.BeautyDiary);
        }
    }

}
