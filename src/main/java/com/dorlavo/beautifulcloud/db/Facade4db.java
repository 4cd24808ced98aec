/*
 * Stores and reads chat history, conversation summaries, friend lists and user info through
 * OffLineDB, choosing a table from an integer type. Each conversation's history is one JSON array
 * string in the record column, keyed by id_. Every history change reloads the whole array with
 * getHistoryTalk, edits the ChatEntity list in memory, then serializes and saves it again. Summary
 * rows in BeautyMSG or QiyeyunMSG are refreshed through updateChatMsg, and getLiaotianMsgList
 * splits those rows by comparing them with a stored friend list.
 */
package com.dorlavo.beautifulcloud.db;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dorlavo.anaf.modle.bean.JSONArrayHelper;

import com.dorlavo.beautifulcloud.business.LocalBusiness;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;
import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库操作门面
 */
public final class Facade4db {


	/**
	 * Builds a new list on every call, in stored order, converting each JSON object with
	 * AndroidUtils.JoToChatEntity. A missing or empty record gives an empty list, and so does a
	 * record that fails to parse as an array.
	 */
	public static List<ChatEntity> getHistoryTalk(String id,int type){
		List<ChatEntity> lists = new ArrayList<ChatEntity>();
		String table = "";
		switch(type){
		case 0:
			table = "BeautyChat";
			break;
		case 1:
			table = "QiyeChat";
			break;
		case 2:
			table = "QiyeGroupChat";
			break;
		}
		String record = OffLineDB.read(table, id, "record");
		
		if(!TextUtils.isEmpty(record)){
		
			try {
				JSONArray ja = new JSONArray(record);
				for(int i = 0; i < ja.length(); i++){
					JSONObject jo = ja.optJSONObject(i);
					ChatEntity entity = AndroidUtils.JoToChatEntity(jo);
					lists.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
	
	/**
	 * 写CHAT历史纪录
	 * @param type	0代表普通美云移动，1代表企业美云移动,2代表企业群组美云机动
	 * @param chatEntity
	 */
	public static void writeTalk(int type,ChatEntity chatEntity){
		
	
		// A null entity does nothing. The conversation key is the sender id for one-to-one chats
		// and the group id for group chats. Type 0 stores the personal user id and types 1 and 2
		// store the business user id.
		if(chatEntity!=null){
			String id_ = "";
			String table = "";
			String userid_ = "";
			
			switch(type){
			case 0:
				table = "BeautyChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getUserId();
				break;
			case 1:
				table = "QiyeChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			case 2:
				table = "QiyeGroupChat";
				id_ = chatEntity.getGroupId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			}
			
			// The whole history is reloaded and rewritten on each call, so the cost grows with the
			// conversation's length.
			List<ChatEntity> datalist = getHistoryTalk(id_, type);

			// An id of -1 marks a new message, which takes the next id after the highest stored
			// one, so an id freed by a deleted entry is not given out again. A known id replaces
			// the stored entry at the same position; an id that matches nothing is not stored.
			if(chatEntity.getId()!=-1){
				for(int i=0;i<datalist.size();i++){
					if(chatEntity.getId()==datalist.get(i).getId()){
						datalist.remove(i);
						datalist.add(i,chatEntity);
						break;
					}
				}
			}else{
				int next = 0;
				// For example, stored ids 0, 1 and 4 give next = 5; an empty history gives 0.
				for(ChatEntity e : datalist){ next = Math.max(next, e.getId() + 1); }
				chatEntity.setId(next);
				datalist.add(chatEntity);
			}

			// The array is rebuilt from the list in order, so the saved record holds exactly the
			// edited list.
			JSONArray record = new JSONArray();
			JSONArrayHelper helper = new JSONArrayHelper(record);
			for(int i = 0; i < datalist.size(); i++){
				helper.add(i, AndroidUtils.chatEntityToJo(datalist.get(i)));
			}
			
			ContentValues cv = new ContentValues();
			cv.put("id_", id_);
			cv.put("record", record.toString());
			cv.put("userid_",userid_);
			// The row's time column takes the chat time of the message just written.
			cv.put("time",chatEntity.getChatTime());
			Log.i("YYYYYYYYYYYYYYYYY",id_);

			OffLineDB.save(table, cv);
			
			// Only outgoing one-to-one messages refresh the conversation summary (the group has
			// none), and image or voice content is replaced by a placeholder text.
			if(!chatEntity.isComeMsg() && type != 2){
				JSONObject data = new JSONObject(); // 数据格式
				try {
					// For types 0 and 1, id_ is the sender id, so the summary is keyed by
					// conversation.
					data.putOpt("fromId", id_+"");
					data.putOpt("time", chatEntity.getChatTime()+"");
					data.putOpt("msgid", chatEntity.getMsid());
					if(chatEntity.isImag()){
						data.putOpt("msg", "[图片]");
					}else if(chatEntity.isVoice()){
						data.putOpt("msg", "[语音]");
					}else{
						data.putOpt("msg", chatEntity.getContent());
					}
				} catch (Exception e) {
				}
				// Type 0 goes to BeautyMSG and type 1 goes to QiyeyunMSG.
				updateChatMsg(data, type);
			}
		}
	}
	
	/**
	 * 更新
	 * @param type
	 * @param chatEntity
	 */
	public static void updateTalk(int type,ChatEntity chatEntity){
		

		// Copies only step and chat time onto stored entries with the same id, and ignores the
		// argument's other fields. If no id matches, the history is saved unchanged. The summary
		// row is not touched.
		if(chatEntity!=null){
			String id_ = "";
			String table = "";
			String userid_ = "";
			
			switch(type){
			case 0:
				table = "BeautyChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getUserId();
				break;
			case 1:
				table = "QiyeChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			case 2:
				table = "QiyeGroupChat";
				id_ = chatEntity.getGroupId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			}
			
			List<ChatEntity> datalist = getHistoryTalk(id_, type);
			
			

			JSONArray record = new JSONArray();
			JSONArrayHelper helper = new JSONArrayHelper(record);
			for(int i = 0; i < datalist.size(); i++){
				ChatEntity temp = datalist.get(i);
				
				// Every entry whose id matches is updated, not only the first one.
				if(temp.getId() == chatEntity.getId()){
					temp.setStep(chatEntity.getStep());
					temp.setChatTime(chatEntity.getChatTime());
				}
				helper.add(i, AndroidUtils.chatEntityToJo(datalist.get(i)));
			}
			
			ContentValues cv = new ContentValues();
			cv.put("id_", id_);
			cv.put("record", record.toString());
			cv.put("userid_",userid_);
			cv.put("time",chatEntity.getChatTime());

			OffLineDB.save(table, cv);
			
		}
	
		
		
	}

	/**
	 * 更新
	 * @param type
	 * @param chatEntity
	 */
	public static void updateMsg(int type,ChatEntity chatEntity){
		

		// Rebuilds the summary row from the last stored history entry. The image or voice
		// placeholder follows the argument's flags, but plain text comes from the stored entry. An
		// empty history gives empty time, msgid and msg. Type 2 maps to QiyeyunMSG in
		// updateChatMsg.
		if(chatEntity!=null){
			String id_ = "";
			
			switch(type){
			case 0:
				id_ = chatEntity.getFromId();
				LocalBusiness.getUserId();
				break;
			case 1:
				id_ = chatEntity.getFromId();
				LocalBusiness.getBusinessUserId();
				break;
			case 2:
				id_ = chatEntity.getGroupId();
				LocalBusiness.getBusinessUserId();
				break;
			}
			
			List<ChatEntity> datalist = getHistoryTalk(id_, type);
			
			 
			
			JSONObject data = new JSONObject(); // 数据格式
			try {
				if(datalist!=null&&datalist.size()>0){
					// The last entry in stored order is treated as the newest message, because
					// writeTalk appends new messages.
					ChatEntity newmsg = datalist.get(datalist.size()-1);
					data.putOpt("fromId", id_+"");
					data.putOpt("time", newmsg.getChatTime()+"");
					data.putOpt("msgid", newmsg.getMsid());
					if(chatEntity.isImag()){
						data.putOpt("msg", "[图片]");
					}else if(chatEntity.isVoice()){
						data.putOpt("msg", "[语音]");
					}else{
						data.putOpt("msg", newmsg.getContent());
					}
				}else{
					data.putOpt("fromId", id_+"");
					data.putOpt("time", "");
					data.putOpt("msgid", "");
					if(chatEntity.isImag()){
						data.putOpt("msg", "[图片]");
					}else if(chatEntity.isVoice()){
						data.putOpt("msg", "[语音]");
					}else{
						data.putOpt("msg", "");
					}
				}
				
			} catch (Exception e) {
			}
			updateChatMsg(data, type);
			
		}
	}
	
	
	/**
	 * Serializes the whole array into the friendList column. Types 0 and 1 are tied to the
	 * personal user id and type 2 to the business user id.
	 */
	public static void writeFriendList(JSONArray xma_mes_ja,int type){
		
		ContentValues cv = new ContentValues();
		String table = "";
		switch(type){
		case 0:
			table = "MengyouList";
			cv.put("userid_", LocalBusiness.getUserId());
			break;
		case 1:
			table = "GuwenList";
			cv.put("userid_", LocalBusiness.getUserId());
			break;
		case 2:
			table = "yuangongList";
			cv.put("userid_", LocalBusiness.getBusinessUserId());
			break;
		}

		cv.put("friendList", xma_mes_ja.toString());
	
		OffLineDB.saveFriendList(cv, table);
		
	}
	
	
	
	/**
	 * Uses the same type-to-table mapping as writeFriendList. No user id is passed, so any
	 * per-user filtering is left to OffLineDB.
	 */
	public static JSONArray searchFriendList(int type){
		
		String table = "";
		switch(type){
		case 0:
			table = "MengyouList";
			break;
		case 1:
			table = "GuwenList";
			break;
		case 2:
			table = "yuangongList";
			break;
		}

		return OffLineDB.searchFriendList(table);
	}
	
	
	/**
	 * Only types 0 and 1 are mapped here. A single friend object is stored under the personal user
	 * id.
	 */
	public static void updateFriendList(JSONObject obj,int type){
		String table = "";
		switch(type){
		case 0:
			table = "MengyouList";
			break;
		case 1:
			table = "GuwenList";
			break;
		}

		ContentValues cv = new ContentValues();
		cv.put("userid_", LocalBusiness.getUserId());
		cv.put("friendObject", obj.toString());
		OffLineDB.updateFriendList(cv, table);
	}
	
	public static void deleteDataOfSystem(JSONObject obj,int type){
		
		// optInt gives 0 when the object has no usable "id" field.
		int id = obj.optInt("id");
		
		String table = "";
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		// The numeric id is passed as its decimal string.
		OffLineDB.deleteSingleMesById(id+"", table);
	}

	public static void deleteDataOfSystem(int id,int type){
		
		String table = "";
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		OffLineDB.deleteSingleMesById(id+"", table);
	}
	
	/**
	 * 删除单个信息
	 */
	public static void deleteSingleTalk(int type,ChatEntity chatEntity){
		
		if(chatEntity!=null){
			int id = chatEntity.getId();
			String id_ = "";
			String table = "";
			String userid_ = "";
			
			switch(type){
			case 0:
				table = "BeautyChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getUserId();
				break;
			case 1:
				table = "QiyeChat";
				id_ = chatEntity.getFromId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			case 2:
				table = "QiyeGroupChat";
				id_ = chatEntity.getGroupId();
				userid_ = LocalBusiness.getBusinessUserId();
				break;
			}
			
			List<ChatEntity> datalist = getHistoryTalk(id_, type);

			JSONArray record = new JSONArray();
			JSONArrayHelper helper = new JSONArrayHelper(record);
			
			// Matching entries are dropped without renumbering the others. writeTalk's
			// max-plus-one rule still keeps new ids above those that remain.
			for(int i=0;i<datalist.size();i++){
				if(id==datalist.get(i).getId()){
					datalist.remove(datalist.get(i));
				}
			}
			
			
			for(int i = 0; i < datalist.size(); i++){
				helper.add(i, AndroidUtils.chatEntityToJo(datalist.get(i)));
			}
			
			ContentValues cv = new ContentValues();
			cv.put("id_", id_);
			cv.put("record", record.toString());
			cv.put("userid_",userid_);
			// The time column takes the deleted message's chat time, not that of the last
			// remaining entry.
			cv.put("time",chatEntity.getChatTime());
			
			OffLineDB.save(table, cv);
			
			
		
		}
		
		
	}

	
	/**
	 * Type 0 selects BeautyMSG and any other type, including 2, selects QiyeyunMSG. The methods
	 * below use the same mapping.
	 */
	public static void updateChatMsg(JSONObject jo,int type){

		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		OffLineDB.updateChatMsg(jo, table);
	}
	
	/**
	 * 获取消息通知列表id 未读数的信息
	 * @param mchattoid
	 * @param type
	 * @return
	 */
	public static int getNewChatMsgCount(String mchattoid,int type){
		
		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		// Returns the unread count that OffLineDB reports for one conversation id in the chosen
		// table.
		return OffLineDB.getNewChatMsgCount(mchattoid, table);
	}
	
	/*
	 * 根据mid 删除信息中聊天
	 */
	public static void deleteChatMsg(String mIdString,int type){
		
		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		 OffLineDB.deleteChatMsg(mIdString, table);
	}
	
	
	/*
	 * 根据 chatid 删除聊天状态信息
	 */
	public static int deleteChatMesStateByChatoId(String mchatid,int type){
		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		return  OffLineDB.deleteChatMesStateByChatoId(mchatid, table);
	}
	
	/*
	 *  点击后 更新 信息 未读 0；
	 */
	public static int updateChatMesState(String mIdString,int type){
	
		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		return OffLineDB.updateChatMesState(mIdString, table);
	}
	
	
	public static int updateChatMesStateByChatoId(String chatid,int type){

		String table = "";
		
		if(type==0){
			table = "BeautyMSG";
		}else{
			table = "QiyeyunMSG";
		}
		
		return OffLineDB.updateChatMesStateByChatoid(chatid, table);
	}
	
	/**
	 * Splits summary rows by whether mchattoid appears among the "b" fields of a friend list:
	 * GuwenList for type 0, yuangongList for any other type. ifGuwen 0 returns the rows not in the
	 * list; any other value returns the rows in it. For example, with friend ids ["u1"] and rows
	 * u1 and u2, ifGuwen 0 gives [u2] and 1 gives [u1].
	 */
	public static JSONArray getLiaotianMsgList(int type,int ifGuwen){
		
		String table = "";
		JSONArray ja = new JSONArray();
		JSONArray ja_1 = new JSONArray();
		if(type==0){
			table = "BeautyMSG";
	
			ja = OffLineDB.getLiaotianMsgList(table);
			
			//筛选
	

			ja_1 = new JSONArray();
			// Reads the list through the same facade, so it goes through the same table mapping.
			JSONArray guwenList =  Facade4db.searchFriendList(1);
			
			List<String> guwenid = new ArrayList<String>();
			JSONArray ja_2 = new JSONArray();
			if(guwenList!=null&&guwenList.length()>0){
				for(int i= 0; i<guwenList.length();i++){
					JSONObject temp = guwenList.optJSONObject(i);
					// Membership is checked with List.contains, a linear scan for each summary
					// row.
					guwenid.add(temp.optString("b"));
				}
				
				
				for(int i =0; i<ja.length();i++){
					JSONObject tempOb = ja.optJSONObject(i);
					if(guwenid.contains(tempOb.optString("mchattoid"))){
						ja_2.put(ja.optJSONObject(i));
					}else{
						ja_1.put(ja.optJSONObject(i));
					}
				}
			}else{
				// With no friend list, every row counts as not in it, so a nonzero ifGuwen returns
				// an empty array.
				ja_1 = ja;
			}
			
			
			if(ifGuwen==0){
				ja=ja_1;
			}else{
				ja=ja_2;
			}
			
			
		}else{
			table = "QiyeyunMSG";
			ja = OffLineDB.getLiaotianMsgList(table);
			
			//筛选
	
			JSONArray ja_2 = new JSONArray();
			JSONArray yuangongList =  Facade4db.searchFriendList(2);
			
			List<String> yuangongid = new ArrayList<String>();
			ja_2 = new JSONArray();
			if(yuangongList!=null&&yuangongList.length()>0){
				for(int i= 0; i<yuangongList.length();i++){
					JSONObject temp = yuangongList.optJSONObject(i);
					yuangongid.add(temp.optString("b"));
				}
				
				
				for(int i =0; i<ja.length();i++){
					JSONObject tempOb = ja.optJSONObject(i);
					if(yuangongid.contains(tempOb.optString("mchattoid"))){
						ja_2.put(ja.optJSONObject(i));
					}else{
						ja_1.put(ja.optJSONObject(i));
					}
				}
			}else{
				// Here too, a missing friend list leaves ja_2 empty and sends all rows to ja_1.
				ja_1 = ja;
			}
			
			
			if(ifGuwen==0){
				ja=ja_1;
			}else{
				ja=ja_2;
			}
			
		}
		
		return ja;
	}
	
	/**
	 * Stores the whole JSON object as a string in the record column, keyed by the given id.
	 */
	public static void saveUserInfo(String id,JSONObject jo){
		ContentValues cv = new ContentValues();
		cv.put("id_", id);
		cv.put("record", jo.toString());
		OffLineDB.saveUserInfo(cv);
	}
	
	public static JSONObject readUserInfo(String id) throws JSONException{
		
		// Delegates to OffLineDB; a stored string that is not valid JSON surfaces as the declared
		// JSONException.
		return OffLineDB.readUserInfo(id);
	}
}
