package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.com.dorlavo.anaf.download.Utills;
import cn.com.dorlavo.anaf.modle.net.BitmapCache;
import cn.com.dorlavo.anaf.util.FileUtil;
import cn.com.dorlavo.anaf.util.LogUtil;

import com.dorlavo.beautifulcloud.MyApplication;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;

import org.json.JSONObject;

public class ChatEntity implements Serializable {
	/**
	 * -1 until setId is called.
	 */
	private int id = -1;
	private String fromId;
	/** 用户头像 */
	private String userImage;
	private String content;
	private int msid;
	private String chatTime;
	private String session;
	/** 是否是接收到的对话 */
	private boolean isComeMsg;
	/** 默认为文本 */
	private boolean isImag;
	/** 是否是声音 */
	private boolean isVoice;
	/**声音文件路径，图片消息时为本地图片的缓存键*/
	private String voiceFilePath;
	private String name;
	/**
	 * Only holds what setDownLoadSuccess sets; nothing here updates it.
	 */
	private boolean isDownLoadSuccess;
	/** 声音长度 */
	private int voiceTime;
	/** 大图的imagurl */
	private String bigImagUrl;
	/** 小图的img的url */
	private String thumbImgUrl;
	/** 含有thumb字段的JSON数据 */
	private String url;
	/** 头像url */
	private String touxiangurl;
	private String groupId;
	private int step;
	private int position;
	/**发送时间，默认为本地时间*/
	private long timestamp = System.currentTimeMillis();
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the fromId
	 */
	public String getFromId() {
		return fromId;
	}

	/**
	 * @param fromId
	 *            the fromId to set
	 */
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	/**
	 * @return the userImage
	 */
	public String getUserImage() {
		return userImage;
	}

	/**
	 * @param userImage
	 *            the userImage to set
	 */
	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the msid
	 */
	public int getMsid() {
		return msid;
	}

	/**
	 * @param msid
	 *            the msid to set
	 */
	public void setMsid(int msid) {
		this.msid = msid;
	}

	/**
	 * @return the chatTime
	 */
	public String getChatTime() {
		return chatTime;
	}

