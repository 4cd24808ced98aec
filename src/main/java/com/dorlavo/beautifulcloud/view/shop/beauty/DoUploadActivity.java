package com.dorlavo.beautifulcloud.view.shop.beauty;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dorlavo.anaf.manage.PageManage;

import com.dorlavo.beautifulcloud.PageDataKey;
import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.view.TitleActivity;

/**
 * Shows a progress bar that a background thread advances from 0 to 100, then opens the test result
 * page.
 */
public class DoUploadActivity extends TitleActivity{

	ProgressBar progress;
	TextView tx_progress;
	Button btn_cancle;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may touch views; msg.what carries the percent.
	 */
	Handler iHandle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.setProgress(msg.what);
			tx_progress.setText(msg.what+"%");
			// Only the final message opens the result page, so it runs once per pass; not after
			// Cancel has closed this page.
			if(msg.what==100 && !isFinishing()){
				PageManage.toPage(PageDataKey.DoTestResultActivity);
			}
		}
	};
	/**
	 * 建立布局 初始化控件
	 */
	@Override
	public void init() {
		setContentView(R.layout.activity_upload);
		progress=(ProgressBar) findViewById(R.id.progress);
		tx_progress=(TextView) findViewById(R.id.tx_progress);
		btn_cancle=(Button) findViewById(R.id.btn_cancle);
		
		//模拟数据拟合
		new Thread(){
		public void run() {
			// 101 messages at 100 ms each take about 10 seconds from 0% to 100%.
			for(int i=0;i<=100;i++){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				iHandle.sendEmptyMessage(i);
			}
		};
		}.start();
		btn_cancle.setOnClickListener(this);
	}
	/**
	 * 添加监听
	 */
	@Override
	public void addAction() {
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			// the desk pops its own entry when it opens this page, so no page stack leads back
			finish();
			break;
		}
	}
	/**
	 * 任务请求
	 */
	@Override
	public void requestData() {
		
	}

}
