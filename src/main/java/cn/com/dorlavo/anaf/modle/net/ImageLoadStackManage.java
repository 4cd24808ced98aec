/*
 * Loads bitmaps by URL on one background thread and hands them to callers through loadListener
 * callbacks or straight into ImageViews. Every entry point first checks BitmapCache. On a miss,
 * loadBitmapAndZoom pushes a LoadTask onto a stack and wakes the worker. The worker pops the
 * newest task, tries a file named by the URL's MD5, and otherwise downloads, decodes (optionally
 * downsampled) and saves the image to that file. The result is posted through a Handler, which
 * puts it in BitmapCache and calls the task's listener. The stack, the isWaiting flag and this
 * object's monitor are shared between callers and the worker.
 */
package cn.com.dorlavo.anaf.modle.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.dorlavo.anaf.control.FrameWorkInit;
import cn.com.dorlavo.anaf.download.GetHttpClient;
import cn.com.dorlavo.anaf.download.Utills;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;
import cn.com.dorlavo.anaf.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.apache.http.client.ClientProtocolException;

/**
 * 外界通过设置要加载的无片路径，视图参考。调用管理这从队列取图片，利用线程加载图片。
 * 并设置到参考上。或 通过 监听得到加在的图片
 * 
 * 通过改变 isZoom 确定是否对图进行压缩。
 */
public class ImageLoadStackManage {
	
	private static ImageLoadStackManage instance;
	/**
	 * Set by the worker while it holds the monitor just before waiting; producers call notifyAll
	 * only when it is true.
	 */
	private boolean isWaiting = false;
	private boolean toRun = true;
	/**
	 * Pending tasks; popping from a stack means the most recently requested image is loaded first.
	 */
	private Stack<LoadTask> taskStack;
	private LoadThread loadThread;
	/**
	 * When false, LoadTask keeps its width and height at -1, so every image is decoded at full
	 * size.
	 */
	public boolean isZoom = true;// 判断是否根据视图压缩图片。

	private ImageLoadStackManage() {
		taskStack = new Stack<LoadTask>();
		loadThread = new LoadThread();
		loadThread.start();
	}

	/**
	 * Creating the instance also starts the worker and builds its Handler, so the thread that
	 * first calls this needs a Looper for callbacks to be delivered.
	 */
	public static ImageLoadStackManage getInstance() {
		if (instance == null) {
			instance = new ImageLoadStackManage();
		}
		return instance;
	}