	/**
	 * @param chatTime
	 *            the chatTime to set
	 */
	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}


	/**
	 * @return the isComeMsg
	 */
	public boolean isComeMsg() {
		return isComeMsg;
	}

	/**
	 * @param isComeMsg
	 *            the isComeMsg to set
	 */
	public void setComeMsg(boolean isComeMsg) {
		this.isComeMsg = isComeMsg;
	}

	public Bitmap getMinSendBitmap() {
		return null;
	}

	/**
	 * Returns null when the path is null or empty. Otherwise it checks the memory cache first,
	 * then decodes from the file named by the path. The isImag flag is not consulted.
	 */
	public Bitmap getSendBitmap() {
		LogUtil.v("chatimg", "getSendBitmap  voiceFilePath = " + voiceFilePath);
		Bitmap bitmap = null;
		/**路径不为空就说明有图片*/
		if (TextUtils.isEmpty(voiceFilePath) == false) {
			bitmap = BitmapCache.getInstance().get(voiceFilePath);
			LogUtil.i("chatimg", "getSendBitmap "+2+" bitmap="+bitmap);
			/**判断一级缓存中的图片是否为空*/
			if (bitmap == null) {
				InputStream in = null;
				try {
					in = Utills.getBmpFromFile(voiceFilePath);
					bitmap = BitmapFactory.decodeStream(in);
					LogUtil.i("chatimg", "getSendBitmap "+3+" bitmap="+bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					LogUtil.w("chatimg", "getSendBitmap "+4+" FileNotFoundException");
				} finally {
					FileUtil.close(in);
				}
				
				// A decoded bitmap is put back in the cache so later calls skip the file read.
				if (bitmap != null) {
					/**保存到一级缓存*/
					BitmapCache.getInstance().put(voiceFilePath, bitmap);
				}
			}
			
		}
		return bitmap;
	}

	public void setSendBitmap(Bitmap sendBitmap) {
		LogUtil.v("chatimg", "setSendBitmap" + sendBitmap);
		/** 如果没有就创建一个文件路径,这个是第一次进入这个 */
		if (voiceFilePath == null || !voiceFilePath.startsWith("chatEntityImg_")) {
			// The key is "chatEntityImg_" plus the current millis. Getters then load from the
			// cache or file under this key, and it is also the name passed to saveBmpToPng.
			voiceFilePath = "chatEntityImg_" + System.currentTimeMillis();
			LogUtil.d("chatimg", "setSendBitmap -- voiceFilePath="+voiceFilePath);
			
			/**存到一级缓存*/
			Bitmap bitmapInCache = BitmapCache.getInstance().get(voiceFilePath);
			if (bitmapInCache == null) {
				BitmapCache.getInstance().put(voiceFilePath, sendBitmap);
				/**保存到文件中*/
				if (sendBitmap != null) {
					Utills.saveBmpToPng(MyApplication.instance, sendBitmap, voiceFilePath);
				}
				LogUtil.d("chatimg", "setSendBitmap --3");
			}
		}
	}

	/**
	 * @return the isImag
	 */
	public boolean isImag() {
		return isImag;
	}

	/**
	 * @param isImag
	 *            the isImag to set
	 */
	public void setImag(boolean isImag) {
		this.isImag = isImag;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		LogUtil.i("netImg2", "thumbImgurl = " + url);
		// An empty url is ignored, so the previous url and thumbImgUrl stay.
		if (TextUtils.isEmpty(url) == false) {
			this.url = url;
			try {
				// optString gives "" when "thumb" is absent. If parsing fails, url is still stored
				// but thumbImgUrl keeps its old value.
				thumbImgUrl = new JSONObject(url).optString("thumb");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the touxiangurl
	 */
	public String getTouxiangurl() {
		return touxiangurl;
	}

	/**
	 * @param touxiangurl
	 *            the touxiangurl to set
	 */
	public void setTouxiangurl(String touxiangurl) {
		this.touxiangurl = touxiangurl;
	}

	/**
	 * @return the session
	 */
	public String getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * @return the isVoice
	 */
	public boolean isVoice() {
		return isVoice;
	}

	/**
	 * @param isVoice
	 *            the isVoice to set
	 */
	public void setVoice(boolean isVoice) {
		this.isVoice = isVoice;
	}

	/**
	 * @return the voiceFilePath
	 */
	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	/**
	 * @param voiceFilePath
	 *            the voiceFilePath to set
	 */
	public void setVoiceFilePath(String voiceFilePath) {
		this.voiceFilePath = voiceFilePath;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the isDownLoadSuccess
	 */
	public boolean isDownLoadSuccess() {
		return isDownLoadSuccess;
	}

	/**
	 * @param isDownLoadSuccess
	 *            the isDownLoadSuccess to set
	 */
	public void setDownLoadSuccess(boolean isDownLoadSuccess) {
		this.isDownLoadSuccess = isDownLoadSuccess;
	}

	/**
	 * @return the voiceTime
	 */
	public int getVoiceTime() {
		return voiceTime;
	}

	/**
	 * @param voiceTime
	 *            the voiceTime to set
	 */
	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	/**
	 * @return the bigImagUrl
	 */
	public String getBigImagUrl() {
		return bigImagUrl;
	}

	/**
	 * @param bigImagUrl
	 *            the bigImagUrl to set
	 */
	public void setBigImagUrl(String bigImagUrl) {
		this.bigImagUrl = bigImagUrl;
	}

	/**
	 * @return the groupId
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position
	 *            the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * @param step
	 *            the step to set
	 */
	public void setStep(int step) {
		this.step = step;
	}
	
	/**
	 * @return the step
	 */
	public int getStep() {
		return step;
	}

	public void setTimestamp(long timestamp) {
		// Zero is ignored, so the local creation time stays as the default.
		if (timestamp != 0)
			this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getThumbImgUrl(){
		return thumbImgUrl;
	}
	
}
