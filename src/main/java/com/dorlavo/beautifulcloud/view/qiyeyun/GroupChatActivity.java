/*
 * Group chat screen: it lists messages for the group whose id comes from
 * LocalBusiness.getBusinessSalonId, and lets the user send text, pictures from the gallery or
 * camera, and hold-to-record voice clips. onStart builds the views, a fresh chatList and its
 * adapter, and onResume fills that list from ListHistoryCache, so each start reloads history from
 * storage. Outgoing messages are appended to chatList, written through Facade4db with type 2, and
 * registered with the static ResendChatHelper. Pictures and voice clips are first uploaded through
 * ImUpload, and every message is then sent as a protobuf group request keyed by the entity id.
 * Group_Chat_Receive_BroadCastReceiver uses that id to match server acknowledgements to entities,
 * and appends pushed messages from the same group; a second receiver reloads the list on a
 * new-message broadcast.
 */
package com.dorlavo.beautifulcloud.view.qiyeyun;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.business.VoiceLoadQueueManage;
import com.dorlavo.beautifulcloud.db.Facade4db;
import com.dorlavo.beautifulcloud.db.ListHistoryCache;
import com.dorlavo.beautifulcloud.im.Donsonim;
import com.dorlavo.beautifulcloud.im.ImQiyeConnect;
import com.dorlavo.beautifulcloud.im.ImUpload;
import com.dorlavo.beautifulcloud.im.qiyeyunreceive.ImBroadcastQiyeReceiver;
import com.dorlavo.beautifulcloud.im.resend.IChat4Resend;
import com.dorlavo.beautifulcloud.im.resend.IChatSend;
import com.dorlavo.beautifulcloud.im.resend.IsHasLookManage;
import com.dorlavo.beautifulcloud.im.resend.ResendChatHelper;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.utils.PhotoUtil;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatListView;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatPagerAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.Record;
import com.dorlavo.beautifulcloud.view.beautyCloud.RecordPlayer;
import com.dorlavo.beautifulcloud.view.beautyCloud.SimleyAdapter;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;
import com.google.protobuf.GeneratedMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, touch listener for the hold-to-talk button, and long-click
 * listener, and implements IChatSend and IChat4Resend through sendVoiceReq, sendVoice_im and
 * getResendChatHelper.
 */
public class GroupChatActivity extends BaseActivity implements
 View.OnClickListener ,IChatSend ,IChat4Resend, View.OnTouchListener, View.OnLongClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive;
	 * getGroupChatActivity returns it.
	 */
	public static GroupChatActivity iGroupChatActivity = null;
	/**
	 * Replaced with a new ResendChatHelper(2) on every onStart; each send method registers its
	 * entity here before sending.
	 */
	public static  ResendChatHelper iResendChatManage  = null;
	private ImageView  back;
	private ImageView bianqing_new,photo,carmer;
	private Group_Chat_Receive_BroadCastReceiver groupchat_Receiver;//接收信息的
	private Button camera = null, sendButton = null ,talk_bt = null,simile;
	private Button  voice;
	private EditText contentEditText = null;
	private ChatListView chatListView = null;
	private List<ChatEntity> chatList = null;
	private GroupChatAdapter iGroupChatAdapter = null;
	private RelativeLayout camer_postion;
	/**
	 * True while the smiley panel is closed; the smiley click toggles it, and onKeyDown leaves the
	 * screen only when this and camer_tag are both true.
	 */
	private boolean tag = true ;
	/**
	 * Same toggle for the camera and gallery panel: true means closed, so the next camera click
	 * opens it.
	 */
	private boolean camer_tag=true;
	/**
	 * True while the text box is showing; setView_Talk_Write flips it to swap in the hold-to-talk
	 * button.
	 */
	private boolean istalk = true ;
	/**
	 * Five page-indicator dots under the smiley pager, one per grid page; setBottom highlights the
	 * one matching the selected page.
	 */
	private ImageView imag[] = new ImageView[5];
	private List<View> mListViews;
	// 存放切成好几页(View)的数据结合
	private ViewPager myViewPager;
	private ChatPagerAdapter myAdapter;
	private GridView gridView1;
	private GridView gridView2;
	private GridView gridView3;
	private GridView gridView4;
	private GridView gridView5;
	private BroadcastReceiver receiver;
	RelativeLayout simle_lay;
	private TextView toastTv;//退出语音时的时间显示
	/**
	 * Reassigned in every onStart and parsed with Integer.valueOf when requests are built, so it
	 * must hold a decimal integer or sending throws NumberFormatException.
	 */
	public static String groupId ;
	/**
	 * Recreated in onStart with all set to null; onResume and pull-to-refresh call getMore on it
	 * to add stored messages to chatList.
	 */
	private ListHistoryCache listHistoryCache;//读历史消息的缓存
	/**
	 * 加载页添加子页
	 * @param layoutID
	 * @return
	 */
    private View addView(int layoutID){
    	   LayoutInflater mInflater  =(LayoutInflater)  this.getSystemService
    	   (Context.LAYOUT_INFLATER_SERVICE);
           return mInflater.inflate(layoutID, null);
    }
    /**
     * 滑动的时候让页添加的图片为选中状态
     * @param imag
     * @param select
     */
    private void setBottom(ImageView imag[],int select){
    	    Log.e("kk", "选中"+select);
    		for(int i = 0;i<imag.length;i++){
    			    if(select == i){
    			    	    imag[i].setImageDrawable(getResources().getDrawable(R.drawable.tongyong_icon_fenyefu_up));
    			    }else{
    			    	    imag[i].setImageDrawable(getResources().getDrawable(R.drawable.tongyong_icon_fenyefu_down));
    			    }
    		}
    }
    /**
     * 在录音，键盘，拍照之间切换
     */
	@SuppressWarnings("deprecation")
	private void setView_Talk_Write(){
		
		// Hides the keyboard and both panels first, and sets tag back to true so the next smiley
		// click opens its panel rather than the keyboard.
		InputMethodManager im =(InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		tag = true;
		simle_lay.setVisibility(View.GONE);
		camer_postion.setVisibility(View.GONE);
//		如果istalk是true  代表可以录音，则 按钮变键盘，反之亦然 
		if(istalk){
			istalk = !istalk;
			contentEditText.setVisibility(View.GONE);
			talk_bt.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
			voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.jianpan));
		}else{
			// In this branch istalk is false, so this sets it to true and the next call shows the
			// recorder again.
			istalk = istalk? false : true ;
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vocie));
			sendButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Handles every view registered with setOnClickListener(this) in onStart, plus the
	 * content_lay1 and sendVoice ids, whose chat entity is read from view tags.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		 case R.id.back:
   			//点击返回，返回上一级
   			PageManage.goBack();
   			break;
		case R.id.bianqing_new:
