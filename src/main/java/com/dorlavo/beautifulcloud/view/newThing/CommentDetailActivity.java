/*
 * Shows the detail screen of one shared post. It reads the JSON object under "data" in selfData,
 * fills the header views with the avatar, name, time and HTML content, and adds up to nine
 * thumbnail images. It also lists the comments in reverse array order. onCreate must call init
 * before setData, because setData writes into the views and the image pool that init creates. The
 * share button opens a popup that reports its choices back through the handler. The handler shares
 * the first image's bitmap when that bitmap has finished loading, and plain text when it has not.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadStackManage;
import cn.com.dorlavo.anaf.modle.net3.ListImgPool;
import cn.com.dorlavo.anaf.util.DialogUtils;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.ShareUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.widget.DoSharePop;
import com.dorlavo.beautifulcloud.view.widget.MyListView;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.Facade4Share;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：  评论详情页
 */
public class CommentDetailActivity extends BaseActivity {

    private static final String TAG = "CommentDetailActivity";
    private MyListView lv_comments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init looks up views by id. setData then reads fields that
        // init has assigned, so swapping the two calls would hit null views.
        setContentView(R.layout.activity_comment_detail);
        init();
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets ShareUtil's static isNewsShare flag to 0 on every resume, including the return
        // from the login or big-image pages opened from this screen.
        ShareUtil.isNewsShare = 0;
    }
    private ImageView iv_user_head_icon;
    private TextView tv_user_green_name;
    private TextView tv_share_content;
    private TextView tv_publish_time;
    private LinearLayout ll_share_icon;

    private void init() {
        pool = new ListImgPool(this);
        lv_comments = (MyListView) findViewById(R.id.lv_comments);
        iv_user_head_icon = (ImageView) findViewById(R.id.iv_user_head_icon);
        tv_user_green_name = (TextView) findViewById(R.id.tv_user_green_name);
        tv_share_content = (TextView) findViewById(R.id.tv_share_content);
        tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
        ll_share_icon = (LinearLayout) findViewById(R.id.ll_share_icon);
        // Both buttons and every thumbnail added later are dispatched in onClick by view id.
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Created in init and used by setShareIcon to load each thumbnail into its ImageView.
     */
    private ListImgPool pool;

    /**
     * 设置分享的图片（最多9张）
     *
     * @param images    图片地址
     * @param viewGroup 父容器
     */
    private void setShareIcon(JSONArray images, LinearLayout viewGroup) {
        // Clears earlier thumbnails so a second call does not append to the old ones.
        viewGroup.removeAllViews();
        // Caps the row at nine: an array of 12 URLs gives 9 views, and an array of 3 gives 3.
        int len = images.length() > 9 ? 9 : images.length();

        for (int i = 0; i < len; i++) {
            View v = inflater.inflate(R.layout.image_newthing, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.imageView_newthing);
            float density = getResources().getDisplayMetrics().density;
            // Converts dp to pixels. At a density of 2.0 each thumbnail is 116×116 px, and the
            // right margin below is 44 px.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((int) (58 * density), (int) (58 * density));
            // The margin is set on every thumbnail except the last, so spacing falls only between
            // images.
            if (i != len - 1) {
                linearLayoutParams.rightMargin = (int) (22 * getResources().getDisplayMetrics().density);
            }
            // Only the first image is also fetched as a Bitmap for sharing. The load is
            // asynchronous, so shareBitmap stays null until the callback runs.
            if (i == 0) {
                ImageLoadStackManage.getInstance().loadBitmap(images.optString(0), new ImageLoadStackManage.loadListener() {
                    @Override
                    public void onLoadSuccee(String url, Bitmap b) {
                        shareBitmap = b;
                    }
                });
            }

            pool.loadImage4Src(images.optString(i), imageView);
            viewGroup.addView(v);
            v.setLayoutParams(linearLayoutParams);
            // The loop index is stored as the tag. onClick reads it back as the "cid" of the
            // tapped image.
            imageView.setTag(i);
            // Every thumbnail shares the id imageView_newthing, so a tap on any of them reaches
            // the same onClick case.
            imageView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                PageManage.goBack();
                break;
            case R.id.btn_share:
                // The popup receives the handler, so the user's share choice and the share results
                // come back as messages to handleMessage.
                DoSharePop doSharePop = new DoSharePop(this, getWindow().getDecorView(), Facade4Share.getInstance(), handler);
                break;
            case R.id.imageView_newthing://点击分享的图片
                // Fills the big-image page's data bean before navigating: "cid" is the tapped
                // index and "images" is the URL list read from key "l".
                MyBean bean = DataManage.LookupPageData(PageDataKey.bigImage);
                bean.putInt("cid", (int) v.getTag());
                ArrayList<String> strings = convertJsonarray(selfData.getJSONObject("data").optJSONArray("l"));
                bean.putStringArrayList("images", strings);
                PageManage.toPageUnfinishSelf(PageDataKey.bigImage);
                break;
        }
    }

    /**
     * Copies each entry of the array, in order, into a new list through optString. An empty array
     * gives an empty list.
     */
    private ArrayList<String> convertJsonarray(JSONArray image) {
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < image.length(); i++) {
            strings.add(image.optString(i));
        }
        return strings;
    }
    /**
     * These fields are set in setData and read later by the handler when a share is chosen. They
     * start as empty strings until then.
     */
    private JSONObject data;
    private String detailId;
    private String shareContentIn = "";
    private String shareContentOut = "";
    private String shareUserId = "";
    private String path = "";
    private void setData() {
        data = selfData.getJSONObject("data");
        detailId = data.optString("p");
        shareUserId = data.optString("b");
        shareContentIn = data.optString("f");
        shareContentOut = data.optString("sharecontent");
        JSONArray imags = data.optJSONArray("g");
        path = "";
        // Joins the image URLs with commas and no trailing comma: ["a","b","c"] gives "a,b,c", one
        // URL gives "a", and an empty array leaves "".
        for (int i = 0; i < imags.length(); i++) {
            if (i != imags.length() - 1) {
                path += imags.optString(i) + ",";
            } else {
                path += imags.optString(i);
            }
        }
        // Loads the avatar URL from key "c" with the application-wide display options.
        ImageLoader.getInstance().displayImage(data.optString("c").toString(), iv_user_head_icon, MyApplication.options); //用户图标
        tv_user_green_name.setText(data.optString("d").toString());
        tv_publish_time.setText(data.optString("e").toString());
        // Key "f" is rendered as HTML here, while shareContentIn keeps the same raw string for the
        // local share calls.
        tv_share_content.setText(Html.fromHtml(data.optString("f")));
        // Key "i" holds the comment array that backs the list.
        lv_comments.setAdapter(new CommentAdapter(this, data.optJSONArray("i")));
        // The same "g" array that built path also supplies the visible thumbnails.
        setShareIcon(data.optJSONArray("g"), ll_share_icon);
    }

    /**
     * Written by the first-image load callback in setShareIcon. The Sina Weibo and WeChat branches
     * of the handler check it for null and fall back to a text-only share.
     */
    private Bitmap shareBitmap;

    /**
     * Receives the share popup's choice and share results by message code. MSG_LOGIN_SECCESS to
     * MSG_SINA_NO_LOGIN only show a toast, MSG_SINA_IS_LOGIN and MSG_WECHA_IS_LOGIN share to Sina
     * Weibo and WeChat, and SHARENEWTHING to SHARELOCALALL call shareLocal with first argument 0,
     * 1 or 2.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case ShareUtil.MSG_LOGIN_SECCESS:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_share_login_seccess);
                    break;
                case ShareUtil.MSG_LOGIN_FAIL:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_share_login_fail);
                    break;
                case ShareUtil.MSG_NO_NET:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_no_network);
                    break;
                case ShareUtil.MSG_SHARE_SECCESS:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_share_seccess);
                    break;
                case ShareUtil.MSG_SHARE_FAIL:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_share_fail);
                    break;
                case ShareUtil.MSG_SINA_NO_LOGIN:
                    DialogUtils.showToast(CommentDetailActivity.this, R.string.msg_share_sina_no_login);
                    break;
                case ShareUtil.MSG_SINA_IS_LOGIN:
                    if (null != shareBitmap) {
                        // When shareContentOut is empty, the fixed caption "图片" goes with the
                        // image. The text-only branch below passes shareContentOut unchanged.
                        ShareUtil.shareTextImage(CommentDetailActivity.this, ShareType.SINAWEIBO, new BitmapDrawable(shareBitmap), shareContentOut.equals("") ? "图片" : shareContentOut, handler);
                    } else {
                        ShareUtil.shareText(CommentDetailActivity.this, ShareType.SINAWEIBO, shareContentOut, handler);
                    }
                    break;
                case ShareUtil.MSG_WECHA_IS_LOGIN:
                    if (null != shareBitmap) {
                        ShareUtil.shareTextImage(CommentDetailActivity.this, ShareType.WECHAT, new BitmapDrawable(shareBitmap), shareContentOut.equals("") ? "图片" : shareContentOut, handler);
                    } else {
                        ShareUtil.shareText(CommentDetailActivity.this, ShareType.WECHAT, shareContentOut, handler);
                    }

                    break;
                case ShareUtil.SHARENEWTHING:
                    // Codes SHARENEWTHING and SHAREMENYSHUO need a logged-in user, while
                    // SHARELOCALALL does not.
                    if (!LocalBusiness.isLogin(CommentDetailActivity.this)) {
                        Toast.makeText(CommentDetailActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    } else {
                        // The second argument is 4 in all three shareLocal calls. The remaining
                        // arguments are the post fields captured in setData.
                        ShareUtil.shareLocal(0, 4, detailId, shareContentIn, shareUserId, path, CommentDetailActivity.this);
                    }
                    break;
                case ShareUtil.SHAREMENYSHUO:
                    if (!LocalBusiness.isLogin(CommentDetailActivity.this)) {
                        Toast.makeText(CommentDetailActivity.this, "请您先登录", 500).show();
                        PageManage.toPageUnfinishSelf(PageDataKey.login);
                    } else {
                        ShareUtil.shareLocal(1, 4, detailId, shareContentIn, shareUserId, path, CommentDetailActivity.this);
                    }
                    break;
                case ShareUtil.SHARELOCALALL:
                    ShareUtil.shareLocal(2, 4, detailId, shareContentIn, shareUserId, path, CommentDetailActivity.this);
                    break;
            }
        }
    };

    /**
     * Backs the comment list with a JSONArray of comment objects. Each row is one TextView whose
     * text is built from colored spans.
     */
    class CommentAdapter extends BaseAdapter {
        public boolean isAll = false;
        private JSONArray datas;
        private Context context;
        private LayoutInflater inflater;
        private int colorName;
        private int colorText;

        public CommentAdapter(Context context, JSONArray datas2) {
            this.datas = datas2;
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Both colors are resolved once here instead of on every getView call.
            colorName = context.getResources().getColor(R.color.comment_name);
            colorText = context.getResources().getColor(R.color.comment_content);
        }

        @Override
        public int getCount() {
            return datas.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns objects in array order. getView, by contrast, shows position 0 as the last
            // array element.
            return datas.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 倒序显示评论
            int location = datas.length() - position - 1;
            JSONObject data = datas.optJSONObject(location);
            // A recycled row is reused as is, because its text is replaced in full below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_comments, null);
            }
            TextView tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Keys "n", "o" and "k" are trimmed before use. A missing key gives an empty string
            // through optString.
            String huiFuName = data.optString("n").trim();
            String beiHuiFuName = data.optString("o").trim();
            String content = data.optString("k").trim();
            // Without an "o" name the row reads "name: content". For n="A" and k="hi" the text is
            // "A: hi", with span 0–1 in the name color and span 1–5 in the text color.
            if (TextUtils.isEmpty(beiHuiFuName)) {
                ssb.append(huiFuName);
                int len = ssb.length();
                ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(": " + content);
                ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // With an "o" name the row reads "A回复B: hi". Both names get the name color, and
                // the middle word and the ": content" part get the text color.
                ssb.append(huiFuName);
                int len = ssb.length();
                ssb.setSpan(new ForegroundColorSpan(colorName), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssb.append("回复");
                ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // len moves to the current end before each append, so every span covers only the
                // piece just added.
                len = ssb.length();

                ssb.append(beiHuiFuName);
                ssb.setSpan(new ForegroundColorSpan(colorName), len, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                len = ssb.length();

                ssb.append(": " + content);
                ssb.setSpan(new ForegroundColorSpan(colorText), len, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv_comment_content.setText(ssb);
            // The position, not the array index, is stored as the row's tag.
            convertView.setTag(position);
            return convertView;
        }
    }
}
