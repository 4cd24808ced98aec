/*
 * Shows a photo set for one item: onCreate reads the item's fields from the page data and requests
 * the "TujiDetail" set by its id. Once onSucceed delivers it, setData fills imageUrls so the inner
 * pager adapter can show each picture. The title shows the current position out of the total, and
 * a text field shows the caption of the selected picture. The activity also toggles the collection
 * state through LocalBusiness, shares through DoSharePop and a message handler, and offers a save
 * dialog for a long-pressed bitmap. imageUrls and sets are shared between the activity and the
 * adapter, which reads the outer list directly.
 */
package com.dorlavo.beautifulcloud.view.beautyNewPlan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.inject.PortBusiness;
import com.dorlavo.beautifulcloud.inject.RequestEntity;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.utils.Util;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSetActivity extends BaseActivity implements ViewPager.OnPageChangeListener, IOnLongClickListener {

    /**
     * info comes from the page data at creation; data is the "tujinews" object from the detail
     * response.
     */
    private JSONObject info, data;
    /**
     * 1 when collected and 0 when not; setCollection picks the request from it and
     * setCollectionData flips it after a successful reply.
     */
    private int isCollect;
    private ImageView iv_collection;
    private TextView tv_title, tv_detail_title, tv_detail_content;
    private MyViewPager vp_image_set;
    /**
     * Starts empty so the request and the share calls still get a string when the page data has no
     * info object.
     */
    private String detailId = "";
    private List<String> imageUrls = new ArrayList<String>();
    private List<View> views = new ArrayList<View>();
    private UrlViewPagerAdapter adapter;
    private JSONArray sets;
    private String shareContent = "";

    /**
     * Message codes posted by the share helpers. MSG_LOGIN_SECCESS to MSG_SINA_NO_LOGIN show
     * status toasts, MSG_SINA_IS_LOGIN and MSG_WECHA_IS_LOGIN share shareContent as text, and
     * SHARENEWTHING and SHAREMENYSHUO run local share variants 0 and 1, which require login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ShareUtil.MSG_LOGIN_SECCESS:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_share_login_seccess);
                    break;
                case ShareUtil.MSG_LOGIN_FAIL:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_share_login_fail);
                    break;
                case ShareUtil.MSG_NO_NET:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_no_network);
                    break;
                case ShareUtil.MSG_SHARE_SECCESS:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_share_seccess);
                    break;
                case ShareUtil.MSG_SHARE_FAIL:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_share_fail);
                    break;
                case ShareUtil.MSG_SINA_NO_LOGIN:
                    DialogUtils.showToast(ImageSetActivity.this, R.string.msg_share_sina_no_login);
                    break;
                case ShareUtil.MSG_SINA_IS_LOGIN:
                    ShareUtil.shareText(ImageSetActivity.this, ShareType.SINAWEIBO, shareContent, handler);
                    break;
                case ShareUtil.MSG_WECHA_IS_LOGIN:
                    ShareUtil.shareText(ImageSetActivity.this, ShareType.WECHAT, shareContent, handler);
                    break;
                case ShareUtil.SHARENEWTHING:
                    if (!LocalBusiness.isLogin(ImageSetActivity.this)) {
                        Toast.makeText(ImageSetActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    } else {
                        ShareUtil.shareLocal(0, 0, detailId, ImageSetActivity.this);
                    }

                    break;
                case ShareUtil.SHAREMENYSHUO:
                    if (!LocalBusiness.isLogin(ImageSetActivity.this)) {
                        Toast.makeText(ImageSetActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    } else {
                        ShareUtil.shareLocal(1, 0, detailId, ImageSetActivity.this);
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set);
        // info may be null; every read below is guarded, and in that case detailId stays empty for
        // the request.
        info = selfData.getJSONObject("data");

        // Looked up here because the first collection icon is set before initTitle runs; initTitle
        // finds the same view again and attaches the click listener.
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        if (info != null) {
            detailId = info.optString("b");
            isCollect = info.optInt("iscollect");
            shareContent = info.optString("g").toString();
            iv_collection.setImageResource(isCollect == 1 ? R.drawable.collection_press : R.drawable.btn_collection);

        }
        initTitle();
        // request runs after the info fields are read, since it sends detailId as newid.
        request();

        String title = info != null ? info.optString("d").toString() : "";
        String description = info != null ? info.optString("h").toString() : "";
        String iconUrl = info != null ? info.optString("c") : "";

        // Loads the icon into a throwaway ImageView only to receive the bitmap, which
        // onLoadingComplete hands to ShareUtil for sharing; the other callbacks only log.
        ImageLoader.getInstance().displayImage(iconUrl, new ImageView(this), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {
                Log.e("fan", "onLoadingStarted");

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                Log.e("fan", "onLoadingFailed");

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
                Log.e("fan", "onLoadingComplete" + bitmap);
                ShareUtil.setBitmap(bitmap);

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
                Log.e("fan", "onLoadingCancelled");

            }
        });

        // Title and description come from info fields d and h, or are empty strings when info is
        // missing.
        ShareUtil.SetNewsShareInfo(title, description);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume rather than once in onCreate, so the static flag holds again whenever
        // this page returns to the front.
        ShareUtil.isNewsShare = 1;
    }

    private void setCollectionData(JSONObject data) {
        // A response of 0 means success and flips isCollect and the icon; isCollect 0 with
        // response 0, for example, shows the pressed icon and sets isCollect to 1. Any other
        // response changes nothing.
        int res = data.optInt("response");
        if (res == 0) {
            switch (isCollect) {
                case 0:
                    iv_collection.setImageResource(R.drawable.collection_press);
                    isCollect = 1;
                    Toast.makeText(this, "收藏成功！", 200).show();
                    break;

                case 1:
                    iv_collection.setImageResource(R.drawable.btn_collection);
                    Toast.makeText(this, "取消收藏成功！", 200).show();
                    isCollect = 0;
                    break;

                default:
                    break;
            }
        }
    }

    private void initTitle() {
        // The activity itself is the click listener for back, share and collection, and onClick
        // dispatches on the view id.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        vp_image_set = (MyViewPager) findViewById(R.id.vp_image_set);
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_content = (TextView) findViewById(R.id.tv_detail_content);

        vp_image_set.setOnPageChangeListener(this);
        // The adapter starts with the empty imageUrls list and shows the pictures once setData
        // fills it and calls notifyDataSetChanged; meiren_photo2 is the placeholder while each
        // picture loads.
        adapter = new UrlViewPagerAdapter(this, R.drawable.meiren_photo2, ImageView.ScaleType.CENTER_CROP);
        vp_image_set.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                PageManage.goBack();
                break;

            case R.id.iv_collection:// 收藏
                setCollection();
                break;

            case R.id.iv_share:
                // DoSharePop receives handler, whose cases above turn its messages into toasts,
                // text shares or local shares.
                new DoSharePop(ImageSetActivity.this, getWindow().getDecorView(), Facade4Share.getInstance(), handler);
                break;
        }
    }

    private void setCollection() {
        // The flag passed to requestCollection is the current isCollect, 0 or 1, and any other
        // value sends nothing. When the user is not logged in, a prompt is shown and the login
        // page opens instead.
        if (LocalBusiness.isLogin(this)) {
            switch (isCollect) {
                case 0:
                    LocalBusiness.getInstance().requestCollection(this, detailId, 0, this);
                    break;

                case 1:
                    LocalBusiness.getInstance().requestCollection(this, detailId, 1, this);
                    break;
            }
        } else {
            DialogUtils.showToast(this, R.string.msg_login_please);
            PageManage.toPageUnfinishSelf(PageDataKey.login);
        }
    }

    private void request() {
        // The reply comes back through onSucceed with the business type "TujiDetail".
        RequestEntity e = new RequestEntity("TujiDetail", this);
        MyBean p = e.getRequestParam();
        p.put("newid", detailId);
        PortBusiness.getInstance().startBusiness(e, null);
    }

    private void setData() {
        // Each entry of "tuji" supplies an imageurl for the pager and an info caption; the first
        // caption and "1/N" are shown at once, "1/5" for five entries. URLs are appended to
        // imageUrls, which the adapter reads directly, so notifyDataSetChanged is enough to show
        // them.
        if (data != null) {
            tv_detail_title.setText(data.optString("title"));
            sets = data.optJSONArray("tuji");

            if (sets != null) {
                tv_detail_content.setText(sets.optJSONObject(0).optString("info"));
                tv_title.setText("1/" + sets.length());

                for (int i = 0; i < sets.length(); i++) {
                    imageUrls.add(sets.optJSONObject(i).optString("imageurl"));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSucceed(String businessType, boolean isCache, JSONObject response, Object session) {
        // Any business type other than "TujiDetail" is treated as a collection reply; a null
        // response is ignored.
        super.onSucceed(businessType, isCache, response, session);
        if (response != null) {
            if (businessType.equals("TujiDetail")) {
                data = response.optJSONObject("tujinews");
                setData();
            } else {
                setCollectionData(response);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so page 0 of 5 reads "1/5". sets is filled before this can run,
        // since pages exist only after setData has filled imageUrls from it.
        tv_title.setText((position + 1) + "/" + imageUrls.size());
        tv_detail_content.setText(sets.optJSONObject(position).optString("info"));
    }

    /**
     * Reads the activity's imageUrls directly instead of holding its own copy, so it shows
     * whatever setData has added.
     */
    class UrlViewPagerAdapter extends PagerAdapter {
        private static final String TAG = "ViewPagerAdapter";
        private Context mContext;
        private int defaultImage;
        private ImageView.ScaleType scaleType;

        /**
         * ViewPager适配器.
         *
         * @param context
         * @param defaultImageid        伪装图片
         * @param scaleType             图片拉伸样式
         */
        public UrlViewPagerAdapter(Context context, int defaultImageid, ImageView.ScaleType scaleType) {
            super();
            this.mContext = context;
            this.defaultImage = defaultImageid;
            if (scaleType == null) {
                this.scaleType = scaleType;
            } else {
                this.scaleType = scaleType;
            }
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * One listener serves every page; the page index comes from the tag set in
         * instantiateItem, and the big-image page receives the whole URL list with that index as
         * cid.
         */
        private View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();

                MyBean b = DataManage.LookupPageData(PageDataKey.bigImage);
                b.put("images", imageUrls);
                b.put("cid", p);
                PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
            }
        };

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView photoView = new ImageView(mContext);
            photoView.setTag(position);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoView.setLayoutParams(lp);
            photoView.setScaleType(scaleType);
            photoView.setOnClickListener(listener);
            // 使用伪装图片
            if (defaultImage != -1) {
                photoView.setImageResource(defaultImage);
            }

            // ImageLoader 处理url请求图片
            ImageLoader.getInstance().displayImage(imageUrls.get(position), photoView, MyApplication.options);
            container.addView(photoView);
            return photoView;
        }
    }

    @Override
    public void onLongClick(final int index, final Bitmap bitmap) {
        // Asks before saving; Yes converts the bitmap to bytes and writes it through
        // Util.saveBitmap, while No just closes the dialog.
        new AlertDialog.Builder(ImageSetActivity.this).setTitle("提示").setMessage("是否保存图片？").setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 保存到SdCard
                Util.saveBitmap(Util.convertBitmapToByte(bitmap));
                Toast.makeText(ImageSetActivity.this, "保存成功！", 200).show();
                dialog.dismiss();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

}