//			点击表情
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			istalk = true;
			sendButton.setVisibility(View.VISIBLE);
			System.err.println("aaaaaaa" + tag);
			InputMethodManager im = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
//			tag为真则显示表情布局，否则弹出键盘
			if(tag){
				simle_lay.setVisibility(View.VISIBLE);
				camer_postion.setVisibility(View.GONE);
				simile.setBackgroundDrawable(getResources().getDrawable(R.drawable.jianpan));
				tag = false;
			}else{
				tag=true;
				simle_lay.setVisibility(View.GONE);
				camer_postion.setVisibility(View.GONE);
				contentEditText.setFocusable(true);
				contentEditText.setFocusableInTouchMode(true);
				contentEditText.requestFocus();
				InputMethodManager inputManager =
			            (InputMethodManager)contentEditText.getContext().getSystemService(
			            Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentEditText, 0);
				simile.setBackgroundDrawable(getResources().getDrawable(R.drawable.biaoqing));
			}
			// Scrolls to the end of the list so the newest message stays visible after the panel
			// changes the list height.
			chatListView.setSelection(chatList == null ? 0:chatList.size());  
			break;
		case R.id.zhaopian:
			//相册
			PhotoUtil.goPhoto(GroupChatActivity.this);
			break;
		case R.id.paishe:
			//拍照--》)
			PhotoUtil.goCarmer(GroupChatActivity.this);
			break;
		case R.id.voice:
			setView_Talk_Write();
			chatListView.setSelection(chatList == null ? 0:chatList.size());  
			break;
		case R.id.btn_send:
			contentEditText.setVisibility(View.VISIBLE);
			talk_bt.setVisibility(View.GONE);
			istalk = true;
			sendButton.setVisibility(View.VISIBLE);
