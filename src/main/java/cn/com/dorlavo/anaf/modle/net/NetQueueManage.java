/*
 * Sends requests one at a time on a background thread and delivers each response to its listener
 * through a Handler. When the network is available, pushRequest appends a Session to a FIFO queue,
 * shows a loading dialog and wakes the thread. The thread polls the next Session, calls the
 * injected net connector, and posts the Session holding either the response or the exception class
 * name. The Handler calls the listener and closes the dialog if the finished request is the one
 * the dialog tracks. The queue, the isWaiting flag and this object's monitor are shared between
 * callers and the worker.
 */
package cn.com.dorlavo.anaf.modle.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import cn.com.dorlavo.anaf.control.IResponseListener;
import cn.com.dorlavo.anaf.manage.PageManage;
import cn.com.dorlavo.anaf.modle.bean.MyBean;
import cn.com.dorlavo.anaf.modle.inject.SuperInjectFactory;
import cn.com.dorlavo.anaf.util.DialogUtils;
import cn.com.dorlavo.anaf.util.LogUtil;
import cn.com.dorlavo.anaf.view.BasePage;

import java.util.LinkedList;

/**
 * 利用线程和消息机制。从队列中取发送节点。发送json数据
 */
public class NetQueueManage {

	private static NetQueueManage instance;

	private boolean isWaiting = false;
	private boolean toRun = true;
	private LinkedList<Session> requestQueue;
	private NetThread netThread;
	
	/**
	 * The request whose response closes the loading dialog; null when no dialog is tracked or
	 * after the user cancels it.
	 */
	private MyBean cancelLoadingResquest;

	private NetQueueManage() {
		requestQueue = new LinkedList<Session>();
		netThread = new NetThread();
		netThread.start();
	}

	public static NetQueueManage getInstance() {
		if (instance == null) {
			instance = new NetQueueManage();
		}
		return instance;
	}

	/**显示加载框，同一时间只显示一个，记录其对应的请求。
	 * @param request
	 */
	private void showLoading(MyBean request){
		
		// Absent flags default to showing a dialog that the user can dismiss.
		if(request.getBoolean("_@isShowLoading", true)){
			// A dialog opens only when none is tracked; otherwise the open one stays and tracking
			// moves to this newer request, so the dialog closes when the newest such request
			// completes.
			if (cancelLoadingResquest==null) {
				
				Activity parent = PageManage.getCurrentPage().getParent();
				if (parent==null) {
					parent = PageManage.getCurrentPage();
				}else{
					LogUtil.i("newnet", "showLoading用外层activity"+parent.getClass().getSimpleName());
				}
				
				DialogUtils.showLoading(parent, request.getString("_@info","加载中…"), request.getBoolean("_@canDismiss",true), new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						// Cancelling marks the request and drops tracking, so its later response
						// no longer closes any dialog.
						request.putBoolean("_@isCansel", true);
						cancelLoadingResquest = null;
						
					}
				});
			}
			cancelLoadingResquest = request;
		}
	}
	
	public void pushRequest(MyBean request, IResponseListener listener) {
		
		// Without network nothing is queued, and the listener gets a null response with the
		// message passed in the exception-name argument.
		if (NetUtil.isNetworkAvailable(BasePage.getApplication_())) {
			Session req = new Session(BasePage.getApplication_(), request, listener);
			// Queue access is guarded by the same monitor the worker polls and waits on.
			synchronized (this) { requestQueue.offer(req); }
			showLoading(req.request);//加载中。。。
			synchronized (this) {

				if (isWaiting) {
					this.notifyAll();
					LogUtil.i("net", "数据线程被唤醒");
				}
			}
		}else{
			if(listener!=null){
				listener.onResponse(null, "无法访问网络！");
			}
		}
	}

	private class Session {

		String pageDataKey = "";
		MyBean request;
		IResponseListener listener;
		String response;
		String exceptionClassName;

		public Session(Context page, MyBean request, IResponseListener listener) {

			this.pageDataKey = page.getClass().getName();
			this.request = request;
			this.listener = listener;
		}
	}

	private class NetThread extends Thread {
		@Override
		public void run() {
			while (toRun) {
				if (requestQueue.size() > 0) {
					Session session;
					// The queue is shared with the threads that push requests.
					synchronized (NetQueueManage.this) { session = requestQueue.poll(); }
					try {
						
						// Either the response or the exception class name is stored on the Session
						// for the listener.
						String responseJson = SuperInjectFactory.lookupNetConnector().openUrl(session.request);
						session.response = responseJson;
					} catch (Exception e) {
						e.printStackTrace();
						session.exceptionClassName = e.getClass().getName();
					}

					Message msg = new Message();
					msg.obj = session;
					handler.sendMessage(msg);
				} else {
					synchronized (NetQueueManage.this) {
						LogUtil.i("net", "数据线程睡觉");
						isWaiting = true;
						try {
							// Emptiness is rechecked under the monitor so that a request offered
							// after the size check is not missed.
							if (requestQueue.isEmpty()) NetQueueManage.this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
							netThread.interrupt();
							netThread = null;
							netThread = new NetThread();
							netThread.start();
						}
						isWaiting = false;
					}
				}
			}
		}

		/**
		 * Built together with the thread object on the thread that first calls getInstance, so
		 * listeners and dialog closing run on that thread's Looper.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Session session = (Session) msg.obj;
				if (session.listener != null) {
					session.listener.onResponse(session.response, session.exceptionClassName);
				}
				
				// Identity comparison: only the tracked request object closes the dialog.
				if (session.request == cancelLoadingResquest) {
					DialogUtils.closeLoading();
					cancelLoadingResquest = null;
				}
			}
		};
	}
}
