package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavo.refresh_list.RefreshListView;

/**
 * Chat history list: pulling down past the top asks the listener for older messages.
 */
public class ChatListView extends RefreshListView {

	public interface OnRefreshListener extends RefreshListView.OnRefreshListener {
	}

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 历史记录加载结束 */
	public void onRefreshComplete() {
		onRefreshComplete(0);
	}
}