//			发送文字信息
			if (!(contentEditText.getText().toString().equals(""))) {
//				检查文中是否有敏感字符		  
				String getString = contentEditText.getText().toString();

				// Word-filter entries are checked in order; the first word found is replaced at
				// every occurrence with "**", the edited text is put back with the cursor at its
				// end, and the method returns without sending. E.g. text "a bad b" with entry
				// "bad" becomes "a ** b". A JSONException on one entry is printed and the loop
				// goes on.
				if(LocalBusiness.getWordFilter!=null && LocalBusiness.getWordFilter.length() > 0){
					for (int i = 0; i < LocalBusiness.getWordFilter.length(); i++) {
						String compareString = null;
						try {
							compareString = (String) LocalBusiness.getWordFilter.get(i);
							System.out.println("进来  寻妖对比的字符创"+ compareString);
							if(getString.contains(compareString)){
								String str= getString.replace(compareString, "**");
								System.out.println("进来替换了"+ str);
								Toast.makeText(GroupChatActivity.this, "有敏感词,请重新编辑", Toast.LENGTH_SHORT).show();
								contentEditText.setText(str);
								contentEditText.setSelection(str.length());
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// send adds the entity to chatList, writes it to the database and returns it; its
				// content is then overwritten with the trimmed text, which is what the IM request
				// carries.
				ChatEntity chatEntity = send(getTime());
				chatEntity.setContent(contentEditText.getText().toString().trim());
				sendMessage_Im(chatEntity);
				Log.e("send", "发送按钮点击时间"+contentEditText.getText().toString());
				// Cleared only after sendMessage_Im has read the content from the entity.
				contentEditText.setText("");
				if(chatList != null)
				chatListView.postDelayed(new Runnable() {

					public void run() {
						chatListView.setSelection(chatList.size()+1);
					}
				}, 50);
			} else {
				Toast.makeText(GroupChatActivity.this, "请输入消息",Toast.LENGTH_SHORT).show();
			}
			break;
        case R.id.camera:
//        	点击相机
 			contentEditText.setVisibility(View.VISIBLE);		
 			talk_bt.setVisibility(View.GONE);
 			istalk = true;
 			simile.setBackgroundDrawable(getResources().getDrawable(R.drawable.biaoqing));
 			sendButton.setVisibility(View.VISIBLE);
 			voice.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_vocie));
			InputMethodManager imm2 = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			
 			// Toggles the camera panel; opening it always closes the smiley panel, but tag is left
 			// unchanged.
 			if(camer_tag){
 				camer_postion.setVisibility(View.VISIBLE);
 				simle_lay.setVisibility(View.GONE);
 				camer_tag = false;
 			}else{
 				camer_postion.setVisibility(View.GONE);
 				simle_lay.setVisibility(View.GONE);
 				camer_tag = true;
 			}
           	chatListView.setSelection(chatList == null ? 0:chatList.size());  
        	break;

		case R.id.content_lay1:
			// The row's tag holds its unread-marker ImageView, and that view's tag holds the
			// ChatEntity, so the entity is reached through this chain.
			ImageView isHasLookIv = (ImageView) v.getTag();
			final ChatEntity chatEntity = (ChatEntity) isHasLookIv.getTag();
			
			if(chatEntity.isVoice()){

				ImageView imageView = (ImageView) v.findViewById(R.id.sendVoice);
			//判断是谁的聊天记录
			if(chatEntity.isComeMsg()){
				String url = chatEntity.getUrl();
				//					赶着播放从服务器下载：判断本地有没有这个文件，没有则从网上重新下载。
				String filePath = AndroidUtils.isExistPath(url);
				//本地没有这个文件 重新下载
				if(filePath == null){
					downloadVoice(v);
				}else{
					// A visible marker means the clip was unheard; hiding it also removes the
					// message id from the adapter's list and from IsHasLookManage, so the clip
					// stays marked as heard.
					if(isHasLookIv.getVisibility() == View.VISIBLE){
						GroupChatAdapter.isHasLookList.remove(chatEntity.getMsid());
						IsHasLookManage.removeObject(IsHasLookManage.ChatType.qiyeGroup, groupId, chatEntity.getMsid());
						isHasLookIv.setVisibility(View.GONE);
					}
					
					chatEntity.setVoiceFilePath(filePath);
					imageView.setTag(chatEntity);
					//					赶着播放语音
					imageView.setBackgroundResource(R.anim.anim_splash_from);
					RecordPlayer.getMediaPlayer(imageView);
				}
				
			}else{
				//					本地录音文件存在时才播放
				if(chatEntity.getVoiceFilePath() != null && new File(chatEntity.getVoiceFilePath()).exists()){
					imageView.setTag(chatEntity);
					imageView.setBackgroundResource(R.anim.anim_splash_to);
					RecordPlayer.getMediaPlayer(imageView);
				}
				
				
			}
		  }
			break;
		case R.id.sendVoice:
     		//播放录音
			RecordPlayer.getMediaPlayer((ImageView) v);
			break;
		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.e("evan", "GroupChat:+onResume");
		if(listHistoryCache!=null){
			listHistoryCache.getMore(chatList);
		}
		
		chatListView.setSelection(chatList == null ? 0:chatList.size());
		iGroupChatAdapter .notifyDataSetChanged();
		
		// Readers of groupUserList treat null as zero members.
		groupUserList = selfData.getJSONArray("srcEmployees_ja");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除应用程序标题
		setContentView(R.layout.activity_group_chat_main);
		iGroupChatActivity = this;
		//接收IM推送过来的消息
		IntentFilter filter = new IntentFilter("com.dorlavo.beautifulcloud.im.qiyeyunreceive.BD_IM_inform");
		groupchat_Receiver = new Group_Chat_Receive_BroadCastReceiver();
		this.registerReceiver(groupchat_Receiver, filter);
		
		toastTv = (TextView)findViewById(R.id.toast_tv);
		record_tipIv = (ImageView)findViewById(R.id.record_tip);
		record = new Record(GroupChatActivity.this);
		// On a new-message broadcast, freshList reruns onStart and onResume, which rebuild the
		// list from the history cache.
		receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
        		LogUtil.e("MessageActivity", "MessageFreshUI");
        		freshList();
            }
        };
        IntentFilter filter1= new IntentFilter();
        filter1.addAction("com.dorlavo.beautifulcloud.im.qiyeyunreceive.NEW_MESSAGE");
		this.registerReceiver(receiver, filter1);
		
	}
	
	/**
	 * Calls the lifecycle methods directly, so each call rebuilds the pager, the adapters and
	 * chatList, and attaches the listeners again.
	 */
	private void freshList(){
	    onStart();
	    onResume();		
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.e("evan", "GroupChat:+onStart");
		// Read on each start so the screen follows whichever group is current at that moment.
		groupId = LocalBusiness.getBusinessSalonId();
		// The 2 is the same type number this class passes to every Facade4db call.
		listHistoryCache = new ListHistoryCache(0,groupId,2);
		listHistoryCache.all=null;
		talk_bt  = (Button)this.findViewById(R.id.voice_bt);
		photo=(ImageView)this.findViewById(R.id.zhaopian);
		carmer = (ImageView)this.findViewById(R.id.paishe);
		bianqing_new = (ImageView)this.findViewById(R.id.bianqing_new);
		bianqing_new.setOnClickListener(this);
		photo.setOnClickListener(this);
		carmer.setOnClickListener(this);
		camer_postion = (RelativeLayout)this.findViewById(R.id.camer_postion_lay);
		//按住录音
		talk_bt.setOnTouchListener(this);
			simle_lay = (RelativeLayout) this
			.findViewById(R.id.simle_lay);

			back = (ImageView) this.findViewById(R.id.back);
			back.setOnClickListener(this);
			
			imag[0] = (ImageView) findViewById(R.id.imag_1);
			imag[1] = (ImageView) findViewById(R.id.imag_2);
			imag[2] = (ImageView) findViewById(R.id.imag_3);
			imag[3] = (ImageView) findViewById(R.id.imag_4);
			imag[4] = (ImageView) findViewById(R.id.imag_5);

			View view1 = addView(R.layout.layout1);
			View view2 = addView(R.layout.layout2);
			View view3 = addView(R.layout.layout3);
			View view4 = addView(R.layout.layout4);
			View view5 = addView(R.layout.layout5);

			// 实例化ViewPager
			myViewPager = (ViewPager) this.findViewById(R.id.viewpagerLayout);
			// 实例化一个ArrayList
			mListViews = new ArrayList<View>();
			//创建id操作管理器
			iResendChatManage = new ResendChatHelper(2);
			// 实例化我们自定义的适配器
			myAdapter = new ChatPagerAdapter(mListViews);
			// Each grid page gets a SimleyAdapter that is given its page number, 1 to 5.
			gridView1 = (GridView) view1.findViewById(R.id.gridview1);
			SimleyAdapter smileyAdapter = new SimleyAdapter(GroupChatActivity.this,
					1);
			gridView1.setAdapter(smileyAdapter);

			gridView2 = (GridView) view2.findViewById(R.id.gridview2);
			SimleyAdapter smileyAdapter2 = new SimleyAdapter(GroupChatActivity.this, 2);
			gridView2.setAdapter(smileyAdapter2);

			gridView3 = (GridView) view3.findViewById(R.id.gridview3);
			SimleyAdapter smileyAdapter3 = new SimleyAdapter(GroupChatActivity.this, 3);
			gridView3.setAdapter(smileyAdapter3);

			gridView4 = (GridView) view4.findViewById(R.id.gridview4);
			SimleyAdapter smileyAdapter4 = new SimleyAdapter(GroupChatActivity.this, 4);
			gridView4.setAdapter(smileyAdapter4);

			gridView5 = (GridView) view5.findViewById(R.id.gridview5);
			SimleyAdapter smileyAdapter5 = new SimleyAdapter(GroupChatActivity.this, 5);
			gridView5.setAdapter(smileyAdapter5);

			mListViews.add(view1);
			mListViews.add(view2);
			mListViews.add(view3);
			mListViews.add(view4);
			mListViews.add(view5);

			// 绑定适配器
			myViewPager.setAdapter(myAdapter);
			myViewPager.setCurrentItem(0);
			// Keeps the indicator dots in step with the visible smiley page.
			myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageSelected(int arg0) {
							Log.d("kk", "onPageSelected - " + arg0);
							setBottom(imag, arg0);
						}
						public void onPageScrolled(int arg0, float arg1, int arg2) {
							Log.d("kk", "onPageScrolled - " + arg0);
						}
						public void onPageScrollStateChanged(int arg0) {
							Log.d("k", "onPageScrollStateChanged - " + arg0);
						}
					});
			
			contentEditText = (EditText) GroupChatActivity.this.findViewById(R.id.et_content);
			
