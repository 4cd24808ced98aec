package com.dorlavo.beautifulcloud.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dorlavo.anaf.manage.DataManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;

import com.dorlavo.beautifulcloud.AppTestBase;
import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.db.OffLineDB;
import com.dorlavo.beautifulcloud.view.beautyCloud.BeautyChatActivity;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;
import com.dorlavo.beautifulcloud.view.beautyCloud.SmileyParser;
import com.dorlavo.beautifulcloud.view.login.UserLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The chat tests' start and their steps through the login and chat screens. */
public abstract class ChatTestBase extends AppTestBase {

	/** As a new process starts: this test's own local database, and the smiley parser the splash screen sets up. */
	@Before
	public void freshDatabaseAndSmileys() {
		ReflectionHelpers.setStaticField(OffLineDB.class, "helper", null);
		OffLineDB.init();
		Context app = RuntimeEnvironment.getApplication();
		SmileyParser.init(app, app.getResources().getDisplayMetrics());
	}

	static void login(String phone, String password) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_user_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_user_passward)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor(login::isFinishing);
	}

	/** Opens the chat with a friend, as the friend lists do. */
	static BeautyChatActivity chat(String id, String name) {
		MyBean data = DataManage.LookupPageData(PageDataKey.BeautyCloudChat);
		data.putString("src_FriendId_s", id);
		data.putString("src_FriendName_s", name);
		data.putString("src_FriendIcon_s", "");
		BeautyChatActivity chat = Robolectric.buildActivity(BeautyChatActivity.class).setup().get();
		// on a phone the text box has the focus; Robolectric reports none unless told
		shadowOf(chat).setCurrentFocus(chat.findViewById(R.id.et_content));
		return chat;
	}

	static List<ChatEntity> rows(BeautyChatActivity chat) {
		return ReflectionHelpers.getField(chat, "chatList");
	}

	/** The texts of the rows the chat shows. */
	static List<String> texts(BeautyChatActivity chat) {
		List<String> out = new ArrayList<String>();
		for (ChatEntity e : new ArrayList<ChatEntity>(rows(chat))) out.add(e.getContent());
		return out;
	}

	/** The row the list shows for message i. */
	static View row(BeautyChatActivity chat, int i) {
		ListView list = (ListView) chat.findViewById(R.id.listview);
		return ((BaseAdapter) ReflectionHelpers.getField(chat, "chatAdapter")).getView(i, null, list);
	}

	static void send(BeautyChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_content)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
	}
}
