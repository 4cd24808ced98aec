/*
 * Sina Weibo integration for SSO login, logout, and text or image sharing. The constructor creates
 * and registers an IWeiboAPI and loads the stored token into a static field. Login uses SsoHandler
 * when the installed Weibo app supports the SDK API; otherwise it reports an error at once. The
 * SSO result reaches AuthDialogListener only when the host activity forwards onActivityResult. The
 * listener stores a valid token through AccessTokenKeeper and reports the outcome. Sends build a
 * WeiboMultiMessage, and every failure, including share failures, is reported to the callback as
 * MegType.LOGIN.
 */
package com.dorlavo.share.control.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.dorlavo.share.config.Config;
import com.dorlavo.share.config.MegType;
import com.dorlavo.share.config.ShareType;
import com.dorlavo.share.control.ShareCallBack;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SinaHelper{
	/**
	 * Comma-separated permission list passed to Weibo.getInstance along with the consumer key and
	 * redirect URL.
	 */
	public static final String SCOPE = "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog";
	/**
	 * Static and shared by all helpers; the constructor, isLogin, the auth listener and
	 * cancleLogin each overwrite it.
	 */
	public static Oauth2AccessToken accessToken ;
	/**
	 * Field initializers run before the constructor body, so mWeibo exists before Login can use
	 * it.
	 */
	private Weibo mWeibo = Weibo.getInstance(Config.CONSUMER_KEY,Config.REDIRECT_URL, SCOPE);
	
	private  Context iContext;
	private  ShareCallBack iShareBack;
	private SsoHandler  mSsoHandler;

	    // IWeiboAPI 的实例
	    IWeiboAPI weiboAPI = null;
	public SinaHelper(Context iContext,ShareCallBack iShareCallBack){
		// The API must be created here before registerApp and isSupportApi, both of which call it.
		weiboAPI=WeiboSDK.createWeiboAPI(iContext, Config.CONSUMER_KEY);
		this.iContext=iContext;
		accessToken= AccessTokenKeeper.readAccessToken(iContext);
		iShareBack=iShareCallBack;
		weiboAPI.registerApp();
	}
	public void Login(){
		Log.e("face", "sinaHelper login ");
        AuthDialogListener iAuthDialogListener=new AuthDialogListener() ;
        // Passes null as the error; onError checks support again and, finding none, shows the
        // install message without reading the error.
        if(!isSupportApi()){
        	iAuthDialogListener.onError(null);
        }else{
        	// Kept in a field so onActivityResult can forward the SSO result to the same handler.
        	mSsoHandler = new SsoHandler((Activity)iContext, mWeibo);    
        	Log.e("face", "新浪微博登录时 获取本应用程序 的包名"+ iContext.getPackageName().toString() );
            mSsoHandler.authorize(iAuthDialogListener,iContext.getPackageName().toString());
        }
    }
	/**
	 * 判断用户是否登入了
	 * @return
	 */
	public boolean isLogin(){
		// Reads the token from storage on each call, so a token saved or cleared elsewhere is seen
		// here.
		accessToken= AccessTokenKeeper.readAccessToken(iContext);
		if(accessToken!=null&&accessToken.isSessionValid()) { 
			return true;
		}
		return false;
	}
	/**
	 * 新浪微博注销方法
	 * @param iContext
	 */
	public void cancleLogin(Context iContext){
		// 清空cookie，这一步很重要
        CookieSyncManager.createInstance(iContext);
        // createInstance must come before getInstance, or the sync manager is not yet set up.
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeAllCookie();
        // 清空sharedprefence中保存的access_token信息
        AccessTokenKeeper.clear(iContext);
        // Clears the in-memory copy as well, so isLogin and other readers of the static token stop
        // seeing the old session.
        accessToken=null;
	}
	class AuthDialogListener implements WeiboAuthListener {  
        @Override  
        public void onComplete(Bundle values) {  
        	/*设置访问权限*/
            String token = values.getString("access_token");  
            String expires_in = values.getString("expires_in");
            Log.e("face ","AuthDialogListener onComplete  expires_in"+expires_in);
            try{
            	// If construction throws, the exception is swallowed and accessToken keeps its
            	// earlier value, which the validity check below then tests.
            	accessToken = new Oauth2AccessToken(token, expires_in);
            } catch (Exception e2) {
            	
			}
            
            // Only a valid session is stored and reported as complete; an invalid one is reported
            // as an error.
            if (accessToken.isSessionValid()) {  
                new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(accessToken.getExpiresTime()));  
                try { 
                    // A missing class is only logged; the token is still stored and success is
                    // still reported.
                    Class.forName("com.weibo.sdk.android.api.WeiboAPI"); 
                } catch (Exception e){ 
                    System.err.println("com.weibo.sdk.android.api.WeiboAPI not found"+e.toString()); 
                } 
                /*把access_token存储到sharedPreferences*/
                AccessTokenKeeper.keepAccessToken(iContext, accessToken);  
                iShareBack.OnComplete(ShareType.SINAWEIBO, MegType.LOGIN);
            } else {
                iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
            }  
        }

        @Override  
        public void onError(WeiboDialogError e) {
        	// Support is checked again so that an unsupported app gets an install prompt rather
        	// than a message from the error object.
        	if(!isSupportApi()){
        		System.err.println("当前微博版本不支持SDK分享");
        		Toast.makeText(iContext,"请安装最新版本的新浪微博", Toast.LENGTH_LONG).show();
        		iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
        	}else{
        		Toast.makeText(iContext,  "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();  
        		Log.e("face ","Auth error : " + e.getMessage() );
        		iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
        	}
        }

        @Override  
        public void onCancel() {
        	System.err.println("取消绑定");
        	iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
        }

		@Override
		public void onWeiboException(WeiboException arg0) {
            Toast.makeText(iContext,"登录异常 : " + arg0.getMessage(), Toast.LENGTH_LONG).show(); 
            iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
		}
    }  
	/**
	 * Text-only share: reqMultiMsg gets hasText true, hasImage false and a null bitmap, so no
	 * image object is attached.
	 */
	public void Send_Text_Message(String iMessage_Text){
	    if (!isSupportApi()) {
		iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
	    }else{
	    	reqMultiMsg(true, false, iMessage_Text, null);
	    }
	 }
	public void send_Imag_Url_Message(String status,String imageUrl){
		
	}
	/**
	 * Shares text together with the image decoded from the file at the given path.
	 */
	public void send_Imag_Message(String iMessage_Text,String path){
	    if (!isSupportApi()){
		 iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
		}else{
			// decodeFile returns null when the file cannot be decoded, and that is reported as an
			// error.
			Bitmap bmp = BitmapFactory.decodeFile(path);
			if (bmp == null) {
				iShareBack.OnError(ShareType.SINAWEIBO, MegType.LOGIN);
				return;
			}
	    	reqMultiMsg(true, true,iMessage_Text,bmp);
	    }
	}
	/**
	 * The two flags decide which parts go into the message. For example, Send_Text_Message sets
	 * only textObject, while send_Imag_Message sets both textObject and imageObject.
	 */
	private void reqMultiMsg(boolean hasText, boolean hasImage,String text,Bitmap bitmap) {

	    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息

	    if (hasText) {
		weiboMessage.textObject = getTextObj(text);
	    }

	    if (hasImage) {
		weiboMessage.imageObject =getImageObj(bitmap);
	    }

	    SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
	    // The current time in milliseconds, written as a decimal string, serves as the request's
	    // transaction id.
	    req.transaction = String.valueOf(System.currentTimeMillis());
	    req.multiMessage = weiboMessage;
	    // The context must be an Activity for the send.
	    weiboAPI.sendRequest((Activity)iContext, req);
	}
    private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
    }
    /* ImageObject */
    private ImageObject getImageObj(Bitmap bitmap) {
	ImageObject imageObject = new ImageObject();
	imageObject.setImageObject(bitmap);
	return imageObject;
    }

    /**
     * Must be called from the host activity's onActivityResult; it does nothing until Login has
     * created an SsoHandler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	  }
	public IWeiboAPI getWeiboAPI() {
	    return weiboAPI;
	}
	public void setWeiboAPI(IWeiboAPI weiboAPI) {
	    this.weiboAPI = weiboAPI;
	}
	public boolean isSupportApi(){
		// Asks the installed Weibo app whether it supports the SDK API; login and both send
		// methods are gated on this.
		return weiboAPI.isWeiboAppSupportAPI();
	}
}