//			点击edittext后，所有组件消失
			contentEditText.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					simle_lay.setVisibility(View.GONE);
	 				camer_postion.setVisibility(View.GONE);
		           	// Delayed 70 ms so the list scrolls to the bottom after the keyboard has
		           	// resized the window.
		           	chatListView.postDelayed(new Runnable() {
		    			
		    			public void run() {
		    				chatListView.setSelection(chatList == null ? 0:chatList.size());  
		    			}
		    		}, 70);
					// Returning false lets the EditText still take focus and open the keyboard.
					return false;
				}
			});
			sendButton = (Button) GroupChatActivity.this.findViewById(R.id.btn_send);
			camera = (Button) GroupChatActivity.this.findViewById(R.id.camera);
			simile = (Button) GroupChatActivity.this.findViewById(R.id.smile);

			camera = (Button) GroupChatActivity.this.findViewById(R.id.camera);
			simile = (Button) GroupChatActivity.this.findViewById(R.id.smile);
			voice = (Button) GroupChatActivity.this.findViewById(R.id.voice);
			voice.setOnClickListener(this);
			
			chatListView = (ChatListView) findViewById(R.id.listview);
			// A new list on every start; the adapter is given this same instance, so changes to
			// chatList appear after notifyDataSetChanged.
			chatList = new ArrayList<ChatEntity>();
			iGroupChatAdapter = new GroupChatAdapter(GroupChatActivity.this,
					chatList,groupId);
			chatListView.setAdapter(iGroupChatAdapter);
			// 设置拦截聊天Lisview
			chatListView.setOnTouchListener(new View.OnTouchListener() {

						public boolean onTouch(View v, MotionEvent event) {
							InputMethodManager im = (InputMethodManager) GroupChatActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(getWindow().getDecorView()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							simle_lay.setVisibility(View.GONE);
							camer_postion.setVisibility(View.GONE);
							simile.setBackgroundDrawable(getResources().getDrawable(R.drawable.biaoqing));
							// Resets camer_tag but not tag, so the next smiley click still follows
							// its own earlier state.
							camer_tag = true;
							return false;
						}
					});
			simile.setOnClickListener(this);
			sendButton.setOnClickListener(this);
			
			camera.setOnClickListener(this);
			// Must run after chatListView and all five grid views are assigned, because it
			// attaches listeners to them.
			addAction();
	}
	
	/**
	 * 退群清理数据
	 */
	public void clearListData(){
		// Also sets the history cache's all to null, as onStart does for a new cache.
		if(chatList!=null){
			chatList.clear();
			listHistoryCache.all=null;
			iGroupChatAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 返回当前的Acitivity
	 * @return
	 */
	public static GroupChatActivity getGroupChatActivity(){
		return iGroupChatActivity;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBackResult = true;
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
				if(tag &&camer_tag ){
					PageManage.goBack();
				}else{
					tag = true ;
					simle_lay.setVisibility(View.GONE);
					camer_postion.setVisibility(View.GONE);
					camer_tag = true;
				}
		}else{
			isBackResult = superOnKeyDown(keyCode, event);
		}
		return isBackResult;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		   if(requestCode == 2 && new File(PhotoUtil.getCurrentPhotoPath()).exists()){
			   if(data==null){ 
				   // Adds the empty picture row; send_Imag with a bitmap later fills the last row,
				   // so no other message may be appended between these two calls.
				   send_Imag(getTime(), null);
					PhotoUtil.getBitmapFromData(GroupChatActivity.this, requestCode, resultCode, data, new PhotoUtil.PhotoCallback() {
						
						@Override
						public void obtainBitmap(Bitmap bitmap) {
							if(bitmap != null){
								ChatEntity chatEntity = send_Imag(getTime(), bitmap);
								sendMessage_PNG(chatEntity);							
							}
						}
					});
			   }
		   }else if(data!=null){
			   if(requestCode == 1){
				   send_Imag(getTime(), null);
					PhotoUtil.getBitmapFromData(GroupChatActivity.this, requestCode, resultCode, data, new PhotoUtil.PhotoCallback() {
						
						@Override
						public void obtainBitmap(Bitmap bitmap) {
							if(bitmap != null){
								ChatEntity chatEntity = send_Imag(getTime(), bitmap);
								sendMessage_PNG(chatEntity);	
							}
						}
					});	
			   }
		   }
	}
	
	/**
	 * Attaches the pull-to-refresh listener and the listeners of all five smiley grids; onStart
	 * calls it at its end.
	 */
	public void addAction() {
		chatListView.setonRefreshListener(new ChatListView.OnRefreshListener() {
			
			public void onRefresh() {
				// Records the list size before stored messages are added, so the view can stay on
				// the row that was at the top.
				postion = chatList.size();
				listHistoryCache.getMore(chatList);
				
				// For every row, looks up its sender in groupUserList by key "b" and copies "c"
				// into the user image and "d" into the name; rows with a null sender id are
				// compared as "" and never match. The cost is rows times members.
				for (int i = 0; i < chatList.size(); i++) {
					ChatEntity entity = chatList.get(i);
					
					for (int j = 0; j < (groupUserList == null?0:groupUserList.length()); j++) {
						JSONObject itemJsonobject = groupUserList.optJSONObject(j);
						
						if (itemJsonobject != null) {
							String getGroupUserId = String.valueOf(itemJsonobject.optInt("b"));
							String getUserImage = itemJsonobject.optString("c");
							String getNameString = itemJsonobject.optString("d");
							
							String  bString =((entity.getFromId()) == null)? "":entity.getFromId();
							
								if (bString.equals(getGroupUserId)) {
									entity.setUserImage((getUserImage == null )?"":getUserImage);
									entity.setName((getNameString == null)? "":getNameString);
								}
						}
					}
				}
				chatListView.onRefreshComplete();
				iGroupChatAdapter.notifyDataSetChanged();
				// Selects new size minus old size, the count of rows just added; e.g. 20 rows
				// before and 35 after gives 15, the row that was at the top before the refresh.
				chatListView.setSelection(chatList == null ? 0:chatList.size()-postion);
			}
		});
		/* 1 */
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// On page one, cell 23 is the delete key and every other cell appends the
				// mSmileyTexts entry at the same index.
				if (arg2 == 23) {
					// 删除最后一个字符
					BeautyChatActivity.deleteString(contentEditText);
				} else {
					CharSequence sequence = SmileyParser.getInstance()
							.addSmileySpans(SmileyParser.mSmileyTexts[arg2]);
					contentEditText.append(sequence);
				}

			}
		});
		/* 2 */
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Page two: cell 23 deletes, and cell n appends mSmileyTexts[n + 23], so cell 0
				// gives index 23.
				if (arg2 != 23) {
					CharSequence sequence2 = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[arg2 + 23]);
					contentEditText.append(sequence2);

				} else {
					BeautyChatActivity.deleteString(contentEditText);
				}

			}
		});
		/* 3 */
		gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Page three uses offset 46, so cell 5 appends mSmileyTexts[51].
				if (arg2 != 23) {
					CharSequence sequence3 = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[arg2 + 46]);
					contentEditText.append(sequence3);

				} else {
					BeautyChatActivity.deleteString(contentEditText);
				}

			}
		});
		/* 4 */
		gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Page four uses offset 72, so cell 0 appends mSmileyTexts[72].
				if (arg2 != 23) {
					CharSequence sequence4 = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[arg2 + 72]);
					contentEditText.append(sequence4);

				} else {
					BeautyChatActivity.deleteString(contentEditText);
				}

			}
		});
		/* 5 */
		gridView5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Page five deletes on cell 10 instead of 23 and uses offset 95, so cell 3 appends
				// mSmileyTexts[98].
				if (arg2 != 10) {
					CharSequence sequence5 = SmileyParser.getInstance()
							.addSmileySpans(
									SmileyParser.mSmileyTexts[arg2 + 95]);
					contentEditText.append(sequence5);

				} else {
					BeautyChatActivity.deleteString(contentEditText);
				}

			}
		});

	}

	/**
	 * 获取发送时间
	 *
	 * @return
	 */
	private String getTime() {
		// Milliseconds since the epoch as a decimal string, the same unit that incoming server
		// seconds are scaled to.
		Date date = new Date();
		return date.getTime() + "";
	}


	/**
	 * 发送文字消息
	 *
	 * @param time
	 */
	private ChatEntity send(String time) {

		// Builds an outgoing text entity, appends it, refreshes and scrolls, and writes it with
		// type 2 before returning it for sending.
		ChatEntity entity = new ChatEntity();
		entity.setGroupId(groupId);
		entity.setChatTime(time);
		entity.setComeMsg(false);
		entity.setImag(false);
		chatList.add(entity);
		entity.setContent(contentEditText.getText().toString());
		iGroupChatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatList != null ? chatList.size() : 0);
		Facade4db.writeTalk(2,entity);
		return entity;
	}

	/**
	 * 发送图片消息
	 *
	 * @param time
	 * @param bitmap
	 */

	private ChatEntity send_Imag(String time,Bitmap bitmap) {
		ChatEntity entity;
		// With a null bitmap it adds a new outgoing picture entity; with a bitmap it takes the
		// last entity in chatList and attaches the bitmap. Either way the entity is written to the
		// database and returned.
		if (bitmap==null) {
			 entity = new ChatEntity();
			entity.setGroupId(groupId);
			entity.setChatTime(getTime().toString());
			entity.setComeMsg(false);
			entity.setImag(true);
			entity.setContent(contentEditText.getText().toString());
			chatList.add(entity);
		}else{
			// Throws IndexOutOfBoundsException on an empty list, so the null-bitmap call must come
			// first.
			entity = chatList.get(chatList.size()-1);
			entity.setSendBitmap(bitmap);
		}
		
		Facade4db.writeTalk(2,entity);
		iGroupChatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatList != null ? chatList.size() : 0);
		return entity;
	}
	/**
	 * 把语音消息加入聊天列表
	 */

	public  ChatEntity send_voice(String time,int voiceTime) {

		// The file path is the static Record.currentRecordFile, so this must run right after a
		// recording finishes and before another one starts.
		ChatEntity entity = new ChatEntity();
		entity.setGroupId(groupId);
		entity.setChatTime(getTime().toString());
		entity.setComeMsg(false);
		entity.setVoice(true);
		entity.setVoiceTime(voiceTime);
		entity.setVoiceFilePath(Record.currentRecordFile);
		chatList.add(entity);
		iGroupChatAdapter.notifyDataSetChanged();
		chatListView.setSelection(chatList != null ? chatList.size() : 0);
		Facade4db.writeTalk(2,entity);
		return entity;
	}

	@Override
	public int sendVoiceReq(int time) {
		// Adds the row for a clip of the given duration, then starts its upload; the return value
		// is always 0.
		ChatEntity chatEntity = send_voice(getTime(),time);
		Log.e("fan", "群----821发送语音 813");
		upLoadVoice(chatEntity);
		return 0;
	}
	@Override
	public void sendVoice_im(ChatEntity chatEntity){
		// Sends the entity's url field as an audio message; upLoadVoice has set that field to JSON
		// with "time" and "Voice". The entity id becomes the request sequence that the receiver
		// later matches.
		iResendChatManage.inSendVoice_im(chatEntity);
		Log.e("fan", "群发送825 语音IM");
		Donsonim.ReqUpGrpMsg.Builder reqBuilder = Donsonim.ReqUpGrpMsg.newBuilder();
		//创建消息对象
		Donsonim.Msg.Builder iMsgMsgBuilder = Donsonim.Msg.newBuilder();
		//创建消息机构
		Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
		//设置发送消息
		iRichMsgBuilder.setMsg(chatEntity.getUrl());
		//设置消息类型
		iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Audio);
		//构建消息
		Donsonim.RichMsg iRichMsg =iRichMsgBuilder.build();
		//加入消息对象  
		iMsgMsgBuilder.addMessages(iRichMsg);
		//构建消息
		Donsonim.Msg mb= iMsgMsgBuilder.build();
		//设置消息到发送请求
		reqBuilder.setMsg(mb);//设置消息
		// Integer.valueOf parses the string group id; a non-numeric id throws here, before
		// anything is sent.
		reqBuilder.setGrpid(Integer.valueOf(groupId));//设置ID
       Donsonim.ReqUpGrpMsg msg = reqBuilder.build();
       Log.e("fan", "群发送给id："+groupId);
		//发送消息
		ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPGRPMSG,chatEntity.getId(),msg);	
	}
	
	@Override
	public void onErrorResult(String businessType, String url, String info,
			Object obj) {
		super.onErrorResult(businessType, url, info, obj);
	}
	
	@Override
	public void onSucceed(String businessType, boolean isCache,
			JSONObject response, Object obj) {
		super.onSucceed(businessType, isCache, response, obj);
		
	}
	/**
	 * Read in onResume; its entries are JSON objects keyed "b", "c" and "d".
	 */
	private JSONArray groupUserList = null;//群成员列表
	/**
	 * Row count saved before a pull-to-refresh adds stored messages.
	 */
	private int postion = 0;
		private void downloadVoice(View v){
			// Reads the same tag chain as the click handler and queues the clip download. On
			// success it stores the local path, marks the clip downloaded and heard, and plays it.
			final View view = v;
			final ImageView isHasLookIv = (ImageView) view.getTag();
			final ChatEntity chatEntity = (ChatEntity) isHasLookIv.getTag();
			final ImageView imageView = (ImageView) view.findViewById(R.id.sendVoice);
			VoiceLoadQueueManage.getInstance().loadFile(chatEntity, new VoiceLoadQueueManage.loadListener() {
				
				@Override
				public void onLoadSuccee(String bigImg) {
					chatEntity.setVoiceFilePath(bigImg);
					chatEntity.setDownLoadSuccess(true);
					GroupChatAdapter.isHasLookList.remove(chatEntity.getMsid());
					IsHasLookManage.removeObject(IsHasLookManage.ChatType.qiyeGroup, groupId, chatEntity.getMsid());
					isHasLookIv.setVisibility(View.GONE);
					chatEntity.setVoiceFilePath(bigImg);
					imageView.setTag(chatEntity);
					imageView.setBackgroundResource(R.anim.anim_splash_from);
					RecordPlayer.getMediaPlayer(imageView);
				}
			});
		 }


		/**
		 * 发送MessageIM
		 * @param chatEntity
		 */
		public void sendMessage_Im(ChatEntity chatEntity){
			// Registers the entity with the resend helper, then wraps its content in one text
			// RichMsg, inside a Msg, inside a group upload request, and sends it with the entity
			// id as sequence.
			iResendChatManage.inSendMessage_Im(chatEntity);
			Log.e("fan", "群发送1047");
			Donsonim.ReqUpGrpMsg.Builder reqBuilder = Donsonim.ReqUpGrpMsg.newBuilder();
			//创建消息对象
			Donsonim.Msg.Builder iMsgMsgBuilder = Donsonim.Msg.newBuilder();
			//创建消息机构
			Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
			//设置发送消息
			iRichMsgBuilder.setMsg(chatEntity.getContent());
			//设置消息类型
			iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Text);
			//构建消息
			Donsonim.RichMsg iRichMsg =iRichMsgBuilder.build();
			//加入消息对象  
			iMsgMsgBuilder.addMessages(iRichMsg);
			//构建消息
			Donsonim.Msg mb= iMsgMsgBuilder.build();
			//设置消息到发送请求
			reqBuilder.setMsg(mb);//设置消息
			reqBuilder.setGrpid(Integer.valueOf(groupId));//设置ID
	       Donsonim.ReqUpGrpMsg msg = reqBuilder.build();
	       Log.e("fan", "群发送给id："+groupId);
			//发送消息
			ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPGRPMSG,chatEntity.getId(),msg);	
		}
		
		
		/**
		 * 发送图片到im
		 */

		public void sendMessage_PNG_IM(ChatEntity chatEntity) {
			// Same path as the text send, but sends the uploaded url string as a picture message.
			iResendChatManage.inSendMessage_PNG_IM(chatEntity);
			Log.e("fan", "群发送1087 图片IM");
			Donsonim.ReqUpGrpMsg.Builder reqBuilder = Donsonim.ReqUpGrpMsg.newBuilder();
			//创建消息对象
			Donsonim.Msg.Builder iMsgMsgBuilder = Donsonim.Msg.newBuilder();
			//创建消息机构
			Donsonim.RichMsg.Builder iRichMsgBuilder = Donsonim.RichMsg.newBuilder();
			//设置发送消息
			iRichMsgBuilder.setMsg(chatEntity.getUrl());
			//设置消息类型
			iRichMsgBuilder.setType(Donsonim.MsgType.Msg_Pic);
			//构建消息
			Donsonim.RichMsg iRichMsg =iRichMsgBuilder.build();
			//加入消息对象  
			iMsgMsgBuilder.addMessages(iRichMsg);
			//构建消息
			Donsonim.Msg mb= iMsgMsgBuilder.build();
			//设置消息到发送请求
			reqBuilder.setMsg(mb);//设置消息
			reqBuilder.setGrpid(Integer.valueOf(groupId));//设置ID
	       Donsonim.ReqUpGrpMsg msg = reqBuilder.build();
	       Log.e("fan", "群发送给id："+groupId);
			//发送消息
			ImQiyeConnect.getInstance().sendImInfo(Donsonim.Cmd.CMD_UPGRPMSG,chatEntity.getId(),msg);	
		}
		
		
		/**
		 * 上传图片
		 * @param chatEntity
		 */
		public void sendMessage_PNG(final ChatEntity chatEntity){
			// Uploads the entity's bitmap for the current user. On success it stores the returned
			// string as url, sends the picture message, reads "img" from that string as the
			// large-image url, and saves the entity. On failure, timestamp -1 marks the entity as
			// failed, as onError also does.
			iResendChatManage.inSendMessage_PNG(chatEntity);
			ImUpload.uploadPNG(chatEntity.getSendBitmap(),LocalBusiness.getBusinessUserId(),0, new ImUpload.CallBack4Upload() {
				
				@Override
				public void onUploadComplete(String url ,int seqId) {
					Log.e("fan", "群发送图片"+url);
					chatEntity.setUrl(url);
					sendMessage_PNG_IM(chatEntity);
					try {
						// If the returned string is not JSON, only the error is logged; the
						// message has already been sent.
						JSONObject getImage = new JSONObject(url.toString());
						chatEntity.setBigImagUrl(getImage.optString("img"));
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("fan", "发送图片 sendMessage_PNG"+e.toString());
					}
					Facade4db.writeTalk(2,chatEntity);
				}
				
				@Override
				public void onUploadFail(int errorCode ,int seqId) {
					chatEntity.setTimestamp(-1);
					iGroupChatAdapter.notifyDataSetChanged();
					Facade4db.updateTalk(2,chatEntity);
				}
			});
			
		}
	
	@Override
	protected void onDestroy() {
		// Unregisters both receivers registered in onCreate and clears the static instance, so
		// getGroupChatActivity stops returning this screen.
		super.onDestroy();
		unregisterReceiver(groupchat_Receiver);
		unregisterReceiver(receiver);
		chatList.clear();
		iGroupChatActivity = null;
	}
	
	 @Override
	protected void onPause() {
		 super.onPause();
		 // Stops any clip still playing through the shared static player when the screen leaves
		 // the foreground.
		 if(RecordPlayer.mediaPlayer!=null){
			 RecordPlayer.mediaPlayer.stop();
		 }
		
		
	}

	 /**
	  * Handles two commands: CMD_UPGRPMSG acknowledges one of this screen's sends, and
	  * CMD_PUSHGRPMSG delivers a message. Any exception, such as bad JSON in a picture or voice
	  * payload, is printed and that message is dropped.
	  */
	 public class Group_Chat_Receive_BroadCastReceiver extends ImBroadcastQiyeReceiver{
		@Override
		public void onReceive(Context context,
				Donsonim.RspHeader rspHeader, GeneratedMessage rsp) {
			try{
				Log.e("fan", "群cmd::"+rspHeader.getCmd());
				if(rspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPGRPMSG)){
					// The sequence equals the id passed to sendImInfo, so the first entity with
					// that id gets step 0 and is saved.
					int seq = rspHeader.getSeq();
					for(ChatEntity chatEntity : chatList){
						if(chatEntity.getId() == seq){
							chatEntity.setStep(0);
							Facade4db.updateTalk(2,chatEntity);
							break;
						}
					}
					iGroupChatAdapter.notifyDataSetChanged();
				}else if(rspHeader.getCmd().equals(Donsonim.Cmd.CMD_PUSHGRPMSG)){
					Donsonim.PushGrpMsg pushgrpmsg = (Donsonim.PushGrpMsg)rsp;
					Log.e("fan", "群cmd::"+pushgrpmsg.getGrpid()+"::"+groupId);
					// Pushes for other groups are ignored.
					if(pushgrpmsg.getGrpid() == Integer.valueOf(groupId)){
						Donsonim.Msg iMsg = pushgrpmsg.getMsg();
						pushgrpmsg.getFromuin();
						
						String userImage = "";
						// Scans every member and keeps the image of the last one whose "b" equals
						// the sender; it stays "" if none match.
						for (int i = 0; i < ( groupUserList == null?0:groupUserList.length()) ; i++) {
							JSONObject itemJsonobject = groupUserList.optJSONObject(i);
							if (pushgrpmsg.getFromuin() == itemJsonobject.optInt("b")) {
								 userImage = itemJsonobject.optString("c");
							}
						}
						ChatEntity chatEntity = new ChatEntity();
						chatEntity.setGroupId(groupId);
						// Only the first RichMsg of the message is read.
						Donsonim.RichMsg iRichMsg = iMsg.getMessages(0);
						String  serverTime = String.valueOf(iMsg.getTime());
								// Server time is in seconds and is scaled to milliseconds to match
								// getTime; e.g. 1500 becomes "1500000".
								long timelong = Long.parseLong(serverTime);
								timelong*=1000;
								serverTime = String.valueOf(timelong);
								chatEntity.setMsid(iMsg.getMsgid());
								chatEntity.setComeMsg(true);
						if(iRichMsg.getType().equals(Donsonim.MsgType.Msg_Text)){
							  //表示收到的是文字
								chatEntity.setChatTime(serverTime);
								chatEntity.setImag(false);
								chatEntity.setContent(iRichMsg.getMsg());
						}else if(iRichMsg.getType().equals(Donsonim.MsgType.Msg_Pic)){
							    //表示收到的是图片
								chatEntity.setChatTime(serverTime);
								chatEntity.setImag(true);
								// The picture payload is a JSON string; it is kept whole as url,
								// and its "img" field becomes the large-image url.
								JSONObject getImage = new JSONObject(iRichMsg.getMsg().toString());
								chatEntity.setUrl(iRichMsg.getMsg().toString());
								chatEntity.setBigImagUrl(getImage.optString("img"));
						}else if(iRichMsg.getType().equals(Donsonim.MsgType.Msg_Audio)){
//							   表示收到的是语音
							chatEntity.setChatTime(serverTime);
							chatEntity.setImag(false);
							chatEntity.setVoice(true);
							// New clips are recorded as unheard, and the adapter's static list is
							// replaced from the manager so the marker shows.
							IsHasLookManage.addObject(IsHasLookManage.ChatType.qiyeGroup, groupId, iMsg.getMsgid());
							GroupChatAdapter.isHasLookList = IsHasLookManage.getHasLookList(IsHasLookManage.ChatType.qiyeGroup, groupId+"");
							String voiceObject = iRichMsg.getMsg();
							// The voice payload has the same shape upLoadVoice builds: "Voice"
							// holds the url and "time" the duration.
							JSONObject jsonObject = new JSONObject(voiceObject);
							chatEntity.setUrl(jsonObject.optString("Voice"));
							chatEntity.setVoiceTime(jsonObject.optInt("time"));
						}
						chatEntity.setUserImage(userImage);
						chatList.add(chatEntity);
						iGroupChatAdapter .notifyDataSetChanged();
						chatListView.setSelection(chatList.size());
						Log.e("fan", "群接受群消息");
					}				
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
		@Override
		public void onError(Context context, Donsonim.RspHeader rspHeader) {
			// A failed CMD_UPGRPMSG marks the matching entity with timestamp -1 and saves it;
			// other commands are ignored.
			if(rspHeader.getCmd().equals(Donsonim.Cmd.CMD_UPGRPMSG)){
				int seq = rspHeader.getSeq();
				for(ChatEntity chatEntity : chatList){
					if(chatEntity.getId() == seq){
						//代表发送失败
						chatEntity.setTimestamp(-1);
						Facade4db.updateTalk(2,chatEntity);
						break;
					}
				}
				iGroupChatAdapter.notifyDataSetChanged();
			}
			
		}
	 
	 }
	 
	 private ImageView  record_tipIv ;//录音时：快速滑动到界面以外取消录音时提示、录音时间过近提示用的
		/**
		 * Handler message codes: the countdown tick and the volume icon refresh.
		 */
		public static final int  RECORDERTIME = 0 ;
		public static final int  RECORDERVOLUMN = 1 ;
		/**
		 * Seconds left in the recording countdown; reset to 10 whenever a recording stops.
		 */
		private int lastTime = 10 ;
		/**
		 * Created during construction on the main thread, so its callbacks update views on that
		 * thread.
		 */
		private Handler  handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case RECORDERTIME:
					// The first tick shows 10 and lowers lastTime, then ticks one second apart
					// show 9 down to 1. The tick after 1 lowers lastTime to -1, and the block
					// below stops recording automatically.
					if(lastTime >= 0){
					if (lastTime > 0) {
						if (toastTv.getVisibility() == View.GONE) {
									toastTv.setVisibility(View.VISIBLE);
								}
								toastTv.setText("还剩下" + (lastTime--)+ "秒钟");
							} else {
								lastTime--;
							}
							handler.sendEmptyMessageDelayed(RECORDERTIME, 1000);// 每秒倒计时一次
						}
					if(lastTime<0){
						//录音停止了
						isOutTime = true ;
						toastTv.setVisibility(View.GONE); 
						record_tipIv.setVisibility(View.INVISIBLE);
						handler.removeMessages(RECORDERTIME);
						handler.removeMessages(RECORDERVOLUMN);
						lastTime = 10 ;
						if(!isStopRecorder){
							record.stopRecorder(isCancel);
						}
						isCancel = false ;
						isStopRecorder = false;
					}
					break;
				case RECORDERVOLUMN:
				if (Record.mediaRecorder != null) {
					if(!isCancel){
						// getMaxAmplitude is at most 32767, so this level runs from 0 to 9; e.g.
						// 16384 gives 163840 / 32768 = 5, the fourth icon. A level of 9 matches no
						// branch and leaves the previous icon.
						int getMaxAmplitude = (Record.mediaRecorder.getMaxAmplitude() * 10) / 32768   ;
						if (getMaxAmplitude < 1) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1); 
						} else if (getMaxAmplitude <3) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin2);
						} else if (getMaxAmplitude < 5) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin3);
						} else if (getMaxAmplitude < 7) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin4);
						} else if (getMaxAmplitude < 8) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin5);
						} else if (getMaxAmplitude < 9) {
							record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin6);
						}
					}
						// Reposts itself every 300 ms while Record.mediaRecorder is not null; it
						// stops once the recorder is null or the messages are removed.
						handler.sendEmptyMessageDelayed(RECORDERVOLUMN, 300);// 定时刷新音量显示
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

	 
	  private Record record ;//再这里是语音录取用的
		private boolean isCancel = false ;//这个是标示：是否取消录音
		/**
		 * Raw Y of the press, which ACTION_MOVE uses to detect a swipe up to cancel.
		 */
		private float mStartRowY = 0 ;
		/**
		 * Set when the countdown stops recording on its own.
		 */
		private boolean isOutTime;
		private boolean isStopRecorder = false;
	  /**
	   * Touch listener for the hold-to-talk button only.
	   */
	  public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Clears a countdown still pending from an earlier press before scheduling a new
				// one.
				handler.removeMessages(RECORDERTIME);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(RECORDERTIME);
					}
				}, 1000*(1000/20));//设置录音时间
				mStartRowY = event.getRawY();
				Record.getMediaRecorder("beauty/.voice", handler);
				record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1); 
				record_tipIv.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				//抬起的时候录音或者返回界面
				if(!isOutTime){
				toastTv.setVisibility(View.GONE); 
				record_tipIv.setVisibility(View.INVISIBLE);
				handler.removeMessages(RECORDERTIME);
				handler.removeMessages(RECORDERVOLUMN);
				lastTime = 10 ;
				if(!isStopRecorder){
					// The cancel flag from the last move is passed to stopRecorder, then both
					// flags are reset for the next press.
					record.stopRecorder(isCancel);
				}
				isCancel = false ;
				isStopRecorder = false;
				}else{
					isOutTime = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving more than 30 px above the press point switches to the cancel icon, and
				// moving back clears it, so only the position at release counts.
				if(event.getRawY() <mStartRowY-30 ){
					record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_quxiao);
					isCancel = true  ;
				}else{
					record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1); 
					isCancel = false  ;
				}
				break;
			default:
				break;
			}
			// Returning false leaves the event to the button's own handling.
			return false;
		}
	  /**
	   * 当录音时间太短时候，给个提示
	   */
	  public void showTip(){
		  // Shows the error icon for 1000 ms, then hides it and restores the first volume icon for
		  // the next recording.
		  record_tipIv.setVisibility(View.VISIBLE);
		  record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_yichang);
		  handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 record_tipIv.setVisibility(View.GONE);
				 record_tipIv.setImageResource(R.drawable.tongyong_icon_yuyin_luyin1);
				  
			}
		}, 1000);
	  }
	  /**
	   * 上传语音到www 用来获取URL
	   */
		public void upLoadVoice(final ChatEntity chatEntity) {
			// Registers the entity and uploads its AMR file for the current user. On success it
			// wraps the duration and the url into JSON, stores that as url and sends the IM. On
			// failure it marks timestamp -1 and saves.
			iResendChatManage.inUpLoadVoice(chatEntity);
			//	把语音文件通过www上传到Ｉｍ
			ImUpload.uploadAMR(chatEntity.getVoiceFilePath(),LocalBusiness.getBusinessUserId(),0, new ImUpload.CallBack4Upload() {
				
				@Override
				public void onUploadComplete(String url ,int seqId) {
					//上传成功发送成功
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("time", chatEntity.getVoiceTime());
						jsonObject.put("Voice", url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					chatEntity.setUrl(jsonObject.toString());
					sendVoice_im(chatEntity);
					iGroupChatAdapter.notifyDataSetChanged();
				}
				@Override
				public void onUploadFail(int errorCode ,int seqId) {
					chatEntity.setTimestamp(-1);
					Facade4db.updateTalk(2,chatEntity);
				}
			});
		}
		 @Override  
		    public boolean onLongClick(View v) {
			 // Gets the entity from content_lay1's tag chain or from a sendImag view's own tag,
			 // and picks the dialog's item list by kind: voice, picture or text.
			 ChatEntity chatEntity = null;
			 switch (v.getId()) {
			 case R.id.content_lay1:
				 final ImageView isHasLookIv = (ImageView) v.getTag();
				  chatEntity = (ChatEntity) isHasLookIv.getTag();
				break;
			 case R.id.sendImag:
				  chatEntity = (ChatEntity) v.getTag();
				break;

			default:
				break;
			}
			 final ChatEntity entity = chatEntity;
			 int items;
			 if(entity.isVoice()){
				 items = R.array.copy_itmes1;
			 }else if(entity.isImag()){
				 items = R.array.copy_itmes2;
			 }else{
				 items = R.array.copy_itmes;
			 }
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 //创建AlertDialog构造器，利用它生成单选列表        
			builder.setTitle("群组会议");     
             builder.setItems(items, new DialogInterface.OnClickListener() {       

        	//系统在出现单选列表，会根据用户选择自动调用此响应方法,显示用户选择的列表项的下标值   
				@Override        
				public void onClick(DialogInterface dialog, int which) {          
	                // Item 0 removes the row from chatList and the database, then selects the
	                // row's saved position; item 1 copies its content to the clipboard.
	                switch(which){            
			             case 0:                
			            	 int position = entity.getPosition();
			            	 chatList.remove(entity);
			            	 iGroupChatAdapter.notifyDataSetChanged();
			            	 chatListView.setSelection(chatList == null ? 0 : position); 
			            	 Facade4db.deleteSingleTalk(2,entity);
			                 break;            
			             		case 1: 
			              
		            		 ClipboardManager cmb = (ClipboardManager) GroupChatActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
		            		  cmb.setText(entity.getContent()); 
			                 break;   
	                		}
				
		                   dialog.dismiss();              
			                }            
            	});
             AlertDialog dialog = builder.create(); 
             dialog.show();    

            // Returns false, so the long press is not consumed here.
            return false;
        }
		@Override
		public ResendChatHelper getResendChatHelper() {
			// Returns the static helper created in onStart.
			return iResendChatManage;
		}

}
