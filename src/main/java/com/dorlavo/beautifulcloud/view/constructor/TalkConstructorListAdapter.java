/*
 * Lists conversations, one row per FriendsMessageEntity. Each row shows the contact's picture,
 * name and position from the entity's fields. It also shows an optional count and the message text
 * with smiley spans, both read from the entity's JSON item. Every getView call inflates a new row.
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
import android.widget.TextView;

import cn.com.dorlavo.anaf.modle.net.ImageLoadQueueManage;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage.FriendsMessageEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class TalkConstructorListAdapter extends BaseAdapter{
    private static final String TAG = "ProjectShowLsAdapter";
    ArrayList<FriendsMessageEntity > iList;
    private LayoutInflater inflater;
    SmileyParser parser;
    ImageLoadQueueManage imageLoadStackManage = ImageLoadQueueManage.getInstance();
    public TalkConstructorListAdapter(Context iContext, ArrayList<FriendsMessageEntity> iList) {
        this.iList = iList;
    	inflater = (LayoutInflater)iContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	parser = SmileyParser.getInstance();
    }

    @Override
    public int getCount() {
        // iList must be non-null; each entry gives one row.
        return iList.size();
    }

    @Override
    public Object getItem(int postion) {
        return postion;
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }
    @Override
    public View getView(int postion, View view, ViewGroup viewGroup) {
        view = inflater.inflate(R.layout.item_constructor,null);        
        ImageView imageIv = (ImageView)view.findViewById(R.id.iv_image);
        TextView numTv = (TextView)view.findViewById(R.id.tv_num);
        TextView nameTv = (TextView)view.findViewById(R.id.tv_name);
        TextView postionTv = (TextView)view.findViewById(R.id.tv_postion);
        TextView messTv = (TextView)view.findViewById(R.id.tv_mess);
        
        // Picture, name and position come from the entity's fields, while the count and message
        // come from its JSON item.
        FriendsMessageEntity msg = iList.get(postion);
        JSONObject item = msg.getItem();
        String icon = msg.icon;
        String name = msg.name;
        String postions = msg.postion;  
        final ImageView setImage = imageIv;
        imageLoadStackManage.loadBitmap(icon, new ImageLoadQueueManage.loadListener() {
            @Override
            public void onLoadSuccee(String arg0, Bitmap arg1) {
                BitmapDrawable iBitmapDrawable = new BitmapDrawable(arg1);
                setImage.setBackgroundDrawable(iBitmapDrawable);
            }
        });
        // isShowTag decides whether the mcount number appears; mcount 3 shows "3", and a missing
        // value shows "0" because optInt defaults to zero.
        if(msg.isShowTag()){
        	numTv.setVisibility(View.VISIBLE);
        	numTv.setText(item.optInt("mcount")+"");
        }else {
			numTv.setVisibility(View.GONE);
		}
        nameTv.setText(name);
        postionTv.setText(postions);
        // Without a parser the message view keeps its layout text; otherwise mrecord goes through
        // addSmileySpans before display.
        if (parser!=null) {
        	String mess3 = item.optString("mrecord");
    		CharSequence charSequence2 = parser.addSmileySpans(mess3);
    		messTv.setText(charSequence2);
    	}
        return view;
    }
}
