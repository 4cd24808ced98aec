/*
 * Lists places, each row with a picture, name, rating, follow count, address, phone, adviser
 * count, followed state and optional distance. Under each row it lists that place's advisers from
 * the nested array j. getView builds a new row and a new ViewHolder on every call. The
 * holder-based initView then binds the views, adds one sub-row per adviser through the view-based
 * initView, and wires the expand toggle, after which setData fills the row's texts. Inside the
 * sub-rows, a tap on an adviser's picture opens her profile and a tap elsewhere opens a chat with
 * her.
 */
package com.dorlavo.beautifulcloud.view.constructor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.log.BaseLog;
import com.dorlavo.beautifulcloud.view.beautyCloud.newproject.FindNewProjectListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindConstListAdapter extends BaseAdapter{
    private static final String TAG = "ProjectShowLsAdapter";
    private Context iContext;
    /**
     * One JSONObject per row; getCount reads its length, so it has to be non-null.
     */
    JSONArray iList;
    private LayoutInflater inflater;
    ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
    /**
     * Read whenever a row is bound, so a change through setShowDistance only affects rows built
     * afterwards.
     */
    private boolean showDistance = true;
    public FindConstListAdapter(Context iContext,JSONArray iList) {
    	this.iContext = iContext;
    	this.iList = iList ;
    	inflater = (LayoutInflater) iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return iList.length();
    }

    @Override
    public Object getItem(int postion) {
        // Returns the position itself, not the row's JSON object.
        return postion;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }
    /**
     * Holds one row's views plus showtag, the expanded state of its adviser sub-list; a holder is
     * made per getView, so that state lasts only as long as the row view.
     */
    public static class ViewHolder {
        private ImageView image;//头像
        private TextView name;//用户名称
        private RatingBar iRating;//star
        private TextView guanzhu;//关注数
        private TextView address;
        private TextView phone;
        private TextView yiguanzhu;//是否关注
        private TextView tv_guwen_po_num;//顾问人数
        private TextView distance;
        private RelativeLayout center_lay;
        private LinearLayout addLay;
        private ImageView arrow_iamg;
        private boolean showtag = false;
    }
    /**
     * 用于显示底部列表
     * @param iViewHolder
     * @param view
     * @param item
     */
    private void initView(ViewHolder iViewHolder,View view,JSONObject item){
		iViewHolder.image = (ImageView) view.findViewById(R.id.iv_image);
		iViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
		iViewHolder.iRating = (RatingBar) view.findViewById(R.id.rating);
		iViewHolder.guanzhu = (TextView) view.findViewById(R.id.tv_guanzhu);
		iViewHolder.address = (TextView) view.findViewById(R.id.tv_adress);
		iViewHolder.phone = (TextView) view.findViewById(R.id.tv_phone);
		iViewHolder.yiguanzhu = (TextView) view.findViewById(R.id.tv_yiguanzhu);
		iViewHolder.tv_guwen_po_num = (TextView) view.findViewById(R.id.tv_guwen_po_num);
		iViewHolder.center_lay = (RelativeLayout) view.findViewById(R.id.center_lay);
		iViewHolder.addLay = (LinearLayout) view.findViewById(R.id.add_lay);
		iViewHolder.arrow_iamg = (ImageView) view.findViewById(R.id.arrow_iamg);
		iViewHolder.distance = (TextView) view.findViewById(R.id.distance);
		// Each entry of j becomes one sub-row, inflated fresh and filled by the view-based
		// initView.
		JSONArray myarray = item.optJSONArray("j");
		BaseLog.print(myarray+"myarray");

		for (int i = 0; i < myarray.length(); i++) {
			View vi = inflater.inflate(R.layout.item_find_const_item, null);
			JSONObject item2 = myarray.optJSONObject(i);
			BaseLog.print(item2+"constoObj");
			initView(vi, i, myarray.length(),item2);
			if (vi.getParent() != null) {
			   ((ViewGroup)vi.getParent()).removeView(vi); 
			}
	    	   // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height.
	    	   iViewHolder.addLay.addView(vi,-1,-2);
	    	   // The sub-list starts collapsed, matching showtag false in addAction; with an empty
	    	   // j the layout's own visibility is kept.
	    	   iViewHolder.addLay.setVisibility(View.GONE);
			   BaseLog.print(myarray+"add");
			}

		addAction(iViewHolder);
    }
    private void addAction(final ViewHolder iViewHolder) {
    	iViewHolder.center_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips showtag and the sub-list visibility together, and swaps the arrow
				// picture to match.
				if (iViewHolder.showtag) {
					iViewHolder.showtag = false;
					iViewHolder.addLay.setVisibility(View.GONE);
					iViewHolder.arrow_iamg.setImageDrawable(iContext.getResources().getDrawable(R.drawable.yun_zhankai_arrow_));
				}else {
					iViewHolder.showtag = true;
					iViewHolder.addLay.setVisibility(View.VISIBLE);
					iViewHolder.arrow_iamg.setImageDrawable(iContext.getResources().getDrawable(R.drawable.yun_zhankai_arrow));

				}
			}
		});
    }
    /**
     * 用于显示添加加的view
     * @param view
     * @param postion
     * @param item
     */
    private void initView(View view,int postion,int getnum,final JSONObject item){
    		ImageView icon,setImage;
    		icon = setImage = (ImageView)view.findViewById(R.id.iv_image);
    		TextView name = (TextView)view.findViewById(R.id.tv_name);
    		TextView tv_mess = (TextView)view.findViewById(R.id.tv_mess);
    		TextView tv_isguyong = (TextView)view.findViewById(R.id.tv_isguyong);
    		LinearLayout layout = (LinearLayout) view.findViewById(R.id.line_lay);

                // The sub-row picture from l is set when the loader calls back, which can be after
                // the row is shown.
                imageLoadStackManage.loadBitmap(item.optString("l"), new ImageLoadQueueManage.loadListener() {
                    @Override
                    public void onLoadSuccee(String arg0, Bitmap arg1) {
                        setImage.setImageBitmap(arg1);
                    }
                });
    		
    		name.setText(item.optString("m"));
    		tv_mess.setText(item.optString("n"));
            // o must be an integer string; 1 shows the tv_isguyong marker and any other value such
            // as "0" hides it.
            String str = item.optString("o");
            if(Integer.valueOf(str)==1)
                tv_isguyong.setVisibility(View.VISIBLE);
            else
            	tv_isguyong.setVisibility(View.GONE);
            
            // The adviser's picture opens the adviser's profile; the rest of the sub-row opens the chat.
            icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DataManage.LookupPageData(PageDataKey.GuwenInfo).putString("mengyouId", item.optString("k"));
					PageManage.toPageUnfinishSelf(PageDataKey.GuwenInfo);
				}
			});
            // The chat gets m as name, k as id and l as icon; k is also the id the profile link
            // passes as mengyouId.
            view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                MyBean iData = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
	                iData.putString("src_FriendName_s", item.optString("m"));
	                iData.putString("src_FriendId_s", item.optString("k"));
	                iData.putString("src_FriendIcon_s",item.optString("l") );
	                PageManage.toPageUnfinishSelf(PageDataKey.BeautyCloudChat);
				}
			});
    }
    private void setData(final ViewHolder iViewHolder,JSONObject item) {

        // The row picture from s is set as the background, not the image content, once the loader
        // returns it.
        imageLoadStackManage.loadBitmap(item.optString("s"), new ImageLoadQueueManage.loadListener() {
            @Override
            public void onLoadSuccee(String arg0, Bitmap arg1) {
                BitmapDrawable iBitmapDrawable = new BitmapDrawable(arg1);
                iViewHolder.image.setBackgroundDrawable(iBitmapDrawable);
            }
        });
    	iViewHolder.name.setText(item.optString("c"));
    	// An empty r gives zero stars instead of reaching Float.valueOf; otherwise "3.5", for
    	// example, shows three and a half stars.
    	if (item.optString("r").equals("")) {
    		iViewHolder.iRating.setRating(0);
		}else {
			iViewHolder.iRating.setRating(Float.valueOf(item.optString("r")));
		}
    	iViewHolder.guanzhu.setText("关注 "+item.optString("d"));
    	iViewHolder.address.setText(""+item.optString("f"));
    	iViewHolder.phone.setText("电话:"+item.optString("g"));
    	iViewHolder.tv_guwen_po_num.setText("顾问:"+item.optString("h")+"名");
    	
        // i must be an integer string; 1 shows the row as followed and any other value as not
        // followed.
        if(Integer.valueOf(item.optString("i"))==1)
        	iViewHolder.yiguanzhu.setText("已关注");
        else
        	iViewHolder.yiguanzhu.setText("未关注");
        if (showDistance ) {
    		iViewHolder.distance.setVisibility(View.VISIBLE);
    		String distancess = item.optString("e");
    		// With an empty e the label stays visible with its layout text. Otherwise e, for
    		// example "1.2345", goes through FindNewProjectListAdapter.setDecimal with 2 and gets
    		// the 千米 suffix.
    		if(!distancess.equals("") ){
    			double ds = FindNewProjectListAdapter.setDecimal(Double.valueOf(distancess), 2);
    			iViewHolder.distance.setText(ds+"千米"); 
    		}
		}else {
			iViewHolder.distance.setVisibility(View.GONE);
		}
    }
    
    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        final JSONObject item = iList.optJSONObject(postion);
        // The recycled view is ignored, so the sub-rows and the collapsed state are rebuilt each
        // time a row is drawn.
        View vi = inflater.inflate(R.layout.item_find,null); 
        ViewHolder iViewHolder = new ViewHolder();
        initView(iViewHolder,vi,item);
        setData(iViewHolder,item);
        return vi;
    }
    public boolean isShowDistance() {
		return showDistance;
	}
	public void setShowDistance(boolean showDistance) {
		this.showDistance = showDistance;
	}
	
}