	/**
	 * 加载网络图片
	 * @param url 图片下载地址。
	 * @param imageView 图片的使用者。
	 * @param index 下标。若存在使用（ imageView.setTag(index);==imageView）的方法不受别处影响
	 */
	public void loadImage(String url, ImageView imageView, final int index) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		} else {
			// The tag records the position this view now shows; the callback compares it with
			// index so a reused view does not take an image requested for an older position.
			imageView.setTag(index);
		}
			
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			imageView.setImageBitmap(bit);
		} else {
			
			// Width and height of -1 turn downsampling off.
			loadBitmapAndZoom(url, new loadListener(imageView.toString()) {
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					// The image is applied when index is negative, the view has no tag, or the tag
					// still equals index; for example, a view tagged 5 and later reused with tag 9
					// ignores the late bitmap for 5.
					if (index<0||imageView.getTag()==null||index==(Integer) imageView.getTag()) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}, -1, -1);
		}
	}

	/**删除正在下载的图片
	 * @param key
	 * @return
	 */
	public boolean removeTask(String key) {
		// The probe task carries only a URL and Stack.remove calls its equals on each element, so
		// this removes the first pending task whose URL equals key.
		boolean succee = taskStack.remove(new LoadTask(key));
		LogUtil.i("netImg1", "移除下载 ： " + succee + "  " + key);
		return succee;
	}

	/**移除所有下载任务
	 * 
	 */
	public void removeAll() {
		// Only pending tasks are dropped; a task the worker has already popped still finishes and
		// calls its listener.
		taskStack.clear();
		LogUtil.i("netImg1", "移除全部 ： ");
	}

	/**
	 * 加载网络图片 并根据视图大小 按比例压缩图片
	 * 
	 * @param url 图片下载地址。
	 * @param imageView 图片的使用者。
	 */
	public void loadImageAndZoom(String url, ImageView imageView, int index) {
		// Unlike loadImage, this does not set the view's tag, so the staleness check in the
		// callback depends on a tag set by the caller.
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			imageView.setImageBitmap(bit);
		} else {
			loadBitmapAndZoom(url, new loadListener(imageView.toString()) {
				@Override
				public void onLoadSuccee(String url, Bitmap bitmap) {
					if (index<0||imageView.getTag()==null||index==(Integer) imageView.getTag()) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}, imageView.getWidth(), imageView.getHeight());
		}
	}

	/**
	 * 加载图片，以回调方式通知加载成功
	 * 
	 * @param url 图片地址
	 * @param loadListener 下载回调监听
	 */
	public void loadBitmap(String url, loadListener loadListener) {
		loadBitmapAndZoom(url, loadListener, -1, -1);
	}

	/**
	 * 加载图片，并根据视图大小压缩，已回调的方式通知加载成功
	 * 
	 * @param url 图片地址
	 * @param loadListener 下载回调监听
	 * @param minW 最小宽
	 * @param minH 最小长
	 */
	public void loadBitmapAndZoom(String url, loadListener loadListener, int minW, int minH) {
		if (TextUtils.isEmpty(url) || loadListener == null) {
			return;
		}
		// On a cache hit the listener runs at once on the caller's thread; on a miss it runs later
		// through the worker's Handler.
		Bitmap bit = BitmapCache.getInstance().get(url);
		if (bit != null) {
			loadListener.onLoadSuccee(url, bit);
		} else {
			LoadTask loadTask = new LoadTask(url, loadListener, minW, minH);
			// The task is pushed before taking the monitor; the worker rechecks emptiness under
			// that monitor before waiting, so it either sees this task or is already waiting and
			// receives the notifyAll below.
			taskStack.push(loadTask);
			synchronized (this) {

				LogUtil.i("netImg1", "图片线程被唤醒isWaiting = " + isWaiting);
				if (isWaiting) {
					LogUtil.i("netImg1", "图片线程被唤醒");
					this.notifyAll();
				}
			}

		}
	}

	/**
	 * Carries one request to the worker and, after loading, the decoded bitmap back to the
	 * Handler.
	 */
	private class LoadTask {
		String url;
		loadListener listener;
		Bitmap bitmap;

		int minW = -1;
		int minH = -1;

		/**
		 * Probe constructor used by removeTask; its listener stays null.
		 */
		public LoadTask(String url) {
			this.url = url;
		}

		public LoadTask(String url, loadListener listener, int minW, int minH) {
			this.url = url;
			this.listener = listener;
			if (isZoom) {
				this.minH = minH;
				this.minW = minW;
			}
		}

		@Override
		public String toString() {
			return url;
		}

		@Override
		public boolean equals(Object o) {
			// Tasks are equal when their URLs match, or when this task has a listener equal to the
			// other's; loadListener compares identification strings, so listeners built from the
			// same ImageView string match.
			if (this.toString().equals(o.toString()) || (listener != null && listener.equals(((LoadTask) o).listener))) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static void cleanRAM() {
	}

	private class LoadThread extends Thread {

		@Override
		public void run() {
			while (toRun) {
				if (taskStack.size() > 0) {
					LoadTask load = taskStack.pop();
					LogUtil.i("netImg1", "开始加载 ： " + load.toString());
					String imageUrl = load.url;
					// The cache is checked again because an earlier task for the same URL may have
					// filled it while this one waited.
					Bitmap bitmap = BitmapCache.getInstance().get(imageUrl);
					
					if (bitmap != null) {
						load.bitmap = bitmap;
						LogUtil.d("netImg1", "缓存加载完 ：bitmap =  " + bitmap);
					}else{
						InputStream input = null;
						InputStream netInput = null;
						if (StringUtils.areNotEmpty(imageUrl)) {
							// The MD5 of the URL names the file-cache entry, the same name
							// getFilePath builds.
							String fileName = Md5Utill.makeMd5Sum(imageUrl);
							try {
								input = Utills.getBmpFromFile(fileName);// 若缓存文件存在获取文件。
								if (input == null) {
									LogUtil.v("netImg1", "网络加载 ：load.minW = "+load.minW);
									BitmapFactory.Options opt = new BitmapFactory.Options();
									// Downsampling needs the image's width first, so the URL is
									// fetched once only to read bounds, then fetched again below
									// for the real decode.
									if (load.minW>0) {
										
										netInput = GetHttpClient.doGet4stream(imageUrl);
										opt.inJustDecodeBounds = true;
										BitmapFactory.decodeStream(netInput, null, opt);
										if (opt.outWidth>load.minW) {
											// Sample size is the width ratio rounded to nearest:
											// an image 1000 px wide with minW 300 gives 1000/300 +
											// 0.5 = 3.83, truncated to 3; an image no wider than
											// minW keeps the default of 1.
											opt.inSampleSize = (int) ((float)opt.outWidth/(float)load.minW+0.5);
										}
										LogUtil.e("netImg1", "net_w = "+opt.outWidth+" load.minw = "+load.minW+" opt.size = "+opt.inSampleSize);
										opt.inJustDecodeBounds = false;
									}
									input =  GetHttpClient.doGet4stream(imageUrl);
									// RGB_565 stores 2 bytes per pixel instead of 4 and has no
									// alpha channel.
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable = true;
									opt.inInputShareable = true;

									bitmap = BitmapFactory.decodeStream(input, null, opt);
									LogUtil.v("netImg1", "网络加载完 ： bitmap = " + bitmap);
									load.bitmap = bitmap;
									// The possibly downsampled bitmap is what gets saved, so later
									// loads from the file, which apply no sampling, get the
									// smaller image.
									boolean saved = Utills.saveBmpToPng(null, bitmap, fileName);

									LogUtil.v("netImg1", "缓存到文件 ： saved = " + saved);
								} else {
									LogUtil.d("netImg1", "文件加载：" + FrameWorkInit.imgPath + fileName);
									BitmapFactory.Options opt = new BitmapFactory.Options();
									opt.inPreferredConfig = Bitmap.Config.RGB_565;
									opt.inPurgeable = true;
									opt.inInputShareable = true;
									bitmap = BitmapFactory.decodeStream(input, null, opt);
									load.bitmap = bitmap;
									LogUtil.v("netImg1", "文件加载完成：bitmap = " + bitmap);
								}
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								// Each close has its own try, so an exception from one stream,
								// including one that was never opened, does not skip closing the
								// other.
								try {
									input.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
								try {
									netInput.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}
					LogUtil.w("netImg1", "加载结束 ：load.bitmap = " + load.bitmap);
					// The task is posted even when loading failed; the Handler skips it, so a
					// failed load never calls its listener.
					Message msg = new Message();
					msg.obj = load;
					handler.sendMessage(msg);
					System.gc();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					synchronized (ImageLoadStackManage.this) {
						LogUtil.i("netImg1", "图片线程睡觉");
						isWaiting = true;
						try {
							// Emptiness is rechecked under the monitor so that a task pushed after
							// the size check above is not missed.
							if (taskStack.isEmpty()) {
								ImageLoadStackManage.this.wait();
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
		 * Built together with the thread object, so it runs on the Looper of the thread that
		 * constructed it; caching and the listener call happen there.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				LoadTask load = (LoadTask) msg.obj;
				if (load.bitmap != null) {
					BitmapCache.getInstance().put(load.url, load.bitmap);
					load.listener.onLoadSuccee(load.url, load.bitmap);
				}
			}
		};
	};

	/**
	 * Callback for a finished load; an optional identification string decides equality, and a
	 * listener without one equals nothing.
	 */
	public static abstract class loadListener {

		private String uniqueIdentification;

		public loadListener() {

		}

		public loadListener(String uniqueIdentification) {
			this.uniqueIdentification = uniqueIdentification;
		}

		@Override
		public boolean equals(Object o) {
			if (TextUtils.isEmpty(uniqueIdentification) || TextUtils.isEmpty(o.toString())) {
				return false;
			} else {
				return uniqueIdentification.equals(o.toString());
			}

		}

		@Override
		public String toString() {
			return uniqueIdentification;
		}

		// 加载成功后 触发 回调
		/**
		 * @param url
		 * @param bitmap
		 */
		public abstract void onLoadSuccee(String url, Bitmap bitmap);
	}

	/**
	 * 获得加载图片的存放路径
	 * 
	 * @param imageUrl 图片地址
	 * @return 加载后存放的路径
	 */
	public String getFilePath(String imageUrl) {
		// Uses the same name the worker uses for its file cache, so this is where a loaded image
		// is stored.
		return FrameWorkInit.imgPath + Md5Utill.makeMd5Sum(imageUrl);
	}
}
