// Stand-in for the YouTui share SDK (cn.pelrito.youtui): a plain panel of the app's own share activities, no network.
package cn.pelrito.youtui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.pelrito.youtui.social.TencentDirectionalShareActivity;
import cn.pelrito.youtui.social.TencentWeiboSSOActivity;

/**
 * Lists the share activities the app carries for the SDK; a pick starts one with the app's share
 * content (its name as the title, its string "share_content" as the description), cancel closes.
 */
public class YouTui {
	private static final String[] NAMES = { "QQ好友", "腾讯微博" };
	private static final Class<?>[] ACTIVITIES = { TencentDirectionalShareActivity.class, TencentWeiboSSOActivity.class };

	public void show(final Activity activity, YouTuiViewType viewType) {
		new AlertDialog.Builder(activity).setItems(NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int content = activity.getResources().getIdentifier("share_content", "string", activity.getPackageName());
				activity.startActivity(new Intent(activity, ACTIVITIES[which])
						.putExtra("title", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString())
						.putExtra("description", content == 0 ? null : activity.getString(content)));
			}
		}).setNegativeButton("取消", null).show();
	}
}
