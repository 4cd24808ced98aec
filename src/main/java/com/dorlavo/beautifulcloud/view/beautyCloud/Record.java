/*
 * Records microphone audio to AMR files and hands finished clips to the chat screen. The recorder
 * and the current file path live in static fields, so the static getMediaRecorder must start a
 * recording before an instance's stopRecorder can stop it. The context passed to the constructor
 * is cast to IChatSend for callbacks. urlToPath maps a voice URL to a local file named by its MD5
 * sum.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;

import cn.com.dorlavo.anaf.util.Md5Utill;

import com.dorlavo.beautifulcloud.im.resend.IChatSend;

import java.io.File;

/**
 * 录音工具类
 */
public class Record {

	public static MediaRecorder mediaRecorder;
	public static String currentRecordFile;

	private Context context;

	public Record(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 获取MediaRecoder并开始录音
	 */
	public static void getMediaRecorder(String saveDir, Handler handler) {
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		// The folder sits under external storage, e.g. saveDir "chat" gives <storage>/chat/, and
		// each clip gets a unique record_*.amr name there.
		String dir = Environment.getExternalStorageDirectory() + "/" + saveDir + "/";
		File fo = new File(dir);
		if (!fo.exists()) {
			fo.mkdirs();
		}
		currentRecordFile = null;
		try {
			currentRecordFile = File.createTempFile("record_", ".amr", fo).getAbsolutePath();
			if (currentRecordFile != null) {
				mediaRecorder.setOutputFile(currentRecordFile);
				mediaRecorder.prepare();
				mediaRecorder.start();
				if (null != mediaRecorder) {
					int tmpX = mediaRecorder.getMaxAmplitude() * 10 / 32768;
					// Message 1 is sent only after start() has succeeded.
					handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.release();
			if (currentRecordFile != null) {
				new File(currentRecordFile).delete();
				currentRecordFile = null;
			}
		}
	}

	/**
	 * 停止录音并释放资源(isCancel为true时取消发送)
	 * 
	 * @param isCancel
	 */
	public void stopRecorder(boolean isCancel) {
		// Does nothing if no recording was started, or the last start failed.
		if (currentRecordFile != null) {
			File file = new File(currentRecordFile);

			try {
				try {
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
					mediaRecorder.release();
					file.delete();
					if (!isCancel) {
						((IChatSend) context).showTip();
					}
					return;
				}
				mediaRecorder.release();
				if (isCancel) {
					// 取消录音,删除文件
					file.delete();
				} else {
					// 获取音频文件时长
					if (file.length() < 1024) {
						file.delete();
						((IChatSend) context).showTip();
					} else {
						MediaPlayer mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(currentRecordFile);
						mediaPlayer.prepare();
						int duration = mediaPlayer.getDuration();
						// The duration is raised to at least one second and passed in whole
						// seconds, e.g. 600 ms sends 1 and 2500 ms sends 2.
						if (duration < 1000) {
							duration = 1000;
						}
						mediaPlayer.release();
						((IChatSend) context).sendVoiceReq(duration / 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String urlToPath(String url) {

		String voiceDir = Environment.getExternalStorageDirectory() + "/beauty/.voice/";
		String voicePath = Md5Utill.makeMd5Sum(url);

		return voiceDir + voicePath + ".amr";
	}

}
