/*
 * Hosts two tabs in one content area: recent shares and new members. onCreate builds the share
 * view and shows it. Each tab click swaps the two button backgrounds and replaces the content with
 * that tab's view, which is built on first use and then reused. The back key and a switch to the
 * join tab both hide the share view's static comment input and call show on the parent
 * MainActivity. getParent is cast to MainActivity, so the activity must run inside one.
 */
package com.dorlavo.beautifulcloud.view.newThing;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.BaseActivity;
import com.dorlavo.beautifulcloud.view.MainActivity;

/**
 * Switches between the new share list and the new join list.
 *
 */
public class NewThingActivity extends BaseActivity {
	private static final String TAG = "NewThingActivity";
	private TextView btn_new_share;
	private TextView btn_new_join;
	/**
	 * Built views are kept, so switching tabs reuses them with their loaded rows instead of
	 * sending new first requests.
	 */
	private View view_newthing;
	private LinearLayout ll_content;
	private View view_newjoin;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newthing);
		init();
	}
	private void init() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		btn_new_share = (TextView) findViewById(R.id.btn_new_share);
		// The selected tab uses the drawable ending in an underscore and the other tab the plain
		// one. onClick below swaps these pairs.
		btn_new_share.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button1_));
		btn_new_join = (TextView) findViewById(R.id.btn_new_join);
		btn_new_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button2));
		// The activity itself is the click listener; onClick dispatches on the view id.
		btn_new_share.setOnClickListener(this);
		btn_new_join.setOnClickListener(this);
		view_newthing = new NewShareView(this).getView();
		ll_content.removeAllViews();
		ll_content.addView(view_newthing);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_new_share:
			btn_new_share.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button1_));
			btn_new_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button2));
			ll_content.removeAllViews();
			// init always builds the share view, so this branch only matters if the field is
			// cleared elsewhere.
			if (view_newthing == null) {
				view_newthing = new NewShareView(this).getView();
			} 
			ll_content.addView(view_newthing);
			break;
		case R.id.btn_new_join:
			btn_new_share.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button1));
			btn_new_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.tongyong_bav2_button2_));
			ll_content.removeAllViews();
			if (view_newjoin == null) {
				view_newjoin = new NewJoinView(this).getView();
			} 
			ll_content.addView(view_newjoin);
			// After switching to the join tab, the share view's comment input and keyboard are
			// hidden.
			hidden();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A visibility of 0 equals View.VISIBLE. The static field is set when init builds a
		// NewShareView, so it is non-null here.
		if (keyCode == KeyEvent.KEYCODE_BACK && NewShareView.ll_input_comment.getVisibility() == 0) {
			NewShareView.ll_input_comment.setVisibility(View.INVISIBLE);
			MainActivity parent = (MainActivity) getParent();
			parent.show();
			return true;
		}
		// In any other case the back key falls through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	private void hidden() {
		if (NewShareView.ll_input_comment != null) {
			// Hides the soft keyboard using the window token of et_input_msg inside the comment
			// layout.
			inputMethodManager.hideSoftInputFromWindow(NewShareView.ll_input_comment
					.findViewById(R.id.et_input_msg).getWindowToken(), 0);
			NewShareView.ll_input_comment.setVisibility(View.INVISIBLE);
		}
		MainActivity parent = (MainActivity) getParent();
		parent.show();
	}
}
