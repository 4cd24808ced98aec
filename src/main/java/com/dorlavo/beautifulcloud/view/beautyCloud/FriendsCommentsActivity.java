/*
 * Shows a screen of friends' comments. On creation it builds a NewFriendsCommentsView and places
 * that view as the only child of the content container. It also routes the back and publish
 * buttons to this activity's click handler. Each time the screen resumes, the view is refreshed
 * only if the login check passes. The back key first hides the comment input row held statically
 * by NewFriendsCommentsView, and passes to the base class only when that row is not visible.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.view.BaseActivity;

public class FriendsCommentsActivity extends BaseActivity {
	
	private static final String TAG = "FriendsCommentsActivity";
	
	private Button btn_friends_comments_back_to_same_people_home;
	private LinearLayout ll_content_of_friends_comments;
	
	private NewFriendsCommentsView mCommentsView;
	private View view_new_friends_comments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beautiful_same_people_friends_comments);
		// Must run after setContentView, because findViewById only finds ids in the layout that
		// was set.
		initViews();
	}
	
	private void initViews(){
		btn_friends_comments_back_to_same_people_home = (Button) findViewById(R.id.btn_friends_comments_back_to_same_people_home);
		btn_friends_comments_back_to_same_people_home.setOnClickListener(this);
		
		//动态主体
		ll_content_of_friends_comments = (LinearLayout) findViewById(R.id.ll_content_of_friends_comments);
		mCommentsView = new NewFriendsCommentsView(this);
		view_new_friends_comments = mCommentsView.getView();
		LogUtil.d(TAG, view_new_friends_comments.toString());
		// Clearing the container first leaves the comments view as its only child.
		ll_content_of_friends_comments.removeAllViews();
		ll_content_of_friends_comments.addView(view_new_friends_comments);
		
		(findViewById(R.id.btn_friends_comments_publish)).setOnClickListener(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is skipped when the user is not logged in, so the list reloads on every
		// return only for a logged-in user.
		if(mCommentsView != null && LocalBusiness.isLogin(this)){
			mCommentsView.refresh();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// The input row is read through the class, not through mCommentsView, so this check sees
		// whatever instance last set that static field.
		if((keyCode )==KeyEvent.KEYCODE_BACK&&NewFriendsCommentsView.ll_input_comment_of_friends_comments.getVisibility()==View.VISIBLE){
			NewFriendsCommentsView.ll_input_comment_of_friends_comments.setVisibility(View.INVISIBLE);
			// Returning true consumes the back press, so the activity stays open while only the
			// input row is hidden.
			isKeyDown = true;
		}else{
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.btn_friends_comments_back_to_same_people_home:
			PageManage.goBack();
			break;
			
		case R.id.btn_friends_comments_publish:
			PageManage.toPageUnfinishSelf(PageDataKey.publishFriendsSayActivity);
			break;
		}
	}
	

}
