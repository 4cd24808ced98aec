/*
 * Plays a short bundled notification sound at 0.1 volume unless the device's audio is silenced.
 * One MediaPlayer is kept in a static field: the first call builds and prepares it from the raw
 * resource and starts it, and later calls only call start() on that same player.
 */
package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dorlavo.beautifulcloud.R;
import com.dorlavo.beautifulcloud.utils.AndroidUtils;

import java.io.IOException;

/**
 * 提示音播放类
 */
public class PlayTip
{
	public static MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.1f;
	public static boolean playBeep = true;
	public static void initBeepSoundAndPlay(Context mContext)
	{
		playBeep = !AndroidUtils.isAudioSilent(mContext);
		if (playBeep)
		{
			if (mediaPlayer == null)
			{
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.sanxingkoushao);
				try
				{
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
					file.close();
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.prepare();
					if (playBeep && mediaPlayer != null) 
						 mediaPlayer.start();
				} catch (IOException e)
				{
					// On a load failure the player is released and cleared, so the next call
					// builds it again.
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
			else{
				mediaPlayer.start();
			}
		}
	}
}
