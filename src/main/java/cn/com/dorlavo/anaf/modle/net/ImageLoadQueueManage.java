/*
 * Loads images through one background thread. A memory hit in BitmapCache answers at once;
 * otherwise a LoadTask is queued, and the thread reads the image from a file named by the URL's
 * Md5Utill sum or downloads and saves it. Finished tasks go as Messages to a Handler that caches
 * the bitmap and calls the listener. The queue and isWaiting are shared under the instance lock,
 * with wait/notifyAll letting the thread idle.
 */
package cn.com.dorlavo.anaf.modle.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.download.GetHttpClient;
import cn.com.dorlavo.anaf.download.Utills;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;
import cn.com.dorlavo.anaf.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;

/**
 * 网络图片下载管理器，使用队列的方式，进行图片下载。
 * 
 * 说明：
 * 先查内存缓存，再查文件缓存，最后从网络下载，下载后的图片会保存到文件。
 * ————————————————————
 *loadImage(String url,ImageView imageView);
 *loadImageAndZoom(String url,ImageView imageView);  根据view大小缩放图片
 * 如果调用了上述方法后出现：图片错位，请检查listview是否使用了viewHolder;
 * ————————————————————
 *
 */
public final class ImageLoadQueueManage {
	/**
	 * Set under the lock just before the loader waits, so producers notify only when it may be
	 * asleep.
	 */
	private boolean isWaiting = false; //控制图片线程是否睡眠
	private boolean toRun = true;
	/**
	 * Read as each LoadTask is built; when false, bounds stay -1 and images decode at full size.
	 */
	public boolean isZoom = true;
	
	private static ImageLoadQueueManage instance;
	/**
	 * 获得本类实例
	 * 
	 * @return
	 */
	public static ImageLoadQueueManage getInstance(){
		// The first call builds the loader thread and its Handler; the no-argument Handler
		// constructor needs a Looper on the calling thread, so this first call must come from one,
		// such as the main thread.
		if(instance == null ){
			instance = new ImageLoadQueueManage();
		}
		return instance;
	}
	
	private LinkedList<LoadTask> taskQueue = new LinkedList<ImageLoadQueueManage.LoadTask>();
	private LoadThread loadThread = new LoadThread();
	private ImageLoadQueueManage(){
		loadThread.start();
	}
	
	/**
	 * minW and minH stay -1 unless isZoom was set; bitmap is filled by the loader thread.
	 */
	private class LoadTask{
		String url;
		loadListener listener;
		int minW = -1;
		int minH = -1;
		Bitmap bitmap;
		public LoadTask(String url, loadListener listener, int minW,
				int minH) {
			this.url = url;
			this.listener = listener;
			
			if(isZoom ){
				this.minH = minH;
				this.minW = minW;
			}
		}
		
