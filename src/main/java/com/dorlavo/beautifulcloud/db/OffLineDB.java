/*
 * Keeps an offline SQLite cache of chat history, friend lists, per-conversation message summaries
 * and user profiles in one database. Every public method is static and shares one helper, which
 * init must create before any other call. Each method opens the database, runs one query or a
 * delete-then-insert, and closes it again. Most methods scope rows to the current account by
 * picking LocalBusiness.getUserId or getBusinessUserId from the table name they are given.
 */
package com.dorlavo.beautifulcloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.dorlavo.anaf.modle.bean.JSONArrayHelper;

import com.dorlavo.beautifulcloud.MyApplication;
import com.dorlavo.beautifulcloud.business.LocalBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OffLineDB{
	/**
	 * Column and table name constants shared by the schema in onCreate and by every query below;
	 * id and user_id both resolve to the column "id_".
	 */
	static final String TABLE_Mengyou_LIST = "MengyouList";
	static final String id = "id_";
	public static final String mid = "id";
	public static final String mchattoid = "mchattoid";
	public static final String muserid = "muserid";
	public static final String mrecord = "mrecord";
	public static final String mtime = "mtime";
	public static final String mcount = "mcount";
	static final String mstate = "mstate";

	static final String TABLE_BEAUTY_FRIEND_HISTORY = "BeautyChat";

	static final String TABLE_BEAUTY_MSG = "BeautyMSG";

	static final String TABLE_GUWEN_LIST = "GuwenList";
	static final String TABLE_QIYE_FRIEND_HISTORY = "QiyeChat";
	static final String TABLE_QIYE_GROUP_HISTORY = "QiyeGroupChat";
	static final String TABLE_YUANGONG_LIST = "yuangongList";
	static final String friendList = "friendList";
	static final String TABLE_QIYEYUN_MSG = "QiyeyunMSG";

	/**
	 * The database file name, fixed together with schema version 1 in the helper constructor.
	 */
	private static final String DB_NAME = "beauty.db";

	static final String user_id = "id_";
	static final String record = "record";
	static final String time = "time";

	static final String TABLE_USER_INFO = "userInfo";
	static final String user_info_record = "record";
	static final String user_info_time = "time";

	static final String userid = "userid_";
	static final String friendObject = "friendObject";

	/**
	 * Creates the whole schema on first open; the tables fall into four shapes: friend-list blobs,
	 * chat-history blobs, message summaries and profile records.
	 */
	private static class OffLineDatabaseHelper extends SQLiteOpenHelper{
		public OffLineDatabaseHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void		onCreate(SQLiteDatabase db){
			// The three friend-list tables hold one JSON array text per user, keyed by userid_
			// only.
			db.execSQL("create table "+TABLE_Mengyou_LIST
					+"("
					+friendList+" TEXT, "
					+userid+" VARCHAR(100)"
					+")");

			db.execSQL("create table "+TABLE_GUWEN_LIST
					+"("
					+friendList+" TEXT, "
					+userid+" VARCHAR(100)"
					+")");
			db.execSQL("create table "+TABLE_YUANGONG_LIST
					+"("
					+friendList+" TEXT, "
					+userid+" VARCHAR(100)"
					+")");

			// The three history tables key each cached record by the pair (userid_, id_), which
			// save and read both rely on.
			db.execSQL("create table "+TABLE_BEAUTY_FRIEND_HISTORY
					+"("
					+id+" VARCHAR(100), "
					+userid+" VARCHAR(100), "
					+record+" TEXT, "
					+time+" VARCHAR(100)"
					+")");
			db.execSQL("create table "+TABLE_QIYE_FRIEND_HISTORY
					+"("
					+id+" VARCHAR(100), "
					+userid+" VARCHAR(100), "
					+record+" TEXT, "
					+time+" VARCHAR(100)"
					+")");
			db.execSQL("create table "+TABLE_QIYE_GROUP_HISTORY
					+"("
					+id+" VARCHAR(100), "
					+userid+" VARCHAR(100), "
					+record+" TEXT, "
					+time+" VARCHAR(100)"
					+")");
			// The two message tables get an autoincrement id, so deleteSingleMesById,
			// updateChatMesState and deleteChatMsg can address single rows by it.
			db.execSQL("create table "+TABLE_BEAUTY_MSG
					+"("
					+mid+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "
					+muserid+" VARCHAR(100)"+", "
					+mrecord+" TEXT"+", "
					+mtime+" VARCHAR(100)"+", "
					+mcount+" Integer"+", "
					+mchattoid+" VARCHAR(100)"+", "
					+mstate+" INTEGER"
					+")");
			db.execSQL("create table "+TABLE_QIYEYUN_MSG
					+"("
					+mid+" INTEGER PRIMARY KEY AUTOINCREMENT"+", "
					+muserid+" VARCHAR(100)"+", "
					+mrecord+" TEXT"+", "
					+mtime+" VARCHAR(100)"+", "
					+mcount+" Integer"+", "
					+mchattoid+" VARCHAR(100)"+", "
					+mstate+" INTEGER"
					+")");	

			// Profile rows are keyed by id_ alone, with no owner column, so every account on the
			// device shares them.
			db.execSQL("create table "+TABLE_USER_INFO
					+"("
					+user_id+" VARCHAR(100), "
					+user_info_record+" TEXT"
					+")");
		}

		/**
		 * The schema version stays at 1, so onCreate runs only when the file does not exist yet.
		 */
		@Override
		public void	onUpgrade(SQLiteDatabase db, int olderVersion, int newVersion){
			//nothing to do of course
		}
	}

	/**
	 * Null until init runs; every other method dereferences it, so calling them first throws a
	 * NullPointerException.
	 */
	static OffLineDatabaseHelper helper;

	/**
	 * Creates the helper only once, then opens the database so that onCreate runs now rather than
	 * on the first real query.
	 */
	public static void init(){
		if (null == helper) {
			helper = new OffLineDatabaseHelper(MyApplication.instance);	
		}
		helper.getReadableDatabase();
	}

	/**
	 * 缓存聊天数据
	 * @param table 表名
	 * @param values 插入的数据
	 */
	public static void save(String table,ContentValues values){
		// The rest of this method replaces any cached record with the same owner and id before
		// inserting, so repeated saves leave one row per pair.
		SQLiteDatabase db = helper.getReadableDatabase();
		String id1 = values.getAsString(id);
		// Concatenating onto "" turns a missing id into the text "null", so the delete then
		// matches rows stored under that literal.
		String id_="";
		id_+=id1;
		Log.i("ttttt", id_);
		String userid1;
		// Only the beauty friend history is owned by the personal user id; the two Qiye history
		// tables use the business user id.
		if (TABLE_BEAUTY_FRIEND_HISTORY.equals(table)) {
			userid1=LocalBusiness.getUserId();
		} else {
			userid1=LocalBusiness.getBusinessUserId();
		}
		db.delete(table, userid+"=? AND "+id+"=?", new String[]{userid1, id_});
		db.insert(table, null, values);
		db.close();
	}

	/**
	 * 读取缓存的聊天数据
	 * @param table 表名
	 * @param MyidValue 其值在column id的下面
	 * @param idValue 要读取的列名
	 * @return 该列对应的值，没有则返回空字符串
	 */
	public static String read(String table,String MyidValue,String idValue){
		// Returns the single column named by idValue from the row that save stored under the same
		// owner and id pair.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			String userid1;
			if (TABLE_BEAUTY_FRIEND_HISTORY.equals(table)) {
				userid1=LocalBusiness.getUserId();
			} else {
				userid1=LocalBusiness.getBusinessUserId();
			}
			// MyidValue + "" likewise turns a null id into "null" before it is bound.
			cursor = db.query(table, new String[]{idValue}, userid+"=? AND "+id+"=?", new String[]{userid1, MyidValue + ""}, null, null, null);
			if (cursor==null || cursor.isClosed() || 0==cursor.getCount()) {
				return "";
			}

			// Only the first matching row is read; save's delete keeps the pair unique, so there
			// is normally just one.
			if(cursor.moveToNext()){
				return cursor.getString(cursor.getColumnIndex(idValue));
			}
			return "";
		} finally{
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
			db.close();
		}
	}

	/**
	 * 缓存系统消息
	 * @param condition
	 */
	public static void saveSysMes(ContentValues condition, String table) {
		// Plain insert with no delete first, so the same content saved twice yields two rows.
		SQLiteDatabase db = helper.getReadableDatabase();
		db.insert(table, null, condition);
		db.close();
	}

	/**
	 * 保存好友列表
	 * @param condition
	 * @param table
	 */
	public static void saveFriendList(ContentValues condition,String table){
		SQLiteDatabase db = helper.getReadableDatabase();
		String userid1="";
		// For friend lists, the staff list (yuangongList) belongs to the business id and the other
		// two lists belong to the personal id; this is the reverse of the history tables' test.
		if (table.equals(TABLE_YUANGONG_LIST)) {
			userid1=LocalBusiness.getBusinessUserId();
		}else{
			userid1=LocalBusiness.getUserId();
		}
		// Deleting the owner's previous row first keeps at most one list row per owner.
		db.delete(table, userid+"=?", new String[]{userid1});
		db.insert(table, null, condition);
		db.close();
	}
	/**
	 * 查询好友列表
	 * @param table
	 * @return
	 */
	public static JSONArray searchFriendList(String table){
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;

		String userid1="";
		if (table.equals(TABLE_YUANGONG_LIST)) {
			userid1=LocalBusiness.getBusinessUserId();
		}else{
			userid1=LocalBusiness.getUserId();
		}
		try {
			// Reads the owner's stored list text and returns the first row that parses as a JSON
			// array, or null when there is no row or none parses.
			cursor = db.query(table, new String[]{friendList}, userid+"=?", new String[]{userid1}, null, null, null);
			if (cursor==null || cursor.isClosed() || 0==cursor.getCount()) {
				return null;
			}
			while(cursor.moveToNext()){
				String value = cursor.getString(cursor.getColumnIndex(friendList));
				try {
					// Returning inside the loop stops at the first valid array; a row that fails
					// to parse is logged and the next row is tried.
					return new JSONArray(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return null;
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * 更新本地对应的好友列表
	 * @param condition
	 * @param table
	 */
	public static void updateFriendList(ContentValues condition,String table){
		// Reads the current list first; searchFriendList closes the database, so a fresh handle is
		// opened again below for the write.
		JSONArray friends = searchFriendList(table);
		if (friends==null) {
			friends = new JSONArray();
		}
		// The new friend is passed as JSON text under friendObject, and its field "b" is used as
		// the identity to match.
		String string = condition.getAsString(friendObject);
		try {
			JSONObject object = new JSONObject(string);
			String friendId = object.optString("b");
			boolean isAdd = false;
			// Scans the whole array for an entry with the same "b" value; for example, "b":"42"
			// already present means the object is not added.
			for(int i=0 ; i<friends.length() ; i++){
				JSONObject friend = friends.optJSONObject(i);
				if(friend!=null){
					String tempId = friend.optString("b");
					if (friendId.equals(tempId)) {
						isAdd = true;
					}
				}
			}
			// Adding goes through JSONArrayHelper.toList(friends) rather than friends.put.
			if (!isAdd) {
				JSONArrayHelper.toList(friends).add(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The array is written back even when the new object failed to parse, so a bad input
		// leaves the stored list as it was.
		ContentValues values = new ContentValues();
		String userid1 = table.equals(TABLE_YUANGONG_LIST) ? LocalBusiness.getBusinessUserId() : LocalBusiness.getUserId();
		values.put(userid, userid1);
		values.put(friendList, friends.toString());
		SQLiteDatabase db = helper.getReadableDatabase();
		// The replacement row is keyed by the same user id that searchFriendList reads for this table.
		db.delete(table, userid+"=?", new String[]{userid1});
		db.insert(table, null, values);
		db.close();
	}

	/**
	 * @param midstring 其值在column id的下面
	 * @param table 表名
	 * @return 失败返回0
	 */
	public static int deleteSingleMesById(String midstring,String table){
		// Deletes by message id alone, without the owner filter that deleteChatMsg adds, and
		// returns the number of rows removed.
		SQLiteDatabase db = helper.getReadableDatabase();
		return db.delete(table, mid+"=?", new String[]{midstring});

	}

	/**
	 * 更改聊天消息的状态
	 * @param midstring
	 * @param table
	 * @return 1:更新成功,0: 更新失败
	 */
	public static int updateChatMesState(String midstring,String table){
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues ycontentValues=new ContentValues();
		// Resets both the state flag and the unread count to 0 for one message row; updateChatMsg
		// sets them back to 1 and to a higher count.
		ycontentValues.put(mstate, 0);
		ycontentValues.put(mcount, 0);
		int result = 0;
		String muserid1;
		if (TABLE_BEAUTY_MSG.equals(table)) {
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		// The owner id is chosen by table: the beauty message table uses the personal id and the
		// Qiyeyun table uses the business id.
		result = db.update(table, ycontentValues, muserid+"=? and "+mid+"=?", new String[]{muserid1,midstring});//多个平台下，一个userid对应多个属于各个消息平台聊天消息表。
		db.close();
		return result;
	}

	/**
	 * 更改聊天消息的状态	

	 * @return 1:更新成功,0: 更新失败

	 */
	public static int updateChatMesStateByChatoid(String chatotoid,String table){
		// Same reset as updateChatMesState, but applied to every row of the owner with the given
		// conversation peer id.
		SQLiteDatabase db = helper.getReadableDatabase();
		ContentValues ycontentValues=new ContentValues();
		ycontentValues.put(mstate, 0);
		ycontentValues.put(mcount, 0);
		int result = 0;
		String muserid1;
		if (TABLE_BEAUTY_MSG.equals(table)) {
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		result = db.update(table, ycontentValues, muserid+"=? and "+mchattoid+"=?", new String[]{muserid1,chatotoid});
		db.close();
		return result;
	}
	/**
	 * 构造单个聊天消息
	 * @param message 
	 * 通过msg构造出各个字段
	 * @param table 哪个表
	 * @return
	 */
	public static int updateChatMsg(JSONObject message,String table){
		// Keeps one summary row per (owner, peer): the latest text, its time, an increasing count
		// and state 1.
		SQLiteDatabase db=helper.getReadableDatabase();
		int m=0;
		String muserid1;
		if(TABLE_BEAUTY_MSG.equals(table)){
			muserid1=LocalBusiness.getUserId();;
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		// The peer id comes from the message's "fromId"; rows are sorted newest first by mtime so
		// that the first row holds the current count.
		Cursor cursor = db.query(table, new String[]{mrecord,mcount}, muserid+"=? and "+mchattoid+"=?", new String[]{muserid1,(String)message.opt("fromId")}, null, null, mtime+" desc");

		if(cursor.getCount()>0){

			cursor.moveToFirst();
			// Column 1 is mcount, following the projection order {mrecord, mcount}.
			int count = cursor.getInt(1);
			ContentValues acontentValues = new ContentValues();
			acontentValues.put(mrecord, (String)message.opt("msg"));
			acontentValues.put(mtime, message.optString("time"));
			// Adds one to the stored count; a row holding 3 becomes 4, and the update writes it to
			// every matching row.
			count = count+1;
			acontentValues.put(mcount, count);
			acontentValues.put(mstate, 1);
			m = db.update(table, acontentValues, muserid+"=? and "+mchattoid+"=?", new String[]{muserid1,(String)message.opt("fromId")});
		}
		else{

			// First message from this peer: inserts a summary row with count 1 and state 1.
			ContentValues acontentValues = new ContentValues();
			acontentValues.put(muserid, muserid1);
			acontentValues.put(mrecord, (String)message.opt("msg"));
			acontentValues.put(mtime, message.optString("time"));
			acontentValues.put(mcount, 1);
			acontentValues.put(mchattoid, message.optString("fromId"));
			acontentValues.put(mstate, 1);
			// Here m is the new row id returned by insert (-1 on failure), while the update branch
			// returns the number of rows changed.
			m = (int) db.insert(table, null, acontentValues);
		}
		if (null != cursor) {
			cursor.close();
		}
		db.close();
		return m;	
	}

	/**
	 * 查询聊天消息表计数

	 * @return 聊天消息表的计数
	 */
	public static int getNewChatMsgCount(String chattoId,String table){
		// Returns the mcount of the newest summary row for the peer, or 0 when there is no row.
		SQLiteDatabase db = helper.getReadableDatabase();
		int count = 0;

		String muserid1;
		if (TABLE_BEAUTY_MSG.equals(table)) {
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		// mtime is a VARCHAR, so "desc" orders the times as text, which puts "9" ahead of "10".
		Cursor cursor = db.query(table, new String[]{mrecord,mcount}, muserid+"=? and "+mchattoid+"=?", new String[]{muserid1,chattoId}, null, null, mtime+" desc");
		int	tempcount=cursor.getCount();
		if(tempcount>0){
			cursor.moveToFirst();
			count = cursor.getInt(1);	
		}
		if (null != cursor) {
			cursor.close();
		}
		db.close();
		return count;
	}

	/**
	 * * 删除单条聊天消息
	 * @param mIdString  每一条聊天消息都有一个唯一的消息id，mid由1开始自增长
	 * @return 1:更新成功,0: 更新失败
	 */
	public static int deleteChatMsg(String mIdString,String table) {

		// Unlike deleteSingleMesById, this delete also requires the row to belong to the current
		// owner, so a matching id under another account is left alone.
		String muserid1;
		if(TABLE_BEAUTY_MSG.equals(table)){
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		int result =db.delete(table, muserid+"=? and "+mid+"=?", new String[]{muserid1,mIdString});
		db.close();
		return result;

	}
	/**
	 * 删除数据库mchattoid的所有聊天数据
	 * @return 1:更新成功,0: 更新失败
	 */
	public static int deleteChatMesStateByChatoId(String chattoid,String table){
		// Removes every summary row between the current owner and one peer, returning how many
		// rows were deleted.
		SQLiteDatabase db = helper.getReadableDatabase();
		String muserid1;
		if (TABLE_BEAUTY_MSG.equals(table)) {
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		int result = db.delete(table, muserid+"=? and "+mchattoid+"=?", new String[]{muserid1, chattoid});
		db.close();
		return result;
	}

	/**
	 * 获取当前用户的聊天消息列表，按时间倒序
	 * @param tablename 表名
	 * @return
	 */
	public static JSONArray getLiaotianMsgList(String tablename){
		JSONArray jsonArray=new JSONArray();
		// The cursor indexes below follow this array, and each JSON key is the column name itself.
		String[] COLS={mid,muserid,mrecord,mtime,mcount,mchattoid,mstate};
		SQLiteDatabase db = helper.getReadableDatabase();
		String muserid1;
		if (TABLE_BEAUTY_MSG.equals(tablename)) {
			muserid1=LocalBusiness.getUserId();
		} else {
			muserid1=LocalBusiness.getBusinessUserId();
		}
		// Returns one JSON object per summary row of the current owner, newest first; with no rows
		// the array is empty rather than null.
		Cursor cursor = db.query(tablename, COLS, muserid+"=?", new String[]{muserid1}, null, null, mtime+" desc");
		try {
			int resultCount=cursor.getCount();
			if(resultCount>0){
				cursor.moveToFirst();
				for(int i=0;i<resultCount;i++)
				{
					JSONObject ajsonObject=new JSONObject();
					ajsonObject.put(mid,cursor.getInt(0));
					ajsonObject.put(muserid,cursor.getString(1));
					ajsonObject.put(mrecord,cursor.getString(2));
					ajsonObject.put(mtime,cursor.getString(3));
					ajsonObject.put(mcount,cursor.getInt(4));
					ajsonObject.put(mchattoid,cursor.getString(5));
					ajsonObject.put(mstate,cursor.getInt(6));
					jsonArray.put(ajsonObject);
					// Advances at the end of each pass; the loop runs exactly getCount times, so
					// it never reads past the last row.
					cursor.moveToNext();
				}	
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			if (null != cursor && !cursor.isClosed()) {
				cursor.close();
			}
			db.close();
		}
		return jsonArray;
	}
	/**
	 * 缓存好友资料
	 * @param condition
	 */
	public static void saveUserInfo(ContentValues condition) {
		// Replaces the profile stored under the id_ value that is inside condition itself; any
		// exception is swallowed and the database is still closed.
		SQLiteDatabase db = helper.getReadableDatabase();
		String id = condition.getAsString(user_id);
		try {
			db.delete(TABLE_USER_INFO, user_id+"=?", new String[]{id});
			db.insert(TABLE_USER_INFO, null, condition);
		} catch (Exception e) {
		}finally{
			db.close();
		}

	}

	/**
	 * 读取用户资料的缓存
	 * @param idValue 具体的用户的id
	 * @return
	 */
	public static JSONObject readUserInfo(String idValue){
		// Returns the stored profile as a JSONObject, or null when no row exists or the stored
		// text does not parse.
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		JSONObject object = null;
		try {
			cursor = db.query(TABLE_USER_INFO, new String[]{user_id,user_info_record}, user_id+"=?", new String[]{idValue}, null, null, null);
			// Only the first row is used, since saveUserInfo keeps at most one row per id.
			if (cursor==null || cursor.isClosed() || 0==cursor.getCount()) {
				return null;
			}
			cursor.moveToFirst();
			String value = cursor.getString(cursor.getColumnIndex(user_info_record));
			object = new JSONObject(value);	
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			db.close();
		}
		return object;
	}
}
