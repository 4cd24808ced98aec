package com.dorlavo.beautifulcloud.view.beautyCloud.FriendsMessage;

import org.json.JSONObject;

/**
 * One conversation of a message list: its summary item, the other side's icon, name and position
 * (null until known), and whether the unread mark shows.
 */
public class FriendsMessageEntity {
	public String icon;
	public String name;
	/** 顾问职位 */
	public String postion;
	private JSONObject item;
	private boolean showTag;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JSONObject getItem() {
		return item;
	}

	public void setItem(JSONObject item) {
		this.item = item;
	}

	public boolean isShowTag() {
		return showTag;
	}

	public void setShowTag(boolean showTag) {
		this.showTag = showTag;
	}
}