		@Override
		public String toString() {
			return url;
		}
		
	}
	
	
	/**
	 * 加载图片，imageView.setImageBitmap(bitmap);
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadImage(String url,final ImageView imageView){
		if(TextUtils.isEmpty(url) || imageView == null){
			return;
		}
		
		Bitmap bit = BitmapCache.getInstance().get(url);

		if(bit != null){
			imageView.setImageBitmap(bit);
		}else{
			loadBitmapAndZoom(url,new loadListener() {
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}, -1, -1);
		}
	}

	/**
	 * 加载图片，并根据view大小缩放图片
	 * 
	 * @param url
	 * @param imageView
	 */
	public void loadImageAndZoom(String url,final ImageView imageView){
		if(TextUtils.isEmpty(url) || imageView == null){
			return;
		}
		
		Bitmap bit = BitmapCache.getInstance().get(url);

		if(bit != null){
			imageView.setImageBitmap(bit);
		}else{
			// Before layout, getWidth is 0, and only a positive minW triggers downsampling, so the
			// image then loads at full size.
			loadBitmapAndZoom(url,new loadListener() {
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
				}
			}, imageView.getWidth(), imageView.getHeight());
		}
	}
	
	
	/**
	 * 获得图片监听器
	 */
	public static interface loadListener{
		public void onLoadSuccee(String url,Bitmap bitmap);
	}
	
	/**
	 * 加载图片
	 * 
	 * @param url
	 * @param listener
	 */
	public void loadBitmap(String url,loadListener listener){
		loadBitmapAndZoom(url,listener,-1,-1);
	}
	
	
	/**
	 * 加载图片，并根据所制定的大小缩放图片
	 * @param url
	 * @param listener
	 * @param minW 指定的宽度
	 * @param minH 指定的高度
	 */
	public void loadBitmapAndZoom(String url,loadListener listener,int minW,int minH){
		// A cache hit calls the listener at once on the caller's thread; queued results arrive
		// later through the Handler.
		if(TextUtils.isEmpty(url) || listener == null){
			return;
		}
		
		Bitmap bit = BitmapCache.getInstance().get(url);

		if(bit != null){
			listener.onLoadSuccee(url,bit);
		}else{
			LoadTask loadTask = new LoadTask(url, listener,minW,minH);
			LogUtil.v("netImg","\u52a0\u5165\u4e0b\u8f7d \uff1a " + loadTask.toString());
			// Offer and the isWaiting check share the loader's lock; together with the isEmpty
			// recheck before waiting, this means a task added just before the thread sleeps is not
			// lost.
			synchronized (this){
				taskQueue.offer(loadTask);
				if(isWaiting){
					LogUtil.e("netImg", "\u56fe\u7247\u7ebf\u7a0b\u88ab\u5524\u9192");
					notifyAll();
				}
			}
		}
	}
	
	
	public static  void cleanRAM() {
	}
	
	private class LoadThread extends Thread{
		public LoadThread() {
		}
		@Override
		public void run() {
			while(toRun){
				LoadTask load;
				synchronized (ImageLoadQueueManage.this) {
					load = taskQueue.poll();
				}
				if(load != null){
					LogUtil.v("netImg","\u5f00\u59cb\u4e0b\u8f7d \uff1a " + load.toString());
					String imageUrl = load.url;
					// Checked again because an earlier task for the same URL may have cached the
					// image while this one was queued.
					Bitmap bitmap = BitmapCache.getInstance().get(imageUrl);
					InputStream input = null;
					InputStream input2 = null;
					if(bitmap != null){
						load.bitmap = bitmap;
					}else{
						//内存中没有此图片，从文件中或网络中获得
						if(StringUtils.areNotEmpty(imageUrl)){
							String fileName = Md5Utill.makeMd5Sum(imageUrl);
							try {
								input = Utills.getBmpFromFile(fileName);
								if(input != null){
									BitmapFactory.Options opt = new BitmapFactory.Options();
									
									// RGB_565 uses two bytes per pixel instead of four and drops
									// alpha.
									opt.inPreferredConfig = Bitmap.Config.RGB_565; 
									opt.inPurgeable = true;
									opt.inInputShareable = true;
									bitmap = BitmapFactory.decodeStream(input, null, opt);
									LogUtil.d("netImg", " run file url = " + imageUrl + "  bitmap = " + bitmap);
									LogUtil.v("netImg","\u8bfb\u6587\u4ef6\u5b8c\u6210 \uff1a ");
									
									load.bitmap = bitmap;
								}else{
									//文件中没有此图片
									BitmapFactory.Options opt = new BitmapFactory.Options();
									
									
									//缩放
									if(load.minW > 0){
										
										// The image is fetched once only to read its size and
										// fetched again below to decode it. Example: outWidth 1000
										// and minW 300 give (int)(3.33 + 0.5) = 3; at or below
										// minW, the sample size is left unset.
										input2 = GetHttpClient.doGet4stream(imageUrl);
										opt.inJustDecodeBounds = true;
										BitmapFactory.decodeStream(input2, null, opt);
										if(opt.outWidth > load.minW){
											opt.inSampleSize = (int)((float)opt.outWidth / (float)load.minW + 0.5);  
										}
										LogUtil.e("netImg","net_w = " + opt.outWidth + " load.minw = " + load.minW + " opt.size = " + opt.inSampleSize );

										opt.inJustDecodeBounds = false;
									}
									
									
									input = GetHttpClient.doGet4stream(imageUrl);
									opt.inPreferredConfig = Bitmap.Config.RGB_565; 
									opt.inPurgeable = true;
									opt.inInputShareable = true;
									bitmap = BitmapFactory.decodeStream(input, null, opt);
									// The decoded, possibly downsampled bitmap is what gets saved,
									// so later file loads return the reduced size.
									boolean b = Utills.saveBmpToPng(null, bitmap, fileName);
									
									LogUtil.v("netImg","\u4e0b\u8f7d\u5b8c\u6210 \uff1a " + b);
									load.bitmap = bitmap;
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}finally{
								try {
									input.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									input2.close();
									LogUtil.e("netImg", "\u5173\u95ed\u8f93\u5165\u6d41");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Posted even on failure; the Handler drops tasks without a bitmap, so no
					// listener hears of errors.
					Message msg = new Message();
					msg.obj = load;
					handler.sendMessage(msg);
					
				}else{
					synchronized (ImageLoadQueueManage.this) {
						LogUtil.e("netImg", "\u56fe\u7247\u7ebf\u7a0b\u7761\u89c9");
						isWaiting = true;
						try {
							if(taskQueue.isEmpty()){
								ImageLoadQueueManage.this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							loadThread.interrupt();
							loadThread = null;
							loadThread = new LoadThread();
							loadThread.start();
						}
						isWaiting = false;
					}
				}
			}
		}
		
		/**
		 * Created by the no-argument constructor while the manager is built, so listeners run on
		 * that thread's Looper.
		 */
		private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				LoadTask load = (LoadTask) msg.obj;
				if(load.bitmap != null){
					
					LogUtil.v("netImg","\u8fd4\u56de\uff1a " + load.url);
					BitmapCache.getInstance().put(load.url, load.bitmap);
					load.listener.onLoadSuccee(load.url, load.bitmap);
				}
			}
		};
	}
	
	
	
}
