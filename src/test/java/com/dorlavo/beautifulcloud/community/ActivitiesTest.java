/*
 * Exercises the local activities screens as seed users signed in by stored id and token. The
 * helpers read the list's rows as JSON objects, taking each one's "c" field as its name, and press
 * a button in the row view the adapter builds for that name. Navigation is followed with
 * startNext. One test goes from the list to a detail and back; the other creates an activity,
 * finds it among the user's own, edits it and cancels it.
 */
package com.dorlavo.beautifulcloud.community;

import static com.dorlavo.beautifulcloud.community.FriendsTest.signIn;
import static com.dorlavo.beautifulcloud.community.FriendsTest.waitForToast;
import static com.dorlavo.beautifulcloud.community.PostsTest.confirm;
import static com.dorlavo.beautifulcloud.community.PostsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.beautyCloud.ActivitiesDetailsActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.EditActivitiesActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.FriendsActivitiesActivity;

/** Local activities: the lists by kind, joining and leaving, creating, editing and cancelling one's own. */
public class ActivitiesTest extends AppTestBase {

	private static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.rvl_friends_activities);
	}

	/** The names the list shows, once it has rows. */
	private static List<String> names(Activity page) throws Exception {
		// names never returns an empty list: it first waits for the list view, its adapter and at
		// least one row.
		waitFor(() -> list(page) != null && list(page).getAdapter() != null && rows(list(page)).getCount() > 0);
		List<String> names = new ArrayList<String>();
		// optString gives "" for a row without a "c" field.
		for (int i = 0; i < rows(list(page)).getCount(); i++) names.add(((JSONObject) rows(list(page)).getItem(i)).optString("c"));
		return names;
	}

	/** Presses a button of the row with the given name. */
	private static void press(Activity page, String name, int button) throws Exception {
		int i = names(page).indexOf(name);
		// A fresh row view is built for the named row and the button clicked in it.
		rows(list(page)).getView(i, null, list(page)).findViewById(button).performClick();
	}

	private static Activity openList() {
		// PageManage is cleared before the list is built, as the other community tests do before
		// opening a screen.
		PageManage.clearAll();
		return Robolectric.buildActivity(FriendsActivitiesActivity.class).setup().get();
	}

	@Test
	public void listsByKindJoinAndLeaveAndBackFromADetailToItsList() throws Exception {
		signIn("17005");
		Activity page = openList();
		// The default list starts with 瑜伽晨练, includes 周末护肤沙龙 and leaves out 往期护肤课.
		List<String> latest = names(page);
		assertEquals("瑜伽晨练", latest.get(0));
		assertTrue(latest.contains("周末护肤沙龙"));
		assertFalse(latest.contains("往期护肤课"));

		// The second tab reorders the list so that 周末护肤沙龙 comes first.
		page.findViewById(R.id.tv_friends_activities_ending).performClick();
		waitFor(() -> names(page).get(0).equals("周末护肤沙龙"));
		press(page, "瑜伽晨练", R.id.btn_join_activities);
		waitForToast("提交成功");

		press(page, "瑜伽晨练", R.id.btn_see_activities_details);
		Activity detail = startNext(page);
		assertTrue(detail instanceof ActivitiesDetailsActivity);
		TextView count = (TextView) detail.findViewById(R.id.tv_activity_joined_number_of_details_data);
		// The detail loads after it opens, so the joined count is waited on; it is 1 after the
		// join above.
		waitFor(() -> "1个美丽网会员参与".equals(count.getText().toString()));
		assertEquals("2099-02-01 07:00", ((TextView) detail.findViewById(R.id.tv_activity_time_of_details_data)).getText().toString());
		assertEquals("2099-02-01 08:00", ((TextView) detail.findViewById(R.id.tv_activity_deadline_time_of_details_data)).getText().toString());
		TextView join = (TextView) detail.findViewById(R.id.btn_join_this_activity);
		// Joined, the button offers to leave; clicking it brings the count back to 0 and the
		// button back to 参加活动.
		assertEquals("放弃参加", join.getText().toString());
		join.performClick();
		waitFor(() -> "0个美丽网会员参与".equals(count.getText().toString()));
		assertEquals("参加活动", join.getText().toString());

		detail.findViewById(R.id.btn_activities_details_back_to_same_people_home).performClick();
		// Going back starts the list again as a new activity, which startNext returns.
		Activity back = startNext(detail);
		assertTrue(back instanceof FriendsActivitiesActivity);
		waitFor(() -> names(back).get(0).equals("周末护肤沙龙")); // the ending-soonest list again
	}

	@Test
	public void createEditAndCancelMyActivity() throws Exception {
		signIn("17006");
		Activity page = openList();
		page.findViewById(R.id.btn_friends_activities_menu).performClick();
		page.findViewById(R.id.tv_create_activities_menu).performClick();
		Activity edit = startNext(page);
		assertTrue(edit instanceof EditActivitiesActivity);
		((EditText) edit.findViewById(R.id.et_activities_name)).setText("读书会");
		((EditText) edit.findViewById(R.id.et_activities_address)).setText("北京东城");
		((EditText) edit.findViewById(R.id.et_activities_contacts)).setText("小诗");
		((EditText) edit.findViewById(R.id.et_activities_telephone)).setText("13800017006");
		((EditText) edit.findViewById(R.id.et_activities_introduce)).setText("一起读书");
		// The first submit has no deadline chosen and is refused.
		edit.findViewById(R.id.btn_submit_my_activity).performClick();
		confirm();
		waitForToast("提交失败"); // it ends when it starts
		edit.findViewById(R.id.btn_user_select_deadline_date).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 11 is December and the deadline becomes 2099-12-31.
		date.updateDate(2099, 11, 31);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deadline button shows the picked date once the dialog's choice is applied.
		waitFor(() -> ((TextView) edit.findViewById(R.id.btn_user_select_deadline_date)).getText().toString().startsWith("2099"));
		edit.findViewById(R.id.btn_submit_my_activity).performClick();
		confirm();
		waitForToast("提交成功");

		// After a successful submit the list opens again; the menu leads to the user's own created
		// activities, which hold just 读书会.
		Activity mine = startNext(edit);
		mine.findViewById(R.id.btn_friends_activities_menu).performClick();
		mine.findViewById(R.id.tv_my_activities_menu).performClick();
		mine.findViewById(R.id.tv_my_created_activities).performClick();
		assertEquals("[读书会]", names(mine).toString());
		press(mine, "读书会", R.id.btn_see_activities_details);
		Activity detail = startNext(mine);
		TextView editButton = (TextView) detail.findViewById(R.id.tv_activities_details_edit_or_join);
		// The detail fills its button only after loading, and for one's own activity it reads 修改.
		waitFor(() -> "修改".equals(editButton.getText().toString()));
		editButton.performClick();
		Activity change = startNext(detail);
		EditText name = (EditText) change.findViewById(R.id.et_activities_name);
		// The edit screen opens with the stored name filled in.
		assertEquals("读书会", name.getText().toString());
		name.setText("周末读书会");
		change.findViewById(R.id.btn_submit_my_activity).performClick();
		confirm();
		waitForToast("提交成功");

		// After the edit the list opens again and shows the new name.
		Activity latest = startNext(change);
		assertTrue(names(latest).contains("周末读书会"));
		press(latest, "周末读书会", R.id.btn_see_activities_details);
		Activity again = startNext(latest);
		// The cancel button is waited on until shown; a successful cancel finishes the detail.
		waitFor(() -> again.findViewById(R.id.btn_cancel_my_activity).isShown());
		again.findViewById(R.id.btn_cancel_my_activity).performClick();
		confirm();
		waitForToast("取消成功");
		assertTrue(again.isFinishing());
	}
}
