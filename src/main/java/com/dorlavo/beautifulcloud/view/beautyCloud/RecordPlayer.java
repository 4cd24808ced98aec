package com.dorlavo.beautifulcloud.view.beautyCloud;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.dorlavo.beautifulcloud.R;

import java.io.IOException;

/**
 * 录音播放类
 */
public class RecordPlayer {

	public static MediaPlayer mediaPlayer;

	/**
	 * The view's tag must be a ChatEntity and its background an AnimationDrawable. Any current
	 * playback is stopped first. Returns the new player, or null when nothing is playing.
	 */
	public static MediaPlayer getMediaPlayer(final ImageView imageview) {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// iv holds the view whose clip was last started; it is cleared when that playback ends,
		// is stopped or fails. A second tap on it stops the running animation, or restarts
		// playback when the caller has just set a fresh animation.
		if (iv == imageview) {// 重复点击播放按钮

			ChatEntity chatEntity = (ChatEntity) iv.getTag();
			AnimationDrawable mSpalshDrawable = (AnimationDrawable) iv.getBackground();
			if (mSpalshDrawable.isRunning()) {
				mSpalshDrawable.stop();
				if (chatEntity.isComeMsg()) {
					iv.setBackgroundResource(R.drawable.tongyong_icon_yuyin_duifang3);
				} else {
					iv.setBackgroundResource(R.drawable.tongyong_icon_yuyin_me3);
				}
				// Leaves the player null, so a stop tap returns null.
				mediaPlayer = null;
				iv = null;
			} else {
				startMedia(iv);
			}
		} else {

			if (iv != null) {

				ChatEntity chatEntity = (ChatEntity) iv.getTag();
				// The previous view may already show a static icon after its clip completed, so
				// its background is stopped only if it is still an animation.
				if (iv.getBackground() instanceof AnimationDrawable) {
					AnimationDrawable mSpalshDrawable = (AnimationDrawable) iv.getBackground();
					mSpalshDrawable.stop();
				}
				if (chatEntity.isComeMsg()) {
					iv.setBackgroundResource(R.drawable.tongyong_icon_yuyin_duifang3);
				} else {
					iv.setBackgroundResource(R.drawable.tongyong_icon_yuyin_me3);
				}
			}
			iv = imageview;

			startMedia(iv);
		}

		return mediaPlayer;
	}

	private static ImageView iv;

	private static void startMedia(final ImageView imageView) {
		final AnimationDrawable mSpalshDrawable = (AnimationDrawable) imageView.getBackground();
		final ChatEntity chatEntity = (ChatEntity) imageView.getTag();
		final String filePath = chatEntity.getVoiceFilePath();
		// The animation starts even when filePath is null. In that case no sound plays and
		// mediaPlayer stays null.
		mSpalshDrawable.start();
		if (filePath != null) {
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer.start();

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								// On completion the shared player is cleared and the static icon
								// matching the message direction is restored. mp is the shared player, since a
								// replaced or stopped player does not complete.
								endPlayback(mSpalshDrawable, imageView);
							}
						});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				endPlayback(mSpalshDrawable, imageView);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				endPlayback(mSpalshDrawable, imageView);
			} catch (IOException e) {
				e.printStackTrace();
				endPlayback(mSpalshDrawable, imageView);
			}
		}
	}

	private static void endPlayback(AnimationDrawable drawable, ImageView imageView) {
		mediaPlayer.release();
		mediaPlayer = null;
		iv = null;
		drawable.stop();
		ChatEntity chatEntity = (ChatEntity) imageView.getTag();
		if (chatEntity.isComeMsg()) {
			imageView.setBackgroundResource(R.drawable.tongyong_icon_yuyin_duifang3);
		} else {
			imageView.setBackgroundResource(R.drawable.tongyong_icon_yuyin_me3);
		}
	}
}
