/*
 * Downloads voice files over HTTP on one background thread and hands the saved file path back
 * through a listener. Either loadFile overload enqueues a task under the instance's lock. The
 * worker thread polls each task, names the file by the MD5 of its URL and streams the response
 * into external storage through write2SDFromInput. It then posts the task to a Handler, whose
 * handleMessage calls the listener. Callers and the worker share the queue and the isWaiting flag,
 * both guarded by the instance monitor, and the worker waits on that monitor while the queue is
 * empty.
 */
package com.dorlavo.beautifulcloud.business;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.util.Md5Utill;
import cn.com.dorlavo.anaf.util.StringUtils;

import com.dorlavo.beautifulcloud.view.beautyCloud.ChatEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

import org.apache.http.client.ClientProtocolException;

public final class VoiceLoadQueueManage {
	private static VoiceLoadQueueManage instance;

	/**
	 * The first call creates the instance and starts the worker thread, so the result Handler is
	 * also created on that calling thread.
	 */
	public static VoiceLoadQueueManage getInstance() {
		if (instance == null) {
			instance = new VoiceLoadQueueManage();
		}
		return instance;
	}

	private VoiceLoadQueueManage() {
		loadThread.start();
	}

	private boolean isWaiting = false;
	private boolean toRun = true;
	private LinkedList<LoadTask> taskQueue = new LinkedList<LoadTask>();
	private LoadThread loadThread = new LoadThread();

	/**
	 * [下载语音文件]
	 * 
	 * @param entity
	 * @param l
	 */
	public void loadFile(ChatEntity entity, loadListener l) {
		// An entity without a URL is ignored, so no listener callback ever follows for it.
		if (!TextUtils.isEmpty(entity.getUrl())) {
			loadFile(entity.getUrl(), l);
		}
	}

	/**
	 * [下载语音文件]
	 * 
	 * @param url
	 * @param l
	 */
	public void loadFile(String url, loadListener l) {
		if (TextUtils.isEmpty(url) || l == null) {
			return;
		}
		LoadTask loadTask = new LoadTask(url, l);
		LogUtil.v("netFile", "加入下载 ： " + loadTask.toString());
		// LoadTask equality compares only URLs, so a second request for a URL still in the queue
		// is dropped and its listener is never called; a URL the worker has already polled can be
		// queued again.
		synchronized (this) {
			if (!taskQueue.contains(loadTask)) {
				taskQueue.offer(loadTask);
			}
			// notifyAll is sent only when the worker has marked itself waiting; otherwise the
			// running loop picks the task up on its next pass.
			if (isWaiting) {
				LogUtil.e("netFile", "线程被唤醒");
				this.notifyAll();
			}
		}
	}

	private class LoadThread extends Thread {
		@Override
		public void run() {
			while (true) {
				if (!toRun)
					return;
				if (taskQueue.size() > 0) {
					LoadTask loadTask;
					synchronized (VoiceLoadQueueManage.this) {
						loadTask = taskQueue.poll();
					}
					File readFile = null;
					InputStream input = null;
					if (StringUtils.areNotEmpty(loadTask.url)) {
						// The same URL always maps to the same name, so a repeated download
						// overwrites "beauty/.voice/from/<md5>.arm" under external storage.
						String fileName = Md5Utill.makeMd5Sum(loadTask.url);
						try {
							URL url = new URL(loadTask.url);
							HttpURLConnection urlc = (HttpURLConnection) url
									.openConnection();
							input = urlc.getInputStream();
							readFile = write2SDFromInput(
									"beauty/.voice/from", fileName+ ".arm",
									input);
							// filePath stays null when writing fails, and the handler then skips
							// the callback.
							if (readFile != null) {
								loadTask.filePath = readFile.getAbsolutePath();
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								input.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// A message is posted for every polled task, whether the download worked or
					// not.
					Message msg = new Message();
					msg.obj = loadTask;
					handler.sendMessage(msg);
				} else {
					synchronized (VoiceLoadQueueManage.this) {
						LogUtil.e("netV", "图片线程睡觉");
						isWaiting = true;
						try {
							// The queue is checked again inside the lock so that a task offered
							// after the size check is not missed, because loadFile needs this same
							// monitor before it can call notifyAll.
							if (taskQueue.isEmpty()) {
								VoiceLoadQueueManage.this.wait();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							// 被中断时换一个新的下载线程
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
		 * A Handler built with no arguments binds to the looper of the thread that constructs this
		 * LoadThread, so handleMessage runs there and not on the worker.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadTask task = (LoadTask) msg.obj;
				if (task.filePath != null) {
					LogUtil.v("netV", "返回： " + task.filePath);
					task.listener.onLoadSuccee(task.filePath);
				}
			};
		};
	}

	private class LoadTask {
		String url;
		loadListener listener;
		String filePath;

		public LoadTask(String url, loadListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public String toString() {
			return this.url;
		}

		@Override
		public boolean equals(Object o) {
			// Equality rests on the URL alone; the listener and filePath play no part.
			return this.toString().equals(o.toString());
		}

	}

	public interface loadListener {
		public void onLoadSuccee(String path);
	}

	/**
	 * 写到sd卡
	 * 
	 * @param inputstream
	 *            输入流
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream inputstream) {
		File file = null;
		OutputStream output = null;
		try {
			String storageDirectory = Environment
					.getExternalStorageDirectory()
					+ "/"
					+ path
					+ "/";
			File directory = new File(storageDirectory);
			if (!directory.exists()) {
				directory.mkdirs();
			}
			file = new File(storageDirectory + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			while (true) {
				int temp = inputstream.read(buffer);
				if (temp == -1) {
					break;
				}
				byte temp2[] = buffer;
				// A short read, for example 1000 bytes, is copied into a 1000-byte array so the
				// unused tail of the 4096-byte buffer is not written.
				if (temp < 4 * 1024) {
					temp2 = new byte[temp];
					System.arraycopy(buffer, 0, temp2, 0, temp);
				}
				output.write(temp2);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the partly written file is deleted and null is returned.
			if (file != null) {
				file.delete();
			}
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The File is returned only when copying completed; otherwise null.
		return file;
	}

	public static void cleanRAM() {
	}

}
